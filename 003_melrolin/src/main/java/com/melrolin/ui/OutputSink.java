package com.melrolin.ui;

/**
 * Prepares the converted outputs before they are uploaded or sent to a device.
 */
public interface OutputSink {

    void prepareFileUpload();

    /**
     * Counterpart of prepareFileUpload for sending the outputs to a device.
     */
    void prepareUsbTransfer();
}
