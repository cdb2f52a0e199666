/*
 * Adds a no-argument close operation to the Tagged contract.
 */
package com.melrolin.common;

public interface CloseableResource extends Tagged
{
  public abstract void close();
}
