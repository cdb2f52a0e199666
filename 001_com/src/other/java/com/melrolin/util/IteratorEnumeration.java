/*
 * Adapts an Iterator to the Enumeration interface by forwarding each call to it.
 */
package com.melrolin.util;

import java.util.Enumeration;
import java.util.Iterator;

public class IteratorEnumeration implements Enumeration {

  private Iterator iterator = null;
  
  /**
   * Rejects null here so later calls never meet a missing iterator.
   */
  public IteratorEnumeration(Iterator iterator) {
    if (iterator == null)
      throw new NullPointerException("null parameter");
    this.iterator = iterator;
  }

  public final boolean hasMoreElements() {
    return iterator.hasNext();
  }

  public final Object nextElement() {
    return iterator.next();
  }

}
