/*
 * Turns a slide's effect timeline into exporter calls by matching each effect to the group's
 * renderables through its target id, then drawing each target with the effects that animate it.
 * build runs its passes in a fixed order. First markPlaceholders and indexEffects fill the
 * caller's maps: per target, whether it is animated by paragraph, its granularity priority and
 * whether it has an error. Next comes a text pass with exporter writes switched off, then
 * buildTimeline, which takes one step per retiming group. Last, a pass draws the paragraphs no
 * effect covered. A NestedTable keyed by [renderable, marker] records whether the timeline drew a
 * shape and which paragraph offsets it drew, with -1 standing for the whole text. With no
 * PresentationExporter behind the view, every public method returns at once.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.poja.PresentationExporter;
import com.melrolin.poja.RichTextSource;
import com.melrolin.poja.generalelmts.anim.AnimEffect;
import com.melrolin.poja.generalelmts.anim.EmptyGroup;
import com.melrolin.poja.generalelmts.anim.RetimingGroup;
import com.melrolin.poja.generalelmts.anim.SequentialGroup;
import com.melrolin.slides.SlideOptions;
import com.melrolin.slides.SlideTarget;
import com.melrolin.util.IntRange;
import com.melrolin.util.IntRangeSet;
import com.melrolin.util.NestedTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/** The Class AnimationBuilder.*/
public class AnimationBuilder {

    /**
     * Instantiates a new animation builder.
     * @param p the p
     * @param slide the slide
     * @param grp the grp
     */
    public AnimationBuilder(PresentationView p, Slide slide, NodeGroup grp) {
        // The group supplies both the renderables that build() draws and the pool that
        // findByTargetId searches by id.
        this.group = grp;
        // 4.0's view (PresentationExporterV4) has no animation groups: its .pptx slides are written
        // without animations, as they stand, and this builder does nothing there.
        this.exporter = p instanceof PresentationExporter ? (PresentationExporter) p : null;
        this.slide = slide;
    }

    /**
     * Null when the view is not a PresentationExporter; markPlaceholders and both build overloads
     * test it first and return.
     */
    private PresentationExporter exporter;
    /**
     * Identity-only second keys for NestedTable paths. In the build table, the FALSE_MARKER path
     * holds a Boolean "drawn by the timeline" flag and the TRUE_MARKER path an IntRangeSet of
     * drawn offsets. In a step's local table, they hold the whole-shape and the paragraph effect
     * lists.
     */
    private static final Object FALSE_MARKER = new Object();
    private static final Object TRUE_MARKER = new Object();

    /**
     * Seeds anims with FALSE for every text container that has a text body, then lets indexEffects
     * raise some of them to TRUE. This order matters, since seeding afterwards would overwrite the
     * TRUE marks. Renderables without a text body get no entry, which the later checks treat as
     * neither TRUE nor FALSE.
     */
    public final void markPlaceholders(List renderables, EmptyGroup cGroup,
                                       Map anims, Map targetPriority, Map errors) {
        if (exporter == null) {
            return;
        }
        for (int i = 0; i < renderables.size(); i++) {
            Renderable r = (Renderable) renderables.get(i);
            if (r instanceof TextContainer && ((TextContainer) r).getTextBody() != null) {
                anims.put(r, Boolean.FALSE);
            }
        }
        indexEffects(cGroup, anims, targetPriority, errors);
    }

    /**
     * Builds the.
     */
    public final void build() {
        // Uses fresh maps, so the per-target results are dropped after the build; callers that
        // need them pass their own maps to the overload.
        build(group.asList(), slide.getAnimation(), new HashMap(), new HashMap(), new HashMap());
    }

