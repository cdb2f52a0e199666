/*
 * Writes a group of slide records to the presentation exporter, and gives shapes the group's
 * offset, scale, rotation and flips through applyTransform. The setters fill in bounds, layout,
 * rotation and transform first, and write then derives the rotated bounds, offset and scale that
 * applyTransform reads. A top-level group with a timeline to interleave works in passes:
 * collectAnimationFlags classifies each child's animations, the shape definitions are written,
 * addTimelineAnimations writes the animated children one step at a time, and a last pass writes
 * whatever no entrance or exit covered. A ChainedTable keyed by child and ENTRANCE_KEY or EXIT_KEY
 * carries that state from pass to pass. During readBody, items handed in through sort are passed
 * up to the enclosing group, slide or notes container.
 */
package com.melrolin.poja;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.tree.TreeNode;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;
import com.melrolin.poja.ppt2002.AnimationGroupList;
import com.melrolin.poja.ppt2002.AnimationStepContainer;
import com.melrolin.poja.ppt2002.AnimationContainerGroup;
import com.melrolin.poja.shape.AbstractShape;
import com.melrolin.poja.txtout.BulletStyle;
import com.melrolin.poja.txtout.Sortable;
import com.melrolin.slides.SlideOptions;
import com.melrolin.util.ChainedTable;
import com.melrolin.util.IntRange;
import com.melrolin.util.IntRangeSet;
import com.melrolin.util.Range;

/**
 * A group of records that can receive animations from the ppt 2002
 * timeline code.
 */
public class ShapeGroupV4 extends ParentRecord implements Sortable, BulletStyle {

    /**
     * Plain Objects used as the second step of ChainedTable paths, so that a child's entrance flag
     * and its exit range set are stored under separate paths.
     */
    private final static Object ENTRANCE_KEY = new Object();
    private final static Object EXIT_KEY = new Object();

    /**
     * Read by an enclosing group's write on its path without timelines: a null entrance makes that
     * group write this one directly, and a null exit adds nothing.
     */
    private AnimatedElement entrance = null,
                            exit = null;

    /**
     * Bounds in record units; applyTransform divides them by 8, and write may turn them through
     * rotateBounds.
     */
    int x, y, width, height;
    int rotationIndex;
    FlagsAtom transform;
    BoundsElement boundsElement;
    BoundsRecord boundsRecord;
    /**
     * Set from rotationIndex on each write and wrapped to a non-negative angle; applyTransform
     * reads it, so it stays 0 until write has run.
     */
    double rotationDegrees;
    /**
     * Guards rotateBounds so that writing the group again does not turn the bounds a second
     * quarter-turn.
     */
    boolean boundsRotated;
    /**
     * Derived in write relative to layout; the constructor defaults mean no move and no crop in
     * applyTransform.
     */
    int offsetX, offsetY;
    float scaleX, scaleY;

    /**
     * Items handed in through sort and passed upward by collectFrom; null until the first
     * non-empty sort.
     */
    ArrayList items;
    /**
     * Reference frame for the offsets and scales; write needs it whenever bounds have been set.
     */
    RectangleAtom layout;

    public ShapeGroupV4() {
        rotationIndex = 0;
        layout = null;
        boundsRotated = false;
        offsetX = 0;
        offsetY = 0;
        scaleX = 1.0f;
        scaleY = 1.0f;
    }

    final void setEntrance(AnimatedElement entrance) {
        this.entrance = entrance;
    }

    private AnimatedElement getEntrance() {
        return entrance;
    }

    final void setExit(AnimatedElement exit) {
        this.exit = exit;
    }

    private AnimatedElement getExit() {
        return exit;
    }

    /**
     * Keeps the record so that write sees bounds exist and computes offset and scale.
     */
    public final void setShape(BoundsRecord boundsRecord) {
        this.boundsRecord = boundsRecord;
        width = boundsRecord.getHeight();
        height = boundsRecord.getWidth();
        x = boundsRecord.getTop();
        y = boundsRecord.getLeft();
    }

    /**
     * Takes left, top, width and height from the element; either this or setShape makes write
     * compute offset and scale.
     */
    public final void setBounds(BoundsElement bounds) {
        this.boundsElement = bounds;
        x = bounds.getLeft();
        y = bounds.getTop();
        width = bounds.getWidth();
        height = bounds.getHeight();
    }

    public final void setRotationIndex(int index) {
        this.rotationIndex = index;
    }

