/*
 * Reads and rewrites hyperlink data in the document summary stream of an OLE2 presentation. The
 * constructor opens the file and parses that stream into properties: standard properties under
 * their POI names, the _PID_HLINKS blob as a list of links, and a PID_HLINK_OPEN blob as the
 * new-window table. setNewWindowTargets stores a replacement table. save then builds a new
 * compound file that copies the other streams and writes a document summary whose third section
 * holds that table, in the form parse reads back.
 */
package com.melrolin.hyperlinks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hpsf.MutablePropertySet;
import org.apache.poi.hpsf.MutableSection;
import org.apache.poi.hpsf.NoPropertySetStreamException;
import org.apache.poi.hpsf.Property;
import org.apache.poi.hpsf.PropertySet;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.Section;
import org.apache.poi.hpsf.Variant;
import org.apache.poi.hpsf.wellknown.SectionIDMap;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.HexDump;
import org.apache.poi.util.LittleEndian;

public class PptHyperlinks extends OleDocument implements HyperlinkDocument {
    /** Debug mode?
     */
    private static boolean debug = false;

    /** GUID of the Property Set to modify
     */
    public static final byte[] FORMAT_ID =
    { -43,
      -51,
      -43,
      -42,
      0x2E,
      -100,
      0x10,
      0x1B,
      -109,
      -105,
      0x08,
      0x00,
      0x2B,
      0x2C,
      -7,
      -82 };

    /**
     * Filled by load. Keys are property names as parseDocumentSummary stores them.
     */
    Hashtable properties = null;
    /**
     * Table given to setNewWindowTargets and written by writeDocumentSummary; null until set.
     */
    private Hashtable hyperlinkTable;


    public PptHyperlinks(String fileLocation) {
        open(fileLocation);
        // Without a document summary stream, properties stays null, so getHyperlinkTargets and getNewWindowTargets
        // return null.
        if (docSummaryStream != null) {
            load(docSummaryStream);
        }
    }


    public final void load(DocumentInputStream docSummaryStream) {
        // parse gives null for a stream with no property set and for anything other than a
        // document summary.
        this.properties = parse(docSummaryStream);
    }


    /**
     * Rebuilds the document summary: the first two sections are kept and a third holds
     * hyperlinkTable under property id 2. Failures propagate unchecked.
     */
    public final void writeDocumentSummary(POIFSFileSystem outputSystem) {
        PropertySet propSet = null;
        try {
            // parse read this stream in the constructor, so it is rewound to build the property
            // set again from its start.
            docSummaryStream.reset();
            propSet = PropertySetFactory.create(docSummaryStream);
            MutablePropertySet mutablePropSet = new MutablePropertySet(propSet);

            // Expects at least two sections. With fewer, this throws and the exception propagates
            // unchecked.
            MutableSection section1 = new MutableSection(mutablePropSet.getSections().get(0));
            MutableSection section2 = new MutableSection(mutablePropSet.getSections().get(1));
            MutableSection section3 = new MutableSection();

            // This dictionary names property id 2, so parseDocumentSummary finds the table under
            // the label PID_HLINK_OPEN when the file is read again.
            Hashtable dico = new Hashtable();
            dico.put(new Long(0x02), "PID_HLINK_OPEN");
            section3.setDictionary(dico);

            section3.setFormatID(PptHyperlinks.FORMAT_ID);
            // POI writes a VT_BLOB's bytes as they are but reads its first four bytes as the
            // blob's size, so the size goes in front for the table to read back whole.
            HyperlinkProperty openProperty = new HyperlinkProperty(0x02, Variant.VT_BLOB, hyperlinkTable);
            openProperty.setValue(sizedBlob((byte[]) openProperty.getValue()));
            section3.setProperty(openProperty);

            // The sections are rebuilt in order, so any input section past the second is dropped
            // and the table's section is always third.
            mutablePropSet.clearSections();
            mutablePropSet.addSection(section1);
            mutablePropSet.addSection(section2);
            mutablePropSet.addSection(section3);

            InputStream modifiedStream = mutablePropSet.toInputStream();
            // Written under the same entry name it was read from.
            outputSystem.createDocument(modifiedStream, "\005DocumentSummaryInformation");
        }
        catch (NoPropertySetStreamException ex) {
            throw rethrow(ex);
        }
        catch (Exception ex) {
            throw rethrow(ex);
        }
    }


    public final void save(String saveLocation) {
        FileOutputStream outputFile;
        try {
            outputFile = new FileOutputStream(new File(saveLocation));
            // createDocument copies each stream from its current position. Streams not read since
            // open are copied whole, while the document summary is rebuilt rather than copied.
            POIFSFileSystem outputSystem = new POIFSFileSystem();
            if (currentUserStream != null) {
                outputSystem.createDocument(currentUserStream, "Current User");
            }
            if (docSummaryStream != null) {
                writeDocumentSummary(outputSystem);
            }
            if (summaryInfoStream != null) {
                outputSystem.createDocument(summaryInfoStream, "\005SummaryInformation");
            }
            if (pptStream != null) {
                outputSystem.createDocument(pptStream, "PowerPoint Document");
            }
            if (picturesStream != null) {
                outputSystem.createDocument(picturesStream, "Pictures");
            }
            outputSystem.writeFilesystem(outputFile);
        }
        catch (Throwable ex) {
            // Any failure, including one from writeDocumentSummary, reaches the caller unwrapped.
            throw rethrow(ex);
        }

    }


