/*
 * Describes an outline shape by type, size, fill flag, line width and an optional arbitrary shape.
 * emit converts the shape to a polygon and passes everything to the renderer's drawPolygon under
 * encoded frame 11. isEqualTo and hashCode are both built from these same fields, so two outlines
 * with matching parameters compare and hash alike.
 */
package com.melrolin.slides;

import com.melrolin.util.geom.ShapeUtils;

import java.awt.Polygon;
import java.awt.Shape;

public class OutlineSlide extends OverlayEffect {
    private int type;
    private int shapeWidth;
    private int shapeHeight;
    private boolean filled;
    private int lineWidth;
    private Shape shape;

    public OutlineSlide(final int type, final int shapeWidth, final int shapeHeight, final boolean filled, final int lineWidth) {
        this.type = type;
        this.shapeWidth = shapeWidth;
        this.shapeHeight = shapeHeight;
        this.filled = filled;
        this.lineWidth = lineWidth;
        shape = null;
    }

    /**
     * A shape-backed outline gets type 13 when render is true and 12 otherwise. It takes its size
     * from the shape's integer bounds and is unfilled with zero line width.
     */
    public OutlineSlide(final Shape shape, final boolean render) {
        type = render ? 13 : 12;
        this.shape = shape;
        shapeWidth = shape.getBounds().width;
        shapeHeight = shape.getBounds().height;
        filled = false;
        lineWidth = 0;
    }

    @Override
    public final void emit() {
        setEncodedFrame((byte) 11);

        // A Polygon is used as is and other shapes are converted. With no shape, a null polygon
        // reaches drawPolygon.
        Polygon poly = null;
        if (shape instanceof Polygon) {
            poly = (Polygon) shape;
        } else if (shape != null) {
            poly = ShapeUtils.toPolygon(shape);
        }
        final int centroidX = 0;
        final int centroidY = lineWidth;

        getRenderer().drawPolygon(shapeWidth, shapeHeight, type, getFrame(), filled, centroidX, centroidY, poly);
    }

    @Override
    public final boolean isEqualTo(final Element2 element) {
        // Equality requires the exact same runtime class, not just a compatible one.
        if ((element == null) || (element.getClass().equals(getClass()) == false)) {
            return false;
        }

        final OutlineSlide other = (OutlineSlide) element;

        // Stored shapes count as equal when ShapeUtils matches them within 0.01. Two null shapes
        // are also equal, but a null and a non-null shape are not.
        return ((type == other.type) &&
            (shapeWidth == other.shapeWidth) &&
            (shapeHeight == other.shapeHeight) &&
            (lineWidth == other.lineWidth) &&
            (filled == other.filled) &&
            ((shape == null && other.shape == null) || (shape != null && other.shape != null && ShapeUtils.shapesMatch(shape, other.shape, 0.01)))
           );
    }

    @Override
    public final int hashCode() {
        // Each field's hash is shifted 4 bits further left than the previous one. The shape
        // contributes only its integer bounds.
        return (new Integer(type)).hashCode() ^
            ((new Integer(shapeWidth)).hashCode() << 4) ^
            ((new Integer(shapeHeight)).hashCode() << 8) ^
            ((new Boolean(filled)).hashCode() << 12) ^
            ((new Integer(lineWidth)).hashCode() << 16) ^
            (((shape != null) ? shape.getBounds().hashCode() : 0) << 20);
    }
}
