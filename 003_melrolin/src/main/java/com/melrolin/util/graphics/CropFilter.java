package com.melrolin.util.graphics;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * Filter that crops an image.
 * @see java.awt.image.BufferedImageOp
 */
public class CropFilter implements BufferedImageOp
{
	/** Cropping starting x point. */
	private int x = 0;
	/** Cropping starting y point. */
	private int y = 0;
	/** Cropping width. */
    private int width = 0;
	/** Cropping height. */
    private int height = 0;
	
	/**
	 * Constructor.
	 * @param x x point to start cropping
	 * @param y y point to start cropping
	 * @param width width of the cropped area
	 * @param height height of the cropped area
	 */
	public CropFilter(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/** @see java.awt.image.BufferedImageOp#getRenderingHints() */
	public final RenderingHints getRenderingHints()
	{
		return null;
	}
	
	/** @see java.awt.image.BufferedImageOp#getBounds2D(BufferedImage) */
	public final Rectangle2D getBounds2D(BufferedImage src)
	{
		return new Rectangle2D.Double(this.x, this.y, this.width, this.height);
	}
	
	/** @see java.awt.image.BufferedImageOp#getPoint2D(Point2D, Point2D) */
	public final Point2D getPoint2D(Point2D pSrc, Point2D pDst)
	{
		return null;
	}
	
	/** @see java.awt.image.BufferedImageOp#filter(BufferedImage, BufferedImage) */
	public final BufferedImage filter(BufferedImage src, BufferedImage dest)
	{
		// clamp bounds
		int x = Math.max(0, this.x);
		int y = Math.max(0, this.y);
		int width = Math.min(this.width, src.getWidth());
		int height = Math.min(this.height, src.getHeight());
		
		// If the start point lies beyond the image, the width computed here goes negative and
		// getSubimage throws.
		if (x + width > src.getWidth())
			width = src.getWidth() - x;
		if (y + height > src.getHeight())
			height = src.getHeight() - y;
		
		// The returned image shares its pixel data with src, and dest is never used.
		return src.getSubimage(x, y, width, height);
	}
	
	/** @see java.awt.image.BufferedImageOp#createCompatibleDestImage(BufferedImage, ColorModel) */
	public final BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel dstCM)
	{
		// Uses the configured fields, which filter does not clamp.
		return new BufferedImage(this.width, this.height, src.getType());
	}
	
}
