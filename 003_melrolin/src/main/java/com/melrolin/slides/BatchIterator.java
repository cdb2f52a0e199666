/*
 * Wraps a TrackSet's iterator; next and nextBatch share one cursor, so single reads and batches
 * interleave, and remove always throws.
 */
package com.melrolin.slides;

import java.util.Iterator;

public class BatchIterator implements Iterator {

    private Iterator delegate;
    final TrackSet source;

    BatchIterator(TrackSet tracks) {
        source = tracks;
        this.delegate = tracks.iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        return delegate.next();
    }

    public final TrackSet nextBatch(int size) {
        TrackSet batch = new TrackSet();
        // Stops when the source runs dry, so the last batch may be short or empty.
        for(int i = 0; this.hasNext() && i < size; ++i) {
            batch.add((Track)delegate.next());
        }

        return batch;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException( "remove not supported" );
    }
}
