package com.melrolin.poja.shape;

import java.util.Iterator;

/**
 * Iterates over the indices 0 up to the number of sub-shapes less one, reading that number on each
 * call.
 */
class ShapeIndexIterator
    implements Iterator
{
    int index;
    final MultiShape shape;

    /**
     ** Constructor.
     **/
    ShapeIndexIterator (final MultiShape shape)
    {
        this.shape = shape;
        this.index = 0;
    }

    /**
     ** Returns true if the iteration has more indices.
     **/
    public final boolean hasNext ()
    { return (shape.shapes != null && index < shape.shapes.length); }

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
