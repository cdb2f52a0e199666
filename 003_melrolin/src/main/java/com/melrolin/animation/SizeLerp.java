/*
 * Size curve that interpolates width and height linearly from a start size to an end size, and its
 * relative flag decides whether SizeCurve.render adds centring location keyframes.
 */
package com.melrolin.animation;

import java.awt.geom.Dimension2D;

import com.melrolin.util.geom.MutableDimension;

/**
 * A curve that lerps between one size and another.
 */
final class SizeLerp extends SizeCurve {

	final double fromWidth, toWidth, fromHeight, toHeight;
	final boolean relative;
	/**
	 * The arguments come as from and to width, then from and to height, not as width and height
	 * pairs.
	 */
	SizeLerp (double fromWidth, double toWidth, double fromHeight, double toHeight, boolean relative) {
		this.fromWidth = fromWidth;
		this.toWidth = toWidth;
		this.fromHeight = fromHeight;
		this.toHeight = toHeight;
		this.relative = relative;
	}
	
	@Override
	public final Dimension2D sizeAt (int currentFrame, int totFrames) {
		// From 1x1 to 2x3 over 5 frames, frame 2 has progress 0.5 and gives 1.5 x 2.0, and a
		// single frame yields the end size.
		double progress = FrameMath.progress(currentFrame,totFrames);
		double fromW = fromWidth;
		double fromH = fromHeight;
		double toW = toWidth;
		double toH = toHeight;
		
		double width = fromW + ((toW - fromW) * progress);
		double height = fromH + ((toH - fromH) * progress);
		
		return new MutableDimension(width, height);
	}
	
	@Override
	public final boolean isRelative () { return this.relative; }
}
