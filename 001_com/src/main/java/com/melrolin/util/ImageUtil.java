package com.melrolin.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Image helpers: an Image as an ARGB BufferedImage (for band operations), and scaling.
 */
public class ImageUtil {

    /**
     * A BufferedImage is returned as it is; any other image is loaded fully and drawn into a
     * new ARGB BufferedImage of its size.
     */
    public static final BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // The ImageIcon waits for the image to load, so its width and height are known rather than
        // -1.
        image = new ImageIcon(image).getImage();
        // At least 1 by 1, since BufferedImage rejects a zero or negative size, e.g. for an image
        // that failed to load.
        BufferedImage result = new BufferedImage(Math.max(1, image.getWidth(null)),
                Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }

    /**
     * Draws the image scaled to width x height into a new ARGB BufferedImage.
     */
    public static final BufferedImage scale(int width, int height, Image image) {
        // Sizes below 1 become 1 so the image can be created; the draw still uses the size asked
        // for.
        BufferedImage result = new BufferedImage(Math.max(1, width), Math.max(1, height),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return result;
    }
}