    /**
     * Builds the animation of the given renderables, filling the caller's maps (animated by
     * paragraph, target priority, errors).
     */
    public final void build(List renderables, EmptyGroup cGroup, Map anims, Map targetPriority, Map errors) {
        if (exporter == null) {
            return;
        }
        // A null timeline becomes an empty group, so the loops below need no null checks.
        if (cGroup == null) {
            cGroup = EmptyGroup.createEmpty();
        }
        // Every PresentationElement starts as not yet drawn, with an empty offset set; other
        // renderables get no entries, so the final pass skips them through its null check.
        NestedTable table = new NestedTable();
        for (int i = 0; i < renderables.size(); i++) {
            Renderable r = (Renderable) renderables.get(i);
            if (r instanceof PresentationElement) {
                table.setPath(new Object[]{r, FALSE_MARKER}, Boolean.FALSE);
                table.setPath(new Object[]{r, TRUE_MARKER}, new IntRangeSet());
            }
        }
        markPlaceholders(renderables, cGroup, anims, targetPriority, errors);
        // Writes stay off for this first pass over text containers; they are switched back on
        // before the timeline and the final pass run.
        exporter.setWriteEnabled(false);

        for (int i = 0; i < renderables.size(); i++) {
            if (!(renderables.get(i) instanceof PresentationElement)) {
                continue;
            }
            PresentationElement r = (PresentationElement) renderables.get(i);
            if (r instanceof TextContainer) {
                // A recorded priority reaches the layout as a border option through
                // IntegerValueView; with no priority the options are null.
                Integer priority = (Integer) targetPriority.get(r);
                SlideOptions[] properties = priority != null ? new SlideOptions[]{new IntegerValueView(this, priority)} : null;
                Boolean error = (Boolean) errors.get(r);
                // Targets of an invalid effect are skipped in this pass.
                if (error == null || !error.booleanValue()) {
                    // An empty text container that no effect animates by paragraph, and whose
                    // priority is absent or 0, is wrapped in an exporter group keyed by its
                    // negated id and joined to its cached shape when one exists; id 7, for
                    // example, opens group -7.
                    boolean hasPlaceholder = anims.get(r) == Boolean.FALSE && ((TextContainer) r).isEmpty() && (priority == null || priority.intValue() == 0);
                    if (hasPlaceholder) {
                        int id = r.getId();
                        SlideTarget parent = exporter.getCachedShape(id);
                        exporter.beginGroup(-id);
                        if (parent != null) {
                            exporter.attachShape(parent);
                        }
                    }
                    if (r instanceof TextContainer) {
                        // Bounds -1, -1 ask renderElement for the whole text.
                        renderElement(r, properties, -1, -1);
                    }
                    if (hasPlaceholder) {
                        exporter.endGroup();
                    }
                }
            }
        }
        exporter.setWriteEnabled(true);
        // The timeline starts at step 1; each retiming group it walks takes the next step, and the
        // returned step is not used here.
        buildTimeline(cGroup, 1, table, anims, targetPriority);
        // The paragraphs that no effect animates are drawn once, as ShapeGroup's final pass does; the
        // open ends of the complement are kept to 0 .. Integer.MAX_VALUE, the offsets that select rows.
        for (int i = 0; i < renderables.size(); i++) {
            Renderable r = (Renderable) renderables.get(i);
            IntRangeSet trues = (IntRangeSet) table.getPath(new Object[]{r, TRUE_MARKER});
            // Only targets animated by paragraph whose whole text was never drawn, meaning no -1
            // in their set, get this pass.
            if (anims.get(r) == Boolean.TRUE && trues != null && !trues.containsInt(-1)) {
                exporter.addDefaultFilter();
                IntRange[] compl = trues.complementRanges();
                for (int j = 0; j < compl.length; j++) {
                    // The bound is summed in long, so a getHeight of Integer.MAX_VALUE gives
                    // MAX_VALUE + 1, which is clamped back to Integer.MAX_VALUE instead of
                    // wrapping negative.
                    renderElement((PresentationElement) r, null, Math.max(compl[j].getWidth(), 0), (int) Math.min(compl[j].getHeight() + 1L, Integer.MAX_VALUE));
                }
            }
        }
    }

