package com.melrolin.text;

import com.melrolin.ImpImage;
import com.melrolin.misc.SlideWriter;
import com.melrolin.slides.ImageBounds;
import com.melrolin.slides.SlideHolder;
import com.melrolin.slides.SlideTarget;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.text.AttributeSet;

/**
 * Holds the geometry and labels for one image layout and builds its StyledTextLayout on first use.
 */
public abstract class ImageLayoutBase
{

	/**
	 * The shared <code>ImpImage</code>.
	 */
	public static ImpImage impImage;

	/**
	 * A constant so that we only need a single transparent color value.
	 */
	private static final Color transparent = new Color(0, 0, 0, 0);

	/**
	 * The <code>StyledTextDocument</code> that manages this layout.
	 */
	protected StyledTextDocument context = null;

	/**
	 * The <code>StyledTextLayout</code> that handles the rendering.
	 */
	protected StyledTextLayout renderer = null;

	/**
	 * A scale factor for pixel coordinates.
	 */
	private float pixelScale = 1.0f;

	/**
	 * Offset values for the image.
	 */
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;

	/**
	 * The bounds of this image.
	 */
	private float width = 0.0f;
	private float height = 0.0f;

	/**
	 * Spacing measurements passed on to the renderer.
	 */
	private float spacing = 0.0f;
	private float ascent = 0.0f;
	private float scale = 0.0f;
	private float margin = 0.0f;

	private String label;
	private String altText;

	private int index = 0;

	private boolean flagged = false;

	private double angle = 0.0d;

	private Point2D.Float rotation = new Point2D.Float();

	/**
	 * Whether the image is clipped.
	 */
	private boolean clipped = false;

	/**
	 * Visibility of the <code>ImageLayout</code> so that the decision of whether
	 * to render can be deferred until later in the processing.
	 */
	private boolean visible = true;

	/**
	 * An <code>IndexColorModel</code> that holds the colors and transparency for the image.
	 */
	private IndexColorModel palette = null;

	/**
	 * Creates a new <code>ImageLayoutBase</code> with the specified context.
	 *
	 * @param context the context.
	 */
	public ImageLayoutBase(StyledTextDocument context)
	{
		this.context = context;
	}

	/**
	 * Ensure that the layout has been built.
	 */
	private void ensureBuilt()
	{
		// Builds with no SlideWriter; once a renderer exists, later builds with a writer change
		// nothing.
		build((SlideWriter) null);
	}

	/**
	 * Construct the layout.  Does nothing once the renderer exists.
	 *
	 * @param sw the <code>SlideWriter</code>.
	 */
	protected final void build(SlideWriter sw)
	{
		// Settings changed after the first build do not reach the renderer.
		if (renderer == null)
		{
			renderer = new StyledTextLayout(isFlagged(), sw);
			renderer.setDocument(getContext());
			// Width is capped at 30000 and height at 2000000000 after rounding.
			renderer.setSize(Math.min(Math.round(getWidth()), 30000), Math.min(Math.round(getHeight()), 2000000000));
			renderer.setMargins(getScale(), getSpacing(), getMargin(), getAscent());
			renderer.setBackground(transparent);
			renderer.setWrapping(isVisible());
			renderer.setOrigin(rotation.x, rotation.y);
			renderer.setCenterX(getAngle());
			renderer.setJustifiedLayout(getIndex());
			renderer.setDelimiters(getLabel(),getAltText());
		}
	}

	protected abstract SlideTarget buildSlide(TextRange range);

	public SlideTarget getSlide(TextRange range)
	{
		// The layout must exist before the subclass builds the slide.
		ensureBuilt();
		return buildSlide(range);
	}

	public final float getMargin()
	{
		return margin;
	}

	public final StyledTextDocument getContext()
	{
		return context;
	}

	public final float getHeight()
	{
		return height;
	}

	public final float getSpacing()
	{
		return spacing;
	}

