/*
 * Abstract track that keeps a list of SlideTarget children and turns them into resolved entries
 * through the owner's shape buffer. Resolving also builds, once, the union of the children's
 * animation rectangles. applyAnimation uses that union to move each resolved child when a base
 * animation is applied. Timing values come from the subclass as delay and duration and are scaled
 * by the owner. getTotalSize adds the two scaled values. Every child iteration re-resolves all
 * children first, so callers always see entries that match the current child list.
 */
package com.melrolin.slides;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class AnimationTrack {
    /**
     * UNIT_SIZE and ORIGIN are the identity values in applyAnimation: a base whose position is
     * ORIGIN or null, and whose size is UNIT_SIZE or null, is handed to every child unchanged.
     */
    static final Dimension2D UNIT_SIZE = new Dimension(1, 1);
    static final Point2D ORIGIN = new Point(0, 0);
    static Comparator ORDER_COMPARATOR = new DepthComparator();
    
    com.melrolin.misc.SlideWriter owner = null;
    TimelineBuilder timeline = null;
    
    boolean dirty = true;
    
    /**
     * children holds the SlideTarget objects added through addChild, with no duplicates; entries
     * holds their resolved forms and is replaced as a whole on each rebuildChildren.
     */
    private List children = null;
    private List entries = null;
    int index = 0;
    /**
     * Union of the children's animation rectangles. It is filled only while null, so this class
     * never recomputes it once it is set.
     */
    Rectangle bounds = null;
    int pageWidth;
    int pageHeight;
    int offsetX;
    int spacing = 0;
    int frameCount;
    int trackIndex;
    boolean keepAspect = false;
    boolean animated = false;
    
    int order = -1;
    boolean clipped = false;
    boolean selected = false;
    
    /**
     * This constructor only copies the page size from the owner; dirty stays true and the other
     * layout fields keep their defaults.
     */
    public AnimationTrack(com.melrolin.misc.SlideWriter owner) {
      this.owner = owner;
      this.pageWidth = owner.getWidthUnits();
      this.pageHeight = owner.getHeightUnits();
    }
    
    /**
     * Options map as follows: left margin to offsetX, right margin to spacing, bottom margin to
     * frameCount, line spacing to trackIndex, bold-without-shadow to animated, underline to
     * keepAspect, italic to clipped, with order fixed at -1.
     */
    public AnimationTrack(com.melrolin.misc.SlideWriter owner, SlideOptions opts) {
        this(owner, opts.getMarginLeft(), opts.getMarginRight(), opts.getMarginBottom(), opts.getLineSpacing(), opts.isBold() && !opts.isShadowed(), opts.isUnderlined(), -1, opts.isItalic());
    }
    
    protected AnimationTrack(com.melrolin.misc.SlideWriter owner, int offsetX, int spacing, int frameCount, int trackIndex, boolean animated, boolean keepAspect, int order, boolean clipped) {
        this.owner = owner;
        this.pageWidth = owner.getWidthUnits();
        this.pageHeight = owner.getHeightUnits();
        this.offsetX = offsetX;
        this.spacing = spacing;
        this.frameCount = frameCount;
        this.trackIndex = trackIndex;
        this.dirty = false;
        this.keepAspect = keepAspect;
        this.order = order;
        this.clipped = clipped;
        // The requested animation takes effect only when the owner also reports isCompressImages.
        this.animated = animated && this.owner.isCompressImages();
    }
    
    public abstract AnimationTrack copy();

    abstract void rebuild();
    
    public abstract void setIndex(int index);
    
    public abstract boolean isSelectedAt(int i);
    
    /**
     * Children with no animation or no rectangle are left out of the bounds union but are still
     * resolved in the second loop. The iterator is restarted because the bounds pass has used it
     * up.
     */
    void rebuildChildren() {
        List transitives = new ArrayList(getChildCount());
        Iterator it = elementIterator();
        if (bounds == null) {
            while (it.hasNext()) {
                SlideTarget e = (SlideTarget)it.next();
                if (e == null || e.getAnimation() == null || e.getAnimation().getRectangle() == null) continue; 
                if (bounds == null) {
                    bounds = e.getAnimation().getRectangle().getBounds();
                } else {
                    bounds.add(e.getAnimation().getRectangle());                
                }
            }
            it = elementIterator();
        }
        while (it.hasNext()) {
             SlideTarget e = (SlideTarget)it.next();
             transitives.add(collector().resolve(e));
        }
        this.entries = transitives;
    }

    /**
     * Rebuilds before iterating, so each call returns entries for the current children. An earlier
     * iterator keeps walking the old list, because entries is replaced rather than changed in
     * place.
     */
    final Iterator childIterator() {
        rebuildChildren();
        return entries.iterator();
    }

    final int childCount() {
        rebuildChildren();
        return entries.size();
    }
    
    private final com.melrolin.misc.SlideWriter owner() {
      return owner;
    }
    
    private final ShapeCollector collector() {
        return owner().getShapeBuffer();
    }
    
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }
    
    final void setTimeline(TimelineBuilder t) {
        this.timeline = t;
    }
    
    public final void setOrder(int i) {
        this.order = i;
    }
    
    public final void clip() {
        this.clipped = true;
    }
    
    // A sound is written while its id (order) is set; disabling drops the id.
    public final void setSoundEnabled(boolean enabled) {
        if (!enabled) this.order = -1;
    }

    public final boolean isClipped() {
        return clipped;
    }
    
    public final void setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    /**
     * Resolved entries must be SlideElement2 instances. A PointWrapper position first resets each
     * child from its base and current state; then every child receives either the base itself or a
     * copy placed relative to the bounds union.
     */
    void applyAnimation(com.melrolin.animation.Animation base) {
        if (base == null) return;
        rebuildChildren();
        Iterator it = childIterator();
        Point2D pos = base.getPosition();
        if (pos != null && pos instanceof com.melrolin.animation.PointWrapper) {
            while (it.hasNext()) {
                SlideElement2 child = (SlideElement2)it.next();
                com.melrolin.animation.Animation oldAnim = child.getBaseAnim();
                com.melrolin.animation.Animation newAnim = child.getAnimState();
                if (oldAnim == null || newAnim == null) continue;
                com.melrolin.animation.ShapeStyle a = com.melrolin.animation.ShapeStyle.copyOf(oldAnim);    
                a.setPosition(newAnim.getPosition());
                if (!newAnim.getSize().equals(oldAnim.getSize())) {
                  // Shifts the copy by half the size change on each axis. For example, an old
                  // width of 100 and a new width of 80 lower x by (100 - 80) / 2 = 10.
                  a.setPosition(a.getPosition().getX() - (oldAnim.getSize().getWidth() - newAnim.getSize().getWidth()) / 2.0, a.getPosition().getY() - (oldAnim.getSize().getHeight() - newAnim.getSize().getHeight()) / 2.0);                
                }
                child.setAnim(a);
            }
            it = childIterator();
        }
        while (it.hasNext()) {
            SlideElement2 child = (SlideElement2)it.next();
            Rectangle2D rect = child.getSource().getAnimation().getRectangle();            
            com.melrolin.animation.Animation anim = null;
            // && binds tighter than ||, so this reads as (position set and not ORIGIN) or (size
            // set and not UNIT_SIZE).
            if (base.getPosition() != null && !base.getPosition().equals(ORIGIN) || base.getSize() != null && !base.getSize().equals(UNIT_SIZE)) {
                anim = new com.melrolin.animation.ShapeStyle(base);
                Dimension2D sz = (base.getSize() != null ? base.getSize() : UNIT_SIZE);
                Point2D ps = (base.getPosition() != null ? base.getPosition() : ORIGIN);
                // Scales each child's offset from the union's corner by the base size and adds the
                // base position, then subtracts the child's own x. Example: position x 5, width
                // factor 2, bounds x 10, rect x 30 gives 5 + 10 + 2 * 20 - 30 = 25, so 30 + 25 =
                // 55 is the new x.
                double dx = ps.getX() + bounds.getX() + sz.getWidth() * (rect.getX() - bounds.getX()) - rect.getX();
                double dy = ps.getY() + bounds.getY() + sz.getHeight() * (rect.getY() - bounds.getY()) - rect.getY();
                ((com.melrolin.animation.ShapeStyle)anim).setPosition(dx, dy);
            } else {                            
                anim = base;
            }
            child.applyTransform(anim);
        }
    }


    final void applyOffset(int dx, int dy) {
        com.melrolin.animation.Animation base = com.melrolin.animation.ShapeStyle.ofPosition(dx, dy);
        applyAnimation(base);
    }    

    /**
     * Rebuilds and then resets every resolved child.
     */
    final void updateAll() {
        rebuildChildren();
        Iterator it = childIterator();
        while (it.hasNext()) {
            SlideElement2 child = (SlideElement2)it.next();
            child.reset();
        }
    }
    
    /**
     * Null and any child already present by equals are ignored, so the list holds each target
     * once.
     */
    public final void addChild(SlideTarget r) {
        if (r == null) return;
        if (children == null) children = new ArrayList(1);
        if (!children.contains(r)) {
            children.add(r);
        }
    }
    
    /**
     * Returns null rather than throwing for any index outside 0 to count - 1, including when no
     * child was ever added.
     */
    public final SlideTarget getChild(int ord) {
        if (ord < 0 || ord >= getChildCount()) return null;
        return (SlideTarget)children.get(ord);
    }
    
    public final void removeChild(SlideTarget r) {
        if (r == null) return;
        if (children != null && children.contains(r)) children.remove(r);
    }

    public abstract boolean isEnabled();
    
    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }
    
    public final int getSpacing() {
        return spacing;
    }
    
    public abstract int getDelay();
    public abstract int getDuration();
    
    public abstract void setDuration(int w);
    public abstract void setDelay(int h);
    
    final int getOrder() {
      // Despite its name, this returns the scaled delay, not the order field.
      return scaleDuration(getDelay());
    }

    final int getChildCount() {
        return children == null ? 0 : children.size();
    }
    
    private Iterator elementIterator() {
        return (children != null ? children.iterator() : Collections.EMPTY_LIST.iterator());
    }
    
    int getTopOffset() {
        return scaleDuration(getDuration());
    }
    
    protected final int scaleDuration(int d) {
      return owner.scaleDuration(d);
    }
    
    private final int baseOffset() {
        return getTopOffset();
    }
    
    /**
     * Scaled duration plus scaled delay, each passed separately through the owner's scaleDuration.
     */
    final int getTotalSize() {
        return baseOffset() + getOrder();
    }
}
