/*
 * A set of Integers ordered by GeneralUtils.comparator that reports its members as runs of
 * consecutive values and as the gaps between those runs. Any Number added is truncated to its int
 * value, so 2.7 and 2 are the same member.
 */
package com.melrolin.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class IntRangeSet extends TreeSet {

  public IntRangeSet() {
    super(GeneralUtils.comparator);
  }

  @Override
  public final boolean add(Object arg0) {
    if (!(arg0 instanceof Number))
      throw new IllegalArgumentException("argument must be java.lang.Number");
    return super.add(new Integer(((Number)arg0).intValue()));
  }

  public final boolean addInt(int arg0) {
    return add(new Integer(arg0));
  }

  /**
   * The boxed Integer makes this call the Object overload of remove rather than recurse.
   */
  public final boolean remove(int arg0) {
    return remove(new Integer(arg0));
  }
  
  public final boolean containsInt(int arg0) {
    return contains(new Integer(arg0));
  }
  
  /**
   * Example: members iterated as 1, 2, 3, 7 give 1 to 3 and 7 to 7. An empty set gives an empty
   * array.
   */
  public final Range[] toRanges() {
    List list = new LinkedList();
    
    Number start = null;
    Number end = null;
    
    for (Iterator i = iterator(); i.hasNext(); ) {
      Number next = (Number)i.next();
      if (start == null)
        start = end = next;
      else if (next.intValue() == end.intValue() + 1)
        end = next;
      else {
        list.add(new Range(start.intValue(), end.intValue()));
        start = end = next;
      }
    }
    
    // Adds the last run, which the loop leaves open.
    if (start != null && end != null)
      list.add(new Range(start.intValue(), end.intValue()));

    return (Range[])list.toArray(new Range[] {});
  }
  
  public final Range[] complement() {
    return complementOf(toRanges());
  }
  
  /**
   * Expects non-overlapping ranges in increasing order, as toRanges makes them. Example: {1 to 3,
   * 7 to 7} gives MIN_VALUE to 0, 4 to 6 and 8 to MAX_VALUE. No ranges gives the whole int range.
   */
  public static final Range[] complementOf(Range[] ranges) {
    List complement = new LinkedList();
    
    if (ranges.length > 0) {
      for (int i = 0; i < ranges.length; ++i) {
        if (i == 0) {
          if (ranges[i].start != Integer.MIN_VALUE)
            complement.add(new Range(Integer.MIN_VALUE, ranges[i].start - 1));
        }
        else
          complement.add(new Range(ranges[i - 1].end + 1, ranges[i].start - 1));
      }
      
      if (ranges[ranges.length - 1].end < Integer.MAX_VALUE)
        complement.add(new Range(ranges[ranges.length - 1].end + 1, Integer.MAX_VALUE));
    }
    else
      complement.add(new Range(Integer.MIN_VALUE, Integer.MAX_VALUE));
    
    return (Range[])complement.toArray(new Range[] {});
  }

}
