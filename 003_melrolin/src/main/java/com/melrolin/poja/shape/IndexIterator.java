/*
 * Yields the Integer positions 0, 1, 2 and onward up to parts.length - 1 of a CompositeShape. It
 * rereads the parts field on each hasNext call, and a null parts yields nothing.
 */
package com.melrolin.poja.shape;

import java.util.Iterator;

class IndexIterator implements Iterator {
    final CompositeShape s;

    int pos;


    IndexIterator(CompositeShape s) { 
        this.s = s;
        pos = 0;
    }

    @Override
    public final boolean hasNext() {
        return s.parts != null && pos < s.parts.length;
    }
    @Override
    public final Object next() {
        if (hasNext()) {
            return new Integer(pos++);
        }
        return null;
    }

    @Override
    public final void remove() {
    }
}
