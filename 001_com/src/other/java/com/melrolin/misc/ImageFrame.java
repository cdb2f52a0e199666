package com.melrolin.misc;

import java.awt.image.BufferedImage;

/**
 * The ImageFrame class pairs an image with an index.
 */
class ImageFrame
{
    public BufferedImage image;
    public int index;

    /**
     * Creates a new image frame.
     * @param image the image data for this frame.
     * @param index the index of this frame.
     */
    public ImageFrame(BufferedImage image, int index) {
        this.image = image;
        this.index = index;
    }
}
