package com.melrolin.text;

import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.text.AttributeSet;

/**
 *   A relocatable layout.
 */

class PositionedLayout {
    /**
     * Fields are package-visible. The location is shared, not copied, so translate also moves the
     * caller's point.
     */
    TextLayout layout;
    Point2D location;
    AttributeSet attributes;
    int offset;

    PositionedLayout(TextLayout layout, Point2D location, int segmentIndex, AttributeSet attributes) {
        this.layout = layout;
        this.location = location;
        this.offset = segmentIndex;
        this.attributes = attributes;
    }

    /**
     * Translate this layout along the X and Y axes by the specified distances.
     */
    public final void translate(double dx, double dy) {
        location.setLocation(location.getX() + dx, location.getY() + dy);
    }

    /**
     * Return the offset-adjusted location of this layout's bounds.
     *
     * The height spans ascent and descent, or is zero when the ink bounds
     * have no height.
     */
    final Rectangle2D getLayoutBounds() {
        Rectangle2D r = layout.getBounds();

        float ascent = layout.getAscent();
        float descent = layout.getDescent();

        // The top is the location's y minus the ascent, so a layout with ascent 10 at y=50 starts at
        // 40. Layouts with zero-height ink get zero height.
        r.setRect(r.getX() + location.getX(), -ascent + location.getY(), r.getWidth(), (r.getHeight() > 0) ? (ascent + descent) : 0);

        return r;
    }
}
