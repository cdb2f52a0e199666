/*
 * Animation container whose text (61762) and time-segment (61763) children report back to it. Each
 * text read is stored in the TransitionAnimator's value map and each hint in its extra-data map,
 * both under the key last passed to setKey. The childType of the most recent createChild call
 * decides whether non-null text also sets the reverse flag.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;

import java.util.Enumeration;
import java.util.Hashtable;

public class MathExpressionRecord extends AnimationContainer2 implements CaptionSink {

	private Hashtable values;
	private String key;

	TimeSegmentAtom timeSegment;
	RotationTextRecord textRecord;
	TransitionAnimator transition;

	int type;

	public MathExpressionRecord(TransitionAnimator transition) {
		values = new Hashtable();
		this.transition = transition;
	}

	public final RecordNode createChild(int typecheck, int childType) {
		// This is set before the switch, so even an unrecognised record type updates it.
		type = childType;
		switch (typecheck) {

		case 61762:
			textRecord = new RotationTextRecord(this, childType);
			return textRecord;

		case 61763:
			timeSegment = new TimeSegmentAtom(this);
			return timeSegment;
		}

		return null;

	}

	public final void dump() {
		Enumeration e1 = values.elements();
		Enumeration e2 = values.keys();
		Object time;
		Object exp;
		while (e1.hasMoreElements() && e2.hasMoreElements()) {
			time = e1.nextElement();
			exp = e2.nextElement();
			System.out.println((new StringBuilder("Time: ")).append(exp)
					.append("      ").append("Math Expression: ").append(time)
					.toString());
		}
	}

	public final void setText(String text) {
		transition.getValueMap().put(key, text);
		if (type == 1 && text != null)
			transition.setReverseFlag(true);
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final void setHint(String s) {
		transition.getExtraData().put(key, s);
	}
}
