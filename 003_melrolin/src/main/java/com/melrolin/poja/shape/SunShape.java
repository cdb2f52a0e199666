/*
 * Builds a sun from nine parts: a central ellipse inset by the adjustable parameter (part 0) and
 * eight triangular rays around it. The top, left, bottom and right rays and two diagonal rays are
 * built directly. The remaining two diagonals are half-turn copies of those about the center. `r`
 * sets half the width of each ray's base and `s` moves the base toward the edge; both are linear
 * in the parameter.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

public class SunShape extends CompositeShape {
  static final double[] ratios = new double[] { 0.323, 0.323, 0.355, 0.355 };

  @Override
  final void initShapes() {
    float W = width;
    float H = height;
    double tmp;

    parts = new Shape[9];

    // With the default 0.25, the ellipse spans from a quarter to three quarters of each side.
    float param = getScaledParam(0, 0.25f);
    Ellipse2D.Float e = new Ellipse2D.Float(param * W, param * H,
                                            (1 - 2 * param) * W, (1 - 2 *
                                                                  param) * H);
    parts[0] = ShapeUtil.asShape(e);

    // -.29412*x+.146176
    // .32353*x-.02979
    double r = -.29412 * param + .146176;
    double s = .32353 * param - .02979;

    GeneralPath g = new GeneralPath();
    // Top ray: the base lies at `(param - s)` of the height and the tip at the midpoint of the top
    // edge.
    g.moveTo((float) (0.5 - r) * W, (float) (param - s) * H);
    g.lineTo(0.5f * W, 0f);
    g.lineTo((float) (0.5 + r) * W, (float) (param - s) * H);
    g.closePath();

    parts[1] = ShapeUtil.asShape(g);

    // The diagonal ray tips sit at 0.145 of each side from the corner.
    double delX = 0.145 * W;
    double delY = 0.145 * H;

    // `v` is half the box diagonal minus `radW`. Projecting `v` along `angle`, which equals
    // atan(W/H), gives the base center `x0`, `y0` of the top-left ray.
    double radW = (W / 2) - (param * W) + (s * W);
    double angle = Math.atan(delX / delY);
    double v = Math.sqrt(Math.pow(W / 2, 2) + Math.pow(H / 2, 2)) - radW;
    double x0 = Math.sin(angle) * v;
    double y0 = Math.cos(angle) * v;

    // These offsets run perpendicular to the ray direction, spreading the diagonal ray's base to
    // either side of its center.
    delX = Math.sin(angle) * (r * W);
    delY = Math.cos(angle) * (r * H);

    GeneralPath topLeft = new GeneralPath();
    topLeft.moveTo((float) (x0 + delX), (float) (y0 - delY));
    topLeft.lineTo(0.145f * W, 0.145f * H);
    topLeft.lineTo((float) (x0 - delX), (float) (y0 + delY));
    topLeft.closePath();
    parts[2] = ShapeUtil.asShape(topLeft);

    // The bottom-left ray mirrors the top-left one vertically, measuring its base center up from
    // the bottom edge.
    tmp = H - Math.cos(angle) * v;
    GeneralPath bottomLeft = new GeneralPath();
    bottomLeft.moveTo((float) (x0 - delX), (float) (tmp - delY));
    bottomLeft.lineTo(0.145f * W, 0.854f * H);
    bottomLeft.lineTo((float) (x0 + delX), (float) (tmp + delY));
    bottomLeft.closePath();
    parts[4] = ShapeUtil.asShape(bottomLeft);

    g = new GeneralPath();
    g.moveTo((float) (param - s) * W, (float) (0.5 + r) * H);
    g.lineTo(0f * W, 0.5f * H);
    g.lineTo((float) (param - s) * W, (float) (0.5 - r) * H);
    g.closePath();

    parts[3] = ShapeUtil.asShape(g);

    g = new GeneralPath();
    g.moveTo((float) (0.5 + r) * W, (float) (1 - (param - s)) * H);
    g.lineTo(0.5f * W, 1f * H);
    g.lineTo((float) (0.5 - r) * W, (float) (1 - (param - s)) * H);
    g.closePath();

    parts[5] = ShapeUtil.asShape(g);
    g = new GeneralPath();
    g.moveTo((float) (1 - (param - s)) * W, (float) (0.5 + r) * H);
    g.lineTo(1f * W, 0.5f * H);
    g.lineTo((float) (1 - (param - s)) * W, (float) (0.5 - r) * H);
    g.closePath();

    parts[7] = ShapeUtil.asShape(g);

    // Half-turn copies about the center: part 6 from the top-left ray gives the bottom-right ray,
    // and part 8 from the bottom-left ray gives the top-right ray.
    AffineTransform rotateInstance = new AffineTransform();
    rotateInstance.rotate(-Math.PI, W / 2, H / 2);
    parts[6] = rotateInstance.createTransformedShape(topLeft);
    rotateInstance = new AffineTransform();
    rotateInstance.rotate(Math.PI, W / 2, H / 2);
    parts[8] = rotateInstance.createTransformedShape(bottomLeft);
  }

  @Override
  public final double[] getRatios() {
    return ratios;
  }
}
