/*
 * Represents a group of shapes: it keeps the group's position, size, rotation and layout frame,
 * and writes its child shapes and groups through the document's PresentationExporter. In write(),
 * a top-level group either replays the newer animation lists of its slide and master slide, or
 * falls back to each child group's own entry and exit effect settings; a nested group just wraps
 * its children in an exporter group. The newer path scans the lists into per-child maps, runs a
 * render pass with writing disabled, emits animated children step by step, then writes whatever
 * the tracker shows is still missing. applyTransform uses the offsets and scales that write()
 * computes, so write() must run first. Sort keys collected by sort() are passed up to the
 * enclosing group, slide or notes container once the body has been read.
 */
package com.melrolin.poja;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.generalelmts.anim.AnimEffect;
import com.melrolin.poja.ppt2002.AnimationStepContainer;
import com.melrolin.poja.ppt2002.AnimationContainerGroup;
import com.melrolin.poja.ppt2002.AnimationGroupList;
import com.melrolin.poja.shape.AbstractShape;
import com.melrolin.poja.txtout.BulletStyle;
import com.melrolin.poja.txtout.Sortable;
import com.melrolin.slides.SlideOptions;
import com.melrolin.util.IntRange;
import com.melrolin.util.IntRangeSet;
import com.melrolin.util.NestedTable;

public class ShapeGroup extends ParentRecord implements Sortable, BulletStyle {

    /**
     * Identity-only sentinels used as the second path element in NestedTable lookups, so that each
     * child node keeps separate entry and exit slots.
     */
    private static final Object ENTRY_KEY=new Object(), EXIT_KEY=new Object();
   
    /**
     * Per-group effect settings, read only on the older timing path of the parent group's write().
     */
    private com.melrolin.poja.EffectSettings entryAnim=null, exitAnim=null;

    /**
     * Geometry in master units; dump() prints value/8 as pixels and value/576 as inches, so 8
     * units make one pixel at 72 per inch.
     */
    int posX, posY, width, height;
    /**
     * Raw fixed-point rotation; it is turned into a double only when read.
     */
    int rotation=0;
    GroupShapeAtom layout=null;
    ShapeAtom transform;
    RectangleAtom frameInfo;
    PenObject shapeInfo;
    
    /**
     * Despite its name, this holds degrees: write() compares it against 45..315 and applyTransform
     * passes it through Math.toRadians.
     */
    double rotationRadians;
    /**
     * Set once the bounds have been swapped for a near-vertical rotation, so that repeated write()
     * calls do not rotate the rectangle again.
     */
    boolean boundsRotated=false;
    /**
     * Translation and scale relative to the layout frame, set by write() and applied by
     * applyTransform; the defaults (0 and 1) leave the shape untouched.
     */
    int offsetX=0, offsetY=0;
    float scaleX=1.0f, scaleY=1.0f;
    
    /**
     * Sort keys collected by sort(), created lazily; it stays null until the first non-empty call.
     */
    ArrayList sortKeys;
    
    
    /**
     * Set by package code and read on the older timing path, where a null entry effect makes the
     * group be written without animation.
     */
    final void setEntryAnim(EffectSettings effect) {
        entryAnim = effect;
    }
    private EffectSettings getEntryAnim() {
        return entryAnim;
    }
    
    final void setExitAnim(EffectSettings effect) {
        exitAnim = effect;
    }
    private EffectSettings getExitAnim() {
        return exitAnim;
    }

    /**
     * Both this and setFrameInfo overwrite the same position and size fields, so whichever is
     * called last decides the geometry.
     */
    public final void setShapeInfo(PenObject info) {
        shapeInfo=info;
        width=info.getWidth();
        height=info.getHeight();
        posX=info.getX();
        posY=info.getY();
    }
    
    public final void setFrameInfo(RectangleAtom info) {
        frameInfo=info;
        posX=info.getLeft();
        posY=info.getTop();
        width=info.getWidth();
        height=info.getHeight();
    }
    
