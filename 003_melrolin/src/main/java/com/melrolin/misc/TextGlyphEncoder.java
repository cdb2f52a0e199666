/*
 * Encodes vector outlines into tracks through the inherited FilmWriter write methods. encodeShape
 * walks a shape's path and writes its size, a header and point deltas in eighths of a unit.
 * encodeText builds a string's glyph outline in a resolved font, optionally sheared or rotated,
 * and passes it to encodeShape; measureText does the same for the outline widened by a BasicStroke
 * and also returns how far the stroked bounds moved. createImageGraphics returns an image's
 * Graphics, with antialiasing and quality hints on request.
 */
package com.melrolin.misc;

import com.melrolin.text.CharMapper;
import com.melrolin.text.FallbackFont;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

public class TextGlyphEncoder
  extends FilmWriter
{
  /**
   * setRenderingHints replaces any existing hints with these two; the cast requires getGraphics to
   * return a Graphics2D when antialias is set.
   */
  @Override
  final Graphics createImageGraphics(Image image, boolean antialias)
  {
    Graphics graphics = image.getGraphics();
    if (antialias)
    {
      Graphics2D graphics2D = (Graphics2D)graphics;
      RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

      graphics2D.setRenderingHints(hints);
    }
    return graphics;
  }

  /**
   * Writes the outline of a shape as a new track. Coordinates are stored as
   * deltas in eighths of a unit, relative to the shape's bounds; the codes
   * 63 (line), 62 (quadratic), 60 (cubic) switch the segment kind and 61
   * starts a new subpath.
   */
  public int encodeShape(Shape shape, float baselineShift)
  {
    int track = newTrack(8, (byte)11);
    Rectangle bounds = shape.getBounds();

    selectTrack(track);
    // Empty or flat shapes still report a size of at least 1 in each direction.
    writeShort(bounds.width == 0 ? 1 : bounds.width);
    writeShort(bounds.height == 0 ? 1 : bounds.height);

    writeByte(18);
    writeByte(0);
    writeShort(0);

    // Only whether baselineShift is zero matters: if it is not, -bounds.y is written, the distance
    // from the top of the bounds down to y = 0.
    writeShort(baselineShift == 0.0D ? 0 : -bounds.y);

    writeShort(0);

    // Points become (value - bounds corner) * 8, rounded: a point 2.3 right of bounds.x gives 18.4
    // + 0.5, truncated to 18.
    int scale = 8;

    PathIterator iterator = shape.getPathIterator(null);
    double[] coords = new double[6];
    // lastX and lastY track the last written point in eighths; each delta is taken from them and
    // added back, so rounding never accumulates.
    int lastX = 0;
    int lastY = 0;
    // Start of the current subpath; the sentinel keeps a line that comes before any move from
    // matching it.
    double moveX = -99999.0D;
    double moveY = -99999.0D;
    // Current segment kind; its code is written only when the kind changes, so a run of the same
    // kind shares one code.
    int segmentCode = 63;

    // Starting as a close means the first move writes no 61.
    int previousSegment = 4;

    while (!iterator.isDone()) {
      // PathIterator segment types: 0 move, 1 line, 2 quadratic, 3 cubic, 4 close.
      int segment = iterator.currentSegment(coords);
      int x = (int)((coords[0] - bounds.getX()) * scale + 0.5D);
      int y = (int)((coords[1] - bounds.getY()) * scale + 0.5D);
      int dx = x - lastX;
      int dy = y - lastY;

      // Advancing first lets the close case ask isDone about what follows it.
      iterator.next();
      switch (segment) {
      case 0:
        // A move not preceded by a close still writes 61; moves are written in the line kind, so
        // the kind resets.
        if (previousSegment != 4) {
          writeSignedVarInt(61);
          segmentCode = 63;
        }

        // The code is also repeated before a dx equal to 60-63, so such a delta always follows a
        // code directly, never another delta.
        if ((segmentCode != 63) || (dx == 63) || (dx == 62) || (dx == 61) || (dx == 60))
        {
          segmentCode = 63;
          writeSignedVarInt(63);
        }

        writeSignedVarInt(dx);
        writeSignedVarInt(dy);

        lastX += dx;
        lastY += dy;

        moveX = coords[0];
        moveY = coords[1];

        break;
      case 1:
        // A line ending exactly at the subpath's start, compared by raw coordinates, writes
        // nothing.
        if ((coords[0] != moveX) || (coords[1] != moveY))
        {
          if ((segmentCode != 63) || (dx == 63) || (dx == 62) || (dx == 61) || (dx == 60))
          {
            segmentCode = 63;
            writeSignedVarInt(63);
          }

          writeSignedVarInt(dx);
          writeSignedVarInt(dy);

          lastX += dx;
          lastY += dy;
        }break;
      case 2:
        if ((segmentCode != 62) || (dx == 63) || (dx == 62) || (dx == 61) || (dx == 60))
        {
          segmentCode = 62;
          writeSignedVarInt(62);
        }

        writeSignedVarInt(dx);
        writeSignedVarInt(dy);

        lastX += dx;
        lastY += dy;

        // The end point is a delta from the control point just written.
        int quadEndX = (int)((coords[2] - bounds.getX()) * scale + 0.5D);
        int quadEndY = (int)((coords[3] - bounds.getY()) * scale + 0.5D);

        dx = quadEndX - lastX;
        dy = quadEndY - lastY;

        writeSignedVarInt(dx);
        writeSignedVarInt(dy);

        lastX += dx;
        lastY += dy;

        break;
      case 3:
        if ((segmentCode != 60) || (dx == 63) || (dx == 62) || (dx == 61) || (dx == 60))
        {
          segmentCode = 60;
          writeSignedVarInt(60);
        }

        writeSignedVarInt(dx);
        writeSignedVarInt(dy);

        lastX += dx;
        lastY += dy;

        int controlX = (int)((coords[2] - bounds.getX()) * scale + 0.5D);
        int controlY = (int)((coords[3] - bounds.getY()) * scale + 0.5D);

        dx = controlX - lastX;
        dy = controlY - lastY;

        writeSignedVarInt(dx);
        writeSignedVarInt(dy);

        lastX += dx;
        lastY += dy;

        int cubicEndX = (int)((coords[4] - bounds.getX()) * scale + 0.5D);
        int cubicEndY = (int)((coords[5] - bounds.getY()) * scale + 0.5D);

        dx = cubicEndX - lastX;
        dy = cubicEndY - lastY;

        writeSignedVarInt(dx);
        writeSignedVarInt(dy);

        lastX += dx;
        lastY += dy;

        break;
      case 4:
        // A final close writes nothing, since no subpath follows it.
        if (!iterator.isDone()) {
          writeSignedVarInt(61);
          segmentCode = 63;
        }
        break;
      default:
        throw new Error("ImVuw2.libIdPolyFilledRelNew unknown shape code: " + segment);
      }

      previousSegment = segment;
    }

    finishTrack();

    return track;
  }

  /**
   * Bit 16 of the style requests an oblique (sheared) outline, bit 17 a
   * rotation by 90 degrees.
   */
  public int encodeText(String fontName, int style, int size, String text, float baseline)
  {
    // The low 16 bits are the font style; bits 16 and 17 are the flags tested below.
    int fontStyle = style & 0xFFFF;

    int oblique = 0;
    int rotated = 0;

    if ((style & 1 << 16) != 0)
    {
      oblique = 1;

      style ^= 1 << 16;
    }

    if ((style & 1 << 17) != 0)
    {
      rotated = 1;

      style ^= 1 << 17;
    }

    if (oblique != 0) {
      // Oblique toggles the bit value 2, Font.ITALIC's value: a style without it gains it, and one
      // with it loses it.
      fontStyle ^= 2;
    }

    Font font = FallbackFont.resolve(fontName, fontStyle, size);
    Shape outline = font.createGlyphVector(CharMapper.contextFor(font, text), text).getOutline();

    if ((font instanceof FallbackFont)) {
      outline = ((FallbackFont)font).outline(outline, size);
    }

    if ((oblique != 0) || (rotated != 0))
    {
      AffineTransform transform = new AffineTransform();

      if (oblique != 0) {
        // y grows by 0.2795 per unit of x.
        transform.setToShear(0.0D, 0.2795D);
      }

      if (rotated != 0) {
        transform.setToRotation(1.5707963267948966D);
      }

      // Only a GeneralPath outline is transformed, in place; other shapes keep their geometry.
      if ((outline instanceof GeneralPath)) {
        ((GeneralPath)outline).transform(transform);
      }
    }

    // With -baseline passed, encodeShape writes the top offset whenever baseline is non-zero.
    return encodeShape(outline, -baseline);
  }

  /**
   * Encodes the stroked outline of the text; returns the track and the offset
   * of the stroked bounds from the plain outline bounds.
   */
  public int[] measureText(String fontName, int style, int size, String text, float baseline, float strokeWidth, float[] dash, int cap, int join)
  {
    int[] result = new int[3];

    // Style bits and the transform work exactly as in encodeText.
    int fontStyle = style & 0xFFFF;

    int oblique = 0;
    int rotated = 0;

    if ((style & 1 << 16) != 0)
    {
      oblique = 1;

      style ^= 1 << 16;
    }

    if ((style & 1 << 17) != 0)
    {
      rotated = 1;

      style ^= 1 << 17;
    }

    if (oblique != 0) {
      fontStyle ^= 2;
    }

    Font font = FallbackFont.resolve(fontName, fontStyle, size);
    Shape outline = font.createGlyphVector(CharMapper.contextFor(font, text), text).getOutline();

    if ((font instanceof FallbackFont)) {
      outline = ((FallbackFont)font).outline(outline, size);
    }

    if ((oblique != 0) || (rotated != 0))
    {
      AffineTransform transform = new AffineTransform();

      if (oblique != 0) {
        transform.setToShear(0.0D, 0.2795D);
      }

      if (rotated != 0) {
        transform.setToRotation(1.5707963267948966D);
      }

      if ((outline instanceof GeneralPath)) {
        ((GeneralPath)outline).transform(transform);
      }

    }

    // The miter limit is fixed at 10 and the dash phase at 0; a null dash gives a solid stroke.
    BasicStroke stroke = new BasicStroke(strokeWidth, cap, join, 10.0F, dash, 0.0F);

    float lineTolerance = 2.0F;

    GeneralPath simplifiedPath = new GeneralPath();

    float[] coords = new float[6];
    float startX = 0.0F;float startY = 0.0F;
    float lastX = 0.0F;float lastY = 0.0F;

    PathIterator iterator = outline.getPathIterator(null);
    while (!iterator.isDone()) {
      int segment = iterator.currentSegment(coords);

      switch (segment) {
      case 0:
        lastX = startX = coords[0];
        lastY = startY = coords[1];

        simplifiedPath.moveTo(coords[0], coords[1]);

        break;
      case 1:
        if ((Math.abs(lastX - coords[0]) <= lineTolerance) && (Math.abs(lastY - coords[1]) <= lineTolerance))
          break;
        lastX = coords[0];
        lastY = coords[1];

        simplifiedPath.lineTo(coords[0], coords[1]);

        break;
      case 2:
        if ((Math.abs(lastX - coords[2]) <= 1.0F) && (Math.abs(lastY - coords[3]) <= 1.0F))
          break;
        lastX = coords[2];
        lastY = coords[3];

        simplifiedPath.quadTo(coords[0], coords[1], coords[2], coords[3]);

        break;
      case 3:
        if ((Math.abs(lastX - coords[4]) <= 1.0F) && (Math.abs(lastY - coords[5]) <= 1.0F))
          break;
        lastX = coords[4];
        lastY = coords[5];

        simplifiedPath.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);

        break;
      case 4:
        simplifiedPath.closePath();

        lastX = startX;
        lastY = startY;

        break;
      default:
        simplifiedPath.lineTo(coords[0], coords[1]);
      }

      iterator.next();
    }

    Shape strokedShape = stroke.createStrokedShape(outline);

    // The Area merges overlapping stroke pieces into a single outline before it is encoded.
    Area strokedArea = new Area(strokedShape);

    outline.getBounds2D();
    strokedArea.getBounds2D();
    Rectangle outlineBounds = outline.getBounds();
    Rectangle strokedBounds = strokedArea.getBounds();

    result[0] = encodeShape(strokedArea, -baseline);

    // For example, a stroke reaching 2 units past the outline's left and top edges gives offsets
    // of -2 and -2.
    result[1] = Math.round(strokedBounds.x - outlineBounds.x);
    result[2] = Math.round(strokedBounds.y - outlineBounds.y);

    return result;
  }
}
