package com.melrolin.poja.generalelmts;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base class that keeps objects by integer key and identifiers by {@link IndexFlagPair}.
 */
public abstract class ObjectIndexer implements IndexedAccessor {
    protected Hashtable byIndex = new Hashtable();
    protected Hashtable keysByObject = new Hashtable();
    protected int nextId;

    public ObjectIndexer() {
        reset();
    }

    /**
     * <p>Return the identifier stored for the first encountered key that is
     * not flagged and has the specified index, or -1 if there is none.</p>
     */
    public final int findId(int index) {
        // Hashtable key order is unspecified, so "first encountered" means any matching key, not
        // the earliest one added.
        IndexFlagPair key;
        Enumeration keys = keysByObject.keys();

        while (keys.hasMoreElements()) {
            key = (IndexFlagPair) keys.nextElement();
            if (!key.flag && key.index == index) {
                return ((Integer) keysByObject.get(key)).intValue();
            }
        }

        return -1;
    }

    /**
     * Return the object stored under the specified key.
     */
    @Override
    public Object getAt(int key) {
        // Returns null when nothing is stored under the key.
        return byIndex.get(new Integer(key));
    }

    /**
     * Reset the indexer to its initial state.
     */
    public final void reset() {
        byIndex.clear();
        keysByObject.clear();
        // Identifiers start at 1 after each reset.
        nextId = 1;
    }
}
