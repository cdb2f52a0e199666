package com.melrolin.poja.shape;

import java.util.Iterator;

/**
 * Iterates over the indices 0 up to the number of sub-parts less one, reading that number on each
 * call.
 */
class ShapeIndexIterator
    implements Iterator
{
    int index;
    final CompositeShape shape;

    /**
     ** Constructor.
     **/
    ShapeIndexIterator (final CompositeShape shape)
    {
        this.shape = shape;
        this.index = 0;
    }

    /**
     ** Returns true if the iteration has more indices.
     **/
    public final boolean hasNext ()
    { return (shape.parts != null && index < shape.parts.length); }

    /**
     ** Returns the next index in the iteration.
     **/
    public final Object next ()
    { return (hasNext())? new Integer(index++): null; }

    /**
     ** Removal from this iterator is not supported.
     **/
    public final void remove ()
    {}

} // ShapeIndexIterator
