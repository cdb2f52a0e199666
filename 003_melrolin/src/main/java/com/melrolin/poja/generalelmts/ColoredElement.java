package com.melrolin.poja.generalelmts;

import java.awt.Color;

/** The Class ColoredElement.*/
public class ColoredElement extends Hyperlink implements com.melrolin.slides.Colored {

    /**
     * Instantiates a new colored element.
     */
    public ColoredElement() {
    }

    /**
     * Instantiates a new colored element.
     * @param hyperlink the hyperlink
     */
    public ColoredElement(Hyperlink hyperlink) {
        copyFrom(hyperlink);
    }

    @Override
    public final void render(PresentationView p) {
        super.render(p);
        // Assumes a Slide ancestor exists; the text color is read from its layout style
        // after the superclass render.
        Slide slideElement2 = (Slide) findAncestorOfType(Slide.class);
        color = slideElement2.findLayoutStyle().getColor11();
    }

    private int width = 0;

    /**
     * getWeight reports the value stored by setWidth.
     */
    @Override
    public final int getWeight() {
        return width;
    }

    /**
     * @param newWidth the width to set
     */
    public final void setWidth(int newWidth) {
        this.width = newWidth;
    }

    private int height = 0;

    /**
     * getAlpha reports the value stored by setHeight.
     */
    @Override
    public final int getAlpha() {
        return height;
    }

    /**
     * @param newHeight the height to set
     */
    public final void setHeight(int newHeight) {
        this.height = newHeight;
    }

    /**
     * Stays null until render has run.
     */
    private Color color = null;

    @Override
    public final Color getColor() {
        return color;
    }
}
