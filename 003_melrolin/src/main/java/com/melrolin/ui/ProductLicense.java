package com.melrolin.ui;

/**
 * The product a program runs as: the names its preferences and cached files are kept under.
 */
public interface ProductLicense {

    /**
     * With getProductName, names where this product's preferences and cached files are kept.
     */
    String getVendorName();

    String getProductName();

    /** Kind of licence the product is sold under; names the preferences folder. */
    int getLicenseType();

    /** Name of the preferences file (without ".prefs"). */
    String getPrefsName();

    /** Folder of the cached player classes. */
    String getCacheFolderName();

    /** Version in the name of the player classes jar (PlayerClasses&lt;version&gt;.jar). */
    String getJarVersion();
}