    public final Hashtable getNewWindowTargets() {
        if (properties != null) {
            // The stored value is returned only when deserialize produced a Hashtable; any other
            // value gives null.
            Object open = properties.get("PID_HLINK_OPEN");
            if (open != null) {
                if (open instanceof Hashtable) {
                    return (Hashtable) open;
                }
            }
        }
        return null;
    }


    public final ArrayList getHyperlinkTargets() {
        if (properties != null) {
            // Present only when HyperlinkRecordParser returned a non-null list.
            Object h = properties.get("_PID_HLINKS");
            if (h != null) {
                if (h instanceof ArrayList) {
                    return (ArrayList) h;
                }
            }
        }
        return null;
    }


    public final void setNewWindowTargets(Hashtable hashtable) {
        // Used only when save runs. getNewWindowTargets still returns the table parsed from the
        // file.
        hyperlinkTable = hashtable;
    }


    /**
     * Debug listing of each section and property, used by main; it prints nothing while debug is
     * false. Byte-array values are hex-dumped and also run through HyperlinkRecordParser.
     */
    private final void dumpStream(DocumentInputStream dstream) {
        PropertySet pset = null;
        try {
            pset = PropertySetFactory.create(dstream);
        }
        catch (NoPropertySetStreamException ex) {
            ex.printStackTrace();
            return;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        long numSections = pset.getSectionCount();
        debugPrint("   No. of sections: " + numSections);
        List sl = pset.getSections();
        Iterator it = sl.iterator();
        int sectionCtr = 0;
        while (it.hasNext()) {
            Section curSec = (Section) it.next();
            debugPrint("   Section " + sectionCtr++ + ":");
            byte[] bytes = curSec.getFormatID().getBytes();
            String bf = hexDump(curSec.getFormatID().getBytes());
            // Drops the last character of the hex dump before printing it.
            String formatID = bf.substring(0, bf.length() - 1);

            debugPrint("      Format ID: " + formatID);
            int numPropSecs = curSec.getPropertyCount();
            debugPrint("      No. of properties: " + numPropSecs);
            Property[] propArray = curSec.getProperties();
            for (int i = 0; i < propArray.length; i++) {
                Property prop = propArray[i];
                long id = prop.getID();
                long type = prop.getType();
                Object value = prop.getValue();
                String name = pidString(curSec.getFormatID(), id);
                debugPrint("      Property ID: " + id + ", Property Name: " + name + ", value: " + value);
                if (value instanceof byte[]) {
                    debugPrint(hexDump((byte[]) value));
                    HyperlinkRecordParser propHandler = new HyperlinkRecordParser((byte[]) value);
                    ArrayList hyperlinks = propHandler.getLinks();
                    if (hyperlinks != null) {
                        debugPrint(hyperlinks.toString());
                    }
                }
            }
        }
    }


    /**
     * Gives null when the stream holds no property set. It also gives null for a summary
     * information stream, because parseSummary returns null, so only a document summary yields a
     * table.
     */
    private Hashtable parse(DocumentInputStream dStream) {
        Hashtable result = null;
        PropertySet pset = null;
        try {
            pset = PropertySetFactory.create(dStream);
        }
        catch (NoPropertySetStreamException ex) {
            ex.printStackTrace();
            return null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        boolean isSummInfo = pset.isSummaryInformation();
        boolean isDocSummInfo = pset.isDocumentSummaryInformation();

        if (isSummInfo) {
            result = parseSummary(pset);
        }
        else if (isDocSummInfo) {
            result = parseDocumentSummary(pset);
        }
        return result;
    }


    private Hashtable parseDocumentSummary(PropertySet pset) {
        Hashtable oleHt = new Hashtable();
        long numSections = pset.getSectionCount();
        List sl = pset.getSections();
        Iterator it = sl.iterator();
        int sectionCtr = 0;
        while (it.hasNext()) {
            Section curSec = (Section) it.next();
            byte[] bytes = curSec.getFormatID().getBytes();

            int numPropSecs = curSec.getPropertyCount();

            // Format IDs are compared through their hex dumps. The standard document summary
            // section is copied by property name, and its properties are not searched for
            // hyperlinks.
            if (hexDump(curSec.getFormatID().getBytes()).equals(hexDump(SectionIDMap.DOCUMENT_SUMMARY_INFORMATION_ID[0].getBytes()))) {
                copySectionProperties(curSec, oleHt);
                continue;
            }
            // Reset for every section, so one section's dictionary never names another section's
            // properties.
            Map dico = null;

            Property[] propArray = curSec.getProperties();
            for (int i = 0; i < propArray.length; i++) {
                Property prop = propArray[i];
                long id = prop.getID();
                long type = prop.getType();
                Object value = prop.getValue();
                // The dictionary is property id 0. Properties listed before it in the array find
                // dico still null and are skipped.
                if (id == 0 && value instanceof Map) {
                    dico = (Map) value;
                }
                if (dico != null) {
                    // Dictionary keys are Long ids. For example, a dictionary mapping 2 to
                    // PID_HLINK_OPEN, as writeDocumentSummary writes it, sends property 2 to
                    // deserialize.
                    Object prop_value = dico.get(new Long(id));
                    if (prop_value instanceof String) {
                        String label = (String) prop_value;
                        if (label.equals("_PID_HLINKS")) {
                            HyperlinkRecordParser propHandler = new HyperlinkRecordParser((byte[]) value);
                            ArrayList hyperlinks = propHandler.getLinks();
                            if (hyperlinks != null) {
                                oleHt.put("_PID_HLINKS", hyperlinks);
                            }
                        }
                        if (label.equals("PID_HLINK_OPEN")) {
                            // blobData strips the four-byte size that sizedBlob put in front on
                            // writing, so deserialize gets only the serialized bytes.
                            oleHt.put("PID_HLINK_OPEN", HyperlinkProperty.deserialize(blobData((byte[]) value)));
                        }
                    }
                }
            }
        }
        return oleHt;
    }


    /**
     * Keys come from pidString, so every id with no known name maps to SectionIDMap.UNDEFINED, and
     * a later such property replaces an earlier one.
     */
    private final void copySectionProperties(Section curSec, Hashtable clipBoard) {
        byte[] bytes = curSec.getFormatID().getBytes();

        Property[] propArray = curSec.getProperties();
        for (int i = 0; i < propArray.length; i++) {
            Property prop = propArray[i];
            long id = prop.getID();
            long type = prop.getType();
            Object value = prop.getValue();

            String name = pidString(curSec.getFormatID(), id);
            clipBoard.put(name, value);
        }
    }


    private Hashtable parseSummary(PropertySet pset) {
        return null;
    }


    /**
     * Takes the presentation path as arx[0] and dumps its document summary. Any failure, including
     * a missing argument, is printed.
     */
    public static final void main(String arx[]) {
        try {
            PptHyperlinks ple = new PptHyperlinks(arx[0]);
            // The rewind is needed because the constructor's parse consumed the stream.
            ple.docSummaryStream.reset();
            ple.dumpStream(ple.docSummaryStream);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Name of a property of the summary or document summary section, as SectionIDMap.getPIDString
     * gives it (POI 3.17's SectionIDMap.get calls itself without end, so the maps are read here).
     */
    private static String pidString(org.apache.poi.hpsf.ClassID id, long pid) {
        org.apache.poi.hpsf.wellknown.PropertyIDMap map = null;
        // Sections with any other format ID get no map, so every id there is named
        // SectionIDMap.UNDEFINED.
        if (id.equals(SectionIDMap.SUMMARY_INFORMATION_ID))
            map = org.apache.poi.hpsf.wellknown.PropertyIDMap.getSummaryInformationProperties();
        else if (id.equals(SectionIDMap.DOCUMENT_SUMMARY_INFORMATION_ID[0]))
            map = org.apache.poi.hpsf.wellknown.PropertyIDMap.getDocumentSummaryInformationProperties();
        String name = map == null ? null : map.get(Long.valueOf(pid));
        return name == null ? SectionIDMap.UNDEFINED : name;
    }


    /** The blob with its size (four bytes, little endian) in front, as a VT_BLOB is stored. */
    static byte[] sizedBlob(byte[] data) {
        if (data == null) {
            return null;
        }
        // Example: 10 data bytes give a 14-byte blob whose first four bytes are 0A 00 00 00,
        // followed by the data.
        byte[] blob = new byte[data.length + 4];
        LittleEndian.putInt(blob, 0, data.length);
        System.arraycopy(data, 0, blob, 4, data.length);
        return blob;
    }

    /** The bytes of a VT_BLOB as POI reads it (size first), without the size and padding. */
    static byte[] blobData(byte[] blob) {
        if (blob != null && blob.length >= 4) {
            int size = LittleEndian.getInt(blob, 0);
            // The size must fit in the bytes that follow it. A 16-byte blob with size 10 yields 10
            // bytes and drops the padding. Size 20 fails the check and the blob is returned
            // unchanged, as is a null blob or one shorter than four bytes.
            if (size >= 0 && size <= blob.length - 4) {
                byte[] data = new byte[size];
                System.arraycopy(blob, 4, data, 0, size);
                return data;
            }
        }
        return blob;
    }


    private static final void debugPrint(String s) {
        // Output appears only while debug is true.
        if (PptHyperlinks.debug) {
            System.out.println(s);
        }
    }


    private static final String hexDump(byte bytes[]) {
        // Dumps the whole array from offset 0 and index 0. The result is used both for printing
        // and for comparing format IDs as strings.
        return HexDump.dump(((bytes) instanceof byte[] ? bytes : bytes), 0L, 0);
    }


    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
