package com.melrolin.poja;

public class GoodQvgaPreset extends PojaOutputTarget {

    /**
     * Creates the preset named "Good (QVGA)".
     */
    public GoodQvgaPreset() {
        // 320x240 output, passed with 3 as the first argument.
        super(3, 320, 240);
        setName("Good (QVGA)");
    }
}
