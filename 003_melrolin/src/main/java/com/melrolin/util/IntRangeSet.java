/*
 * Stores ints in a TreeSet ordered by MiscUtils.DEFAULT_COMPARATOR and turns its contents into
 * runs of consecutive values and the gaps between them. toRanges walks the set in iteration order
 * to build the runs, and complementRanges passes those runs to complementOf, which fills in the
 * gaps out to the int limits.
 */
package com.melrolin.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class IntRangeSet extends TreeSet {

  public IntRangeSet() {
    super(MiscUtils.DEFAULT_COMPARATOR);
  }

  @Override
  public final boolean add(Object o) {
    if(! (o instanceof Number)) {
      throw new IllegalArgumentException("argument must be java.lang.Number");
    }
    // Any Number is cut to its int value, so adding 3.7 stores the Integer 3.
    return super.add(new Integer(((Number)o).intValue()));
  }

  public final boolean addInt(int toAdd) {
    return add(new Integer(toAdd));
  }

  public final boolean remove(int toRemove) {
    return remove(new Integer(toRemove));
  }

  public final boolean containsInt(int checkVal) {
    return contains(new Integer(checkVal));
  }

  // consolidate underlying Set of integers into a set of line-segment like IntRanges
  public final IntRange [] toRanges() {
    List retVal = new LinkedList();
    Number curFirst = null;
    Number curLast = null;
    for(Iterator ai = iterator(); ai.hasNext();) {
      Number curNum = (Number)ai.next();
      if(curFirst == null) {
        curFirst = curNum;
        curLast = curNum;
        continue;
      }
      // A value one above the run's end extends the run; iterating 1,2,3,7,8 yields 1..3 then
      // 7..8.
      if(curNum.intValue() == (curLast.intValue() + 1)) {
        curLast = curNum;
        continue;
      }
      retVal.add(new IntRange(curFirst.intValue(), curLast.intValue()));
      curFirst = curNum;
      curLast = curNum;
    }
    if((curFirst != null) && (curLast != null)) {
      retVal.add(new IntRange(curFirst.intValue(), curLast.intValue()));
    }
    return (IntRange [])retVal.toArray(new IntRange [0]);
  }

  public final IntRange [] complementRanges() {
    return complementOf(toRanges());
  }

  public final static IntRange [] complementOf(IntRange [] ranges) {
    List retVal = new LinkedList();
    // Expects ascending ranges, reading width as a range's first value and height as its last. For
    // 1..3 and 7..8 the result is MIN..0, 4..6 and 9..MAX; an empty input gives the whole int
    // range.
    if(ranges.length > 0) {
      for (int i = 0; i < ranges.length; i++)
        if(i == 0) {
          // The MIN_VALUE check keeps width-1 from wrapping around to MAX_VALUE.
          if(ranges[i].width != Integer.MIN_VALUE) {
            retVal.add(new IntRange(Integer.MIN_VALUE, ranges[i].width-1));
          }
        } else {
          retVal.add(new IntRange(ranges[i-1].height+1, ranges[i].width-1));
        }
      if(ranges[ranges.length-1].height < Integer.MAX_VALUE) {
        retVal.add(new IntRange(ranges[ranges.length-1].height+1, Integer.MAX_VALUE));
      }
    } else {
      retVal.add(new IntRange(Integer.MIN_VALUE, Integer.MAX_VALUE));
    }
    return (IntRange [])retVal.toArray(new IntRange [0]);
  }

}
