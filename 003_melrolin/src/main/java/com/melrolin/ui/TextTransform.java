/*
 * A LabelFormatter whose format returns the inherited formatWith result for its argument.
 */
package com.melrolin.ui;

final class TextTransform extends LabelFormatter {
    TextTransform(int id, String text) {
        super(id, text);
    }

    public final String format(String _s) {
        return formatWith(_s);
    }
}
