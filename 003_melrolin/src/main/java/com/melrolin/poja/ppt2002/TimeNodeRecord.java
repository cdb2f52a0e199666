package com.melrolin.poja.ppt2002;

import com.melrolin.poja.DocumentContainer;
import com.melrolin.poja.RecordNode;
import com.melrolin.poja.Slide;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

/**
 * A time node of a slide's PowerPoint 2002 timing (record 61764), as 5.0 reads it (the 5.0 form of
 * the 001 AnimationContainer2 root, ShapeTreeContainer, ShapeContainer and ShapeAnimationNode). The
 * timing root (the record at the top of the slide's PowerPoint 10 tag data) registers the slide's
 * AnimationGroupList under Slide.GROUP_CONTAINER_KEY; each sequence below it is a group of the list,
 * each click step of a sequence an AnimationStepContainer of the group, and each effect node of a
 * step (below the step's node of the effects that start together) a new AnimEffect of the step,
 * filled by its start condition (61733), its preset properties (61757), its by-word/by-letter
 * setting (61760) and one TransitionAnimator per behaviour node (61764, numbered from 1).
 */
public class TimeNodeRecord extends AnimationContainer2 {
    private AnimationGroupList timeline;
    private AnimationContainerGroup group;
    private AnimationStepContainer step;
    private AnimationStepContainer effects;
    private AnimEffect effect;
    /**
     * Numbers the behaviour nodes of this effect node. It is only used at the effect level, and
     * the first behaviour gets 1.
     */
    private int count = 0;

    /** The timing root. */
    public TimeNodeRecord() {
    }

    /** A sequence of the slide timeline. */
    private TimeNodeRecord(AnimationGroupList timeline) {
        timeline.addGroup(group = new AnimationContainerGroup());
    }

    /** A click step of a sequence. */
    private TimeNodeRecord(AnimationContainerGroup group) {
        group.addContainer(step = new AnimationStepContainer());
    }

    /** The effects of a click step that start together. */
    private TimeNodeRecord(AnimationStepContainer step) {
        effects = step;
    }

    /** One effect. */
    private TimeNodeRecord(AnimEffect effect) {
        this.effect = effect;
    }

    @Override
    public final RecordNode createChild(int type, int version) {
        // An effect node maps its own children by type. Every other level accepts only nested
        // 61764 time nodes and returns null for the rest.
        if (effect != null) {
            switch (type) {
                case 61733:
                    return new StartConditionRecord(effect);
                case 61757:
                    return new EffectPropertyList(effect);
                case 61760:
                    return new TextIterationAtom(effect);
                case 61764:
                    // The pre-increment numbers the first behaviour 1, the second 2, and so on,
                    // separately for each effect node.
                    return new TransitionAnimator(effect, ++count);
                default:
                    return null;
            }
        }
        if (type != 61764) {
            return null;
        }
        // Each private constructor sets exactly one of effects, step, group or effect, and the
        // root sets none. So the checks run from the deepest level up, and only the root reaches
        // the timeline.
        if (effects != null) {
            // Each effect node below a step level adds a new effect to that step, in record order.
            AnimEffect e = new AnimEffect((DocumentContainer) getRootRecord());
            effects.addAnimation(e);
            return new TimeNodeRecord(e);
        }
        if (step != null) {
            return new TimeNodeRecord(step);
        }
        if (group != null) {
            return new TimeNodeRecord(group);
        }
        // The list is created and registered with the slide on the root's first sequence. Later
        // sequences join the same list.
        if (timeline == null) {
            timeline = new AnimationGroupList();
            putInAncestor(Slide.class, Slide.GROUP_CONTAINER_KEY, timeline);
        }
        return new TimeNodeRecord(timeline);
    }
}
