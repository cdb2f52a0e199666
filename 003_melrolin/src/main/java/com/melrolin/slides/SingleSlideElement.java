/*
 * Element for one SlideShape. The constructor asks the collector for as many tracks as the shape's
 * holder reports. Animation, motion and opacity are delegated to the shape with those tracks. When
 * the element has its own track, it links its tracks to that track with op30 records and applies
 * text actions there. Otherwise the actions go on each of its tracks.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;

import java.util.Iterator;

class SingleSlideElement extends SlideElement2 {
    private SlideShape shape;
    private TrackSet frames;

    SingleSlideElement(final ShapeCollector collector, final SlideShape shape, final boolean grouped) {
        super(collector, shape, grouped);
        this.shape = shape;
        // A count of zero or less leaves frames null. Every frame-based write below then skips or
        // receives null.
        final int frameCount = shape.getShapeId();

        if (frameCount > 0) {
            frames = collector.newGroups(frameCount);
        } else {
            frames = null;
        }
    }

    @Override
    final void applyAnimation(final Animation set) {
        // The shape writes the animation into its tracks before they are linked or given actions.
        shape.applyToFrames(frames, set);

        if (isGrouped()) {
            if (frames != null) {
                final Iterator i = frames.ranges();

                while (i.hasNext()) {
                    final TrackSet curr = (TrackSet) i.next();
                    // Empty ranges produce no op30 record.
                    if (!curr.isEmpty()) {
                        getWriter().writeOp30(getFrame().getIndex(), curr.firstIndex(), curr.size());
                    }
                }
            }

            // Grouped: actions go only on the element's own track. Ungrouped: they go on every
            // frame.
            applyFrames(new TrackSet(new Track[] {getFrame()}));
        } else {
            applyFrames(frames);
        }
    }

    @Override
    public final void reset() {
        if (frames != null) {
            // Erases its display tracks, first to last (op 41 as the players read it): frames 3 to 7 give 3 and 7.
            getWriter().writePair(frames.firstIndex(), frames.lastIndex());
        }

        super.reset();
    }

    @Override
    final SlideTarget getSource() {
        return shape;
    }

    @Override
    public final TrackSet getFrames() {
        // Callers get a clone, or a fresh empty set when there are no frames, rather than the
        // field itself.
        return frames != null ? (TrackSet) frames.clone() : new TrackSet();
    }

    @Override
    final void applyAnimationEnd(final Animation set) {
        shape.applyMotion(getFrame(), frames, set);
    }

    @Override
    final void applyOpacityRange(final Float lineAlpha, final Float fillAlpha) {
        shape.applyMotion(getFrame(), frames, lineAlpha, fillAlpha);
    }
}
