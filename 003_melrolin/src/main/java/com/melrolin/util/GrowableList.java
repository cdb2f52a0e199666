/*
 * Keeps its own capacity count and, when ensureCapacity asks for more than it, raises that count
 * by one step before passing it to ArrayList. Proportional growth multiplies by 1 + growth and
 * rounds up; the other mode adds growth.
 */
package com.melrolin.util;

import java.util.ArrayList;

public class GrowableList extends ArrayList {

  private int capacity;
  private float growth;
  private boolean proportionalGrowth;

  public GrowableList(int initCapacity, float _growth) {
    super(initCapacity);
    this.capacity = initCapacity;
    growth = _growth;
    proportionalGrowth = true;
  }

  public GrowableList(int initCapacity) {
    this(initCapacity, 0.5f);
  }

  public GrowableList() {
    this(10);
  }

  @Override
  public final void ensureCapacity(int minimumSize) {
    if (minimumSize > capacity) {
      if(proportionalGrowth) {
        // Example: capacity 10 with growth 0.5 becomes ceil(15.0) = 15.
        capacity = (int)Math.ceil(capacity * (1+growth));
      } else {
        capacity += (int)growth;
      }
    }
    super.ensureCapacity(capacity);
  }

}
