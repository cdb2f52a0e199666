package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The SmallIcon icon of the program (16x16 pixels; the art is a blank placeholder, SmallIcon.png).
 */
public final class SmallIcon {
    private SmallIcon() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image image() {
        return ImageLoader.loadImage("SmallIcon.png");
    }
}
