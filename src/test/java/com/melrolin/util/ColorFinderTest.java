package com.melrolin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ColorFinderTest {

    @Test
    void findsTheFirstPixelWithinTwoOfTheColourRowByRow() {
        BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        Color near = new Color(206, 8, 107); // within 2 on every channel
        img.setRGB(5, 3, near.getRGB());
        img.setRGB(2, 4, ColorFinder.targetColor.getRGB());
        img.setRGB(1, 1, new Color(207, 10, 106).getRGB()); // 3 off on red: no match
        // Rows are scanned in order. (1,1) is 3 off on red, so it is skipped. (5,3) in row 3 beats
        // the exact match at (2,4) in row 4.
        assertEquals(new Point(5, 3), ColorFinder.findColor(img, ColorFinder.targetColor.getRGB()));
        // An all-black image holds no match, giving null.
        assertNull(ColorFinder.findColor(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB),
                ColorFinder.targetColor.getRGB()));
    }
}
