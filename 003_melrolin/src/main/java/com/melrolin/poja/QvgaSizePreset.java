package com.melrolin.poja;

/**
 * A 320 by 240 output target with preset id 3.
 */
public class QvgaSizePreset extends OutputTarget {
    public QvgaSizePreset() {
        super(3, 320, 240);
        setName("Good (QVGA)");
    }
}
