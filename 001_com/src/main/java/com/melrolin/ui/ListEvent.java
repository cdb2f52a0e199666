/*
 * An EventObject that carries a list of items, an index and a name, with optional extra data. One
 * overloaded constructor adds options, a label and a start and end index. Another adds a count and
 * a capacity. Fields not set by the chosen constructor keep their defaults of zero or null. Only
 * name, items, index and count can be read back through getters.
 */
package com.melrolin.ui;

import java.util.EventObject;
import java.util.Vector;

/******************************************************
 ** Title: ListEvent.java
 ** Description: An event carrying a list of items together with
 ** an index and a name.
 ******************************************************/

public class ListEvent extends EventObject {
    public ListEvent(Object source_, int index_, String name_, Vector items_) {
        super(source_);

        index = index_;
        name = name_;
        // The vector is kept by reference, so later changes to it are visible through getItems.
        items = items_;
    }

    public ListEvent(Object source_, int index_, String name_, Vector items_, Object options_, String label_,
            int startIndex_, int endIndex_) {
        this(source_, index_, name_, items_);

        options = options_;
        label = label_;
        startIndex = startIndex_;
        endIndex = endIndex_;
    }

    public ListEvent(Object source_, int index_, String name_, Vector items_, int count_, int capacity_) {
        this(source_, index_, name_, items_);

        count = count_;
        capacity = capacity_;
    }

    public final String getName() {
        return name;
    }

    public final Vector getItems() {
        return items;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * Returns 0 unless the count-and-capacity constructor was used.
     */
    public final int getCount() {
        return count;
    }

    private String name;
    private Vector items = null;
    private int index;
    private int count;
    private int capacity;

    private Object options;
    private String label;
    private int startIndex;
    private int endIndex;
}
