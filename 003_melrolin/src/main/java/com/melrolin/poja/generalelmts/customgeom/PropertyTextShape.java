/*
 * Implements TextShape by storing only the four single-value properties (header, footer, caption
 * and description) in fields, while the indexed line and note methods keep nothing and read back
 * the empty string.
 */
package com.melrolin.poja.generalelmts.customgeom;

import com.melrolin.poja.generalelmts.PresentationElement;

public class PropertyTextShape extends PresentationElement implements TextShape
{
    /**
     * Each field starts as the empty string, so a getter returns null only if its setter was given
     * null.
     */
    private String description = "";
    private String header      = "";
    private String footer      = "";
    private String caption     = "";

    public PropertyTextShape()
    {
    }

    /**
     * Lines passed to addLine are dropped, so the index is ignored here.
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
        return header;
    }

    public final void setHeader(String value)
    {
        header = value;
    }

    public final String getFooter()
    {
        return footer;
    }

    public final void setFooter(String value)
    {
        footer = value;
    }

    public final String getCaption()
    {
        return caption;
    }

    public final void setCaption(String value)
    {
        caption = value;
    }

    public final String getDescription()
    {
        return description;
    }

    public final void setDescription(String value)
    {
        description = value;
    }
}
