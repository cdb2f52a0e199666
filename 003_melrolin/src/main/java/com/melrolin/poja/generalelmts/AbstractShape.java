package com.melrolin.poja.generalelmts;

/**
 * Shape base combining the style, fill and image roles.
 */
public abstract class AbstractShape extends PresentationElement implements Styled, Marker2, FormatSource, Fillable, ImageHolder {
}
