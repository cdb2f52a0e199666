package com.melrolin.poja.icons;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Decodes the images of the icon classes: embedded PNG bytes, or a PNG file that lies beside
 * this class (the icons of the start page, NuIcon32*.png, are found through its URL too).
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /** @return the decoded image, or null when the bytes are no image */
    public static final Image decodeImage(byte[] data) {
        try {
            // ImageIO.read also gives null when no reader accepts the bytes.
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
    }

    /** @return the image of the named PNG beside this class, or null when it is missing */
    static final Image loadImage(String name) {
        // A name without a leading slash is resolved in this class's package.
        InputStream in = ImageLoader.class.getResourceAsStream(name);
        if (in == null)
            return null;
        try {
            try {
                return ImageIO.read(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