	public final float getAscent()
	{
		return ascent;
	}

	public final float getScale()
	{
		return scale;
	}

	public final float getWidth()
	{
		return width;
	}

	public final void setMargin(float val)
	{
		margin = val;
	}

	public final void setSpacing(float val)
	{
		spacing = val;
	}

	public final void setAscent(float val)
	{
		ascent = val;
	}

	public final void setSize(float w, float h)
	{
		width = w;
		height = h;
	}

	public final void setScale(float val)
	{
		scale = val;
	}

	public final int getIndex()
	{
		return index;
	}

	public final void setIndex(int val)
	{
		index = val;
	}

	public final boolean isFlagged()
	{
		return flagged;
	}

	public final void setFlagged(boolean val)
	{
		flagged = val;
	}

	public final double getAngle()
	{
		return angle;
	}

	public final void setAngle(double val)
	{
		angle = val;
	}

	public final void setRotation(float x, float y)
	{
		rotation.x = x;
		rotation.y = y;
	}

	public final void setPixelScale(float val)
	{
		pixelScale = val;
	}

	public final void setClipped(boolean val)
	{
		clipped = val;
	}

	/**
	 * Visibility of the <code>ImageLayout</code> so that the decision of whether
	 * to render can be deferred until later in the processing.
	 */
	public final boolean isVisible()
	{
		return visible;
	}

	/**
	 * Visibility of the <code>ImageLayout</code> so that the decision of whether
	 * to render can be deferred until later in the processing.
	 */
	public final void setVisible(boolean val)
	{
		visible = val;
	}

	/**
	 * Sets the offset values for the image.
	 */
	public final void setOffset(float x, float y)
	{
		setOffsetX(x);
		setOffsetY(y);
	}

	private void setOffsetX(float val)
	{
		offsetX = val;
	}

	private void setOffsetY(float val)
	{
		offsetY = val;
	}

	public final float getOffsetX()
	{
		return offsetX;
	}

	public final float getOffsetY()
	{
		return offsetY;
	}

	public final String getLabel()
	{
		return label;
	}

	public final String getAltText()
	{
		return altText;
	}

	public final void setLabel(String val)
	{
		label = val;
	}

	public final void setAltText(String val)
	{
		altText = val;
	}

	public final void setPalette(IndexColorModel model)
	{
		palette = model;
	}

	/* BEGIN Static Utility Methods */

	protected final static boolean hasGraphic(AttributeSet as)
	{
		return (images(as) != null || imageReference(as) != null);
	}

	/**
	 * May return null when the attributes hold no images; hasGraphic depends on that.
	 */
	protected final static Image[] images(AttributeSet as)
	{
		return TextAttributes.getAnimatedImages(as);
	}

	protected final static Integer animatedImageId(AttributeSet as)
	{
 		return TextAttributes.getAnimatedImageId(as);
	}

	protected final static SlideHolder imageReference(AttributeSet as)
	{
		return TextAttributes.getImageReference(as);
	}

	protected final static int[] animatedDelays(AttributeSet as)
	{
		return TextAttributes.getAnimatedDelays(as);
	}

	/**
	 * Size of the image scaled to three quarters of the font size (capped at 100).
	 */
	protected final Dimension scaledSize(Image image, Font font)
	{
		// determine height scale
		float h1 = image.getWidth(null);
		float v1 = image.getHeight(null);
		double h2 = font.getSize();
		// Caps the font size at 100 so that images never grow beyond 75 units high.
		if (h2 > 100)
			h2 = 100;
		// Example: a 200x40 image at font size 20 gives a scale of 15/40, so the result is 75x15.
		double scaleV = 0.75 * h2 / v1;

		// return scaled width, height
		return new Dimension((int) (scaleV * h1), (int) (scaleV * v1));
	}

