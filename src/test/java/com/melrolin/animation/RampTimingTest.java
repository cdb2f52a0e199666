package com.melrolin.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The 4.0 motion timings place a sample at a distance along a path: every timing starts at 0
 * and covers the whole distance on the last sample, the ramps accelerating or slowing down.
 */
class RampTimingTest {

	@Test
	void timingsCoverTheWholeDistanceOnTheLastSample() {
		MotionCurve[] timings = { new LinearRampEffect(), new RampUpEffect(), new RampDownEffect() };
		for (MotionCurve timing : timings) {
			assertEquals(0.0, timing.valueAt(120.0, 0, 5), 1e-9, timing.getClass().getSimpleName());
			assertEquals(120.0, timing.valueAt(120.0, 4, 5), 1e-9, timing.getClass().getSimpleName());
		}
	}

	@Test
	void rampUpStartsSlowAndRampDownStartsFast() {
		// halfway through five samples: the linear timing is at half the distance
		assertEquals(60.0, new LinearRampEffect().valueAt(120.0, 2, 5), 1e-9);
		// accelerating from rest covers a quarter by half time, decelerating three quarters
		assertEquals(30.0, new RampUpEffect().valueAt(120.0, 2, 5), 1e-9);
		assertEquals(90.0, new RampDownEffect().valueAt(120.0, 2, 5), 1e-9);
	}
}
