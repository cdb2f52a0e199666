/*
 * Holds a rectangle's left, top, width and height as doubles together with an AWT Shape; each
 * value is set on its own through its setter, with no checks on range or sign.
 */
package com.melrolin.poja;

import java.awt.Shape;

public class Bounds
{
    private double left;
    private double top;
    private double width;
    private double height;
    private java.awt.Shape shape;

    public final double getTop() { return top; }

    public final double getWidth() { return width; }

    public final Shape getShape() { return shape; }

    public final void setLeft( final double p1 ) { left = p1; }

    public final void setTop( final double p1 ) { top = p1; }

    public final void setWidth( final double p1 ) { width = p1; }

    public final void setHeight( final double p1 ) { height = p1; }

    public final void setShape( final Shape p1 ) { shape = p1; }

}
