package com.melrolin.poja.generalelmts.slidetransitions;

/**
 * Represents a "blinds" transition with a settable number of slats.
 */
public class BlindsTransition extends Transition
{
    /**
     * The slat count defaults to 0 until set, and setSlats does not check its value.
     */
    private int slats;
    
    /**
     * Gets the number of slats/blinds this object is set for.
     * @return the number of slats
     */
    public final int getSlats()
    {
        return slats;
    }
    
    /**
     * Sets the number of slats/blinds this object is set for.
     * @param value the number of slats
     */
    public final void setSlats(int value)
    {
        slats = value;
    }
}
