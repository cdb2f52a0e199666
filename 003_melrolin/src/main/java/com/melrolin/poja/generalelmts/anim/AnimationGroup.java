package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.NodeGroup;
import com.melrolin.poja.generalelmts.PresentationElement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Superclass for all animation blocks. This class and its subclasses exist as a way to encapsulate multiple animations.
 */
public abstract class AnimationGroup extends NodeGroup
{
    /**
     * Adds a child to this node and keeps the children sorted.
     * @param child the child to add
     */
    public final void addChild(PresentationElement child)
    {
        // A null children list or a null child makes this a silent no-op rather than an error.
        if (children == null || child == null)
            return;
        
        child.setParent(this);
        children.add(child);
        // Sorting after every add keeps the children in their natural order; this relies on every
        // child being comparable, and costs a full sort per insertion.
        Collections.sort(children);
    }
    
    /**
     * Adds several children to this node.
     * @param index The index into this node's children at which the new children should be inserted.
     * @param _child An <code>AnimationGroup</code> representing the children to be inserted.
     */
    public final void addChildren(int index, AnimationGroup _child)
    {
        if (children == null || _child == null)
            return;
        
        // Each incoming child is reparented to this group before its list is spliced in, so the
        // source group no longer owns them.
        Iterator it = _child.iterator();
        while (it.hasNext())
        {
            ((PresentationElement)(it.next())).setParent(this);
        }
        // Unlike addChild, this inserts at the given index without re-sorting, so the caller must
        // pick an index that keeps the order. An index outside zero to size throws.
        children.addAll(index, _child.children);
    }
    
    /**
     * Passes the remapping with <code>map</code> and <code>incr</code> on to every child.
     * @param map the map used for remapping
     * @param incr the increment passed on to the children
     */
    public void remap(HashMap map, int incr)
    {
        // Every child is cast to AnimationGroup, so a child of any other type throws here; the
        // same holds for remapRange, seek and shiftBy.
        if (children != null)
            for (PresentationElement child : (List<PresentationElement>) children)
                ((AnimationGroup)child).remap(map, incr);
    }
    
    /**
     * Passes the remapping with <code>map</code> and the given range on to every child.
     * @param map the map used for remapping
     * @param low the lower bound passed on to the children
     * @param high the upper bound passed on to the children
     */
    public void remapRange(HashMap map, int low, int high)
    {
        if (children != null)
            for (PresentationElement child : (List<PresentationElement>) children)
                ((AnimationGroup)child).remapRange(map, low, high);
    }
    
    /**
     * Passes the given time on to every child.
     * @param curTime the new time
     */
    public void seek(int curTime)
    {
        if (children != null)
            for (PresentationElement child : (List<PresentationElement>) children)
                ((AnimationGroup)child).seek(curTime);
    }
    
    /**
     * Passes the shift on to every child.
     * @param prID the ID passed on to the children
     * @param increment the amount passed on to the children
     */
    public void shiftBy(int prID, int increment)
    {
        if (children != null)
            for (PresentationElement child : (List<PresentationElement>) children)
                ((AnimationGroup)child).shiftBy(prID, increment);
    }
    
    /**
     * The result starts with a single space and puts each child on its own line. There is no null
     * check on children, unlike the other methods.
     */
    public String toString()
    {
        String s = " ";
        for (final PresentationElement child : (List<PresentationElement>) children)
        {
            s += "\n" + child.toString();
        }
        
        return s;
    }
}
