/*
 * Receives an element's transform as rotation (optionally around a centre), horizontal and
 * vertical flips, scale and crop, and reads the four crop edges back as longs.
 */
package com.melrolin.poja.generalelmts;

public interface GeometryWriter {
    void setRotation(double angle);

    void setFlips(boolean horizontal, boolean vertical);

    void setScale(float clampedX, float clampedY);

    void setCrop(float left, float right, float top, float bottom);

    void setRotationAround(double angle, float centerX, float centerY);

    void setFlipsAndCrop(boolean flipH, boolean flipV, float x, float y);

    long getCropLeft();
    long getCropTop();
    long getCropRight();
    long getCropBottom();
}
