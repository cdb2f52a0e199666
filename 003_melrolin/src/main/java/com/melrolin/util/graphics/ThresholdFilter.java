package com.melrolin.util.graphics;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * Filter that converts an image to two gray levels according to the specified
 * threshold value.
 */
public class ThresholdFilter implements BufferedImageOp
{
	/** Threshold value. */
	private int threshold;
	/** Value used for pixels whose gray level is below the threshold. */
	private int low;
	/** Value used for all other pixels. */
	private int high;

	/**
	 * Constructor.
	 * @param threshold threshold value
	 * @param low value used below the threshold
	 * @param high value used at or above the threshold
	 */
	public ThresholdFilter(int threshold, int low, int high)
	{
		this.threshold = threshold;
		this.low = low;
		this.high = high;
	}
	
	/** @see java.awt.image.BufferedImageOp#filter(BufferedImage, BufferedImage) */
	public final BufferedImage filter(BufferedImage src, BufferedImage dest)
	{
		// With no destination given, the result has the source's color model and size; a
		// destination smaller than the source makes setRGB throw.
		if (dest == null)
			dest = createCompatibleDestImage(src, null);

		// loop thru every point
		for (int y = 0; y < src.getHeight(); y++)
		{
			for (int x = 0; x < src.getWidth(); x++)
			{
				// extract argb from source
				int argb = src.getRGB(x, y);
				Color cargb = new Color(argb, true);
				int a = cargb.getAlpha();
				// Rec. 709 luma weights summing to 1.0, so gray stays in 0..255; the added 0.5
				// rounds instead of truncating, e.g. pure green 255 gives 182.93 plus 0.5, which
				// is 183.
				int gray = (int)((0.2125f * cargb.getRed()) + (0.7154f * cargb.getGreen()) + (0.0721f * cargb.getBlue()) + 0.5f);
				// The same thresholded value goes to r, g and b, so the output is gray while the
				// source alpha is kept as it was.
				int r = applyThreshold(gray);
				int g = r, b = r;
				
				// set argb into destination
				argb = new Color(r, g, b, a).getRGB();
				dest.setRGB(x, y, argb);
			}
		}

		return dest;
	}

	/**
	 * Returns low or high value depending on the specified threshold.
	 * @param value value to be thresholded
	 * @return low or high value depending on the specified threshold
	 */
	public final int applyThreshold(int value)
	{
		// A gray level equal to the threshold counts as high, so threshold 0 maps every pixel to
		// high and threshold 256 maps every pixel to low.
		if (value < threshold)
			return low;
		else
			return high;
	}
	
	/** @see java.awt.image.BufferedImageOp#getBounds2D(BufferedImage) */
	public final Rectangle2D getBounds2D(BufferedImage src)
	{
		return src.getRaster().getBounds();
	}

	/** @see java.awt.image.BufferedImageOp#createCompatibleDestImage(BufferedImage, ColorModel) */
	public final BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel dstCM)
	{
		if (dstCM == null)
			dstCM = src.getColorModel();
		int width = src.getWidth();
		int height = src.getHeight();
		return new BufferedImage(dstCM, dstCM.createCompatibleWritableRaster(width, height), dstCM.isAlphaPremultiplied(), null);
	}

	/** @see java.awt.image.BufferedImageOp#getPoint2D(Point2D, Point2D) */
	public final Point2D getPoint2D(Point2D pSrc, Point2D pDst)
	{
		if (pDst == null)
			pDst = new Point2D.Float();

		pDst.setLocation(pSrc.getX(), pSrc.getY());
		return pDst;
	}

	/** @see java.awt.image.BufferedImageOp#getRenderingHints() */
	public final RenderingHints getRenderingHints()
	{
		return null;
	}
}
