/*
 * Plays a source effect repeatedly within one time slot. The source is rendered at the step
 * divided by the period and tiled period times. Any leftover frames repeat the loop's last frame.
 */
package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/**
 * Class {@code LoopedAnimation} repeatedly plays one animation within the
 * time slot of another.
 */
public class LoopedAnimation implements Effect
{
	private Effect	source = null;
	private int		period = 1;

	public LoopedAnimation( Effect source, int period ) {
		if( source == null ) throw new NullPointerException();
		this.source = source;
		this.period = period;
	}

	@Override
	public final Keyframes render(int timeSteps, int timeStep, Animation style, Dimension2D outputSize) {
		// Integer division, e.g. step 10 over period 3 gives 3.
		int whichTimeTsep = (int) Math.floor((double) timeStep / this.period);
		int nominalTimeStep = FrameMath.scaledFloor(timeSteps, timeStep) - this.period*FrameMath.scaledFloor(timeSteps, whichTimeTsep);
		Keyframes loop = this.source.render(timeSteps, whichTimeTsep, style, outputSize).repeat(this.period);
		if (nominalTimeStep > 0) {
			// Merging with a delay equal to the loop's length places these copies of the last
			// frame right after it.
			Keyframes extra = loop.resample(loop.getFrameCount()-1, nominalTimeStep);
			loop.mergeWith( extra, loop.getFrameCount(), false );
		}
		return loop;
	}
}
