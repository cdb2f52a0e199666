/*
 * Stores animation data as a map from a track key to a per-frame list of values, plus a frame
 * count kept apart from the list lengths. Tracks may be absent, and reading past a list's end
 * yields null. Timelines are built from single tracks or bare counts and combined by merge, which
 * overlays two timelines at an offset. Coincident values are combined per track: alphas and sizes
 * multiply, locations and rotations add, and colours and paint take the second value. Reads go
 * through copyValueAt, which passes Cloneable values through GeneralUtils.cloneObject; frameAt and
 * flatten expose frames as FrameState views.
 */
package com.melrolin.animation;

import com.melrolin.slides.FillPaintElement;
import com.melrolin.util.Label2;
import java.awt.Color;

/**
 *   A set of per-frame tracks (location, size, rotation, alphas, colours,
 * fill paint and wipe) over a number of frames.
 */

public class Timeline implements Cloneable
{
	// track keys
	public static final Object 
		LOCATION = new Label2("location"),
		SIZE = new Label2("size"),
		ROTATION = new Label2("rotation"),
		FILL_ALPHA = new Label2("fill alpha"),
		LINE_ALPHA = new Label2("line alpha"),
		FILL_COLOUR = new Label2("fill colour"),
		PEN_COLOUR = new Label2("pen colour"),
        FILL_PAINT = new Label2("fill paint"),
        WIPE = new Label2("wipe");

	/**
	 * clone, repeat, merge, repeated and frameAt walk only these keys. A track stored under any
	 * other key through setTrack is dropped or ignored by them.
	 */
	private static final java.util.List ALL_TRACKS =
		java.util.Arrays.asList(new Object[] { LOCATION, SIZE, ROTATION, FILL_ALPHA, LINE_ALPHA, FILL_COLOUR, PEN_COLOUR, FILL_PAINT, WIPE });
	
	/**
	 * The initial capacity is ceil(9 / 0.75) = 12, so all nine tracks fit without rehashing.
	 */
	private java.util.Map tracks = new java.util.HashMap((int) Math.ceil(ALL_TRACKS.size() / 0.75), 0.75f);
	/**
	 * The frame count is not tied to list lengths. withFrameCount sets it with no tracks at all,
	 * and a track shorter than it reads null past its end.
	 */
	private int frameCount = 0;
	Timeline() {
    }

    /* constructor using wipeRange */
    Timeline(SegmentKey range, boolean solidFirstFrame)
    {
        // Produces count frames, plus a leading empty frame when solidFirstFrame is set. Only the
        // frame at range.getStart() carries the range; every other frame gets an empty SegmentKey.
        int count = range.getCount();
        // start is compared with the loop index 0..count-1, so a start outside that range leaves
        // no frame holding the range. With solidFirstFrame set, the range lands one list slot
        // later: count 3 and start 1 give [empty, empty, range, empty] and a frame count of 4.
        int zIndex = range.getStart();
        // The extra slot allows for the optional leading frame.
        java.util.ArrayList wipeList = new java.util.ArrayList(count+1);
        
        if (solidFirstFrame)
            wipeList.add(new SegmentKey());
        
        for (int i=0; i<count; i++)
        {
            if (i == zIndex)
                wipeList.add(range);
            else
                wipeList.add(new SegmentKey());
        }
        
        setTrack(WIPE, wipeList);
        setFrameCount(wipeList.size());
    }


	Timeline(java.util.List locationList) {
		this(locationList, null, null);
	}
	
	Timeline(java.util.List locationList, java.util.List sizeList, java.util.List angleList)
	{
		super();
		setTrack(LOCATION, locationList);
		setTrack(SIZE, sizeList);
		setTrack(ROTATION, angleList);
		int locations = (locationList != null) ? locationList.size(): 0,
			sizes = (sizeList != null) ? sizeList.size(): 0,
			rotations = (angleList != null) ? angleList.size(): 0;
		// The frame count is the longest of the three lists. For example, 5 locations, 3 sizes and
		// no angles give 5 frames, and sizes read null at frames 3 and 4.
		setFrameCount(Math.max(locations, Math.max(sizes, rotations)));
	}

