package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The EmbeddedPngIcon icon of the program (32x32 pixels; the art is a blank placeholder, EmbeddedPngIcon.png).
 */
public final class EmbeddedPngIcon {
    private EmbeddedPngIcon() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("EmbeddedPngIcon.png");
    }
}
