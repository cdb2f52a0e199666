/*
 * Reads four little-endian ints as the left, top, right and bottom edges and exposes the position
 * plus the width and height as differences. For example, left 100 and right 340 give a width of
 * 240. readBody returns the header length plus 8.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class BoundsElement extends ExtendedRecord
{
  private int left;
  private int top;
  private int right;
  private int bottom;


  @Override
  public final int readBody(ChainedInputStream inputStream)
  {
    int byteCount = header.getLength();

    left = DataReader.readIntLe(inputStream);
    top = DataReader.readIntLe(inputStream);
    right = DataReader.readIntLe(inputStream);
    bottom = DataReader.readIntLe(inputStream);

    return byteCount + 8;
  }


  public final int getLeft()
  {
    return left;
  }


  public final int getTop()
  {
    return top;
  }


  public final int getWidth()
  {
    return right - left;
  }


  public final int getHeight()
  {
    return bottom - top;
  }

}
