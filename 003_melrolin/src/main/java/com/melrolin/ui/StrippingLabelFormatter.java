package com.melrolin.ui;

/**
 * A LabelFormatter whose format drops a trailing period from the label and appends the path.
 */
final class StrippingLabelFormatter extends LabelFormatter {
    StrippingLabelFormatter(int kind, String key) {
        super(kind, key);
    }

    @Override
    public final String format(String path) {
        return formatWith(path);
    }
}
