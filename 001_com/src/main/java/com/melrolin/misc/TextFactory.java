package com.melrolin.misc;

import com.melrolin.text.CharacterNavigator;
import com.melrolin.text.TextNavigator;
import com.melrolin.text.TextSpan;
import com.melrolin.text.WordNavigator;
import com.melrolin.util.Invocable;

/** Creates a navigator of the given kind over a text span. */
class TextFactory implements Invocable {
	final SlideWriter owner;
	/**
	 * Selects which navigator invoke builds.
	 */
	final int kind;  //1 = words ; 2 = characters ; otherwise segments
	
	TextFactory (SlideWriter owner, int kind) {
		this.owner = owner;
		this.kind = kind;
	}

	/**
	 * aa[0] must be a TextSpan; the result is a new navigator on every call.
	 */
	public final Object invoke (Object[] aa) {
		TextSpan span = (TextSpan) aa[0];
		TextNavigator tn;
		switch (kind) {
			case 1:  tn = new WordNavigator(span);  break;
			case 2:  tn = new CharacterNavigator(span);  break;
			default:  tn = TextNavigator.ofSegment(span);
		}
		return tn;
	}
}
