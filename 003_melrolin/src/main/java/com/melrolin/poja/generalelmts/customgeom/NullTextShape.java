/*
 * Implements TextShape as a no-op: every getter returns the empty string and every adder or setter
 * discards its argument. Callers can therefore hold and use a shape without checking for null.
 */
package com.melrolin.poja.generalelmts.customgeom;

import com.melrolin.poja.generalelmts.PresentationElement;

public class NullTextShape extends PresentationElement implements TextShape
{
    public NullTextShape()
    {
    }

    /**
     * The index is ignored, so no bounds error can occur whatever value is passed.
     */
    public final String getLine(int index)
    {
        return "";
    }

    public final void addLine(String line)
    {
    }

    public final String getNote(int index)
    {
        return "";
    }

    public final void addNote(String note)
    {
    }

    public final String getHeader()
    {
        return "";
    }

    public final void setHeader(String value)
    {
    }

    public final String getFooter()
    {
        return "";
    }

    public final void setFooter(String value)
    {
    }

    public final String getCaption()
    {
        return "";
    }

    public final void setCaption(String value)
    {
    }

    public final String getDescription()
    {
        return "";
    }

    public final void setDescription(String value)
    {
    }
}
