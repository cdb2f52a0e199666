package com.melrolin.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Adapts an Iterator to the Enumeration interface; calls go straight through to the wrapped
 * iterator.
 */
public class IteratorEnumeration implements Enumeration {

  private Iterator iterator = null;

  /**
   * Constructs an enumerated wrapper for an Iterator.
   *@param iter the iterator that you would like exposed as an enumeration
   */
  public IteratorEnumeration(Iterator iter) {
    // Rejects null here so later calls cannot fail with a null iterator.
    if (iter == null) {
      throw new NullPointerException("null parameter");
    }
    iterator = iter;
  }

  /**
   * @return true if and only if the underlying iterator returns hasNext()
   * true.
   */
  @Override
  public final boolean hasMoreElements() {
    return iterator.hasNext();
  }

  /**
   * @return the next element of the underlying iterator.  @see
   * Iterator.next()
   */
  @Override
  public final Object nextElement() {
    return iterator.next();
  }
}
