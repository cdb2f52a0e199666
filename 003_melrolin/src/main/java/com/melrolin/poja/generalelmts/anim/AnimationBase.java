/*
 * Shared state for animation elements whose parent is an AnimEffect: timing, priority, repeats,
 * layer, text range and group settings. attach registers an action with that parent effect and
 * then sets the action's timing. Subclasses therefore build an action, attach it and only then
 * configure it. scheduleFrames uses attach to queue a pair of VisibilityAction steps. prepare is
 * an empty hook that subclasses may override.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationElement;

public abstract class AnimationBase extends PresentationElement {
    private int priority;
    private String tag;
    private String label;
    private int layer;
    private boolean flipped;
    private boolean loopEnabled;
    private boolean active;
    private int repeats;
    private int startFrame;
    protected int startTime;
    private long duration;
    private int offset;
    private String targetName;
    private String groupName;
    private int frameCount;
    /**
     * A value of -1 means no text range has been set. The getters return it unchanged, so callers
     * must test for -1.
     */
    private int textStart = -1;
    private int textEnd = -1;

    /**
     * getParent() must be an AnimEffect, or the cast throws ClassCastException. An action already
     * in the effect's list is not added a second time, but its timing is still overwritten.
     * Calling attach again therefore retimes an existing action.
     */
    public final void attach(AnimationAction action, int start, int length) {
        AnimEffect effect = (AnimEffect)this.getParent();
        if(!effect.getActions().contains(action)) {
            effect.addAction(action);
        }

        action.setDuration(length);
        action.setStartTime(start);
    }

    public final void setRepeats(int repeats) {
        this.repeats = repeats;
    }

    public final void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public final void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public final void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final boolean getActive() {
        return this.active;
    }

    public final String getLabel2() {
        return this.label;
    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public final String getGroupName() {
        return this.groupName;
    }

    /**
     * Queues two visibility steps. The first uses state 3 and its timing depends on which half of
     * total the frame is in; integer division applies, so total 9 splits at 4. The second uses
     * state 2, starts at frame + 1 and lasts total. Example with frame 4 and total 10: 4 < 5, so
     * the first step is at 4 for 1, and the second is at 5 for 10.
     */
    protected final void scheduleFrames(AnimEffect effect, int frame, int total) {
        VisibilityAction unit;
        if(frame < total / 2) {
            unit = new VisibilityAction(effect,this);
            this.attach(unit, frame, 1);
            unit.setVisibility(true, 3);
        } else {
            unit = new VisibilityAction(effect,this);
            // Second half: the step starts at 1 and lasts |frame|. With frame 7 and total 10, it
            // covers 1 for 7 before the second step at 8.
            this.attach(unit, 1, Math.abs(frame));
            unit.setVisibility(true, 3);
        }

        unit = new VisibilityAction(effect,this);
        this.attach(unit, frame + 1, total);
        unit.setVisibility(true, 2);
    }

    /**
     * Does nothing by default, so calling it is optional for subclasses that keep no setup.
     */
    public void prepare(AnimEffect effect) {
    }

    /** The target shape id is the element's target id (as PlayAction reads it). */
    public final void setTargetShapeId(int shapeId) {
        this.setTargetId(shapeId);
    }

    public final void setTextStart(int textStart) {
        this.textStart = textStart;
    }

    public final int getTextStart() {
        return this.textStart;
    }

    public final void setTextEnd(int textEnd) {
        this.textEnd = textEnd;
    }

    public final int getTextEnd() {
        return this.textEnd;
    }

    public final void setLayer(int layer) {
        this.layer = layer;
    }

    public final int getLayer() {
        return this.layer;
    }
}