    /**
     * Converts the index with DataReader.fixedToDouble; unlike write, it does not wrap a negative
     * result into the range 0 to 360.
     */
    public final double getRotation() {
        return DataReader.fixedToDouble(rotationIndex);
    }

    public final void setLayout(RectangleAtom layout) {
        this.layout = layout;
    }

    public final void setTransform(FlagsAtom transform) {
        this.transform = transform;
    }

    public final FlagsAtom getTransform() {
        return transform;
    }

    @Override
    public final void write() throws IOException {
        // Adding 360 until the angle is non-negative maps -90 to 270, which then counts as a
        // quarter-turn; angles of 360 or more are not reduced.
        rotationDegrees = DataReader.fixedToDouble(rotationIndex);
        while (rotationDegrees < 0.0)
            rotationDegrees += 360.0;
        // Only angles nearer 90 or 270 than 0 or 180 swap the bounds: 100 does, 30 and 200 do not.
        if (((rotationDegrees >= 45.0) && (rotationDegrees < 135.0)) ||
                ((rotationDegrees >= 225.0) && (rotationDegrees < 315.0))) {
            if (!boundsRotated) {
                rotateBounds();
                boundsRotated = true;
            }
        }

        // The offset is the distance from the layout corner divided by 8 with truncation: x 800
        // and layout left 160 give 80. The scale is the size ratio: width 200 over layout width
        // 100 gives 2.0, and a zero layout size keeps 1.0. layout must be non-null here, or a
        // NullPointerException follows.
        if (boundsElement != null || boundsRecord != null) {
            offsetX = (x - layout.getLeft()) / 8;
            offsetY = (y - layout.getTop()) / 8;
            int layoutWidth = layout.getWidth();
            int layoutHeight = layout.getHeight();
            scaleX = (layoutWidth == 0) ?  1.0f : (float)width/(float)layoutWidth;
            scaleY = (layoutHeight == 0) ? 1.0f : (float)height/(float)layoutHeight;
        }

        // Used only by the branch without timelines, which walks childList directly.
        int size = childList.size();

        // A nested group only wraps its children in an exporter group opened with its first shape
        // ID; the top-level group decides how animations are written.
        if (!(parent instanceof ShapeGroupV4)) {

            // Top-level group: the children are written together with the
            // animations of the slide timelines, if there are any to write.
            PresentationExporterV4 writer = ((PptFileContainer) container).getWriter();

            // Timing exists if this record or the master slide it looks up carries animation info.
            boolean hasTiming = hasValue(SlideV4.ANIMATION_INFO_KEY);
            if (!hasTiming) {
                SlideV4 group = (SlideV4) lookup(SlideV4.MASTER_SLIDE_KEY);
                if (group != null) {
                     hasTiming = group.hasValue(SlideV4.ANIMATION_INFO_KEY);
                }
            }

            // The interleaved path runs only when timing exists and this root flag is false;
            // otherwise the plain path further down is used.
            boolean writeTimings = ((PptFileContainer) getRootRecord()).isWriteTimings();

            if (hasTiming && !writeTimings) {

                // A missing list becomes an empty one, so the loops below find no groups.
                AnimationGroupList timing = (AnimationGroupList) lookup(SlideV4.ANIMATION_INFO_KEY);
                if (timing == null)
                    timing = AnimationGroupList.empty();

                AnimationGroupList parentTiming = null;
                // The master slide's timeline is written first, so its steps are numbered before
                // this slide's.
                SlideV4 group = (SlideV4) lookup(SlideV4.MASTER_SLIDE_KEY);
                if (group != null)
                    parentTiming = (AnimationGroupList) group.lookup(SlideV4.ANIMATION_INFO_KEY);
                if (parentTiming == null)
                    parentTiming = AnimationGroupList.empty();

                // Table of the children that can be animated: whether each one
                // has been written with an entrance animation, and which text
                // positions the exit animations cover.
                ChainedTable table = new ChainedTable();
                // Seeding starts at index 1, so child 0 gets no table entry and lookups for it
                // return null.
                for (int i = 1; i < getChildCount(); i++) {
                    if ((getChildAt(i) instanceof ShapeGroupV4) ||
                            (getChildAt(i) instanceof PptShape)) {
                        table.storePath(new Object[] { getChildAt(i), ENTRANCE_KEY }, Boolean.FALSE);
                        table.storePath(new Object[] { getChildAt(i), EXIT_KEY }, new IntRangeSet());
                    }
                }

                // Per child: whether an animation targets part of its text, how
                // its text animates (0 whole, 1 by word, 2 by letter), and whether
                // an animation of it is not valid for the slide.
                Map flags = new HashMap();
                Map kinds = new HashMap();
                Map invalid = new HashMap();
                // Every candidate child starts as FALSE, meaning no animation targets only part of
                // its text; collectAnimationFlags can only change this to TRUE.
                for (int i = 1; i < getChildCount(); i++) {
                    if ((getChildAt(i) instanceof ShapeGroupV4) ||
                            (getChildAt(i) instanceof PptShape)) {
                        flags.put(getChildAt(i), Boolean.FALSE);
                    }
                }

                // Master first, then slide. kinds is overwritten on each animation, so the last
                // animation that targets a child, from this slide if it has one, decides the kind.
                // flags and invalid keep any TRUE.
                collectAnimationFlags(parentTiming, flags, kinds, invalid);
                collectAnimationFlags(timing, flags, kinds, invalid);

                // Write the shape definitions without emitting them.  Shapes
                // whose whole text may animate are wrapped in a group of their own.
                writer.setEmitting(false);
                // Unlike the seeding loops this one starts at child 0, and every child must be a
                // ParentRecord for the cast.
                for (int i = 0; i < getChildCount(); i++) {
                    ParentRecord r = (ParentRecord) getChildAt(i);
                    if (r instanceof PptShape) {
                        // A null kind means no animation targets the shape, and it is rendered
                        // with no timing options; otherwise the kind becomes a
                        // FixedDurationTiming.
                        Integer integer = (Integer) kinds.get(r);
                        SlideOptions[] timings = null;
                        if (integer != null) {
                            FixedDurationTiming timingElement = new FixedDurationTiming(
                                    this, integer);
                            timings = new SlideOptions[] { timingElement };
                        }
                        Boolean bool = (Boolean) invalid.get(r);
                        // A shape with any animation not valid for the slide gets no definition
                        // here.
                        if (bool == null || bool.booleanValue() == false) {
                            // The same split test appears in both later passes: no part-text
                            // animation, a timeline on the shape, and whole-text or no kind. The
                            // group uses the negated shape ID and is closed right after rendering.
                            boolean split =
                                    (flags.get(r) == Boolean.FALSE) &&
                                    ((PptShape) r).hasTimeline() &&
                                    (integer == null || integer.intValue() == 0);
                            if (split)
                                writer.beginGroup(-((PptShape) r).getShapeId());
                            ((PptShape) r).renderWithSlides(timings);
                            if (split)
                                writer.endGroup();
                        }
                    } else {
                        // Groups and other records are written in full; a nested group wraps
                        // itself in its own exporter group.
                        r.write();
                    }
                }

                // Shape definitions are finished, now write the animations.
                writer.setEmitting(true);
                // The master timeline numbers its steps from 1 and returns the next free number,
                // and this slide's timeline continues from there: two master step containers give
                // 3.
                addTimelineAnimations(timing,
                        addTimelineAnimations(parentTiming, 1, table, flags, kinds),
                        table, flags, kinds);
                // Write the children that have not been written with an entrance
                // animation, and the text parts that no exit animation covers.
                for (int i = 1; i < getChildCount(); i++) {
                    // Child 0 is skipped here, as in the seeding loops.
                    TreeNode r = getChildAt(i);
                    if (r instanceof ShapeGroupV4) {
                        Boolean bool;
                        bool = (Boolean) table.lookupPath(new Object[] { r,
                                ENTRANCE_KEY});
                        // A group still marked FALSE had no entrance in either timeline, so it is
                        // written now, after the exporter finishes its current animation.
                        if (bool == null || bool.equals(Boolean.FALSE)) {
                            writer.finishWriting();
                            ((RecordNode) r).write();
                        }
                    } else if (r instanceof PptShape) {
                        // Each shape closes the current animation first, even if none of it is
                        // left to write.
                        writer.finishWriting();
                        Boolean bool = (Boolean) table.lookupPath(new Object[] { r,
                                ENTRANCE_KEY });
                        Integer integer = (Integer) kinds.get(r);
                        boolean split =
                                (flags.get(r) == Boolean.FALSE) &&
                                ((PptShape) r).hasTimeline() &&
                                (integer == null || integer.intValue() == 0);
                        if (split)
                            writer.beginGroup(-((PptShape) r).getShapeId());
                        // The shape's whole part is written only if no entrance rendered it
                        // already.
                        if (bool == null || bool.equals(Boolean.FALSE)) {
                            ((PptShape) r).renderPart(true, false, -1, -1, null);
                        }
                        // The set is always present, because the seeding loop made one for each
                        // shape from index 1. A -1 in it means an animation already covered the
                        // whole text.
                        IntRangeSet set = (IntRangeSet) table.lookupPath(new Object[] { getChildAt(i), EXIT_KEY });
                        if (!set.containsInt(-1)) {
                            // Each range not covered by an exit animation is rendered with no
                            // animation options.
                            IntRange[] ranges = set.complementRanges();
                            // The end argument adds 1 in long arithmetic before the cap, so a
                            // getHeight of Integer.MAX_VALUE cannot overflow: getHeight 9 gives
                            // 10. A negative getWidth becomes 0.
                            for (int k=0; k<ranges.length; k++) {
                                ((PptShape) r).renderPart(false, true,
                                        Math.max(ranges[k].getWidth(), 0), (int) Math.min(ranges[k].getHeight() + 1L, Integer.MAX_VALUE), null);
                            }
                        }
                        if (split) {
                            writer.endGroup();
                        }
                    }
                }

            } else {
                // Without interleaved timelines, shapes render all their parts, and groups follow
                // their own entrance and exit elements in child order.
                for (int i = 0; i < size; i++) {
                    Object object = childList.get(i);
                    if (object instanceof PptShape) {
                        ((PptShape) object).renderAll();
                    } else if (object instanceof ShapeGroupV4) {
                        AnimatedElement[] elements = new AnimatedElement[] {
                                ((ShapeGroupV4) object).getEntrance(),
                                ((ShapeGroupV4) object).getExit()};
                        // Index 0 is the entrance and 1 the exit. A missing entrance writes the
                        // group without animation; a missing exit adds nothing.
                        for (int y=0; y<elements.length; y++) {
                            AnimatedElement element = elements[y];
                            if (element != null) {
                                // A build-enabled element is handed to the exporter as an
                                // animation, and otherwise the current animation is finished. The
                                // group itself is written only if the element reports it is not
                                // animated.
                                if (element.isBuildEnabled()) {
                                    writer.addAnimation(element);
                                } else {
                                    writer.finishWriting();
                                }
                                if (element.isNotAnimated()) {
                                    ((RecordNode) object).write();
                                }
                            } else {
                                if (y == 0) {
                                    writer.finishWriting();
                                    ((RecordNode) object).write();
                                }
                            }
                        }
                    }
                }
            }

        } else {

            PresentationExporterV4 writer = ((PptFileContainer) container).getWriter();
            writer.beginGroup(firstShapeId());
            super.write();
            writer.endGroup();

        }
    }

