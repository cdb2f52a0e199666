package com.melrolin.poja.txtout;

/**
 * A simple interface for Orderable objects.
 *
 */
public interface Orderable {
   /**
    * Negative, zero or positive, as in Comparable.
    */
   public int compareTo(Object aOther);
}
