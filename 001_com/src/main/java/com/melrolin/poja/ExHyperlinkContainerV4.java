/*
 * Reads a container record's children in order, keeping the object id of the last HyperlinkAtom
 * and the text of the first StringAtom. When the enclosing container is a PptFileContainer, it
 * registers that id and text pair there.
 */
package com.melrolin.poja;

public class ExHyperlinkContainerV4 extends ParentRecord {
    /**
     * Parses the body of the group record.
     * 
     * @param in The input stream.
     * @return The number of bytes read.
     */
    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream in) {
        int size = this.header.getLength();
        int count = 0;
        int id = 0;
        String value = null;
        while (count < size) {
            RecordNode inner = RecordNode.readRecord(in, this, getRootRecord());
            addChild(inner);
            if (inner instanceof HyperlinkAtom) {
                id = ((HyperlinkAtom) inner).getObjId();
            }
            else if (inner instanceof StringAtom && value == null) {
                value = ((StringAtom) inner).getText();
            }
            // Each child takes an 8-byte header plus its body length, so a child of length 20 adds
            // 28 to count.
            count += 8 + inner.getLength();
        }
        // With no HyperlinkAtom the id stays 0, and with no StringAtom the value stays null.
        if (this.container instanceof PptFileContainer) {
            ((PptFileContainer) this.container).putHyperlink(id, value);
        }
        // Adds this record's own 8-byte header to the bytes read.
        return 8 + count;
    }
}
