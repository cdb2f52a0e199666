package com.melrolin.poja.template;

/**
 * Class to hold metadata for video types.
 *
 */
public class VideoFormat {

    /**
     * Video file extension type. 
     */
    private String extension;
    
    /**
     * The mode of the browser (WebKit or Mozilla).  
     */
    private String mode;
    
    /**
     * Names of browsers that support this type.
     */
    private String[] browserNames;
    
    /**
     * The list of all video formats available.
     */
    public static final VideoFormat[] VIDEO_FORMATS = {
        new VideoFormat("M4V", "WebKit", new String[]{
        "Internet Explorer", "Safari", "Chrome"
        }),
        new VideoFormat("OGV", "Mozilla", new String[]{
        "Firefox"
        })
    };

    /**
     * The constructor for VideoFormat which 
     * sets the instance variables to the constructor parameters.
     * 
     * @param aExtension    video file extension
     * @param aMode         browser mode
     * @param aBrowserNames names of each browser
     */
    public VideoFormat(String aExtension, String aMode, 
            String[] aBrowserNames) {
        // The array is kept as passed and getBrowserNames returns the same reference, so changes
        // to either are seen by this format.
        this.extension = aExtension;
        this.mode = aMode;
        this.browserNames = aBrowserNames;
    }

    /**
     * Get the video extension.
     * 
     * @return video file extension 
     */
    public final String getExtension() {
        return extension;
    }

    /**
     * Get the mode.
     * 
     * @return browser mode
     */
    public final String getMode() {
        return mode;
    }

    /**
     * Get the names of all the browsers.
     * 
     * @return all the browser names 
     */
    public final String[] getBrowserNames() {
        // Returns the stored array itself, so a caller changing its entries also changes the
        // shared VIDEO_FORMATS entry.
        return browserNames;
    }
}
