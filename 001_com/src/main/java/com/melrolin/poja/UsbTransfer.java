/*
 * Sends presentation items to a device over USB and passes progress and errors to the UI.
 * attachView links the panel and registers this object with the controller. sendCurrentItem and
 * transferItems hand items to the controller, while transferQueue sends queued items one at a
 * time, creating a new ImpUSBClient for each with this object as its listener. The callbacks start
 * progress and show errors on the attached panel, so attachView must run before any transfer.
 */
package com.melrolin.poja;

import com.melrolin.bb.usb.ImpUSBClient;

import java.io.File;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

public class UsbTransfer
    implements com.melrolin.bb.usb.USBEventListener,
               com.ibm.network.ftp.event.S {

    private com.melrolin.poja.ui.PutFilePanel filePanel = null;
    private com.melrolin.ui.ConversionController controller;
    private ImpUSBClient usbClient;
    /**
     * Checked before each queued item, so clearing it stops transferQueue after the current item.
     */
    private boolean active = true;

    public UsbTransfer(com.melrolin.ui.ConversionController controll) {
        controller = controll;
    }

    private static void log(String s) {
        // Logging is disabled.
    }

    public final void attachView(com.melrolin.poja.ui.PutFilePanel f) {
        filePanel = f;
        filePanel.setTransferHandler(this);
        controller.setUsbTransfer(this);
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean b) {
        active = b;
    }

    public final void sendCurrentItem() {
        // Only the selected item is sent. With no selection nothing happens.
        com.melrolin.ui.ProjectFile item = controller.getResultPanel().getSelectedItem();
        if (item != null) {
            Vector v = new Vector(1);
            v.add(item);
            transferItems(v.elements());
        }
    }

    public final void transferItems(Enumeration items) {
          controller.startUsbTransfer(items);
    }

    public final void transferQueue(LinkedList queue, com.melrolin.ui.PanelPage panel) {
        long size;

        // While we have items on the Queue...
         while (queue.size() > 0 && isActive()) {
             size = 0;

             // Send the next item in the queue
             com.melrolin.poja.PresentationItem transferItem = (com.melrolin.poja.PresentationItem)queue.removeFirst();
             byte[] returnData = transferItem.getData();
             File returnFile = transferItem.asFile();

             if (returnData != null) {
                 // Size in whole kilobytes, rounded up: 1500 bytes gives 2, and null data gives 0.
                 size = (long) Math.ceil( (double) returnData.length / 1024);
             }

             // Report the size in kilobytes and the file being sent
             panel.onProgress( (int) size);
             panel.onFileAdded(returnFile);

             // If it's the last item - disable the button
             int index = queue.size();
             // An empty queue after removal means this is the last item. The panel must be a
             // GifProgressDialog for this cast.
             if (index == 0) {
                 ( (GifProgressDialog) panel).setFirstButtonEnabled(false);
             }

             // Create USB Client with Transfer Item
             Vector itemList = new Vector();
             itemList.add(transferItem);
             usbClient = new ImpUSBClient(itemList);

             // Set Event Listener to this class
             usbClient.addUSBEventListener(this);
             // run is called directly, so onRemove and onRefresh run only after it returns.
             usbClient.run();

             panel.onRemove( (int) size);
             panel.onRefresh();
         }
    }

    public final void onStart(int result) {
        log("USB Transfer Started.");
    }

    public final void onStatus(int result) {
        log("USB Packet Sent.");
        controller.startProgress();
    }

    public final void onEnd() {
        log("USB Transfer Finished.");
    }

    public final String requestPassword(int result) {
        return filePanel.askPassword();
    }

    public final void onError(int result) {
        log("USB - Received Error code: " + result);

        switch (result) {
            case ImpUSBClient.CANCELLED:
                filePanel.showCancelled();
                break;

            case ImpUSBClient.AUTH_ERROR:
                // A plain authentication error shows nothing; only running out of tries is
                // reported.
                break;

            case ImpUSBClient.OUT_OF_AUTH_TRIES_ERROR:
                filePanel.showAuthError();
                break;

            case ImpUSBClient.NO_THRD_PARTY_USB_ACCESS:
                filePanel.showPolicyError();
                break;

            default:
                // Any other code shows the generic USB error.
                filePanel.showUsbError();
        }
    }

    public final void I(com.ibm.network.ftp.event.J ftpEvent) {
        String event = ftpEvent.I();
        // Progress starts only for events whose string is exactly "."; a null string is skipped.
        if ( (event != null) && event.equals(".")) {
            controller.startProgress();

        }
    }

}