    /**
     * Stores the fixed-point value unchanged; it is converted in write() and getRotationRadians().
     */
    public final void setRotation(int incr) {
        rotation=incr;
    }
    
    /**
     * Returns the converted value without the negative-angle wrap that write() applies, so it can
     * be below zero.
     */
    public final double getRotationRadians() {
        return DataReader.fixedToDouble(rotation);
    }
    
    public final void setLayout(GroupShapeAtom frame) {
        layout=frame;
    }
    
    public final void setTransform(ShapeAtom trans) {
        transform=trans;
    }
    
    public final ShapeAtom getTransform() {
        return transform;
    }
    
    /**
     * Adjusts the bounds for rotation, computes the frame offsets and scale, then writes the
     * children using either the newer animation lists or the older per-group effects; a nested
     * group only wraps super.write() in an exporter group.
     */
    @Override
    public final void write() throws IOException {                
        rotationRadians=DataReader.fixedToDouble(rotation);
        while(rotationRadians<0.) rotationRadians+=360.;
        
        // Angles within 45 degrees of 90 or 270 make the shape lie closer to vertical, so the
        // width and height of the bounding box are swapped.
        if(((rotationRadians>=45.&&rotationRadians< 135.) || 
            (rotationRadians>=225.&&rotationRadians<315.)) && !boundsRotated) {
            createTransformedShape();
            boundsRotated=true;
        }
        
        // layout must be set whenever frame or shape info is present; offsets are converted to
        // pixels by dividing by 8.
        if(frameInfo!=null||shapeInfo!=null) {
            offsetX=(posX-layout.getX1())/8;
            offsetY=(posY-layout.getY1())/8;
            
            int mw=layout.getWidth();
            int mh=layout.getHeight();

            // A zero-size layout frame leaves the scale at 1. For example, a width of 400 against
            // a layout width of 800 gives a scale of 0.5.
            scaleX=(mw==0?1.0f:((float)width/(float)mw));
            scaleY=(mh==0?1.0f:((float)height/(float)mh));
        }
        
        // count is captured before any rendering and is used only by the older-timing loop; the
        // newer path reassigns it as a running step number.
        int count=childList.size();
        if(!(parent instanceof ShapeGroup)) {
            PresentationExporter renderer=((DocumentContainer)container).getRenderer();
            // Animation lists are taken from this record's attribute, or failing that from its
            // master slide's attribute.
            boolean exportAnims=hasAttribute(Slide.GROUP_CONTAINER_KEY);
            if (!exportAnims) {
                Slide s=(Slide)getAttribute(Slide.MASTER_SLIDE_KEY);
                if (s!=null) {
                    exportAnims=s.hasAttribute(Slide.GROUP_CONTAINER_KEY);
                }
            }
            boolean use2000Timings=((DocumentContainer)getRoot()).isUse2000Timings();
            if (exportAnims&&!use2000Timings) {
                AnimationGroupList contr=(AnimationGroupList)getAttribute(Slide.GROUP_CONTAINER_KEY);
                if (contr==null) contr=AnimationGroupList.empty();
                AnimationGroupList msc=null;
                Slide s=(Slide)getAttribute(Slide.MASTER_SLIDE_KEY);
                if (s!=null) msc=(AnimationGroupList)s.getAttribute(Slide.GROUP_CONTAINER_KEY);
                if (msc==null) msc=AnimationGroupList.empty();
                // tracker records, for each child from index 1 onward, whether its entry was
                // already emitted (Boolean) and which text offsets were already written
                // (IntRangeSet, where -1 means all of it).
                NestedTable tracker=new NestedTable();
                
                for (int i=1; i<getChildCount(); i++) {
                    if (getChildAt(i) instanceof ShapeGroup||
                            getChildAt(i) instanceof ShapeContainer) {
                        tracker.setPath(new Object[] {getChildAt(i), ENTRY_KEY}, Boolean.FALSE);
                        tracker.setPath(new Object[] {getChildAt(i), EXIT_KEY}, new IntRangeSet());
                    }
                }
                
                // shapes maps each child to TRUE once any animation targets a text range in it;
                // ranges holds the range class 0, 1 or 2; invalids marks children hit by an
                // invalid animation.
                Map shapes=new HashMap();
                Map ranges=new HashMap();
                Map invalids=new HashMap();
                
                for (int i=1; i<getChildCount(); i++) {
                    if (getChildAt(i) instanceof ShapeGroup||getChildAt(i) instanceof ShapeContainer) {
                        shapes.put(getChildAt(i), Boolean.FALSE);
                    }
                }
                
                // The master list is scanned first, so for a child targeted by both lists the
                // slide's range class overwrites the master's.
                collectAnimations(msc, shapes, ranges, invalids);
                collectAnimations(contr, shapes, ranges, invalids);
                
                // First render pass with output disabled; its results are not written, and output
                // is re-enabled before animations are emitted.
                renderer.setWriteEnabled(false);
                
                for (int i=0; i<getChildCount(); i++) {
                    ParentRecord par=(ParentRecord)getChildAt(i);
                    if (par instanceof ShapeContainer) {
                        Integer level=(Integer)ranges.get(par);
                        SlideOptions[] opts=null;
                        if (level!=null) opts=new SlideOptions[] {new FixedValueHolder(this, level)};
                        
                        if (invalids.get(par)==null||!((Boolean)invalids.get(par)).booleanValue()) {
                            // A text-box shape with no text-range animation and a whole-shape (or
                            // unknown) range class is wrapped in a group keyed by its negated
                            // shape id.
                            boolean masterAnim=shapes.get(par)==Boolean.FALSE&&((ShapeContainer)par).hasTextBox()&&(level==null||level.intValue()==0);
                            if (masterAnim) renderer.beginGroup(-((ShapeContainer)par).getShapeId());
                            ((ShapeContainer)par).renderTo(opts);
                            if (masterAnim) renderer.endGroup();
                        }
                    } else {
                        par.write();
                    }
                }
                
                renderer.setWriteEnabled(true);
                
                // Step numbers start at 1 for the master list; the slide list continues from the
                // value the master list returns.
                count=addAnimations(msc, 1, tracker, shapes, ranges);
                count=addAnimations(contr, count, tracker, shapes, ranges);
                
                // Final pass: writes every child that addAnimations did not already emit, giving
                // each a default filter instead of an animation.
                for (int i=1; i<getChildCount(); i++) {
                    TreeNode node=getChildAt(i);
                    if (node instanceof ShapeGroup) {
                        Boolean entered=(Boolean)tracker.getPath(new Object[] {node, ENTRY_KEY});
                        if (entered==null||entered.equals(Boolean.FALSE)) {
                            renderer.addDefaultFilter();
                            ((RecordNode)node).write();
                        }
                    } else if (node instanceof ShapeContainer) {
                        renderer.addDefaultFilter();
                        Boolean in=(Boolean)tracker.getPath(new Object[] {node, ENTRY_KEY});
                        Integer level=(Integer)ranges.get(node);
                        boolean masterAnim=shapes.get(node)==Boolean.FALSE&&((ShapeContainer)node).hasTextBox()&&(level==null||level.intValue()==0);
                        if (masterAnim) renderer.beginGroup(-((ShapeContainer)node).getShapeId());
                        // The body is written here only if no entry animation emitted it before.
                        if (in==null||in.equals(Boolean.FALSE)) {
                            ((ShapeContainer)node).renderRegion(true, false, -1, -1, null);
                        }
                        // Unless the whole text was already written (-1), each gap between the
                        // written offsets is rendered without options, using the range's
                        // getWidth() clamped at 0 as start and getHeight()+1 capped at
                        // Integer.MAX_VALUE as end.
                        IntRangeSet rs=(IntRangeSet)tracker.getPath(new Object[] {getChildAt(i), EXIT_KEY});
                        if (!rs.containsInt(-1)) {
                            IntRange[] compl=rs.complementRanges();
                            for (int j=0; j<compl.length; j++) {
                                ((ShapeContainer)node).renderRegion(false, true, Math.max(compl[j].getWidth(), 0), (int)Math.min(compl[j].getHeight()+1L, Integer.MAX_VALUE), null);
                            }
                        }
                        if (masterAnim) renderer.endGroup();
                    }
                }
            } else {
                // Older timing path: shape containers render themselves, and child groups are
                // written according to their own entry and exit effects.
                for (int i=0; i<count; i++) {
                    Object o=childList.get(i);
                    if (o instanceof ShapeContainer) {
                        ((ShapeContainer)o).renderSelf();
                    } else if (o instanceof ShapeGroup) {
                        // Index 0 is the entry effect and index 1 the exit effect; a missing entry
                        // effect still writes the group once with a default filter, while a
                        // missing exit effect adds nothing.
                        EffectSettings[] anims=new EffectSettings[] {((ShapeGroup)o).getEntryAnim(),
                                                                     ((ShapeGroup)o).getExitAnim()};
                        for (int j=0; j<anims.length; j++) {
                            EffectSettings anim=anims[j];
                            if (anim!=null) {
                                if (anim.isBuildEnabled()) {
                                    renderer.addAnimation(anim);
                                } else {
                                    renderer.addDefaultFilter();
                                }
                                if (anim.isNotAnimated()) {
                                    ((RecordNode)o).write();
                                }
                            } else if (j==0) {
                                renderer.addDefaultFilter();
                                ((RecordNode)o).write();
                            }
                        }
                    }
                }
            }
        } else {
            // A nested group only brackets the default child writing in an exporter group keyed by
            // its first shape id.
            PresentationExporter renderer=((DocumentContainer)container).getRenderer();
            renderer.beginGroup(getFirstShapeId());
            super.write();
            renderer.endGroup();
        }
    }
    
