package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Area;

/**
 ** An extension of ShapeElement that creates its internal shape
 ** as an <code>Area</code>.
 **/
public abstract class AreaShape
    extends ShapeElement
{

    /**
     ** Creates the shape and stores it as an area.
     **/
    @Override
    final void initShapes ()
    {
        // A shape that is already an Area is kept as it is; any other shape is converted into one.
        Shape shape = createShape();
        if (shape instanceof Area)
            this.shape = shape;
        else
            this.shape = new Area(shape);
    }

    /**
     ** Creates the shape.
     **/
    abstract Shape createShape ();

} // AreaShape
