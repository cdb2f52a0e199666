package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * Hyperlink Atom
 */
public class HyperlinkAtom extends ShapeLeaf {

    /**
     * identifies the hyperlink
     */
    private int objId;
    
    /**
     * Used to read in the data fields associated with this record
     * @param dis the data stream where the data is read
     * @return the length of data bytes read
     */
    @Override
    public final int readBody(ChainedInputStream dis) {
        // The id is read as one 32-bit value. The return counts the declared body plus the 8-byte
        // header, not the bytes actually read.
        objId = DataReader.readIntCounted(dis, this);
        return getBodyLength() + 8;
    }
    
    /**
     * Dump the data associated with this record
     */
    @Override
    public final void dump() {
        System.out.println(" ");
        System.out.println("PPTExHyperlink Atom");
        System.out.println();
        System.out.println("m_objId = " + objId);
    }
    
    /**
     * ChildRecordContainer reads this to forward the hyperlink id.
     */
    final int getObjId() {
        return objId;
    }
}
