/*
 * One colour stop of a gradient: a position, -1 until set, and a ColorChoice that the stop
 * parents.
 */
package com.melrolin.poja.generalelmts;

public class GradientStop extends PresentationElement implements Cloneable
{
    private int position = -1;

    private ColorChoice color = null;

    public final int getPosition()
    {
        return position;
    }

    public final void setPosition(final int position)
    {
        this.position = position;
    }

    public final ColorChoice getColor()
    {
        return color;
    }

    /**
     * Needs a non-null colour, because it is parented at once.
     */
    public final void setColor(final ColorChoice color)
    {
        this.color = color;
        this.color.setParent(this);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        // Deep copy: the colour is cloned as well.
        final GradientStop o = (GradientStop) super.clone();

        if (color != null)
        {
            o.color = (ColorChoice) color.clone();
        }

        return o;
    }
}
