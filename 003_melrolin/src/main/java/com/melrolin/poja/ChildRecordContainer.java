package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * Record container that reads in its child records and passes the hyperlink
 * object id and the first text it contains on to the document.
 */
public class ChildRecordContainer extends ParentRecord {

    /**
     * Reads in the record data from the given data input stream, generating
     * the child records.
     * @param dis the input stream to read from.
     * @return the number of bytes read, which is the total length in bytes of
     * the body content.
     */
    @Override
    public final int readBody(ChainedInputStream dis) {
        int recLen = header.getLength();
        int dataAccum = 0;
        RecordNode cr = null;
        int hyperlinkObjectId = 0;
        String initialText = null;

        while (dataAccum < recLen) {
            cr = RecordNode.readRecord(dis, this, getRoot());

            addChild(cr);
            // Each child adds its body plus its 8-byte header. The loop ends once the total
            // reaches recLen and does not check for running past it.
            dataAccum += cr.getBodyLength() + 8;

            if(cr instanceof HyperlinkAtom) {
                hyperlinkObjectId = ((HyperlinkAtom)cr).getObjId();
            } else if(cr instanceof StringAtom && initialText == null){
                initialText = ((StringAtom)cr).getText();
            }
        }

        // The id of the last HyperlinkAtom and the text of the first StringAtom are passed on, or
        // 0 and null when absent. They are only passed on when the container is a
        // DocumentContainer.
        if (container instanceof DocumentContainer) ((DocumentContainer) container).putHyperlink(hyperlinkObjectId, initialText);

        // Adds this record's own 8-byte header.
        return dataAccum + 8;
    }
}
