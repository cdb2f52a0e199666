package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The Icon16 icon of the program (16x16 pixels; the art is a blank placeholder, Icon16.png).
 */
public final class Icon16 {
    private Icon16() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image loadImage() {
        return ImageLoader.loadImage("Icon16.png");
    }
}
