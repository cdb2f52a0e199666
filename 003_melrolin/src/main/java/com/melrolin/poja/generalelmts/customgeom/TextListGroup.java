/*
 * Keeps appended lines and notes in two separate lists, read back by position in the order they
 * were added. The header, footer, caption and description methods store nothing and return the
 * empty string.
 */
package com.melrolin.poja.generalelmts.customgeom;

import com.melrolin.poja.generalelmts.PresentationElement;
import java.util.ArrayList;

public class TextListGroup extends PresentationElement implements TextShape
{
    private ArrayList lines = null;
    private ArrayList notes = null;

    public TextListGroup()
    {
    }

    /**
     * Needs an earlier addLine: until then the list is null and this throws NullPointerException,
     * and later an index past the added lines throws IndexOutOfBoundsException.
     */
    public final String getLine(int index)
    {
        return (String)lines.get(index);
    }

    public final void addLine(String line)
    {
        if (lines == null)
            lines = new ArrayList();

        lines.add(line);
    }

    public final String getNote(int index)
    {
        return (String)notes.get(index);
    }

    public final void addNote(String note)
    {
        if (notes == null)
            notes = new ArrayList();

        notes.add(note);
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
