package com.melrolin.ui;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.ibm.network.ftp.protocol.FTPProtocol;

/**
 * The FTP transport of the v4 uploader (AccountListener.getTransport): the FTP bean with the
 * upload calls of 003's FTPService (the v5 window's transport), reporting to the v4 controller.
 * A failed put asks whether to try again, as FTPService does.
 */
public class UploadTransport extends FTPProtocol {
    private final ConversionController controller;

    public UploadTransport(ConversionController controller) {
        this.controller = controller;
    }

    /** Uploads the result file of the item (its output, not the presentation) into the remote current folder. */
    public final boolean upload(ProjectFile item) {
        return upload(item.asFile());
    }

    /** Uploads the file into the remote current folder. */
    public final boolean upload(File file) {
        boolean retVal = true;
        if (file != null) {
            // The local directory becomes the file's parent (false here, against true for the
            // remote folder below), so the put can name the file alone.
            changeDir(file.getAbsoluteFile().getParent(), false);
            boolean done = false;
            // Loops until the put answers 2xx or the user declines another try; declining makes
            // the call return false.
            while (!done) {
                if (ok(putFileList(file.getName()))) {
                    done = true;
                } else if (!retry(file.getName())) {
                    retVal = false;
                    done = true;
                }
            }
            // Both events are sent after the loop, whether or not the put succeeded.
            controller.handleEvent(new ListEvent(this, 13, "Upload done", null));
            // the remote folder's list changed (event 18: the uploader shows the folder again)
            controller.handleEvent(new ListEvent(this, 18, "List changed", null));
        }
        return retVal;
    }

    /** Uploads the bytes as the named remote file of the current folder. */
    public final boolean upload(byte[] data, String name) {
        boolean retVal = true;
        boolean done = false;
        while (!done) {
            // Streamed input and a fresh stream over all of data are set on every try, so a retry
            // sends the bytes again from the start.
            setStreamedInput(true);
            setInpStream(new ByteArrayInputStream(data));
            boolean put = ok(putFileList(name));
            // Switched off after each put so later file uploads read from the file again.
            setStreamedInput(false);
            if (put) {
                done = true;
            } else if (!retry(name)) {
                retVal = false;
                done = true;
            }
        }
        return retVal;
    }

    /** Creates the remote folder if missing and changes into it. */
    public final void createAndDecendIntoRemoteFolder(String name) {
        makeDir(name, true);
        changeDir(name, true);
    }

    /**
     * FTP completion replies are 2xx: e.g. 226 counts as done, 550 does not.
     */
    private static boolean ok(int code) {
        return code >= 200 && code < 300;
    }

    private boolean retry(String name) {
        int yesNo = JOptionPane.showConfirmDialog((JFrame) controller.getWindow(),
                ConversionController.getMessage("STR_212") + name + ConversionController.getMessage("STR_213"),
                ConversionController.getMessage("STR_214"), JOptionPane.YES_NO_OPTION);
        // Closing the dialog counts as no; only YES_OPTION tries again.
        return yesNo == JOptionPane.YES_OPTION;
    }
}
