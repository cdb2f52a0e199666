package com.melrolin.util.graphics;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * Converts an image into high contrast image.
 */

public class ContrastOp implements BufferedImageOp {
	
	/**
	 * Despite the constructor parameter names, brightnessFactor multiplies each channel and
	 * contrastFactor is added afterwards.
	 */
	private float scale;
	private float offset;

	public ContrastOp(float brightnessFactor, float contrastFactor) {
		scale = brightnessFactor;
		offset = contrastFactor;
	}
	
	/**
	 * Provide filter functionality between the source image and destination
	 * image
	 */

	public final BufferedImage filter(BufferedImage src, BufferedImage dst) {

		// When dst is null it is created with the source's size and colour model.
		if (dst == null)
			dst = createCompatibleDestImage(src, null);
		for (int i = 0; i < src.getHeight(); i++) {
			for (int j = 0; j < src.getWidth(); j++) {
				// At "(j,i)" read pixel value
				Color c = new Color(src.getRGB(j, i), true);
				// Read alpha channel value
				int alpha = c.getAlpha();
				// Extract color components for each RGB
				int red = c.getRed();
				int green = c.getGreen();
				int blue = c.getBlue();
				// Contrast each value
				red = adjust(red);
				green = adjust(green);
				blue = adjust(blue);
				Color cout = new Color(red, green, blue, alpha);
				dst.setRGB(j, i, cout.getRGB());
			}
		}
		return dst;
	}

	/**
	 * Scales and offsets a color component, clamped to 0..255.
	 */

	public final int adjust(int colorValue) {
		// Round to nearest integer and get back corresponding int value
		int output = Math.round(colorValue * scale + offset);
		// Clamp output to min 0 and max 255
		if (output < 0)
			output = 0;
		else if (output > 255)
			output = 255;
		// For example with scale 1.5 and offset -20, a value of 200 gives round(280) = 280, which
		// is clamped to 255.
		return output;
	}

	public final BufferedImage createCompatibleDestImage(BufferedImage src,
			ColorModel dstCM) {

		if (dstCM == null)
			dstCM = src.getColorModel();

		int width = src.getWidth();
		int height = src.getHeight();

		// The raster size and colour model are copied from the source image.
		return new BufferedImage(dstCM, dstCM.createCompatibleWritableRaster(
				width, height), dstCM.isAlphaPremultiplied(), null);
	}

	// This method returns the bounding box of the filtered destination image
	public final Rectangle2D getBounds2D(BufferedImage src) {
		return src.getRaster().getBounds();
	}

	// This method returns just one point of the filtered source image.
	public final Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		if (dstPt == null) // If no destination point is given, create a new
			// one.
			dstPt = new Point2D.Float();
		dstPt.setLocation(srcPt.getX(), srcPt.getY());
		// Return value is calculated from source point
		return dstPt;
	}

	// This method returns the rendering hints that this op uses. (none)
	public final RenderingHints getRenderingHints() {
		return null;
	}
}