	Timeline(int fc) {
	    super();
		// Sets a count but no tracks, so every accessor returns null and frameAt returns null at
		// each index.
		frameCount = fc;
	}
	
	private static Timeline ofTrack(Object key, java.util.List list) {
		Timeline x = new Timeline();
		x.setTrack(key, list);
		
		// A null list leaves the track absent and the frame count at 0.
		int count = (list == null) ? 0: list.size();
		x.setFrameCount(count);
		
		return x;
	}
	
	public static final Timeline ofRotation(java.util.List list) {
		return ofTrack(ROTATION, list);
	}
	
	public static final Timeline ofSize(java.util.List list) {
		return ofTrack(SIZE, list);
	}
	
	public static final Timeline ofFillColour(java.util.List list) {
		return ofTrack(FILL_COLOUR, list);
	}
	public static final Timeline ofPenColour(java.util.List list) {
		return ofTrack(PEN_COLOUR, list);
	}

	/** Build a sequence holding the given fill and line alpha tracks. */
	public static final Timeline ofAlphas(java.util.List fillAlphas, java.util.List lineAlphas) {
		// The frame count comes from the fill list only; the line list's length is not checked
		// against it.
		Timeline x = ofTrack(FILL_ALPHA, fillAlphas);
		x.setTrack(LINE_ALPHA, lineAlphas);
		return x;
	}
	
	/**
	 * Collect together a set of copies of one frame into a track.
	 */
	public final Timeline repeat(int frame, int times) {
		Timeline x = new Timeline();
		for (java.util.Iterator i = ALL_TRACKS.iterator(); i.hasNext(); ) {
			Object track = i.next();
			if (getTrack(track) != null) {
				// Each present track gets times copies of its value at frame; a frame outside a
				// track's list yields null entries.
				java.util.List c = new java.util.ArrayList(times);
				for (int j=0; j<times; j++) {
					c.add(copyValueAt(track, frame));
				}
				x.setTrack(track, c);
			}
		}
		x.setFrameCount(times);
		return x;
	}
	
	public final void setTrack(Object track, java.util.List newTrack) {
		// Storing null removes the key, so getTrack returns null and merge treats the track as
		// absent.
		if (newTrack != null)
			tracks.put(track, newTrack);
		else
			tracks.remove(track);
	}
	
	public final void setFrameCount(int frames) { frameCount = frames; }
	public final int getFrameCount() { return frameCount; }
	
	/**
	 * Wrap a number of frames up as a reference Timeline, with no frame data.
	 */
	public static final Timeline withFrameCount(int frames) {
		return new Timeline(frames);
	}

	@Override
	public final Object clone() {
		Timeline x = new Timeline();
		for (java.util.Iterator i = ALL_TRACKS.iterator(); i.hasNext(); ) {
			Object track = i.next();
			java.util.List newTrack = null;
			if (getTrack(track) != null) {
				// Only frames 0..frameCount-1 are copied. Longer lists are cut, and shorter ones
				// are padded with nulls, so every track in the copy has exactly frameCount
				// entries.
				newTrack = new java.util.ArrayList(getFrameCount());
				for (int j=0; j<getFrameCount(); j++) {
					newTrack.add( copyValueAt(track, j) );
				}
			}
			x.setTrack(track, newTrack);
			x.setFrameCount(getFrameCount());
		}
		return x;
	}
	
	public static final Timeline reverseOf(Timeline toFlip) {
		if (toFlip == null) return null;
		
		// Cloning first gives every track the same length and fresh lists, so reversing keeps
		// tracks aligned frame by frame and leaves toFlip untouched.
		Timeline x = (Timeline) toFlip.clone();
		for (java.util.Iterator i = x.tracks.values().iterator(); i.hasNext(); ) {
			java.util.List c = (java.util.List) i.next();
			java.util.Collections.reverse(c);
		}
		return x;
	}
	
	public final Timeline reversed() {
		return reverseOf(this);
	}

