/*
 * Holds one Element2 and forwards each frame-building call and each query straight to it. Two
 * getters report under other names: getLength returns the element's kind and getCount its start
 * time. The index and rotation set here stay on the holder and are not passed to the element.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;

/**
 * Wraps an element and forwards calls to it.
 */
public class SlideHolder {
    private Element2 target = null;

    private int index = 0;

    SlideHolder(Element2 target) {
        this.target = target;
    }

    public final int getLength() {
        return this.target.getKind();
    }

    public final void addFrames(TrackSet tracks, Animation startFrame) {
        this.target.applyTo(tracks, startFrame);
    }

    public final void addFrame(Track mapping, TrackSet tracks, Animation frame) {
        this.target.applyEffect(mapping, tracks, frame);
    }

    public final void addScaledFrame(Track mapping, TrackSet tracks, Float start, Float end) {
        this.target.applyScale(mapping, tracks, start, end);
    }

    public final int getCount() {
        return target.getStartTime();
    }

    public final int getDuration() {
        return target.getDuration();
    }

    public final Element2 getTarget() {
        return this.target;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    // The angle of a picture whose pixels were not rotated when it was built.
    private int rotation = 0;

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