    /**
     * Walks every effect three levels deep and expects SequentialGroup, RetimingGroup and
     * AnimEffect children in that order; other types fail the casts. Each effect is prepared from
     * the exporter and given its paragraph indices. Then every renderable sharing its target id
     * gets the text's attribute map applied to the effect, TRUE in anims for a paragraph-level
     * effect, an error mark if the effect is invalid, and the effect's priority.
     */
    private void indexEffects(EmptyGroup cGroup, Map anims, Map targetPriority, Map errors) {
        for (Iterator i = cGroup.iterator(); i.hasNext(); ) {
            SequentialGroup seqTimeline = (SequentialGroup) i.next();
            for (Iterator retiming = seqTimeline.iterator(); retiming.hasNext(); ) {
                RetimingGroup retimeGroup = (RetimingGroup) retiming.next();
                for (Iterator effects = retimeGroup.iterator(); effects.hasNext(); ) {
                    AnimEffect w = (AnimEffect) effects.next();
                    w.updateMark(exporter);
                    // the paragraph range (txEl/pRg) where getTextStart/getTextEnd read it
                    w.setZOrder(w.getTextIndex());
                    w.setGroupId(w.getEndIndex());
                    Renderable[] rs = findByTargetId(w.getTargetId());
                    for (int k = 0; rs != null && k < rs.length; k++) {
                        Renderable r = rs[k];
                        if (r instanceof TextContainer) {
                            TextContainer txtCont = (TextContainer) r;
                            if (txtCont.getTextBody() != null) {
                                RichTextSource layout = txtCont.getTextBody().getRichText();
                                if (layout != null) {
                                    w.applyProperties(layout.getAttributeMap());
                                }
                            }
                        }
                        // Only ever raised to TRUE, never lowered, so one paragraph-level effect
                        // marks the target for the whole build.
                        if (w.getTextStart() >= 0) {
                            anims.put(r, Boolean.TRUE);
                        }
                        if (!w.isValid()) {
                            errors.put(r, Boolean.TRUE);
                        }
                        // Priority encodes the granularity: 2 by letter, 1 by word, 3 level
                        // range, 0 other. The last effect seen for a target wins.
                        int priority;
                        // For example, an effect that is neither wrapped nor hidden, with text
                        // index 0 and end index 2, gets 3; with end index -1 it gets 0.
                        if (w.isWrapped()) {
                            priority = 2;
                        } else if (w.isHidden()) {
                            priority = 1;
                        } else if (w.getZOrder() >= 0 && w.getGroupId() >= 0) {
                            priority = 3;
                        } else {
                            priority = 0;
                        }
                        targetPriority.put(r, new Integer(priority));
                    }
                }
            }
        }
    }

