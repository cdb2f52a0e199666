/*
 * Models one slide in a presentation tree. It holds the slide's shape tree, background, style,
 * transition and animation sequence, and subclasses supply the content check, output and parent
 * lookups. addToSlide registers the slide with the view, and render goes through writeTo.
 * Placeholder inheritance runs in steps: inheritFrom clones the shape tree into layoutTree and the
 * animation sequence into timingSequence, then marks the layout shapes that match. matchShapes
 * fills indexedChildren, and propagateIndices climbs the getParentSlide chain, shifting indices by
 * each parent's offset and remapping that parent's timing sequence. All matching goes through
 * resolveMatch, which caches its hits per tag.
 */
package com.melrolin.poja.generalelmts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import com.melrolin.poja.generalelmts.anim.AnimationGroup;
import com.melrolin.poja.generalelmts.anim.EmptyGroup;
import com.melrolin.poja.generalelmts.anim.ParallelGroup;
import com.melrolin.poja.generalelmts.slidetransitions.Transition;

public abstract class Slide extends PresentationElement {

    private static final Logger logger = Logger.getLogger(Slide.class);

    private GroupElement shapeTree = null;
    private BackgroundElement textBody = null;
    private ThemeColors shapeStyle = null;
    private Transition transition = null;

    /**
     * Source for copyAnimationSequence; setAnimationSequence makes this slide its parent.
     */
    private ParallelGroup animationSequence;

    /**
     * Created lazily by putProperty or setProperty, so getProperty and getProperties give null
     * until the first put.
     */
    private HashMap properties = null;
    /**
     * The single animation group that applyAnimation and mergeAnimationFrom work on;
     * loadAnimationFromSequence fills it and inheritFrom clears it.
     */
    private EmptyGroup animation;
    private boolean showOnSlide = true;
    private boolean logging = true;
    /**
     * Stays -1 until set; findLayoutStyle passes it to Presentation.getTheme to pick the theme.
     */
    private int sequenceIndex = -1;

    /**
     * A copy of the shape tree, used for matching.
     */
    private GroupElement layoutTree;

    /**
     * The timing sequence copied from the animation sequence.
     */
    private ParallelGroup timingSequence;

    /**
     * The matched shapes, grouped by the id of their match.
     */
    protected HashMap indexedChildren;

    /**
     * Created on the first resolveMatch and keyed by tag. A failed lookup returns the last hit
     * stored for the same tag, even if that hit came from a different list.
     */
    private HashMap matchCache;

    /**
     * Created lazily by putExtra; a second put with the same type replaces the first.
     */
    private HashMap extras = null;

    private int partNumber;

    public abstract boolean hasContent();

    public abstract void writeTo(PresentationView wi);

    public abstract PresentationElement resolveParent(PresentationElement target);

    @Override
    public void render(PresentationView wi) {
        writeTo(wi);
    }

    /**
     * Returns false without calling the view when hasContent is false. Timing is passed only when
     * a transition exists with a start time of 0 or more. If the enclosing presentation exists but
     * is not ready, geometry is sent as null and hasTime as false.
     */
    public final boolean addToSlide(PresentationView wi) {
        Presentation presentation = (Presentation) this.findAncestorOfType(Presentation.class);
        boolean isAccessAllowed = false;
        if (hasContent()) {
            Transition t = getTransition();
            boolean hasTime = t != null && t.getStartTime() >= 0;
            int[] vals = getGeometry();
            if (presentation != null && !presentation.isReady()) {
                vals = null;
                hasTime = false;
            }
            isAccessAllowed = wi.addTransitionSlide(false, showOnSlide, false, -1, t, vals, hasTime, getId());
            logger.debug("==============Add Slide ========= "+getId());
        }
        return isAccessAllowed;
    }

    /**
     * The base slide has no geometry, so addToSlide passes null unless a subclass overrides this.
     */
    public int[] getGeometry() {
        return null;
    }

    public final GroupElement getShapeTree() {
        return shapeTree;
    }

    /**
     * The argument must not be null, because its parent is set at once; the same holds for
     * setTextBody and setTransition.
     */
    public final void setShapeTree(GroupElement sp) {
        this.shapeTree = sp;
        shapeTree.setParent(this);
    }

    public BackgroundElement getTextBody() {
        return textBody;
    }

    public final void setTextBody(BackgroundElement td) {
        this.textBody = td;
        this.textBody.setParent(this);
    }

    protected Transition getTransition() {
        return transition;
    }

    public final void setTransition(Transition ft) {
        this.transition = ft;
        transition.setParent(this);
    }

