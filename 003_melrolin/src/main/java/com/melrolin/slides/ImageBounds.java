package com.melrolin.slides;

import java.awt.geom.Rectangle2D;

/**
 * Contains the x and y position, the width and height, and the image data of an image.
 */
public class ImageBounds
{
    /** The image data for this image. */
    private byte[] data;
    /** The x bound */
    private float x;
    /** The y bound */
    private float y;
    /** The width of the image */
    private float width;
    /** The height of the image */
    private float height;


    /**
     * The image array is stored as given, without a copy.
     */
    public ImageBounds(float x, float y, float width, float height, byte[] imageData) {
        this.data = imageData;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final float getHeight()
    {
        return height;
    }

    public final float getWidth() {
        return width;
    }

    /**
     * Returns a new rectangle on every call, so callers can change it freely.
     */
    public final Rectangle2D getBounds() {
        return new Rectangle2D.Float(getX(), getY(), getWidth(), getHeight());
    }
}
