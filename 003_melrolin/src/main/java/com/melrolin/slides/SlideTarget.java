/*
 * Contract for anything that becomes a slide element: its animation, text style, bounds and
 * centre, plus createElement.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface SlideTarget {
    Animation getAnimation();
    TextStyle getWidthInfo();

    void setInfo(final TextStyle textStyle, final TextStyle height);

    Rectangle2D getBounds();
    Point2D getCenter();

    SlideElement2 createElement(final ShapeCollector collector);
}
