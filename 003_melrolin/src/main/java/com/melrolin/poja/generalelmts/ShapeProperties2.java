/*
 * Collects the parts that describe a shape (fill, picture data, colour listener, content holder,
 * text and body properties, outline, effects, preset geometry) plus a shape code, type and locked
 * flag. mergeFrom fills in whatever this object lacks from another instance, cloning the parts and
 * re-parenting most of them here. The enclosing ShapeStyleSource's own fill and line decide
 * whether the outline and shape code may be inherited. clone deep-copies each part.
 */
package com.melrolin.poja.generalelmts;

/**
 * Holds the properties of a shape.
 */
public class ShapeProperties2 extends TreeElement {

    private ElementBounds fill;

    private ElementData elementData;

    private ForegroundColorListener colorListener;

    private ContentHolder contentHolder;

    private GradientFill textProps;

    private ImageElement bodyProps;

    private LineStyle outline;

    private CompositeShape effects = null;

    private PresetGeometry presetGeometry;

    /**
     * -1 means unset and is the only value mergeFrom will overwrite; setElementData sets it to 0
     * and setContentHolder to 14.
     */
    private int shapeCode = -1;

    private String type;

    private boolean hidden;

    /**
     * When true, mergeFrom skips the picture data, colour listener, content holder and text
     * properties and keeps the shape code.
     */
    private boolean locked = false;

    public ShapeProperties2() {
    }

    public final ElementData getElementData() {
        return elementData;
    }

    public final void setElementData(ElementData elementData) {
        shapeCode = 0;
        this.elementData = elementData;
        // The argument must be non-null; reparenting puts this object on the path the data's
        // PictureRef walks to find its Slide and Presentation.
        this.elementData.setParent(this);
    }

    /**
     * Unlike the other part setters, this one sets no parent link.
     */
    public final void setFill(ElementBounds fill) {
        this.fill = fill;
    }

    public ElementBounds getFill() {
        return fill;
    }

    public final void setPresetGeometry(PresetGeometry presetGeom) {
        this.presetGeometry = presetGeom;
    }

    public final PresetGeometry getPresetGeometry() {
        return presetGeometry;
    }

    public final void setContentHolder(ContentHolder contentHolder) {
        this.contentHolder = contentHolder;
        this.contentHolder.setParent(this);
        this.shapeCode = 14;
    }

    public final ContentHolder getContentHolder() {
        return contentHolder;
    }

    public final void setTextProps(GradientFill textProps) {
        this.textProps = textProps;
        this.textProps.setParent(this);
    }

    public final GradientFill getTextProps() {
        return textProps;
    }

    public final ImageElement getBodyProps() {
        return bodyProps;
    }

    public final void setBodyProps(ImageElement bodyProps) {
        this.bodyProps = bodyProps;
        this.bodyProps.setParent(this);
    }

    public final LineStyle getOutline() {
        return outline;
    }

    public final void setOutline(LineStyle ln) {
        outline = ln;
        outline.setParent(this);
    }

    public final int getShapeCode() {
        return shapeCode;
    }

    public final void setShapeCode(int shapeCode) {
        this.shapeCode = shapeCode;
    }

    public final CompositeShape getEffects() {
        return effects;
    }

