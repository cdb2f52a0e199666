/*
 * Keeps a text record's characters in a mutable buffer, along with the handlers, style, owner and
 * action lists attached while reading. Single-value setters keep the first non-null value given
 * and ignore later ones. The lists are created on first add, so their getters return null until
 * then. Callers edit text in place through getTextBuffer or replaceText.
 */
package com.melrolin.poja;

import java.util.Vector;

/**
 * Base class for all textual records
 */
public abstract class TextElement extends ShapeLeaf {
    /**
     * Returned directly by getTextBuffer, so edits through it change what getText returns.
     */
    private StringBuffer textBuffer = new StringBuffer();
    private StyleTextBlock lengthHandler = null;
    private TextSpecBlock outHandler = null;
    private int type;
    private Vector mouseOverActions = null;
    private Vector mouseDownActions = null;

    /**
     * @return string buffer that holds the text
     */
    public final StringBuffer getTextBuffer() {
        return textBuffer;
    }

    public final String getText() {
        return textBuffer.toString();
    }

    /**
     * Replaces characters s up to e and returns the whole new text: "Hello" with (0, 1, "J") gives
     * "Jello". An e past the end is clamped, while a bad s throws StringIndexOutOfBoundsException.
     */
    public final String replaceText(int s, int e, String str) {
        textBuffer.replace(s, e, str);
        return getText();
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setOutHandler(TextSpecBlock handler) {
        // Only the first non-null handler sticks; later calls do nothing.
        if (outHandler == null) {
            outHandler = handler;
        }
    }

    public final void setLengthHandler(StyleTextBlock handler) {
        if (lengthHandler == null) {
            lengthHandler = handler;
        }
    }

    @Override
    public void dump() {
        // Prints the length, the text and both action lists, which print as null until an action
        // is added.
        System.out.println("String Length: " + getText().length());
        System.out.println("m_textReadBuffer " + getTextBuffer());
        System.out.println("m_mouseDownActions " + mouseDownActions);
        System.out.println("m_mouseOverActions " + mouseOverActions);
    }

    public final TextSpecBlock getOutHandler() {
        return outHandler;
    }

    public final StyleTextBlock getLengthHandler() {
        return lengthHandler;
    }

    public final Vector getMouseDownActions() {
        return mouseDownActions;
    }

    public final Vector getMouseOverActions() {
        return mouseOverActions;
    }

    public final void addAction(TextInteractiveInfoAtom action, boolean mouseDown) {
        if (mouseDown) {
            if (mouseDownActions == null) {
                // Starts with capacity 1 and grows as further actions are added.
                mouseDownActions = new Vector(1);
            }
            mouseDownActions.add(action);
        } else {
            if (mouseOverActions == null) {
                mouseOverActions = new Vector(1);
            }
            mouseOverActions.add(action);
        }
    }

    // The 001 reader's atoms of this text (merged from the 001 copy of this class): its style
    // runs (4001), its special info entries (4010) and its interaction ranges (4063).
    private TextBlockLayout style = null;
    private EntryParser owner = null;
    private Vector trailingFds = null;
    private Vector leadingFds = null;

    /**
     * Like the handler setters, keeps only the first non-null entry.
     */
    public final void setOwner(EntryParser entry) {
        if (owner == null) {
            owner = entry;
        }
    }

    public final void setStyle(TextBlockLayout style) {
        if (this.style == null) {
            this.style = style;
        }
    }

    public final EntryParser getEntryParser() {
        return owner;
    }

    public final TextBlockLayout getStyle() {
        return style;
    }

    public final Vector getLeadingFds() {
        return leadingFds;
    }

    public final Vector getTrailingFds() {
        return trailingFds;
    }

    public final void addFd(TextInteractiveInfoAtomV4 header, boolean leading) {
        if (leading) {
            if (leadingFds == null) {
                leadingFds = new Vector(1);
            }
            leadingFds.add(header);
        } else {
            if (trailingFds == null) {
                trailingFds = new Vector(1);
            }
            trailingFds.add(header);
        }
    }

    /**
     * Types 0 and 6 both count as the default; every other value does not.
     */
    public final boolean isDefaultType() {
        return type == 0 || type == 6;
    }
}
