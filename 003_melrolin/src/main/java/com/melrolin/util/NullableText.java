/*
 * Holds a possibly null string whose toString gives the empty string for null.
 */
package com.melrolin.util;

public final class NullableText {

  private String value;

  public NullableText() {
    this(null);
  }

  public NullableText(final String value0) {
    value = value0;
  }

  @Override
  public final String toString() {
    return value != null ? value : "";
  }

}
