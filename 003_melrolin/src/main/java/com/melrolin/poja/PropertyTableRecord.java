package com.melrolin.poja;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.melrolin.misc.ChainedInputStream;

/**
 * 
 * The PPTEX Option Hash
 * Contains property table fields
 *
 */
public class PropertyTableRecord extends ShapeLeaf {

    /**
     * This is used to record all values
     */
    private Hashtable values = new Hashtable();
    
    /**
     * Holds the size for every property id in values
     */
    private Hashtable sizes = new Hashtable();
    

    /**
     * Buffer to be used for string conversion.
     */
    private StringBuffer buffer = new StringBuffer();
    
    /**
     * This is true when extras are found
     */
    private boolean extrasFound;
    
    /**
     * Used to read in the data fields associated with this record
     * @param dis the data stream where the data is read
     * @return the length of data bytes read
     */
    @Override
    public final int readBody(ChainedInputStream dis) {
        // The header instance gives the number of 6-byte entries. Entries come first, and the
        // complex data they reference, whose sizes add up to valSize, lies after them.
        int valSize = 0;
        int recLen = header.getLength();
        int count = header.getInstance();
        
        // Initial reads will establish the list of needed fields
        int i = 0;
        for (; i < count; i++) {
            valSize += readEntry(dis);
            // Each entry is a 2-byte id and flags word plus a 4-byte value.
            offset += 6;
        }
        
        // This is the total number of bytes we have left.
        int cbTodo = (recLen - valSize) - (i * 6);
        // Stuff read thus far.
        int cbAccum = 0;
        // Value data is read only when at least one entry recorded a data size. For example,
        // recLen 30 with 3 entries and valSize 12 leaves 30 - 12 - 18 = 0 bytes.
        if (!sizes.isEmpty()) {
            // readValues seeks to the record end itself, so it does not depend on where the entry
            // reads left the stream.
            cbAccum = readValues(dis, recLen, 0);
        }
        offset += cbAccum;
        // Catch up with the 'extra' fields.
        if (valSize > cbAccum) {
            // When declared sizes exceed what readValues consumed, the difference is read as
            // further 6-byte entries. For example, valSize 18 and cbAccum 12 give one more entry.
            DataReader.seek(dis, getStartPosition() + recLen - valSize);
            int count2 = (valSize - cbAccum) / 6;
            for (int i2 = 0; i2 < count2; i2++) {
                readEntry(dis);
                offset += 6;
            }
        }
        // Advance to the correct offset for parsing range info.
        DataReader.seek(dis, getStartPosition() + 8 + recLen);
        syncIfResized(dis);
        // The stream was already moved to start + 8 + recLen, so the next record is read from the
        // right place however much the entries consumed.
        return recLen + 8;
    }
    
    /**
     * Read an individual entry in the options hash
     * @param dis the data stream where the data is read
     * @return the size of the complex data this entry refers to, or 0
     */
    private int readEntry(ChainedInputStream dis) {
        // Only entries with bit 15 set return a data size, and only if it is between 1 and the
        // record length.
        int result = 0;
        int na = DataReader.readUnsignedShortLe(dis);
        int value = DataReader.readIntLe(dis);
        // Bits 0 to 13 hold the id, bit 14 the complex flag and bit 15 the blip flag. For example,
        // 0xC104 gives id 260 with both flags set.
        int id = na & 0x3FFF;
        boolean isComplex = (na & 0x4000) != 0;
        boolean isBlipID = (na & 0x8000) != 0;
        Integer iKey = new Integer(id);
        
        if (TypedValue.isSpecialRecordType(iKey)) {
            extrasFound = true;
        }
        // The first entry for an id wins and later duplicates are ignored. extrasFound is still
        // set for duplicates, because its check comes first.
        if (!values.containsKey(iKey)) {
            Object ov = CodeTable.codes.get(iKey);
            if (!isBlipID) {
                // Ids whose default in CodeTable is neither Integer nor Boolean are dropped unless
                // complex.
                if (isComplex || ov instanceof Integer) {
                    values.put(new Integer(id), new Integer(value));
                } else if (ov instanceof Boolean) {
                    // A set of boolean flags: walk down from this id while the
                    // defaults are booleans.
                    Integer testID = new Integer(id);
                    // The high 16 bits of the value are a mask and the low 16 bits are the flags.
                    // Flag bit n belongs to id - n. For example, id 191 with value 0x00030001
                    // stores 191 = true and 190 = false.
                    int testIdx = 0;
                    // The mask of the flags is in the high 16 bits of the value
                    int y = (value & ~65535) >> 16;
                    // The walk ends at the first lower id whose default is not a Boolean.
                    while (CodeTable.codes.get(testID) instanceof Boolean) {
                        // Only flags whose mask bit is set are stored.
                        if (DataReader.testBit(y, testIdx)) {
                            values.put(testID, new Boolean(DataReader.testBit(value, testIdx)));
                        }
                        testID = new Integer(testID.intValue() - 1);
                        testIdx++;
                    }
                }
            } else if (value > 0 && value <= header.getLength()) {
                // The size is kept so readValues can locate this field's data.
                sizes.put(new Integer(id), new Integer(value));
                result += value;
            }
        }
        return result;
    }
    
    /**
     * Compares a search key with a list of keys
     * @param keys a list of keys to search
     * @param key the key to search for
     * @return true if the key is in the list
     */
    private boolean containsId(Integer keys[], int key) {
        // Linear search; returns false for an empty array.
        int i = 0;
        while (i < keys.length && keys[i].intValue() != key) i++;
        return i != keys.length;
    }
    
