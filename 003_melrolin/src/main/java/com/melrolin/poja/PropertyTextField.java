/*
 * Supplies field text from the document loader's text entry, or an empty string when the loader
 * has no entry.
 */
package com.melrolin.poja;

public class PropertyTextField extends AbstractPositionRecord {
    @Override
    public final String getFieldText() {
        String text = "";
        // Requires the root to be a DocumentContainer.
        StringAtom entry = ((DocumentContainer) this.getRootRecord()).getLoader().getTextEntry();
        if (entry != null) {
            text = entry.getText();
        }
        return text;
    }
}
