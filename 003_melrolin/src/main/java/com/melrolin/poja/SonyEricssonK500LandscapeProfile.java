/*
 * Defines an output target by passing 14, 160, 128 and true to its base, and sets its display
 * name.
 */
package com.melrolin.poja;

public class SonyEricssonK500LandscapeProfile extends OutputTarget {

    public SonyEricssonK500LandscapeProfile() {
    	super(14, 160, 128, true);
    	setName("Sony Ericsson K500 Landscape (128 x 160)");
    }
}
