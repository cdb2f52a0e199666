package com.melrolin.poja.icons;

import java.awt.Image;

/**
 * The IconPreview icon of the program (32x32 pixels; the art is a blank placeholder, IconPreview.png).
 */
public final class IconPreview {
    private IconPreview() {
    }

    /**
     * Returns null when the PNG is missing or cannot be decoded.
     */
    public static final Image getImage() {
        return ImageLoader.loadImage("IconPreview.png");
    }
}
