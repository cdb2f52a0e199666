package com.melrolin.poja.generalelmts;

/**
 * Gives access to an image element.
 */
public interface ImageHolder
{

    /**
     * May return null; SlideElement returns null when it has no fill.
     */
    public ImageElement getImageElement();

}
