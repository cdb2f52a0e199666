/*
 * Answers product facts through static methods that return constants or combine other methods.
 * getFullVersionInfo joins the localized product name, getVersionLabel and the locale-formatted
 * release date. The Bbe, Me and Api ids each add a suffix to getAppId, and isNewerThan compares a
 * given version with the one coded here.
 */
package com.melrolin.poja;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Provides additional information about the application.
 */

public class ProductInfoV5 {
    private static final GregorianCalendar releaseDate = new GregorianCalendar(2012, 6, 17);
    /**
     * Looked up from Messages once, when the class initializes, and returned unchanged by
     * getProductName.
     */
    private static final String productName = Messages.getString("PRODUCT_NAME");
    /**
     * getSupportedExtensions returns this array itself, so a change made through the returned
     * reference is seen by every later caller.
     */
    private static final String[] supportedExtensions = { ".ppt", ".pps", ".pptx", ".ppsx", ".pptm", ".ppsm" };

    public static final int getMajorVersion() {
        return 5;
    }

    /**
     * Returns version code.
     */

    public static final String getVersionCode()     {
        return  "version508";
    }

    /**
     * Returns vendor name.
     */
    public static final String getVendorName() {
        return "examplesoft";
    }

    public static final String getVendorDisplayName() {
        return "Examplesoft";
    }

    /**
     * Returns version string.
     */
    public static final String getVersionString() {
        return  "5.0.8";
    }

    /**
     * Returns version number.
     */
    public static final String getVersionNumber() {
        // Concatenates the three digits, giving "508".
        return String.valueOf(5) + String.valueOf(0) + String.valueOf(8);
    }

    /**
     * Returns version label.
     */
    public static final String getVersionLabel() {
        return  "5.0.8" + "i";
    }

    /**
     * Returns the name of the product.
     */

    public static final  String getProductName() { return productName; }

    /**
     * Returns application identifier.
     */
    public static final String getAppId() {
        return "imp4ppt";
    }

    /**
     * Returns copyright information.
     */
    public static final String getCopyright() {
        return "Copyright \u00a9 2000-2012 " + getVendorDisplayName() + " Inc.";
    }

    /**
     * Returns product release date.
     */
    public static final Date getReleaseDate() {
        return releaseDate.getTime();
    }

    /**
     * Returns product release date as message.
     */
    public static final String getReleaseDateText() {
        // Formatted with the default locale's date style, so the text differs between locales.
        String releaseDateTxt = DateFormat.getDateInstance().format(getReleaseDate());
        return releaseDateTxt;
    }

    /**
     * Returns product version information.
     */
    public static final String getFullVersionInfo() {
        return getProductName() + " " + getVersionLabel() +
                " (" + getReleaseDateText() + ")";
    }

    public static final String[] getSupportedExtensions() {
        return supportedExtensions;
    }

    public static final String getExtensionForType(int appType) {
        // Type 1 and any value without a branch keep this default; for example, 7 returns
        // "-imp.jar".
        String extension = "-imp.jar";

        if (appType == 0) {
            extension = ".imp";
        } else if (appType == 2) {
            extension = ".imv";
        } else if (appType == 3) {
            extension = ".alx";
        } else if (appType == 4) {
            extension = ".cod";
        } else if (appType == 5) {
            extension = ".pdb";
        }

        return extension;
    }

    /**
     * Returns application name.
     */
    public static final String getAppName() {
        return "imp4ppt";
    }

    /**
     * Compares field by field against 5.0.8 with release type "i". 6.0.0, 5.1.0 and 5.0.9 are
     * newer. 5.0.8 is newer only when releaseType sorts after "i", such as "j". 5.0.8 "i" and
     * 4.9.9 are not newer.
     */
    public static final boolean isNewerThan(int major, int minor, int build, String releaseType) {
        boolean mgReturn = false;
        if (major > 5) {
            mgReturn = true;
        } else if (major == 5) {
            if (minor  > 0) {
                mgReturn = true;
            } else if (minor == 0) {
                if (build > 8) {
                    mgReturn = true;
                } else if (build == 8 && releaseType.compareTo("i") > 0) {
                    mgReturn = true;
                }
            }
        }
        return mgReturn;
    }

    /**
     * Returns BBE application identifier.
     */
    public static final String getBbeId() {
        // Built from getAppId, so changing that identifier also changes getMeId and getApiId.
        return getAppId() + "BBE";
    }

    /**
     * Returns ME application identifier.
     */
    public static final String getMeId() {
        return getAppId() + "ME";
    }

    /**
     * Returns API application identifier.
     */
    public static final String getApiId() {
        return getAppId() + "Api";
    }
}
