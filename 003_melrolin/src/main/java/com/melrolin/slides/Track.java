/*
 * Pairs a ShapeCollector with an index. equals returns true exactly when the ORDER comparator
 * returns 0 against another Track.
 */
package com.melrolin.slides;

import java.util.Comparator;

public class Track {
  private ShapeCollector owner = null;
  private int index = 0;

  public static final Comparator ORDER = new TrackComparator();    
    
  Track(ShapeCollector owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  public final int getIndex() {
    return this.index;
  }
  
  @Override
  public final boolean equals(Object b) {
	  return (b instanceof Track && ORDER.compare(this,b) == 0);
  }

  @Override
  public final String toString() {
	  return "Track " + index;
  }    
}
