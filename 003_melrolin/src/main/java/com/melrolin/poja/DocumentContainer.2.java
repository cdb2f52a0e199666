package com.melrolin.poja;

/**
 * PPTEX Document Container class
 */
public class DocumentContainer extends ParentRecord {
    
    /**
     * Constructs an empty document container
     */
    public DocumentContainer() {
        // no-op
    }
}
