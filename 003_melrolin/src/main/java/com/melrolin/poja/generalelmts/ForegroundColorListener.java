package com.melrolin.poja.generalelmts;

/**
 * The pattern fill of a shape's properties (the fill kind that ShapeProperties2 keeps between the
 * picture fill and the solid fill). It is only merged and cloned with the properties; the .pptx
 * reader sets no pattern fill.
 */
public class ForegroundColorListener extends TreeElement {
    /**
     * Adds no state of its own; everything it holds comes from TreeElement.
     */
    public ForegroundColorListener() {
    }
}
