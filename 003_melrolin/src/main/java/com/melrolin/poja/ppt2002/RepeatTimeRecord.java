/*
 * Leaf record that reads four unsigned shorts and turns the first (a type) and the fourth (a
 * value) into one of three repeat settings on the AnimEffect: repeat until the next slide, a
 * minimum repeat count, or rewind.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

public class RepeatTimeRecord extends ShapeLeaf {

	public final int baseValue = 0x3F80;
	private int repeatTime;
	protected AnimEffect effect;
	boolean reversed;

	public RepeatTimeRecord(AnimEffect effect) {
		this.effect = effect;
	}

	public final int readBody(ChainedInputStream source) {
		int type = DataReader.readUnsignedShortLe(source);
		DataReader.readUnsignedShortLe(source);
		DataReader.readUnsignedShortLe(source);
		int value = DataReader.readUnsignedShortLe(source);

		// 0x7F7F is checked first and wins for any type, while other values with types other than
		// 0 and 5 leave the effect unchanged.
		if (value == 0x7F7F)
			effect.setRepeatUntilNextSlide(true);
		else if (type == 0) {
			repeatTime = decodeDelta(value, baseValue);
			effect.setRepeatAtLeast(repeatTime);
			
		} else if (value == baseValue && type == 5) {
			reversed = true;
			effect.setRewind(true);
		}
		return getLength() + 8;
	}

	public final void dump() {
		System.out.println((new StringBuilder("m_repeatTime: ")).append(
				repeatTime).toString());
	}

	
	 //Decodes a 16-bit value using biased exponent representation 
	public final int decodeDelta(int value, int referenceValue) {
		if (value == 0)
			return 0;
		// Example: value 0x4040 gives temp 192, lofour 64, exp 1 and power 2, so the result is 2 +
		// 2 * 64 / 128 = 3.
		int temp = Math.abs(value - referenceValue);
		int lofour = temp % 128;
		int exp = temp >> 7;
		int base = 1;
		int power = 1 << exp;
		int result = power + (base * power * lofour) / 128;
		return result;
	}
}
