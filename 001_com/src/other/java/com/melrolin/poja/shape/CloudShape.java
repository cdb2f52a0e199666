/*
 * Builds a cloud outline as one path of 15 quadratic curves whose control points bulge out towards
 * the box edges, then returns it through PathShapes.wrap. The path ends at its start point,
 * (0.362, 0.849), without closePath.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class CloudShape
    extends AbstractPathShape
{
    static final double[] bounds = {0.144, 0.150, 0.712, 0.700};

    /**
     ** Creates the cloud shape.
     **/
    @Override
    final Shape createShape ()
    {
        Shape shape = null;
        GeneralPath path = new GeneralPath();
        // Each coordinate is written as 1 times a fraction times the size, and the factor 1
        // changes nothing.
        path.moveTo(1 * 0.362f * width,  1 * 0.849f * height);
        // A quadratic curve only gets partway to its control point. At t = 0.5 this bump is at y =
        // 0.25 * 0.849 + 0.5 * 1.0 + 0.25 * 0.865 = 0.9285 of the height, so with both end points
        // above 1.0 the cloud stays short of the bottom edge.
        path.quadTo(1 * 0.467f * width,  1 * 1.000f * height,  1 * 0.596f * width,  1 * 0.865f * height);
        path.quadTo(1 * 0.622f * width,  1 * 0.838f * height,  1 * 0.625f * width,  1 * 0.798f * height);
        path.quadTo(1 * 0.781f * width,  1 * 0.869f * height,  1 * 0.817f * width,  1 * 0.668f * height);
        path.quadTo(1 * 1.000f * width,  1 * 0.582f * height,  1 * 0.912f * width,  1 * 0.372f * height);
        path.quadTo(1 * 0.946f * width,  1 * 0.239f * height,  1 * 0.839f * width,  1 * 0.174f * height);
        path.quadTo(1 * 0.763f * width,  1 * 0.000f * height,  1 * 0.656f * width,  1 * 0.114f * height);
        path.quadTo(1 * 0.562f * width,  1 * 0.000f * height,  1 * 0.496f * width,  1 * 0.132f * height);
        path.quadTo(1 * 0.381f * width,  1 * 0.038f * height,  1 * 0.313f * width,  1 * 0.168f * height);
        path.quadTo(1 * 0.172f * width,  1 * 0.098f * height,  1 * 0.107f * width,  1 * 0.253f * height);
        path.quadTo(1 * 0.082f * width,  1 * 0.311f * height,  1 * 0.094f * width,  1 * 0.354f * height);
        path.quadTo(1 * 0.000f * width,  1 * 0.374f * height,  1 * 0.000f * width,  1 * 0.486f * height);
        path.quadTo(1 * 0.000f * width,  1 * 0.542f * height,  1 * 0.053f * width,  1 * 0.576f * height);
        path.quadTo(1 * 0.000f * width,  1 * 0.663f * height,  1 * 0.058f * width,  1 * 0.737f * height);
        path.quadTo(1 * 0.085f * width,  1 * 0.778f * height,  1 * 0.133f * width,  1 * 0.773f * height);
        path.quadTo(1 * 0.233f * width,  1 * 0.934f * height,  1 * 0.362f * width,  1 * 0.849f * height);
        shape = PathShapes.wrap(path);
        return shape;
    }

    /**
     ** Returns the array of fractional bounds of this shape.
     **/
    @Override
    public final double[] getBounds ()
    { return bounds; }

} // CloudShape
