package com.melrolin.animation;

import com.melrolin.slides.FillPaintElement;
import com.melrolin.util.GeneralUtils;
import com.melrolin.util.geom.MutableDimension;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

/**
 * An object that holds the state of a shape during frame-by-frame animation.
 * Values that have not been set are null; createDefault() supplies a state
 * with default values.
 */
public class AnimationState implements FrameState {

  private Float opacity = null;
  private Float lineAlpha = null;
  private Color fillColour = null;
  private FillPaintElement fillPaint = null;
  private Color penColour = null;
  private Point2D location = null;
  private Dimension2D size = null;
  private Double rotation = null;
  private Double speed = null;
  private Rectangle2D bounds = null;
  private SegmentKey wipe = null;


  /**
   * Creates a new, empty AnimationState.
   */
  public AnimationState() {
    super();
  }

  /**
   * Copies each value from copyDefaults, and a null argument leaves every value unset. Fill
   * colour, fill paint and pen colour are copied even when they are null. The other values are
   * taken only when the source has them, so they stay null otherwise.
   */
  public AnimationState(FrameState copyDefaults) {
    this();
    if (copyDefaults == null) {
      return;
    }
    this.fillColour = copyDefaults.getFillColour();
    this.fillPaint = copyDefaults.getFillPaint();
    this.penColour = copyDefaults.getPenColour();
    if (copyDefaults.getFillAlpha() != null) {
      this.opacity = copyDefaults.getFillAlpha();
    }
    if (copyDefaults.getLineAlpha() != null) {
      this.lineAlpha = copyDefaults.getLineAlpha();
    }
    if (copyDefaults.getLocation() != null) {
      this.location = copyDefaults.getLocation();
    }
    if (copyDefaults.getSize() != null) {
      this.size = copyDefaults.getSize();
    }
    if (copyDefaults.getRotation() != null) {
      this.rotation = copyDefaults.getRotation();
    }
    if (copyDefaults.getOpacity() != null) {
      this.speed = copyDefaults.getOpacity();
    }
    if (copyDefaults.getClipBounds() != null) {
      this.bounds = copyDefaults.getClipBounds();
    }
    if (copyDefaults.getWipe() != null) {
      this.wipe = copyDefaults.getWipe();
    }
  }

  /**
   * Returns a state with every numeric value set: full fill and line alpha, location (0,0), size 1
   * by 1, rotation 0 and speed 1. The colours, fill paint, clip bounds and wipe stay null.
   */
  public static final AnimationState createDefault() {
    AnimationState state = new AnimationState();
    state.opacity = new Float(1.0F);
    state.lineAlpha = new Float(1.0F);
    state.fillColour = null;
    state.fillPaint = null;
    state.penColour = null;
    state.location = new Point(0, 0);
    state.size = new Dimension(1, 1);
    state.rotation = new Double(0.0d);
    state.speed = new Double(1.0d);
    state.bounds = null;
    state.wipe = null;
    return state;
  }

  /**
   * Works like the copy constructor but starts from createDefault, so any numeric value the source
   * leaves null keeps its default instead of staying unset. A null state throws
   * NullPointerException.
   */
  public static final AnimationState copyOf(FrameState state) {
    AnimationState result = createDefault();
    result.fillColour = state.getFillColour();
    result.fillPaint = state.getFillPaint();
    result.penColour = state.getPenColour();
    if (state.getFillAlpha() != null) {
      result.opacity = state.getFillAlpha();
    }
    if (state.getLineAlpha() != null) {
      result.lineAlpha = state.getLineAlpha();
    }
    if (state.getLocation() != null) {
      result.location = state.getLocation();
    }
    if (state.getSize() != null) {
      result.size = state.getSize();
    }
    if (state.getRotation() != null) {
      result.rotation = state.getRotation();
    }
    if (state.getOpacity() != null) {
      result.speed = state.getOpacity();
    }
    if (state.getClipBounds() != null) {
      result.bounds = state.getClipBounds();
    }
    if (state.getWipe() != null) {
      result.wipe = state.getWipe();
    }
    return result;
  }

