package com.melrolin.poja;

/**
 * A structural fault found while walking the records of a document, kept with the container it
 * was found in.
 */
class ConvertException extends Exception {

    /**
     * Not checked for null by the constructor.
     */
    final DocumentContainer container;

    ConvertException(DocumentContainer container, String message) {
        super(message);
        this.container = container;
    }
}