    /**
     * Fills the three maps for every child targeted by the given list, after refreshing each
     * animation's mark; later animations overwrite the range class set by earlier ones for the
     * same child.
     */
    private void collectAnimations(AnimationGroupList contr, Map shapes, Map ranges, Map invalids) {
        for (Iterator i2=contr.getGroups().iterator(); i2.hasNext();) {
            AnimationContainerGroup mi=(AnimationContainerGroup)i2.next();
            for (Iterator i3=mi.getContainers().iterator(); i3.hasNext();) {
                AnimationStepContainer li=(AnimationStepContainer)i3.next();
                for (Iterator i4=li.getAnimations().iterator(); i4.hasNext();) {
                    AnimEffect anim=(AnimEffect)i4.next();
                    anim.refreshMark();
                    RecordNode[] ns=findChildrenByRef(anim.getTargetId());
                    for (int i5=0; ns!=null&&i5<ns.length; i5++) {
                        RecordNode node=ns[i5];
                        if (anim.getTextStart()>=0) shapes.put(node, Boolean.TRUE);
                        if (!anim.isValid()) invalids.put(node, Boolean.TRUE);
                        // Range class: 2 for paragraph-by-paragraph builds, 1 for builds that are
                        // not whole-shape, 0 for whole-shape builds.
                        int rangeClass=anim.isByParagraph()?2:(!anim.isWholeShape()?1:0);
                        ranges.put(node, new Integer(rangeClass));
                    }
                }
            }
        }
    }
    
