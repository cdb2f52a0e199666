package com.melrolin.poja;

public class PropertyTextField extends FieldRecord {
    @Override
    public final String getText() {
        // Empty when the properties have no text entry.
        String text = "";
        // Requires the root to be a PresentationBridge.
        TextEntry entry = ((PresentationBridge) this.getRootRecord()).getProperties().getTextEntry();
        if (entry != null) {
            text = entry.getText();
        }
        return text;
    }
}
