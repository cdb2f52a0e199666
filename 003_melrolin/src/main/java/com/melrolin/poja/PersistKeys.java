package com.melrolin.poja;

/**
 * PPT 2000 container class; holds the property keys for the last read slide
 * id and index.
 */
public class PersistKeys extends ParentRecord {
    /**
     * RecordListAtom reads these as property keys, casting the slide id to Integer and the index
     * to String.
     */
    static final Object lastReadSlideIdKey = "PPT2000Container_4014.LAST_READ_SLIDEID_REFERENCE_PROPERTY";
    static final Object lastReadIndexKey   = "PPT2000Container_4014.LAST_READ_INDEX_REFERENCE_PROPERTY";
}