    /**
     * Read the data fields associated with this record
     * @param dis the data stream where the data is read
     * @param recLen the length of this record
     * @param absOffset the specific offset to read from
     * @return the number of value bytes read
     */
    public final int readValues(ChainedInputStream dis, int recLen, int absOffset) {
        int cbAccum = 0;
        
        // Starts at the end of the value area: the record start plus the 8-byte header plus
        // recLen, plus absOffset.
        DataReader.seek(dis, getStartPosition() + 8 + recLen + absOffset);
        
        // The values are read backwards from the end, in reverse key order.
        Integer[] keys = sortedKeys(sizes);
        
        // Whether key 342 is present; passed on to arrays whose element size
        // has to be guessed.
        boolean is32bit = containsId(keys, 342);
        // The field for the highest id lies last. Each field is reached by stepping back its size
        // and is stepped back over again after reading, so the next field ends where this one
        // starts.
        for (int k = keys.length - 1; k >= 0; k--) {
            Integer key = keys[k];
            Object dataType = CodeTable.codes.get(key);
            int fieldSize = ((Integer)sizes.get(key)).intValue();
            // Wind back.
            DataReader.skipBytes(dis, -fieldSize);
            
            // Fields whose default is neither an array nor a string are not read, but their sizes
            // still count toward the total.
            if (dataType instanceof ArrayRecord) {
                if (fieldSize > 0) {
                    // Check whether the 6-byte array header fits the field size.
                    int n1 = DataReader.readUnsignedShortLe(dis);
                    int n5 = DataReader.readUnsignedShortLe(dis);
                    int n4 = DataReader.readUnsignedShortLe(dis);
                    // n5, the row count, is not used. For example, fieldSize 38, n1 4 and n4 8
                    // give 32 == 32, so the header fits.
                    if (n1 * n4 == fieldSize - 6) {
                        // The header fits: rewind and read the array.
                        DataReader.skipBytes(dis, -6);
                        values.put(key, new ArrayRecord(dis, fieldSize));
                    } else {
                        // The header does not fit: take 6 more bytes and let
                        // the array work out its element size.
                        fieldSize += 6;
                        // Steps back the 6 bytes just read plus 6 more, so the array header is
                        // taken as lying just before the field. ArrayRecord then checks against
                        // (fieldSize + 6) - 6, the original data length. It consumes exactly
                        // fieldSize bytes, so the following step back lands on the header.
                        DataReader.skipBytes(dis, -12);
                        values.put(key, new ArrayRecord(dis, fieldSize, is32bit));
                    }
                    // Move back to the start of this field.
                    DataReader.skipBytes(dis, -fieldSize);
                }
            } else if (dataType instanceof String) {
                // Read the string as 16-bit characters
                buffer = new StringBuffer();
                int size = fieldSize;
                // Reads 16-bit little-endian code units. An odd last byte is ignored, so 7 bytes
                // give 3 characters, and any trailing zero character stays in the string.
                for (int i = 0; i < size / 2; i++) {
                    int c = DataReader.readUnsignedShortLe(dis);
                    buffer.append((char)c);
                }
                String sValue = buffer.toString();
                values.put(key, sValue);
                DataReader.skipBytes(dis, -fieldSize);
            }
            // Array fields whose header did not fit count 6 extra bytes.
            cbAccum += fieldSize;
        }
        return cbAccum;
    }
    
    /**
     * Get wether or not the record contains the given key
     * @param key the key to search for
     * @return true if the key exists in the record
     */
    public final boolean hasKey(int key) {
        return values.containsKey(new Integer(key));
    }
    
    /**
     * Will return a default value if the property is not explicitly set, else
     * it will return the value as set.  This accommodates both static and
     * dynamic nature of the property values associated with this record.
     * @param key the integer index of the data field to retrieve
     * @return the field value
     */
    public final Object getValue(int key) {
        Object value;
        Integer iKey = new Integer(key);

        // Falls back to the default in CodeTable, and returns null when neither has the key.
        if (values.containsKey(iKey)) {
            value = values.get(iKey);
        } else {
            value = CodeTable.codes.get(iKey);
        }
        return value;
    }

    /**
     * Sort a hashtable of integer keys into an array of keys
     * @param table the hash table that needs to be sorted
     * @return an array of sorted integer keys
     */
    public static final Integer[] sortedKeys(Hashtable table) {
        // Ascending insertion sort; keys that are not Integers are left out. For example, keys 5,
        // 2 and 9 give [2, 5, 9].
        Enumeration e = table.keys();
        Vector v = new Vector();
        
        // the following loop gets all the Integer objects out of the table and
        // puts them in a Vector, sorting them by insertion
        while (e.hasMoreElements()) {
            Object next = e.nextElement();
            
            if (next instanceof Integer) {
                if (v.isEmpty()) {
                    v.addElement(next);
                } else {
                    // Scans back from the largest element to find the insertion point.
                    int i = v.size() - 1;
                    // the following loop causes the elements to be sorted as
                    // they come out of the e enumeration
                    while (i >= 0 && ((Integer)next).intValue() < ((Integer)v.elementAt(i)).intValue()) {
                        i--;
                    }
                    v.insertElementAt(next, i + 1);
                }
            }
        }
        
        Integer iVm[] = new Integer[v.size()];
        for (int i = 0; i < v.size(); i++) {
            iVm[i] = (Integer)v.elementAt(i);
        }
        return iVm;
    }
    
    /**
     * Dump the data associated with this record
     */
    @Override
    public final void dump() {
        System.out.println("m_optHash = " + values.toString());
    }
    
    /**
     * Retrieves the extras found boolean
     * @return extras boolean, true if extras were found
     */
    public final boolean hasExtras() {
        return extrasFound;
    }
}
