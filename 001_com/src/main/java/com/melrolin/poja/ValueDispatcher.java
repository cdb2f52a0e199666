package com.melrolin.poja;

import com.melrolin.ui.EncodeJob;
import com.melrolin.ui.ProjectFile;
import com.melrolin.ui.TypedValue;

/**
 * The embedded-video encoder of the v4 converter (ApplicationBase.getAppender): the concrete
 * EncodeJob that writes the video tracks of a translated presentation to .imv files beside it
 * (exportBundle), reporting to the application; the outcome the application sets (skip, cancel)
 * is handed to it with dispatch, which stops a running encode.
 */
public class ValueDispatcher extends EncodeJob {

    public ValueDispatcher(ApplicationBase application) {
        super(application);
    }

    /** Hands the outcome to the running encode, which stops it. */
    public final void dispatch(TypedValue value) {
        setOutput(value);
    }

    /**
     * Encodes the video tracks of the translated file with the licence data written into each
     * .imv; a file without tracks encodes nothing.
     */
    public final Object exportBundle(ProjectFile file, String licenseName, String companyName, String licenseKey,
            int productLicense) {
        // A file with no track set or an empty one encodes nothing and returns null.
        if (file.getTrackSet() == null || file.getTrackSet().getItemCount() == 0) {
            return null;
        }
        // The licence number is passed as its decimal string, and the system temp directory is
        // passed as the working directory.
        return encodeAll(file, licenseName, companyName, String.valueOf(productLicense), licenseKey, null,
                System.getProperty("java.io.tmpdir"));
    }

    /** The frame rate of the track as the settings give it. */
    protected String getFrameRate(String frameRate, int index) {
        // The settings value is returned unchanged, whatever the track index.
        return frameRate;
    }

    /** A line of the encoder's log: kept as a warning of the file. */
    protected void onLogLine(String message, int code) {
        // The line is reported with no file and keeps the encoder's code.
        reportError(null, message, code);
    }
}
