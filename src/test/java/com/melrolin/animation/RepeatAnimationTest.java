package com.melrolin.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrolin.util.geom.MutableDimension;
import org.junit.jupiter.api.Test;

/**
 * A repeated 4.0 animation: the requested frames are shared out among the copies, and the frames the
 * division leaves over repeat the last frame (frame counts scale by the frame rate, FrameMath).
 */
class RepeatAnimationTest {

	@Test
	void copiesShareTheFramesAndTheRemainderHoldsTheLastFrame() {
		FrameAnimation fadeIn = Curve.ascending();
		Timeline t = new RepeatAnimation(fadeIn, 3).apply(1000, 10, AnimationState.createDefault(),
				new MutableDimension(720, 540));
		float[] expected = { 0f, .5f, 1f, 0f, .5f, 1f, 0f, .5f, 1f, 1f };
		assertEquals(expected.length, t.getFrameCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], t.fillAlphaAt(i).floatValue(), 1e-6f, "fill alpha " + i);
			assertEquals(expected[i], t.lineAlphaAt(i).floatValue(), 1e-6f, "line alpha " + i);
		}
	}

	@Test
	void atHalfTheFrameRateTheAnimationHasHalfTheFrames() {
		Timeline t = Curve.ascending().apply(500, 10, AnimationState.createDefault(), new MutableDimension(720, 540));
		assertEquals(5, t.getFrameCount());
		assertEquals(0.25f, t.fillAlphaAt(1).floatValue(), 1e-6f);
	}
}