    public final void setEffects(CompositeShape effects) {
        this.effects = effects;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void mergeFrom(final ShapeProperties2 from) {
        // An ancestor ShapeStyleSource whose geometry has a fill blocks outline inheritance, and
        // one whose geometry has a line blocks shape-code inheritance; with no such ancestor both
        // stay allowed.
        ShapeStyleSource element = (ShapeStyleSource) findAncestorOfType(ShapeStyleSource.class);
        boolean sourceFilled = false;
        boolean sourceBordered = false;
        if (element != null && element.createGeometry() != null) {
            if (element.createGeometry().getFill() != null) {
                sourceFilled = true;
            }
            if (element.createGeometry().getLine() != null) {
                sourceBordered = true;
            }
        }
        try {
            // Each part is taken only when this object has none and the source has one, so values
            // already set here always win; fill, body properties, effects and preset geometry
            // ignore locked.
            if (this.fill == null && from.fill != null) {
                this.fill = (ElementBounds) from.fill.clone();
            }
            if (this.elementData == null && from.elementData != null && !locked) {
                this.elementData = (ElementData) from.elementData.clone();
                // we need to correct the association to
                // ancestor shape property now
                // The clone still points at the source's properties, so the clone is
                // reparented under this object.
                this.elementData.setParent(this);
            }

            if (this.colorListener == null && from.colorListener != null && !locked) {
                this.colorListener = (ForegroundColorListener) from.colorListener.clone();
            }

            if (this.contentHolder == null && from.contentHolder != null && !locked) {
                this.contentHolder = (ContentHolder) from.contentHolder.clone();
                // we need to correct the association to
                // ancestor shape property now
                this.contentHolder.setParent(this);
            }

            if (this.textProps == null && from.textProps != null && !locked) {
                this.textProps = (GradientFill) from.textProps.clone();
                // we need to correct the association to
                // ancestor shape property now
                this.textProps.setParent(this);
            }

            if (this.bodyProps == null && from.bodyProps != null) {
                this.bodyProps = (ImageElement) from.bodyProps.clone();
                // we need to correct the association to
                // ancestor shape property now
                this.bodyProps.setParent(this);
            }

            if (!sourceFilled) {
                if (this.outline == null && from.outline != null) {
                    this.outline = (LineStyle) from.outline.clone();
                    // we need to correct the association to
                    // ancestor shape property now
                    this.outline.setParent(this);
                } else if (this.outline != null && from.outline != null) {
                    // When both have an outline, a source outline equal to a default LineStyle
                    // replaces this one outright; otherwise this outline inherits from the source
                    // through inheritFrom.
                    LineStyle lnOut = new LineStyle();
                    if (from.outline.equals(lnOut)) {
                        this.setOutline((LineStyle) from.outline.clone());
                    } else {
                        this.outline.inheritFrom(from.outline);
                    }
                }
            }
            if (this.effects == null && from.effects != null) {
                this.effects = (CompositeShape) from.effects.clone();
            }

            if (this.presetGeometry == null && from.presetGeometry != null) {
                this.presetGeometry = (PresetGeometry) from.presetGeometry.clone();
            }

        } catch (CloneNotSupportedException e) {
            // A failing clone ends the copying, so later parts in the block are skipped, while the
            // shape code, type and locked steps below still run.
            e.printStackTrace();
        }

        // Copying the source's element data or content holder above leaves shapeCode alone; only
        // this step brings the source's code over. For example, -1 here and 14 in the source gives
        // 14, unless the ancestor geometry has a line or this object is locked.
        if (shapeCode == -1 && from.shapeCode != -1 && !sourceBordered && !locked) {
            shapeCode = from.shapeCode;
        }

        if (type == null && from.type != null) {
            type = from.type;
        }

        // Uses the shape code as left by the step above: if the source's code was just copied,
        // shapeCode is no longer -1 and locked is not inherited. Because this comes last, a newly
        // inherited lock does not undo parts copied earlier in this call.
        ShapeStyleSource currentElement = (ShapeStyleSource) findAncestorOfType(ShapeStyleSource.class);
        int actualBS = 0;
        // The line width stays 0 when no SlideElement ancestor exists.
        if (currentElement != null && currentElement.createGeometry() != null && currentElement.createGeometry().getLine() != null) {
            actualBS = currentElement.createGeometry().getLine().getLineWidth();
        }

        // the locked flag is inherited only for line kinds 0 and 1000
        if (!locked && from.locked && shapeCode == -1 && (actualBS == 0 || actualBS == 1000)) {
            locked = from.locked;
        }
    }


    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Each non-null part is replaced by its own clone, so the copy shares none of these nine
        // part objects with the original; no parent links are changed here.
        ShapeProperties2 copy = (ShapeProperties2) super.clone();
        if (this.fill != null) {
            copy.fill = (ElementBounds) this.fill.clone();
        }
        if (this.elementData != null) {
            copy.elementData = (ElementData) this.elementData.clone();
        }
        if (this.colorListener != null) {
            copy.colorListener = (ForegroundColorListener) this.colorListener.clone();
        }
        if (this.contentHolder != null) {
            copy.contentHolder = (ContentHolder) this.contentHolder.clone();
        }
        if (this.textProps != null) {
            copy.textProps = (GradientFill) this.textProps.clone();
        }
        if (this.bodyProps != null) {
            copy.bodyProps = (ImageElement) this.bodyProps.clone();
        }
        if (this.outline != null) {
            copy.outline = (LineStyle) this.outline.clone();
        }
        if (this.effects != null) {
            copy.effects = (CompositeShape) this.effects.clone();
        }
        if (this.presetGeometry != null) {
            copy.presetGeometry = (PresetGeometry) this.presetGeometry.clone();
        }
        return copy;
    }

}
