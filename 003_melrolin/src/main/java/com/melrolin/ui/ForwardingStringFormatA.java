/*
 * A LabelFormatter whose format hands its input straight to formatWith.
 */
package com.melrolin.ui;

final class ForwardingStringFormatA extends LabelFormatter {
  ForwardingStringFormatA(int i, String s) {
    super(i, s);
  }
  public final String format(String s) {
    return formatWith(s);
  }
}
