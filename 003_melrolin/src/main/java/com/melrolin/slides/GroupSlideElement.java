/*
 * Represents a group of slide targets as one element. The constructor builds a child element for
 * each group child through the collector. Most calls then fan out to those children in child
 * order. applyAnimation maps the group's animation into each child's own coordinates. It then
 * writes op30 records linking the children's tracks to the group's frame, and finally applies text
 * actions to that frame alone.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;
import com.melrolin.animation.ShapeStyle;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class GroupSlideElement extends SlideElement2 {
    private ElementGroup group;
    private List elements;

    /**
     * The collector resolves each child in index order, so the elements list lines up with the
     * group's child indices.
     */
    GroupSlideElement(final ShapeCollector collector, final ElementGroup group, final boolean grouped) {
        super(collector, group, grouped);
        this.group = group;

        final int size = group.childCount();

        elements = new ArrayList(size);

        for(int i=0; i<size; i++) {
            final SlideTarget child = group.getChild(i);
            elements.add(collector.resolve(child));
        }
    }

    /**
     * A null list yields an empty iterator, so every loop below simply does nothing.
     */
    private Iterator elementIterator() {
        return (elements != null) ? elements.iterator() : Collections.EMPTY_LIST.iterator();
    }

    @Override
    public final TrackSet getFrames() {
        // The result is the union of every child's frames, built up one child at a time.
        final TrackSet tracks = new TrackSet();
        final Iterator i = elementIterator();

        while(i.hasNext()) {
            tracks.addAll(((SlideElement2) i.next()).getFrames());
        }


        return tracks;
    }


    @Override
    final void reset() {
        final Iterator i = elementIterator();

        while(i.hasNext()) {
            ((SlideElement2) i.next()).reset();
        }

        // Children are reset before the group's own cue is written by the base class.
        super.reset();
    }

    @Override
    final void applyOpacityRange(final Float lineAlpha, final Float fillAlpha) {
        // When the group has its own track and both alphas are equal (for example 0.5 and 0.5),
        // one alpha record on the group frame covers every child. With 0.5 and 0.8, or any null,
        // each child handles the pair itself.
        if(isGrouped() && (lineAlpha != null) && (fillAlpha != null) && lineAlpha.equals(fillAlpha)) {
            getWriter().writeAlphaFloat(getFrameId(), fillAlpha.floatValue());
        } else {
            final Iterator i = elementIterator();

            while(i.hasNext()) {
                ((SlideElement2) i.next()).applyOpacityRange(lineAlpha, fillAlpha);
            }
        }
    }

    @Override
    final void applyAnimationEnd(final Animation set) {
        final Iterator i = elementIterator();

        while(i.hasNext()) {
            ((SlideElement2) i.next()).applyAnimationEnd(set);
        }
    }

    @Override
    final void applyAnimation(final Animation set) {
        final Rectangle2D fill2 = group.getBounds();
        final TrackSet intermediate = new TrackSet();

        final Iterator i = elementIterator();

        while(i.hasNext()) {
            final SlideElement2 element = (SlideElement2) i.next();
            final SlideTarget shape = element.getSource();

            final ShapeStyle shapeset = new ShapeStyle(shape.getAnimation());

            final Rectangle2D os2 = shape.getAnimation().getRectangle();

            // Each child keeps its offset from the group's top-left. With group bounds x=100,
            // child x=130 and animation x=20, the child is placed at 50.
            shapeset.setPosition(set.getPosition().getX() + os2.getX() - fill2.getX(),
                                 set.getPosition().getY() + os2.getY() - fill2.getY());
            // Child size keeps its share of the group size. A child 40 wide in a 200-wide group,
            // under an animation 100 wide, becomes 20 wide.
            shapeset.setSize((os2.getWidth() / fill2.getWidth()) * set.getSize().getWidth(),
                             (os2.getHeight() / fill2.getHeight()) * set.getSize().getHeight());

            element.applyAnimation(shapeset);

            // A grouped child contributes only its own track. An ungrouped child contributes all
            // of its frames.
            if(element.isGrouped()) {
                intermediate.add(element.getFrame());
            } else {
                intermediate.addAll(element.getFrames());
            }
        }

        // One op30 record is written per range of the collected tracks, giving the group frame id,
        // the range's first index and its size.
        final Iterator i2 = intermediate.ranges();

        while(i2.hasNext()) {
            final TrackSet trackSet = (TrackSet) i2.next();
            getWriter().writeOp30(getFrameId(), trackSet.firstIndex(), trackSet.size());
        }

        // Link and draw actions go only on the group's own track, not on the children's tracks.
        applyFrames(new TrackSet(new Track[] { getFrame() }));
    }
}