    /**
     * Walks every animation in the timeline's groups and step containers, writing nothing. For
     * each child an animation targets, it records whether the animation is part-text or not valid
     * for the slide, and which text kind it uses.
     */
    private void collectAnimationFlags(AnimationGroupList timeline, Map flags,
            Map kinds, Map invalid) {

        Iterator iter, iterOuter;

        for (Iterator iterator = timeline.getGroups().iterator(); iterator.hasNext();) {
            AnimationContainerGroup sequence = (AnimationContainerGroup) iterator.next();
            AnimationEffect2 animation;
            AnimationStepContainer timelineEffect;

            for (iterOuter = sequence.getContainers().iterator(); iterOuter.hasNext();) {
                timelineEffect = (AnimationStepContainer) iterOuter.next();
                for (iter = timelineEffect.getAnimations().iterator(); iter.hasNext();) {
                    animation = (AnimationEffect2) iter.next();
                    animation.refreshShapeId();
                    // A null result for an unmatched ID skips the loop through the targets != null
                    // check.
                    RecordNode[] targets = childrenForTransform(animation.getResolvedShapeId());
                    for (int i = 0; targets != null && i<targets.length; i++) {
                        RecordNode target = targets[i];
                        // A non-negative text start marks an animation of part of the text.
                        if (animation.getTextStart() >= 0)
                            flags.put(target, Boolean.TRUE);
                        if (!animation.isSlideValid())
                            invalid.put(target, Boolean.TRUE);
                        // Letter wins over word when both are set: 2 by letter, 1 by word,
                        // otherwise 0.
                        int kind;
                        if (animation.isAnimateByLetter())
                            kind = 2;
                        else if (animation.isAnimateByWord())
                            kind = 1;
                        else
                            kind = 0;
                        kinds.put(target, new Integer(kind));
                    }
                }
            }
        }
    }

