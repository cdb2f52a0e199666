package com.melrolin.poja;

import java.util.Vector;

/**
 * Base class for all textual records
 */
public abstract class TextElement extends ShapeLeaf {
    /**
     * Holds the text; getTextBuffer exposes it for direct edits.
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

    /**
     * Only the first handler set is kept; later calls are ignored.
     */
    public final void setOutHandler(TextSpecBlock handler) {
        if (outHandler == null) {
            outHandler = handler;
        }
    }

    /**
     * Only the first length handler set is kept.
     */
    public final void setLengthHandler(StyleTextBlock handler) {
        if (lengthHandler == null) {
            lengthHandler = handler;
        }
    }

    @Override
    public void dump() {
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

    /**
     * Returns null until an action of that kind has been added.
     */
    public final Vector getMouseDownActions() {
        return mouseDownActions;
    }

    public final Vector getMouseOverActions() {
        return mouseOverActions;
    }

    /**
     * Creates each action list on first use, with capacity 1.
     */
    public final void addAction(InteractiveInfoAtom2 action, boolean mouseDown) {
        if (mouseDown) {
            if (mouseDownActions == null) {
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

    public final boolean isDefaultType() {
        // Types 0 and 6 both count as the default type.
        return type == 0 || type == 6;
    }
}
