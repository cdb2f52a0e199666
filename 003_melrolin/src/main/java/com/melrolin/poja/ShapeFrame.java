/*
 * Holds a Shape together with x, y, width and angle values, each set through its own setter;
 * getShape returns the stored shape.
 */
package com.melrolin.poja;

import java.awt.Shape;

public class ShapeFrame {
    private double x;
    private double y;
    private double width;
    
    private Shape shape;
    private double angle;
    
    public final double getX() {
        return y;
    }
    
    public final double getY() {
        return width;
    }
    
    public final Shape getShape() {
        return shape;
    }
    
    public final void setX(double x) {
        this.x = x;
    }

    public final void setY(double y) {
        this.y = y;
    }

    public final void setWidth(double width) {
        this.width = width;
    }

    public final void setAngle(double angle) {
        this.angle = angle;
    }

    public final void setShape(Shape shape) {
        this.shape = shape;
    }
}