	/** The list of values held for the given track, or null if there is none. */
	public final java.util.List getTrack(Object track) {
		return (java.util.List) tracks.get(track);
	}

	protected Object getValue(Object track, int pathIndex) {
		java.util.List v = (java.util.List)tracks.get(track);
		// Negative indices also return null; merge relies on this when the shifted timeline has
		// not started yet (i - net < 0).
		if ((v != null) && (pathIndex >= 0) && (pathIndex <= v.size() - 1))
			return v.get(pathIndex);
		
		return null;
	}

	private Object copyValueAt(Object track, int pathIndex) {
		Object result = null;
		
		Object value = getValue(track, pathIndex);
		if (value != null) {
			result = cloneValue(value);
		}
		return result;
	}
	
	public final java.awt.geom.Point2D locationAt(int subject) {
		return (java.awt.geom.Point2D) copyValueAt(LOCATION, subject);
	}
	
	public final java.awt.geom.Dimension2D sizeAt(int subject) {
		return (java.awt.geom.Dimension2D) copyValueAt(SIZE, subject);
	}
	
	public final java.lang.Double rotationAt(int subject) {
		return (java.lang.Double) copyValueAt(ROTATION, subject);
	}

	public final Float fillAlphaAt(int subject) {
		return (Float) copyValueAt(FILL_ALPHA, subject);
	}

	public final Float lineAlphaAt(int subject) {
		return (Float) copyValueAt(LINE_ALPHA, subject);
	}
	
	public final Color fillColourAt(int subject) {
		return (Color) copyValueAt(FILL_COLOUR, subject);
	}

	public final Color penColourAt(int subject) {
		return (Color) copyValueAt(PEN_COLOUR, subject);
	}
	
	public final FillPaintElement fillPaintAt(int subject) {
		return (FillPaintElement) copyValueAt(FILL_PAINT, subject);
	}
    
	public final SegmentKey wipeAt(int subject) {
		return (SegmentKey) copyValueAt(WIPE, subject);
	}
	
	/**
	 * Compute clip bounds in terms of a location and size.
	 */
	public final java.awt.geom.Rectangle2D clipBoundsAt(int index) {
		java.awt.geom.Rectangle2D r = null;
		
		java.awt.geom.Point2D point = locationAt(index);
		java.awt.geom.Dimension2D size = sizeAt(index);
		// With only a location, the rectangle has size 0x0; with only a size, it sits at 0,0. With
		// neither, the result is null.
		if ((point != null) || (size != null)) {
			java.awt.geom.Rectangle2D.Double newR = new java.awt.geom.Rectangle2D.Double();
			if (point != null) {
				newR.setRect(point.getX(), point.getY(), newR.getWidth(), newR.getHeight());
			}
			if (size != null) {
				newR.setRect(newR.getX(), newR.getY(), size.getWidth(), size.getHeight());
			}
			r = newR;
		}
		return r;
	}
	
	/**
	 * Replace our tracks and frame count with a copy of another timeline's.
	 */
	private void copyFrom(Timeline c) {
		// A null argument leaves this timeline unchanged.
		if (c == null) return;
		
		Timeline x = (Timeline) c.clone();
		tracks = x.tracks;
		setFrameCount(c.getFrameCount());
	}
	
	/**
	 * Merge another timeline into our own contents at the given offset.
	 */
	public final void mergeFrom(Timeline c, int pathIndex, boolean useEndpoint) {
		
		// merge builds a new timeline, and copyFrom clones it again before taking its tracks and
		// count.
		copyFrom(merge(this, c, pathIndex, useEndpoint));
	}
	
