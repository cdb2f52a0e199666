package com.melrolin.poja.generalelmts.slidetransitions;

/**
 * Represents a "zoom" transition with a settable kind of zoom.
 */
public class ZoomTransition extends Transition
{
    /**
     * The default zoom kind is 1.
     */
    private int zoom = 1;
    
    /**
     * Sets the type of zoom.
     * @param value the type of zoom
     */
    public final void setZoom(int value)
    {
        zoom = value;
    }
    
    /**
     * Gets the type of zoom.
     * @return the type of zoom
     */
    public final int getZoom()
    {
        return zoom;
    }
}
