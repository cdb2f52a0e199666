/*
 * Finds the first pixel in an image whose colour is within two units per channel of a given RGB
 * value, scanning row by row from the top left. main loads one image from a fixed path and
 * searches it for targetColor, printing the stack trace if reading fails.
 */
package com.melrolin.util;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ColorFinder
{
    public static final Color targetColor = new Color( 204, 10, 106);
    
    public static final void main( String[] args) {
        File imageFile = new File( "c:\\layout7_5_a.png");
        BufferedImage inputImage = null;
        
        try {
            inputImage = ImageIO.read( imageFile);
            Point coords = ColorFinder.findColor( inputImage, targetColor.getRGB());
        } catch (IOException ioe) {
            System.err.println( "An Error occured reading file.");
            ioe.printStackTrace();
        }    
    }
    
    /**
     * Returns the match as a Point, or null when no pixel matches, including for an image with
     * zero width or height. For example, target (204,10,106) matches a pixel (206,9,104) but not
     * (207,10,106).
     */
    public static final Point findColor( BufferedImage inputImage, int rgb) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int tx = 0, ty =0;
        boolean searching = true;
        Point p = null;
        
        int[] rgbSamples = new int[inputImage.getWidth()];
        
        Color localColor = null;
        // Passing false drops the alpha byte, so transparency never affects a match.
        Color targetColor = new Color( rgb, false);
        
        while (searching && (ty < height)) {
            while (searching && (tx < width)) {
                int l = inputImage.getRGB( tx, ty);
                
                localColor = new Color( l, false);
                
                if (ColorFinder.abs( localColor, targetColor)) {
                    searching = false;
                    // Leaves tx at the matching column; the outer loop then ends because searching
                    // is false.
                    break;
                }
                tx+=1;
            }
            
            // The column is only reset when no match was found, so a hit keeps its tx for the
            // Point.
            if (searching) {
                tx = 0;
                ty+=1;
            }
        }
        
        if (!searching) {
            p = new Point( tx, ty);
        }
        return p;
    }
    
    // True when each colour channel differs by at most 2
    private static boolean abs( Color lc, Color tc) {
        if (Math.abs( lc.getRed() - tc.getRed()) <= 2)
            if (Math.abs( lc.getGreen() - tc.getGreen()) <= 2)
                if (Math.abs( lc.getBlue() - tc.getBlue()) <= 2)
                    return true;
        return false;
    }
}