	/**
	 * Combine two timelines, the second shifted by the offset (a negative
	 * offset shifts the first instead).
	 */
	public static final Timeline merge(Timeline receiver, Timeline addend, int origin, boolean random) {
		int net, gross;
		Timeline initial, next;
		// A zero or positive origin shifts the addend. A negative origin swaps the roles, shifting
		// the receiver instead, which also changes which side wins for colours and paint in
		// combineValues.
		if (origin > 0) {
			initial = receiver;
			next = addend;
		} else if (origin < 0) {
			initial = addend;
			next = receiver;
		} else {
			initial = receiver;
			next = addend;
		}
		net = Math.abs(origin);
		// The result spans the longer of the two. For example, a 5-frame receiver and a 3-frame
		// addend at origin 4 give max(5, 4 + 3) = 7 frames.
		gross = Math.max((initial != null) ? initial.getFrameCount(): 0,
			((next != null) ? (net + next.getFrameCount()): 0));
		Timeline x = new Timeline();
		for (java.util.Iterator ti = ALL_TRACKS.iterator(); ti.hasNext(); ) {
			Object track = ti.next();
			Object lastInitial = null, lastNext = null;
			java.util.List newTrack = null;
			for (int i=0; i<gross; i++) {
				Object initialValue = null, nextValue = null;
				if (initial != null) {
					initialValue = initial.getValue(track, i);
				}
				if (next != null) {
					nextValue = next.getValue(track, i-net);
				}
				// When the flag is set, a location or size gap on one side is filled with that
				// side's last value, but only while the other side has a value, so an offset or
				// scale persists across the gap.
				if (random && ((track == LOCATION) || (track == SIZE))) {
					// fill a null out with previous, if previous non-
					// null
					if (initialValue != null) {
						lastInitial = initialValue;
					} else if (nextValue != null) {
						initialValue = lastInitial;
					}
					if (nextValue != null) {
						lastNext = nextValue;
					} else if (initialValue != null) {
						nextValue = lastNext;
					}
					// Carried-forward PointWrapper values become plain Point2D.Double copies, so a
					// carried value does not by itself make later combined locations PointWrapper.
					if (lastInitial instanceof PointWrapper) {
						lastInitial = new java.awt.geom.Point2D.Double(((java.awt.geom.Point2D) lastInitial).getX(), ((java.awt.geom.Point2D) lastInitial).getY());
					}
					if (lastNext instanceof PointWrapper) {
						lastNext = new java.awt.geom.Point2D.Double(((java.awt.geom.Point2D) lastNext).getX(), ((java.awt.geom.Point2D) lastNext).getY());
					}
				}
				Object value = combineValues(track, initialValue, nextValue);
				if (value != null) {
					// Each result track is created at its first non-null combined value, with
					// earlier frames padded by nulls; a track with no values at all stays absent.
					if (newTrack == null) {
						newTrack = new java.util.ArrayList(gross);
						// pre-fill
						for (int j=0; j<i; j++)
							newTrack.add(null);
					}
				}
				if (newTrack != null) {
					newTrack.add(value);
				}
			}
			x.setTrack(track, newTrack);
			// Every merged timeline gets the full span as its frame count, whatever its track
			// lengths.
			x.setFrameCount(gross);
		}
		return x;
	}
	
	private static Object cloneValue(Object value) {
		Object result = value;
		// Float, Double and Color are not Cloneable and are shared as they are.
		if (value instanceof java.lang.Cloneable) {
			result = com.melrolin.util.GeneralUtils.cloneObject((Cloneable) value);
		}
		return result;
	}
	
