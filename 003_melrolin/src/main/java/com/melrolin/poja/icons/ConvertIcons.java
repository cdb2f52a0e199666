package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The ConvertIcons icon of the program (32x32 pixels; the art is a blank placeholder, ConvertIcons.png).
 */
public final class ConvertIcons {
    private ConvertIcons() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("ConvertIcons.png");
    }
}
