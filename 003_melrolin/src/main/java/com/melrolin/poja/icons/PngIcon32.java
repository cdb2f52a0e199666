package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The PngIcon32 icon of the program (32x32 pixels; the art is a blank placeholder, PngIcon32.png).
 */
public final class PngIcon32 {
    private PngIcon32() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("PngIcon32.png");
    }
}