    /**
     * Writes the timeline's step containers in turn, numbering them from start, and returns the
     * number after the last one; an empty timeline returns start unchanged. For each container it
     * groups the animations by target, emits the entrances, renders the shapes with their
     * animations, and records in table what was written so the last pass in write can skip it.
     */
    private int addTimelineAnimations(AnimationGroupList timeline, int start, ChainedTable table,
            Map flags, Map kinds) throws IOException {
        PresentationExporterV4 writer = ((PptFileContainer) container).getWriter();
        Iterator iter, iterOuter;
        AnimationEffect2 animation;
        AnimationStepContainer timelineEffect;
        RecordNode[] targets;

        for (Iterator iterator = timeline.getGroups().iterator(); iterator.hasNext();) {
            AnimationContainerGroup sequence = (AnimationContainerGroup) iterator.next();

            for (iterOuter = sequence.getContainers().iterator(); iterOuter.hasNext();) {
                timelineEffect = (AnimationStepContainer) iterOuter.next();

                // Collects this container's animations per target, in the order they appear, as
                // lists under target and ENTRANCE_KEY or target and EXIT_KEY.
                ChainedTable pending = new ChainedTable();
                for (iter = timelineEffect.getAnimations().iterator(); iter.hasNext();) {
                    animation = (AnimationEffect2) iter.next();
                    // Each animation gets the current step number through setMaxRepeat.
                    animation.setMaxRepeat(start);
                    targets = childrenForTransform(animation.getResolvedShapeId());
                    for (int i = 0; targets != null && i<targets.length; i++) {
                        RecordNode target = targets[i];

                        boolean part = (animation.getTextStart() >= 0);

                        if (part) {
 
                            // Animations of part of the text are collected as
                            // exits of the target.
                            Object[] key = new Object[] { target, EXIT_KEY };
                            if (pending.hasPath(key)) {
                                java.util.List lx = (java.util.List) pending.lookupPath(key);
                                lx.add(animation);
                            } else {
                                LinkedList list = new LinkedList();
                                list.add(animation);
                                pending.storePath(key, list);
                            }
                        } else {
                            // Whole-shape animations are entrances.
                            Object[] key = new Object[] { target, ENTRANCE_KEY };
                            if (pending.hasPath(key)) {
                                java.util.List lx = (java.util.List) pending.lookupPath(key);
                                lx.add(animation);
                            } else {
                                LinkedList list = new LinkedList();
                                list.add(animation);
                                pending.storePath(key, list);
                            }
                            // If no animation targets part of the text, whole-shape animations
                            // also join the exit list. The test compares by identity with the
                            // Boolean.FALSE stored in flags, so child 0, which is absent from
                            // flags, never matches.
                            if (flags.get(target) == Boolean.FALSE) {
                                key = new Object[] { target, EXIT_KEY };
                                if (pending.hasPath(key)) {
                                    java.util.List lx = (java.util.List) pending.lookupPath(key);
                                    lx.add(animation);
                                } else {
                                    LinkedList list = new LinkedList();
                                    list.add(animation);
                                    pending.storePath(key, list);
                                }                                
                            }
                        }
                    }
                }

                // The first path steps are the targets, each listed once however many animations
                // it has.
                for (Iterator pendingIterator = pending.keySet().iterator(); pendingIterator.hasNext();) {
                    ParentRecord record = (ParentRecord) pendingIterator.next();
                    Object[] key;
                    java.util.List entrances, exits;
                    
                    key = new Object[] { record, ENTRANCE_KEY };
                    if (pending.hasPath(key))
                        entrances = (java.util.List) pending.lookupPath(key);
                    else
                        entrances = Collections.EMPTY_LIST;

                    key = new Object[] { record, EXIT_KEY };
                    if (pending.hasPath(key))
                        exits = (java.util.List) pending.lookupPath(key);
                    else
                        exits = Collections.EMPTY_LIST;
                    
                    SlideOptions[] animations = null;
                    // With no entrances the exporter finishes its current animation; otherwise the
                    // entrances are added as one step numbered start.
                    if (entrances == null || entrances.isEmpty()) {
                        writer.finishWriting();
                    } else {
                        animations = (SlideOptions[]) entrances.toArray(new SlideOptions[0]);
                        writer.addAnimations(animations, start);
                    }

                    if (record instanceof PptShape) {
                        // A shape is skipped only when its single entrance is not valid for the
                        // slide. It is still marked as entered, so the last pass does not write it
                        // either.
                        boolean renderable = true;
                        if ((entrances != null) && (entrances.size() == 1)) {
                            if (!((AnimationEffect2) entrances.get(0)).isSlideValid())
                                renderable = false;
                        }

                        table.storePath(new Object[] { record, ENTRANCE_KEY },
                                Boolean.TRUE);

                        if (renderable) {
                            // Write the shape's whole part, then its text either
                            // as one part or as the ranges of the exit animations.
                            Integer integer = (Integer) kinds.get(record);
                            boolean split =
                                    (flags.get(record) == Boolean.FALSE) &&
                                    ((PptShape) record).hasTimeline() &&
                                    (integer == null || integer.intValue() == 0);
                            if (split)
                                writer.beginGroup(-((PptShape) record).getShapeId());
                            ((PptShape) record).renderPart(true, false, -1, -1, null);
                            // With no part-text animation, the whole text renders once with the
                            // entrance animations, and -1 marks it covered. A split group opened
                            // above closes only here, which works because split is true only in
                            // this case.
                            if (flags.get(record) == Boolean.FALSE) {
                                ((PptShape) record).renderPart(false, true, -1, -1, animations);
                                if (split)
                                    writer.endGroup();

                                ((IntRangeSet) table.lookupPath(new Object[] { record, EXIT_KEY})).addInt(-1);
                            } else {

                                // Otherwise each exit animation renders its own text range,
                                // reusing one single-element array.
                                SlideOptions[] allAnims = (SlideOptions[]) exits.toArray(new SlideOptions[0]);
                                SlideOptions[] single = new SlideOptions[1];
                                for (int j = 0; j < allAnims.length; j++) {
                                    int textStart = ((AnimationEffect2) allAnims[j]).getTextStart();
                                    int textEnd = ((AnimationEffect2) allAnims[j]).getTextEnd();
                                    single[0] = allAnims[j];
                                    ((PptShape) record).renderPart(false, true,
                                            textStart, textEnd, single);

                                    IntRangeSet set = (IntRangeSet) table.lookupPath(new Object[] { record, EXIT_KEY });
                                    // Covered positions run from textStart up to but not including
                                    // textEnd: 3 and 7 add 3, 4, 5 and 6. A negative bound marks
                                    // the whole text with -1.
                                    if (textStart >= 0 && textEnd >= 0) {
                                        for (int k=textStart; k<textEnd; k++) {
                                            set.addInt(k);
                                        }
                                    } else {
                                        set.addInt(-1);
                                    }
                                }
                            }
                        }
                    } else {

                        // Any other record, such as a nested group, is marked as entered and
                        // written in full after its animations.
                        table.storePath(new Object[] { record, ENTRANCE_KEY },
                                Boolean.TRUE);
                        record.write();

                    }
                }
                // Each step container takes one step number, even if it had no targets.
                ++start;
            }
        }

        return start;
    }

