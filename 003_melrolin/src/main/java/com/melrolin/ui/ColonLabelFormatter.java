/*
 * A LabelFormatter whose format returns the label with the path appended through formatWith.
 */
package com.melrolin.ui;

final class ColonLabelFormatter extends LabelFormatter {
    ColonLabelFormatter(int kind, String key) {
        super(kind, key);
    }

    @Override
    public final String format(String path) {
        return formatWith(path);
    }
}