    /**
     * Walks each sequence's retiming groups, one step per group, and returns the step after the
     * last one. Within a group, effects are filed per target into whole-shape and paragraph
     * tracks. Then each target is drawn: its whole-shape effects form one animation group for the
     * step, and each paragraph effect draws its own offset range. An effect's parent effect,
     * retargeted to the effect's target, is carried into the next retiming group. Parents left
     * after a sequence's last group form a merged sequence, which joins the next sequence or, with
     * none left, runs as a sequence of its own.
     */
    private int buildTimeline(EmptyGroup cGroup, int time, NestedTable table, Map anims, Map targetPriority) {
        SequentialGroup mergedSeq = null;
        SequentialGroup firstSeq = null;
        // The loop runs one extra turn while a merged sequence is pending, even after the iterator
        // is exhausted.
        for (Iterator iSeq = cGroup.iterator(); iSeq.hasNext() || mergedSeq != null; ) {
            SequentialGroup seqTimeline = null;
            // A pending merged sequence is resolved before anything else: it joins the next
            // sequence if there is one, otherwise it becomes the sequence processed this turn.
            if (mergedSeq != null) {
                if (iSeq.hasNext()) {
                    seqTimeline = (SequentialGroup) iSeq.next();
                }
                if (seqTimeline == null) {
                    seqTimeline = mergedSeq;
                    if (firstSeq.asList().size() < 2) {
                        List retimers = mergedSeq.asList();
                        for (int i = 0; i < retimers.size(); i++) {
                            RetimingGroup rg = (RetimingGroup) retimers.get(i);
                            AnimEffect w = (AnimEffect) rg.asList().get(0);
                            w.setTrigger(1);
                        }
                    }
                    firstSeq = null;
                } else {
                    RetimingGroup retiming = (RetimingGroup) seqTimeline.asList().get(0);
                    RetimingGroup mergedRetiming = (RetimingGroup) mergedSeq.asList().get(0);
                    // The carried-over group goes in at index 1 of the next sequence's first
                    // retiming group, after that group's first child.
                    retiming.addChildren(1, mergedRetiming);
                }
                mergedSeq = null;
            } else {
                seqTimeline = (SequentialGroup) iSeq.next();
                firstSeq = seqTimeline;
            }
            Iterator iRet = seqTimeline.iterator();
            // Holds at most one group at a time, because each retiming group pops before it can
            // push once.
            Stack compositeRetiming = new Stack();
            SequentialGroup merged = new SequentialGroup();
            RetimingGroup mergedRetiming = null;
            int recursionLevel = 0;
            while (iRet.hasNext()) {
                // A fresh table per retiming group, so each step sees only its own effects.
                NestedTable localTable = new NestedTable();
                RetimingGroup retiming = (RetimingGroup) iRet.next();
                if (compositeRetiming.size() > 0) {
                    RetimingGroup composite = (RetimingGroup) compositeRetiming.pop();
                    // Parent effects from the previous step go first in this group.
                    retiming.addChildren(0, composite);
                }
                RetimingGroup mergedRet = new RetimingGroup();
                for (Iterator iEff = retiming.iterator(); iEff.hasNext(); ) {
                    AnimEffect nextEntrance = null;
                    AnimEffect w = (AnimEffect) iEff.next();
                    collectAnimation(time, w, localTable, anims);
                    // A parent effect is retargeted to this effect's target before it is carried
                    // into the next step.
                    AnimEffect parentEntrance = w.getParentEffect();
                    if (parentEntrance != null) {
                        parentEntrance.setTargetId(w.getTargetId());
                        mergedRet.addChild(parentEntrance);
                    }
                }
                if (mergedRet.asList().size() > 0) {
                    compositeRetiming.push(mergedRet);
                }

                for (Iterator iRenderable = localTable.keySet().iterator(); iRenderable.hasNext(); ) {
                    Renderable r = (Renderable) iRenderable.next();
                    Object[] pathOut = {r, FALSE_MARKER};
                    List out;
                    if (localTable.hasPath(pathOut)) {
                        out = (List) localTable.getPath(pathOut);
                    } else {
                        out = Collections.EMPTY_LIST;
                    }

                    Object[] pathIn = {r, TRUE_MARKER};
                    List in;
                    if (localTable.hasPath(pathIn)) {
                        in = (List) localTable.getPath(pathIn);
                    } else {
                        in = Collections.EMPTY_LIST;
                    }

                    AnimEffect[] emptyArr = null;
                    // With no whole-shape effect the target gets the default filter; otherwise its
                    // whole-shape effects are added as one animation group at this step.
                    if (out == null || out.isEmpty()) {
                        exporter.addDefaultFilter();
                    } else {
                        AnimEffect[] outArr = (AnimEffect[]) out.toArray(new AnimEffect[0]);
                        emptyArr = outArr;
                        exporter.addAnimationGroup(outArr, time);
                    }
                    boolean placeHolder = (r instanceof SlideShape) ? ((SlideShape) r).isPlaceholder() : false;
                    if (r instanceof PresentationElement) {
                        boolean fullRebuild = true;
                        // A single invalid whole-shape effect leaves the target with only the
                        // animation group added above and the drawn mark.
                        if (out != null && out.size() == 1) {
                            AnimEffect candidate = (AnimEffect) out.get(0);
                            if (!candidate.isValid()) {
                                fullRebuild = false;
                            }
                        }
                        Object[] pathFinal = {r, FALSE_MARKER};
                        table.setPath(pathFinal, Boolean.TRUE);
                        if (fullRebuild) {
                            Integer prio = (Integer) targetPriority.get(r);
                            boolean hasPlaceholder = r instanceof TextContainer && anims.get(r) == Boolean.FALSE && ((TextContainer) r).isEmpty() && (prio == null || prio.intValue() == 0);
                            // Placeholder text, group elements and placeholder shapes are drawn
                            // inside an exporter group keyed by the negated id. Each of these
                            // cases reaches the else branch below, which closes the group: anims
                            // is FALSE for placeholder text, and the other two are excluded from
                            // the paragraph branch.
                            if (hasPlaceholder || (r instanceof GroupElement) || placeHolder) {
                                int id = ((PresentationElement) r).getId();
                                SlideTarget parent = exporter.getCachedShape(id);
                                if (parent != null) {
                                    exporter.attachShape(parent);
                                }
                                exporter.beginGroup(-id);
                                exporter.releaseShape((long) id);
                            }
                            long id = ((PresentationElement) r).getId();
                            // With effects on its paragraphs only, the shape stays as the slide drew it, and they
                            // and build's last pass draw its paragraphs; else its whole text is drawn here.
                            if (emptyArr != null || anims.get(r) != Boolean.TRUE || placeHolder) {
                                exporter.removeCachedShape(id);
                                if (!(hasPlaceholder || (r instanceof GroupElement) || placeHolder)) {
                                    // drawn again, under its effect: removeCachedShape took it out of the default item
                                    r.render(exporter);
                                }
                                // The whole text is drawn with the whole-shape effects as options,
                                // and -1 is recorded so build's final pass skips this target.
                                renderElement((PresentationElement) r, emptyArr, -1, -1);
                                ((IntRangeSet) table.getPath(new Object[]{r, TRUE_MARKER})).addInt(-1);
                            }
                            // Each paragraph effect draws its own range, and gets the layout's
                            // attributes before its start and end are read.
                            if (anims.get(r) != Boolean.FALSE && !(r instanceof GroupElement) && !placeHolder) {
                                AnimEffect[] inArr = (AnimEffect[]) in.toArray(new AnimEffect[0]);
                                AnimEffect[] subArr = new AnimEffect[1];
                                for (int k = 0; k < inArr.length; k++) {
                                    AnimEffect smallPart = inArr[k];
                                    RichTextSource layout = ((TextContainer) r).getLayout();
                                    if (layout != null) {
                                        smallPart.applyProperties(layout.getAttributeMap());
                                    }
                                    int start = smallPart.getTextStart();
                                    int end = smallPart.getTextEnd();
                                    subArr[0] = smallPart;
                                    renderElement((PresentationElement) r, subArr, start, end);
                                    Object[] pathTrue = {r, TRUE_MARKER};
                                    IntRangeSet trues = (IntRangeSet) table.getPath(pathTrue);
                                    // The end is exclusive, so start 2 and end 5 record offsets 2,
                                    // 3 and 4; a negative bound records -1, as for the whole text.
                                    if (start >= 0 && end >= 0) {
                                        for (int k2 = start; k2 < end; k2++) {
                                            trues.addInt(k2);
                                        }
                                    } else {
                                        trues.addInt(-1);
                                    }
                                }
                            } else {
                                if (hasPlaceholder || (r instanceof GroupElement) || placeHolder) {
                                    exporter.endGroup();
                                }
                                Object[] pathTrue = {r, TRUE_MARKER};
                                IntRangeSet trues = (IntRangeSet) table.getPath(pathTrue);
                                trues.addInt(-1);
                            }
                        }
                    } else {
                        // Renderables that are not PresentationElements are drawn whole through
                        // their own render; having no offset set, they are skipped by the final
                        // pass.
                        Object[] pathFinal = {r, FALSE_MARKER};
                        table.setPath(pathFinal, Boolean.TRUE);
                        r.render(exporter);
                    }
                }
                // Steps advance per retiming group and carry on across sequences.
                time += 1;
            }
            // A group still on the stack after the last retiming group becomes the merged sequence
            // for the next loop turn, with the first effect of each of its retiming groups set to
            // trigger 1.
            if (compositeRetiming.size() > 0) {
                int merges = 1;
                merged.addChild((PresentationElement) compositeRetiming.pop());
                mergedSeq = merged;
                List retimers = mergedSeq.asList();
                for (int i = 0; i < retimers.size(); i++) {
                    RetimingGroup rg = (RetimingGroup) retimers.get(i);
                    AnimEffect w = (AnimEffect) rg.asList().get(0);
                    w.setTrigger(1);
                }
            }
        }
        return time;
    }

