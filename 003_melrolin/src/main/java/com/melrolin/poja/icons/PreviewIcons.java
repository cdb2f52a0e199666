package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The PreviewIcons icon of the program (32x32 pixels; the art is a blank placeholder, PreviewIcons.png).
 */
public final class PreviewIcons {
    private PreviewIcons() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("PreviewIcons.png");
    }
}
