package com.melrolin.slides;

import com.melrolin.misc.SlideWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SlideWriter's shape buffer: hands out the display tracks of the film (groups), keeps one element
 * per shape (made by the shape itself), and collects the shapes a slide shows until commit erases
 * them at the next slide change.
 */
public class ShapeCollector {
	private final SlideWriter sink;
	private final Map elements = new HashMap();
	private final List pending = new ArrayList();
	/**
	 * Track numbers start at 1 and only count up; each newGroup takes the next one and none is
	 * handed out twice.
	 */
	private int nextTrack = 1;

	public ShapeCollector(SlideWriter sink) {
		this.sink = sink;
	}

	public final SlideWriter getSink() {
		return sink;
	}

	/** A new display track. */
	final Track newGroup() {
		return new Track(this, nextTrack++);
	}

	/** count new display tracks, in order. */
	final TrackSet newGroups(int count) {
		Track[] tracks = new Track[count];
		for (int i = 0; i < count; i++)
			tracks[i] = newGroup();
		return new TrackSet(tracks);
	}

	/** The element of a shape, made on first use. */
	public final SlideElement2 resolve(SlideTarget target) {
		// Keyed by the target itself, so its equals and hashCode decide which shapes share one
		// element.
		SlideElement2 element = (SlideElement2) elements.get(target);
		if (element == null) {
			element = target.createElement(this);
			elements.put(target, element);
		}
		return element;
	}

	/** Puts a shape into the coming frame. */
	public final SlideElement2 addShape(SlideTarget target) {
		SlideElement2 element = resolve(target);
		// A shape added twice before commit is kept once, so its reset runs once per commit.
		if (!pending.contains(element))
			pending.add(element);
		return element;
	}

	/** Erases the shapes collected (ops 41 and 2 on their display tracks), as a slide change does. */
	public final void commit() {
		// Elements stay in the map after commit and only the pending list empties, so a shape on
		// the next slide reuses its element.
		for (Iterator i = pending.iterator(); i.hasNext();)
			((SlideElement2) i.next()).reset();
		pending.clear();
	}
}
