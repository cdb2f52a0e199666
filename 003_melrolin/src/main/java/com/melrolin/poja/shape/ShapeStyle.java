/*
 * Holds a source shape plus style values set one by one through setters, several of them divided
 * by a fixed number on the way in. From these it derives one or two positioned copies of the shape
 * and per-part colours. getSegment builds its parts lazily through buildPart and caches them in
 * parts. buildPart either bends the shape toward a computed anchor with a perspective warp
 * (warpCallout, tailAnchor, intersectionPoint, transformPath), or scales, shears and shifts it by
 * the margins. Modes 1 and 5 give two parts and shade part 0 lighter than the other. Inputs must
 * be set before the first successful getSegment call, because nothing clears the cached parts
 * afterwards.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.PerspectiveTransform;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ShapeStyle {
   private Shape shape;
   /**
    * Filled by the first getSegment call whose first part builds, sized by getSegmentCount at that
    * moment, and reused from then on.
    */
   private Shape[] parts;
   /**
    * Overwritten by each buildPart call that yields a shape, so after getSegment it holds the
    * bounds of the last part built.
    */
   private Rectangle2D bounds;
   private Shape cachedShape = null;
   private int mode;
   private Color fillColor;
   private Color altColor;
   private Color outlineColor;
   private double intensity;
   private double marginLeft, marginTop, marginRight, marginBottom;
   private double scaleX, shearX, shearY, scaleY, offsetX, offsetY;
   private double rotation, skew, angle, pivot, translateX, translateY;
   private double originX, originY;
   private double cropLeft, cropTop, cropRight, cropBottom;
   private double padX, padY, padBottom;
   private boolean flipped;
   private double spacingX = 0.0, spacingY = 0.0;

   public final int getMode() {
      return mode;
   }

   /**
    * Starts from the fill colour and changes it only when the altColor argument, which hides the
    * field of that name, is non-null. In mode 1 with a fill colour, part 0 gets a lighter fill
    * colour and other parts a darker one. Mode 5 does the same to defaultOutlineColor, or to the
    * altColor argument when that is null. Any other case returns the fill colour, which may be
    * null.
    */
   public final Color selectColor(int part, Color defaultOutlineColor, Color altColor) {
     Color selectedOutlineColor = this.fillColor;
     if (altColor != null) {
         if (this.getMode() == 1 && this.fillColor != null) {
            if (part == 0)
               selectedOutlineColor = this.fillColor.brighter();
            else
               selectedOutlineColor = this.fillColor.darker();
         } else if (this.getMode() == 5) {
            if (part == 0)
              if (defaultOutlineColor != null)
                 selectedOutlineColor = defaultOutlineColor.brighter();
              else
                 selectedOutlineColor = altColor.brighter();
            else if (defaultOutlineColor != null)
              selectedOutlineColor = defaultOutlineColor.darker();
            else
              selectedOutlineColor = altColor.darker();
         }
     }
     return selectedOutlineColor;
   }

   public final Color getAltColorFor(int part) {
     // Mode 1 lightens the stored alternate colour for part 0 and darkens it for other parts. Mode
     // 5 and every other mode return it unchanged, and a null colour stays null.
     Color selectedAltColor = this.altColor;
     if (getMode() == 1 && this.altColor != null) {
       if (part == 0)
         selectedAltColor = this.altColor.brighter();
       else
         selectedAltColor = this.altColor.darker();
     } else if (getMode() == 5) {
       if (part == 0)
         selectedAltColor = this.altColor;
       else
         selectedAltColor = this.altColor;
     }
     return selectedAltColor;
   }

  public final double getIntensity() {
    return intensity;
  }

  public final void setShape(Shape shape) {
    this.shape = shape;
  }

  public final void setMode(int mode) {
    this.mode = mode;
  }

  public final void setFillColor(Color color) {
    fillColor = color;
  }

  public final void setAltColor(Color c) {
    altColor = c;
  }

  public final void setOutlineColor(Color color) {
    outlineColor = color;
  }

  public final void setIntensity(double intensity) {
    this.intensity = intensity;
  }

  public final void setMarginLeft(double l) {
    // Margins are stored divided by 12700, so 25400 becomes 2.0. buildPart adds them directly to
    // shape coordinates.
    marginLeft = l / 12700.0;
  }

  public final void setMarginTop(double t) {
    marginTop = t / 12700.0;
  }

  public final void setMarginRight(double r) {
    marginRight = r / 12700.0;
  }

  public final void setMarginBottom(double b) {
    marginBottom = b / 12700.0;
  }

  public final void setScaleX(double sx) {
    // Scale and shear inputs are divided by 65536, so 65536 gives 1.0 (no scaling) and 32768 gives
    // 0.5.
    scaleX = sx / 65536.0;
  }

  public final void setShearX(double sx) {
    shearX = sx / 65536.0;
  }

  public final void setShearY(double sy) {
    shearY = sy / 65536.0;
  }

  public final void setScaleY(double sy) {
    scaleY = sy / 65536.0;
  }

  public final void setOffsetX(double ox) {
    offsetX = ox;
  }

  public final void setOffsetY(double oy) {
    offsetY = oy;
  }

  public final void setRotation(double r) {
    // Stored divided by 32768. Only its sign is read, by tailAnchor, to choose which side the
    // anchor goes on.
    rotation = r / 32768.0;
  }

  public final void setSkew(double k) {
    skew = k / 65536.0;
  }

  public final void setAngle(double a) {
    angle = a;
  }

  public final void setPivot(int p) {
    pivot = p;
  }

  public final void setTranslateX(double tx) {
    translateX = tx;
  }

  public final void setTranslateY(double ty) {
    translateY = ty;
  }

  public final void setOriginX(double ox) {
    originX = ox;
  }

  public final void setOriginY(double oy) {
    originY = oy;
  }

  public final void setCropLeft(double l) {
    cropLeft = l;
  }

  public final void setCropTop(double t) {
    cropTop = t;
  }

  public final void setCropRight(double r) {
    cropRight = r;
  }

  public final void setCropBottom(double b) {
    cropBottom = b;
  }

  public final void setPadX(double sx) {
    padX = sx;
  }

  public final void setPadY(double sy) {
    padY = sy / 32768.0;
  }

  public final void setPadBottom(double b) {
    padBottom = b / 32768.0;
  }

  public final void setFlipped(boolean flipped) {
    this.flipped = flipped;
  }

  private Shape warpCallout(Shape body) {
    Shape path = null;
    double endx = Double.POSITIVE_INFINITY;
    double starty = Double.NEGATIVE_INFINITY;
    PerspectiveTransform transform = null;

    Rectangle2D bounds = body.getBounds2D();
    double minx = bounds.getX();
    double miny = bounds.getY();
    double width = bounds.getWidth();
    double height = bounds.getHeight();
    double maxx = minx + width, maxy = miny + height;
    double end1y = miny + height;
    double end2x = minx + width, end2y = miny;
    double start1x = minx, start1y = miny;
    Line2D lineEnd1 = null, lineEnd2 = null;

    // The anchor p shapes the warp. line1 and line2 run from the bottom corners of the bounds to
    // p. ln3 is a horizontal line at height rise, wide enough to span both the bounds and p.
    Point2D p = tailAnchor(scaleY, rotation, minx, maxy, width);
    double endpointX = p.getX();
    double endpointY = p.getY();
    double dcx = (maxx > endpointX) ? maxx : endpointX;
    double dmx = (minx < endpointX) ? minx : endpointX;
    Point2D point1 = new Point2D.Double(minx, maxy);
    Point2D point2 = new Point2D.Double(maxx, end1y);
    Line2D.Double line1 = new Line2D.Double(point1, p);
    Line2D.Double line2 = new Line2D.Double(point2, p);
    double rise = 0.0;
    // rise sets the new top edge. With p at or above the bottom edge, it sits 48 plus 4.19% of the
    // height above maxy (height 100 and maxy 200 give 147.81). With p more than height/1.2 below,
    // it sits height/1.2 above p; otherwise it sits 10 above p.
    rise = (endpointY <= maxy) ? (maxy - (48f + (height * 0.0419))) :
        (height / 1.2 < endpointY - maxy) ? (endpointY - height / 1.2) :
            (endpointY - 10.0);
    Line2D.Double ln3 = new Line2D.Double(dmx, rise, dcx, rise);
    Point2D.Double topRight = intersectionPoint(line2, ln3);
    Point2D.Double topLeft = intersectionPoint(line1, ln3);
    // Both intersections exist only when ln3 crosses each side line between its bottom corner and
    // p. Otherwise path stays null.
    if (topRight != null && topLeft != null) {
        // The edge at maxy stays put; the opposite corners move onto the lines toward the tail anchor.
        transform = PerspectiveTransform.getQuadToQuad(minx, maxy, maxx, end1y, end2x, end2y, start1x, start1y,
                      point1.getX(), point1.getY(), point2.getX(), point2.getY(),
                        topRight.getX(), topRight.getY(), topLeft.getX(), topLeft.getY());

        // transformPath warps this.shape, not the body argument; buildPart passes this.shape, so
        // the two are the same.
        path = transformPath(transform);
    }

    return path;
  }

  public final int getSegmentCount() {
    switch (mode)
    {
    case 5:
      return 2;
    case 1:
      return 2;
    default:
      return 1;
    }
  }

  public final Shape getSegment(int offset) {
    int len = getSegmentCount();
    // Out-of-range offsets return null before anything is built.
    if (offset < 0 || offset >= len) {
      return null;
    }
    Shape part = null;
    // When the first part cannot be built, for example when warpCallout gives null, parts stays
    // null, this call returns null, and the next call tries again.
    if (parts == null && buildPart(true) != null)
    {
      parts = new Shape[len];
      parts[0] = buildPart(true);

      if (len > 1)
      {
        parts[1] = buildPart(false);
        Shape secondPart = buildPart(false);
        if (secondPart != null)
        {
          parts[1] = secondPart;
        }
      }
    }
    if (parts != null && parts[offset] != null)
    {
      part = parts[offset];
    }
    return part;
  }

  private Shape buildPart(boolean first) {
    Shape partialShape = null;
    Shape source = this.shape;
    AffineTransform transform = new AffineTransform();
    // The perspective warp is used only in a non-zero mode with a non-zero offsetX or offsetY; all
    // other cases take the affine branch.
    if (mode != 0 &&
        (offsetX != 0.0 || offsetY != 0.0)) {
      partialShape = warpCallout(source);
    } else {
      // Each call appends, so a point is first moved up by the source height, then sheared, then
      // scaled. The offset transform below moves it back down by shapeHeight.
      transform.scale(scaleX, scaleY);
      transform.shear(shearX, shearY);
      transform.translate(0.0, -1.0 * source.getBounds2D().getHeight());
      Shape transformedShape = transform.createTransformedShape(source);
      int offsetLeft = 0, offsetTop = 0;
      // The height is truncated to an int. With a height of 100.6, unit scale and no shear, the
      // result sits 0.6 higher than the margins alone would place it.
      int shapeHeight = (int) source.getBounds2D().getHeight();
      int hookLen = 0;
      AffineTransform offset = new AffineTransform();
      // Mode 5 places its two parts at opposite margin offsets, minus and plus the margins. Mode 1
      // places the first part at twice the margins and the second at the margins.
      if (mode == 5) {
        if (first) {
          offset.translate(-1.0 * marginLeft, -1.0 * marginTop + shapeHeight);
        } else {
          offset.translate(marginLeft, marginTop + shapeHeight);
        }
      } else if (mode == 1) {
        if (!first) {
          offset.translate(marginLeft, marginTop + shapeHeight);
        } else {
          offset.translate(2.0 * marginLeft, 2.0 * marginTop + shapeHeight);
        }
      } else if (!first) {
        offset.translate(marginLeft + hookLen, marginTop + shapeHeight);
      } else {
        // In the other modes, an unsheared first part is corrected for resizing. A shrunk shape is
        // raised by the height it lost: source height 100 with scaleY 0.5 gives a transformed
        // height of 50, so 50 is taken off the y offset. A grown shape is moved left by the width
        // it gained.
        if (scaleY < 1.0 || scaleX < 1.0) {
          if (shearX == 0.0) {
            double hookY = source.getBounds2D().getHeight();
            double hookYnarrow = transformedShape.getBounds2D().getHeight();
            offset.translate(marginLeft + hookLen, marginTop + shapeHeight - (hookY - hookYnarrow));
          } else {
            offset.translate(marginLeft + hookLen, marginTop + shapeHeight);
          }
        } else {
          if (scaleY > 1.0 || scaleX > 1.0) {
            if (shearX == 0.0) {
              double hookXwider = transformedShape.getBounds2D().getWidth();
              double hookX = source.getBounds2D().getWidth();
              offset.translate(marginLeft + hookLen - (hookXwider - hookX), marginTop + shapeHeight);
            } else {
              offset.translate(marginLeft + hookLen, marginTop + shapeHeight);
            }
          } else {
            offset.translate(marginLeft + hookLen, marginTop + shapeHeight);
          }
        }
      }
      partialShape = offset.createTransformedShape(transformedShape);
    }
    if (partialShape != null) {
      this.bounds = partialShape.getBounds2D();
    }
    return partialShape;
  }


