package com.melrolin.poja;

import javax.swing.JTextArea;

/**
 * The text area that keeps the messages of a run for the API; it keeps at most the last
 * 64 KB of text.
 */
class TrimmingTextArea extends JTextArea {
    private static final long serialVersionUID = 1L;
    private static final int MAX_LENGTH = 65536;

    TrimmingTextArea(Messages owner) {
        super();
    }

    @Override
    public void append(String text) {
        super.append(text);
        // Trims the oldest text from the start after appending: a length of 65,600 drops the first
        // 64 characters.
        int excess = getDocument().getLength() - MAX_LENGTH;
        if (excess > 0)
            replaceRange("", 0, excess);
    }
}
