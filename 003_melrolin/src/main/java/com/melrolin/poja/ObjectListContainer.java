package com.melrolin.poja;

import java.util.Hashtable;

import com.melrolin.misc.ChainedInputStream;

/**
 * The external object list (record type 1033): announces itself to the document when read and
 * keeps the external object containers under their object ids.
 */
public class ObjectListContainer extends ParentRecord {

    private final Hashtable objects = new Hashtable(5);

    @Override
    public final int readBody(ChainedInputStream in) {
        // Only a DocumentContainer gets this record as its progress listener, set before the body
        // is read.
        if (getDocument() instanceof DocumentContainer) {
            ((DocumentContainer) getDocument()).setProgressListener(this);
        }
        return super.readBody(in);
    }

    public final void register(int id, RecordNode record) {
        // A second record under the same id replaces the first; getObject returns null for an id
        // never registered.
        objects.put(new Integer(id), record);
    }

    public final RecordNode getObject(int id) {
        return (RecordNode) objects.get(new Integer(id));
    }

    public final RecordNode getElement(int id) {
        return getObject(id);
    }
}
