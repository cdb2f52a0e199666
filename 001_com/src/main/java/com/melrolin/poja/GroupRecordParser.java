package com.melrolin.poja;

/**
 * Reads child records and passes the last integer atom as id and the first text node as value to
 * the file container as a hyperlink.
 */
public class GroupRecordParser extends GroupRecord {
    /**
     * Parses the body of the group record.
     * 
     * @param in The input stream.
     * @return The number of bytes read.
     */
    @Override
    public final int parseBody(com.melrolin.misc.RecordStream in) {
        int size = this.header.getSize();
        int count = 0;
        int id = 0;
        String value = null;
        while (count < size) {
            Record inner = Record.readRecord(in, this, getSibling());
            addChild(inner);
            if (inner instanceof IntAtom) {
                id = ((IntAtom) inner).getValue();
            }
            else if (inner instanceof TextNode && value == null) {
                value = ((TextNode) inner).getText();
            }
            // Each child takes an 8-byte header plus its data.
            count += 8 + inner.getDataSize();
        }
        if (this.sibling instanceof PptFileContainer) {
            ((PptFileContainer) this.sibling).putHyperlink(id, value);
        }
        // The returned length includes this record's own 8-byte header.
        return 8 + count;
    }
}
