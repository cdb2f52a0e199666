package com.melrolin.openxmldoc.shapexmlengine;

import java.awt.geom.Arc2D;

/**
 * An elliptical arc of a DrawingML path (arcTo), given by the centre of its ellipse, the ellipse's
 * width and height (twice the radii), the start angle and the sweep in degrees, and the Arc2D
 * closure type. The start and end points of Arc2D give where the pen goes on and off the arc.
 */
public class ArcShape extends Arc2D.Float {

    public ArcShape(float centerX, float centerY, float width, float height, float start, float extent,
            int type) {
        super(centerX - width / 2f, centerY - height / 2f, width, height, start, extent, type);
    }
}
