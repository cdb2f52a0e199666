package com.melrolin.util.graphics;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * Filter that adjusts brightness (and contrast).
 */
public class BrightnessContrastFilter implements BufferedImageOp
{
	/** Scale value. */
	private float scale;
	/** Offset value. */
	private float offset;

	/**
	 * Constructor.
	 * @param scale scale value
	 * @param offset offset value
	 */
	public BrightnessContrastFilter(float scale, float offset)
	{
		this.scale = scale;
		this.offset = offset;
	}
	
	/** @see java.awt.image.BufferedImageOp#filter(BufferedImage, BufferedImage) */
	public final BufferedImage filter(BufferedImage src, BufferedImage dest)
	{
		// With no destination, the result copies the source's color model and size.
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
				int r = cargb.getRed();
				int g = cargb.getGreen();
				int b = cargb.getBlue();
				
				// adjust
				r = adjust(r);
				g = adjust(g);
				b = adjust(b);

				// set argb into destination
				argb = new Color(r, g, b, a).getRGB();
				dest.setRGB(x, y, argb);
			}
		}

		return dest;
	}

	/**
	 * Adjusts the value with the scale and offset values.
	 * @param v value to be adjusted
	 * @return adjusted value
	 */
	public final int adjust(int v)
	{
		// Round before clamping so that, for example, scale 1.2 with offset 10 maps 200 to 250,
		// and 230 to 286, which is then clamped to 255.
		v = Math.round(v * scale + offset);
		
		if (v < 0)
		{
			v = 0;
		}
		else if (v > 255)
		{
			v = 255;
		}
		
		return v;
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
