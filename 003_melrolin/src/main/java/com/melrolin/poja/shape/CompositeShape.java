/*
 * Represents a shape made of several Shape parts held in the parts array and addressed through a
 * lazily built index table. When isHidden() is true, the child group's segments are numbered first
 * and the parts follow, so the indexed getters subtract the child segment count before using
 * parts. Rotation and flipping replace elements of parts with transformed shapes and record the
 * change through addRotation or toggleFlipped. Bounds and areas come from the current parts.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;
import com.melrolin.util.geom.MutablePath;
import com.melrolin.util.geom.ShapeUtils;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CompositeShape extends AbstractShape {
    /**
     * Transforms in this class write their results back into this array, so every later query sees
     * the transformed parts.
     */
    Shape[] parts;
    /**
     * Filled by getIndices on first use and never cleared here, so it keeps the length parts had
     * at that moment.
     */
    private int[] indices = null;

    @Override
    public final int getCount() {
        // Example: three indexed parts plus a hidden child group with two segments gives a count
        // of 5.
        return getIndices().length + (isHidden() ? getChildGroup().getSegmentCount() : 0);
    }

    /**
     * Return the component Shape at the given index. If this group has a 
     * hidden child, the child's shapes come first.
     */
    @Override
    public final Shape getSubShape(int j) {
        if (isHidden()) {
            if (j < getChildGroup().getSegmentCount()) {
                return childGroup.getSegment(j);
            }
            else {
                // Shifts past the child segments so j counts from the first part: with two child
                // segments, j = 3 becomes part position 1.
                j -= getChildGroup().getSegmentCount();
            }
        }
        int[] indices = getIndices();
        if (indices != null && j < indices.length) {
            return parts[indices[j]];
        }
        return null;
    }
    
    /**
     * Drains indexIterator once into an int array. The default IndexIterator yields 0 up to
     * parts.length - 1, so indices[j] == j unless indexIterator is overridden.
     */
    final int[] getIndices() {
        if (indices == null) {
            Iterator i = indexIterator();
            List l = new ArrayList(6);
            while (i.hasNext()) {
                l.add(i.next());
            }
            indices = new int[l.size()];
            for (int j=0; j<indices.length; j++) {
                indices[j] = ((Integer)l.get(j)).intValue();
            }
        }
        return indices;
    }

    /**
     * Overriding this chooses and orders which parts are exposed; getIndices consumes it only
     * once.
     */
    Iterator indexIterator() {
        return new IndexIterator(this);
    }

    /**
     * Get the fill pattern for a Shape in the series.
     */
    @Override
    public final Object getFill(int i, Color fg, Color bg, FillPaint bw) {
        if (isHidden()) {
            if (i < getChildGroup().getSegmentCount()) {
                // Child segments take their fill from the child group's selectColor, and only when
                // a background colour is given.
                return (bg != null ? childGroup.selectColor(i, fg, bg) : null);
            }
            else {
                i -= getChildGroup().getSegmentCount();
            }
        }
        if (i < getCount()) {
            return resolveItem(getIndices()[i], fg, bg, bw);
        }
        return null;
    }

    @Override
    public final Color getColor(int i, Color fg) {
        if (isHidden()) {
            if (i < getChildGroup().getSegmentCount()) {
                // Child segments take the child group's alternate colour, and only when a
                // foreground colour is given.
                return (fg != null ? childGroup.getAltColorFor(i) : null);
            }
            else {
                i -= getChildGroup().getSegmentCount();
            }
        }
        if (i < getCount()) {
            return colorOf(getIndices()[i], fg);
        }
        return null;
    }

    /**
     * Set the rotation around a specific point.
     */
    @Override
    public void setRotationAround(double theta, float x, float y) {
        // The pivot arrives in outer coordinates and is made relative to this shape by subtracting
        // its x and y.
        applyRotationAt(theta, x - this.x, y - this.y);
    }

    /**
     * Set the rotation around the center.
     */
    @Override
    public void setRotation(double theta) {
        // The pivot is the centre of a width by height box placed at the bounds origin. For bounds
        // starting at (10, 20) with width 100 and height 50, the pivot is (60, 45).
        Rectangle2D bounds = computeBounds();
        applyRotationAt(theta, (float)(width/2 + bounds.getX()), (float)(height/2 + bounds.getY()));
    }

    /**
     * Apply the primitive shape rotation and also update the rotation
     * in the shape object.
     */
    @Override
    public final void applyRotationAt(double theta, float cx, float cy) {
        // A zero angle leaves both the parts and the stored rotation unchanged.
        if (theta != 0.0) {
            rotateShapes(parts, theta, cx, cy);
            addRotation(theta);
        }
    }

    private final static Shape[] rotateShapes(Shape[] components, double theta, float cx, float cy) {
        // One rotation about (cx, cy) serves all components; each element is replaced in place and
        // the same array is returned.
        AffineTransform rotater = AffineTransform.getRotateInstance(theta, cx, cy);
        for (int i = 0; i < components.length; i++) {
            components[i] = rotater.createTransformedShape(components[i]);
        }
        return components;
    }

    /**
     * Sets the flip state
     */
    @Override
    public void setFlipsAndCrop(boolean fx, boolean fy, float cx, float cy) {
        applyFlipAt(fx, fy, cx - this.x, cy - this.y);
    }

    /**
     * Flips horizontally and vertically about the center.
     */
    @Override
    public void setFlips(boolean flipHorizontal, boolean flipVertical) {
        parts = flipShapes(parts, flipHorizontal, flipVertical);
        // The flipped flag toggles only when exactly one axis flips, because flipping both axes is
        // a point reflection, a half-turn rather than a mirror image.
        if (flipHorizontal && !flipVertical || !flipHorizontal && flipVertical) {
            toggleFlipped();
        }
    }

    /**
     * Apply the primitive shape flip and also update the flip state
     * in the shape object.
     */
    @Override
    public void applyFlipAt(boolean fx, boolean fy, float cx, float cy) {
        parts = flipShapesAbout(parts, fx, fy, cx, cy);
        if (fx && !fy || !fx && fy) {
            toggleFlipped();
        }
    }

    /**
     * Picks the transform from the flag pair. Both flags reflect through the bounds centre, one
     * flag mirrors across that centre's vertical or horizontal line, and neither returns the array
     * untouched.
     */
    public static Shape[] flipShapes(Shape[] shapes, boolean flipHorizontal, boolean flipVertical) {
        if (flipHorizontal) {
            if (flipVertical) {
                shapes = pointReflectShapesAtCenter(shapes);
            }
            else {
                shapes = flipHorizontalCentered(shapes);
            }
        }
        else if (flipVertical) {
            shapes = flipVerticalCentered(shapes);
        }
        return shapes;
    }

    public static Shape[] flipShapesAbout(Shape[] shapes, boolean flipHorizontal, boolean flipVertical, float cx, float cy) {
        if (flipHorizontal) {
            if (flipVertical) {
                shapes = pointReflectShapesAt(shapes, cx, cy);
            }
            else {
                shapes = flipHorizontalAt(shapes, cx);
            }
        }
        else if (flipVertical) {
            shapes = flipVerticalAt(shapes, cy);
        }
        return shapes;
    }

    static Shape[] pointReflectShapesAtCenter(Shape[] shapes) {
        Rectangle2D r = ShapeUtils.boundsOf(shapes);
        return pointReflectShapesAt(shapes, (float)(r.getX() + r.getWidth()/2),
                                            (float)(r.getY() + r.getHeight()/2));
    }

    static final Shape[] pointReflectShapesAt(Shape[] shapes, float cx, float cy) {
        // Maps (x, y) to (2cx - x, 2cy - y): with centre (50, 40), the point (30, 10) goes to (70,
        // 70).
        AffineTransform myTransform = new AffineTransform(-1, 0, 0, -1, 2*cx, 2*cy);
        for (int i = 0; i < shapes.length; i++) {
            shapes[i] = myTransform.createTransformedShape(shapes[i]);
        }
        return shapes;
    }

    static Shape[] flipVerticalCentered(Shape[] shapes) {
        Rectangle2D r = ShapeUtils.boundsOf(shapes);
        return flipVerticalAt(shapes, (float)(r.getY() + r.getHeight()/2));
    }
    
    static final Shape[] flipVerticalAt(Shape[] shapes, float cy) {
        AffineTransform myTransform = new AffineTransform(1, 0, 0, -1, 0, 2*cy);
        for (int i = 0; i < shapes.length; i++) {
            shapes[i] = myTransform.createTransformedShape(shapes[i]);
        }
        return shapes;
    }

    static Shape[] flipHorizontalCentered(Shape[] shapes) {
        Rectangle2D r = ShapeUtils.boundsOf(shapes);
        return flipHorizontalAt(shapes, (float)(r.getX() + r.getWidth()/2));
    }
    
    static final Shape[] flipHorizontalAt(Shape[] shapes, float cx) {
        // Maps x to 2cx - x: with cx = 50, x = 30 becomes 70 and x = 50 stays where it is.
        AffineTransform myTransform = new AffineTransform(-1, 0, 0, 1, 2*cx, 0);
        for (int i = 0; i < shapes.length; i++) {
            shapes[i] = myTransform.createTransformedShape(shapes[i]);
        }
        return shapes;
    }    
    
    @Override
    public void setCrop(float imgx, float imgy, float imgw, float imgh) {
        parts = scaleShapes(parts, imgx, imgy, imgw, imgh);
    }

    @Override
    protected Area getArea() {
        // The union of all parts; unlike the bounds, it leaves out child group segments.
        return ShapeUtils.unionOf(parts);
    }

    @Override
    public void setScale(float xFactor, float yFactor) {
    AffineTransform myTransform = AffineTransform.getTranslateInstance(xFactor, yFactor);
    for (int i = 0; i < parts.length; i++) {
        Shape s = parts[i];
        s = myTransform.createTransformedShape(s);
        parts[i] = s;
    }
}
    @Override
    public final Rectangle2D computeBounds() {
        return transformedBounds(null);
    }

    private Rectangle2D transformedBounds(AffineTransform t) {
        // Works on a shallow copy of the array, so wrapping GeneralPath elements in MutablePath
        // for the bounds calculation leaves parts itself unchanged.
        Shape[] clone = parts.clone();
        for (int i = 0; i < clone.length; i++) {
            if (clone[i] instanceof GeneralPath) {
                clone[i] = new MutablePath((GeneralPath)clone[i]);
            }
        }
        Rectangle2D r = ShapeUtils.transformedBoundsOf(clone, t);
        if (isHidden()) {
            // When hidden, the bounds are widened by every child shape.
            for (int j = 0; j < getChildGroup().getSegmentCount(); j++) {
                r.add(childGroup.getSegment(j).getBounds2D());
            }
        }
        return r;
    }

    @Override
    public final Area getShapeArea() {
        return ShapeUtils.unionOf(parts);
    }
}
