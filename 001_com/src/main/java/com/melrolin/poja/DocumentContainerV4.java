package com.melrolin.poja;

/**
 * A group record that adds nothing to ParentRecord.
 */
public class DocumentContainerV4 extends ParentRecord {
    public DocumentContainerV4() {
    }
}
