/*
 * Declares one call that takes an array of parameters and returns an object.
 */
package com.melrolin.util;

public interface Invocable {

  public abstract Object invoke(Object[] parameters);
  
}
