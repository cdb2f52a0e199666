/*
 * Holds one image with its scale and angle for the InterpolatedImage that owns it, with simple
 * setters.
 */
package com.melrolin.slides;

import java.awt.image.BufferedImage;

class ImageState
{
	BufferedImage image;
	double scale;
	double angle;
	final InterpolatedImage owner;

	ImageState(final InterpolatedImage owner)
	{
		this.owner = owner;
	}

	public final void setImage(final BufferedImage _image)
	{
		this.image = _image;
	}

	public final void setScale(final double _scale)
	{
		this.scale = _scale;
	}

	public final void setAngle(final double _angle)
	{
		this.angle = _angle;
	}
}
