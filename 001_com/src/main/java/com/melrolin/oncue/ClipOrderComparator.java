package com.melrolin.oncue;

import java.util.Comparator;

/**
 * Used by MarkerFile to order Markers within each clip.
 * Kind 0 markers are placed at the front.
 *
 */


class ClipOrderComparator implements Comparator {
   /**
    * Create a new instance for the specified marker file
    */
   ClipOrderComparator(final MarkerFile markerFile) {
      this.markerFile = markerFile;
   }
   
    public final int compare (Object a, Object b) {

        Marker m1 = (Marker)a;
        Marker m2 = (Marker)b;

        // clip with marker type 0 always goes first
        if (m1.getKind() == Marker.TYPE_ZERO) {
            return m2.getKind() == Marker.TYPE_ZERO ? Marker.ORDER.compare(a, b) : -1;
        }

        if (m2.getKind() == Marker.TYPE_ZERO) {
            return 1;
        }

        return Marker.ORDER.compare(a, b);
    }


    /**
     * Never equal to anything, including itself.
     */
    @Override
    public final boolean equals (Object obj) { return false; }

   private final MarkerFile markerFile;
}
