package com.melrolin.common;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Size of a bitmap picture given as bytes, read from its header by the JDK's image readers.
 */
public class ImageUtils {

    /**
     * @return the width and height, or an empty size when no reader knows the data.
     */
    public static final Dimension readImageSize(byte[] data) {
        if (data == null) {
            return new Dimension(0, 0);
        }
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator readers = ImageIO.getImageReaders(in);
            // Only the first reader is tried, and only the first image in the data is measured.
            if (readers.hasNext()) {
                ImageReader reader = (ImageReader) readers.next();
                try {
                    reader.setInput(in);
                    return new Dimension(reader.getWidth(0), reader.getHeight(0));
                } finally {
                    // Disposed in every case, since a reader holds native resources.
                    reader.dispose();
                }
            }
        } catch (IOException e) {
            // unreadable data has no size
        }
        // Null data, data no reader knows, and read errors all give 0 x 0.
        return new Dimension(0, 0);
    }
}
