/*
 * Narrows an ObjectIndexer to audio elements: getAt casts the stored object, and the stream, name
 * and description lookups return an element's stream, source path and embedded id, or null when no
 * element has the id.
 */
package com.melrolin.poja.generalelmts;

import java.io.InputStream;

public class ElementRegistry extends ObjectIndexer {
    @Override
    public final AudioElement getAt(int id) {
        return (AudioElement) super.getAt(id);
    }

    public final InputStream getStream(int id) {
        AudioElement audioElement = getAt(id);
        if (audioElement != null) {
            return audioElement.getStream();
        }
        return null;
    }

    public final String getName(int id) {
        AudioElement audioElement = getAt(id);
        if (audioElement != null) {
            return audioElement.getSourcePath();
        }
        return null;
    }

    public final String getDescription(int id) {
        AudioElement audioElement = getAt(id);
        if (audioElement != null) {
            return audioElement.getEmbeddedId();
        }
        return null;
    }

    /**
     * Stores the element under the current nextId, maps a resource-type key to that id, and
     * returns the id before the counter moved on.
     */
    public final int register(int resourceType, AudioElement element) {
        IndexFlagPair kf = new IndexFlagPair(resourceType, false);
        Integer newId = new Integer(nextId);
        this.keysByObject.put(kf, newId);
        this.byIndex.put(newId, element);
        nextId++;
        return nextId - 1;
    }
}
