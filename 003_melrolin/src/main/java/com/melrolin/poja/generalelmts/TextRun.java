/*
 * One run of text with its run properties and style, each parented to the run when set. A null
 * text reads back as an empty string with a length of 0.
 */
package com.melrolin.poja.generalelmts;

public class TextRun extends PresentationElement implements Cloneable
{

    private RunProperties properties = null;

    private String text = null;

    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        // Shallow: the copy shares its properties, style and text with this run.
        final Object o = super.clone();

        return o;
    }

    public final void setText(final String text)
    {
        this.text = text;
    }

    public final String getText()
    {
        if (text == null)
        {
            return "";
        }
        else
        {
            return text;
        }
    }

    public final RunProperties getProperties()
    {
        return properties;
    }

    public final void setProperties(final RunProperties properties)
    {
        this.properties = properties;
        this.properties.setParent(this);
    }

    /** The style of the run as the 4.0 .pptx reader builds it (from the other copy of TextRun). */
    private TextRunProperties style = null;

    public final TextRunProperties getStyle()
    {
        return style;
    }

    public final void setStyle(final TextRunProperties style)
    {
        this.style = style;
        this.style.setParent(this);
    }

    @Override
    public final String toString()
    {
        return getText();
    }

    /**
     * Needs text set first, since concat on null throws. The break adds one character, so
     * getLength grows by one.
     */
    public final void appendLineBreak()
    {
        final byte[] buffer = new byte[1];
        buffer[0] = (byte) 11; // vertical tab (0x0B) marks the line break

        text = text.concat(new String(buffer));
    }

    public final int getLength()
    {
        if (text != null)
        {
            return text.length();
        }
        else
        {
            return 0;
        }
    }
}
