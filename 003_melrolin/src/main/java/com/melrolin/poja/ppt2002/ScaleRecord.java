/*
 * Leaf record that reads a mode word and three coordinate pairs from a 32-byte block. computeScale
 * turns their differences into percentage scales. X and Y factors, start and end scale, and scale
 * mode are then always pushed to the TransitionAnimator.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

public class ScaleRecord extends ShapeLeaf {

	AnimEffect effect;
	int startScale;
	int endScale;
	int x1;
	int y1;
	int scaleXFactor;
	int scaleYFactor;
	TransitionAnimator transition;

	public ScaleRecord(AnimEffect effect, TransitionAnimator transition) {
		this.effect = effect;
		this.transition = transition;
	}

	public final int readBody(ChainedInputStream source) {
		int length = getLength();
		int check = DataReader.readUnsignedShortLe(source);
		
		int x2;
		int y2;
		int x3;
		int y3;
		// Each coordinate is the second of two unsigned shorts, and the first of each pair is
		// skipped.
		DataReader.readUnsignedShortLe(source);
		DataReader.readUnsignedShortLe(source);
		x2 = DataReader.readUnsignedShortLe(source);
		DataReader.readUnsignedShortLe(source);
		y2 = DataReader.readUnsignedShortLe(source);
		DataReader.readUnsignedShortLe(source);
		x3 = DataReader.readUnsignedShortLe(source);
		DataReader.readUnsignedShortLe(source);
		y3 = DataReader.readUnsignedShortLe(source);
		DataReader.readUnsignedShortLe(source);
		x1 = DataReader.readUnsignedShortLe(source);
		DataReader.readUnsignedShortLe(source);
		y1 = DataReader.readUnsignedShortLe(source);
		scaleXFactor = 100;
		scaleYFactor = 100;
		DataReader.readIntLe(source);
		// Mode 1 takes the start scale from x1 to x2 and the end scale from y1 to y2, and mode 4
		// reverses both directions. Mode 6 also takes the factors from x2 to x3 and y2 to y3. Any
		// other mode keeps the factors at 100 and leaves start and end scale as they were.
		if (check == 1) {
			startScale = computeScale(x1, x2);
			endScale = computeScale(y1, y2);
		} else if (check == 4) {
			startScale = computeScale(x2, x1);
			endScale = computeScale(y2, y1);
		} else if (check == 6) {
			scaleXFactor = computeScale(x2, x3);
			scaleYFactor = computeScale(y2, y3);
			startScale = computeScale(x2, x1);
			endScale = computeScale(y2, y1);
		}
		transition.setScaleX(scaleXFactor);
		transition.setScaleY(scaleYFactor);
		transition.setStartScale(startScale);
		transition.setEndScale(endScale);
		transition.setScaleMode(true);
		return length + 8;
	}

	public final void dump() {
		System.out.println(scaleXFactor);
		System.out.println(scaleYFactor);
		System.out.println((new StringBuilder("m_xScale= ")).append(startScale)
				.toString());
		System.out.println((new StringBuilder("m_yScale= ")).append(endScale)
				.toString());
	}

	// Percentage scale from the difference of two encoded values
	public final int computeScale(int fromint, int toint) {
		// Shifts bind looser than plus and minus, so a difference of 130 gives exp 1, lofour 2 and
		// (100 + 1) << 1 = 202. A difference of 60 gives 100 + 32 = 132, and -10 gives (100 - 5)
		// >> 0 = 95.
		int temp = toint - fromint;
		int exp = Math.abs(temp) >> 7;
		int lofour = Math.abs(temp) % 128;
		int result = 100;
		if (temp > 0)
			result = 100 + (lofour < 56 ? lofour >> 1 : lofour - 28) << exp;
		else if (temp < 0)
			result = 100 - (lofour >> 1) >> exp;

		return result;

	}
}
