package com.melrolin.poja.generalelmts.anim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrolin.animation.AnimationState;
import com.melrolin.animation.FrameAnimation;
import com.melrolin.animation.Timeline;
import com.melrolin.util.geom.MutableDimension;

import java.awt.geom.Point2D;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The 4.0 animation steps of an AnimationEffect2 (VisibilityStep, PathAnimation) built into the 4.0
 * FrameAnimation and applied at 25 frames a second on a 720 x 540 page.
 */
class AnimationStepsTest {

    /**
     * Starts the shape at (100, 100), 200 x 100, on a 720 x 540 page and plays the given number of
     * frames at 25 a second, so 12 frames cover 480 ms.
     */
    private static Timeline apply(AnimationEffect2 effect, int frames) {
        AnimationState state = new AnimationState();
        state.setPositionAndSize(100, 100, 200, 100);
        MutableDimension page = new MutableDimension(720, 540);
        FrameAnimation anim = effect.buildAnimation(state, page);
        return anim.apply(25, frames, state, page);
    }

    /** An effect whose one step fades the shape in over its first 500 ms. */
    private static AnimationEffect2 fadeIn() {
        AnimationEffect2 effect = new AnimationEffect2();
        VisibilityStep step = new VisibilityStep(effect, 0);
        step.setVisible(true, 0);
        step.setDestination(true);
        step.setStartIndex(0);
        step.setEndIndex(500);
        effect.addKeyFrame(step);
        return effect;
    }

    @Test
    void fadeInStepRampsTheFillAlpha() {
        AnimationEffect2 effect = fadeIn();
        // Only the two ends of the fade are checked. The step count depends on the frame rate.
        List alpha = apply(effect, 12).getTrack(Timeline.FILL_ALPHA);
        assertEquals(1.0f, ((Float) alpha.get(alpha.size() - 1)).floatValue(), 1e-6);
        assertEquals(true, ((Float) alpha.get(0)).floatValue() < 0.2f);
    }

    @Test
    void motionPathMovesByTheFractionOfThePage() {
        AnimationEffect2 effect = new AnimationEffect2();
        PathAnimation step = new PathAnimation(effect, 0);
        step.setMotionPath("M 0 0 L 0.25 0");
        step.setStartIndex(0);
        step.setEndIndex(2000);
        effect.addKeyFrame(step);
        // The path's x of 0.25 is a fraction of the page width, so 0.25 * 720 = 180 points by the
        // end of the 2000 ms, which is 50 frames at 25 a second.
        List location = apply(effect, 50).getTrack(Timeline.LOCATION);
        assertEquals(180.0, ((Point2D) location.get(location.size() - 1)).getX(), 1e-6);
    }

    /** Colour Blend (emphasis 19) fades the fill to the effect's colour, which its last frame shows. */
    @Test
    void colourBlendEndsOnTheEffectsColour() {
        AnimationEffect2 effect = new AnimationEffect2();
        effect.setEffectStyle(3);
        effect.setEffectMethod(19);
        effect.setFillColor(255, 0, 0);
        AnimationState state = new AnimationState();
        // Starting from white means the red of the last frame can only come from the effect's own
        // colour.
        state.setFillColor(java.awt.Color.white);
        List colours = effect.createAnimation().apply(1000, 4, state, new MutableDimension(720, 540))
                .getTrack(Timeline.FILL_COLOUR);
        assertEquals(java.awt.Color.red, colours.get(colours.size() - 1));
    }

    @Test
    void hideAfterAnimationHidesRightAfterTheEffect() {
        AnimationEffect2 effect = fadeIn();
        effect.updateSpeed(500);
        effect.setHideAfterAnimation(true);
        // 500 ms at 25 frames a second: hidden in frame 13, just after the fade
        List alpha = apply(effect, 500).getTrack(Timeline.FILL_ALPHA);
        // The track stops after the hiding frame, even though 500 frames were asked for. 13 frames
        // play the fade and one more hides the shape.
        assertEquals(14, alpha.size());
        assertEquals(0.0f, ((Float) alpha.get(13)).floatValue(), 1e-6);
    }
}
