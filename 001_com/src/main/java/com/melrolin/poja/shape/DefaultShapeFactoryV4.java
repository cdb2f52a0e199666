/*
 * Turns a shape type, two size indices and a scale into a java.awt Shape. Each index maps to a
 * factor of 2, 3 or 4. createShape and createOutline multiply that factor by the scale, floored at
 * 2, to get the width and height, then size the unit outlines held in ShapeDefinitions. Both
 * builders look the factors up through the shared ShapeDefinitions.mapper instance rather than by
 * calling their own methods.
 */
package com.melrolin.poja.shape;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import com.melrolin.poja.DataReader;
import com.melrolin.util.geom.FloatPolygon;

/**
 ** Index mapper that gives the scale factors for shape indices
 ** and builds the predefined shapes.
 **/
class DefaultShapeFactoryV4
    implements ShapeFactory
{
    /**
     ** Constructor.
     **/
    DefaultShapeFactoryV4 ()
    {}

    /**
     ** Returns the horizontal scale factor for the given index.
     **/
    public final int getHorizontalCount (int index) {
        // Index 0 gives 2 and index 2 gives 4; 1 and any other value, negative included, gives 3.
        switch (index) {
        case 0:
            return 2;
        case 2:
            return 4;
        case 1:
        default:
            return 3;
        }
    }

    /**
     ** Returns the vertical scale factor for the given index.
     **/
    public final int getVerticalCount (int index) {
        // Uses the same mapping as the horizontal count, so equal indices give equal factors on
        // both axes.
        switch (index) {
        case 0:
            return 2;
        case 2:
            return 4;
        case 1:
        default:
            return 3;
        }
    }

    /**
     ** Builds the predefined shape of the given type, scaled by the
     ** factors of the two indices and the given scale.  Returns null
     ** for an unknown type.
     **/
    public final Shape createShape (int type, int xIndex, int yIndex, float scale)
    {
        Shape shape = null;
        float xf = ShapeDefinitions.mapper.getHorizontalCount(xIndex),
              yf = ShapeDefinitions.mapper.getVerticalCount(yIndex);
        // Scales below 2 are raised to 2. For example, xIndex 2 with scale 1.5 gives a width of 4
        // * 2 = 8, while scale 5 gives 20.
        float newWidth = xf * Math.max(2, scale),
              newHeight = yf * Math.max(2, scale);
        // Types 1 to 5 are built here; any other type leaves shape null.
        switch (type) {
        case 1: {
            // Before sizing, the triangle's apex sits at the origin and its base spans x -0.5 to
            // 0.5 at y 1, so the shape hangs below the origin.
            float[] sx = DataReader.scaleFloats(ShapeDefinitions.triangleXs, newWidth);
            float[] sy = DataReader.scaleFloats(ShapeDefinitions.triangleYs, newHeight);
            shape = new FloatPolygon(sx, sy, sx.length);
            break;
        } // case 1
        case 2: {
            float[] sx = DataReader.scaleFloats(ShapeDefinitions.arrowXs, newWidth);
            float[] sy = DataReader.scaleFloats(ShapeDefinitions.arrowYs, newHeight);
            shape = new FloatPolygon(sx, sy, sx.length);
            break;
        } // case 2
        case 3: {
            float[] sx = DataReader.scaleFloats(ShapeDefinitions.diamondXs, newWidth);
            float[] sy = DataReader.scaleFloats(ShapeDefinitions.diamondYs, newHeight);
            shape = new FloatPolygon(sx, sy, sx.length);
            break;
        } // case 3
        case 4: {
            // Unlike the triangle and arrow, the ellipse is centred on the origin.
            shape = new Ellipse2D.Double(-0.5 * newWidth,
                                         -0.5 * newHeight,
                                         newWidth, newHeight);
            break;
        } // case 4
        case 5: {
            // Scales under 2 get a stroke of 1.3 rather than the clamped size of 2.
            Stroke stroke = new BasicStroke((scale < 2)? 1.3f: scale,
                                            BasicStroke.CAP_ROUND,
                                            BasicStroke.JOIN_MITER);
            float[] sx = DataReader.scaleFloats(ShapeDefinitions.triangleXs, newWidth);
            float[] sy = DataReader.scaleFloats(ShapeDefinitions.triangleYs, newHeight);
            GeneralPath path = new GeneralPath();
            // The open path runs from the left base corner up to the apex and down to the right
            // corner, so stroking it yields a chevron, not a filled triangle.
            path.moveTo(sx[1], sy[1]);
            path.lineTo(sx[0], sy[0]);
            path.lineTo(sx[2], sy[2]);
            Shape outline = stroke.createStrokedShape(path);
            Rectangle2D bounds = outline.getBounds2D();
            // The stroke spreads above the apex at y 0, so the outline's bounds start at a
            // negative y. Shifting by -getY puts the top back at y 0.
            AffineTransform transform = AffineTransform.getTranslateInstance(0, -bounds.getY());
            shape = transform.createTransformedShape(outline);
            shape = new Area(shape);
            break;
        } // case 5
        } // switch
        return shape;
    }

    /**
     ** Create a polygonal shape.
     **/
    public final Shape createOutline (int type, int xIndex, int yIndex, float scale)
    {
        FloatPolygon polygon = null;
        float xf = ShapeDefinitions.mapper.getHorizontalCount(xIndex),
              yf = ShapeDefinitions.mapper.getVerticalCount(yIndex);
        float newWidth = xf * Math.max(2, scale),
              newHeight = yf * Math.max(2, scale);
        // Only types 1, 2 and 5 get an outline, built from the pentagon coordinates with the same
        // sizing as createShape; every other type returns null.
        switch (type) {
        case 1:
        case 2:
        case 5: {
            float sx[] = DataReader.scaleFloats(ShapeDefinitions.pentagonXs, newWidth);
            float sy[] = DataReader.scaleFloats(ShapeDefinitions.pentagonYs, newHeight);
            polygon = new FloatPolygon(sx, sy, sx.length);
            break;
        } // case 1, 2, 5
        } // switch
        return polygon;
    }

} // DefaultShapeFactoryV4
