package com.melrolin.poja.txtout;

/**
 * The position of the text on the text box.
 *
 */
public class ListPosition {

    /**
     * Only index and level are read here, through the getters; start and end are stored but unused
     * in this code.
     */
    int index;

    int level;

    int start;

    int end;

    public ListPosition(int aIndex, int aLevel, int aStart, int aEnd) {
        index = aIndex;
        level = aLevel;
        start = aStart;
        end = aEnd;
    }

    public final int getIndex() {
        return index;
    }

    public final int getLevel() {
        return level;
    }
}
