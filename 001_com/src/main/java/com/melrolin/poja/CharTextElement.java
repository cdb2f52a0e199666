/*
 * Appends each body byte to the inherited text buffer as a character 0–255, one per byte, and
 * returns the header length plus 8.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * Text stored as one byte per character.
 */
public class CharTextElement extends TextElement
{

  @Override
  public final int readBody(ChainedInputStream inputStream)
  {
    int byteCount = header.getLength();
    for (int index = 0; index < byteCount; ++index) {
      char ch = (char)(DataReader.readUnsignedByte(inputStream) & 0x00ff);
      getTextBuffer().append(ch);
    }
    return byteCount + 8;
  }

}
