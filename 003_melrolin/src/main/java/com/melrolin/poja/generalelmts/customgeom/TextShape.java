/*
 * Defines the text contract shared by the shape classes: indexed lines and notes that are appended
 * and read by position, plus four single-value properties.
 */
package com.melrolin.poja.generalelmts.customgeom;

public interface TextShape
{
    public String getLine(int index);
    public void addLine(String line);
    public String getNote(int index);
    public void addNote(String note);
    public String getHeader();
    public void setHeader(String value);
    public String getFooter();
    public void setFooter(String value);
    public String getCaption();
    public void setCaption(String value);
    public String getDescription();
    public void setDescription(String value);
}
