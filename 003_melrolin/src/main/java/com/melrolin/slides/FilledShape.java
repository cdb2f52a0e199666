/*
 * Draws a shape overlay, optionally outlined and filled in one colour, through the renderer. It
 * also compares two such overlays by their settings plus a tolerance-based shape match. The
 * constructor stores all settings, and emit sends them on with the shape flattened to a polygon.
 */
package com.melrolin.slides;

import com.melrolin.util.geom.ShapeUtils;

import java.awt.Color;
import java.awt.Shape;

public class FilledShape extends OverlayEffect
{

    private Shape shape;
    private int lineWidth;
    private Color colour;
    private boolean outlined;
    private boolean filled;

    public FilledShape(Shape shape, int lineWidth, Color colour,
                        boolean outlined, boolean filled)
    {
        this.shape = shape;
        this.lineWidth = lineWidth;
        this.colour = colour;
        this.outlined = outlined;
        this.filled = filled;
    }

    /**
     * Colours are compared null-safely, and the shapes count as equal when ShapeUtils.shapesMatch
     * accepts them at tolerance 0.01.
     */
    @Override
    public final boolean isEqualTo(Element2 element)
    {
        if (!(element instanceof FilledShape)) {
            return false;
        }

        FilledShape filledShapeEffect = (FilledShape) element;

        if (!(lineWidth == filledShapeEffect.lineWidth)
                || !(outlined == filledShapeEffect.outlined) || !(filled == filledShapeEffect.filled)) {
            return false;
        }

        if (colour != null) {
            if (!colour.equals(filledShapeEffect.colour)) {
                return false;
            }
        } else if (filledShapeEffect.colour != null) {
            return false;
        }

        if (!ShapeUtils.shapesMatch(shape, filledShapeEffect.shape, 0.01)) {
            return false;
        }

        return true;
    }

    /**
     * The shape is left out, so effects whose shapes match only within tolerance can still hash
     * alike.
     */
    @Override
    public final int hashCode()
    {
        return (new Integer(lineWidth)).hashCode()
                ^ ((null != colour) ? colour.hashCode() : 0)
                ^ (new Boolean(outlined)).hashCode()
                ^ (new Boolean(filled)).hashCode();
    }

    /**
     * The encoded frame is set first. A null colour then falls back to white, and the shape is
     * flattened to a polygon at tolerance 0.1 with its integer bounds size passed alongside.
     */
    @Override
    public final void emit()
    {
        setEncodedFrame((byte) 11);

        Color fillColour = (colour != null) ? colour : Color.white;
        getRenderer().drawShapePolygon(shape.getBounds().width, shape.getBounds().height, getFrame(),
                ShapeUtils.toPolygonWithTolerance(shape, 0.1), lineWidth,
                fillColour.getRed(), fillColour.getGreen(), fillColour.getBlue(),
                outlined, filled);
    }
}
