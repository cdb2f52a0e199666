package com.melrolin.misc;

import com.melrolin.text.WordSpanIterator;
import com.melrolin.text.TextSpanIterator;
import com.melrolin.text.TextRange;
import com.melrolin.text.WordTextRunFactory;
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
		TextRange span = (TextRange) aa[0];
		TextSpanIterator tn;
		switch (kind) {
			case 1:  tn = new WordTextRunFactory(span);  break;
			case 2:  tn = new WordSpanIterator(span);  break;
			default:  tn = TextSpanIterator.of(span);
		}
		return tn;
	}
}
