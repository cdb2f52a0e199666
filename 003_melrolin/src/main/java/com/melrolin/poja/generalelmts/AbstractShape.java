package com.melrolin.poja.generalelmts;

/**
 * Shape base combining the style, fill and image roles.
 */
public abstract class AbstractShape extends PresentationElement implements Styled, Marker2, FormatSource, Fillable, ImageHolder {

    /** The custom geometry of the shape (SlideElement overrides these four, as its @see tags say). */
    public abstract CompositeShape getFillStyle();

    /** The preset geometry of the shape. */
    public abstract PresetGeometry getTextStyle();

    /** The preset shape name, or null. */
    public abstract String getShapeType();

    /** True when the fill of the shape's properties is locked (no fill). */
    public abstract boolean hasEffects();
}
