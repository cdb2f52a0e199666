package com.melrolin.bb.usb;

/**
 * Listens to events issued by {@link ImpUSBClient}.
 */
public interface USBEventListener {
    /**
     * event fired when usb transfer is started
     * @param numBytes expected total number of bytes to be transfered
     */
    void onStart(int numBytes);
    /**
     * progress status event
     * @param numBytesTransferredSoFar bytes transfered so far
     */
    void onStatus(int numBytesTransferredSoFar);
    /**
     * event signaled on successful completion
     */
    void onEnd();
    /**
     * event signaled in case of an error
     * @param errId error id 
     */
    void onError(int errId);

    /**
     * Returning an empty string ends the retry loop in ImpUSBClient.run with AUTH_ERROR.
     */
    String requestPassword(int handhelId);
}
