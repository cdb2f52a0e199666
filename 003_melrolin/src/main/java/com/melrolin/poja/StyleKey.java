/*
 * A key made of an index and an enabled flag. Equality compares only those two values, so keys
 * from different SlideTableV5 tables with equal values are equal.
 */
package com.melrolin.poja;

class StyleKey {
    public int index;
    public boolean enabled;
    final SlideTableV5 table;

    public StyleKey(SlideTableV5 table, int index, boolean enabled) {
        this.table = table;
        this.index = index;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof StyleKey)) {
            return false;
        }
        StyleKey other = (StyleKey) o;
        return this.index == other.index && this.enabled == other.enabled;
    }
}
