/*
 * Orders Track objects by passing their ids, boxed as Integer, to GeneralUtils.comparator. Any
 * argument that is not a Track throws ClassCastException.
 */
package com.melrolin.slides;

import java.util.Comparator;

class TrackComparator
implements Comparator
{
	public final int compare(Object obj1, Object obj2) {
		if ((obj1 instanceof Track) && (obj2 instanceof Track)) {
			final Track track1 = (Track)obj1;
			final Track track2 = (Track)obj2;
			return com.melrolin.util.GeneralUtils.comparator.compare(new Integer(track1.getId()), new Integer(track2.getId()));
		}
		else {
			throw new ClassCastException("arguments must be of type Track");
		}
	}
}