    /**
     * The argument must be a ParallelGroup and this instance a TreeNode, or the casts throw
     * ClassCastException.
     */
    public final void setAnimationSequence(Renderable ui) {
        this.animationSequence = (ParallelGroup) ui;
        animationSequence.setParent((TreeNode) this);
    }

    public final ParallelGroup getAnimationSequence() {
        return animationSequence;
    }

    public ThemeColors getShapeStyle() {
        return shapeStyle;
    }

    public final void setShapeStyle(ThemeColors styleTree) {
        this.shapeStyle = styleTree;
    }

    /**
     * Behaves exactly like setProperty: it creates the map if needed and overwrites any earlier
     * value for the key.
     */
    public final void putProperty(String key, String value){
        if (properties == null) {
            properties = new HashMap();
        }
        properties.put(key, value);
    }

    public final String getProperty(String key){
        if (properties == null) {
            return null;
        }
        return (String)properties.get(key);
    }

    public final void setProperty(String name, String value){
        if (properties == null) {
            properties = new HashMap();
        }
        properties.put(name, value);
    }

    public final HashMap getProperties(){
        return properties;
    }

    public final EmptyGroup getAnimation(){
        return animation;
    }

    public final void setAnimation(EmptyGroup anim){
        this.animation=anim;
    }

    public final boolean isShowOnSlide() {
        return showOnSlide;
    }

    public final void setShowOnSlide(boolean showOnSlide) {
        this.showOnSlide = showOnSlide;
    }

    public int getSequenceIndex() {
        return sequenceIndex;
    }

    public void setSequenceIndex(int sequenceIndex) {
        this.sequenceIndex = sequenceIndex;
    }

    /**
     * Needs a Presentation ancestor, or the cast result is dereferenced as null; the theme is
     * chosen by sequenceIndex.
     */
    public final Theme findLayoutStyle() {
        return ((Presentation)this.findAncestorOfType(Presentation.class)).getTheme(getSequenceIndex());
    }

