/*
 * Declares an output target preset with fixed constructor values and a display name.
 */
package com.melrolin.poja;

public class SonyEricssonK500Landscape extends PojaOutputTarget {

    public SonyEricssonK500Landscape() {
        super(14, 160, 128, true);

        setName("Sony Ericsson K500 Landscape (128 x 160)");
    }
}
