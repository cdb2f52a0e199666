/*
 * Leaf record that reads a fixed block of eight little-endian ints, takes the seventh as the
 * duration and reports it to the TransitionAnimator.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

public class DurationRecord extends ShapeLeaf {
	protected int duration;
	protected AnimEffect effect;
	TransitionAnimator transition;

	public DurationRecord(AnimEffect effect, TransitionAnimator transition) {
		this.effect = effect;
		this.transition = transition;
	}

	public final int readBody(ChainedInputStream source) {
		int length = getLength();
		DataReader.readIntLe(source);
		DataReader.readIntLe(source);
		DataReader.readIntLe(source);
		DataReader.readIntLe(source);
		DataReader.readIntLe(source);
		DataReader.readIntLe(source);
		// The six ints before this one and the one after are read only to move past them, so 32
		// bytes are consumed whatever getLength says.
		duration = DataReader.readIntLe(source);
		transition.setDuration(duration);
		DataReader.readIntLe(source);
		return length + 8;
	}

	public final void dump() {
		System.out.println((new StringBuilder("Duration= ")).append(duration)
				.toString());
	}
}
