package com.melrolin.poja.generalelmts.slidetransitions;

/**
 * Represents a "fade" transition with a start and an end value.
 */
public class FadeTransition extends Transition
{
    private int endValue = 0;
    private int startValue = 0;
    
    /**
     * Gets the start value of this instance.
     * @return the start value
     */
    public final int getStartValue()
    {
        return startValue;
    }
    
    /**
     * Sets the start value of this instance.
     * @param value the start value
     */
    public final void setStartValue(int value)
    {
        startValue = value;
    }
    
    /**
     * Gets the end value of this instance.
     * @return the end value
     */
    public final int getEndValue()
    {
        return endValue;
    }
    
    /**
     * Sets the end value of this instance.
     * @param value the end value
     */
    public final void setEndValue(int value)
    {
        // No check is made that the end value lies in any range or relates to the start value.
        endValue = value;
    }
}