    /**
     * Emits one numbered animation step for each step container in the list, grouping its effects
     * by target child into entry and exit lists, and updates tracker so the final pass in write()
     * skips what was written here. It returns the next free step number; for example, two
     * containers starting at 1 return 3.
     */
    private int addAnimations(AnimationGroupList contr, int count, NestedTable tracker, Map shapes, Map ranges) throws IOException {
        PresentationExporter renderer=((DocumentContainer)container).getRenderer();
        for (Iterator i2=contr.getGroups().iterator(); i2.hasNext();) {
            AnimationContainerGroup mi=(AnimationContainerGroup)i2.next();
            for (Iterator i3=mi.getContainers().iterator(); i3.hasNext();) {
                NestedTable grouped=new NestedTable();
                AnimationStepContainer li=(AnimationStepContainer)i3.next();
                for (Iterator i4=li.getAnimations().iterator(); i4.hasNext();) {
                    AnimEffect anim=(AnimEffect)i4.next();
                    // Each effect is stamped with the current step number before it is grouped.
                    anim.setMarginRight(count);
                    RecordNode[] ns=findChildrenByRef(anim.getTargetId());
                    for (int i5=0; ns!=null&&i5<ns.length; i5++) {
                        RecordNode node=ns[i5];
                        // An effect with a text start at or above 0 targets a text range and goes
                        // only to the exit list; other effects go to the entry list.
                        boolean exit=anim.getTextStart()>=0;
                        if (exit) {
                            if (grouped.hasPath(new Object[] {node, EXIT_KEY})) {
                                ((List)grouped.getPath(new Object[] {node, EXIT_KEY})).add(anim);
                            } else {
                                List exitAnims=new LinkedList();
                                exitAnims.add(anim);
                                grouped.setPath(new Object[] {node, EXIT_KEY}, exitAnims);
                            }
                        } else {
                            if (grouped.hasPath(new Object[] {node, ENTRY_KEY})) {
                                ((List)grouped.getPath(new Object[] {node, ENTRY_KEY})).add(anim);
                            } else {
                                List entryAnims=new LinkedList();
                                entryAnims.add(anim);
                                grouped.setPath(new Object[] {node, ENTRY_KEY}, entryAnims);
                            }
                            
                            // For a child without text-range animations, the whole-shape entry
                            // effect also drives its text, so it is added to the exit list too.
                            if (shapes.get(node)==Boolean.FALSE) {
                                if (grouped.hasPath(new Object[] {node, EXIT_KEY})) {
                                    ((List)grouped.getPath(new Object[] {node, EXIT_KEY})).add(anim);
                                } else {
                                    List exitAnims=new LinkedList();
                                    exitAnims.add(anim);
                                    grouped.setPath(new Object[] {node, EXIT_KEY}, exitAnims);
                                }
                            }
                        }
                    }
                }
                
                for (Iterator i4=grouped.keySet().iterator(); i4.hasNext();) {
                    Object node=i4.next();
                    List entryAnims=null, exitAnims=null;
                    if (grouped.hasPath(new Object[] {node, ENTRY_KEY})) {
                        entryAnims=(List)grouped.getPath(new Object[] {node, ENTRY_KEY});
                    } else {
                        entryAnims=Collections.EMPTY_LIST;
                    }
                    if (grouped.hasPath(new Object[] {node, EXIT_KEY})) {
                        exitAnims=(List)grouped.getPath(new Object[] {node, EXIT_KEY});
                    } else {
                        exitAnims=Collections.EMPTY_LIST;
                    }
                    SlideOptions[] entryOpts=null;
                    // A child with only text-range effects in this step gets a default filter
                    // instead of an animation group.
                    if (entryAnims==null||entryAnims.isEmpty()) {
                        renderer.addDefaultFilter();
                    } else {
                        entryOpts=(SlideOptions[])(entryAnims.toArray(new SlideOptions[0]));
                        renderer.addAnimationGroup(entryOpts, count);
                    }
                    if (node instanceof ShapeContainer) {
                        boolean render=true;
                        // A single invalid entry effect suppresses rendering, but the child is
                        // still marked as entered, so the final pass will not write it either.
                        if (entryAnims!=null&&entryAnims.size()==1&&!((AnimEffect)entryAnims.get(0)).isValid()) {
                            render=false;
                        }
                        tracker.setPath(new Object[] {node, ENTRY_KEY}, Boolean.TRUE);
                        if (render) {
                            Integer level=(Integer)ranges.get(node);
                            boolean masterAnim=shapes.get(node)==Boolean.FALSE&&((ShapeContainer)node).hasTextBox()&&(level==null||level.intValue()==0);
                            if (masterAnim) renderer.beginGroup(-((ShapeContainer)node).getShapeId());
                            ((ShapeContainer)node).renderRegion(true, false, -1, -1, null);
                            // masterAnim can only be true when this branch is taken, so every
                            // beginGroup above is matched by the endGroup here.
                            if (shapes.get(node)==Boolean.FALSE) {
                                ((ShapeContainer)node).renderRegion(false, true, -1, -1, entryOpts);
                                if (masterAnim) renderer.endGroup();
                                ((IntRangeSet)tracker.getPath(new Object[] {node, EXIT_KEY})).addInt(-1);
                            } else {
                                // Each text-range effect renders only its own offsets through a
                                // one-element options array, after applying the text container's
                                // attributes when they exist.
                                SlideOptions[] exitOpts=(SlideOptions[])(exitAnims.toArray(new SlideOptions[0]));
                                SlideOptions[] wrapper=new SlideOptions[1];
                                for (int j=0; j<exitOpts.length; j++) {
                                    RichTextSource tContainer=(RichTextSource)((ShapeContainer)node).getAttribute(ShapeContainer.TEXT_INFO);
                                    if (tContainer!=null&&tContainer.getAttributeMap()!=null) {
                                        ((AnimEffect)exitOpts[j]).applyProperties(tContainer.getAttributeMap());
                                    }
                                    int off1=(((AnimEffect)exitOpts[j]).getTextStart());
                                    int off2=(((AnimEffect)exitOpts[j]).getTextEnd());
                                    
                                    wrapper[0]=exitOpts[j];
                                    
                                    ((ShapeContainer)node).renderRegion(false, true, off1, off2, wrapper);
                                    IntRangeSet rs=(IntRangeSet)tracker.getPath(new Object[] {node, EXIT_KEY});
                                    // Records every written offset. For example, start 3 and end 7
                                    // add 3, 4, 5 and 6; a negative bound marks the whole text as
                                    // written (-1).
                                    if (off1>=0&&off2>=0) {
                                        for (int k=off1; k<off2; k++) rs.addInt(k);
                                    } else {
                                        rs.addInt(-1);
                                    }
                                }
                            }
                        }
                    } else {
                        tracker.setPath(new Object[] {node, ENTRY_KEY}, Boolean.TRUE);
                        ((RecordNode)node).write();
                    }
                }
                
                // One step number per step container, even if none of its effects matched a child.
                count++;
            }
        }
        return count;
    }
    
