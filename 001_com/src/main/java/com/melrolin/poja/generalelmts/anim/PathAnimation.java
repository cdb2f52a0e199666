package com.melrolin.poja.generalelmts.anim;

import com.melrolin.animation.CompositeAnimation;
import com.melrolin.animation.FrameAnimation;
import com.melrolin.animation.FrameState;
import com.melrolin.animation.ScalarEffect;
import com.melrolin.animation.ShapeSampler;
import com.melrolin.animation.TransformAnimation;
import com.melrolin.animation.WrapperEffect;

import java.awt.geom.Dimension2D;

/**
 * The motion, scale and rotation step of an AnimationEffect2 (the 4.0 form of 5.0 TransformAction):
 * a motion path script when one is set, else a fixed rotation when one is set, else a transform
 * from the start to the end position, scale and angle (IncrementAnimation carries opacity values
 * in the angles). The position and scale specs are plain numbers here (positions as fractions of
 * the slide size): 5.0 TransformAction evaluates formulas through ValueResolver, which needs a
 * 5.0 AnimEffect and shape style, so a spec that is not a number keeps its default.
 */
public class PathAnimation extends AnimationStep {
    private String motionPath;
    private double startAngle = 0.0D;
    private double endAngle = 0.0D;
    private boolean rotationSet;
    private double rotationAngle = 0.0D;
    private boolean reverse;
    private boolean symmetric;
    private boolean stepped;
    private String endFlag;
    private int mode = 1;
    private String startXSpec;
    private String endXSpec;
    private String startYSpec;
    private String endYSpec;
    private String startScaleSpec;
    private String endScaleSpec;
    private String startAngleSpec;
    private String rotationSpec;

    public PathAnimation(AnimationEffect2 timeline, BaseAnimation animation) {
        super(timeline, animation);
    }

    public PathAnimation(AnimationEffect2 timeline, int delay) {
        super(timeline, delay);
    }

    public final void setMotionPath(String path) {
        this.motionPath = path;
    }

    public final void setStartAngle(String angle) {
        // Blank angle strings are ignored and the earlier angle is kept.
        if (angle != null && angle.trim().length() > 0) {
            // Text that is not a number throws NumberFormatException here; unlike valueOf, nothing
            // falls back to a default.
            this.startAngle = Double.parseDouble(angle);
        }
    }

    public final void setEndAngle(String angle) {
        // Same rule as setStartAngle: a blank string keeps the earlier angle, and any other
        // non-number throws.
        if (angle != null && angle.trim().length() > 0) {
            this.endAngle = Double.parseDouble(angle);
        }
    }

    /**
     * Used only when no motion path is set; the step then holds this angle instead of running the
     * transform.
     */
    public final void setRotation(double angle) {
        this.rotationSet = true;
        this.rotationAngle = angle;
    }

    public final void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public final void setSymmetric(boolean symmetric) {
        this.symmetric = symmetric;
    }

    public final void setStepped(boolean stepped) {
        this.stepped = stepped;
    }

    public final void setEndFlag(String endFlag) {
        this.endFlag = endFlag;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setStartXSpec(String spec) {
        this.startXSpec = spec;
    }

    public final void setEndXSpec(String spec) {
        this.endXSpec = spec;
    }

    public final void setStartYSpec(String spec) {
        this.startYSpec = spec;
    }

    public final void setEndYSpec(String spec) {
        this.endYSpec = spec;
    }

    /** Horizontal scale at the start. */
    public final void setStartScaleSpec(String spec) {
        this.startScaleSpec = spec;
    }

    /** Horizontal scale at the end. */
    public final void setEndScaleSpec(String spec) {
        this.endScaleSpec = spec;
    }

    /** Vertical scale at the start. */
    public final void setStartAngleSpec(String spec) {
        this.startAngleSpec = spec;
    }

    public final String getStartAngleSpec() {
        return startAngleSpec;
    }

    /** Vertical scale at the end. */
    public final void setRotationSpec(String spec) {
        this.rotationSpec = spec;
    }

    public final String getRotationSpec() {
        return rotationSpec;
    }

    /**
     * Reads a spec as a plain number, so " 0.5 " gives 0.5; null or any text that is not a number
     * gives the default.
     */
    private static double valueOf(String spec, double defaultValue) {
        if (spec == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(spec.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public FrameAnimation createAnimation(FrameState frame, Dimension2D itemSize, int currentTime, int duration) {
        CompositeAnimation composite = new CompositeAnimation();
        // A motion path wins over the rotation and the transform; only one of the three branches
        // runs.
        if (motionPath != null) {
            ShapeSampler path = new ShapeSampler(AnimationEffect2.parsePath(motionPath, frame.getBounds(), itemSize),
                    false, false, timeline.isClickEffect());
            composite.addEffect(path, currentTime, duration);
            // Symmetric plays the path forward and then reversed right after it.
            if (symmetric) {
                // The whole run lasts twice the duration: with duration 500 at time 1000, the
                // first pass spans 1000 to 1500 and the second spans 1500 to 2000.
                CompositeAnimation backAndForth = new CompositeAnimation();
                backAndForth.addEffect(composite, currentTime, duration);
                backAndForth.addEffect(new WrapperEffect(composite), currentTime + duration, duration);
                composite = backAndForth;
            }
            // This wraps the result of the symmetric step, so both passes are included.
            if (reverse) {
                CompositeAnimation backwards = new CompositeAnimation(false);
                backwards.addEffect(new WrapperEffect(composite), currentTime, duration);
                composite = backwards;
            }
        } else if (rotationSet) {
            // The effect returns this angle on every frame, so the shape is at it from the first
            // frame on, with no interpolation.
            final double radians = Math.toRadians(rotationAngle);
            composite.addEffect(new ScalarEffect() {
                protected double computeValue(int frameIndex, int maxFrames, FrameState ignored) {
                    return radians;
                }
            }, currentTime, duration);
        } else {
            // Position specs are fractions of the item size: startXSpec "0.25" with a width of 800
            // puts the start at 200.
            double width = itemSize.getWidth();
            double height = itemSize.getHeight();
            // Missing or non-numeric specs give 0 for positions and 1 for the other four values.
            // The last two arguments are the start angle and the sweep in radians: angles 30 and
            // 90 give toRadians(30) and toRadians(60).
            composite.addEffect(new TransformAnimation(valueOf(startXSpec, 0) * width, valueOf(startYSpec, 0) * height,
                    valueOf(endXSpec, 0) * width, valueOf(endYSpec, 0) * height,
                    valueOf(startScaleSpec, 1), valueOf(endScaleSpec, 1), valueOf(startAngleSpec, 1), valueOf(rotationSpec, 1),
                    Math.toRadians(startAngle), Math.toRadians(endAngle - startAngle)), currentTime, duration);
        }
        return composite;
    }
}
