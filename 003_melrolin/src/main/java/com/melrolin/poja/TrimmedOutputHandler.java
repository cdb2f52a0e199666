package com.melrolin.poja;

/**
 * Output handler that cuts off the text after the last newline.
 */
public class TrimmedOutputHandler extends com.melrolin.ui.EncodeJobHandler {
    public TrimmedOutputHandler(com.melrolin.ui.ChoiceListener source) {
        super(source);
    }

    // Drops everything from the last line break on before passing the text along.
    @Override
    protected final void handleOutput(String text, int type) {
        // Null text is dropped without a message.
        if (text != null) {
            // e.g. "a\nb\n" becomes "a\nb"; "a\nb" becomes "a".
            int lastIndexOf = text.lastIndexOf("\n");
            if (lastIndexOf > -1) {
                text = text.substring(0, lastIndexOf);
            }
            // Type 1 is shown as an error, all others as messages.
            if (type == 1) {
                fail(text);
            } else {
                finishWithResult(text);
            }
        }
    }
}