    /**
     * Draws only text containers whose layout exists and has a non-blank name. The options become
     * the layout's borders, then the text from start to end is added under the element's id; -1
     * for both bounds stands for the whole text.
     */
    private void renderElement(PresentationElement el, SlideOptions[] properties, int start, int end) {
        if (el == null || !(el instanceof TextContainer)) {
            return;
        }
        RichTextSource layout = ((TextContainer) el).getLayout();
        if (layout != null) {
            String lay = layout.getName().trim();
            if (!lay.equals("")) {
                layout.setBorders(properties);
                exporter.addRichTextElement(el.getId(), layout, start, end, null, null);
            }
        }
    }

    private NodeGroup group;
    private Slide slide;

    /**
     * A linear scan of the builder's group for presentation or group elements with the given id.
     * All matches are returned in list order, and null stands for no match, which callers' loops
     * test for.
     */
    private Renderable[] findByTargetId(long groupId) {
        List within = null;
        List renderables = group.asList();
        for (int i = 0; i < renderables.size(); i++) {
            Renderable r = (Renderable) renderables.get(i);
            if (r instanceof PresentationElement) {
                if (((PresentationElement) r).getId() == groupId) {
                    if (within == null) {
                        within = new ArrayList(2);
                    }
                    within.add(r);
                }
            } else if ((r instanceof GroupElement) && ((GroupElement) r).getId() == groupId) {
                if (within == null) {
                    within = new ArrayList(2);
                }
                within.add(r);
            }
        }
        if (within != null) {
            return (Renderable[]) within.toArray(new Renderable[0]);
        } else {
            return null;
        }
    }

