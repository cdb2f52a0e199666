package com.melrolin.slides;

import com.melrolin.animation.Animation;
import com.melrolin.animation.CompositeEffect;
import com.melrolin.animation.Effect;
import com.melrolin.animation.Keyframes;
import com.melrolin.animation.SegmentKey;
import com.melrolin.animation.ShapeStyle;
import com.melrolin.animation.Span;
import com.melrolin.misc.SlideWriter;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

/**
 * A slide element animated by a timeline of options.
 */
public class AnimatedElement extends AnimationTrack {

  /** Timeline to apply to the children. */
  private SlideOptions[] options;

  /** Keyframes to apply to the children. */
  private Keyframes keyframes;

  /** Whether the option states still need to be collected. */
  private boolean pending;

  /** The first frame, the length and the first start of the timeline. */
  private int width, height, minStart;

  /** State of every option in the timeline. */
  private FlaggedFrameRange[] states;

  /** Cached flattened style of the static effect sequence. */
  private ShapeStyle finalValues;

  /** The index of the first animation change. */
  private int firstChangeIndex;

  /** Whether the exit style is being applied. */
  private boolean finishing;

  /**
   * Create a timeline aware list of elements.
   *
   * @param src the slide writer
   * @param options the timeline to use for animation
   * @param spacing the spacing
   */
  public AnimatedElement(final SlideWriter src, final SlideOptions[] options, final int spacing) {
    // The array is cloned so the caller's array cannot change the timeline later. A null array
    // becomes empty.
    super(src);
    this.options = options != null ? options.clone() : new SlideOptions[0];
    this.spacing = spacing;
    // Animation is on only when the first option is bold and the owner compresses images.
    animated = this.options.length > 0 && this.options[0].isBold() && owner.isCompressImages();
    computeExtent();
    // Options are turned into states lazily, on the first call to rebuildChildren.
    pending = true;
    firstChangeIndex = -1;
    finalValues = null;
    finishing = false;
    // Apply the kind of every option
    for (int i = 0; i < this.options.length; i++) {
      // Bulleted options set order 1, and are also clipped when italic. Underlined options keep
      // the aspect ratio instead.
      if (this.options[i].isBulleted()) {
        setOrder(1);
        if (this.options[i].isItalic())
          clip();
      }
      else if (this.options[i].isUnderlined()) {
        setKeepAspect(true);
      }
    }
  }

  /**
   * Compute the first frame and the overall length of the timeline.
   */
  private void computeExtent() {
    // Delays 10 and 30 with durations 20 and 5 give width = minStart = 10 and height = 35 - 10 =
    // 25. With no options, height becomes 0 - Integer.MAX_VALUE.
    int minX = Integer.MAX_VALUE;
    int maxY = 0;
    // Compute the overall extent of the timeline
    for (int i = 0; i < options.length; i++) {
      minX = Math.min(minX, options[i].getDelay());
      maxY = Math.max(maxY, options[i].getDelay() + options[i].getDuration());
    }
    // Store the first frame
    width = minX;
    // Store the offset (which will be re-applied to the timeline)
    minStart = minX;
    // Store the overall length of the timeline
    height = maxY - minStart;
  }

  /**
   * Whether any looping option with a mark is not active.
   *
   * @return <code>true</code> if such an option exists
   */
  final boolean hasEntryChange() {
    // Before states are collected, this always reports false.
    if (states == null) return false;
    for (int i = 0; i < states.length; i++) {
      if (states[i].loop && states[i].startFrame != -1 && !states[i].active) return true;
    }
    return false;
  }

  /** {@inheritDoc} */
  @Override
  public final void setIndex(final int in) {
    applyIndex(in, false);
  }

