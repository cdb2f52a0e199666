package com.melrolin.poja.generalelmts.slidetransitions;

/**
 * Represents a "wipe" transition with a settable orientation.
 */
public class WipeTransition extends Transition
{
    /**
     * The default orientation code is 3.
     */
    private int orientation = 3;
    
    /**
     * Gets the direction of the wipe.
     * @return the orientation
     */
    public final int getOrientation()
    {
        return orientation;
    }
    
    /**
     * Sets the direction of the wipe.
     * @param value the orientation
     */
    public final void setOrientation(int value)
    {
        orientation = value;
    }
}
