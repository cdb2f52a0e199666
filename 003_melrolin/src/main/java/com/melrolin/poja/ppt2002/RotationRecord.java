/*
 * Leaf record that reads a 20-byte block and converts two of its unsigned shorts into a rotation
 * in degrees through computeRotation. The result is stored on the TransitionAnimator as a string.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

public class RotationRecord extends ShapeLeaf {

	AnimEffect effect;
	TransitionAnimator transition;

	public RotationRecord(AnimEffect effect, TransitionAnimator transition) {
		this.effect = effect;
		this.transition = transition;
	}

	public final int readBody(ChainedInputStream source) {
		int length = getLength();
		DataReader.readIntLe(source);
		int val2 = DataReader.readUnsignedShortLe(source);
		int val9 = DataReader.readUnsignedShortLe(source);
		DataReader.readIntLe(source);
		DataReader.readUnsignedShortLe(source);
		int val5 = DataReader.readUnsignedShortLe(source);
		DataReader.readIntLe(source);
		// val5, the sixth field, is the reference angle and val9, the third, is the end angle.
		transition.setRotation(Float.toString(computeRotation(val5,
				val9, val2)));

		return length + 8;
	}

	public final void dump() {
		System.out.println((new StringBuilder("Rotation: ")).append(
				transition.getRotation()).toString());
	}

	// Values of 32768 and above encode a negative rotation
	public final float computeRotation(int refAngle, int endAngle,
			int startAngle) {
		float rotation;
		boolean neg = false;
		if (endAngle >= 32768) {
			endAngle = endAngle - 32768;
			neg = true;
		}
		int refAngleAdj = refAngle;
		rotation = 360;
		// Whole multiples of 128 shift 360 by the multiple, so diff -128 gives 360 >> 1 = 180 and
		// diff 256 gives 360 << 2 = 1440.
		int diff = endAngle - refAngleAdj;
		int angle = Math.abs(diff);
		int mult = angle / 128;
		if (diff % 128 == 0) {
			if (diff < 0)
				rotation = 360 >> mult;
			else
				rotation = 360 << mult;
		} else {
			// Any other positive diff adds whole turns: diff 200 gives mult 1 and (1 + 1) * 360 +
			// 360 = 1080, while negative diffs go to adjustRotation.
			if (diff < 0)
				rotation = adjustRotation(endAngle, refAngleAdj, mult);
			else
				rotation = (mult + 1) * 360 + rotation;

		}
		if (neg)
			rotation = -rotation;
		return rotation;
	}

	/**
	 * When delta is over 76 and mult is 0, the excess is doubled instead of shifted.
	 */
	protected final float adjustRotation(int endAngle, int refAngle, int mult) {
		// Example: endAngle 100, refAngle 120 and mult 0 give delta |100 - (120 - 128)| = 108, so
		// the result is 256 + (32 << 1) = 320, because shifts bind looser than minus.
		int delta = Math.abs(endAngle - (refAngle - 128 * (mult + 1)));
		float rotation = 360;
		if (delta <= 76)
			rotation = (360 >> (1 + mult)) + (delta >> mult);
		else
			rotation = (256 >> mult) + (mult == 0 ? delta - 76 << 1 : delta - 76 >> mult - 1);

		if (rotation < 5)
			rotation++;
		return rotation;
	}
}
