/*
 * Leaf record that reads a text made of two-byte units followed by a three-byte tail holding a
 * code. It pushes the text to the CaptionSink and to any TransitionAnimator or
 * AnimationEffectHandler it was built with. getAngle maps the code to a fixed angle, which becomes
 * a hint when the text is a single character. The codes 0x3F80 and 0xBF80 replace the sink's text
 * with "right" or "left".
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;

public class RotationTextRecord extends ShapeLeaf {

	private StringBuffer text;
	int charCode;
	CaptionSink listener;
	int code;
	int type;
	TransitionAnimator callback;
	AnimationEffectHandler handler;

	public RotationTextRecord(CaptionSink listener, int type) {
		text = new StringBuffer();
		this.listener = listener;
		this.type = type;
	}

	public RotationTextRecord(CaptionSink listener,
			TransitionAnimator callback) {
		text = new StringBuffer();
		this.listener = listener;
		this.callback = callback;

	}

	/** The 001 form: the text also becomes the target value of the 001 effect handler. */
	public RotationTextRecord(CaptionSink listener, AnimationEffectHandler handler) {
		text = new StringBuffer();
		this.listener = listener;
		this.handler = handler;
	}

	public RotationTextRecord(CaptionSink listener) {
		text = new StringBuffer();
		this.listener = listener;
	}

	public final int readBody(ChainedInputStream source) {
		byte target;
		target = 0;

		int length = getLength();
		// Any exception while reading the pairs is swallowed, so the tail read below still runs
		// from wherever the stream stopped.
		try {
			if (length > 3) {

				for (int i = 0; i < length - 3; i = i + 2) {
					// Only the first byte of the last pair survives in target, and it must equal 2
					// for the hint below.
					target = DataReader.readByteValue(source);
					charCode = (int) DataReader.readByteValue(source);
					text.append((char) charCode);
				}

				if (text.length() != 0)
					listener.setText(getText());
				if (callback != null)
					callback.setValue(getText());
				if (handler != null)
					handler.setRotation(getText());

			}

		} catch (Exception exception) {

		}
		DataReader.readByteValue(source);
		code = DataReader.readUnsignedShortLe(source);
		double angle = getAngle();

		// Example: one pair whose first byte is 2 plus code 17076 gives angle 90, so the sink
		// receives the hint "90.0"; code 16128 gives NaN and no hint.
		if (target == 2 && !Double.isNaN(angle) && text.length() <= 1) {
			listener.setHint(angle + "");
		}

		if (code == 0x3F80 & true)
			listener.setText("right");
		if (code == 0xBF80 & true)
			listener.setText("left");

		return length + 8;
	}

	public final String getText() {
		return text.toString();
	}

	public final double getAngle() {

		double angle;
		switch (code)

		{
		default:
			angle = 0;
			break;
		case 49844:
			angle = -90;
			break;
		case 49716:
			angle = -45;
			break;
		case 16948:
			angle = 45;
			break;
		case 17076:
			angle = 90;
			break;
		case 17332:
			angle = 360;
			break;
		case 17460:
			angle = 720;
			break;
		case 0:
			angle = 0;
			break;
		case 16128:
			angle = Double.NaN;
			break;
		}
		return angle;
	}

	public final void dump() {
		System.out.println((new StringBuilder("Rotation angle: "))
				.append(getAngle()).toString());
		if (text.length() > 1)
			System.out.println((new StringBuilder("Property Text: "))
					.append(text.toString()).toString());
	}

	public final void clearText() {
		text = null;
	}

}
