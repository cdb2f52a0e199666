/*
 * Base class for the elements of a presentation tree, giving each an id, a target id, a z-order, a
 * group id and an optional hyperlink binding. The id is -1 until set, or until it is taken from
 * the binding's timestamp, and compareTo orders elements by it. renderInto finds the enclosing
 * slide, moves a group up to its enclosing group, and hands the element's id and bounds to
 * SlideExporter and PresentationView with an id offset that depends on whether the slide is a
 * layout, a master or an ordinary slide.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.poja.DataReader;
import com.melrolin.poja.SlideExporter;
import com.melrolin.slides.TextStyle;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Base class of the elements that make up a presentation.
 */
public abstract class PresentationElement extends TreeElement implements Renderable, NodeInfo,
        Comparable, Cloneable
{
    private static final Logger LOG = Logger.getLogger(PresentationElement.class);
    /**
     * -1 means no id yet; getId and setBinding fill it from the binding timestamp, and
     * setElementId can overwrite it at any time.
     */
    private int elementId = -1;
    private int targetId = -1;
    private int zOrder = -1;
    private int groupId = -1;
    private HyperlinkContainer binding;
    private boolean placeholder;

    /**
     * Constructor of a new <code>PresentationElement</code> instance.
     */
    protected PresentationElement()
    {
    }

    @Override
    public void render(PresentationView target)
    {
        // The default render only logs the class name; subclasses that draw must override it.
        LOG.debug("Encountered Presentation Element that does not yet implement a valid Render method. "
                + this.getClass().getName());
    }

    @Override
    public int getId()
    {
        // Once an id is set, it is kept and the binding is no longer consulted. Without a binding
        // the result stays -1 on every call. The cast keeps only the low 32 bits of the long
        // timestamp.
        if (elementId != -1)
        {
            return elementId;
        }

        if (binding != null)
        {
            elementId = (int) binding.getTimestamp();
        }
        return elementId;
    }

    /**
     *
     * @param newId 
     */
    public final void setElementId(int newId)
    {
        elementId = newId;
    }

    /**
     * Compares by getId rather than by field, so the comparison may itself assign ids from
     * bindings. Equal ids give 0, and no subtraction is used, so extreme ids cannot overflow.
     */
    public final int compareOrder(PresentationElement other)
    {
        int comparison = 0;
        if (this.getId() < other.getId())
        {
            comparison = -1;
        }
        else if (this.getId() > other.getId())
        {
            comparison = 1;
        }
        return comparison;
    }

    /**
     * @return id of the target element
     */
    public final int getTargetId()
    {
        return targetId;
    }

    /**
     * @param pid
     */
    public final void setTargetId(int pid)
    {
        this.targetId = pid;
    }

    /**
     * @param binding
     */
    public final void setBinding(HyperlinkContainer binding)
    {
        // A null binding is ignored and keeps any earlier binding and id; otherwise the binding's
        // timestamp replaces any id set before.
        if (binding == null){return;}
        this.binding = binding;
        this.binding.setParent(this);
        this.setElementId((int) binding.getTimestamp());
    }

    /**
     * @return HyperlinkContainer
     */
    public final HyperlinkContainer getBinding()
    {
        return binding;
    }

    @Override
    public String getLabel()
    {
        String label = null;
        // Without a binding the label is null; the tag below likewise comes from the binding's
        // tooltip.
        if (binding != null)
        {
            label = binding.getLabel();
        }
        return label;
    }

    @Override
    public String getTag()
    {
        String tag = null;
        if (binding != null)
        {
            tag = binding.getTooltip();
        }
        return tag;
    }

    /**
     * @param zOrder
     */
    public final void setZOrder(int zOrder)
    {
        this.zOrder = zOrder;
    }

    public final int getZOrder()
    {
        return zOrder;
    }
    
    public final int getGroupId()
    {
        return groupId;
    }

    /**
     * @param groupId the groupId to set
     */
    public final void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    /**
     * @return
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Shallow copy: the clone refers to the same binding object.
        return super.clone();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "Element Id : " + this.getId();
    }

    /**
     * @return the placeholder
     */
    protected boolean isPlaceholder()
    {
        return placeholder;
    }

    /**
     * @param placeholder
     *            the placeholder to set
     */
    public final void setPlaceholder(boolean placeholder)
    {
        this.placeholder = placeholder;
    }

    /**
     * 
     * 
     * @param target
     * @param bounds
     * @param textColor
     * @param highlightColor
     * @return false if not rendered
     */
    public final boolean renderInto(PresentationView target, ElementBounds bounds, TextStyle textColor,
            TextStyle highlightColor)
    {
        boolean rendered = false;
        // Without a Slide ancestor nothing is exported or added and the method returns false.
        Slide root = (Slide) this.findAncestorOfType(Slide.class);
        if (root != null)
        {
            // Offsets are the bounds divided by 8 with integer division, so a left of 100 gives
            // 12.
            int offsetX = (int) (bounds.getLeft() / 8L);
            int offsetY = (int) (bounds.getTop() / 8L);
            int slideId = (int) Presentation.lookupId(root.getId());
            int childId = this.getId();
            // For a group, the loop climbs through parents. Each parent that is a GroupElement not
            // flagged isNext replaces childId, bounds and offsets, and the climb goes on. It stops
            // at a null parent, a non-group, or a group flagged isNext, as LayoutSlide does with
            // its shape and layout trees. For group A in group B in a next-flagged tree, B's id
            // and bounds are used.
            if (this instanceof GroupElement)
            {

                /*
                 * Use the id and bounds of the outermost enclosing group that
                 * is not rendered yet.
                 */
                TreeNode parent = this.getParent();
                boolean found = false;
                while (!found)
                {
                    if (parent != null)
                    {
                        if (!((DataReader.isInstanceOfType(parent, GroupElement.class)) && (((GroupElement) parent)
                                .isNext())))
                        {
                            if (DataReader.isInstanceOfType(parent, GroupElement.class))
                            {

                                if (parent instanceof GroupElement)
                                {
                                    childId = ((GroupElement) parent).getId();
                                    bounds = ((GroupElement) parent).getFill();
                                    offsetX = (int) (bounds.getLeft() / 8L);
                                    offsetY = (int) (bounds.getTop() / 8L);
                                }
                                parent = parent.getParent();
                                continue;
                            }
                        }
                        found = true;
                    }
                    else
                    {
                        found = true;
                    }
                }
            }

            try
            {
                int index = 0;

                // With index starting at 0 and the bound 1, the body runs once and the exporters
                // always get false for index > 0.
                while (!rendered && index < 1)
                {
                    // LayoutSlide.writeTo adds 100000 to layout element ids, so the exporter gets
                    // the id with it removed (100007 becomes 7), while the view gets the shifted
                    // id and the offset 100000.
                    if (root instanceof LayoutSlide)
                    {
                        int layout = ((LayoutSlide) root).getPartNumber();

                        LOG.debug("==============================Layout ID : " + layout + "  Shape Id: " + childId + "  target id : "
                                + getTargetId());

                        SlideExporter.exportSlideLayoutShape(layout, childId > 100000 ? childId
                                - 100000 : childId, index > 0);

                        rendered = target.addHyperlinkElement(layout, childId, offsetX, offsetY,
                                (int) bounds.getWidthPoints(), (int) bounds.getHeightPoints(), textColor,
                                highlightColor, 100000);

                    }
                    else if (root instanceof SlideMaster)
                    {
                        if (root instanceof SlideMaster)
                        {
                            int parent = ((SlideMaster) root).getPartNumber();

                            LOG.debug("==============================Slide master ID : " + parent + "  Shape Id: " + childId + "  target id : "
                                    + getTargetId());

                            // Master shapes use 500000 the same way: 500003 goes to the exporter
                            // as 3, and the view gets 500003 with offset 500000.
                            SlideExporter.exportSlideMasterShape(parent, childId > 500000 ? childId
                                    - 500000 : childId, index > 0);
                            rendered = target.addHyperlinkElement(parent, childId, offsetX, offsetY,
                                    (int) bounds.getWidthPoints(), (int) bounds.getHeightPoints(), textColor,
                                    highlightColor, 500000);
                        }

                    }
                    else
                    {
                        // Ordinary slides pass the looked-up slide id and the child id unchanged,
                        // with offset 0.
                        SlideExporter.exportSlideShape(slideId, childId, index > 0);
                        LOG.debug("============Add unsupported shape ================Shape Id: " + childId);
                        rendered = target.addHyperlinkElement(slideId, childId, offsetX, offsetY,
                                (int) bounds.getWidthPoints(), (int) bounds.getHeightPoints(), textColor,
                                highlightColor, 0);
                    }
                    index++;
                }

            }
            catch (Exception exception)
            {
                // Any exception, not only IO, is reported with error code 1 and the same message,
                // and the method then returns the flag it had, false unless addHyperlinkElement
                // had already returned.
                target.reportError(1, exception,
                        "Failed to extract and convert PNG image due to IO Exception");
            }
        }

        return rendered;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public final int compareTo(Object obj)
    {
        // An argument that is not a PresentationElement throws ClassCastException.
        return this.compareOrder((PresentationElement) obj);
    }
}