    /**
     * Collects the direct children (index 0 included) whose shape id, parent shape id, or first
     * shape id for a group equals id. It returns null when nothing matches, or when the only match
     * is a placeholder on a master slide, so such animations are ignored.
     */
    private RecordNode[] findChildrenByRef(int id) {
        List ret=null;
        for (int i=0; i<getChildCount(); i++) {
            TreeNode t=getChildAt(i);
            if (t instanceof ShapeContainer) {
                if (((ShapeContainer)t).getShapeId()==id||(((ShapeContainer)t).hasParentShape()&&((ShapeContainer)t).getParentShape().getShapeId()==id)) {
                    if (ret==null) ret=new ArrayList(2);
                    ret.add(t);
                }
            } else if (t instanceof ShapeGroup) {
                if (((ShapeGroup)t).getFirstShapeId()==id) {
                    if (ret==null) ret=new ArrayList(2);
                    ret.add(t);
                }
            }
        }
        
        if (ret!=null&&ret.size()==1&&ret.get(0) instanceof ShapeContainer&&((ShapeContainer)ret.get(0)).isPlaceholder()&&
                ((RecordNode)ret.get(0)).findAncestor(Slide.class)!=null&&((Slide)((RecordNode)ret.get(0)).findAncestor(Slide.class)).isMaster()) {
            return null;
        }
        
        if (ret!=null) return (RecordNode[])ret.toArray(new RecordNode[0]);
        else return null;
    }
    
