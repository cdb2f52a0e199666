package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The HelpIcon icon of the program (32x32 pixels; the art is a blank placeholder, HelpIcon.png).
 */
public final class HelpIcon {
    private HelpIcon() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("HelpIcon.png");
    }
}