	/**
	 * Take two coincident values of the same track and combine them into one.
	 */
	public static final Object combineValues(Object code, Object a, Object b) {
		Object value;
		
		// With one side null, the other is used. With both present, alphas multiply (0.5 with 0.5
		// gives 0.25), sizes multiply per dimension, locations and rotations add, and colours and
		// paint take b.
		if (a == null) {
			value = cloneValue(b);
		} else if (b == null) {
			value = cloneValue(a);
		} else if (code.equals(FILL_ALPHA) || code.equals(LINE_ALPHA)) {
			value = new Float(((Float) a).doubleValue() * ((Float) b).doubleValue());
		} else if (code.equals(FILL_COLOUR)) {
			value = cloneValue(b);
		} else if (code.equals(FILL_PAINT)) {
			value = cloneValue(b);
		} else if (code.equals(PEN_COLOUR)) {
			value = cloneValue(b);
		} else if (code.equals(LOCATION)) {
			// Locations add as offsets. The result becomes a PointWrapper if either input was
			// one.
			java.awt.geom.Point2D.Double localValue = new java.awt.geom.Point2D.Double(((java.awt.geom.Point2D) a).getX() + ((java.awt.geom.Point2D) b).getX(),
				((java.awt.geom.Point2D) a).getY() + ((java.awt.geom.Point2D) b).getY());
			// if we have a Point2D subclass, we should use that:
			if (!(a instanceof PointWrapper) && !(b instanceof PointWrapper)) {
				value = localValue;
			} else {
				value = new PointWrapper(localValue);
			}
		} else if (code.equals(SIZE)) {
			value = new com.melrolin.util.geom.MutableDimension(
				((java.awt.geom.Dimension2D) a).getWidth() * ((java.awt.geom.Dimension2D) b).getWidth(),
				((java.awt.geom.Dimension2D) a).getHeight() * ((java.awt.geom.Dimension2D) b).getHeight());
		} else if (code.equals(ROTATION)) {
			value = new Double(((Double) a).doubleValue() + ((Double) b).doubleValue());
		} else if (code.equals(WIPE)) {
            // Both values are non-null here, so the first wipe always wins.
            if (a != null)
                value = a;
            else
                value = b;
        } else {
			// Keys outside the known tracks are rejected.
			throw new IllegalArgumentException();
		}
		return value;
	}
	
	/** Repeat the whole sequence the given number of times. */
	final Timeline repeated(int repetitionCount) {
		// A count of 1, 0 or below returns this same instance, not a copy, so changes to the
		// result also change the receiver.
		if ((repetitionCount > 0) && (repetitionCount != 1)) {
			Timeline x = new Timeline();
			x.setFrameCount(getFrameCount() * repetitionCount);
			for (java.util.Iterator i = ALL_TRACKS.iterator(); i.hasNext(); ) {
				Object track = i.next();
					// Each key gets a list here, even when the source lacks that track, so absent
					// tracks become lists of nulls.
					java.util.List newTrack = new java.util.ArrayList(getFrameCount());
					x.setTrack(track, newTrack);
					for (int j=0; j<repetitionCount; j++) {
						for (int frame=0; frame<getFrameCount(); frame++) {
							newTrack.add( copyValueAt(track, frame) );
						}
					}
			}
			return x;
		} else {
			return this;
		}
	}
	
	public final void addFrame() {
		frameCount++;
	}

    /**
     *   Collect the last non-null value of each track into a single frame.
     */
    public final FrameState flatten()
    {
        // The loop scans frames from last to first, and each track keeps the first non-null value
        // found, which is its latest. For example, a location set only at frames 0 and 2 of 4
        // yields frame 2's location. Tracks with no values stay absent.
        Timeline destination = new Timeline(1);
        java.util.Set toFetch = new java.util.HashSet();
        toFetch.addAll(ALL_TRACKS);
        
        for (int i=getFrameCount()-1; i >= 0; i--)        
        {
            for (java.util.Iterator it=toFetch.iterator(); it.hasNext(); )
            {
                Object track = it.next();
                Object value = getValue(track, i);
                if (value != null)
                {
                    destination.setTrack(track, java.util.Arrays.asList(new Object[]{ value }));
                    it.remove();
                }
            }
        }
        
        return destination.frameAt(0);
    }

	/** The frame at the given index, or null if no track has a value there. */
	public final FrameState frameAt(int index) {
		boolean allNull = true;
		
		// The result is null when no track has a value at index, including indices past every
		// list, even if frameCount covers them.
		for (java.util.Iterator i = ALL_TRACKS.iterator(); allNull && i.hasNext(); ) {
			Object track = i.next();
			if (getValue(track, index) != null) {
				allNull = false;
			}
		}
		
		FrameState frame;
		if (allNull) {
			frame = null;
		} else {
			frame = new FrameView(this, index);
		}
		return frame;
	}
}
