package com.melrolin.common;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Decodes a bitmap (JPEG, PNG, GIF, BMP ...) with the JDK's image readers into ARGB pixels of the
 * given size.
 */
public class ImageDecoder {

    /**
     * @return width * height ARGB pixels, row by row, or null when the data is no readable bitmap.
     */
    public static final int[] decode(InputStream in, int width, int height) throws IOException {
        BufferedImage image = ImageIO.read(in);
        // An invalid size also gives null, but only after the data has been read.
        if (image == null || width <= 0 || height <= 0) {
            return null;
        }
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The picture is stretched to the exact size, so its aspect ratio is not kept.
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        // The scan width equals width, so pixel (x, y) is at index y * width + x.
        return scaled.getRGB(0, 0, width, height, null, 0, width);
    }
}
