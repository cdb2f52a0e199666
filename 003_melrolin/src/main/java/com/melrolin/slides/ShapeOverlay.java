/*
 * Overlays an AWT shape with a tolerance. emit casts the renderer to TextGlyphEncoder, so the
 * renderer must be one, and stores the encoded shape as the frame. Two overlays match when their
 * class and tolerance are identical and either both shapes are null or ShapeUtils.shapesMatch
 * accepts them with 0.01. The hash combines the tolerance with the shape's bounds.
 */
package com.melrolin.slides;

import com.melrolin.misc.TextGlyphEncoder;
import com.melrolin.util.geom.ShapeUtils;
import java.awt.Shape;

@SuppressWarnings({"WeakerAccess", "NonSerializableFieldInSerializableClass", "ClassWithoutLogger"})
public class ShapeOverlay extends OverlayEffect {
    private Shape shape = null;
    private float tolerance = 0.0f;

    public ShapeOverlay(Shape shape, float tolerance) {
        this.shape = shape;
        this.tolerance = tolerance;
    }

    public ShapeOverlay(Shape shape) {
        this(shape, 0.0f);
    }

    public final boolean isEqualTo(Element2 other) {
        return ((other != null) &&
                getClass().equals(other.getClass()) &&
                (tolerance == ((ShapeOverlay) other).tolerance) &&
                ((shape == null && ((ShapeOverlay) other).shape == null) ||
                        (shape != null && ((ShapeOverlay) other).shape != null &&
                                ShapeUtils.shapesMatch(shape, ((ShapeOverlay) other).shape, 0.01))));
    }

    public final int hashCode() {
        return new Float(tolerance).hashCode() ^
                ((shape != null) ? shape.getBounds().hashCode() : 0);
    }

    public final void emit() {
        setFrame(((TextGlyphEncoder) getRenderer()).encodeShape(shape, tolerance));
    }
}
