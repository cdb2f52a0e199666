/*
 * Builds a five-part ribbon in the width-by-height box and picks a paint for each part. Parts 0
 * and 2 are the notched left and right ends. Part 1 is the central band between 0.25w and 0.75w
 * with curved top and bottom edges. Parts 3 and 4 are the small folds where each end meets the
 * band. pickItem gives the ends and the band the main fill and the folds a darker colour, so the
 * slot order set in initShapes must match its switch.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Ribbon2Shape extends CompositeShape
{
  @Override
  final void initShapes()
  {
    float w = width;
    float h = height;
    parts = new Shape[5];

    GeneralPath page0 = new GeneralPath();
    page0.moveTo(0.375f * w, 0.112f * h);
    // The left end starts at its inner top corner and sweeps out to the box corner. It cuts in to
    // the notch at 0.125w, drops to the lower corner, and climbs back along x = 0.25w, the band's
    // left edge.
    page0.quadTo(0.174f * w, 0.093f * h, 0.000f * w, 0.000f * h);
    page0.lineTo(0.125f * w, 0.419f * h);
    page0.lineTo(0.000f * w, 0.725f * h);
    page0.quadTo(0.125f * w, 0.793f * h, 0.250f * w, 0.819f * h);
    page0.lineTo(0.250f * w, 0.212f * h);
    page0.lineTo(0.375f * w, 0.112f * h);
    parts[0] = ShapeUtil.toShape(page0);

    GeneralPath page1 = new GeneralPath();
    // The band's top edge dips to 0.274h at mid-width and its bottom edge to 1.0h, so both edges
    // curve the same way.
    page1.moveTo(0.250f * w, 0.212f * h);
    page1.lineTo(0.250f * w, 0.938f * h);
    page1.quadTo(0.504f * w, 1.000f * h, 0.750f * w, 0.938f * h);
    page1.lineTo(0.750f * w, 0.212f * h);
    page1.quadTo(0.504f * w, 0.274f * h, 0.250f * w, 0.212f * h);
    parts[1] = ShapeUtil.toShape(page1);

    GeneralPath page2 = new GeneralPath();
    page2.moveTo(0.625f * w, 0.112f * h);
    page2.quadTo(0.806f * w, 0.093f * h, 1.000f * w, 0.000f * h);
    page2.lineTo(0.875f * w, 0.419f * h);
    page2.lineTo(1.000f * w, 0.725f * h);
    page2.quadTo(0.875f * w, 0.793f * h, 0.750f * w, 0.819f * h);
    page2.lineTo(0.750f * w, 0.212f * h);
    page2.lineTo(0.625f * w, 0.112f * h);
    parts[2] = ShapeUtil.toShape(page2);

    GeneralPath art0 = new GeneralPath();
    // art0 fills the gap between the left end's inner corner (0.375w, 0.112h) and the band's
    // top-left corner, with a curved lower side.
    art0.moveTo(0.375f * w, 0.112f * h);
    art0.lineTo(0.250f * w, 0.212f * h);
    art0.quadTo(0.325f * w, 0.225f * h, 0.375f * w, 0.235f * h);
    art0.lineTo(0.375f * w, 0.112f * h);
    parts[3] = ShapeUtil.toShape(art0);

    GeneralPath art1 = new GeneralPath();
    art1.moveTo(0.625f * w, 0.112f * h);
    art1.lineTo(0.750f * w, 0.212f * h);
    art1.quadTo(0.720f * w, 0.225f * h, 0.625f * w, 0.235f * h);
    art1.closePath();
    parts[4] = ShapeUtil.toShape(art1);
  }

  static final double[] unitBounds = new double[] {
      0.25, 0.25, 0.50, 0.721 };

  @Override
  public final double[] getRatios()
  {
    return unitBounds;
  }

  @Override
  public final Object pickItem(int part, Color fillColor, FillPaint fillPaint)
  {
    // Cases 0 to 2 prefer fillPaint and fall back to fillColor. Every other index (3 and 4 here)
    // gets fillColor.darker(), or null when fillColor is null, so a red fill draws the folds in a
    // darker red.
    Object paint = null;
    switch (part)
    {
    case 0:
    case 1:
    case 2:
      if (fillPaint != null)
        paint = fillPaint;
      else
        paint = fillColor;
      break;
    default:
      if (fillColor != null)
        paint = fillColor.darker();
    }
    return paint;
  }
}
