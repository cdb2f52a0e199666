/*
 * Plain holder for four text values (label, title, hint and summary), each read and written
 * through its own getter and setter with no checks.
 */
package com.melrolin.poja.generalelmts.customgeom;

public class TextProperties
{
    /**
     * All four start as the empty string, so a fresh object never returns null.
     */
    private String label   = "";
    private String title   = "";
    private String hint    = "";
    private String summary = "";

    public final String getSummary()
    {
        return summary;
    }

    public final void setSummary(String value)
    {
        summary = value;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String value)
    {
        label = value;
    }

    public final String getHint()
    {
        return hint;
    }

    public final void setHint(String value)
    {
        hint = value;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String value)
    {
        title = value;
    }
}
