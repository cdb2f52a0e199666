/*
 * Holds a label and a text string for a presentation element, both starting empty rather than
 * null. getLabel overrides the base element's label with the stored one.
 */
package com.melrolin.poja.generalelmts;

public class TextBody2 extends PresentationElement {
    private String label;
    private String text;
    
    public TextBody2() {
        this.label = "";
        this.text = "";
    }
    
    public final String getText() {
        return this.text;
    }
    
    public final void setText(final String text) {
        this.text = text;
    }
    
    @Override
    public final String getLabel() {
        return this.label;
    }
    
    public final void setLabel(final String label) {
        this.label = label;
    }
}
