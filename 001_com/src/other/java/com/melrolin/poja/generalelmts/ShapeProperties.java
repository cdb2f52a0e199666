/*
 * Holds a shape's property parts (bounds, fill, effects, paragraph, text and body parts, and two
 * geometry parts) plus a z-order, a type name and flags, and lets a node inherit unset parts from
 * another through copyFrom. Several accessors return fields under other names; for example,
 * getShadow returns the effects part and getPathFormat returns the body part. A z-order of -1
 * marks it as unset.
 */
package com.melrolin.poja.generalelmts;

public class ShapeProperties extends TreeNode2 {
    private ShapeBounds bounds;
    private SlideElement fill;
    private CloneHelper cloneHelper;
    private CloneableElement effects;
    private EffectList paragraph;
    private TextProperties geometry;
    private BodyProperties shadow;
    private PresetGeometry pathFormat;
    private PresetGeometry2 hyperlinkInfo;
    private int zOrder;
    private String typeName;
    private boolean hidden;
    private boolean locked;
    
    /**
     * -1 marks the z-order as unset, which copyFrom tests before inheriting the z-order and the
     * locked flag.
     */
    public ShapeProperties() {
        this.pathFormat = null;
        this.zOrder = -1;
        this.locked = false;
    }
    
    public final SlideElement getFill() {
        return this.fill;
    }
    
    public final void setFill(final SlideElement fill) {
        // Setting a fill resets the z-order to 0, and the part must be non-null because it is
        // reparented to this node.
        this.zOrder = 0;
        this.fill = fill;
        this.fill.setParent(this);
    }
    
    public final void setBounds(final ShapeBounds bounds) {
        this.bounds = bounds;
    }
    
    public ShapeBounds getBounds() {
        return this.bounds;
    }
    
    public final void setPresetGeometry(final PresetGeometry2 hyperlinkInfo) {
        this.hyperlinkInfo = hyperlinkInfo;
    }
    
    public final PresetGeometry2 getPresetGeometry() {
        return this.hyperlinkInfo;
    }
    
    public final void setEffects(final CloneableElement cloneableElement) {
        this.effects = cloneableElement;
        this.effects.setParent(this);
        // Setting effects sets the z-order to 14, so whichever of setFill and setEffects runs
        // later decides it.
        this.zOrder = 14;
    }
    
    public final CloneableElement getShadow() {
        return this.effects;
    }
    
    public final BodyProperties getPathFormat() {
        return this.shadow;
    }
    
    public final void setPathFormat(final BodyProperties shadow) {
        // Stores the body part in the shadow field, the one copyFrom skips when the shape style
        // has a shadow style.
        this.shadow = shadow;
        this.shadow.setParent(this);
    }
    
    public final void setParagraph(final EffectList paragraph) {
        this.paragraph = paragraph;
        this.paragraph.setParent(this);
    }
    
    public final EffectList getParagraph() {
        return this.paragraph;
    }
    
    public final TextProperties getGeometry() {
        return this.geometry;
    }
    
    public final void setGeometry(final TextProperties geometry) {
        this.geometry = geometry;
        this.geometry.setParent(this);
    }
    
    public final int getZOrder() {
        return this.zOrder;
    }
    
    public final void setZOrder(final int zOrder) {
        this.zOrder = zOrder;
    }
    
    public final PresetGeometry getHyperlinkInfo() {
        return this.pathFormat;
    }
    
    public final void setHyperlinkInfo(final PresetGeometry pathFormat) {
        this.pathFormat = pathFormat;
    }
    
    public final String getTypeName() {
        return this.typeName;
    }
    
    public final void setType(final String typeName) {
        this.typeName = typeName;
    }
    
    public final boolean isLocked() {
        return this.locked;
    }
    
