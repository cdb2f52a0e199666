/*
 * Slide master holding start, duration and end timing lists, three text style lists and its own
 * sequence index. writeTo renders only the layout tree, after adding 500000 to each child's id,
 * the same amount getIndexOffset reports. renderNext applies the timing sequence through Slide's
 * animation code. render with a parent group builds animation for top-level groups.
 */
package com.melrolin.poja.generalelmts;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Slide master. Its children are renumbered past 500000, keeping their ids apart from those of the
 * slide's own shapes.
 */
public class SlideMaster extends Slide {
    private static final Logger logger = Logger.getLogger(SlideMaster.class);
    private PropertyList endTiming = null;
    private PropertyList startTiming = null;
    private PropertyList durationTiming = null;
    private int sequenceIndex;

    @Override
    public final void render(PresentationView wi) {
        super.render(wi);
    }

    public final PropertyList getStartTiming() {
        return startTiming;
    }

    /**
     * Each timing setter also parents the list to this master, so a null value throws
     * NullPointerException.
     */
    public final void setStartTiming(PropertyList value) {
        startTiming = value;
        startTiming.setParent(this);
    }

    public final PropertyList getDurationTiming() {
        return durationTiming;
    }

    public final void setDurationTiming(PropertyList value) {
        durationTiming = value;
        durationTiming.setParent(this);
    }

    public final PropertyList getEndTiming() {
        return endTiming;
    }

    public final void setEndTiming(PropertyList value) {
        endTiming = value;
        endTiming.setParent(this);
    }

    /** The master's title, body and other text styles as the 4.0 reader and model keep them. */
    private ParagraphList titleStyle = null;
    private ParagraphList bodyStyle = null;
    private ParagraphList otherStyle = null;

    public final ParagraphList getTitleStyle() {
        return titleStyle;
    }

    public final void setTitleStyle(ParagraphList value) {
        titleStyle = value;
    }

    public final ParagraphList getBodyStyle() {
        return bodyStyle;
    }

    public final void setBodyStyle(ParagraphList value) {
        bodyStyle = value;
    }

    public final ParagraphList getOtherStyle() {
        return otherStyle;
    }

    public final void setOtherStyle(ParagraphList value) {
        otherStyle = value;
    }

    /**
     * The sequence index lives in this class's own field, overriding Slide's.
     */
    @Override
    public final int getSequenceIndex() {
        return sequenceIndex;
    }

    @Override
    public final void setSequenceIndex(int value) {
        sequenceIndex = value;
    }

    @Override
    public final boolean hasContent() {
        return false;
    }

    public final void render(GroupElement parent, PresentationView wi) {
        try {
            // Animation is built only for a top-level group, one whose parent is not itself an
            // GroupElement. Build failures are logged and swallowed.
            if (parent != null && !(parent.getParent() instanceof GroupElement)) {
                new AnimationBuilder(wi, this, parent).build();
            }
        } catch (Exception e) {
            logger.debug("Exception while rendering animation.", e);
        }
    }

    @Override
    public final void writeTo(PresentationView wi) {
        // The shape tree is only flagged with setNext; it is not rendered here.
        getShapeTree().setNext(true);
        GroupElement content = getLayoutTree();
        if (content != null) {
            content.setNext(true);
            for (PresentationElement child : (List<PresentationElement>) content.asList()) {
                // The offset is added on every call: an id of 12 becomes 500012, and a second
                // writeTo makes it 1000012.
                child.setElementId(child.getId() + 500000);
            }
            content.render(wi);
        }
    }

    public final void renderNext(PresentationView wi) {
        com.melrolin.poja.generalelmts.anim.ParallelGroup content = getTimingSequence();
        // Without a timing sequence, nothing is animated.
        if (content != null) {
            super.applyAnimation(wi, content);
        }
    }

    @Override
    public final PresentationElement resolveParent(PresentationElement altParent) {
        return null;
    }

    @Override
    public final int getIndexOffset() {
        return 500000;
    }
}
