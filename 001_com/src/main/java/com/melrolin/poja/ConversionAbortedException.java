package com.melrolin.poja;

/**
 * Thrown by PresentationConverter when a presentation cannot be converted (no slides, a failure
 * while rendering); the reason was already added to the file's warnings, and ImpExporter counts
 * the file as failed.
 */
public class ConversionAbortedException extends Exception {
    /**
     * Only a message is kept; no cause is chained.
     */
    public ConversionAbortedException(String message) {
        super(message);
    }
}
