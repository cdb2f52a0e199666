package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The SettingsIcons icon of the program (32x32 pixels; the art is a blank placeholder, SettingsIcons.png).
 */
public final class SettingsIcons {
    private SettingsIcons() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("SettingsIcons.png");
    }
}