  /**
   * Two nulls count as equal, and a single null never equals a non-null state.
   */
  public static final boolean statesEqual(FrameState s1, FrameState s2) {
    if ((s1 != null) && (s2 != null)) {
    } else {
      return s1 == s2;
    }
    if ((!Objects.equals(s1.getFillAlpha(), s2.getFillAlpha())
        || !Objects.equals(s1.getLineAlpha(), s2.getLineAlpha())
        || !Objects.equals(s1.getRotation(), s2.getRotation()))) {
      return false;
    }
    if (!Objects.equals(s1.getOpacity(), s2.getOpacity())) {
      return false;
    }
    // The bounds are built from location and size, so this compares geometry by value.
    if (s1.getBounds() != null) {
      if (!s1.getBounds().equals(s2.getBounds())) {
        return false;
      }
    } else if (s2.getBounds() != null) {
      return false;
    }
    if (s1.getClipBounds() != null) {
      if (!s1.getClipBounds().equals(s2.getClipBounds())) {
        return false;
      }
    } else if (s2.getClipBounds() != null) {
      return false;
    }
    if (s1.getFillColour() != null) {
      if (!s1.getFillColour().equals(s2.getFillColour())) {
        return false;
      }
    } else if (s2.getFillColour() != null) {
      return false;
    }
    if (s1.getFillPaint() != null) {
      if (!s1.getFillPaint().sameAs(s2.getFillPaint())) {
        return false;
      }
    } else if (s2.getFillPaint() != null) {
      return false;
    }
    if (s1.getPenColour() != null) {
      if (!s1.getPenColour().equals(s2.getPenColour())) {
        return false;
      }
    } else if (s2.getPenColour() != null) {
      return false;
    }
    if (s1.getWipe() != null) {
      if (!s1.getWipe().matches(s2.getWipe())) {
        return false;
      }
    } else if (s2.getWipe() != null) {
      return false;
    }
    return true;
  }

  /**
   * Any FrameState can compare equal to this state, not only an AnimationState.
   */
  @Override
  public final boolean equals(Object obj) {
    boolean eq = false;
    if (obj instanceof FrameState) {
      eq = statesEqual(this, (FrameState) obj);
    }
    return eq;
  }

  /**
   * Gets the fill alpha value.
   */
  public final Float getFillAlpha() {
    return opacity;
  }

  /**
   * Gets the line alpha value.
   */
  public final Float getLineAlpha() {
    return lineAlpha;
  }

  /**
   * Gets the bounding rectangle of this state, built from its location and size.
   */
  public final Rectangle2D getBounds() {
    // An unset location or size contributes zeros. For example, a location of (5,7) with no size
    // gives a 0 by 0 rectangle at (5,7).
    Rectangle2D.Double rc = new Rectangle2D.Double();
    if (location != null) {
      rc.x = location.getX();
      rc.y = location.getY();
    }
    if (size != null) {
      rc.width = size.getWidth();
      rc.height = size.getHeight();
    }
    return rc;
  }

  /**
   * Retrieve the state's fill colour.
   *
   * @return Color The fill colour.
   */
  public final Color getFillColour() {
    return fillColour;
  }

  public final FillPaintElement getFillPaint() {
    return fillPaint;
  }

  /**
   * Retrieve the state's pen colour.
   *
   * @return Color The pen colour.
   */
  public final Color getPenColour() {
    return penColour;
  }

  /**
   * Retrieve the state's current location.
   *
   * @return Point2D The location.
   */
  public final Point2D getLocation() {
    // Returns a copy, so changing the result does not move this state.
    return location != null ? (Point2D) location.clone() : null;
  }

  /**
   * Retrieve the state's current size.
   *
   * @return Dimension2D The size.
   */
  public final Dimension2D getSize() {
    // Returns a copy, so changing the result does not resize this state.
    return size != null ? (Dimension2D) size.clone() : null;
  }

  /**
   * Retrieve the state's current angle of rotation.
   *
   * @return Double The angle of rotation.
   */
  public final Double getRotation() {
    return rotation;
  }

  public final Double getOpacity() {
    return speed;
  }

  public final Rectangle2D getClipBounds() {
    return bounds != null ? (Rectangle2D) bounds.clone() : null;
  }

