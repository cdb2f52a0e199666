/*
 * Decodes a text record as little-endian 16-bit units, one character per unit; a 6-byte length
 * gives 3 characters, and the header length plus 8 is returned.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * Text stored as two bytes per character.
 */
public class WideTextElement extends TextElement
{
  @Override
  public final int readBody(ChainedInputStream inputStream)
  {
    int byteCount = header.getLength();
    for (int index = 0; index < byteCount; index += 2)
    {
      int ch = DataReader.readShortLe(inputStream);
      getTextBuffer().append((char)ch);
    }
    return byteCount + 8;
  }

}
