/*
 * Object factory that wraps the TextRange in args[0] in a span iterator chosen by kind: 1 gives a
 * word text run factory, 2 a word span iterator, and any other value the iterator from
 * TextSpanIterator.of.
 */
package com.melrolin.misc;

import com.melrolin.text.TextRange;
import com.melrolin.text.TextSpanIterator;
import com.melrolin.text.WordSpanIterator;
import com.melrolin.text.WordTextRunFactory;
import com.melrolin.util.ObjectFactory;

class StreamFactory implements ObjectFactory {
    final int kind;
    final SlideWriter owner;

    StreamFactory(SlideWriter owner, int kind)
    {
	this.owner = owner;
	this.kind = kind;
    }

    @Override
    public final Object create(Object[] args)
    {
	final TextSpanIterator it;
	// args[0] must be a TextRange, or the cast throws ClassCastException.
	TextRange range = (TextRange)args[0];
	switch (kind) {
	case 1:
	    it = new WordTextRunFactory(range);
	    break;
	case 2:
	    it = new WordSpanIterator(range);
	    break;
	default:
	    it = TextSpanIterator.of(range);
	    break;
	}
	return it;
    }
}
