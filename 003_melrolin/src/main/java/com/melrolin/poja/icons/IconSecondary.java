package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The IconSecondary icon of the program (32x32 pixels; the art is a blank placeholder, IconSecondary.png).
 */
public final class IconSecondary {
    private IconSecondary() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("IconSecondary.png");
    }
}