  /**
   * Set the keyframe index for the animation.
   *
   * @param in the keyframe index
   * @param migrated not used
   */
  private void applyIndex(final int in, final boolean migrated) {
    // Make sure the children and keyframes are built
    rebuildChildren();
    // Indices below the order do nothing. With order 1, index 3 reads keyframe 2.
    if (in >= getOrder()) {
      if (keyframes != null) {
        int local = in - getOrder();
        ShapeStyle ss = new ShapeStyle(keyframes.styleAt(local));
        // The wipe is dropped while the exit style is applied.
        if (finishing) ss.setWipe((SegmentKey)null);
        // When there is no location track, the first keyframe is placed at the origin.
        if (local == 0 && (keyframes.getValues(Keyframes.LOCATION) == null))
          ss.setPosition(0.0, 0.0);
        applyAnimation(ss);
      }
      // Write the operations of the options ending at this index
      if (!finishing && states != null) {
        for (int i = 0; i < states.length; i++) {
          if ((states[i].loop && states[i].startFrame != -1) || states[i].reverse) {
            if (states[i].endFrame == in) {
              if (states[i].reverse) {
                owner.writeEndOp();
              }
              else {
                // Active loops write style 2 and inactive ones style 1, each with its mark as the
                // start frame.
                int style = states[i].active ? 2 : 1;
                owner.writeStrokeOp(style, states[i].startFrame);
              }
            }
          }
        }
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  final void rebuild() {
    rebuildChildren();
    finishing = true;
    // If the transparency is at 0 alpha then use that as the exit state
    if (keyframes == null || firstChangeIndex < 0 || keyframes.styleAt(firstChangeIndex - childCount()).getFillAlpha() == null || keyframes.styleAt(firstChangeIndex - childCount()).getFillAlpha().floatValue() != 0f) {
      ShapeStyle ss = new ShapeStyle();
      applyAnimation(ss);
    } else {
    ShapeStyle ss = new ShapeStyle();
    ss.setFillAlpha(0f); ss.setLineAlpha(0f);
    applyAnimation(ss);
    }
    // Reset so that later calls to applyIndex write operations again.
    finishing = false;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isSelectedAt(final int frame) {
    // Frame 0 and below are always selected.
    if (frame <= 0) return true;
    rebuildChildren();
    // An active loop ending at this frame is selectable
    if (states != null) {
      for (int i = 0; i < states.length; i++) {
        if (states[i].loop && states[i].active && states[i].endFrame == frame) return true;
      }
    }
    // Never selectable before the keyframes start
    if (frame < getOrder()) return false;
    // See if there is an object change
    if (keyframes != null) {
      int local = frame - getOrder();
      if (local < keyframes.getFrameCount()) {
        // A frame inside the keyframes is selected only if its style differs from the previous
        // frame's. Frames past the end are always selected.
        return !ShapeStyle.equalStyles(keyframes.styleAt(local), keyframes.styleAt(local-1));
      }
      return true;
    }
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public final AnimationTrack copy() {
    // The copy shares the owner and options, and builds its own states and keyframes lazily.
    return new AnimatedElement(owner, options, spacing);
  }

  /** {@inheritDoc} */
  @Override
  public final int getDelay() {
    // width holds the first delay and height holds the timeline length.
    return width;
  }

  /** {@inheritDoc} */
  @Override
  public final int getDuration() {
    return height;
  }

  /** {@inheritDoc} */
  @Override
  public final void setDuration(final int width) {
    this.height = width;
  }

  /** {@inheritDoc} */
  @Override
  public final void setDelay(final int height) {
    this.width = height;
  }

  /** {@inheritDoc} */
  @Override
  final void rebuildChildren() {
    // Rebuild any underlying children
    super.rebuildChildren();
    // Collect and cache states
    if (pending && options != null && options.length > 0) {
      // Cleared first so that the states are collected only once.
      pending = false;
      // States
      states = new FlaggedFrameRange[options.length];
      for (int i = 0; i < options.length; i++) {
        EffectOptions key = (EffectOptions)options[i];
        states[i] = new FlaggedFrameRange();
        states[i].loop = false;
        if (key.isBulleted()) {
          if (key.isItalic()) states[i].active = true;
          states[i].loop = true;
          states[i].startFrame = key.getMark();
          // A bulleted option with mark -1 ends up neither looping nor active, even when italic.
          if (states[i].startFrame == -1) {
            states[i].active = false;
            states[i].loop = false;
          }
        } else if (key.isUnderlined()) {
          states[i].reverse = true;
        }
        // endFrame is the owner-scaled delay and is compared directly with index and frame
        // numbers.
        states[i].endFrame = owner.scaleDuration(key.getDelay());
      }
    }
    // Build an animation effect source if there is a timeline
    if (getChildCount() > 0 && keyframes == null && options != null && options.length > 0) {
      CompositeEffect seq = new CompositeEffect(true);
      CompositeEffect seqstatic = new CompositeEffect(true);
      Animation baseobject = null;
      // With one child, the base is a copy of its style. With several, it is the defaults plus the
      // group bounds.
      if (getChildCount()==1)
        baseobject = new ShapeStyle(getChild(0).getAnimation());
      else if (getChildCount()>1) {
        baseobject = ShapeStyle.defaults();
        ((ShapeStyle)baseobject).setBounds(bounds);
      }
      for (int n = 0; n < options.length; n++) {
        EffectOptions effect = (EffectOptions)options[n];
        // Stroke and fill are copied from the first child. The pen falls back to that child's fill
        // colour, then the second child's pen, then white.
        if (effect.needsPause()) {
          ((ShapeStyle)baseobject).setPenColour(getChild(0).getAnimation().getPenColour());
          ((ShapeStyle)baseobject).setLineStyle(getChild(0).getAnimation().getLineStyle());
          ((ShapeStyle)baseobject).setLineAlpha(getChild(0).getAnimation().getLineAlpha());
          ((ShapeStyle)baseobject).setFillColour(getChild(0).getAnimation().getFillColour());
          if (baseobject.getPenColour() == null) {
            if (getChild(0).getAnimation().getFillColour()!=null) {
              ((ShapeStyle)baseobject).setPenColour(getChild(0).getAnimation().getFillColour());
            } else if (getChildCount()>1) {
              ((ShapeStyle)baseobject).setPenColour(getChild(1).getAnimation().getPenColour());
              ((ShapeStyle)baseobject).setLineAlpha(getChild(1).getAnimation().getLineAlpha());
            }
            if (baseobject.getPenColour() == null) {
              ((ShapeStyle)baseobject).setPenColour(new Color(255,255,255));
            }
            // A zero fill alpha is raised to 1 so the base is not invisible.
            if (baseobject.getFillAlpha() != null && baseobject.getFillAlpha().floatValue()==0f)
              ((ShapeStyle)baseobject).setFillAlpha(1f);
          }
        }
        Effect animeffect = effect.createEffect(baseobject, new Dimension(pageWidth, pageHeight));
        // Add the effect to the sequence
        seq.add(animeffect, effect.getDelay()-minStart);
        // Category 2 effects are left out of the static sequence, so they never affect
        // finalValues.
        if (effect.getEffectCategory() != 2) seqstatic.add(animeffect, effect.getDelay()-minStart);
        // Add any span
        ArrayList spans = effect.getExtras();
        if (spans != null) {
          for (int i = 0; i < spans.size(); i++) {
            Span s = (Span)spans.get(i);
            // Spans are added with length count minus start.
            seq.add(s.getSource(), s.getStart(), s.getCount()-s.getStart());
            if (effect.getEffectCategory() != 2) seqstatic.add(s.getSource(), s.getStart(), s.getCount()-s.getStart());
          }
        }
      }
      // Render the effect sequence into keyframes
      Keyframes local = seq.render(owner.getTiming(), height, baseobject, new Dimension(pageWidth, pageHeight));
      keyframes = local;
      // An empty render with an active state is given one frame so there is still a keyframe
      // index.
      if (keyframes != null && keyframes.getFrameCount() == 0) {
        for (int i = 0; i < options.length; i++) {
          if (states[i].active) {
            keyframes.setFrameCount(1);
            break;
          }
        }
      }
      Keyframes finals = seqstatic.render(owner.getTiming(), height, baseobject, new Dimension(pageWidth, pageHeight));
      // Cache the final static keyframes
      finalValues = new ShapeStyle(finals.flatten());
      // Cache the index of the first change in the timeline
      firstChangeIndex = -1;
      // Stores the first non-null keyframe plus childCount(), or -1 if every keyframe is null.
      for (int i = 0; firstChangeIndex == -1 && i < keyframes.getFrameCount(); i++) {
        if (keyframes.styleAt(i) != null) firstChangeIndex = i + childCount();
      }
    }
  }

  /**
   * Get the type of the first option.
   *
   * @return the type of the first option
   */
  public final int getFirstItemType() {
    int firstType = 0;
    // Returns 0 when there are no options.
    if (options != null && options.length > 0) firstType = options[0].getTrigger();
    return firstType;
  }

  /** {@inheritDoc} */
  @Override
  final int getTopOffset() {
    rebuildChildren();
    // Once keyframes exist, their frame count replaces the inherited offset.
    if (keyframes != null) return keyframes.getFrameCount();
    int offset = super.getTopOffset();
    if (offset == 0) {
      if (options[0] instanceof AnimEffect && (((AnimEffect)options[0]).isSoundAsAnimation()))
        return 1;
      else if (options[0] instanceof AnimEffect && ((AnimEffect)options[0]).isSoundAsAnimation())
        return 1;
    }
    return offset;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isEnabled() {
    // Enabled only for trigger type 1 when the owner compresses images.
    return getFirstItemType() == 1 && owner.isCompressImages();
  }

  /**
   * Get a copy of the cached final style.
   *
   * @return the final style or null
   */
  final Animation getFinalValues() {
    rebuildChildren();
    // A clone is returned so callers cannot change the cached style.
    return finalValues != null ? (Animation)finalValues.clone() : null;
  }

}