    public final void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }
    
    public final void setLocked(final boolean locked) {
        this.locked = locked;
    }
    
    /**
     * Fills each unset part of this node by cloning it from the source and never overwrites a set
     * part; the body part is the exception, being merged or replaced. Requires a PresetShape
     * ancestor, whose shape style decides two exceptions: a shadow style blocks the body part and
     * an effect style blocks the z-order.
     */
    public final void copyFrom(final ShapeProperties shapeProperties) {
        final PresetShape presetShape = (PresetShape)this.findAncestor(PresetShape.class);
        boolean b = false;
        boolean b2 = false;
        if (presetShape.getShapeStyle() != null) {
            if (presetShape.getShapeStyle().getShadowStyle() != null) {
                b = true;
            }
            if (presetShape.getShapeStyle().getEffectStyle() != null) {
                b2 = true;
            }
        }
        try {
            if (this.bounds == null && shapeProperties.bounds != null) {
                this.bounds = (ShapeBounds)shapeProperties.bounds.clone();
            }
            if (this.fill == null && shapeProperties.fill != null) {
                this.fill = (SlideElement)shapeProperties.fill.clone();
                // After a fill, effects, paragraph or text part is cloned, the ShapeProperties
                // enclosing the clone in turn inherits from this node's PresetShape ancestor.
                final PresetShape presetShape2 = (PresetShape)this.findAncestor(PresetShape.class);
                ((ShapeProperties)this.fill.findAncestor(ShapeProperties.class)).copyFrom(presetShape2);
            }
            if (this.cloneHelper == null && shapeProperties.cloneHelper != null) {
                this.cloneHelper = (CloneHelper)shapeProperties.cloneHelper.clone();
            }
            if (this.effects == null && shapeProperties.effects != null) {
                this.effects = (CloneableElement)shapeProperties.effects.clone();
                final PresetShape presetShape3 = (PresetShape)this.findAncestor(PresetShape.class);
                ((ShapeProperties)this.effects.findAncestor(ShapeProperties.class)).copyFrom(presetShape3);
            }
            if (this.paragraph == null && shapeProperties.paragraph != null) {
                this.paragraph = (EffectList)shapeProperties.paragraph.clone();
                final PresetShape presetShape4 = (PresetShape)this.findAncestor(PresetShape.class);
                ((ShapeProperties)this.paragraph.findAncestor(ShapeProperties.class)).copyFrom(presetShape4);
            }
            if (this.geometry == null && shapeProperties.geometry != null) {
                this.geometry = (TextProperties)shapeProperties.geometry.clone();
                final PresetShape presetShape5 = (PresetShape)this.findAncestor(PresetShape.class);
                ((ShapeProperties)this.geometry.findAncestor(ShapeProperties.class)).copyFrom(presetShape5);
            }
            if (!b) {
                if (this.shadow == null && shapeProperties.shadow != null) {
                    this.shadow = (BodyProperties)shapeProperties.shadow.clone();
                    final PresetShape presetShape6 = (PresetShape)this.findAncestor(PresetShape.class);
                    ((ShapeProperties)this.shadow.findAncestor(ShapeProperties.class)).copyFrom(presetShape6);
                }
                else if (this.shadow != null && shapeProperties.shadow != null) {
                    // When both nodes have a body part, a source equal to a fresh default one
                    // replaces ours through setPathFormat, which reparents it; any other source is
                    // merged into ours.
                    if (shapeProperties.shadow.equals(new BodyProperties())) {
                        this.setPathFormat((BodyProperties)shapeProperties.shadow.clone());
                    }
                    else {
                        this.shadow.copyFrom(shapeProperties.shadow);
                    }
                }
            }
            if (this.pathFormat == null && shapeProperties.pathFormat != null) {
                this.pathFormat = (PresetGeometry)shapeProperties.pathFormat.clone();
            }
            if (this.hyperlinkInfo == null && shapeProperties.hyperlinkInfo != null) {
                this.hyperlinkInfo = (PresetGeometry2)shapeProperties.hyperlinkInfo.clone();
            }
        }
        catch (CloneNotSupportedException ex) {
            // A failed clone prints the trace and skips the remaining parts in the try block, but
            // the z-order, type name and locked flag are still inherited below.
            ex.printStackTrace();
        }
        // The z-order is taken only if ours is unset, the source's is set and the shape style has
        // no effect style.
        if (this.zOrder == -1 && shapeProperties.zOrder != -1 && !b2) {
            this.zOrder = shapeProperties.zOrder;
        }
        if (this.typeName == null && shapeProperties.typeName != null) {
            this.typeName = shapeProperties.typeName;
        }
        final PresetShape presetShape7 = (PresetShape)this.findAncestor(PresetShape.class);
        int level = 0;
        if (presetShape7.getShapeStyle() != null && presetShape7.getShapeStyle().getEffectStyle() != null) {
            level = presetShape7.getShapeStyle().getEffectStyle().getLevel();
        }
        // Locked can only be switched on, and only while the z-order is still -1 after the step
        // above and the effect style level is 0 or 1000. A missing effect style counts as level 0,
        // while a level of 500 blocks it.
        if (!this.locked && shapeProperties.locked && this.zOrder == -1 && (level == 0 || level == 1000)) {
            this.locked = shapeProperties.locked;
        }
    }
}