    /**
     * Files the effect in the step's table under each target. A paragraph-level effect on a text
     * container goes on the TRUE_MARKER track; anything else goes on the FALSE_MARKER track. A
     * whole-shape effect on a text container marked FALSE in anims is filed on both tracks.
     */
    private void collectAnimation(int recLevel, AnimEffect w, NestedTable table, Map anims) {
        // the step, where the text tracks read it (SlideWriter.applyTextAnimation), as ShapeGroup sets it
        w.setMarginRight(recLevel);
        Renderable[] rs = findByTargetId(w.getTargetId());
        for (int k = 0; rs != null && k < rs.length; k++) {
            Renderable r = rs[k];
            boolean inner = false;
            if (r instanceof TextContainer) {
                inner = w.getTextStart() >= 0;
            }
            Object[] path = {r, (inner) ? TRUE_MARKER : FALSE_MARKER};
            addToTrack(table, path, w);
            if (inner == false && anims.get(r) == Boolean.FALSE) {
                Object[] textPath = {r, TRUE_MARKER};
                addToTrack(table, textPath, w);
            }
        }
    }

    /**
     * Appends to the list at the path, creating a LinkedList on first use, so each track keeps its
     * effects in timeline order.
     */
    private void addToTrack(NestedTable table, Object[] path, AnimEffect w) {
        if (table.hasPath(path)) {
            List sub = (List) table.getPath(path);
            sub.add(w);
        } else {
            List track = new LinkedList();
            track.add(w);
            table.setPath(path, track);
        }
    }
}
