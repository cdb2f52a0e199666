/*
 * An ArrayList that tracks its own capacity and enlarges it by a growth factor whenever
 * ensureCapacity asks for more room.
 */
package com.melrolin.util;

import java.util.ArrayList;

public class GrowableList extends ArrayList {

  private float growthFactor;
  private int capacity;  
  private boolean multiplicative;
  
  public GrowableList(int capacity, float growthFactor) {
    super(capacity);
    this.capacity = capacity;
    this.growthFactor = growthFactor;
    multiplicative = true;
  }

  public GrowableList(int capacity) {
    this(capacity, .5f);
  }

  public GrowableList() {
    this(10);
  }

  // grows the tracked capacity by one step whenever more room is requested
  @Override
  public final void ensureCapacity(int minCapacity) {
    // Example: capacity 10 and factor 0.5 with a request of 11 give ceil(10 * 1.5) = 15. Only one
    // step is taken per call.
    if (minCapacity > capacity) {
      if (multiplicative)
        capacity = (int)Math.ceil(capacity * (1f + growthFactor));
      else 
        capacity += (int)growthFactor;
    }
    super.ensureCapacity(capacity);
  }

}
