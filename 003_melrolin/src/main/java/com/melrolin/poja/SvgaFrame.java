/*
 * Presets an OutputTarget with the values 1, 800 and 600 and a fixed display name.
 */
package com.melrolin.poja;

public class SvgaFrame extends OutputTarget {
	public SvgaFrame() {
    	super( 1, 800, 600 );
    	this.setName( "Best (SVGA)" );
    }

}
