/*
 * Interpolates linearly from start at frame 0 to end at the last frame; with 0 to 10 over 5
 * frames, frame 2 gives 10*2/4 = 5.
 */
package com.melrolin.animation;

class LinearValueRange extends Curve
{
    final float start, end;

    LinearValueRange( float start, float end )
        { this.start = start; this.end = end; }

	@Override
	public final float valueAt(int frame, int frameCount, FrameState completeState)
    {
        int sc = frameCount;
        // One frame yields end and avoids a zero divisor below.
        if (sc == 1) return end;
        float rng = end-start;

        return (float) (start+rng*(frame/(double)(sc-1))); 
    }
}
