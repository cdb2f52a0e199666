/*
 * Turns Java2D outlines into a compact path record in the film stream. encodeShape opens a new
 * object, writes its rounded size and a short header, then writes the path segments as integer
 * deltas in eighths of a pixel, measured from the bounding box corner. textToShape builds a
 * string's outline in a resolved font, optionally shears or rotates it, and passes it to
 * encodeShape. createImageGraphics turns on antialiasing and quality rendering for colored images.
 */
package com.melrolin.misc;

import com.melrolin.text.FallbackFont;
import com.melrolin.text.CharMapper;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

class ShapeFilmFile extends FilmFile {
  @Override
  final Graphics createImageGraphics(java.awt.Image im, boolean colored) {
    Graphics g = im.getGraphics();
    if (colored) {
      // The cast to Graphics2D is only made for colored images; uncolored ones get the plain
      // Graphics without hints.
      Graphics2D g2 = (Graphics2D)g;
      RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g2.setRenderingHints(rh);
    }
    return g;
  }

  /**
   * Returns the id from newObject after the record is written; th_var is rounded into the header
   * and its rounding remainder shifts y coordinates.
   */
  public final int encodeShape(Shape sm, float th_var) {
    int id = newObject(8, (byte)11);

    Rectangle2D rm = sm.getBounds2D();
    
    selectTrack(id);
    // Width and height are rounded and kept at least 1, so a zero-width or zero-height shape still
    // records a 1-pixel extent.
    writeShort(Math.max(1, (int)Math.round(rm.getWidth())));
    writeShort(Math.max(1, (int)Math.round(rm.getHeight())));
    
    writeByte(18);
    writeByte(0);
    writeShort(0);
    writeShort(Math.round(th_var));
    writeShort(0);

    // Coordinates are scaled by ink, so deltas are in 1/8 pixel units; for example a point at x
    // 10.3 with the bounds starting at 10 becomes (0.3*8+0.5) truncated to 2.
    int ink = 8;
    PathIterator pi = sm.getPathIterator(null);
    double[] ca = new double[6];
    int last_mx = 0;
    int last_my = 0;
    // last_ix and last_iy hold the latest moveto point in unscaled units, so a lineto that lands
    // back on it can be dropped.
    double last_ix = -99999;
    double last_iy = -99999;
    // last_type is the marker now in force (63 for move and line, 62 quad, 60 cubic); last_code is
    // the previous segment type, starting at 4 (close) so the first moveto emits no 61.
    int last_type = 63;
    int last_code = 4;
    // Example: th_var -2.3 rounds to -2, so diff_var is 0.3 and y values are shifted by 0.3 before
    // scaling.
    double diff_var = Math.round(th_var) - th_var;

    while (!pi.isDone()) {
      boolean skipThis = false;
      int type = pi.currentSegment(ca);

      int v_mx = (int)((ca[0] - rm.getX()) * ink + 0.5);
      int v_my = (int)((ca[1] - rm.getY() + diff_var) * ink + 0.5);

      // Deltas are taken from the running quantized position, which always lands on a quantized
      // point, so rounding error does not build up along the path.
      int dx = v_mx - last_mx;
      int dy = v_my - last_my;

      // Advancing before the switch lets the close case use isDone to learn whether more segments
      // follow.
      pi.next();

      switch (type) {
      case 0: 
        // A moveto after anything but a close first emits 61 to end the open subpath and resets
        // the marker state.
        if (last_code != 4) {
          writeSigned(61);
          last_type = 63;
        }

        // A marker is written when the segment kind changes or when dx equals a marker value
        // 60-63, so a delta is never read as a marker; runs of same-kind segments carry deltas
        // only.
        if ((last_type != 63) || (dx == 63) || (dx == 62) || (dx == 61) || (dx == 60)) {
          last_type = 63;
          writeSigned(63);
        }
        writeSigned(dx);
        writeSigned(dy);

        last_code = type;

        last_mx += dx;
        last_my += dy;
        last_ix = ca[0];
        last_iy = ca[1];
        break;
      case 1: 
        // A lineto back to the last moveto point writes nothing and leaves the position unchanged,
        // but last_code still becomes 1.
        if ((ca[0] == last_ix) && (ca[1] == last_iy)) {
          skipThis = true;
        }
        if (!skipThis) {
          if ((last_type != 63) || (dx == 63) || (dx == 62) || (dx == 61) || (dx == 60)) {
            last_type = 63;
            writeSigned(63);
          }

          writeSigned(dx);
          writeSigned(dy);

          last_mx += dx;
          last_my += dy;
        }
        last_code = type;
        break;
      case 2: 
        // For a quad, ca[0..1] is the control point and ca[2..3] the end; the control point is
        // written relative to the current position and the end relative to the control point.
        if ((last_type != 62) || (dx == 63) || (dx == 62) || (dx == 61) || (dx == 60)) {
          last_type = 62;
          writeSigned(62);
        }

        writeSigned(dx);
        writeSigned(dy);

        int l_bx = dx;
        int l_by = dy;
        int lv_mx = last_mx + l_bx;
        int lv_my = last_my + l_by;

        int v_m1x = (int)((ca[2] - rm.getX()) * ink + 0.5);
        int v_m1y = (int)((ca[3] - rm.getY() + diff_var) * ink + 0.5);

        int l_bx0 = v_m1x - lv_mx;
        int l_by0 = v_m1y - lv_my;

        writeSigned(l_bx0);
        writeSigned(l_by0);

        last_code = type;
        last_mx = (lv_mx + l_bx0);
        last_my = (lv_my + l_by0);
        break;
      case 3: 
        // For a cubic, two control points and the end are chained, each written relative to the
        // one before, and the position ends on the quantized end point.
        if ((last_type != 60) || (dx == 63) || (dx == 62) || (dx == 61) || (dx == 60)) {
          last_type = 60;
          writeSigned(60);
        }

        writeSigned(dx);
        writeSigned(dy);

        int c_bx = dx;
        int c_by = dy;

        int c_vx = last_mx + c_bx;
        int c_vy = last_my + c_by;

        int c_b1x = (int)((ca[2] - rm.getX()) * ink + 0.5);
        int c_b1y = (int)((ca[3] - rm.getY()) * ink + 0.5);

        c_b1x = c_b1x - c_vx;
        c_b1y = c_b1y - c_vy;

        writeSigned(c_b1x);
        writeSigned(c_b1y);

        c_vx += c_b1x;
        c_vy += c_b1y;

        int c_b2x = (int)((ca[4] - rm.getX()) * ink + 0.5);
        int c_b2y = (int)((ca[5] - rm.getY()) * ink + 0.5);

        c_b2x = c_b2x - c_vx;
        c_b2y = c_b2y - c_vy;

        writeSigned(c_b2x);
        writeSigned(c_b2y);

        last_code = type;
        last_mx = (c_vx + c_b2x);
        last_my = (c_vy + c_b2y);
        break;
      case 4: 
        // Only a close that has more segments after it writes 61; a trailing close writes nothing,
        // and a following moveto skips its own 61 because last_code is 4.
        if (!pi.isDone()) {
          writeSigned(61);

          last_type = 63;
        }
        last_code = type;
        break;
      default: 
        throw new Error("ImVuw2.libIdPolyFilledRelNew unknown shape code: " + type);
      }
    }

    finishTrack();

    return id;
  }

