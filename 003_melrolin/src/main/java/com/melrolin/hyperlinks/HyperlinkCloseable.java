/*
 * Abstract base declaring a single close operation for subclasses to implement.
 */
package com.melrolin.hyperlinks;

public abstract class HyperlinkCloseable {
  public abstract void close();
}
