/*
 * Pairs a text value with a label that getTag reports. Both start as empty strings.
 */
package com.melrolin.poja.generalelmts;

public class LabeledText extends PresentationElement {
    private String label = "";
    private String text = "";

    public final String getText() {
        return text;
    }

    public final void setText(String textValue) {
        text = textValue;
    }

    @Override
    public final String getTag() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    /**
     * Copies text and label onto the superclass copy; strings are immutable, so the clone's values
     * are independent.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        LabeledText clone = (LabeledText) super.clone();
        clone.text = text;
        clone.label = label;
        return clone;
    }
}
