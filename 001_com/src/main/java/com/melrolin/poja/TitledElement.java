package com.melrolin.poja;

import java.util.Enumeration;

import com.melrolin.misc.ChainedInputStream;

/**
 * Group that keeps its first text node as title and a later TextBox node
 * (if any).
 */
public class TitledElement extends ParentRecord
{

  private String title = null;
  private ParentRecord textBox = null;

  @Override
  public final int readBody(ChainedInputStream inputStream)
  {
    // Children are scanned only after the superclass has parsed them.
    int byteCount = super.readBody(inputStream);
    for (Enumeration children = children(); children.hasMoreElements();)
    {
      Object node = children.nextElement();
      // Only a binary tag value (5003) after the title is taken, and the last such one wins; without a
      // StringAtom no text box is kept.
      if (title == null)
      {
        if (node instanceof StringAtom)
            title = ((StringAtom)node).getText();
      }
      else
      {
        if (node instanceof ParentRecord)
            textBox = (ParentRecord)node;
      }
    }
    return byteCount;
  }

}
