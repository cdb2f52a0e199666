/*
 * Models a box with a line attached. parts holds the box, a rectangle around the box and the line,
 * and the line itself. The line's endpoints come from coordinate, which scales adjustments by the
 * box size or uses fixed defaults. resolveItem and colorOf pick which items draw, depending on
 * isEnabled, and getOrigin and getOffset give each line end's point and direction.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class LineShape2 extends CutoutShape
{
  /**
   * Indices 0 and 2 give x values and 1 gives y; any other index falls to the last case. With no
   * adjustments the size cancels out, e.g. -6/width*width is -6, so the line runs from (-6, 80) to
   * (-6, 7).
   */
  private float coordinate (int arg1)
  {
    switch (arg1) {
      case 0: 
        return getScaledParam(0, -6.0F / this.width) * this.width;
      case 1: 
        return getScaledParam(1, 80.0F / this.height) * this.height;
      case 2: 
        return getScaledParam(2, -6.0F / this.width) * this.width;
    }
    

    return getScaledParam(3, 7.0F / this.height) * this.height;
  }
  


  @Override
  final void prepare()
  {
    this.parts = new Shape[3];
    this.parts[0] = new Rectangle2D.Float(0.0F, 0.0F, this.width, this.height);
    
    float lx = coordinate(0);
    float ty = coordinate(1);
    float rx = coordinate(2);
    float by = coordinate(3);
    this.parts[2] = new Line2D.Float(lx, ty, rx, by);
    
    // parts[1] starts at the smaller of the line coordinates and zero, and its size adds that
    // offset's magnitude.
    float dx0 = DataReader.min(lx, rx, 0.0F);
    float dy0 = DataReader.min(ty, by, 0.0F);
    float w = Math.abs(dx0) + DataReader.max(lx, rx, this.width);
    float h = Math.abs(dy0) + DataReader.max(ty, by, this.height);
    this.parts[1] = new Rectangle2D.Float(dx0, dy0, w, h);
  }
  
  @Override
  final Area createArea()
  {
    // Only the plain box goes to the child group, not the line.
    return new Area(this.parts[0]);
  }
  
  @Override
  public final Object resolveItem (int arg1, Color arg2, Color arg3, FillPaint arg4) {
    // Item 0 takes the paint over arg3, item 1 never fills, item 2 fills only when enabled, items
    // 3 and 4 take arg2, and any other gives null.
    Object r = null;
    switch (arg1) {
      case 0: 
        if (arg4 != null) {
          r = arg4;
        } else
          r = arg3;
        break;
      case 1: break;
      case 2: 
        if (isEnabled())
          r = arg2;
        break;
      case 3: case 4: 
        r = arg2;
      
      }
    return r;
  }
  
  @Override
  public Color colorOf (int arg1, Color arg2)
  {
    // Only item 2 has a colour, and only when not enabled, the reverse of its fill case.
    Color r = null;
    switch (arg1) {
      case 2: 
        if (!isEnabled())
          r = arg2;
        break;
      }
    return r;
  }
  
  @Override
  final double getOffset (boolean arg1)
  {
    // A vertical line gives 0 or π depending on which end is lower and on arg1, e.g. y1 <= y2 with
    // arg1 true gives π. Otherwise the result is ±π/2 by the line's x direction.
    double offset = 0.0D;
    if (coordinate(0) == coordinate(2)) {
      if (coordinate(1) <= coordinate(3)) {
        offset = arg1 ? Math.PI : 0.0D;
      } else
        offset = arg1 ? 0.0D : Math.PI;
    } else if (coordinate(0) <= coordinate(2)) {
      offset = 1.5707963267948966D * (arg1 ? 
        1 : -1);
    } else {
      offset = 1.5707963267948966D * (arg1 ? 
        -1 : 1);
    }
    return offset;
  }
  
  @Override
  final Point2D getOrigin (boolean arg1) {
    Point2D.Float origin = null;
    // arg1 picks the end (x2, y2); false gives the start.
    if (arg1) {
      float x = coordinate(2);
      float y = coordinate(3);
      origin = new Point2D.Float(x, y);
    } else {
      float x = coordinate(0);
      float y = coordinate(1);
      origin = new Point2D.Float(x, y);
    }
    return origin;
  }
}
