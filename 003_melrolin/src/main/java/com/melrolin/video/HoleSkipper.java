package com.melrolin.video;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class HoleSkipper {
	/**
	 * Maintains a list of MovieHole instances
	 */
	private List holes = new Vector();

	/**
	 * Skips past any holes in this skipper's list that contain the given time
	 * @param time int The current model time at which to start looking for holes
	 * @return int The time immediately following the hole that we could skip past
	 */
	final int skipHoles(int time) {
		Iterator iter = this.holes.iterator();
		boolean reachedEnd = false, holeContainsTime = false;
		int reply = time;

		while (!reachedEnd && iter.hasNext()) {
			MovieHole hole = (MovieHole)iter.next();

			if(hole.contains(reply)) {
				holeContainsTime = true;
				reply = hole.getEnd();
			}

			if (holeContainsTime && hole.getStart() > reply) {
				reachedEnd = true;
			}
		}

		return reply;
	}
}
