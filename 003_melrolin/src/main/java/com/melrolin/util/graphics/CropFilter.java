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
		this.x = Math.max(0, this.x);
		this.y = Math.max(0, this.y);
		this.width = Math.min(this.width, src.getWidth());
		this.height = Math.min(this.height, src.getHeight());
		
		// If the start point lies beyond the image, the width computed here goes negative and
		// getSubimage throws.
		if (this.x + this.width > src.getWidth())
			this.width = src.getWidth() - this.x;
		if (this.y + this.height > src.getHeight())
			this.height = src.getHeight() - this.y;
		
		// The returned image shares its pixel data with src, and dest is never used.
		return src.getSubimage(this.x, this.y, this.width, this.height);
	}
	
	/** @see java.awt.image.BufferedImageOp#createCompatibleDestImage(BufferedImage, ColorModel) */
	public final BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel dstCM)
	{
		// Uses the current fields, which were clamped only if filter has already run.
		return new BufferedImage(this.width, this.height, src.getType());
	}
	
}