  /**
   * Set a new current location for this state via a Point2D.
   *
   * @param p The new location.
   */
  public final void setPosition(Point2D p) {
    // p must not be null.
    setPosition(p.getX(), p.getY());
  }

  /**
   * Set a new current location for this state.
   *
   * @param x The x-coordinate for the new location.
   * @param y The y-coordinate for the new location.
   */
  public final void setPosition(double x, double y) {
    // A Point2D.Double is updated in place. Any other point, or an unset one, is replaced, so the
    // integer Point from createDefault never truncates fractional coordinates.
    if (location instanceof Point2D.Double) {
      location.setLocation(x, y);
    } else {
      location = new Point2D.Double(x, y);
    }
  }

  /**
   * Set a new current size for this state via a Dimension2D.
   *
   * @param dim The new size.
   */
  public final void setSize(Dimension2D dim) {
    setSize(dim.getWidth(), dim.getHeight());
  }

  /**
   * Set a new current size for this state.
   *
   * @param width  The width of the size.
   * @param height The height of the size.
   */
  public final void setSize(double width, double height) {
    // A MutableDimension is updated in place. Any other dimension, or an unset one, is replaced by a MutableDimension,
    // so fractional sizes are kept.
    if (size instanceof MutableDimension) {
      size.setSize(width, height);
    } else {
      size = new MutableDimension(width, height);
    }
  }

  public final void setPositionAndSize(double x, double y, double w, double h) {
    setPosition(x, y);
    setSize(w, h);
  }

  /**
   * Set the position and size using some Rectangle2D.
   *
   * @param frame Rectangle2D defining new position and size.
   */
  public final void setFromRectangle(Rectangle2D frame) {
    setPosition(frame.getX(), frame.getY());
    setSize(frame.getWidth(), frame.getHeight());
  }

  /**
   * Set a new fill color.
   *
   * @param color The new color.
   */
  public final void setFillColor(Color color) {
    this.fillColour = color;
  }

  public final void setTransform(FillPaintElement transform) {
    this.fillPaint = transform;
  }

  /**
   * Set a new pen color.
   *
   * @param color The new color.
   */
  public final void setBorderColor(Color color) {
    this.penColour = color;
  }

  /**
   * Set a new fill color from RGB values.
   *
   * @param r The amount of red component in the new color.
   * @param g The amount of green component in the new color.
   * @param b The amount of blue component in the new color.
   */
  public final void setFillColorRgb(int r, int g, int b) {
    this.fillColour = new Color(r, g, b);
  }

  /**
   * Set a new rotation angle for the state.
   *
   * @param is The new rotation angle.
   */
  public final void setRotation(Double is) {
    this.rotation = is;
  }

  /**
   * Set a new rotation angle for the state.
   *
   * @param degrees The new rotation angle.
   */
  public final void setRotation(double degrees) {
    setRotation(new Double(degrees));
  }

  public final void setSpeed(double speed) {
    setSpeed(new Double(speed));
  }

  public final void setSpeed(Double speed) {
    this.speed = speed;
  }

  public final void setOpacity(Float is) {
    this.opacity = is;
  }

  public final void setOpacity(float degrees) {
    setOpacity(new Float(degrees));
  }

  public final void setScale(Float is) {
    this.lineAlpha = is;
  }

  public final void setScale(float degrees) {
    setScale(new Float(degrees));
  }

  /**
   * Set bounding rectangle for the clipping area of the shape
   *
   * @param clipBounds new clipping bounds
   */
  public final void setBounds(Rectangle2D clipBounds) {
    // Stores a copy so later changes to the caller's rectangle do not affect this state. Null
    // clears the clip.
    if (clipBounds != null) {
      this.bounds = (Rectangle2D) clipBounds.clone();
    } else {
      this.bounds = null;
    }
  }

  /**
   * Creates a new AnimationState with the given point as location and
   * all other state values unset.
   *
   * @param x The x-coordinate for the new location.
   * @param y The y-coordinate for the new location.
   */
  public static final AnimationState ofPoint(double x, double y) {
    AnimationState is = new AnimationState();
    is.location = new Point2D.Double(x, y);
    return is;
  }