    /**
     * Returns the id of the first ShapeContainer child, or -1 if the group has none.
     */
    private int getFirstShapeId() {
        int id=-1;
        for (int i=0; id==-1&&i<getChildCount(); i++) {
            TreeNode t=getChildAt(i);
            if (t instanceof ShapeContainer) {
                id=((ShapeContainer)t).getShapeId();
            }
        }
        return id;
    }
    
    /**
     * Applies translation, crop scaling anchored at the group origin, rotation and flips about the
     * group centre (posX/8+width/16 is half the width, in pixels), then recurses so the enclosing
     * groups' transforms apply from inner to outer. transform must be set.
     */
    public final void applyTransform(AbstractShape shape) {
        if (offsetX!=0||offsetY!=0) shape.move(offsetX, offsetY);
        if (scaleX!=1.0f||scaleY!=1.0f) shape.setCrop(scaleX, scaleY, posX/8, posY/8);
        if (rotation!=0) shape.setRotationAround((float)Math.toRadians(rotationRadians),
                                        posX/8+width/16, posY/8+height/16);
        shape.setFlipsAndCrop(transform.isFlipH(), transform.isFlipV(), posX/8+width/16, posY/8+height/16);
        if (parent instanceof ShapeGroup) {
            ((ShapeGroup)parent).applyTransform(shape);
        }
    }
    
