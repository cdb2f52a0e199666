/*
 * Defines an output target from the values 13, 128 and 160, and sets its display name.
 */
package com.melrolin.poja;

public class SonyEricssonK500Profile extends OutputTarget {

    public SonyEricssonK500Profile() {
    	super(13, 128, 160);
    	setName("Sony Ericsson K500 (128 x 160)");
    }
}
