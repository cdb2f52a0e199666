/*
 * Output target built with the fixed values 5, 240 and 240, plus a display name.
 */
package com.melrolin.poja;

public class BlackBerry7700Profile extends PojaOutputTarget {
    public BlackBerry7700Profile() {
        super(5, 240, 240);
        setName("BlackBerry 7700 Series (240 x 240)");
    }
}
