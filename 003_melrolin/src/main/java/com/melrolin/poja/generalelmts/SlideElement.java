/*
 * Base class for shapes on a slide that read nearly all their styling through one ShapeProperties2
 * object stored in fill, giving null, -1 or "rect" when it is absent. Hidden shapes take content
 * holder, element data and gradient from their nearest GroupElement ancestor, and those getters
 * then also rewrite the shape code, so calling them changes state. shouldRender and copyFrom
 * handle the layout and master cases: deleted-marked shapes there are skipped, and they take their
 * description from the matched element. isPlaceholder adds up several style checks into a flag
 * that, once true, stays true.
 */
package com.melrolin.poja.generalelmts;

/**
 * Base class of the shapes placed on a slide.
 * 
 */
public abstract class SlideElement extends AbstractShape implements ShapeStyleSource
{

    /**
     * Despite its name, this holds the whole ShapeProperties2 that the getters below delegate to;
     * setShapeProperties makes this shape its parent.
     */
    protected ShapeProperties2 fill;
    /**
     * Supplies the deleted flag, description and timestamp; may be null, in which case those
     * getters give false, "" and -1.
     */
    private ShapeProperties properties;

    private float scaleX = 1.0f;
    private float scaleFactor = 1.0f;
    /**
     * Reported by isLocked; shouldRender skips locked shapes on slide masters.
     */
    private boolean locked = false;
    /**
     * Once set through setRendered, shouldRender returns false for this shape.
     */
    private boolean rendered = false;

    /**
     * Creates a new <code>SlideElement</code> instance.
     * 
     */
    public SlideElement()
    {
    }

    public abstract SlideElement createRenderer(Theme parent);

    /** The layout shape a renderer inherits its text styles from (set by Slide.matchShapes). */
    private SlideElement layoutShape;

    /** Makes this (layout) shape the one that the given renderer of a slide shape inherits from. */
    public final void setOriginal(SlideElement renderer) {
        // Writes the field of the argument, not of this object: the renderer then reports this
        // shape through getLayoutShape.
        renderer.layoutShape = this;
    }

    public final SlideElement getLayoutShape() {
        return layoutShape;
    }

    /**
     * 
     * @return
     */
    public abstract ShapeStyle createGeometry();

    /**
     * @param ids2
     */
    public final void setProperties(ShapeProperties ids2)
    {
        this.properties = ids2;
    }

    /**
     * @return Shape Properties.
     */
    public final ShapeProperties getProperties()
    {
        return properties;
    }

    /**
     * @return <code>true</code> if the shape properties of this shape are
     *         marked as deleted.
     */
    public final boolean isPlaceholder2()
    {
        // True only when properties exist and are marked deleted; without properties the shape
        // counts as not deleted.
        if (properties == null) { return false; }
        return properties.isDeleted();
    }

    /**
     * @return <code>true</code> if this component is locked
     */
    public final boolean isLocked()
    {
        return locked;
    }

    /**
     * @return ShapeProperties2
     */
    public final ShapeProperties2 getShapeProperties()
    {
        return fill;
    }

