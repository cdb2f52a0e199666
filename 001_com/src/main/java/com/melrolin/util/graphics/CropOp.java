/*
 * Crops an image to a rectangle fixed at construction. filter clamps that rectangle to the source
 * and returns a getSubimage view of it, replacing whatever dst was passed in. getBounds2D and
 * createCompatibleDestImage use the requested rectangle as stored, unclamped.
 */
package com.melrolin.util.graphics;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

public class CropOp implements BufferedImageOp {
	private int x=0;
	private int y=0;
	private int width=0;
	private int height=0;
	
	
	public CropOp(int x,int y,int width,int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public final RenderingHints getRenderingHints() {
		return null;
	}
	
	/*
	 * this method will return the maximum possible bounds the destination image
	 * needs to have.
	 */
	
	public final java.awt.geom.Rectangle2D getBounds2D(BufferedImage src) {
		return new Rectangle2D.Double(x,y,width,height);
	}

	public final java.awt.geom.Point2D getPoint2D(java.awt.geom.Point2D srcPt,
		java.awt.geom.Point2D dstPt) {
		return null;
	}


	public final BufferedImage filter(BufferedImage src, BufferedImage dst) {
		// The clamp works on copies, so the fields keep the requested rectangle for later calls.
		int x  = Math.max(0,this.x);
		int y  = Math.max(0,this.y);
		int width  = Math.min(this.width,src.getWidth());
		int height = Math.min(this.height,src.getHeight());
		// For example, a 100-wide source with x=80 and width=50 first gives width min(50,100)=50.
		// Then 80+50 exceeds 100, so width becomes 20.
		if (x+width>src.getWidth()) width = src.getWidth()-x;
		if (y+height>src.getHeight()) height = src.getHeight()-y;
		
	    // getSubimage shares the source's raster, so the result is a view that shows later writes
	    // to src.
	    dst =src.getSubimage(x,y,width,height);

		return dst;
	}
	public final BufferedImage createCompatibleDestImage(BufferedImage src,ColorModel dstCM) {
		// Sized from the requested width and height and the source's type; filter does not call
		// it.
		return new BufferedImage(width,height,src.getType());
	}
}
