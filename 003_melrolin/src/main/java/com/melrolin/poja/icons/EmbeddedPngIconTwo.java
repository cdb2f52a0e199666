package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The EmbeddedPngIconTwo icon of the program (32x32 pixels; the art is a blank placeholder, EmbeddedPngIconTwo.png).
 */
public final class EmbeddedPngIconTwo {
    private EmbeddedPngIconTwo() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("EmbeddedPngIconTwo.png");
    }
}
