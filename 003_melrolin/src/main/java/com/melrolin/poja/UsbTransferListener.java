/*
 * Sends converted entries to a device over USB, one entry per client, and turns the client's
 * callbacks into window and panel updates. setController must run before any transfer, because
 * password prompts and error displays go through the panel; it also registers this object with
 * both the panel and the player window. uploadSelected and transferEntries hand entries to the
 * player window. transferFiles drains a queue, reporting each size to the controller and calling
 * run directly on a fresh ImpUSBClient for each entry.
 */
package com.melrolin.poja;

import com.ibm.network.ftp.event.J;
import com.ibm.network.ftp.event.S;
import com.melrolin.bb.usb.ImpUSBClient;
import com.melrolin.bb.usb.USBEventListener;
import com.melrolin.poja.ui.TransferPanel;
import com.melrolin.ui.ActionController;
import com.melrolin.ui.PlayerWindow;


import java.io.File;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

public class UsbTransferListener implements USBEventListener, S {
    private PlayerWindow playerWindow;
    private TransferPanel transferPanel;
    private ImpUSBClient usbClient;
    /**
     * Read before each entry in transferFiles, so clearing it stops the loop after the current
     * transfer.
     */
    private boolean enabled = true;
    
    public UsbTransferListener(PlayerWindow playerWindow) {
        this.playerWindow = playerWindow;
    }
    
    /**
     * Discards its message, so the log calls below produce no output.
     */
    private static void log(String message) { }

    public final void setController(
                                                 TransferPanel controller) {
        transferPanel = controller;
        transferPanel.setCallback(this);
        playerWindow.setUsbTransfer(this);
    }
    
    public final boolean isEnabled() {
        return enabled;
    }
    
    public final void setEnabled(boolean value) {
        enabled = value;
    }
    
    public final void uploadSelected() {
        // Nothing happens when the result list has no selection.
        com.melrolin.ui.ConversionSettings entry = 
            playerWindow.getResultHandler().getSelectedItem();
        if (entry != null) {
            Vector entriesList = new Vector(1);
            entriesList.add(entry);

            transferEntries(entriesList.elements());
        }
    }
    
    public final void transferEntries(Enumeration queue) {
        playerWindow.startUsbTransfer(queue);
    }
    
    public final void transferFiles(LinkedList entries, 
                                                      ActionController controller) {
        while (entries.size() > 0 && isEnabled()) {
            long sizeKb = 0;
            ConversionSettings entry = 
                (ConversionSettings)entries.removeFirst();
            byte[] data = entry.getBuffer();
            File file = entry.asFile();

            if (data != null) {
                // Rounded up to whole KB, so 1500 bytes gives 2; a null buffer counts as 0.
                sizeKb = (long)Math.ceil(data.length / 1024.0);
            }

            controller.onProgress((int) sizeKb);
            controller.onFile(file);
            // Only the last entry clears the more-files flag; the controller must be a
            // GifProgressController for this cast.
            if (entries.size() == 0) {
                ( (GifProgressController)controller).setMoreFiles(false);
            }
            Vector entriesList = new Vector();
            entriesList.add(entry);
            usbClient = new ImpUSBClient(entriesList);
            usbClient.addUSBEventListener(this);
            usbClient.run();

            controller.onStep((int) sizeKb);
            controller.onStart();
        }
    }

    @Override
    public final void onStart(int duration) {
        log("USB Transfer Started.");
    }

    @Override
    public final void onStatus(int status) {
        log("USB Packet Sent.");
        // Every status callback ends the window's current file processing.
        playerWindow.endFileProcessing();
    }

    @Override
    public final void onEnd() {
        log("USB Transfer Finished.");
    }

    @Override
    public final String requestPassword(
                                                                  int passwordType) {
        return   transferPanel.promptPassword();
    }

    @Override
    public final void onError(int error) {
        log("USB - Received Error code: " + error);
        // Code 4 shows the policy error, 6 the authentication error and 7 the cancel notice; 5
        // shows nothing, and any other code shows the generic USB error.
        switch(error) {
            case 4:
                transferPanel.showPolicyError();
                break;
            case 5:
                break;
            case 6:
                transferPanel.showAuthError();
                break;
            case 7:
                transferPanel.showCancelled();
                break;
            default:
                transferPanel.showUsbError();
                break;
        }
    }

    @Override
    public final void I(J e) {
        // Processing ends only when the event's string equals "."; null or any other value is
        // ignored.
        String localFile=e.I();
        if (localFile != null) {
            if (localFile.equals(".")) {
                playerWindow.endFileProcessing();
            }
        }
    }
}