/* Returns the intersection point of two line segments, or null when the segments do not cross,
 * are both vertical or have the same slope. */
  private Point2D.Double intersectionPoint(Line2D line1, Line2D line2)
  {
    if (!line1.intersectsLine(line2))
      return null; // The segments do not cross.

    // Each line is then written as y = a + b·x, with slope b and intercept a.
    double x1, x2, x3, x4, y1, y2, y3, y4 = (double)0;
    x1 = line1.getX1();
    x2 = line1.getX2();
    x3 = line2.getX1();
    x4 = line2.getX2();
    y1 = line1.getY1();
    y2 = line1.getY2();
    y3 = line2.getY1();
    y4 = line2.getY2();

    if (x1 == x2 && x3 == x4) {
      return null;
    }

    // When one line is vertical, x is fixed at that line's x and y comes from the other line's
    // equation.
    if (x1 == x2) {
      double x = x1;
      double b2 = (y4 - y3) / (x4 - x3);

      double a2 = y3 - b2 * x3;
      double y = b2 * x + a2;
      return new Point2D.Double(x, y);
    } else if (x3 == x4) {
      double x = x3;
      double b1 = (y2 - y1) / (x2 - x1);

      double a1 = y1 - b1 * x1;
      double y = b1 * x + a1;
      return new Point2D.Double(x, y);
    } else
    {
      double x = 0, y = 0;
      double b1 = (y2 - y1) / (x2 - x1);
      double b2 = (y4 - y3) / (x4 - x3);

      if (b1 == b2)
      {
          return null;
      }

      double a1 = y1 - b1 * x1;
      double a2 = y3 - b2 * x3;
      // This solves a1 + b1·x = a2 + b2·x. For (0,0)-(2,2) and (0,2)-(2,0), b1 = 1, a1 = 0, b2 =
      // -1 and a2 = 2, so x = 1 and y = 1.
      x = (a1 - a2) / (b2 - b1);
      y = b1 * x + a1;
      return new Point2D.Double(x, y);
    }
  }

  private Shape transformPath(PerspectiveTransform transform) {
    Shape shape = this.shape;
    // Flattening with flatness 0.5 turns curves into straight segments, so only move, line and
    // close segments reach the switch.
    FlatteningPathIterator pathIter = new FlatteningPathIterator(shape.getPathIterator(null), 0.5);
    double[] coords = new double[6];
    GeneralPath newShape = new GeneralPath();
    while (!pathIter.isDone()) {
        int type = pathIter.currentSegment(coords);
        Point2D.Double p0 = new Point2D.Double(coords[0], coords[1]);
        Point2D p1 = new Point2D.Double();
        // Every segment's point goes through the perspective transform, but for a close segment
        // the result is not used.
        transform.transform(p0, p1);
        float x = (float) p1.getX();
        float y = (float) p1.getY();
        switch (type) {
          case PathIterator.SEG_MOVETO:
            newShape.moveTo(x, y);
            break;
          case PathIterator.SEG_LINETO:
            newShape.lineTo(x, y);
            break;
          case PathIterator.SEG_CLOSE:
            newShape.closePath();
            break;
        }
        pathIter.next();
    }
    return newShape.createTransformedShape(null);
  }

  /**
   * sx receives minx from warpCallout. Negative sy puts the anchor 75.9 below maxy and positive sy
   * 75.9 above it. Negative rotation puts it 113.15 left of minx and positive rotation 113.15
   * right of the right edge. If either value is zero, the anchor is centred and 84 above maxy:
   * minx 0, width 200 and maxy 100 give (100, 16).
   */
  private Point2D tailAnchor(double sy, double rotation, double sx, double maxy, double width) {
    Point2D p = null;
    if (sy < 0.0 && rotation < 0.0) {
      p = new Point2D.Double(sx - 113.15, maxy + 75.9);
    } else if (sy < 0.0 && rotation > 0.0) {
           p = new Point2D.Double(sx + width + 113.15, maxy + 75.9);
    } else if (sy > 0.0 && rotation < 0.0) {
          p = new Point2D.Double(sx - 113.15, maxy - 75.9);
    } else if ((sy > 0.0) && (rotation > 0.0))  {
          p = new Point2D.Double(sx + width + 113.15, maxy - 75.9);
    } else {
          p = new Point2D.Double(sx + (width / 2.0), maxy - 84.0);
    }
    return p;
  }

}
