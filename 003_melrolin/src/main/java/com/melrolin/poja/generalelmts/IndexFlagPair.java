/*
 * Mutable pair of an int index and a boolean flag; two pairs are equal when both fields match.
 */
package com.melrolin.poja.generalelmts;

public class IndexFlagPair {

    public int index;
    public boolean flag;

    public IndexFlagPair(int _index, boolean _flag) {
        index = _index;
        flag = _flag;
    }

    @Override
    public final boolean equals(Object obj) {
        // null or any other type compares unequal.
        if (!(obj instanceof IndexFlagPair)) {
            return false;
        }
        IndexFlagPair other = (IndexFlagPair) obj;
        return index == other.index && flag == other.flag;
    }

}
