/*
 * Output target built with the fixed values 16, 220, 176 and true, plus a display name.
 */
package com.melrolin.poja;

public class SonyEricssonK700LandscapeProfile extends PojaOutputTarget {
    public SonyEricssonK700LandscapeProfile() {
        super(16, 220, 176, true);
        setName("Sony Ericsson K700 Landscape (176 x 220)");
    }
}
