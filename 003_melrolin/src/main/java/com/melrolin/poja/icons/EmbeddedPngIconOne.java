package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The EmbeddedPngIconOne icon of the program (32x32 pixels; the art is a blank placeholder, EmbeddedPngIconOne.png).
 */
public final class EmbeddedPngIconOne {
    private EmbeddedPngIconOne() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("EmbeddedPngIconOne.png");
    }
}
