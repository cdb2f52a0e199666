package com.melrolin.animation;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A <code>CompositeEffect</code> is an <code>Animation</code> that manages a
 * list of other <code>Animation</code> instances to sequence or wrap effects
 * together.
 */
public class CompositeAnimation implements FrameAnimation {

  /**
   * Stays null until the first non-null effect is added, and apply treats null as having no
   * effects.
   */
  private List effects = null;
  /**
   * Passed to every mergeFrom call in apply, so it controls how each entry's samples are merged
   * into the output.
   */
  private boolean looping;

  public CompositeAnimation(boolean looping) {
    this.looping = looping;
  }

  public CompositeAnimation() {
    this(false);
  }

  /**
   * Adds an <code>Animation</code> that will take effect at the given frame
   * and run for the whole requested frame count.
   *
   * @param effect     Animation that will take effect
   * @param startFrame First frame on which effect takes effect
   */
  public final void addEffect(FrameAnimation effect, int startFrame) {
    addEffect(effect, startFrame, -1);
  }

  /**
   * Adds an <code>Animation</code> that will take effect at frame 0 and run
   * for the whole requested frame count.
   *
   * @param effect Animation that will take effect
   */
  public final void addEffect(FrameAnimation effect) {
    addEffect(effect, 0);
  }

  /**
   * Adds an <code>Animation</code> that will take effect at the given frame.
   * <p>
   * Adding this effect to itself is rejected.
   *
   * @param effect      Animation that will take effect
   * @param startFrame  First frame on which effect takes effect
   * @param durationSet Duration set for this Animation, or a negative value
   *                    for the whole requested frame count
   * @throws IllegalArgumentException if effect == this
   */
  public final void addEffect(
    FrameAnimation effect, int startFrame, int durationSet) {
    // Rejecting self-insertion prevents apply from recursing into itself.
    if (effect == this) {
      throw new IllegalArgumentException(
        "Cannot add an Effect to itself.");
    }
    // Quietly ignore null entries, allows for easier if-then-else-based
    // sequence setups
    if (effect == null) {
      return;
    }
    // The list is created lazily, so a composite with no effects keeps it null.
    if (effects == null) {
      effects = new ArrayList(2);
    }
    // A duration of 0 counts as a set duration. Only negative values mean the whole requested
    // count.
    effects.add(
      new SequenceEntry(
        effect, startFrame, durationSet));
  }

  /**
   * Adds an <code>Animation</code> that will take effect at the given
   * fractional position using the given fractional length.
   *
   * @param effect   Animation that will take effect
   * @param dPos     Fractional position at which effect begins
   * @param dLength  Fractional length over which effect finishes, where
   *                 1 is the requested frame count.
   * @throws IllegalArgumentException if effect == this
   * @see #addEffect(Animation)
   */
  public final void addEffect(
    FrameAnimation effect,
    double dPos,
    double dLength) {
    // This fractional overload repeats the self and null checks of the frame-based overload.
    if (effect == this) {
      throw new IllegalArgumentException(
        "Cannot add an Effect to itself.");
    }
    // Quietly ignore null entries, allows for easier if-then-else-based
    // sequence setups
    if (effect == null) {
      return;
    }
    if (effects == null) {
      effects = new ArrayList(2);
    }
    effects.add(
      new SequenceEntry(
        effect, dPos, dLength));
  }

  public final Timeline apply(int currentFrame, int requestedFrameCount,
                              FrameState initialState, Dimension2D scaleFactor) {
    Timeline output = new Timeline();
    // With no effects, apply returns an empty timeline.
    if (effects == null) {
      return output;
    }
    // Pass through sequence effects, factoring new values into output
    // sample sequence.
    for (Iterator effectIter = effects.iterator();
         effectIter.hasNext(); ) {
      // Entries run in the order they were added, all merging into one output. Fractional places
      // are resolved again on each call, so one composite can serve different requested counts.
      SequenceEntry seqEffect = (SequenceEntry) effectIter.next();
      // A fractional start is scaled by the requested count. For example, 0.25 of 40 frames starts
      // at frame 10.
      int startFrame = (seqEffect.fractional) ?
        (int) Math.round((double) requestedFrameCount * seqEffect.fractionalStart) : seqEffect.startFrame;
      // This is the length of the entry's range in frames. A negative duration means the whole
      // requested frame count.
      int endFrame = (seqEffect.fractional) ?
        (int) Math.round((double) requestedFrameCount * seqEffect.fractionalLength)
        : (seqEffect.duration >= 0) ?
        seqEffect.duration : requestedFrameCount;
      // Apply the effect to the frames in its range of influence.
      int from = FrameMath.scaledCeil(currentFrame, startFrame);
      // The last frame covered is start + length - 1. For example, start 10 and length 20 end at
      // frame 29.
      int to = FrameMath.scaledFloor(currentFrame, startFrame + endFrame - 1);
      // This is an inclusive count, hence the + 1.
      int durationSet =
        to - from + 1;
      // The sub-animation is given the inclusive span converted with FrameMath.ceilOfRatio, not
      // the entry's raw length.
      Timeline effectSamples =
        seqEffect.effect.apply(currentFrame, FrameMath.ceilOfRatio(
          currentFrame, durationSet), initialState,
          scaleFactor);
      // Merge the sub-Animation's samples into the output timeline.
      output.mergeFrom(effectSamples, from, looping);
    }
    return output;
  }
}
