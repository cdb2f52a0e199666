/*
 * Output target whose constructor fixes its base values and the name "Automatic".
 */
package com.melrolin.poja;

/**
 * Output target named "Automatic".
 */
public class AutomaticOption extends PojaOutputTarget {
    public AutomaticOption() {
        super(0, -1, -1);
        setName("Automatic");
    }
}
