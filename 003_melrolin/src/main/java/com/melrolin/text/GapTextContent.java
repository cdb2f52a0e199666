package com.melrolin.text;

import javax.swing.text.GapContent;

/**
 *  GapContent that exposes its replace operation to the package.
 */
class GapTextContent extends GapContent {
    GapTextContent() {
        super();
    }

    GapTextContent(int gap) {
        super(gap);
    }

    /**
     * Exposes the protected GapContent.replace. Its count is the number of chars taken from the
     * array.
     */
    final void replaceRange(int start, int len, char chars[], int count) {
        replace(start, len, chars, count);
    }
}
