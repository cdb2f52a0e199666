/*
 * Builds one ClipSlide per frame, from image bounds or from raw byte arrays, and treats the frames
 * as a single animated element. emit attaches every frame to the shared context. applyTo places
 * only the first frame, then writes one op39 record with the first track index, the frame step and
 * the total frame count, which is rest.length + 1. The reported length is the first frame's frame
 * value.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;

@SuppressWarnings({"ClassWithoutLogger", "WeakerAccess"})
public class AnimationSequence extends Element2 {
    private SlideElement first;
    private SlideElement[] rest;
    private int frameStep;

    private static int scale = 15;

    AnimationSequence(ImageBounds[] bounds, int[] durations) {
        int total;

        first = new ClipSlide(bounds[0]);

        rest = new SlideElement[bounds.length - 1];

        for (int i = 1; i < bounds.length; ++i) {
            rest[i - 1] = new ClipSlide(bounds[i]);
        }

        total = 0; frameStep = 0;

        if (durations != null) {
            for (int i = 0; i < durations.length; ++i) {
                total += durations[i];
            }

            // Averages the durations with integer division, then scales the average by 15/1000 and
            // rounds. For durations {100, 200, 300} the average is 200, and 200 * 15 / 1000 gives
            // 3. With no durations, or a result below 1, the step ends as 1.
            frameStep = total / durations.length;

            frameStep = Math.round ((float) frameStep * scale / 1000.0f);
        }

        if (frameStep < 1) {
            frameStep = 1;
        }
    }

    public AnimationSequence(byte[][] data, int frameStep) {
        first = new ClipSlide(data[0]);

        rest = new SlideElement[data.length - 1];

        for (int i = 1; i < data.length; ++i)  {
            rest[i - 1] = new ClipSlide(data[i]);
        }

        this.frameStep = frameStep;

        if (this.frameStep < 1) this.frameStep = 1;
    }

    public final void emit() {
        first.attach(context);

        for (int i = 0; i < rest.length; ++i) {
            rest[i].attach(context);
        }
    }

    public final void applyTo(TrackSet tracks, Animation animation) {
        first.applyTo(tracks, animation);
        getRenderer().writeOp39(tracks.firstIndex(), frameStep, rest.length + 1);
    }

    public final boolean isEqualTo(Element2 other) {
        return this.equals(other);
    }

    public final int getKind() {
        return 1;
    }

    public final int hashCode() {
        return System.identityHashCode(this);
    }

    public final int getLength() {
        return first.getFrame();
    }

    public final void setRange(int start, int duration) {
        this.startTime = start;
        this.duration = duration;
    }
}
