/*
 * Base for text records: it holds the character buffer the text is read into, a type code, an
 * owner and a style that each keep their first non-null assignment, and leading and trailing
 * vectors of TextInteractiveInfoAtomV4 entries. The vectors are created lazily on the first addFd
 * for each side.
 */
package com.melrolin.poja;

import java.util.Vector;

public abstract class TextElement extends ExtendedRecord
{
  private int type;
  private StringBuffer buffer = new StringBuffer();
  private TextBlockLayout style = null;
  private EntryParser owner = null;
  private Vector trailingFds = null;
  private Vector leadingFds = null;


  public final StringBuffer getBuffer()
  {
    return buffer;
  }


  public final String getText()
  {
    return buffer.toString();
  }


  public final String replaceText(int from, int to, String text)
  {
    // StringBuffer.replace throws if from is negative, from exceeds the length, or from exceeds
    // to, and clamps to at the length. For example, "Hello" with (0, 1, "J") gives "Jello".
    buffer.replace(from, to, text);
    return getText();
  }


  public final int getType()
  {
    return type;
  }


  public final void createByType(int type)
  {
    this.type = type;
  }


  public final void setOwner(EntryParser entry)
  {
    // The first non-null owner wins; later calls are ignored.
    if (this.owner == null)
        this.owner = entry;
  }


  public final void setStyle(TextBlockLayout style)
  {
    if (this.style == null)
        this.style = style;
  }


  public final EntryParser getOwner()
  {
    return owner;
  }


  public final TextBlockLayout getStyle()
  {
    return style;
  }


  /**
   * Null until addFd has added a leading entry, and likewise for the trailing vector.
   */
  public final Vector getLeadingFds()
  {
    return leadingFds;
  }


  public final Vector getTrailingFds()
  {
    return trailingFds;
  }


  public final void addFd(TextInteractiveInfoAtomV4 header, boolean leading)
  {
    if (leading)
    {
      if (this.leadingFds == null)
          this.leadingFds = new Vector(1);
      this.leadingFds.add(header);
    }
    else
    {
      if (this.trailingFds == null)
          this.trailingFds = new Vector(1);
      this.trailingFds.add(header);
    }
  }


  public final boolean isSimple()
  {
    // Only type codes 0 and 6 count as simple.
    return (this.type == 0)
        || (this.type == 6);
  }
}
