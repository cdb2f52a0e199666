package com.melrolin.util.graphics;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Filter that reduces each color channel to multiples of 4, spreading the
 * rounding error to the neighbouring pixels.
 * <br/><br/>
 * <b>Note:</b>
 * <ul>
 * <li>A newly created destination image is always a TYPE_INT_ARGB image.
 * <li>The alpha channel is copied unchanged.
 * </ul>
 */
public class DitherFilter implements BufferedImageOp
{
	/** @see java.awt.image.BufferedImageOp#getPoint2D(Point2D, Point2D) */
	public final Point2D getPoint2D(Point2D pSrc, Point2D pDst)
	{
		if (pDst == null)
			pDst = new Point2D.Float();

		pDst.setLocation(pSrc.getX(), pSrc.getY());
		return pDst;
	}

	/** @see java.awt.image.BufferedImageOp#getBounds2D(BufferedImage) */
	public final Rectangle2D getBounds2D(BufferedImage src)
	{
		return src.getRaster().getBounds();
	}


	/** @see java.awt.image.BufferedImageOp#filter(BufferedImage, BufferedImage) */
	public final BufferedImage filter(BufferedImage src, BufferedImage dest)
	{
		// A new destination is always TYPE_INT_ARGB, whatever color model is passed in.
		if (dest == null)
			dest = createCompatibleDestImage(src, src.getColorModel());

		return dither(src, dest);
	}
	
	/** @see java.awt.image.BufferedImageOp#getRenderingHints() */
	public final RenderingHints getRenderingHints()
	{
		return null;
	}
	
	/** @see java.awt.image.BufferedImageOp#createCompatibleDestImage(BufferedImage, ColorModel) */
	public final BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel dstCM)
	{
		Rectangle2D bounds = getBounds2D(src);
		return new BufferedImage(
			(int)bounds.getWidth(), (int)bounds.getHeight(),
			BufferedImage.TYPE_INT_ARGB
		);
	}

	/**
	 * Returns weights.
	 * @param v value
	 * @return weights for the specified value
	 */
	private int[] weights(int v)
	{
		int[] c = {0, 0, 0, 0};
		
		// The index is the quantization error, 0..3 for 8-bit data because of the 0xFC mask;
		// values 4..7 and the default are never reached that way. The four entries go to the
		// right, below and below-right pixels, and c[0] to the current pixel; they add up to about
		// the error, e.g. 3 gives 0+1+1+1.
		switch (v)
		{
			default:
			case 0:	c[0] = 0; c[1] = 0; c[2] = 0; c[3] = 0; break;
			case 1:	c[0] = 0; c[1] = 1; c[2] = 0; c[3] = 0; break;
			case 2:	c[0] = 0; c[1] = 1; c[2] = 1; c[3] = 0; break;
			case 3:	c[0] = 0; c[1] = 1; c[2] = 1; c[3] = 1; break;
			case 4:	c[0] = 0; c[1] = 2; c[2] = 1; c[3] = 1; break;
			case 5:	c[0] = 0; c[1] = 2; c[2] = 2; c[3] = 1; break;
			case 6:	c[0] = 0; c[1] = 2; c[2] = 2; c[3] = 2; break;
			case 7:	c[0] = 0; c[1] = 3; c[2] = 2; c[3] = 2; break;
		}
		
		return c;
	}

	/**
	 * Reduces each color channel to multiples of 4 by spreading the difference
	 * to the surrounding pixels.
	 * @param src BufferedImage to be dithered
	 * @param dst BufferedImage to be returned as dithered image
	 * @return dithered image
	 */
	private BufferedImage dither(BufferedImage src, BufferedImage dst)
	{
		if (dst == null) {
			dst = createCompatibleDestImage(src, src.getColorModel());
		}
		
		WritableRaster rd = dst.getRaster();
		Rectangle2D bounds = getBounds2D(src);
		int w = (int)bounds.getWidth();
		int h = (int)bounds.getHeight();
		Raster rs = src.getRaster();
		
		// pixels
		int[] srcPixels = new int[w * h * 4];
		if (rs.getNumBands() == 3)
		{
			// no alpha band: spread the 3 samples per pixel into the 4-sample layout, opaque
			int[] rgbPixels = rs.getPixels(0, 0, w, h, new int[w * h * 3]);
			for (int j = 0; j < w * h; j++)
			{
				srcPixels[j * 4] = rgbPixels[j * 3];
				srcPixels[j * 4 + 1] = rgbPixels[j * 3 + 1];
				srcPixels[j * 4 + 2] = rgbPixels[j * 3 + 2];
				srcPixels[j * 4 + 3] = 255;
			}
		}
		else
			srcPixels = rs.getPixels(0, 0, w, h, srcPixels);
		int[] dstPixels = new int[w * h * 4];
		dstPixels = rd.getPixels(0, 0, w, h, dstPixels);
		
		// dither
		int old = 0, nev = 0, err = 0;
		int[] c = {0, 0, 0, 0};
		int i = 0, k = 0;
		// Channels are done one after another; alpha (p == 3) is copied unchanged and spreads no
		// error.
		for (int p = 0; p < 4; p++) // loop thru r, g, b, and a
		{
			for (int y = 0; y < h; y++)
			{
				i = (y * w * 4);
				
				for (int x = 0; x < w; x++)
				{
					old = srcPixels[i + x * 4 + p];
					
					// color constraints
					nev = old & 0xFC;
					nev = p == 3 ? old : nev; // ignore alpha channel
					
					dstPixels[i + x * 4 + p] = nev;
					
					// distribute error
					err = old - nev;
					if (p < 3)
					{
						k = 0;
						// k counts the 2x2 neighbourhood in order: self, right, below,
						// below-right. It advances even for cells off the image, so the weights
						// stay matched to their positions.
						for (int yy = 0; yy <= 1; yy++)
						{
							if (0 <= y + yy && y + yy < h)
							{
								for (int xx = 0; xx <= 1; xx++)
								{
									if (0 <= x + xx && x + xx < w)
									{
										c = weights(err);
										// Error added to pixels not yet visited lands in
										// srcPixels, so the source buffer works as scratch space
										// while the source image itself is left unchanged.
										srcPixels[(y + yy) * w * 4 + (x + xx) * 4 + p] = clamp(srcPixels[(y + yy) * w * 4 + (x + xx) * 4 + p] + c[k]);
									}
									k++;
								}
							}
							else
							{
								k++;
							}
						}
					}
		            
				} // x
			} // y
		} // p
		
		rd.setPixels(0, 0, w, h, dstPixels);
		
		rs = null;
		
		return dst;
	}
	
	/**
	 * Clamps the value.
	 * @param v value to  be clamped
	 * @return clamped value
	 */
	private static int clamp(int v)
	{
		if (v < 0) v = 0;
		else if (v > 255) v = 255;
		return v;
	}
	
}