	/**
	 * Offset of the rotated image's anchor for the given rotation in radians.
	 */
	protected final Point2D rotatedOffset(Dimension size, double rotation)
	{

		float rx = 0.0f;
		float ry = 0.0f;
		double r = Math.toDegrees(rotation);
		
		if (r < 0.0d)
		{	
			// Negative angles are mapped into 0..360 so that each quadrant branch below can be
			// chosen.
			r = 360.0d + r;
		}

		if ( r >= 0.0d && r <= 90.0d)
		{
			//ll anchor transform
			ry = (float)(Math.cos(rotation) * size.height);
		}
		else if ( r > 90.0d && r <= 180.0d)
		{
			//lr anchor transform
			rx = (float)(Math.sin((rotation - (Math.PI / 2))) * size.width / 2.0);
		}
		else if ( r > 180.0d && r <= 270.0d)
		{
			//ur anchor transform
			rx = (float)(Math.sin(((3.0 * Math.PI / 2.0) - rotation)) * size.width / 2.0 + Math.sin((rotation - Math.PI)) * size.height);
			ry = (float)(Math.sin((rotation - Math.PI)) * size.width / 2.0);
		}
		else 
		{
			//ul anchor transform
			rx = (float)(Math.cos((rotation - (3.0 * Math.PI / 2.0))) * size.height);
			ry = (float)(Math.sin((rotation - (3.0 * Math.PI / 2.0))) * size.height + Math.sin(((2.0 * Math.PI) - rotation)) * size.width / 2.0);
		}
		
		return new Point2D.Float(rx,ry);
	}

	/**
	 * Scales and rotates the image and encodes it as PNG bounds.
	 */
	protected final ImageBounds rasterize(Image image, Font font, float xPtOffset, float yPtOffset, double angle)
	{
		// determine image size
		Dimension scaledSize = scaledSize(image, font);

		image = image.getScaledInstance(scaledSize.width, scaledSize.height, Image.SCALE_DEFAULT);

		// wait for the scaled image to load fully
		image.flush();
		// The Canvas is only needed as the component MediaTracker requires.
		MediaTracker tracker = new MediaTracker(new Canvas());
		tracker.addImage(image, 0);
		try
		{
			tracker.waitForID(0);
			// An interrupt ends the wait quietly and drawing goes ahead with whatever has loaded.
			while (!tracker.checkID(0))
			{
				Thread.sleep(100);
			}
		}
		catch (InterruptedException ie)
		{
		}

		// create buffer to draw into
		BufferedImage bi = new BufferedImage(scaledSize.width, scaledSize.height, BufferedImage.TYPE_INT_ARGB);

		// draw scaled image
		Graphics2D g = bi.createGraphics();
        if (angle != 0.0)
		{
	        // Rotates about the centre; corners that turn outside the unrotated buffer are
	        // clipped.
	        g.rotate(angle, scaledSize.width / 2, scaledSize.height / 2);
		}

		g.drawImage(image, 0, 0, null);

		bi.flush();

		Point2D offset = rotatedOffset( scaledSize, angle );
		// return bounds
		ImageBounds bounds = toImageBounds(xPtOffset - (float)offset.getX(), yPtOffset - (float)offset.getY(), bi);
		g.dispose();
		image = null;
		g = null;
		bi = null;
		return bounds;
	}

	/**
	 * Encodes the image as PNG bounds at the given offset; <code>null</code> on failure.
	 */
	protected final static ImageBounds toImageBounds(float xPtOffset, float yPtOffset, BufferedImage image)
	{
		ImageBounds bounds = null;
		try
		{
			// determine size
			int width = image.getWidth(null);
			int height = image.getHeight(null);

			// get png bits
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// An encoding failure is swallowed, and the method then returns null.
			ImageIO.write(image, "png", baos);
			baos.flush();

			// determine location
			bounds = new ImageBounds(xPtOffset, yPtOffset, width, height, baos.toByteArray());
			
			image.flush();
			image = null;
		}
		catch (IOException ioe)
		{
		}

		// return bounds
		return bounds;
	}
}
