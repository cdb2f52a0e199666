package com.melrolin.oncue;

import java.util.Comparator;

/**
 * Orders markers by group, then start time, then kind.
 *
 */

class MarkerComparator implements Comparator {
    public final int compare (Object m1, Object m2) {
        // Nulls sort first, then non-markers, then markers, so mixed lists sort without
        // throwing.
        if (m1 == null || m2 == null || !(m1 instanceof Marker) || !(m2 instanceof Marker)) {
            return rank(m1) - rank(m2);
        }

        return compareMarkers((Marker)m1, (Marker)m2);
    }


    private static int rank (Object o) {
        return o == null ? 0 : (o instanceof Marker ? 2 : 1);
    }


    private int compareMarkers (Marker m1, Marker m2) {
        final int thisG = m1.getGroup();
        final int thatG = m2.getGroup();

        // Group takes Marker primary comparison
        if (thisG < thatG) {
            return -1;
        } else if (thisG > thatG) {
            return 1;
        }

        // Groups are equal, compare start times
        final int thisI = m1.getStart();
        final int thatI = m2.getStart();

        if (thisI < thatI) {
            return -1;
        } else if (thisI > thatI) {
            return 1;
        }
       
        // Times are equal, compare kinds
        final int thisKind = m1.getKind();
        final int thatKind = m2.getKind();

        if (thisKind == thatKind) {
            return 0;
        }

        // clip markers first
        if (thisKind == Marker.TYPE_ZERO) {
            return -1;
        }

        if (thatKind == Marker.TYPE_ZERO) {
            return 1;
        }

        // then kind 2 before kind 3
        if (thisKind == Marker.TYPE_TWO) {
            return -1;
        }

        if (thatKind == Marker.TYPE_TWO) {
            return 1;
        }

        return 0;
    }


    /**
     * Never equal to anything, including itself.
     */
    @Override
    public final boolean equals (Object obj) { return false; }
}
