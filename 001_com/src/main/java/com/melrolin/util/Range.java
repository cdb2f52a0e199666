/*
 * An int start and end pair; IntRangeSet builds these as inclusive bounds.
 */
package com.melrolin.util;

public class Range {
  int start;
  int end;
  
  Range(int start, int end) {
    this.start = start;
    this.end = end;
  }

  public final int getStart() {
    return start;
  }
  
  public final int getEnd() {
    return end;
  }

  @Override
  public final String toString() {
    return "" + getStart() + " to " + getEnd();
  }
  
}
