package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The PngData icon of the program (64x64 pixels; the art is a blank placeholder, PngData.png).
 */
public final class PngData {
    private PngData() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image toImage() {
        return ImageLoader.loadImage("PngData.png");
    }
}
