package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/**
 * The 4.0 animation: builds the Timeline of a number of frames from the state the shape is in
 * (003 twin: Effect). The 4.0 classes named it Animation, a name the 5.0 shape style holds here.
 */
public interface FrameAnimation {
	/**
	 * @param currentFrame the frame rate, also the scale of the FrameMath conversions
	 * @param requestedFrameCount the length asked for
	 * @param initialState the state the animation starts from
	 * @param scaleFactor the page size
	 */
	Timeline apply(int currentFrame, int requestedFrameCount, FrameState initialState, Dimension2D scaleFactor);
}
