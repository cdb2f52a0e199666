package com.melrolin.poja.generalelmts.anim;

import com.melrolin.animation.Animation;
import com.melrolin.animation.CompositeEffect;
import com.melrolin.animation.Effect;
import com.melrolin.animation.FrameMath;
import com.melrolin.animation.Keyframes;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.List;

/**
 * One timed visibility step of an effect. The mode given to setVisibility says what the step does
 * to its target: 2 shows it, 3 hides it, and with fade set 0 fades it in and 1 fades it out. A set
 * opacity holds that opacity instead. The step is rendered as fill and line opacities, one per
 * frame (at least one: a step shorter than a frame still sets its value), placed at the step's
 * start.
 */
public class VisibilityAction extends AnimationAction {
    private boolean enabled;
    private int mode;
    private boolean fade;
    /**
     * -1 means no opacity is set. Any value of 0 or more overrides the mode in alphaAt.
     */
    private float opacity = -1f;
    private boolean instant;

    public VisibilityAction(AnimEffect effect, AnimationBase animation) {
        super(effect, animation);
    }

    public VisibilityAction(AnimEffect effect, int orderIndex) {
        super(effect, orderIndex);
    }

    public final void setVisibility(boolean enabled, int mode) {
        this.enabled = enabled;
        this.mode = mode;
    }

    public final void setFade(boolean fade) {
        this.fade = fade;
    }

    /**
     * Holds the given opacity (0 to 1); an instant step takes it at once.
     */
    public final void setOpacity(float opacity, boolean instant) {
        this.opacity = opacity;
        this.instant = instant;
        // Setting an opacity enables the step even without a call to setVisibility.
        this.enabled = true;
    }

    /** Opacity of frame i of count frames. */
    final float alphaAt(int i, int count) {
        if (opacity >= 0f) {
            return opacity;
        }
        // The last frame always reaches full progress. For example, a count of 4 gives 0.25, 0.5,
        // 0.75 and 1. A count of 0 or 1 jumps straight to 1.
        float progress = count <= 1 ? 1f : (float) (i + 1) / count;
        switch (mode) {
        case 0:
            return fade ? progress : 1f;
        case 1:
            // A fade-out reaches 0 on the last frame. Without fade, the target is transparent at
            // once.
            return fade ? 1f - progress : 0f;
        case 3:
            return 0f;
        // Mode 2 and any unknown mode give full opacity.
        default:
            return 1f;
        }
    }

    @Override
    public final Effect createAction(Animation animation, Dimension2D size, int start, int length) {
        Effect alphas = new Effect() {
            @Override
            public Keyframes render(int currentFrame, int totFrames, Animation anim, Dimension2D screenSize) {
                int count = FrameMath.scaledFloor(currentFrame, totFrames);
                // A disabled step still takes its frames but carries no opacities.
                if (!enabled) {
                    return Keyframes.ofFrames(count);
                }
                List fill = new ArrayList(count);
                // At least one value is produced. With a count of 0, alphaAt sees progress 1, so
                // the final value is set.
                for (int i = 0; i < Math.max(count, 1); i++) {
                    fill.add(Float.valueOf(alphaAt(i, count)));
                }
                // Line opacities get their own copy of the fill list.
                return Keyframes.ofAlphas(fill, new ArrayList(fill));
            }
        };
        CompositeEffect composite = new CompositeEffect();
        composite.add(alphas, start, length);
        return composite;
    }
}