    /**
     * @param shapeProperties2
     */
    public final void setShapeProperties(ShapeProperties2 shapeProperties2)
    {
        this.fill = shapeProperties2;
        // A null argument is stored and then throws on setParent, leaving fill null.
        fill.setParent(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#getLineStyle()
     */
    @Override
    public LineStyle getLineStyle()
    {
        LineStyle sdm = null;
        if (fill != null)
        {
            // The outline of the shape properties serves as the line style; null when no
            // properties are set.
            sdm = fill.getOutline();
        }
        return sdm;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#getFillStyle()
     */
    @Override
    public CompositeShape getFillStyle()
    {
        CompositeShape mz = null;
        if (fill != null)
        {
            mz = fill.getEffects();
        }
        return mz;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#getTextStyle()
     */
    @Override
    public PresetGeometry getTextStyle()
    {
        PresetGeometry iz = null;
        if (fill != null)
        {
            iz = fill.getPresetGeometry();
        }
        return iz;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#getShapeType()
     */
    @Override
    public String getShapeType()
    {
        // Falls back to "rect" both without properties and when they carry no type.
        String shapeType = null;
        if (fill != null)
        {
            shapeType = fill.getType();
        }
        if (shapeType == null)
        {
            shapeType = "rect";
        }
        return shapeType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#getShapeGeometry()
     */
    @Override
    public ContentHolder getContentHolder()
    {
        // For a hidden shape inside a group, the group's holder replaces the shape's own, even
        // when the group returns null. When the group has one, the shape code becomes 14 as a side
        // effect, e.g. a hidden shape in a group with a holder returns that holder and reads 14
        // from getShapeCode afterward.
        ContentHolder geometry = null;
        if (fill != null)
        {
            geometry = fill.getContentHolder();
        }
        if (this.isHidden())
        {
            GroupElement g2d = (GroupElement) this.findAncestorOfType(GroupElement.class);
            if (g2d != null)
            {
                geometry = g2d.getContentHolder();
                if (geometry != null && fill != null)
                {
                    fill.setShapeCode(14);
                }
            }
        }
        return geometry;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#getOutline()
     */
    @Override
    public ElementData getElementData()
    {
        // Same replacement as getContentHolder, but a non-null group value sets the shape code to
        // 0.
        ElementData k = null;
        if (fill != null)
        {
            k = fill.getElementData();
        }
        if (this.isHidden())
        {
            GroupElement g2d = (GroupElement) this.findAncestorOfType(GroupElement.class);
            if (g2d != null)
            {
                k = g2d.getElementData();
                if (k != null && fill != null)
                {
                    fill.setShapeCode(0);
                }
            }
        }

        return k;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#getBackground()
     */
    @Override
    public GradientFill getGradientFill()
    {
        // Here the shape code becomes the tint of the group's gradient, so after calling
        // getContentHolder, getElementData and getGradientFill on a hidden shape, the code is the
        // one left by the last of them.
        GradientFill background = null;
        if (fill != null)
        {
            background = fill.getTextProps();
        }
        if (this.isHidden())
        {
            GroupElement g2d = (GroupElement) this.findAncestorOfType(GroupElement.class);
            if (g2d != null)
            {
                background = g2d.getGradientFill();
                if (background != null && fill != null)
                {
                    fill.setShapeCode(background.getTint());
                }
            }
        }

        return background;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#hasEffects()
     */
    @Override
    public boolean hasEffects()
    {
        boolean hasEffects = false;
        if (fill != null)
        {
            // Reports the locked flag of the shape properties, not a separate effects field.
            hasEffects = fill.isLocked();
        }
        return hasEffects;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#isAnimated()
     */
    @Override
    public boolean isHidden()
    {
        boolean hasWrapper = false;
        if (fill != null)
        {
            // Taken from the shape properties; false without them, so a shape with no properties
            // never borrows from its group.
            hasWrapper = fill.isHidden();
        }
        return hasWrapper;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#getFill()
     */
    @Override
    public ElementBounds getFill()
    {
        if (fill != null)
        {
            return fill.getFill();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#setFill
     * (com.melrolin.poja.generalelmts.ElementBounds)
     */
    @Override
    public void setFill(ElementBounds aPoint2D)
    {
        // Without shape properties the bounds are dropped.
        if (fill != null)
        {
            fill.setFill(aPoint2D);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#getLayoutId()
     */
    @Override
    public int getShapeCode()
    {
        // -1 marks a shape without properties.
        int layoutId = -1;
        if (fill != null)
        {
            layoutId = fill.getShapeCode();
        }
        return layoutId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.AbstractShape#getImageElement()
     */
    @Override
    public ImageElement getImageElement()
    {
        ImageElement bz = null;
        if (fill != null)
        {
            bz = fill.getBodyProps();
        }
        return bz;
    }

    /**
     * Gets the description of this <code>Shape</code>.
     * 
     * @return descrption of <code>Shape</code>.
     */
    public final String getDescription()
    {
        // Never returns null: "" when there are no properties or they carry no description, which
        // copyFrom relies on.
        String d = "";
        ShapeProperties ids = getProperties();
        if (ids != null)
        {
            d = ids.getDescription();
            if (d == null)
            {
                d = "";
            }
        }
        return d;
    }

    /**
     * Gets the timestamp of this <code>Shape</code>.
     * 
     * @return
     */
    public final long getTimestamp()
    {
        long ts = -1;
        ShapeProperties ids = getProperties();
        if (ids != null)
        {
            ts = ids.getTimestamp();
        }
        return ts;
    }

    /**
     * Resolves the matching element of the enclosing slide for this shape.
     */
    public final PresentationElement buildRenderable()
    {
        PresentationElement pe = null;
        // For a LayoutSlide, resolveParent matches this shape against the slide master's shape
        // tree.
        Slide slide = (Slide) this.findAncestorOfType(Slide.class);
        // Throws if there is no Slide ancestor.
        pe = slide.resolveParent(this);
        return pe;
    }

    public final boolean isRendered()
    {
        return rendered;
    }

    public final void setRendered(boolean rendered)
    {
        this.rendered = rendered;
    }

    /**
     * @return <code>true</code> if this shape is to be rendered.
     */
    public final boolean shouldRender()
    {
        boolean render = false;
        /*
         * skip deleted-marked shapes on layout slides and slide masters,
         * shapes that are already rendered and locked shapes on slide masters
         */
        Slide slide = (Slide) this.findAncestorOfType(Slide.class);
        // True only if the shape is not deleted-marked on a layout or master, has not been
        // rendered, and is not locked on a master; on an ordinary slide only the rendered flag
        // matters.
        render =
                !(this.isPlaceholder2() && (slide instanceof LayoutSlide || slide instanceof SlideMaster))
                        && !this.isRendered() && !(this.isLocked() && slide instanceof SlideMaster);
        return render;
    }

    public void copyFrom(PresentationElement pe)
    {

        /*
         * merge the shape properties of the given element into this one and,
         * for deleted-marked shapes, take over its description when this one
         * is empty or "obj".
         */
        if (pe != null)
        {
            // Any element that is not a SlideElement throws ClassCastException here; shape
            // properties are merged only when both sides have them.
            SlideElement elem = (SlideElement) pe;
            ShapeProperties2 copy = elem.getShapeProperties();
            if (this.fill != null && copy != null)
            {
                this.fill.mergeFrom(copy);
            }
            // isPlaceholder2 true implies properties are non-null, so the setDescription call
            // below cannot hit null; only an empty or "obj" description is replaced.
            if (this.isPlaceholder2())
            {
                String desc = this.getDescription();
                String newDesc = elem.getDescription();
                if (desc.equals("obj") || desc.equals(""))
                {
                    this.getProperties().setDescription(newDesc);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.PresentationElement#isPlaceholder()
     */
    @Override
    protected boolean isPlaceholder()
    {
        // Starts from the stored flag and only ever sets ph to true before storing it again, so
        // once a shape is marked it stays marked.
        boolean ph = super.isPlaceholder();

        // The shape code is read first, before getElementData and getGradientFill below, which may
        // rewrite it for hidden shapes.
        switch (getShapeCode())
        {
        case 0x01:
        case 0x02:
        case 0x06:
        case 0x07:
            ph = true;
            break;
        }

        if (getLineStyle() != null)
        {
            if (getLineStyle().getPattern() != null)
            {
                ph = true;
            }
            if (getLineStyle().isFixed())
            {
                ph = true;
            }
            // Any dash type from 0 to 10 counts; the unset value -1 does not.
            switch (getLineStyle().getDashType())
            {
            case 0x00:
            case 0x01:
            case 0x02:
            case 0x03:
            case 0x04:
            case 0x05:
            case 0x06:
            case 0x07:
            case 0x08:
            case 0x09:
            case 0x0a:
                ph = true;
                break;
            }
        }

        if (this.getImageElement() != null)
        {
            ph = true;
        }

        if (this.getElementData() != null)
        {
            PictureRef picture = this.getElementData().getPicture();
            // A picture reference marks the shape only when it reports itself as a placeholder.
            if (picture != null && picture.isPlaceholder())
            {
                ph = true;
            }
        }

        if (fill != null)
        {
            if (fill.getEffects() != null)
            {
                ph = true;
            }
        }

        // A gradient fill or an image element also sets the flag; the result is stored through
        // setPlaceholder before it is returned.
        ph = this.getGradientFill() != null || this.getImageElement() != null || ph;
        this.setPlaceholder(ph);
        return ph;
    }
}
