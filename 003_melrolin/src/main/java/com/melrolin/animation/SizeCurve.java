package com.melrolin.animation;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A curve that changes size over a given interval. The actual size must be
 * subclass-specified; relative curves also move the location so that the
 * size changes around the center.
 */
public abstract class SizeCurve implements Effect {
	
	public abstract Dimension2D sizeAt (int currentFrame, int totFrames);
	public abstract boolean isRelative ();
	
	@Override
	public Keyframes render(int currentFrame, int totFrames, Animation anim, Dimension2D screenSize) {
		totFrames = FrameMath.scaledFloor(currentFrame, totFrames);
		List sizes = new ArrayList(totFrames);
		// Locations are only produced for relative curves.
		List locations = this.isRelative() ? new ArrayList(totFrames) :  null;
		for (int i = 0; i < totFrames; ++i) {
			Dimension2D dim = this.sizeAt(i, totFrames);
			
			sizes.add(dim);
			
			if (this.isRelative()) {
				// Shifts the location by half the growth so the size changes around the centre; a
				// 100-wide shape at scale 1.5 gets x = -25.
				double x = - (anim.getSize().getWidth() * dim.getWidth() - anim.getSize().getWidth()) / 2.0;
				double y = - (anim.getSize().getHeight() * dim.getHeight() - anim.getSize().getHeight()) / 2.0;
				locations.add(new Point2D.Double(x, y));
			}
		}
		Keyframes kf = Keyframes.ofSizes(sizes);
		if (this.isRelative())
			kf.putValues(Keyframes.LOCATION, locations);
		return kf;
	}
	
	/**
	 * Static constructor.
	 * 
	 * @param start the Dimension at {@code currentFrame = 0}
	 * @param end the Dimension at {@code currentFrame = totFrames - 1}
	 * @param relative whether the location follows the size change
	 * 
	 * @return a Curve
	 */
	public static final SizeCurve between (Dimension2D start, Dimension2D end, boolean relative) {
		// Only the width and height of each dimension are read.
		return SizeCurve.sizeBetween(start.getWidth(), start.getHeight(), end.getWidth(), end.getHeight(), relative);
	}
	
	public static final SizeCurve sizeBetween (double fromWidth, double fromHeight, double toWidth, double toHeight, boolean relative) {
		return new SizeLerp(fromWidth,toWidth,fromHeight,toHeight, relative);
	}
}
