/*
 * Leaf record that reads a path string as two-byte units, keeps the second byte of each unit as a
 * character, and stores the result on the AnimEffect.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

public class PathRecord extends ShapeLeaf {

	private StringBuffer path;
	int charCode;
	protected AnimEffect effect;

	public PathRecord(AnimEffect effect) {
		path = new StringBuffer();
		this.effect = effect;
	}

	public final int readBody(ChainedInputStream source) {
		int length = getLength();
		// The last three bytes are not part of the string: length 9 gives three pairs (i = 0, 2,
		// 4) followed by three trailing reads.
		for (int i = 0; i < length - 3; i = i + 2) {
			DataReader.readByteValue(source);
			charCode = (int) DataReader.readByteValue(source);
			path.append((char) charCode);
		}
		effect.setPath(path.toString());
		DataReader.readByteValue(source);
		DataReader.readByteValue(source);
		DataReader.readByteValue(source);

		return length + 8;
	}

	public final String getPath() {
		return path.toString();
	}

	public final void dump() {
		System.out.println((new StringBuilder("Path: ")).append(getPath())
				.toString());
	}
}
