/*
 * Turns a frame number into a Timeline over a SegmentKey that pairs the fixed size and closed flag
 * with an index and a delay, both derived from the frame through FrameMath using the two offsets.
 */
package com.melrolin.animation;

import java.awt.geom.Dimension2D;

public class CountSampler implements FrameAnimation
{
    private int size;
    private boolean closed;
    private int cycleOffset;
    private int stepOffset;

    public CountSampler( int size, boolean closed, 
            int cycleOffset, int stepOffset )
    {
        this.size = size;
        this.closed = closed;
        this.cycleOffset = cycleOffset;
        this.stepOffset = stepOffset;
    }

	public final Timeline apply( int frame, int frameCount, FrameState completeState, Dimension2D canvasSize )
    {
        int index = FrameMath.scaledCeil( frame, cycleOffset );
        int delay;
        // A zero stepOffset skips FrameMath and leaves the delay at 0.
        if ( stepOffset != 0 )
        {
            int runs = FrameMath.scaledFloor( frame, stepOffset );
            delay = runs;
        }
        else
        {
            delay = 0;
        }

        SegmentKey range = new SegmentKey( size, index, delay, closed );
        return new Timeline( range, closed );
    }
}
