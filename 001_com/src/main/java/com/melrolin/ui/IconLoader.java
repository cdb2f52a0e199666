package com.melrolin.ui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * The numbered images of the user interface (window icon, file type icons, list markers),
 * read from /com/melrolin/ui/icons/icon&lt;number&gt;.png; the look and feel's own icons by key.
 */
public class IconLoader {

    /** Numbers 0-16 and 128 (the preview stop button of 003 poja.ui.PreviewPanel). */
    private static final Image[] images = new Image[129];

    public static final Image getImage(int number) {
        // Cached per number; a number outside 0-128 throws ArrayIndexOutOfBoundsException.
        if (images[number] == null) {
            InputStream in = IconLoader.class.getResourceAsStream("icons/icon" + number + ".png");
            try {
                // ImageIO.read gives null for data it cannot decode, handled like a missing file.
                images[number] = in != null ? ImageIO.read(in) : null;
            } catch (IOException e) {
                images[number] = null;
            }
            // A failed load becomes a blank transparent 16x16 image, so callers never get null and
            // the failure is not retried.
            if (images[number] == null) {
                images[number] = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            }
        }
        return images[number];
    }

    public static final ImageIcon getIcon(int number) {
        // A new icon on each call, sharing the one cached Image.
        return new ImageIcon(getImage(number));
    }

    public static final ImageIcon loadIcon(int number) {
        return getIcon(number);
    }

    public static final Icon loadUiIcon(String key) {
        return UIManager.getIcon(key);
    }
}
