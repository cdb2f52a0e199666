package com.melrolin.animation;

import com.melrolin.slides.FillPaintElement;
import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 *   The state of one animation frame: location, size, rotation, opacity,
 * alphas, colours, fill paint, wipe and bounds.
 */

public interface FrameState extends Cloneable 
{
	/**
	 * Declared public so that callers can clone through the interface.
	 */
	public abstract Object clone();
	
	public abstract Point2D getLocation();
	
	public abstract Dimension2D getSize();
	
	public abstract Double getRotation(); 
	
	public abstract Double getOpacity();
	public abstract Float getFillAlpha();
	public abstract Float getLineAlpha();
	public abstract Color getFillColour();
	public abstract Color getPenColour();
	public abstract FillPaintElement getFillPaint();

    /**
     * FrameView supplies getBounds but not getClipBounds.
     */
    public abstract SegmentKey getWipe();
	
	public abstract Rectangle2D getBounds();
    /**
     * Separate from getBounds; the two may be implemented differently.
     */
    public abstract Rectangle2D getClipBounds();
}
