/*
 * Output target preset that passes 11, 176 and 220 to OutputTarget and sets its display name.
 */
package com.melrolin.poja;

public class SonyEricssonV800Device extends OutputTarget {
    public SonyEricssonV800Device() {
        super(11, 176, 220);
        this.setName("Sony Ericsson V800 (176 x 220)");
    }
}
