/*
 * Wraps image bounds or raw bytes as a slide element; on emit it marks its frame with code 6 and
 * streams the image to the renderer as JPEG.
 */
package com.melrolin.slides;

import java.io.IOException;

@SuppressWarnings("ClassWithoutLogger")
public class EmbeddedImage extends SlideElement {
    public EmbeddedImage(ImageBounds bounds) {
        super(bounds);
    }

    public EmbeddedImage(byte[] data) {
        super(data);
    }

    public final void emit() {
        setEncodedFrame((byte) 6);
        try {
            getRenderer().addJpegStream(openStream(), getFrame(), size());
        } catch (IOException ex) {
        }
    }
}
