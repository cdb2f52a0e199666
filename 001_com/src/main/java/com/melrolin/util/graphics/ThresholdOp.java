package com.melrolin.util.graphics;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * This class takes an <code>BufferedImage</code> of any form
 * and extracts monochrome image from it.
 */

public class ThresholdOp implements BufferedImageOp {
	
	/**
	 * Compared against the rounded luminance; values below it map to belowValue, the rest to
	 * aboveValue.
	 */
	private int threshold;
	private int belowValue;
	private int aboveValue;

	public ThresholdOp(int threshold, int belowValue,
			int aboveValue) {
		
		this.threshold = threshold;
		this.belowValue = belowValue;
		this.aboveValue = aboveValue;
	}
	
	/**
	 * Provide filter functionality between the source image and destination
	 * image
	 */
	
	public final BufferedImage filter(
			BufferedImage src, BufferedImage dst) {
		
		// With no destination given, one is built with the source's colour model and size.
		if (dst == null)
			dst = createCompatibleDestImage(src, null);

		// For convenience read pixel values into a Color object
		// and write them to a separate image using another Color object
		for (int i = 0; i < src.getHeight(); i++) {
			for (int j = 0; j < src.getWidth(); j++) {
				// At "(j,i)" read pixel value
				Color c = new Color(src.getRGB(j, i), true);
				
				// Read alpha channel value
				int a = c.getAlpha();
				
				// Assume gray scale, works for color too in the same manner
				// as converting to YUV space and using just the luminance
				// channel
				float lum = 0.2125f * c.getRed() + 
				0.7154f * c.getGreen() + 0.0721f * c.getBlue();
				
				// Rounds to nearest; for example pure green 255 gives 0.7154*255 = 182.4, so
				// grayValue is 182.
				int grayValue = (int)(lum + 0.5f);
				int proReG, proReGL, proReGB	;

				// The same level goes to all three channels, so every output pixel is gray.
				proReG = proReGL = proReGB = thresholdValue(grayValue);
				
				// Alpha is kept from the source pixel, so only colour is thresholded.
				Color pixelC = new Color(proReG, proReGL, proReGB, a);
				// Write the RGB value instead of int's gray level.
				// Makes use of the alpha channel value extracted
				dst.setRGB(j, i, pixelC.getRGB());
			}
		}

		return dst;
	}

	public final int thresholdValue(int inputValue) {
		// Strict less-than: a gray value equal to threshold takes aboveValue.
		return inputValue < threshold ? belowValue : aboveValue;
	}

	public final BufferedImage createCompatibleDestImage(BufferedImage src,
			ColorModel dstCM) {

		if (dstCM == null)
			dstCM = src.getColorModel();

		int width = src.getWidth();
		int height = src.getHeight();

		// The new raster matches the source size and colour model, and keeps its alpha
		// premultiplication.
		return new BufferedImage(dstCM, dstCM.createCompatibleWritableRaster(
				width, height), dstCM.isAlphaPremultiplied(), null);
	}

	public final Rectangle2D getBounds2D(BufferedImage src) {
		// The output is the same size as the input.
		return src.getRaster().getBounds();
	}

	public final Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {

		if (dstPt == null)
			dstPt = new Point2D.Float();
		// Pixels do not move, so a point maps to itself.
		dstPt.setLocation(srcPt.getX(), srcPt.getY());
		
		return dstPt;
	}

	public final RenderingHints getRenderingHints() {
		return null;
	}
}
