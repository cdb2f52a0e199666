package com.melrolin.animation;

import com.melrolin.util.geom.MutableDimension;
import java.awt.geom.Dimension2D;

/**
 * An <code>Animation</code> that combines scaling, translation and rotation
 * of a shape, built from a looping <code>CompositeEffect</code>.
 *
 * @see CompositeEffect ShapeSampler
 */
public class TransformAnimation extends SequenceAnimation {

  /**
   * Starting X of a positional shape translation.
   */
  protected double fromX = 0d;

  /**
   * Starting Y of a positional shape translation.
   */
  protected double fromY = 0d;

  /**
   * Ending X of a positional shape translation.
   */
  protected double toX = 0d;

  /**
   * Ending Y of a positional shape translation.
   */
  protected double toY = 0d;

  /**
   * Scaled width of the shape at translation end.
   */
  protected double scaleX = 1d;

  /**
   * Scaled height of the shape at translation end.
   */
  protected double scaleY = 1d;

  /**
   * Amount of rotation to go through.
   */
  protected double rotationDelta = 0d;

  /**
   * Whether the start and end scale fields are used instead of scaleX and scaleY.
   */
  protected boolean parametric;

  /**
   * Starting X of a parametric shape scale.
   */
  protected double startScaleX = 1d;

  /**
   * Finishing X of a parametric shape scale.
   */
  protected double endScaleX = 1d;

  /**
   * Starting Y of a parametric shape scale.
   */
  protected double startScaleY = 1d;

  /**
   * Finishing Y of a parametric shape scale.
   */
  protected double endScaleY = 1d;

  /**
   * Starting parametric rotation of shape.
   */
  protected double startRotation;

  /**
   * Passed on to the ShapeSampler that does the translation.
   */
  boolean reversed = false;

  /**
   * With this constructor, parametric stays false, so scaleX and scaleY are used instead of the
   * start and end scale fields.
   */
  TransformAnimation() {
  }

  /**
   * Constructs a parametric TransformEffect.
   *
   * @param fromX         x coordinate to move the object from
   * @param fromY         y coordinate to move the object from
   * @param toX           x coordinate to move the object to
   * @param toY           y coordinate to move the object to
   * @param startScaleX   horizontal scale at the start of the effect
   * @param endScaleX     horizontal scale at the end of the effect
   * @param startScaleY   vertical scale at the start of the effect
   * @param endScaleY     vertical scale at the end of the effect
   * @param startRotation rotation of the object at the start of the effect.
   * @param rotationDelta total rotation delta to go through over the
   *                      course of the effect.
   */
  public TransformAnimation(

                         double fromX,
                         double fromY,

                         double toX,
                         double toY,

                         double startScaleX,
                         double endScaleX,
                         double startScaleY,
                         double endScaleY,

                         double startRotation,
                         double rotationDelta) {

    // This constructor leaves scaleX and scaleY at 1. Apply does not read them once parametric is
    // set.
    this.fromX = fromX;
    this.fromY = fromY;
    this.toX = toX;
    this.toY = toY;
    this.startScaleX = startScaleX;
    this.endScaleX = endScaleX;
    this.startScaleY = startScaleY;
    this.endScaleY = endScaleY;
    this.startRotation = startRotation;
    this.rotationDelta = rotationDelta;
    // Only this constructor sets parametric. That makes apply build the scaler from the start and
    // end scale fields.
    parametric = true;

  } // TransformAnimation()

