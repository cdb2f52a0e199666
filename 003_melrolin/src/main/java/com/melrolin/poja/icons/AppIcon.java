package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The AppIcon icon of the program (48x48 pixels; the art is a blank placeholder, AppIcon.png).
 */
public final class AppIcon {
    private AppIcon() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image toImage() {
        return ImageLoader.loadImage("AppIcon.png");
    }
}