  /**
   * Bit 0x10000 of i1 flips style bit 2 and shears the outline, bit 0x20000 rotates it a quarter
   * turn, and the low 16 bits are the style passed to FallbackFont.resolve.
   */
  public final int textToShape(String s, int i1, int j1, String s1, float f)
  {
    boolean bold = false;
    boolean type = false;
    // j keeps only the low 16 bits of i1, so the two flag bits never reach the style value.
    int j = i1 & 65535;

    if ((i1 & 0x10000) != 0) {
      bold = true;
      i1 ^= 65536;
    }
    if ((i1 & 0x20000) != 0) {
      type = true;
      i1 ^= 131072;
    }

    if (bold) {
      // Example: with the flag set, style 0 becomes 2 and style 2 becomes 0.
      j ^= 2;
    }

    java.awt.Font font = FallbackFont.resolve(s, j, j1);

    Shape sm = font.createGlyphVector(CharMapper.contextFor(font, s1), s1).getOutline();
    // A FallbackFont reworks its own outline using j1 before any transform is applied.
    if ((font instanceof FallbackFont))
      sm = ((FallbackFont)font).outline(sm, j1);
    if ((bold) || (type)) {
      AffineTransform at = new AffineTransform();
      // setToShear(0, 0.2795) maps y to y + 0.2795x and leaves x unchanged.
      if (bold)
        at.setToShear(0.0D, 0.2795D);
      if (type) {
        // A rotation by pi/2 maps (x, y) to (-y, x).
        at.setToRotation(1.5707963267948966D);
      }
      // Only a GeneralPath outline is transformed in place; any other Shape is encoded
      // untransformed.
      if ((sm instanceof GeneralPath)) {
        ((GeneralPath)sm).transform(at);
      }
    }

    // f is negated before it becomes th_var, so the header stores round(-f).
    return encodeShape(sm, -f);
  }
}
