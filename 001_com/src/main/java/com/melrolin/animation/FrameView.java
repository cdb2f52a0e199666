/*
 * Presents one frame of a Timeline through the FrameState interface. Each getter reads the
 * matching Timeline accessor at a fixed index when it is called, so later changes to the timeline
 * show through the view.
 */
package com.melrolin.animation;

import com.melrolin.slides.FillPaintElement;
import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 *   FrameState view of a single frame of a Timeline, read at a fixed index.
 */
class FrameView extends FrameBase {
	private int index = 0;
	final Timeline sequence;
	FrameView(Timeline sequence, int index) {
		super(sequence);
		this.sequence = sequence;
		// The index is not range-checked; past the end of a track, or for an absent track, the
		// getter returns null.
		this.index = index;
	}
	
    public final Point2D   getLocation()    { return sequence.locationAt(index); }
    public final Dimension2D   getSize()    { return sequence.sizeAt(index); }
    public final Double getRotation()       { return sequence.rotationAt(index); }
    /**
     * Opacity is not a timeline track, so every view reports 1.0.
     */
    public final Double   getOpacity()      { return new Double(1.0D); }

	public final Float getFillAlpha() { return sequence.fillAlphaAt(index); }
	public final Float getLineAlpha() { return sequence.lineAlphaAt(index); }
	public final Color getFillColour()       { return sequence.fillColourAt(index); }
	public final FillPaintElement getFillPaint() { return sequence.fillPaintAt(index); }
	public final Color getPenColour()       { return sequence.penColourAt(index); }
	
	// clip region
	public final Rectangle2D   getBounds()       { return sequence.clipBoundsAt(index); }
	
	/**
	 * The wipe comes from the WIPE track, which only the wipe-range Timeline constructor fills.
	 */
	public final SegmentKey getWipe() { return sequence.wipeAt(index); }
}
