package com.melrolin.animation;

/**
 * Class to provide frame number encoding/decoding. Also should contain tools for
 * converting between milliseconds and frame invocations for an effect.
 *
 */
public class FrameMath
{
	private FrameMath () { }
	
	/**
	 * Clears the bits of {@code off} in oldNibble and sets newNibble shifted
	 * left by {@code on}.
	 * @param off
	 * @param on
	 * @param oldNibble
	 * @param newNibble
	 * @return a new nibble
	 */
	private static int compose(int off, int on, int oldNibble,
			int newNibble) {
		// Off clears bits in the old value and on gives the shift for the new bits; the new value
		// is not masked, so bits above 4 spill over.
		return (oldNibble & ~off) | (newNibble << on);
	}
	
	private static int extract(int off, int on, int nibble) {
		// The right shift is signed, so a top nibble that sets bit 31 would come back negative.
		return (nibble & off) >> on;
	}
	
	public static final int withTopNibble(int oldNibble, int newTopNibble) {
		return compose(0xf000, 12, oldNibble, newTopNibble);
	}
	
	public static final int withBottomNibble(int oldNibble,
			int newBottomNibble) {
		return compose(0x000f, 0, oldNibble, newBottomNibble);
	}
	
	public static final int encodeSecondNibble(int nibble) {
		return compose(0x00f0, 4, 0, nibble);
	}

	public static final int encodeTopNibble(int nibble) {
		return compose(0xf000, 12, 0, nibble);
	}

	public static final int encodeBottomNibble(int nibble) {
		return compose(0x000f, 0, 0, nibble);
	}
	
	public static final int encodeThirdNibble(int nibble) {
		return compose(0x0f00, 8, 0, nibble);
	}
	
	public static final int decodeSecondNibble(int nibble) {
		return extract(0x00f0, 4, nibble);
	}

	public static final int decodeTopNibble(int nibble) {
		return extract(0xf000, 12, nibble);
	}

	public static final int decodeBottomNibble(int nibble) {
		return extract(0x000f, 0, nibble);
	}
	
	public static final int decodeThirdNibble(int nibble) {
		return extract(0x0f00, 8, nibble);
	}
	
//	-- scaling between frame counts and milliseconds
	public static final int scaledFloor (int intervalSeconds, int frame) {
		return (int) Math.floor(scale(intervalSeconds, frame));
	}
	
	public static final int scaledCeil (int intervalSeconds, int frame) {
		return (int) Math.ceil(scale(intervalSeconds, frame));
	}
	
	private static double scale (int frameCount, int frame) {
		// For example a factor of 500 and 60 frames gives 30.0.
		return frame * frameCount / 1000.0;
	}
		
	// ceiling of ms * 1000 / intervalSeconds
	public static final int ceilOfRatio (int intervalSeconds, int ms) {
    	// The inverse of scale; for example 500 and 30 give 60; a zero interval divides by zero.
    	return (int) Math.ceil(ms * 1000.0 / intervalSeconds);
    }
	
	public static final double progress (int currentFrame, int totFrames) {
		// Frame counts of 1 or less give full progress, 1.
		return totFrames > 1 ? currentFrame / (double)(totFrames -  1) : 1.0f;
	}
}
