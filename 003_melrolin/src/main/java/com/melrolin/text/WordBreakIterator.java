/*
 * Implements BreakIterator over a CharacterIterator with its own rule. Breaks fall after a space
 * or hyphen and at characters that CharClass.isLineBreak or StyledTextLayout.isSpaceLike accept.
 * State is split between the position field and the CharacterIterator's own index: following, last
 * and next move both, and next and previous resume from the iterator's index rather than from
 * position. setText must come first, because text starts null.
 */
package com.melrolin.text;

import java.text.BreakIterator;
import java.text.CharacterIterator;

/**
 *  Custom Breaking behaviours for Text. Breaks after spaces and hyphens and
 * at line break and space-like characters.
 */
public class WordBreakIterator extends BreakIterator {
    /**
     * The position is where the next scan resumes.
     */
    private int position = 0;
    /**
     * Null until setText; every scanning method dereferences it.
     */
    private CharacterIterator text = null;

    @Override
    public final int current() {
        return position;
    }

    @Override
    public final int first() {
        // Returns the first break found scanning from index 0 rather than 0 itself, for example 3
        // for "ab cd". It returns DONE when the text has no break character.
        position = following(0);

        return position;
    }

    @Override
    public final int following(int pos) {
        // Stays DONE unless a break character is found before the iterator runs out.
        int next = BreakIterator.DONE;
        char c = text.setIndex(pos);
        while (c != CharacterIterator.DONE) {
            // Stops at the first break character at or after pos, so a pos already on a space
            // returns the offset just after that space.
            if (c == ' ' || c == '-' || c == 11 || c == 133 || CharClass.isLineBreak(c)
                || StyledTextLayout.isSpaceLike(c)) {
                next = text.getIndex();

                break;
            }

            c = text.next();
        }

        // check next after punctuation
        if (c == '-' || c == ' ') {
            // After a space or hyphen the break lies just past it: for "ab cd" from 0, the space
            // at 2 gives 3. Any other break character returns its own index. When none is found,
            // position moves to the end and DONE is returned.
            position = text.getIndex() + 1;
            next++;
        } else {
            position = text.getIndex();
        }

        return next;
    }

    @Override
    public final CharacterIterator getText() {
        return text;
    }

    @Override
    public final int last() {
        // Returns the text end.
        position = text.getEndIndex();
        // Moves the iterator's index too, so a following previous() scans back from the end.
        text.setIndex(position);

        return position;
    }

    @Override
    public final int next() {
        return next(1);
    }

    @Override
    public final int next(int count) {
        char c = '\0';

        if (count > 0) {
            // At the end of the text no further break exists.
            if (position == text.getEndIndex()) {
                return BreakIterator.DONE;
            }
            // Advances from the iterator's current index, which following, last or isBoundary may
            // have moved, not from position.
            c = text.next();

            int i = 0;
            // For "ab cd" with the iterator at 0, this reads 'b', scans to the space at 2, and
            // position becomes 3.
            while (text.getIndex() != text.getEndIndex() && i < count) {
                while (c != ' ' && c != '-' && !CharClass.isLineBreak(c)
                    && !StyledTextLayout.isSpaceLike(c)
                    && text.getIndex() != text.getEndIndex()) {
                    c = text.next();
                }

                i++;
            }
        } else if (count < 0) {
            // Mirrors the forward scan, stopping at the first break character before the
            // iterator's index or at the text start.
            c = text.previous();

            int i = 0;
            while (text.getIndex() != text.getBeginIndex() && i > count) {
                while (c != ' ' && c != '-' && !CharClass.isLineBreak(c)
                    && !StyledTextLayout.isSpaceLike(c)
                    && text.getIndex() != text.getBeginIndex()) {
                    c = text.previous();
                }

                i--;
            }
        }

        // check next after punctuation
        if (c == '-' || c == ' ') {
            // Both directions end here: a space or hyphen puts the break just after it, and any
            // other stop leaves it at the iterator's index.
            position = text.getIndex() + 1;
        } else {
            position = text.getIndex();
        }

        return position;
    }

    @Override
    public final int previous() {
        return next(-1);
    }

    @Override
    public final void setText(CharacterIterator characteriterator) {
        text = characteriterator;
        // Only position is reset; the new iterator's index is used as the caller left it.
        position = 0;
    }

    @Override
    public final boolean isBoundary(int pos) {
        if (pos == 0) {
            return true;
        } else {
            // Tests whether the break following the previous character lands exactly at pos. For
            // "ab cd", pos 3 gives following(2) = 3 and is a boundary, while pos 2 gives
            // following(1) = 3 and is not. As a side effect it moves position and the iterator.
            int end = following(pos - 1);
            return end == (pos);
        }
    }
}
