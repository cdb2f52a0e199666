/*
 * Returns a timeline that has a frame count from FrameMath.scaledFloor but no tracks, so every
 * frame it describes is empty.
 */
package com.melrolin.animation;

import java.awt.geom.Dimension2D;

public class ConstantSequence extends SequenceAnimation
{
	public final Timeline apply(int sampleCount, int desiredCount, FrameState currentFrame, Dimension2D currentPageSize) {
		int count = FrameMath.scaledFloor(sampleCount, desiredCount);
		Timeline sequence = Timeline.withFrameCount(count);
		return sequence;
	}
}
