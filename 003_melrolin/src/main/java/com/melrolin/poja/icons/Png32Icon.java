package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The Png32Icon icon of the program (32x32 pixels; the art is a blank placeholder, Png32Icon.png).
 */
public final class Png32Icon {
    private Png32Icon() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("Png32Icon.png");
    }
}
