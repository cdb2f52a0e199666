/*
 * Keeps a shape's outline together with its box (x, y, width, height), its summed rotation and its
 * flip parity, and applies rotations, flips, translations and scaling to them. setCrop sends the
 * outline through scaleShapes, which rescales about a point and updates the box, using
 * computeTransform to undo flip and rotation, scale, then redo both. While isHidden is true, the
 * child group's segments come first: getCount, getShape(int), getFill, getColor and getOpacity
 * index those segments and then the shape's own item. Subclasses supply initShapes, ratios and how
 * items are coloured.
 */
package com.melrolin.poja.shape;

import com.melrolin.ImpImage;
import com.melrolin.poja.generalelmts.FillStyle;
import com.melrolin.poja.generalelmts.StrokeStyle;
import com.melrolin.slides.FillPaint;
import com.melrolin.slides.SlideGeometry;
import com.melrolin.util.geom.FloatPolygon;
import com.melrolin.util.geom.MutablePath;
import com.melrolin.util.geom.PathTransform;
import com.melrolin.util.geom.ShapeUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public abstract class AbstractShape
  implements SlideGeometry
{
  /**
   * Current outline. It starts null, and setRotation, setFlips, setCrop and getArea dereference
   * it.
   */
  protected Shape shape = null;
  protected StrokeStyle style;
  protected FillStyle format;
  boolean flagged = false;
  /**
   * Adjustment values read by getParam and getScaledParam. A null array or null entry makes them
   * return the caller's default.
   */
  private Float[] adjustments = null;
  private boolean inGroup = false;
  private boolean selected = false;
  float width;
  float height;
  float x;
  float y;
  /**
   * Source of extra segments while isHidden is true; set by setLayout.
   */
  ShapeStyle childGroup = null;
  /**
   * Sum in radians of every non-zero angle passed to applyRotationAt, not wrapped.
   */
  private double rotation = 0.0D;
  /**
   * Parity of single-axis flips: flipping one axis toggles it, while flipping both or neither
   * leaves it.
   */
  boolean flipped = false;
  public static ImpImage image;
  /**
   * Fractions of the box used by getRatioRect: left, top, width, height, here the whole box.
   */
  static final double[] defaultRatios = { 0.0D, 0.0D, 1.0D, 1.0D };
  
  @Override
  public void setLayout (ShapeStyle arg1) {
    this.childGroup = arg1;
    // createArea is used so that a subclass's override, such as LineShape2's, decides what area
    // the group gets.
    this.childGroup.setShape(createArea());
    this.childGroup.getSegment(0);
  }
  
  public final ShapeStyle getChildGroup () {
    return this.childGroup;
  }
  
  @Override
  public void setRotationAround (double arg1, float arg2, float arg3) {
    // Makes the absolute pivot relative to the box origin; e.g. pivot (30, 20) with x=10, y=5
    // gives (20, 15).
    float corrX = arg2 - this.x;
    float corrY = arg3 - this.y;
    applyRotationAt(arg1, corrX, corrY);
  }
  
  @Override
  public void setRotation (double arg1) {
    // The pivot is the bounds corner plus half the stored width and height, so it follows the box
    // size rather than the rotated bounds' size.
    Rectangle2D r = this.shape.getBounds2D();
    applyRotationAt(arg1, 
      (float)(r.getX() + this.width / 2.0D), (float)(r.getY() + this.height / 2.0D));
  }
  
  public void applyRotationAt (double arg1, float arg2, float arg3) {
    // A zero angle leaves both the outline and the stored rotation untouched.
    if (arg1 != 0.0D) {
      this.shape = ShapeUtil.rotateAround(this.shape, arg1, arg2, arg3);
      addRotation(arg1);
    }
  }
  
  @Override
  public void setFlipsAndCrop (boolean arg1, boolean arg2, float arg3, float arg4)
  {
    // The flip point is made relative to the box origin, as in setRotationAround.
    applyFlipAt(arg1, arg2, arg3 - x, arg4 - y);
  }
  
  @Override
  public void setFlips (boolean arg1, boolean arg2) {
    this.shape = ShapeUtil.flipShape(this.shape, arg1, arg2);
    // Flipping exactly one axis changes handedness; flipping both is a half turn and keeps the
    // parity.
    if (((arg1) && (!arg2)) || ((!arg1) && (arg2))) {
      toggleFlipped();
    }
  }
  
  public void applyFlipAt (boolean arg1, boolean arg2, float arg3, float arg4) {
    this.shape = ShapeUtil.flipShapeAt(this.shape, arg1, arg2, arg3, arg4);
    if (((arg1) && (!arg2)) || ((!arg1) && (arg2))) {
      toggleFlipped();
    }
  }
  
  @Override
  public void setCrop (float arg1, float arg2, float arg3, float arg4)
  {
    // Wrapped in a one-element array because scaleShapes transforms the array's entries in place.
    Shape[] cropped = { this.shape };
    this.shape = scaleShapes(cropped, arg1, arg2, arg3, arg4)[0];
  }
  
  Area getArea () {
    return ShapeUtils.toArea(this.shape);
  }
  
  /**
   * Scales the box by arg2 across and arg3 down about the point (arg4, arg5), updates x, y, width
   * and height, and replaces each non-Line2D entry of arg1 with its transformed shape, returning
   * the same array.
   */
  final Shape[] scaleShapes (Shape[] arg1, float arg2, float arg3, float arg4, float arg5)
  {
    // Brings the rotation into [0, 2π); e.g. -π/2 becomes 3π/2, which falls into the second
    // quarter-turn band below.
    double theta = ((getRotation() % (2.0D * Math.PI)) + 2.0D * Math.PI) % (2.0D * Math.PI);
    Area a = getArea();
    
    AffineTransform tx = null;
    Rectangle2D bb = new Rectangle2D.Float();
    // turned by about a quarter turn: the scale factors and the sides of the box swap
    if (((theta >= 0.7853981633974483D) && (theta < 2.356194490192345D)) || ((theta >= 3.9269908169872414D) && (theta < 5.497787143782138D)))
    {
      // The box origin is scaled about the pivot; e.g. x=10, pivot 0, factor 2 gives 20.
      Rectangle2D r = ShapeUtil.normalizeRect(new Rectangle2D.Float(this.x, this.y, this.width, this.height));
      double newX = arg4 + arg2 * (r.getX() - arg4);
      double newY = arg5 + arg3 * (r.getY() - arg5);
      // The factors are passed swapped because, after un-rotating a quarter turn, the shape's own
      // x axis runs vertically on screen.
      tx = computeTransform(a, arg3, arg2, bb);
      this.width = ((float)bb.getWidth());
      this.height = ((float)bb.getHeight());
      // Width and height go in swapped to match the turned footprint before snapping; only the
      // snapped x and y are kept.
      r.setRect(newX, newY, this.height, this.width);
      Rectangle2D s = ShapeUtil.snapRect(r);
      this.x = ((float)s.getX());
      this.y = ((float)s.getY());
    }
    else
    {
      // Without a quarter turn the origin scales directly about the pivot; e.g. x=10, arg4=4,
      // arg2=0.5 gives 4 + 0.5*6 = 7.
      this.x = (arg4 + arg2 * (this.x - arg4));
      this.y = (arg5 + arg3 * (this.y - arg5));
      // bb receives the scaled, still unrotated bounds, which become the new width and height.
      tx = computeTransform(a, arg2, arg3, bb);
      this.width = ((float)bb.getWidth());
      this.height = ((float)bb.getHeight());
    }
    for (int i = 0; i < arg1.length; i++) {
      if (!(arg1[i] instanceof Line2D)) {
        arg1[i] = tx.createTransformedShape(arg1[i]);
      }
    }
    return arg1;
  }
  
  /**
   * Builds one transform in this order: mirror about the area's centre if flipped, rotate by minus
   * the rotation, scale by (arg2, arg3) about the origin, then rotate back and mirror again about
   * the scaled shape's centre. arg4 gets the bounds after the scaling step.
   */
  AffineTransform computeTransform (Shape arg1, float arg2, float arg3, Rectangle2D arg4) {
    double theta = getRotation();
    AffineTransform tx2 = new PathTransform();

    Rectangle2D sizeBounds = identityShape(arg1).getBounds2D();
    
    // The mirror comes before the un-rotation because rotation runs the other way in mirrored
    // space.
    if (this.flipped) {
      tx2.preConcatenate(AffineTransform
        .getTranslateInstance(-sizeBounds.getCenterX(), -sizeBounds.getCenterY()));
      tx2.preConcatenate(AffineTransform.getScaleInstance(-1.0D, 1.0D));
      
      tx2.preConcatenate(AffineTransform.getTranslateInstance(sizeBounds.getCenterX(), 
        sizeBounds.getCenterY()));
    }
    
    tx2.preConcatenate(AffineTransform.getRotateInstance(-theta, 
      sizeBounds.getCenterX(), 
      sizeBounds.getCenterY()));
    tx2.preConcatenate(AffineTransform.getScaleInstance(arg2, arg3));
    tx2.createTransformedShape(identityShape(arg1)).getBounds2D();
    Shape s5 = tx2.createTransformedShape(identityShape(arg1));
    Rectangle2D s5Bounds = s5.getBounds2D();
    // The caller reads the new width and height from these bounds.
    arg4.setRect(s5.getBounds2D());
    tx2.preConcatenate(AffineTransform.getRotateInstance(theta, 
      s5Bounds.getCenterX(), 
      s5Bounds.getCenterY()));
    // Mirrors again about the scaled centre so the result keeps its flipped handedness.
    if (this.flipped) {
      tx2.preConcatenate(AffineTransform
        .getTranslateInstance(-s5Bounds.getCenterX(), -s5Bounds.getCenterY()));
      tx2.preConcatenate(AffineTransform.getScaleInstance(-1.0D, 1.0D));
      
      tx2.preConcatenate(AffineTransform.getTranslateInstance(s5Bounds.getCenterX(), 
        s5Bounds.getCenterY()));
    }
    return tx2;
  }
  
  /**
   * computeTransform measures its shape through this method, which returns its argument unchanged.
   */
  Shape identityShape (Shape s) { return s; }
  
  final Shape getSizeRect ()
  {
    // Box size in rounded units, placed at the origin.
    return new Rectangle2D.Float(0.0F, 0.0F, getWidthUnits(), getHeightUnits());
  }
  

  /**
   * Maps the getRatios fractions onto the box; e.g. ratios {0.1, 0.2, 0.5, 0.5} on a box at (10,
   * 10) sized 100x40 give (20, 18, 50, 20).
   */
  public Rectangle2D getRatioRect ()
  {
    double[] params = getRatios();
    float rx = (float)(this.x + params[0] * this.width);
    float ry = (float)(this.y + params[1] * this.height);
    float rw = (float)(params[2] * this.width);
    float rh = (float)(params[3] * this.height);
    return new Rectangle2D.Float(rx, ry, rw, rh);
  }
  
  @Override
  public void setScale (float arg1, float arg2) {
    // Translates the outline by (arg1, arg2). Integer polygons round the offsets, e.g. 2.5 becomes
    // 3, and float polygons move exactly; both change in place, and other shapes are replaced.
    if ((this.shape instanceof Polygon)) {
      ((Polygon)this.shape).translate(Math.round(arg1), Math.round(arg2));
    } else if ((this.shape instanceof FloatPolygon)) {
      ((FloatPolygon)this.shape).translate(arg1, arg2);
    } else {
      this.shape = AffineTransform.getTranslateInstance(arg1, arg2)
        .createTransformedShape(this.shape);
    }
  }
  
  /**
   * Moves only the stored box and leaves the outline where it is, unlike setScale.
   */
  public void move (float arg1, float arg2) {
    this.x += arg1;
    this.y += arg2;
  }
  
  public final Shape getShape () {
    return this.shape;
  }
  
  public double[] getRatios () {
    return defaultRatios;
  }
  
  @Override
  public long getLeftOffset()
  {
    // Rounded position times eight; e.g. x=12.4 gives 12*8 = 96.
    return Math.round(this.x) * 8;
  }
  
  @Override
  public long getTopOffset()
  {
    return Math.round(this.y) * 8;
  }
  
  @Override
  public long getWidthUnits()
  {
    return Math.round(this.width);
  }
  @Override
  public long getHeightUnits() {
    return Math.round(this.height);
  }
  
  public final int getRoundedHeight() { return Math.round(this.height); }
  
  public final int getRoundedWidth() {
    return Math.round(this.width);
  }
  
  /**
   * Rounds to the nearest eighth, then to a whole number; e.g. x=2.49 gives round(19.92)=20,
   * 20/8=2.5, round(2.5)=3, where plain rounding would give 2.
   */
  public final int getRoundedLeft() { return Math.round(Math.round(this.x * 8.0F) / 8.0F); }
  
  public final int getRoundedTop()
  {
    return Math.round(Math.round(this.y * 8.0F) / 8.0F);
  }
  
  /** The position and size of the box, unrounded. */
  public final float getCropLeft() { return this.x; }
  
  public final float getCropTop() { return this.y; }
  
  public final float getCropRight() { return this.width; }
  
  public final float getCropBottom() { return this.height; }
  
  public final boolean isFlagged() {
    return this.flagged;
  }
  
  Area createArea() {
    return getShapeArea();
  }
  
  public final void setInGroup(boolean arg1) {
    this.inGroup = arg1;
  }
  
  @Override
  public void setSelected (boolean arg1) {
    this.selected = arg1;
  }
  
  @Override
  public boolean isHidden() {
    // Reports the flag set by setSelected, and the item indexing below depends on it.
    return this.selected;
  }
  
  /**
   * Returns the adjustment at arg1 times three, or arg2 unscaled when the array is null, the index
   * is out of range or the entry is null; e.g. an adjustment of 0.1 gives about 0.3.
   */
  protected final float getScaledParam (int arg1, float arg2) {
    if ((this.adjustments != null) && (arg1 >= 0) && 
      (arg1 < this.adjustments.length) && (this.adjustments[arg1] != null)) {
      return this.adjustments[arg1].floatValue() * 3.0F;
    }
    return arg2;
  }
  
  /**
   * Same lookup as getScaledParam but without the factor of three.
   */
  protected final float getParam (int arg1, float arg2) {
    if ((this.adjustments != null) && (arg1 >= 0) && 
      (arg1 < this.adjustments.length) && (this.adjustments[arg1] != null)) {
      return this.adjustments[arg1].floatValue();
    }
    return arg2;
  }
  
  protected final double getRotation() {
    return this.rotation;
  }
  
  protected final void addRotation (double arg1) {
    this.rotation += arg1;
  }
  
  final void toggleFlipped() {
    this.flipped = (!this.flipped);
  }
  
  /**
   * GeneralPath outlines are measured through a MutablePath built from them. The result is null
   * only when there is no outline.
   */
  public Rectangle2D computeBounds() {
    Shape s = this.shape;
    if (s != null) {
      Rectangle2D bounds;
      if ((s instanceof GeneralPath)) {
        MutablePath p = new MutablePath((GeneralPath)s);
        bounds = p.getBounds2D();
      } else
        bounds = s.getBounds2D();
      // While hidden, the bounds grow to include every segment of the child group, so childGroup
      // must not be null.
      if (isHidden()) {
        for (int i = 0; i < this.childGroup.getSegmentCount(); i++) {
          Shape c = this.childGroup.getSegment(i);
          bounds.add(c.getBounds2D());
        }
      }
      return bounds;
    }
    return null;
  }
  
  @Override
  public Rectangle2D getBounds()
  {
    return computeBounds();
  }
  
  public Area getShapeArea() { return ShapeUtils.toArea(this.shape); }
  
  public Color colorOf (int arg1, Color arg2)
  {
    return arg2;
  }
  
  @Override
  public int getIndex()
  {
    return this.style.getJoinType();
  }
  
  @Override
  public Object getFill (int arg1, Color arg2, Color arg3, FillPaint arg4) {
    // Indices below the segment count belong to the group. Later ones are shifted down by that
    // count before resolveItem; e.g. with 2 segments, index 2 becomes 0.
    if (isHidden()) {
      if (arg1 < getChildGroup().getSegmentCount()) {
        // With a null arg3 a group segment gets no fill.
        if (arg3 != null) {
          return this.childGroup.selectColor(arg1, arg2, arg3);
        }
        return null;
      }
      arg1 -= getChildGroup().getSegmentCount();
    }
    return resolveItem(arg1, arg2, arg3, arg4);
  }
  
  @Override
  public Color getColor (int arg1, Color arg2) {
    // Same index split as getFill, with colorOf handling the shifted index.
    if (isHidden()) {
      if (arg1 < getChildGroup().getSegmentCount()) {
        if (arg2 != null) {
          return this.childGroup.getAltColorFor(arg1);
        }
        return null;
      }
      arg1 -= getChildGroup().getSegmentCount();
    }
    return colorOf(arg1, arg2);
  }
  
  public Object resolveItem (int arg1, Color arg2, Color arg3, FillPaint arg4) {
    // Only arg3 and arg4 are passed on; arg2 is dropped here.
    return pickItem(arg1, arg3, arg4);
  }
  
  public Object pickItem (int arg1, Color arg2, FillPaint arg3) {
    // A paint takes precedence over the colour.
    if (arg3 != null) {
      return arg3;
    }
    return arg2;
  }
  
  @Override
  public boolean isVisible (int arg1) {
    // Asks for the fill with black colours and no paint; any non-null result counts as visible.
    return getFill(arg1, Color.black, Color.black, null) != null;
  }
  
  @Override
  public boolean isLocked (int arg1) {
    // True when getColor yields a colour for a black default.
    return getColor(arg1, Color.black) != null;
  }
  
  @Override
  public int getCount() {
    // The shape's own item, plus one per child segment while hidden.
    int i = 1;
    if (isHidden()) {
      i += this.childGroup.getSegmentCount();
    }
    return i;
  }
  
  public Shape getSubShape (int arg1) {
    // Every index past the segments maps to the shape's own outline.
    if ((isHidden()) && (arg1 < this.childGroup.getSegmentCount())) {
      return this.childGroup.getSegment(arg1);
    }
    return this.shape;
  }
  
  @Override
  public Shape getShape (int arg1) {
    return getSubShape(arg1);
  }
  
  @Override
  public float getOpacity (int arg1, float arg2) {
    if ((isHidden()) && (arg1 < this.childGroup.getSegmentCount())) {
      // Group segments share the group's intensity; other items get the default.
      return (float)this.childGroup.getIntensity();
    }
    return arg2;
  }
  
  @Override
  public float getScale (int arg1, float arg2) {
    return getOpacity(arg1, arg2);
  }
  
  public final void setSize (float arg1, float arg2) {
    this.width = arg1;
    this.height = arg2;
  }
  
  public final void setPosition (float arg1, float arg2) {
    this.x = arg1;
    this.y = arg2;
  }
  
  public final void setFloatValues (Float[] arg1) {
    if (arg1 != null) {
      // The caller's array is copied, so later changes to it are not seen; null clears the
      // adjustments.
      Float[] f = new Float[arg1.length];
      System.arraycopy(arg1, 0, f, 0, arg1.length);
      this.adjustments = f;
    } else {
      this.adjustments = arg1;
    } }
  
  private Stroke createStroke() {
    // Uses the style's width, cap and dash pattern, round joins (1) and a miter limit of 10.
    return new BasicStroke(this.style.getWidth(), this.style.getCap(), 1, 10.0F, this.style
      .getDashPattern(), 0.0F);
  }
  
  final Shape applyStroke (Shape arg1)
  {
    // Null input is returned as is, without building a stroke.
    if (arg1 != null) {
      Stroke st = createStroke();
      return st.createStrokedShape(arg1);
    }
    return arg1;
  }
  
  abstract void initShapes();
  
  @Override
  public StrokeStyle getStyle() { return this.style; }
  
  @Override
  public void setStyle(StrokeStyle arg0) {
    this.style = arg0;
  }
  
  @Override
  public FillStyle getFormat() { return this.format; }
  
  @Override
  public void setFormat(FillStyle arg0) {
    this.format = arg0;
  }
}
