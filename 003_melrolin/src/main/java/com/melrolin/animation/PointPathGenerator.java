package com.melrolin.animation;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract superclass for effects whose path is built from one sampled point per frame.
 */
public abstract class PointPathGenerator implements Effect {
    private boolean wrapEnds = false;

    /**
     * calculate a point on the path corresponding to animation frame index
     */
    public abstract Point2D samplePoint(int frame, int numFrames);

    @Override
    public Keyframes render(int fps, int duration, Animation parent, Dimension2D pageSize) {
        // Frame count comes from fps and duration; when it is zero the list stays empty and the
        // wrapping step below is skipped.
        int frames = FrameMath.scaledFloor(fps, duration);
        List samples = new ArrayList(frames);
        for (int i = 0; i < frames; i++) {
            // Each sample is given its frame index and the total frame count, so subclasses can
            // scale position by i over frames.
            samples.add(samplePoint(i, frames));
        }
        
        /* When enabled, the first and last samples are replaced by
         * PointWrapper instances around the sampled points.
         */
        if (wrapEnds && samples != null && !samples.isEmpty()) {
            Point2D pt = (Point2D) samples.get(0);
            PointWrapper darnProperties = new PointWrapper(pt);
            samples.set(0, darnProperties);
            // With a single sample, first and last are the same element, so it is wrapped only
            // once.
            if (1 < samples.size()) {
                pt = (Point2D) samples.get(samples.size() - 1);
                darnProperties = new PointWrapper(pt);
                samples.set(samples.size() - 1, darnProperties);
            }
        }
        return new Keyframes(samples);
    }
    
    final void setWrapEnds(boolean wrapEnds) {
        this.wrapEnds = wrapEnds;
    }
}
