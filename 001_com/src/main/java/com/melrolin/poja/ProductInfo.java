package com.melrolin.poja;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Product and version values.
 */
public class ProductInfo {

    private static final String productName = ApplicationBase.getMessage("PRODUCT_NAME");
    /**
     * getSupportedExtensions returns this array itself, so a change by any caller is seen
     * everywhere.
     */
    private static final String[] supportedExtensions = {
                                            ".ppt", ".pps", ".pptx", ".ppsx" };
    private static final GregorianCalendar releaseDate =
                                              new GregorianCalendar(2007, 5, 28);

    /**
     * Passed as the format version to every licence validation.
     */
    public static final int getFormatVersion() { return 4; }

    public static final String getVersionCode() { return "version400"; }

    public static final String getVendorId() { return "examplesoft"; }

    public static final String getVendorName() { return "ExampleSoft"; }

    /**
     * Returns the full version string, with this format:
     * "X.Y.Z"  For example, "0.9.2" or "1.0.1"
     */
    public static final String getVersionString() {
        StringBuffer sb = new StringBuffer();
        // Builds "4.0.0".
        return sb.append(String.valueOf(4)).
            append(".").
            append(String.valueOf(0)).
            append(".").
            append(String.valueOf(0)).
            toString();
    }

    /**
     * Returns the full version string, with this format: XYZ
     * For example, "092" or "101".
     */
    public static final String getVersionDigits() {
        StringBuffer sb = new StringBuffer();

        return sb.append(String.valueOf(4)).
            append(String.valueOf(0)).
            append(String.valueOf(0)).
            toString();
    }

    public static final String getVersionLabel() {
        return "4.0.0v";
    }

    public static final String getProductName() {
        return productName;
    }

    /**
     * The first prefix tried during licence validation. getDefaultPrefix returns the same value.
     */
    public static final String getTempPrefix() {
        return "imp4ppt";
    }

    /**
     * Returns the copyright notice.
     */
    public static final String getCopyright() {
        return "Copyright" + " \u00A9 2000-2007 ExampleSoft Inc.";
    }

    /**
     * Return the release date.
     */
    public static final Date getReleaseDate() {
        return releaseDate.getTime();
    }

    /**
     * Return a printable release date.
     */
    public static final String getReleaseDateText() {
        DateFormat fmt = DateFormat.getDateInstance();

        return fmt.format(getReleaseDate());
    }

    /**
     * Return the product name, version label and release date.
     */
    public static final String getFullVersion() {
        return getProductName() + " " + getVersionLabel() +
                " (" + getReleaseDateText() + ")";
    }

    public static final String[] getSupportedExtensions() {
        return supportedExtensions;
    }

    /**
     * Return the output file extension for the given mode.
     * @param mode the output mode
     */
    public static final String getExtensionFor(int mode) {

        String ext = "-imp.jar";

        // Modes 0, 2, 3 and 4 have their own extension. Any other mode, 1 included, gets
        // "-imp.jar".
        switch (mode) {
            case 0:
                ext = ".imp";
                break;
            case 2:
                ext = ".imv";
                break;
            case 3:
                ext = ".alx";
                break;
            case 4:
                ext = ".cod";
                break;
        }
        return ext;
    }

    public static final String getDefaultPrefix() { return "imp4ppt"; }

    /*
     * If a major version is newer, return true.  Else follow the chain in 1.2.3 order.
     */
    public static final boolean isVersionNewer(int nMajor, int nMinor, int nSub, String strSuffix) {
        boolean bNewer = false;

        // Compares against 4.0.0 with suffix "v". For example, 4.0.0 with "w" is newer, while
        // 4.0.0 with "v" and 3.9.9 are not. strSuffix must be non-null when the numbers equal
        // 4.0.0.
        if(nMajor > 4) {
            bNewer = true;
        } else if(nMajor == 4) {
            if(nMinor > 0) {
                bNewer = true;
            } else if(nMinor == 0) {
                if(nSub > 0) {
                    bNewer = true;
                } else if(nSub == 0) {
                    if(strSuffix.compareTo("v") > 0) {
                        bNewer = true;
                    }
                }
            }
        }

        return bNewer;
    }

    public static final String getBbeTag() {
        return "imp4pptBBE";
    }

    public static final String getMeTag() {
        return "imp4pptME";
    }
}
