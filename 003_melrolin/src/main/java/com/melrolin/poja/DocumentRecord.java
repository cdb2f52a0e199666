package com.melrolin.poja;

/**
 * PPTEX Document Container class
 */
public class DocumentRecord extends ParentRecord {
    
    /**
     * Constructs an empty document container
     */
    public DocumentRecord() {
        // no-op
    }
}
