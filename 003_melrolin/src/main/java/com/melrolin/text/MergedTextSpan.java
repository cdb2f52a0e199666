package com.melrolin.text;

/**
 *  A text range covering two other ranges, from the smaller start offset
 * to the larger end offset.
 */

class MergedTextSpan extends TextRange {
    MergedTextSpan(TextRange t1, TextRange t2, int mode) {
        // The full-document range set here is overwritten by setOffsets below.
        super(t1.getDocument(), 0, t1.getDocument().getLength());

        // The mode is ignored; every value takes the default branch and merges the two ranges.
        switch (mode) {
            default:
                this.setOffsets(Math.min(t1.getStart(), t2.getStart()), Math.max(t1.getEnd(), t2
                    .getEnd()));

                return;
        }
    }
}
