/*
 * Output target preset that passes 7, 160 and 160 to OutputTarget and sets its display name.
 */
package com.melrolin.poja;

public class BlackBerry6700Device extends OutputTarget {
    public BlackBerry6700Device() {
        super(7, 160, 160);
        this.setName("BlackBerry 6700 Series (160 x 160)");
    }
}
