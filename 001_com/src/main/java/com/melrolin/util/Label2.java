package com.melrolin.util;

/**
 * Label2 wraps a String; its string form is the
 * wrapped String, or an empty string for null.
 */
public final class Label2 {

  private String s;
  
  public Label2() {
    this(null);
  }
  
  public Label2(String obj) {
    s = obj;
  }

  @Override
  public final String toString() {
    // Null maps to an empty string so toString never returns null.
    return s != null ? s : "";
  }
  
}
