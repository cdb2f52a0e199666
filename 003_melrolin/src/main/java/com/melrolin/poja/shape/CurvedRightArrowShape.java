/*
 * Builds the two parts of a curved arrow in the unit square and scales them to the bounds. Both
 * parts are bands between two cubic curves that start from the same span on the left edge. Part 0
 * sweeps up to the top of the right edge. Part 1 runs lower, is clipped at x = flat, and gains a
 * triangular head from there to the right edge. ShapeUtil.intersect finds where the clip line
 * crosses the band so that the head joins it, and pickItem colours the two parts differently.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class CurvedRightArrowShape extends CompositeShape {
  static final double[] ratios = new double[] { 0.125, 0.175, 0.732, 0.551 };

  @Override
  void initShapes() {
    float flipx = getScaledParam(0, 0.5931473f);
    float flipy = getScaledParam(1, 16 / 18f);
    float flat = getScaledParam(2, 12 / 18f);
    // Passes the shape's own bounds, although fillShapes works with whatever width and height it
    // is given.
    fillShapes(width, height, flipx, flipy, flat);
  }

  final void fillShapes(float width, float height, float flipx, float flipy, float flat) {
    // With the fallbacks, dtop ≈ 0.4069, dbot ≈ 0.1111, bot ≈ 0.4069 - 0.2222 = 0.1847, and thick
    // ≈ 0.8889 - 0.1847 = 0.7042.
    float dtop = 1 - flipx;
    float dbot = 1 - flipy;

    float bot = (float) (dtop - 2.0 * (1 - flipy));
    float thick = flipy - bot;
    Line2D.Float line1 = new Line2D.Float(flat, 0, flat, 1);
    // 0.5522847 is the usual cubic Bezier constant for a quarter ellipse. Here it bends each curve
    // over half of thick.
    double offset = 0.5522847 * thick / 2.0;
    GeneralPath gp = new GeneralPath();
    gp.moveTo(0f, (float) (thick / 2.0));
    gp.curveTo(0f, (float) (offset + thick / 2.0), 0.5522847f, thick, 1f, thick);
    // These intersections trace part 1's upper and lower edge curves against the vertical line x =
    // flat, using a fine flattening tolerance. The head's base can then start exactly on the
    // clipped band edges.
    Point2D ptbot = ShapeUtil.intersect(line1, gp.getPathIterator(null, 0.00001));
    gp = new GeneralPath();
    gp.moveTo(1f, (bot + thick));
    gp.curveTo(0.4477153f, (bot + thick), 0f, (float) (offset + bot + thick / 2.0), 0f, (float) (bot +
        thick / 2.0));
    Point2D pttop = ShapeUtil.intersect(line1, gp.getPathIterator(null, 0.00001));
    parts = new Shape[2];
    // Part 0 is bounded by a curve from (1, 0) to (0, thick / 2) and a curve from (0, bot + thick
    // / 2) back to (1, bot).
    gp = new GeneralPath();
    gp.moveTo(1f, 0f);
    gp.curveTo(0.4477153f, 0f, 0f, (float) offset, 0f, (float) (thick / 2.0));
    gp.lineTo(0f, (float) (bot + thick / 2.0));
    gp.curveTo(0f, (float) (offset + bot), 0.4477153f, (bot), 1f, (bot));
    gp.closePath();
    AffineTransform scale = AffineTransform.getScaleInstance(width, height);
    parts[0] = scale.createTransformedShape(gp);

    gp = new GeneralPath();
    gp.moveTo(0f, (float) (thick / 2.0));
    gp.curveTo(0f, (float) (offset + thick / 2.0), 0.5522847f, thick, 1f, thick);
    gp.lineTo(1, (bot + thick));
    gp.curveTo(0.4477153f, (bot + thick), 0f, (float) (offset + bot + thick / 2.0), 0f, (float) (bot +
        thick / 2.0));
    gp.closePath();
    // Part 1's band is cut off at x = flat by subtracting everything to its right. The head is
    // then added as a separate polygon.
    Area start = new Area(gp);
    Shape tmp = new Rectangle2D.Float(flat, 0, 1, 1);
    start.subtract(new Area(tmp));

    gp = new GeneralPath();
    gp.moveTo(flat, (float) (ptbot.getY()));
    // The barbs reach dbot beyond each band edge.
    gp.lineTo(flat, (float) (ptbot.getY() - dbot));
    // The tip y, (1 + flipx) / 2, always equals thick + bot / 2, which is the band's centre at x =
    // 1. With the fallbacks it is ≈ 0.7966.
    gp.lineTo(1, (float) (flipx + (1 - flipx) / 2.0));
    gp.lineTo(flat, (float) (pttop.getY() + dbot));
    gp.lineTo((float) pttop.getX(), (float) pttop.getY());
    gp.closePath();
    start.add(new Area(gp));
    parts[1] = scale.createTransformedShape(start);
  }

  @Override
  public double[] getRatios() {
    return ratios;
  }

  @Override
  public final Object pickItem(int index, Color color, FillPaint fillPaint) {
    Object ret;
    switch (index) {
      case 1:
        ret = fillPaint != null ? fillPaint : color;
        break;
      default:
        ret = color != null ? color.darker() : null;
        break;
    }
    return ret;
  }

}
