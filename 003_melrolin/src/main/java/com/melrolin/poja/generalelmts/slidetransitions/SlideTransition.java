package com.melrolin.poja.generalelmts.slidetransitions;

/**
 * Represents a "slide" transition with a settable direction.
 */
public class SlideTransition extends Transition
{
    /**
     * The default direction code is 3.
     */
    private int direction = 3;
    
    /**
     * Gets the direction for this instance.
     * @return the direction
     */
    public final int getDirection()
    {
        return direction;
    }
    
    /**
     * Sets the direction for this instance.
     * @param value the direction
     */
    public final void setDirection(int value)
    {
        direction = value;
    }
}
