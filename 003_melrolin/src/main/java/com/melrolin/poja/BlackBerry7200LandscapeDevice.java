/*
 * Output target preset that passes 4, 240, 160 and true to OutputTarget and sets its landscape
 * display name.
 */
package com.melrolin.poja;

public class BlackBerry7200LandscapeDevice extends OutputTarget {
    public BlackBerry7200LandscapeDevice() {
        super(4, 240, 160, true);
        this.setName("BlackBerry 7200 Series Landscape (160 x 240)");
    }
}