    // ================================= Matching
    // ========================================
    protected final PresentationElement findByTag(List list, String tag) {
        PresentationElement match = null;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            PresentationElement pe = (PresentationElement) iterator.next();
            if (!(pe instanceof SlideElement)) {
                continue;
            }
            SlideElement c2 = (SlideElement) pe;
            String secondTag = c2.getTag();
            if (tag != null && tag.equalsIgnoreCase(secondTag)) {
                match = pe;
                break;
            }
        }
        return match;
    }

    /**
     * "title" and "ctrtitle" count as the same name, so a request for "Title" matches an element
     * described as "ctrTitle". Comparison ignores case.
     */
    protected final PresentationElement findByDescription(List list, String description) {
        PresentationElement match = null;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            PresentationElement pe = (PresentationElement) iterator.next();
            if (!(pe instanceof SlideElement)) {
                continue;
            }
            SlideElement c2 = (SlideElement) pe;
            String secondDescription = c2.getDescription();
            if (description.equalsIgnoreCase(secondDescription)
                    || description.equalsIgnoreCase("title") && secondDescription.equalsIgnoreCase("ctrtitle")
                    || description.equalsIgnoreCase("ctrtitle") && secondDescription.equalsIgnoreCase("title")) {
                match = pe;
                break;
            }
        }
        return match;
    }

    /** Matches by timestamp and name */
    protected final PresentationElement findByTimestampAndName(List list, long timestamp, String name) {
        PresentationElement match = null;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            PresentationElement pe = (PresentationElement) iterator.next();
            if (!(pe instanceof SlideElement)) {
                continue;
            }
            SlideElement c2 = (SlideElement) pe;
            long t = c2.getTimestamp();
            String n2 = c2.getDescription();
            if (t == timestamp && matchesName(n2, name)) {
                match = pe;
                break;
            }
        }
        return match;
    }

    //assumes that pe is a SlideElement
    public final PresentationElement resolveMatch(PresentationElement pe, List list) {
        PresentationElement match = null;
        SlideElement c1 = (SlideElement) pe;
        String tag = c1.getTag();
        if (c1.isPlaceholder2()) {
            long time = c1.getTimestamp();
            String description = c1.getDescription();
            if (time > 0) {
                match = findByTimestampAndName(list, time, description);
            }
            if (match == null && (description != null && !description.equals(""))) {
                match = findByDescription(list, description);
            }
            if (match == null) {
                match = findByTag(list, tag);
            }
        }

        if (match == null) {
            match = findByTag(list, tag);
            // The label check runs only when both labels are non-null. For example, "a" and "a"
            // keep the match, "a" and "b" drop it, and "" and "" drop it.
            if (match != null && pe.getLabel() != null && match.getLabel() != null) {
                //reject when the labels differ or are both empty
                if(!pe.getLabel().equals(match.getLabel())
                        || (pe.getLabel().equals(match.getLabel())
                            && pe.getLabel().equals(""))){
                    match = null;
                }
            }
        }

        //add to cache if present
        if (matchCache == null) {
            matchCache = new HashMap();
        }
        // Each hit is stored under the requesting shape's tag. A miss returns whatever an earlier
        // call stored for that tag, which may be null.
        if (match != null) {
            matchCache.put(tag, match);
            return match;
        }
        return (PresentationElement) matchCache.get(tag);
    }

    /**
     * Recurses into nested groups and matches every SlideElement against the layoutTree copy. The
     * matched copy shape is flagged rendered. Nothing is flagged while layoutTree is null.
     */
    public final void markInheritedShapes(GroupElement group) {
        if (group == null) {
            return;
        }
        for (Iterator iter = group.asList().iterator(); iter.hasNext();) {
            PresentationElement child = (PresentationElement) iter.next();
            if (child instanceof GroupElement) {
                markInheritedShapes((GroupElement) child);
                continue;
            }
            if (child instanceof SlideElement) {
                SlideElement childSlide = (SlideElement) child;
                childSlide.isPlaceholder2();
                PresentationElement match = findMatch(childSlide);
                if (match != null) {
                    ((SlideElement) match).setRendered(true);
                }
            }
        }
    }

    /**
     * Returns null until copyShapeTree has produced layoutTree.
     */
    private PresentationElement findMatch(PresentationElement pe) {
        PresentationElement match = null;
        if(getLayoutTree() != null){
            match = resolveMatch(pe, getLayoutTree().asList());
        }
        return match;
    }

    // ====================== Placeholder inheritance =======================
    /**
     * @return the copy of the shape tree
     */
    public GroupElement getLayoutTree() {
        return layoutTree;
    }

    /**
     * Creates a clone of the shape tree
     */
    public final void copyShapeTree() {
        GroupElement p = getShapeTree();
        if (p != null) {
            try {
                // Clearing first means a failed clone leaves layoutTree null rather than holding
                // the previous copy.
                layoutTree = null;
                layoutTree = (GroupElement) p.clone();
            } catch (CloneNotSupportedException cce) {
                logger.debug("Clone not supported Exception: " + cce);
            }
        }
    }

    /**
     * Creates a copy of the animation sequence.
     */
    public final void copyAnimationSequence() {
        // Without an animation sequence, timingSequence keeps its current value.
        ParallelGroup q = getAnimationSequence();
        if (q != null) {
            try {
                timingSequence = null;
                timingSequence = (ParallelGroup) q.clone();
            } catch (CloneNotSupportedException cce) {
                logger.debug("Clone not supported Exception: " + cce);
            }
        }
    }

    public final ParallelGroup getTimingSequence() {
        return timingSequence;
    }

    public final void setTimingSequence(ParallelGroup q) {
        this.timingSequence = q;
    }

    /**
     * Loads the first child of the first branch of the given sequence as the
     * animation
     * @param q the tree to search in
     */
    public final void loadAnimationFromSequence(ParallelGroup q) {
        if (q != null) {
            List list = q.asList();
            if (list.size() != 0) {
                AnimationGroup r = (AnimationGroup) list.get(0);
                if (r.asList().size() != 0) {
                    setAnimation((EmptyGroup) r.asList().get(0));
                }
            }
        }
    }

    /**
     * The animation is loaded before the sequence renders; a null sequence does nothing.
     */
    protected final void applyAnimation(PresentationView wi, ParallelGroup s) {
        if (s != null) {
            loadAnimationFromSequence(s);
            s.render(wi);
        }
    }

    /**
     * Applies the animation map to the timing sequence of this slide
     * @param leg
     *            the animation Map
     * @param offset
     *            the slides id offset
     * @return the ParallelGroup or null
     */
    public final ParallelGroup remapAnimation(HashMap leg, int offset) {
        // Remaps the timing sequence in place and returns it; with a null map or no timing
        // sequence, it returns the sequence unchanged, possibly null.
        ParallelGroup q = getTimingSequence();
        if (q != null && leg != null) {
            q.remap(leg, offset);
        }
        return q;
    }

    public SlideMaster getSlideMaster() {
        return null;
    }

    /**
     * Rebuilds indexedChildren from scratch and collects the matches of nested groups into the same
     * map. Shapes sharing a match id are collected in one list in tree order.
     */
    public final void matchShapes(GroupElement layoutShapes, GroupElement slideShapes) {
        indexedChildren = new HashMap();
        collectMatches(layoutShapes, slideShapes);
    }

    /**
     * Each SlideElement needs a Slide ancestor, or it is skipped. A renderer is built from that
     * ancestor's layout style, and the shape is matched against layoutShapes, then against the
     * master's shape tree. A matched shape copies from the match and is listed under the match's
     * id; an unmatched shape copies from the renderer.
     */
    private void collectMatches(GroupElement layoutShapes, GroupElement slideShapes) {
        GroupElement slideGroup = slideShapes;
        List slideChildren = slideGroup.asList();
        PresentationElement match = null;
        int index;
        // The update clause resets match after every iteration, including those ended by continue.
        for (Iterator iterator = slideChildren.iterator(); iterator.hasNext(); match = null) {
            PresentationElement pe = (PresentationElement) iterator.next();
            if (pe instanceof GroupElement) {
                collectMatches(layoutShapes, (GroupElement) pe);
                continue;
            }
            if (!(pe instanceof SlideElement)) {
                continue;
            }
            SlideElement c1 = (SlideElement) pe;
            Slide s2 = (Slide) pe.findAncestorOfType(Slide.class);
            if (s2 == null) {
                continue;
            }
            SlideElement c2 = c1.createRenderer(s2.findLayoutStyle());
            match = (SlideElement) resolveMatch(c1, layoutShapes.asList());
            if (match == null) {
                SlideMaster ez = s2.getSlideMaster();
                if (ez != null) {
                    GroupElement layoutGroup2 = ez.getShapeTree();
                    match = (SlideElement) resolveMatch(c1, layoutGroup2.asList());
                }
            }
            if (match != null) {
                ((SlideElement) match).setOriginal(c2);

                index = match.getId();
                c1.copyFrom(match);
                // Example: two slide shapes that both match layout shape id 3 give indexedChildren
                // {3: [first, second]}.
                if (indexedChildren.containsKey(index)) {
                    ArrayList duplicate = (ArrayList) indexedChildren.get(index);
                    duplicate.add(c1);
                    continue;
                }
                ArrayList first = new ArrayList();
                first.add(c1);
                indexedChildren.put(index, first);
                continue;
            }
            c1.copyFrom(c2);
        }
    }

    /**
     * Works on a clone of this slide's animation, remapped by the target's indexedChildren and
     * both offsets, then puts it in front of the target's animation or installs it. Nothing
     * happens without an animation here or indexedChildren on the target. Exceptions are logged
     * and printed, not rethrown.
     */
    public void mergeAnimationFrom(Slide animation) {
        try {
            EmptyGroup p = getAnimation();
            EmptyGroup newP = null;
            HashMap duplicatedTimes = animation.indexedChildren;
            if (p != null) {
                newP = (EmptyGroup) p.clone();
                if (duplicatedTimes != null) {
                    newP.remapRange(duplicatedTimes, getIndexOffset(), animation.getIndexOffset());
                    remapLayoutChildren(newP, duplicatedTimes, animation);
                    EmptyGroup p2 = animation.getAnimation();
                    if (p2 != null) {
                        p2.addChildren(0, newP);
                    } else {
                        animation.setAnimation(newP);
                    }
                }
            }
        } catch (Exception e) {
            logger.debug("Merge animation: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the target is a LayoutSlide. Ids are visited in ascending order, and each
     * extra shape under an id gets a clone shifted from the first shape's offset id to its own.
     * Example: offset 100 and shape ids 5 and 9 give one copy shifted from 105 to 109.
     */
    private void remapLayoutChildren(EmptyGroup p, HashMap duplicatedTimes, Slide animation2)
            throws CloneNotSupportedException {
        int i = 0, size, place = 0;
        ArrayList duplicate;
        if (animation2 instanceof LayoutSlide) {
            Set childrenIDs = duplicatedTimes.keySet();
            ArrayList sortedIDs = new ArrayList(childrenIDs);
            Collections.sort(sortedIDs);
            Integer key;
            place = 1;
            // Copies are cloned from this snapshot so that they do not include copies already
            // inserted into p.
            EmptyGroup original = (EmptyGroup) p.clone();
            for (int j = 0; j < sortedIDs.size(); j++) {
                key = (Integer) sortedIDs.get(j);

                duplicate = (ArrayList) duplicatedTimes.get(key);
                size = duplicate.size();
                if (size > 1) {
                    for (i = 1; i < size; i++) {
                        EmptyGroup q = (EmptyGroup) original.clone();
                        // shift the copied timings from the first shape to the duplicate
                        q.shiftBy(((PresentationElement) duplicate.get(0)).getId() + animation2.getIndexOffset(),
                                animation2.getIndexOffset() + ((PresentationElement) duplicate.get(i)).getId());
                        // Insertion starts at 1 and place advances past each batch, so copies
                        // follow one another in key order.
                        p.children.addAll(place, q.children);
                        place += q.children.size();
                    }
                }
            }
        }
    }

    /**
     * The base slide adds no offset; subclasses may override this.
     */
    public int getIndexOffset() {
        return 0;
    }

    /**
     * Needs matchShapes to have run, since indexedChildren is read directly. Keys are shifted by
     * the target's offset and the lists are shared, so key 3 with offset 100 becomes 103.
     */
    public final HashMap shiftedIndexes(Slide animation) {
        HashMap indexedChildren2 = new HashMap();
        int index;
        // The update clause performs the put after the body has read index.
        for (Iterator iterator = indexedChildren.keySet().iterator(); iterator.hasNext(); indexedChildren2.put(index
                + animation.getIndexOffset(), indexedChildren.get(index)))
            index = ((Integer) iterator.next()).intValue();

        return indexedChildren2;
    }

    /**
     * The parent first inherits from this slide's layoutTree and propagates further up. Then this
     * slide's indices are shifted into the parent's range, and the parent's timing sequence is
     * remapped with them. Recursion ends where getParentSlide returns null.
     */
    public final void propagateIndices() {
        Slide animation = getParentSlide();
        if (animation != null) {
            animation.inheritFrom(getLayoutTree());
            animation.propagateIndices();
            HashMap indexedChildren2 = shiftedIndexes(animation);
            if (indexedChildren2 != null) {
                indexedChildren = indexedChildren2;
                ParallelGroup childAnimation = animation.remapAnimation(indexedChildren2, animation.getIndexOffset());
                animation.setTimingSequence(childAnimation);
            }
        }
    }

    /**
     * A null parent ends propagateIndices.
     */
    public Slide getParentSlide() {
        return null;
    }

    /**
     * Called on the slide by a graphic frame (DelegatingElement.render) before the frame renders.
     * No counterpart was found in either part; the slide has nothing left to prepare at that point
     * (its layout, indices and animations are applied before its children render), so this does
     * nothing.
     */
    public void prepare() {
    }

    /**
     * The order matters: markInheritedShapes needs the fresh layoutTree from copyShapeTree. The
     * timing copy seeks to this slide's offset after the animation is cleared.
     */
    public final void inheritFrom(GroupElement layout) {
        copyShapeTree();
        copyAnimationSequence();
        setAnimation(null);
        ParallelGroup childAnimation = getTimingSequence();
        if (childAnimation != null) {
            childAnimation.seek(getIndexOffset());
        }
        markInheritedShapes(layout);
    }

    /**
     * Here n1 is the candidate's description and n2 the requested name. An empty requested name
     * matches anything except "dt" or "sldNum", which then need exact equality. "body" also
     * accepts "subtitle" or an empty name, and otherwise the comparison is case-sensitive.
     */
    private boolean matchesName(String n1, String n2) {
        boolean match;
        if (n2 != null && !n2.equals("") || n1.equalsIgnoreCase("dt") || n1.equalsIgnoreCase("sldNum")) {
            if (n1 != null && !n1.equals("")) {
                if (n1.equalsIgnoreCase("body") && n2.equalsIgnoreCase("subtitle")) {
                    match = true;
                } else if (n1.equalsIgnoreCase("body") && n2.equals("")) {
                    match = true;
                } else {
                    match = n1.equals(n2);
                }
            } else {
                match = true;
            }
        } else {
            match = true;
        }
        return match;
    }

    /**
     * Checks the shape tree's child list, so a shape tree must already be set; a null or empty
     * list counts as empty.
     */
    public final boolean hasEmptyLayoutTree() {
        boolean isEmpty = false;
        List layoutTreeChildren = getShapeTree().asList();
        if (layoutTreeChildren == null) {
            isEmpty = true;
        } else if (layoutTreeChildren != null && layoutTreeChildren.size() == 0) {
            isEmpty = true;
        }
        return isEmpty;
    }

    public final void putExtra(String type, PictureElement extra) {
        if (extras == null) {
            extras = new HashMap();
        }
        extras.put(type, extra);
    }

    public final void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public final int getPartNumber() {
        return partNumber;
    }
}
