/*
 * Represents a group of slide elements. Processing runs the attached processors and then the
 * children, and the outermost group also turns the slide's animation lists into output through a
 * PresentationExporterV4. Each list takes two passes: collectTargets classifies children by the
 * effects aimed at them, then renderAnimations emits each step and draws targeted shapes whole or
 * by text range. A ChainedTable keyed by child plus targetKey or addKey records what has been
 * rendered. The layout and bounds helpers map child coordinates through this group's GroupBoundsV4
 * and then through each enclosing group's. Children staged by index in slots reach the child list
 * through flushChildren.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.poja.PresentationExporterV4;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;
import com.melrolin.poja.generalelmts.anim.AnimationSequence;
import com.melrolin.poja.generalelmts.anim.AnimationStep;
import com.melrolin.poja.generalelmts.anim.ListAnimation;
import com.melrolin.poja.shape.ShapeElement;
import com.melrolin.slides.Animatable;
import com.melrolin.util.ChainedTable;
import com.melrolin.util.IntRangeSet;
import com.melrolin.util.MathUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GroupElement extends ContainerElement implements TextStyled, StyleProvider {
    private static final Logger logger;
    /**
     * Exporter captured by buildAnimation. renderAnimations writes through it, so it is set only
     * for the outermost group, and only once buildAnimation has run.
     */
    private PresentationExporterV4 container;
    /**
     * Identity keys used as the second path element in ChainedTable lookups. targetKey holds a
     * child's rendered flag or a step's effect list; addKey holds the text positions drawn or the
     * text-range effects.
     */
    private static final Object targetKey;
    private static final Object addKey;
    /**
     * Processors added through addElement; process runs them before the children.
     */
    private ArrayList elementProcessors;
    /**
     * Index-addressed staging for children, sized by allocateChildren and copied into the child
     * list by flushChildren.
     */
    private SlideElement2[] slots;
    /**
     * Source for the style getters below, each of which returns null, -1 or false while it is
     * unset.
     */
    private ShapeContext context;
    
    public GroupElement() {
        this.elementProcessors = null;
        this.elementProcessors = new ArrayList();
    }
    
    public final void addElement(final ParentAware elementProcessor) {
        this.elementProcessors.add(elementProcessor);
    }
    
    public final void setChild(final int n, final SlideElement2 slideElement2) {
        // Requires allocateChildren to have run with a size above n; otherwise slots is null or
        // too short and the store throws.
        this.slots[n] = slideElement2;
    }
    
    @Override
    public final void process(final SlideBuilder builder) {
        for (int zIndex = this.getStyle().getZIndex(); zIndex < 0; zIndex += 360) {}
        // Attached processors run first, then the children in list order.
        final Iterator<ParentAware> iterator = this.elementProcessors.iterator();
        while (iterator.hasNext()) {
            iterator.next().process(builder);
        }
        final Iterator<SlideElement2> iterator2 = this.children.iterator();
        while (iterator2.hasNext()) {
            iterator2.next().process(builder);
        }
    }
    
    /**
     * Only the outermost group does anything here. Nested groups are handled through their
     * top-level ancestor, which resolves animation targets among its direct children only. The
     * builder must be a PresentationExporterV4, or the cast throws.
     */
    public final void buildAnimation(final SlideBuilder builder) {
        if (!(this.getParent() instanceof GroupElement)) {
            this.container = (PresentationExporterV4)builder;
            // A Slide ancestor is required; without one, slide is null and getTiming throws.
            final Slide slide = (Slide)this.findAncestor(Slide.class);
            ListAnimation timing = slide.getTiming();
            // A missing slide timing or layout list becomes an empty list, so both passes below
            // can iterate without null checks.
            if (timing == null) {
                timing = ListAnimation.createEmpty();
            }
            final LayoutSlide layoutSlide = slide.getLayoutSlide();
            ListAnimation animationList = null;
            if (layoutSlide != null) {
                animationList = layoutSlide.getAnimationList();
            }
            if (animationList == null) {
                animationList = ListAnimation.createEmpty();
            }
            // Seeds the shared table for every group or shape child. targetKey FALSE marks the
            // child as not yet rendered, and addKey holds an empty set for the text positions
            // rendered later.
            final ChainedTable chainedTable = new ChainedTable();
            for (int i = 0; i < this.children.size(); ++i) {
                final ParentAware elementProcessor = (ParentAware)this.children.get(i);
                if (elementProcessor instanceof GroupElement || elementProcessor instanceof AbstractShapeV4) {
                    chainedTable.storePath(new Object[] { elementProcessor, GroupElement.targetKey }, Boolean.FALSE);
                    chainedTable.storePath(new Object[] { elementProcessor, GroupElement.addKey }, new IntRangeSet());
                }
            }
            // hashMap tracks text-range use per child, animationModes the build mode per target,
            // and hashMap2 the targets with an effect that fails isSlideValid.
            final HashMap hashMap = new HashMap();
            final HashMap animationModes = new HashMap();
            final HashMap hashMap2 = new HashMap();
            for (int j = 0; j < this.children.size(); ++j) {
                final ParentAware elementProcessor2 = (ParentAware)this.children.get(j);
                // Only shape or group children that are PresetShapes with a render reference start
                // as FALSE. collectTargets flips a child to TRUE if any effect targets a text
                // range of it.
                if ((elementProcessor2 instanceof GroupElement || elementProcessor2 instanceof AbstractShapeV4) && elementProcessor2 instanceof PresetShape && ((PresetShape)elementProcessor2).getRenderRef() != null) {
                    hashMap.put(elementProcessor2, Boolean.FALSE);
                }
            }
            // The layout list is collected before the slide timing, so for a shape targeted by
            // both, the timing's last effect sets its build mode.
            this.collectTargets(animationList, hashMap, animationModes, hashMap2, builder);
            this.collectTargets(timing, hashMap, animationModes, hashMap2, builder);
            // Emitting is off during this pre-pass over shape children and is switched back on
            // before rendering.
            this.container.setEmitting(false);
            for (int k = 0; k < this.children.size(); ++k) {
                final SlideElement2 slideElement2 = (SlideElement2)this.children.get(k);
                if (slideElement2 instanceof AbstractShapeV4) {
                    final Integer n = (Integer)animationModes.get(slideElement2);
                    Animatable[] array;
                    if (n != null) {
                        array = new Animatable[] { new GroupAnimatable(this, n) };
                    }
                    else {
                        array = null;
                    }
                    final Boolean b = (Boolean)hashMap2.get(slideElement2);
                    if (b == null || !b) {
                        // Uses the same grouping test as renderAnimations: a full-shape entry in
                        // hashMap, an embedded shape, and no word or letter build (mode absent or
                        // 0).
                        final int n2 = (hashMap.get(slideElement2) == Boolean.FALSE && ((PresetShape)slideElement2).isEmbedded() && (n == null || n == 0)) ? 1 : 0;
                        if (n2 != 0) {
                            this.container.beginGroup(-((PresetShape)slideElement2).getId());
                        }
                        if (n2 != 0) {
                            this.container.endGroup();
                        }
                    }
                }
            }
            this.container.setEmitting(true);
            // The step counter starts at 1 for the layout list, and its return value continues
            // into the timing, so steps are numbered consecutively. With two layout steps, timing
            // steps begin at 3.
            this.renderAnimations(timing, this.renderAnimations(animationList, 1, chainedTable, hashMap, animationModes), chainedTable, hashMap, animationModes);
        }
    }
    
    /**
     * Walks every effect of every step of every sequence and records three facts per matched child
     * for renderAnimations: text-range targeting in map, invalid slide state in map3 and the build
     * mode in map2. A later effect overwrites an earlier mode for the same child.
     */
    private void collectTargets(final ListAnimation listAnimation, final Map map, final Map map2, final Map map3, final SlideBuilder slideBuilder) {
        final Iterator<AnimationSequence> iterator = listAnimation.iterator();
        while (iterator.hasNext()) {
            final Iterator<AnimationStep> iterator2 = iterator.next().iterator();
            while (iterator2.hasNext()) {
                final Iterator<AnimationEffect2> iterator3 = iterator2.next().iterator();
                while (iterator3.hasNext()) {
                    final AnimationEffect2 animationEffect2 = iterator3.next();
                    // The refresh must come before getTargetId, which the lookup below reads.
                    animationEffect2.refreshShapeIdFor(slideBuilder);
                    final ParentAware[] targets = this.findTargets(animationEffect2.getTargetId());
                    // findTargets returns null when no direct child has the id, which the loop
                    // guard handles.
                    for (int i = 0; targets != null && i < targets.length; ++i) {
                        final ParentAware elementProcessor = targets[i];
                        // A non-negative text start means the effect animates part of the text,
                        // which sends the shape down the per-range rendering path.
                        if (animationEffect2.getTextStart() >= 0) {
                            map.put(elementProcessor, Boolean.TRUE);
                        }
                        if (!animationEffect2.isSlideValid()) {
                            map3.put(elementProcessor, Boolean.TRUE);
                        }
                        int n;
                        // Letter builds take precedence over word builds: mode 2 for letter, 1 for
                        // word, 0 for whole-object effects.
                        if (animationEffect2.isAnimateByLetter()) {
                            n = 2;
                        }
                        else if (animationEffect2.isAnimateByWord()) {
                            n = 1;
                        }
                        else {
                            n = 0;
                        }
                        map2.put(elementProcessor, new Integer(n));
                    }
                }
            }
        }
    }
    
    /**
     * Emits one step at a time and returns the next free step number. n is stamped into each
     * effect as its max repeat and passed to the exporter. It rises by one per step, even for a
     * step whose effects match no child, so a list of three steps started at 1 returns 4.
     * chainedTable records rendered children and positions; map and map2 are the text-range and
     * mode maps built by collectTargets.
     */
    private int renderAnimations(final ListAnimation listAnimation, int n, final ChainedTable chainedTable, final Map map, final Map map2) {
        final Iterator<AnimationSequence> iterator = listAnimation.iterator();
        while (iterator.hasNext()) {
            final Iterator<AnimationStep> iterator2 = iterator.next().iterator();
            while (iterator2.hasNext()) {
                // A fresh table per step groups that step's effects by target: under targetKey for
                // every effect, and also under addKey for text-range targets.
                final ChainedTable chainedTable2 = new ChainedTable();
                final Iterator<AnimationEffect2> iterator3 = iterator2.next().iterator();
                while (iterator3.hasNext()) {
                    final AnimationEffect2 animationEffect2 = iterator3.next();
                    animationEffect2.setMaxRepeat(n);
                    final ParentAware[] targets = this.findTargets(animationEffect2.getTargetId());
                    for (int i = 0; targets != null && i < targets.length; ++i) {
                        final ParentAware elementProcessor = targets[i];
                        final Object[] array = { elementProcessor, GroupElement.targetKey };
                        // The first effect for a target creates its list and later ones in the
                        // same step append to it, keeping step order.
                        if (chainedTable2.hasPath(array)) {
                            ((List)chainedTable2.lookupPath(array)).add(animationEffect2);
                        }
                        else {
                            final LinkedList<AnimationEffect2> list = new LinkedList<AnimationEffect2>();
                            list.add(animationEffect2);
                            chainedTable2.storePath(array, list);
                        }
                        // For shapes tracked as text-range targets (TRUE in map), the effect is
                        // also filed under addKey.
                        if (map.get(elementProcessor) == Boolean.TRUE) {
                            // The same key array is reused with its second element swapped, so the
                            // addKey lookup addresses the same target.
                            array[1] = GroupElement.addKey;
                            if (chainedTable2.hasPath(array)) {
                                ((List)chainedTable2.lookupPath(array)).add(animationEffect2);
                            }
                            else {
                                final LinkedList<AnimationEffect2> list2 = new LinkedList<AnimationEffect2>();
                                list2.add(animationEffect2);
                                chainedTable2.storePath(array, list2);
                            }
                        }
                    }
                }
                // Each target touched in this step is handled once, with all of its effects for
                // the step together.
                final Iterator<ParentAware> iterator4 = chainedTable2.keySet().iterator();
                while (iterator4.hasNext()) {
                    final ParentAware elementProcessor2 = iterator4.next();
                    final Object[] array3 = { elementProcessor2, GroupElement.targetKey };
                    List<AnimationEffect2> list3;
                    if (chainedTable2.hasPath(array3)) {
                        list3 = (List<AnimationEffect2>)chainedTable2.lookupPath(array3);
                    }
                    else {
                        list3 = (List<AnimationEffect2>)Collections.EMPTY_LIST;
                    }
                    final List<AnimationEffect2> list4 = list3;
                    array3[1] = GroupElement.addKey;
                    List<AnimationEffect2> list5;
                    if (chainedTable2.hasPath(array3)) {
                        list5 = (List<AnimationEffect2>)chainedTable2.lookupPath(array3);
                    }
                    else {
                        list5 = (List<AnimationEffect2>)Collections.EMPTY_LIST;
                    }
                    final List<AnimationEffect2> list6 = list5;
                    AnimationEffect2[] array4 = null;
                    // Without effects the exporter finishes the current write; otherwise the
                    // step's effects for this target are handed over along with the step number.
                    if (list4 == null || list4.isEmpty()) {
                        this.container.finishWriting();
                    }
                    else {
                        array4 = list4.toArray(new AnimationEffect2[0]);
                        this.container.addAnimations(array4, n);
                    }
                    if (elementProcessor2 instanceof AbstractShapeV4) {
                        boolean b = true;
                        // A shape whose only effect in this step fails isSlideValid is marked
                        // rendered but is neither shown nor drawn.
                        if (list4 != null && list4.size() == 1 && !list4.get(0).isSlideValid()) {
                            b = false;
                        }
                        // Marked rendered in the shared table before drawing, whether or not it is
                        // drawn below.
                        chainedTable.storePath(new Object[] { elementProcessor2, GroupElement.targetKey }, Boolean.TRUE);
                        if (b) {
                            final Integer n2 = (Integer)map2.get(elementProcessor2);
                            // Wraps the shape in a group keyed by its negated id only when it is
                            // drawn whole, is embedded and has no word or letter build. For
                            // example, an embedded shape with id 5 and mode 0 opens group -5.
                            final boolean b2 = map.get(elementProcessor2) == Boolean.FALSE && ((PresetShape)elementProcessor2).isEmbedded() && (n2 == null || n2 == 0);
                            if (b2) {
                                this.container.beginGroup(-((PresetShape)elementProcessor2).getId());
                            }
                            this.container.showShape((long)((AbstractShapeV4)elementProcessor2).getId());
                            // A shape seeded FALSE and never targeted by text range is drawn whole
                            // with all its effects, and -1 is recorded as the whole-shape marker.
                            if (map.get(elementProcessor2) == Boolean.FALSE) {
                                ((PresetShape)elementProcessor2).renderWithBounds(false, true, -1, -1, array4, this.container);
                                if (b2) {
                                    this.container.endGroup();
                                }
                                ((IntRangeSet)chainedTable.lookupPath(new Object[] { elementProcessor2, GroupElement.addKey })).addInt(-1);
                            }
                            else {
                                // Otherwise each addKey effect draws its own text range with a
                                // one-element array. A shape that is absent from map or has no
                                // addKey effects goes through this loop with nothing to draw.
                                final AnimationEffect2[] array5 = list6.toArray(new AnimationEffect2[0]);
                                final AnimationEffect2[] array6 = new AnimationEffect2[1];
                                for (int j = 0; j < array5.length; ++j) {
                                    final int textStart = array5[j].getTextStart();
                                    final int textEnd = array5[j].getTextEnd();
                                    array6[0] = array5[j];
                                    ((PresetShape)elementProcessor2).renderWithBounds(false, true, textStart, textEnd, array6, this.container);
                                    final IntRangeSet set = (IntRangeSet)chainedTable.lookupPath(new Object[] { elementProcessor2, GroupElement.addKey });
                                    // Covered positions are recorded as a half-open range, so
                                    // start 3 and end 6 add 3, 4 and 5. A negative bound records
                                    // -1 instead.
                                    if (textStart >= 0 && textEnd >= 0) {
                                        for (int k = textStart; k < textEnd; ++k) {
                                            set.addInt(k);
                                        }
                                    }
                                    else {
                                        set.addInt(-1);
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // Group children are marked rendered and processed whole through the
                        // exporter.
                        chainedTable.storePath(new Object[] { elementProcessor2, GroupElement.targetKey }, Boolean.TRUE);
                        elementProcessor2.process(this.container);
                    }
                }
                // One number per step, consumed after all targets of the step.
                ++n;
            }
        }
        return n;
    }
    
    /**
     * Matches direct children only, shapes and groups alike by id, so elements inside nested
     * groups are never returned. All matches come back in child order, and null stands for none.
     */
    private ParentAware[] findTargets(final long n) {
        List<ParentAware> list = null;
        for (int i = 0; i < this.children.size(); ++i) {
            final ParentAware elementProcessor = (ParentAware)this.children.get(i);
            // A child that is an AbstractShapeV4 is compared only by its shape id; the group test
            // applies to the other children.
            if (elementProcessor instanceof AbstractShapeV4) {
                if (((AbstractShapeV4)elementProcessor).getId() != n) {
                    continue;
                }
                if (list == null) {
                    list = new ArrayList<ParentAware>(2);
                }
                list.add(elementProcessor);
            }
            else {
                if (!(elementProcessor instanceof GroupElement) || ((GroupElement)elementProcessor).getId() != n) {
                    continue;
                }
                if (list == null) {
                    list = new ArrayList<ParentAware>(2);
                }
                list.add(elementProcessor);
            }
        }
        if (list != null) {
            return list.toArray(new ParentAware[0]);
        }
        return null;
    }
    
    public final void allocateChildren(final int n) {
        // A size of zero or less leaves the current slots untouched, possibly null, in which case
        // setChild throws and flushChildren does nothing.
        if (n <= 0) {
            return;
        }
        this.slots = new SlideElement2[n];
    }
    
    public final void flushChildren() {
        if (this.slots == null) {
            return;
        }
        // Non-null slots are appended in index order, so indexes never filled by setChild are
        // skipped. The slots stay in place, so another call appends them again.
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] != null) {
                this.children.add(this.slots[i]);
            }
        }
    }
    
    /**
     * Returns the context's getShadow value, which is its effects element, or null when no context
     * is set.
     */
    public final CloneableElement getFill() {
        CloneableElement shadow = null;
        if (this.context != null) {
            shadow = this.context.getShadow();
        }
        return shadow;
    }
    
    /**
     * Returns the context's fill element, or null without a context.
     */
    public final SlideElement getLine() {
        SlideElement fill = null;
        if (this.context != null) {
            fill = this.context.getFill();
        }
        return fill;
    }
    
    /**
     * Returns the context's paragraph effect list, or null without a context.
     */
    public final EffectList getTextFill() {
        EffectList paragraph = null;
        if (this.context != null) {
            paragraph = this.context.getParagraph();
        }
        return paragraph;
    }
    
    /**
     * Returns the context's GroupBoundsV4, which applyLayout, applyBounds and process read; null
     * without a context.
     */
    public final GroupBoundsV4 getStyle() {
        if (this.context != null) {
            return this.context.getBounds();
        }
        return null;
    }
    
    /**
     * Returns the context's z-order, or -1 when no context is set.
     */
    public final int getRotation() {
        int zOrder = -1;
        if (this.context != null) {
            zOrder = this.context.getZOrder();
        }
        return zOrder;
    }
    
    /**
     * Reports the context's locked flag, or false without a context.
     */
    public final boolean isEmphasized() {
        if (this.context != null) {
            return this.context.isLocked();
        }
        return false;
    }
    
    public final void setContext(final ShapeContext context) {
        this.context = context;
    }
    
    /**
     * Maps a child's bounds through this group's transform into the animation control, then
     * repeats with each enclosing group, innermost first, passing the same shapeBounds each time.
     * Requires a context with bounds, since style is dereferenced before any check. A default
     * style or a null shapeBounds skips this group's mapping but still reaches the parent.
     */
    public final void applyLayout(final AnimationControl animationControl, final ShapeBounds shapeBounds) {
        final GroupBoundsV4 style = this.getStyle();
        if (!style.isDefault() && shapeBounds != null) {
            // Offsets are taken relative to the group origin. A nonzero offset is added to the
            // style offset, used as is from 10000 up and scaled by the factor below that; the sum
            // is then divided by 12700 and multiplied by 8. With a style offset of 0 and an offset
            // of 2: 2 × 1587.50769 rounds to 3175, and 3175 / 12700 × 8 gives 2.
            final long n = shapeBounds.getOffsetX() - style.getOriginX();
            final long n2 = shapeBounds.getOffsetY() - style.getOriginY();
            // PresetGeometry and ShapeElement controls skip position and size and get only
            // rotation and flip.
            if (!(animationControl instanceof PresetGeometry) && !(animationControl instanceof ShapeElement)) {
                if (n != 0L) {
                    animationControl.setStart(Math.round(Math.round(style.getOffsetX() + (n >= 10000L ? n : n * 1587.50769)) / 12700.0f * 8.0f));
                }
                else {
                    // A zero offset uses the style offset alone, so 12700 maps to 8.
                    animationControl.setStart(Math.round(style.getOffsetX() / 12700.0f * 8.0f));
                }
                if (n2 != 0L) {
                    animationControl.setEnd(Math.round(Math.round(style.getOffsetY() + (n2 >= 10000L ? n2 : n2 * 1587.50769)) / 12700.0f * 8.0f));
                }
                else {
                    animationControl.setEnd(Math.round(style.getOffsetY() / 12700.0f * 8.0f));
                }
                // Size scales as the style size times the child's size over the child-size basis,
                // floored at 1. A style width of 100, child width 50 and basis 200 give 25. A
                // basis of 0, or the initial -1, skips scaling.
                if (style.getChWidth() > 0L) {
                    final long roundToLong = MathUtil.roundToLong(style.getWidth() * shapeBounds.getWidth() / style.getChWidth());
                    animationControl.setDelay((roundToLong > 1L) ? roundToLong : 1L);
                }
                if (style.getChHeight() > 0L) {
                    final long roundToLong2 = MathUtil.roundToLong(style.getHeight() * shapeBounds.getHeight() / style.getChHeight());
                    animationControl.setRepeat((roundToLong2 > 1L) ? roundToLong2 : 1L);
                }
            }
            final int zIndex = style.getZIndex();
            // Rotation applies only when the angle is not a whole number of turns. For example, 90
            // becomes about 1.5708 radians, with pivot values built from the margins.
            if (zIndex % 360 != 0) {
                animationControl.setRotation((float)Math.toRadians(zIndex), style.getLeftMargin() / 8.0f + style.getTopMargin() / 2.0f, style.getRightMargin() / 8.0f + style.getBottomMargin() / 2.0f);
            }
            // Flip and crop are applied whenever the style is not default, even without rotation.
            animationControl.setFlipCrop(style.isLocked(), style.isVisible(), style.getLeftMargin() / 8L + style.getTopMargin() / 2L, style.getRightMargin() / 8L + style.getBottomMargin() / 2L);
        }
        // Recursing into the parent group applies its transform after this one.
        if (this.getParent() instanceof GroupElement) {
            ((GroupElement)this.getParent()).applyLayout(animationControl, shapeBounds);
        }
    }
    
    /**
     * Same mapping as applyLayout, but the results are written back into shapeBounds' margins: x
     * into left, y into right, scaled width into top and scaled height into bottom. No rotation or
     * flip is applied. The same shapeBounds then goes to enclosing groups, which read its offsets
     * and sizes rather than the margins just written.
     */
    public final void applyBounds(final ShapeBounds shapeBounds) {
        final GroupBoundsV4 style = this.getStyle();
        if (!style.isDefault() && shapeBounds != null) {
            final long n = shapeBounds.getOffsetX() - style.getOriginX();
            final long n2 = shapeBounds.getOffsetY() - style.getOriginY();
            if (n != 0L) {
                shapeBounds.setLeftMargin(Math.round(Math.round(style.getOffsetX() + (n >= 10000L ? n : n * 1587.50769)) / 12700.0f * 8.0f));
            }
            else {
                shapeBounds.setLeftMargin(Math.round(style.getOffsetX() / 12700.0f * 8.0f));
            }
            if (n2 != 0L) {
                shapeBounds.setRightMargin(Math.round(Math.round(style.getOffsetY() + (n2 >= 10000L ? n2 : n2 * 1587.50769)) / 12700.0f * 8.0f));
            }
            else {
                shapeBounds.setRightMargin(Math.round(style.getOffsetY() / 12700.0f * 8.0f));
            }
            if (style.getChWidth() > 0L) {
                final long roundToLong = MathUtil.roundToLong(style.getWidth() * shapeBounds.getWidth() / style.getChWidth());
                shapeBounds.setTopMargin((roundToLong > 1L) ? roundToLong : 1L);
            }
            if (style.getChHeight() > 0L) {
                final long roundToLong2 = MathUtil.roundToLong(style.getHeight() * shapeBounds.getHeight() / style.getChHeight());
                shapeBounds.setBottomMargin((roundToLong2 > 1L) ? roundToLong2 : 1L);
            }
        }
        if (this.getParent() instanceof GroupElement) {
            ((GroupElement)this.getParent()).applyBounds(shapeBounds);
        }
    }
    
    static {
        logger = Logger.getLogger(GroupElement.class);
        // Fresh objects, so neither can equal any child used as the first path element.
        targetKey = new Object();
        addKey = new Object();
    }
}