  /**
   * Creates a new AnimationState with the given point as location,
   * and given size, and all other state values unset.
   *
   * @param x The x-coordinate for the new location.
   * @param y The y-coordinate for the new location.
   * @param w The width of the size.
   * @param h The height of the size.
   */
  public static final AnimationState ofRect(
    double x, double y, double w, double h) {
    AnimationState is = AnimationState.ofPoint(x, y);
    is.setSize(w, h);
    return is;
  }

  /**
   * Creates a new AnimationState with the origin, and size of the
   * given Rectangle2D, and all other state values unset.
   *
   * @param rc Rectangle2d giving geometry of new state.
   */
  public static final AnimationState ofRectangle(Rectangle2D rc) {
    return AnimationState.ofRect(rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight());
  }

  /**
   * Get a copy of this state.
   *
   * @return Object The copy of the state.
   */
  @Override
  public final Object clone() {
    // Location, size and clip bounds are cloned. The other values copied here are shared with this
    // state.
    AnimationState newState = new AnimationState();
    newState.opacity = opacity;
    newState.lineAlpha = lineAlpha;
    newState.bounds = (Rectangle2D) GeneralUtils.cloneObject(bounds);
    newState.fillColour = fillColour;
    newState.fillPaint = fillPaint;
    newState.penColour = penColour;
    newState.location = (Point2D) GeneralUtils.cloneObject(location);
    newState.size = (Dimension2D) GeneralUtils.cloneObject(size);
    newState.rotation = rotation;
    newState.speed = speed;
    newState.wipe = wipe;
    return newState;
  }

  /**
   * Each value is combined through Timeline.combineValues when this state has it, and is otherwise
   * taken from otherState. otherState must not be null.
   */
  public final void blendWith(FrameState otherState) {

    // For fill alpha, combine both values when both are set. If one has
    // no value, take the other.
    if (opacity != null) {
      opacity = (Float) Timeline.combineValues(
        Timeline.FILL_ALPHA, opacity, otherState.getFillAlpha());
    } else {
      opacity = otherState.getFillAlpha();
    }
    if (lineAlpha != null) {
      lineAlpha = (Float) Timeline.combineValues(
        Timeline.LINE_ALPHA, lineAlpha, otherState.getLineAlpha());
    } else {
      lineAlpha = otherState.getLineAlpha();
    }
    if (fillPaint != null) {
      fillPaint = (FillPaintElement) Timeline.combineValues(
        Timeline.FILL_PAINT, fillPaint, otherState.getFillPaint());
    } else {
      fillPaint = otherState.getFillPaint();
    }
    // For location, combine both values when both are set. If one has
    // no value, take the other.
    if (location != null) {
      location = (Point2D) Timeline.combineValues(
        Timeline.LOCATION, location, otherState.getLocation());
    } else {
      location = otherState.getLocation();
    }
    // For fill colour, combine both values when both are set. If one has
    // no value, take the other.
    if (fillColour != null) {
      fillColour = (Color) Timeline.combineValues(
        Timeline.FILL_COLOUR, fillColour, otherState.getFillColour());
    } else {
      fillColour = otherState.getFillColour();
    }
    if (penColour != null) {
      penColour = (Color) Timeline.combineValues(
        Timeline.PEN_COLOUR, penColour, otherState.getPenColour());
    } else {
      penColour = otherState.getPenColour();
    }

    // For size, combine both values when both are set. If one
    // has no value, take the other.
    if (size != null) {
      size = (Dimension2D) Timeline.combineValues(
        Timeline.SIZE, size, otherState.getSize());
    } else {
      size = otherState.getSize();
    }
    // For rotation, combine both values when both are set. If one has
    // no value, take the other.
    if (rotation != null) {
      rotation = (Double) Timeline.combineValues(
        Timeline.ROTATION, rotation, otherState.getRotation());
    } else {
      rotation = otherState.getRotation();
    }
  }

  public final SegmentKey getWipe() {
    return wipe;
  }

  public final void setEasing(SegmentKey wipe) {
    this.wipe = wipe;
  }

}
