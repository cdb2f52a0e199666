package com.melrolin.text;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.GraphicAttribute;
import java.awt.geom.Rectangle2D;

public final class ImageAttribute extends GraphicAttribute
{
	private Image image;
	private float imageWidth;
	private float imageHeight;
	private float originX;
	private float originY;

	/**
	* Constructs an <code>ImageAttribute</code> from the specified
	* <code>Image</code> and the specified alignment settings.
	*
	* @param image the <code>Image</code> used for this <code>ImageAttribute</code>
	* @param alignment the alignment of the image on the baseline
	* @param originX the x component of the position of the image's origin
	* @param originY the y component of the position of the image's origin
	*
	* @see java.awt.font.TextAttribute
	*/
	public ImageAttribute(Image image, int alignment, float originX, float originY)
	{
		super(alignment);
		this.image = image;
		this.imageWidth = (float) image.getWidth(null);
		this.imageHeight = (float) image.getHeight(null);
		this.originX = originX;
		this.originY = originY;
	}

	/**
	* Returns the graphics ascent of this <code>ImageAttribute</code>:
	* the distance from the top of the image to the image's origin.  The
	* image may still draw above the ascent.
	*
	* @return the ascent value for this attribute.
	*/
	@Override
	public final float getAscent()
	{
		// originY is the distance from the image top to the baseline, limited to zero or more.
		return Math.max(0, originY);
	}

	/**
	* Returns the graphics descent of this <code>ImageAttribute</code>:
	* the distance from the image's origin to the bottom of the image.
	* The image may still draw below the descent.
	*
	* @return the descent value for this attribute.
	*/
	@Override
	public final float getDescent()
	{
		return Math.max(0, imageHeight - originY);
	}

	/**
	* Returns the graphics advance of this <code>ImageAttribute</code>:
	* the distance from image's origin to the point to locate the next
	* graphic or primary glyph along the baseline.
	*
	* @return the advance of this attribute.
	*/
	@Override
	public final float getAdvance()
	{
		return Math.max(0F, imageWidth - originX);
	}

	/**
	* Returns the bounds of this <code>ImageAttribute</code>.  The origin
	* of the return value is this <code>ImageAttribute</code>'s origin.
	*
	* @return the bounds of this attribute.
	*/
	@Override
	public final Rectangle2D getBounds()
	{
		return new Rectangle2D.Float(-originX, -originY, imageWidth, imageHeight);
	}

	/**
	* Render the image at the specified position in the specified
	* <code>Graphics2D</code>.
	*
	* @param graphics the <code>Graphics2D</code> into which to draw
	* @param x x position at which to draw this <code>ImageAttribute</code>
	* @param y y position at which to draw this <code>ImageAttribute</code>
	*
	* @see java.awt.Graphics2D
	*/
	@Override
	public final void draw(Graphics2D graphics, float x, float y)
	{
		// The origin is subtracted once, as in getBounds.
		graphics.drawImage(image, (int) (x - originX), (int) (y - originY), null);
	}

	@Override
	public final int hashCode()
	{
		return image.hashCode();
	}

	@Override
	public final boolean equals(Object rhs)
	{
		try
		{
			// Compares with another ImageAttribute; null or any other type yields false.
			ImageAttribute other = (ImageAttribute) rhs;
			return other != null && (other == this || (image.equals(other.image) && originX == other.originX
					&& originY == other.originY && getAlignment() == other.getAlignment()));
		}
		catch (ClassCastException e)
		{
			return false;
		}
	}
}
