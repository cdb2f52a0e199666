/*
 * Stores a line width, a label and one ColorChoice for a tree element; clone gives the copy its
 * own ColorChoice.
 */
package com.melrolin.poja.generalelmts;

public class GraphicsProperties extends TreeElement implements Cloneable {

    private int lineWidth;
    private ColorChoice colorChoice;
    private String label;

    /**
     * The ColorChoice is cloned so color changes on the copy do not reach this object; the label
     * string is shared.
     */
    public final Object clone()
        throws CloneNotSupportedException
    {
        GraphicsProperties result;
        result = (GraphicsProperties)super.clone();
        if (colorChoice != null)
            result.colorChoice = (ColorChoice)colorChoice.clone();
        return result;
    }

    public final ColorChoice getPropertiesMain()
    {
        return colorChoice;
    }

    /**
     * Makes this element the color choice's parent so it can resolve scheme colors through the
     * tree; a null argument throws NullPointerException.
     */
    public final void setColorChoice(ColorChoice colorChoice)
    {
        this.colorChoice = colorChoice;
        this.colorChoice.setParent(this);
    }

    public final int getLineWidth()
    {
        return lineWidth;
    }

    public final void setLineWidth(int lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String label)
    {
        this.label = label;
    }

    public GraphicsProperties()
    {
        lineWidth = -1;
        colorChoice = null;
        label = null;
    }
}
