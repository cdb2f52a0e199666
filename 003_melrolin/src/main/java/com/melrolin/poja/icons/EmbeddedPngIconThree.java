package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The EmbeddedPngIconThree icon of the program (32x32 pixels; the art is a blank placeholder, EmbeddedPngIconThree.png).
 */
public final class EmbeddedPngIconThree {
    private EmbeddedPngIconThree() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded, too.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("EmbeddedPngIconThree.png");
    }
}