  /**
   * A new composite is built on each call, so field changes take effect on the next call. With the
   * default constructor and no fields changed, no effect is added and the timeline is empty.
   */
  public Timeline apply(

          int currentFrame, int requestedFrameCount,
          FrameState initialState, Dimension2D scaleFactor) {

    // A looping composite is used, so each sub-effect's samples are merged with looping enabled.
    CompositeAnimation baseEvolution =
            new CompositeAnimation(true);

    /*-------------------------------------------------------------------+
    |  Set up a scaler.                                                  |
    +-------------------------------------------------------------------*/
    if (parametric) {
      // A scaler is added only when some scale differs from 1, so a pure move or rotation produces
      // no size track.
      if ((startScaleX != 1d) || (startScaleY != 1d) ||
              (endScaleX != 1d) || (endScaleY != 1d)) {

        // The scale comparisons with 1 are exact, so a scale such as 0.9999 still adds a scaler.
        baseEvolution.addEffect(
                DimensionalEffect.between(
                new MutableDimension(startScaleX, startScaleY),
                new MutableDimension(endScaleX, endScaleY),
                true));
      }
    } else {
      // A non-parametric scale always starts from the unscaled size of 1 by 1.
      if ((scaleX != 1d) || (scaleY != 1d)) {
        baseEvolution.addEffect(DimensionalEffect.between(
                new MutableDimension(1.0d, 1.0d),
                new MutableDimension(scaleX, scaleY), true));
      }
    }

    /*-------------------------------------------------------------------+
    |  ShapeSampler does the basic XY translation.                       |
    +-------------------------------------------------------------------*/
    if ((fromX != 0d) || (fromY != 0d) || (toX != 0d) || (toY != 0d)) {

      // The sampler is added whenever any endpoint is non-zero, even a move from a point to
      // itself, such as (5,5) to (5,5).
      ShapeSampler sampler = new ShapeSampler(fromX, fromY, toX, toY, true);
      sampler.setScaled(false);
      // The reversed flag is passed to the sampler as its endpoint-marking setting.
      sampler.setMarkEndpoints(reversed);
      // The order of adding is scaler, then translation, then rotation. The composite merges the
      // entries in that order.
      baseEvolution.addEffect(sampler);
    }

    /*-------------------------------------------------------------------+
    |  Setup rotation                                                    |
    +-------------------------------------------------------------------*/
    if ((startRotation != 0d) || (rotationDelta != 0d)) {
      // Rotation runs linearly from startRotation to startRotation + rotationDelta.
      baseEvolution.addEffect(
              ScalarEffect.linear(startRotation, startRotation + rotationDelta));
    }

    /*-------------------------------------------------------------------+
    |  Compute timeline length in samples and also return.               |
    +-------------------------------------------------------------------*/
    int samples = FrameMath.scaledFloor(currentFrame, requestedFrameCount);
    // The requested count is converted to samples and back, and one frame is dropped before the
    // composite runs.
    int totalFrames = FrameMath.ceilOfRatio(currentFrame, samples) - 1;
    // The composite gets the adjusted totalFrames rather than requestedFrameCount. A non-zero
    // startRotation with a delta of 0 still adds a constant angle track.
    return baseEvolution.apply(
            currentFrame, totalFrames, initialState, scaleFactor);
  }

  @Override
  public final String toString() {

    // Only the move, the non-parametric scale and the rotation delta are printed. The parametric
    // scale fields and startRotation are not.
    StringBuffer buffer = new StringBuffer();

    buffer.append("TransformEffect: \n" + "-----------------------------------" + "m_fromX: " + fromX);
    buffer.append("\n");
    buffer.append("-----------------------------------" + "m_fromY: " + fromY);
    buffer.append("\n");
    buffer.append("-----------------------------------" + "m_toX: " + toX);
    buffer.append("\n");
    buffer.append("-----------------------------------" + "m_toY: " + toY);
    buffer.append("\n");
    buffer.append("-----------------------------------" + "m_scaleX: " + scaleX);
    buffer.append("\n");
    buffer.append("-----------------------------------" + "m_scaleY: " + scaleY);
    buffer.append("\n");
    buffer.append("-----------------------------------" + "m_theta: " + rotationDelta);

    return buffer.toString();

  } // toString()

  /*---------------------------------------------------------------+
 | Public API                                                     |
 +---------------------------------------------------------------*/
  public final void setReversed(boolean isReversed) {
    // Read only when apply next builds the sampler, so setting it has no effect on timelines
    // already built.
    reversed = isReversed;
  }

}
