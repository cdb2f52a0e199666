package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The WideIcon icon of the program (64x32 pixels; the art is a blank placeholder, WideIcon.png).
 */
public final class WideIcon {
    private WideIcon() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("WideIcon.png");
    }
}
