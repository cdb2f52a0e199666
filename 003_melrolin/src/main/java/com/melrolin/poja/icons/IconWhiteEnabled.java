package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The IconWhiteEnabled icon of the program (32x32 pixels; the art is a blank placeholder, IconWhiteEnabled.png).
 */
public final class IconWhiteEnabled {
    private IconWhiteEnabled() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("IconWhiteEnabled.png");
    }
}
