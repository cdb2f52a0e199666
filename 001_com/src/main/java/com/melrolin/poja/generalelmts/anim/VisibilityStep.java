package com.melrolin.poja.generalelmts.anim;

import com.melrolin.animation.CompositeAnimation;
import com.melrolin.animation.Curve;
import com.melrolin.animation.FrameAnimation;
import com.melrolin.animation.FrameState;

import java.awt.geom.Dimension2D;

/**
 * One timed visibility step of an AnimationEffect2 (the 4.0 form of 5.0 VisibilityAction). The
 * mode given to setVisible says what the step does to its target: 2 shows it, 3 hides it, and with
 * the destination (fade) set 0 fades it in and 1 fades it out. A set opacity holds that opacity
 * instead. The step is rendered as fill and line opacities, placed at the step's start for its
 * length.
 */
public class VisibilityStep extends AnimationStep {
    private boolean visible;
    private int mode;
    private boolean fade;
    /**
     * Negative means no opacity was set, and alphaAt then follows mode and fade.
     */
    private float opacity = -1f;
    private boolean hold;

    public VisibilityStep(AnimationEffect2 timeline, BaseAnimation animation) {
        super(timeline, animation);
    }

    public VisibilityStep(AnimationEffect2 timeline, int index) {
        super(timeline, index);
    }

    public final void setDestination(boolean fade) {
        this.fade = fade;
    }

    /**
     * Holds the given opacity (0 to 1); a held step takes it at once.
     */
    public final void setOpacity(float opacity, boolean hold) {
        this.opacity = opacity;
        this.hold = hold;
        // This makes the step render even if setVisible was never called; a later
        // setVisible(false, ...) turns it off again.
        this.visible = true;
    }

    /** Opacity of frame i of count frames. */
    final float alphaAt(int i, int count) {
        // A set opacity wins over mode and fade and is the same on every frame.
        if (opacity >= 0f) {
            return opacity;
        }
        // Progress reaches 1 on the last frame: with 4 frames it is 0.25, 0.5, 0.75, 1. A count of
        // 0 or 1 gives 1 at once.
        float progress = count <= 1 ? 1f : (float) (i + 1) / count;
        switch (mode) {
        // Without fade, mode 0 shows at full opacity and mode 1 hides at once; mode 2 and any
        // unknown mode give 1.
        case 0:
            return fade ? progress : 1f;
        case 1:
            return fade ? 1f - progress : 0f;
        case 3:
            return 0f;
        default:
            return 1f;
        }
    }

    public final void setVisible(boolean visible, int mode) {
        this.visible = visible;
        this.mode = mode;
    }

    public FrameAnimation createAnimation(FrameState frame, Dimension2D itemSize, int currentTime, int duration) {
        CompositeAnimation composite = new CompositeAnimation();
        // An invisible step returns an empty composite, so it changes nothing.
        if (visible) {
            composite.addEffect(new Curve() {
                protected float valueAt(int sample, int states, FrameState currentState) {
                    return alphaAt(sample, states);
                }
            }, currentTime, duration);
        }
        return composite;
    }
}
