/*
 * Draws a banner as five filled paths: a left tail, the centre band, a right tail and two small
 * folds that tuck under the band. Each path uses coordinates as fractions of w and h and is stored
 * through ShapeUtil.pathToShape; pickItem paints the tails and band with the fill or outline paint
 * and the folds with a darker outline.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class RibbonShape extends CompositeShape
{
  /**
   * Constant ratios that getRatios returns for every instance.
   */
  static final double[] ratios = { 0.25D, 0.04D, 0.5D, 0.721D };
  
  @Override
  final void initShapes() { float w = this.width;float h = this.height;
    
    this.parts = new Shape[5];
    // Left tail, its inner edge on x = 0.248 where the band begins.
    GeneralPath sShape = new GeneralPath();
    sShape.moveTo(0.248F * w, 0.179F * h);
    sShape.quadTo(0.108F * w, 0.216F * h, 0.0F * w, 0.272F * h);
    sShape.lineTo(0.125F * w, 0.582F * h);
    sShape.lineTo(0.0F * w, 1.0F * h);
    sShape.quadTo(0.265F * w, 0.888F * h, 0.373F * w, 0.884F * h);
    sShape.lineTo(0.248F * w, 0.783F * h);
    sShape.lineTo(0.248F * w, 0.179F * h);
    

    this.parts[0] = ShapeUtil.pathToShape(sShape);
    // Centre band between x = 0.248 and 0.746, with curved top and bottom edges.
    GeneralPath s1Shape = new GeneralPath();
    s1Shape.moveTo(0.248F * w, 0.783F * h);
    s1Shape.lineTo(0.248F * w, 0.059F * h);
    s1Shape.quadTo(0.501F * w, 0.0F * h, 0.746F * w, 0.059F * h);
    s1Shape.lineTo(0.746F * w, 0.783F * h);
    s1Shape.quadTo(0.501F * w, 0.735F * h, 0.248F * w, 0.783F * h);
    
    this.parts[1] = ShapeUtil.pathToShape(s1Shape);
    GeneralPath s2Shape = new GeneralPath();
    s2Shape.moveTo(0.746F * w, 0.179F * h);
    s2Shape.quadTo(0.893F * w, 0.216F * h, 1.0F * w, 0.272F * h);
    s2Shape.lineTo(0.869F * w, 0.585F * h);
    s2Shape.lineTo(1.0F * w, 1.0F * h);
    s2Shape.quadTo(0.739F * w, 0.888F * h, 0.624F * w, 0.884F * h);
    s2Shape.lineTo(0.746F * w, 0.783F * h);
    s2Shape.lineTo(0.746F * w, 0.179F * h);
    
    this.parts[2] = ShapeUtil.pathToShape(s2Shape);
    // Left fold, the small piece between the tail's inner corner at 0.783 of the height and the
    // band's lower edge.
    GeneralPath s3Shape = new GeneralPath();
    s3Shape.moveTo(0.373F * w, 0.884F * h);
    s3Shape.lineTo(0.248F * w, 0.783F * h);
    s3Shape.quadTo(0.318F * w, 0.772F * h, 0.373F * w, 0.764F * h);
    s3Shape.lineTo(0.373F * w, 0.884F * h);
    
    this.parts[3] = ShapeUtil.pathToShape(s3Shape);
    GeneralPath s4Shape = new GeneralPath();
    s4Shape.moveTo(0.624F * w, 0.884F * h);
    s4Shape.lineTo(0.746F * w, 0.783F * h);
    s4Shape.quadTo(0.698F * w, 0.776F * h, 0.624F * w, 0.764F * h);
    s4Shape.closePath();
    
    this.parts[4] = ShapeUtil.pathToShape(s4Shape);
  }
  
  @Override
  public final Object pickItem (int arg1, Color arg2, FillPaint arg3)
  {
    Object r = null;
    switch (arg1) {
      case 0: case 1: case 2: 
        if (arg3 != null) {
          r = arg3;
        } else
          r = arg2;
        break;
      // Parts 3 and 4, the folds, land here; a null outline leaves them null.
      default: 
        if (arg2 != null)
          r = arg2.darker();
        break;
    }
    return r;
  }
  
  @Override
  public final double[] getRatios()
  {
    return ratios;
  }
}