    /** Returns the children that an animation with the given shape ID
     * targets: shapes with that ID or whose master has it, and groups
     * whose first shape has it.  Returns null if there are none. */
    private RecordNode[] childrenForTransform(int shapeId) {
        // Created only on the first match, so with no match it stays null and the method returns
        // null.
        java.util.List list = null;
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode child = getChildAt(i);
            if (child instanceof PptShape) {
                // A shape matches by its own ID or its master's; a group matches by its first
                // shape's ID.
                if (((PptShape) child).getShapeId() == shapeId ||
                        ((PptShape) child).hasMaster() && ((PptShape) child).getMaster().getShapeId() == shapeId) {
                    if (list == null) list = new java.util.ArrayList(2);
                    list.add(child);
                }
            } else if (child instanceof ShapeGroupV4) {
                if (((ShapeGroupV4) child).firstShapeId() == shapeId) {
                    if (list == null) list = new java.util.ArrayList(2);
                    list.add(child);
                }
            }
        }
        // A single shape that inherits from its master inside an ignored
        // group is not a target.
        if (list != null && list.size() == 1 && list.get(0) instanceof PptShape
                && ((PptShape) list.get(0)).isInheritsFromMaster()
                && ((RecordNode) list.get(0)).findAncestor(SlideV4.class) != null
                && ((SlideV4) ((RecordNode) list.get(0)).findAncestor(SlideV4.class)).isTopLevel()) {
            return null;
        }
        if (list != null) {
            return (RecordNode[]) list.toArray(new RecordNode[0]);
        }
        return null;
    }

    /**
     * Returns the ID of the first PptShape among the direct children, or -1 if there is none; the
     * loop stops as soon as it finds an ID other than -1.
     */
    private int firstShapeId() {
        int shapeId = -1;
        for (int i = 0; shapeId == -1 && i < getChildCount(); i++) {
            TreeNode child = getChildAt(i);
            if (child instanceof PptShape) {
                shapeId = ((PptShape) child).getShapeId();
            }
        }
        return shapeId;
    }

    /**
     * Applies offset, crop, rotation and flips to the shape in that order, in units of the bounds
     * divided by 8. It then lets each enclosing group apply its own, so the innermost group acts
     * first.
     */
    public final void applyTransform(AbstractShape shape) {
        if (offsetX != 0 || offsetY != 0)
            shape.move(offsetX, offsetY);
        if (scaleX != 1.0f || scaleY != 1.0f)
            shape.setCrop(scaleX, scaleY, x/8, y/8);
        // Rotation and flips pivot on the centre, x/8 + width/16: x 800 and width 320 give 100 +
        // 20 = 120. rotationDegrees comes from the last write.
        if (rotationIndex != 0)
            shape.setRotationAround((float)Math.toRadians(rotationDegrees),
                    (x/8)+(width/16), (y/8)+(height/16));
        // transform must be set, since its isLocked and isHidden values are always passed on.
        shape.setFlipsAndCrop(transform.isLocked(), transform.isHidden(),
                (x/8)+(width/16), (y/8)+(height/16));
        if (parent instanceof ShapeGroupV4)
            ((ShapeGroupV4) parent).applyTransform(shape);
    }

    /**
     * Turns the bounds a quarter-turn around their centre and keeps the bounding box, which swaps
     * width and height. x 0, y 0, width 100, height 40 has centre 50, 20 and becomes x 30, y -30,
     * width 40, height 100. The centre uses integer halves, so odd sizes shift it down by half a
     * unit.
     */
    private final void rotateBounds() {
        AffineTransform at = AffineTransform.getRotateInstance(Math.PI/2,
                x + width/2, y + height/2);
        Rectangle bds = at.createTransformedShape(
                new Rectangle(x, y, width, height)).getBounds();
        x = bds.x;
        y = bds.y;
        width = bds.width;
        height = bds.height;
    }

    /**
     * Appends each given item to items, so repeated calls add up; a null or empty list changes
     * nothing.
     */
    public final void sort(ArrayList aItems) {
        if (aItems == null || aItems.size() == 0)
            return;
        if (items == null)
            items = new ArrayList(5);
        for (int i = 0; i < aItems.size(); i++)
            items.add(aItems.get(i));
    }

    /**
     * Passes the items of this group on to the given record if it
     * accepts items.
     */
    public final void collectFrom(ParentRecord sz) {
        if (items == null)
            return;
        if (sz == null)
            return;
        if (sz instanceof Sortable)
            ((Sortable) sz).sort(items);
    }

    @Override
    public final int readBody(ChainedInputStream stream) {
        int ret = super.readBody(stream);
        // Only while the exporter is enabled do the items this group gathered move one level up,
        // after its body has been read.
        if (PresentationExporterV4.enabled) {
            ParentRecord groupTag = findAncestor(SlideV4.class),
                        textBlock = findAncestor(NotesContainerV4.class),
                        parentGroup = getParent();
            // A group inside a notes container, or one with no parent group, hands its items to
            // its slide, or if there is none to its notes container. A group nested in another
            // group hands them to that group.
            if (textBlock != null || parentGroup == null || !(parentGroup instanceof ShapeGroupV4)) {
                if (groupTag != null)
                    collectFrom(groupTag);
                else if (textBlock != null)
                    collectFrom(textBlock);
            } else {
                collectFrom(parentGroup);
            }
        }
        return ret;
    }
}
