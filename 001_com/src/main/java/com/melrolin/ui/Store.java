/*
 * Declares a keyed store whose values are read as strings and which is reset with a password.
 */
package com.melrolin.ui;

public interface Store {

  public void reset(String password);

  public String fetch(Object key);

  public void put(Object key, Object value);

  public void remove(Object key);

}