    /**
     * Prints position and size in pixels and inches; for example, 1152 units show as 144 pixels
     * and 2.00 inches.
     */
    @Override
    public final void dump() {
        System.out.println("Pixels:\t\tInches:");
        System.out.println("m_x  "+DataReader.padLeft(posX/8, 5)+"\t\t"+
                          DataReader.formatHundredths(((double)posX)/576., 8));
        System.out.println("m_y  "+DataReader.padLeft(posY/8, 5)+"\t\t"+
                          DataReader.formatHundredths(((double)posY)/576., 8));
        System.out.println("m_w  "+DataReader.padLeft(width/8, 5)+"\t\t"+
                          DataReader.formatHundredths(((double)width)/576., 8));
        System.out.println("m_h  "+DataReader.padLeft(height/8, 5)+"\t\t"+
                          DataReader.formatHundredths(((double)height)/576., 8));
    }
    
    /**
     * Replaces the bounds with those of the rectangle turned 90 degrees about its centre. For
     * example, x=0, y=0, w=200, h=100 becomes x=50, y=-50, w=100, h=200.
     */
    private final void createTransformedShape() {
        Shape newShape=AffineTransform.getRotateInstance(Math.PI/2, posX+width/2, posY+height/2).createTransformedShape(new Rectangle(posX, posY, width, height));
        Rectangle newRect=newShape.getBounds();
        posX=newRect.x;
        posY=newRect.y;
        width=newRect.width;
        height=newRect.height;
    }
    
    /**
     * Appends the keys in order without removing duplicates, so repeated calls accumulate; a null
     * or empty list changes nothing.
     */
    @Override
    public final void sort(ArrayList al) {
        if (al==null||al.size()==0) return;
        if (sortKeys==null) sortKeys=new ArrayList(5);
        for (int i=0; i<al.size(); i++) sortKeys.add(al.get(i));
    }
    
    /**
     * Passes on the same sortKeys list, not a copy; it does nothing if no keys were collected, if
     * rd is null, or if rd is not Sortable.
     */
    public final void propagateExtras(ParentRecord rd) {
        if (sortKeys==null) return;
        if (rd==null) return;
        if (rd instanceof Sortable) {
            ((Sortable)rd).sort(sortKeys);
        }
    }
    
    /**
     * After the body is read, sort keys go to the enclosing group when this group is nested
     * outside a notes container; otherwise they go to the slide, or failing that to the notes
     * container.
     */
    @Override
    public final int readBody(ChainedInputStream input) {
        int ret=super.readBody(input);

        ParentRecord slide=findAncestor(Slide.class);
        ParentRecord tbl=findAncestor(NotesContainer.class);
        ParentRecord rd=getParent();

        if (tbl==null&&rd!=null&&rd instanceof ShapeGroup) {
            // nested group: hand the sort keys to the enclosing group.
            propagateExtras(rd);
            return ret;
        }
        
        // The slide takes precedence over the notes container when both are ancestors.
        if (slide!=null) {
            propagateExtras(slide);
        } else if (tbl!=null) {
            propagateExtras(tbl);
        }
        
        return ret;
    }
    
}
