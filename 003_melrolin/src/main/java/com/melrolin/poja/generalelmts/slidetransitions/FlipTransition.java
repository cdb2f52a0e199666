package com.melrolin.poja.generalelmts.slidetransitions;

/**
 * Represents a "flip" transition that can be mirrored.
 */
public class FlipTransition extends Transition
{
    /**
     * Mirroring is off by default.
     */
    private boolean mirrored = false;
    
    /**
     * Sets whether or not the flipping should be mirrored.
     * @param value <code>true</code> if mirrored flipping should be used, <code>false</code> if not
     */
    public final void setMirrored(boolean value)
    {
        mirrored = value;
    }
    
    /**
     * Gets whether or not the flipping is mirrored.
     * @return <code>true</code> if mirrored flipping is used, <code>false</code> if not
     */
    public final boolean isMirrored()
    {
        return mirrored;
    }
}
