/*
 * Holds a list of items with a position, count and length through plain getters and setters that
 * do no checks. The fields are package-private, so classes in this package may also read and write
 * them directly.
 */
package com.melrolin.slides;

import java.util.List;

class SlideState {
    List items;
    int position;
    int count;
    int length;

    public final List getItems() {
        return items;
    }

    public final void setItems(List items) {
        this.items = items;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int length) {
        this.length = length;
    }
}
