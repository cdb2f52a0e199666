/*
 * Emits an image element by setting encoded frame 6 and handing its byte stream to the renderer at
 * a pixel offset. The byte-array constructor leaves both offsets at Java's default of zero, as
 * does the single-argument ImageBounds constructor.
 */
package com.melrolin.slides;

import java.io.IOException;

public class ClipSlide extends SlideElement {
    int offsetX;
    int offsetY;

    public ClipSlide(final ImageBounds bytes, final int offX, final int offY) {
        super(bytes);
        offsetX = offX;
        offsetY = offY;
    }

    public ClipSlide(final ImageBounds bytes) {
        this(bytes, 0, 0);
    }

    public ClipSlide(final byte[] bytes) {
        super(bytes);
    }

    @Override
    public final void emit() {
        setEncodedFrame((byte) 6);
        try {
            getRenderer().addImageStream(openStream(), getFrame(), offsetX, offsetY);
        } catch (final IOException e) {
        }
    }
}
