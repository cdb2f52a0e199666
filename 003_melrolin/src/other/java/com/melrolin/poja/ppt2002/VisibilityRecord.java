/*
 * Leaf record that reads a 32-byte block and marks the AnimEffect hidden when the unsigned short
 * at byte offset 12 equals 1.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

public class VisibilityRecord extends ShapeLeaf {

	AnimEffect effect;
	int visible;

	public VisibilityRecord(AnimEffect effect) {
		this.effect = effect;
	}

	public final int readBody(ChainedInputStream source) {
		int length = RotationRecord.getLength();
		DataReader.readIntLe(source);
		DataReader.readIntLe(source);
		DataReader.readIntLe(source);

		visible = DataReader.readUnsignedShortLe(source);

		// Any other value leaves the effect's hidden state as it was rather than setting it to
		// false.
		if (visible == 1)
			effect.setHidden(true);
		DataReader.readUnsignedShortLe(source);
		DataReader.readIntLe(source);
		DataReader.readIntLe(source);
		DataReader.readIntLe(source);
		DataReader.readIntLe(source);
		return length + 8;
	}
}
