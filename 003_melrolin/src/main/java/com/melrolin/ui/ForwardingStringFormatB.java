/*
 * A LabelFormatter whose format passes its input directly to formatWith.
 */
package com.melrolin.ui;

final class ForwardingStringFormatB extends LabelFormatter {
  ForwardingStringFormatB(int i, String s) {
    super(i, s);
  }
  public final String format(String s) {
    return formatWith(s);
  }
}
