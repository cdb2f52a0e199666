/*
 * Stores an animation as per-frame value lists, one for each of the nine property keys, with a
 * single shared frame count. Constructors and factories fill one or more lists. merge lines two
 * sets up with a delay and combines each frame's values key by key through combine. repeat,
 * appendFrame, resample and reverse derive new sets frame by frame. Getters return copies through
 * copyValueAt, and styleAt or flatten wrap a frame as an Animation. A key with no list is
 * unanimated, and any index past a list's end reads as null.
 */
package com.melrolin.animation;

import com.melrolin.slides.FillPaint;
import com.melrolin.util.MiscUtils;
import com.melrolin.util.NullableText;
import com.melrolin.util.geom.MutableDimension;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class {@code Keyframes} provides collections of array values that describe
 * the progression of an {@link Animation} through a fixed number of frames.
 */
public class Keyframes implements Cloneable
{
	/**
	 * Property keys. merge tests LOCATION and SIZE by identity and combine tests keys by equals,
	 * so callers must pass these constants.
	 */
	public static final Object LOCATION		= new NullableText("location");
	public static final Object SIZE			= new NullableText("size");
	public static final Object ROTATION		= new NullableText("rotation");
	public static final Object FILL_ALPHA	= new NullableText("fill alpha");
	public static final Object LINE_ALPHA	= new NullableText("line alpha");
	public static final Object FILL_COLOUR	= new NullableText("fill colour");
	public static final Object PEN_COLOUR	= new NullableText("pen colour");
	public static final Object FILL_PAINT	= new NullableText("fill paint");
	public static final Object WIPE 		= new NullableText("wipe");

	/**
	 * Fixed order in which every per-key loop visits the properties; a key not listed here is
	 * never copied, merged or repeated.
	 */
	private static final List KEYS = Arrays.asList( new Object[] { LOCATION, SIZE, ROTATION, FILL_ALPHA, LINE_ALPHA, FILL_COLOUR, PEN_COLOUR, FILL_PAINT, WIPE } );

    /**
     * Capacity ceil(9 / 0.75) = 12 holds all nine keys without a rehash; only keys with a non-null
     * list are present.
     */
    private  Map  valuesByKey = new HashMap((int) Math.ceil(KEYS.size() / 0.75), 0.75f);
	/**
	 * Set apart from the lists, so it can differ from a list's length.
	 */
	private  int 	frameCount = 0;

	Keyframes() {}

	/**
	 * Creates a keyframes object containing a new line wipe.
	 *
	 * @param wipe the key to the wipe
	 * @param prepend insert a frame with no wipe, before the wipe
	 */
	Keyframes(SegmentKey wipe, boolean prepend) {
		int frameCount = wipe.getCount();
		int wipeStartFrame = wipe.getStart();
		ArrayList segmentKeys = new ArrayList(frameCount + 1);
		if (prepend) {
			segmentKeys.add(new SegmentKey());
		}
		// Only the frame equal to the wipe's start holds the wipe; a start outside 0..count-1
		// leaves no frame holding it. Example: count 3, start 1, prepend gives empty, empty, wipe,
		// empty, with frame count 4.
		for (int j = 0; j < frameCount; ++j) {
			if (j == wipeStartFrame) {
				segmentKeys.add(wipe);
			} else
				segmentKeys.add(new SegmentKey());
		}
		this.putValues(WIPE, segmentKeys);
		this.setFrameCount(segmentKeys.size());
	}

	Keyframes(List locations) {
		this(locations, null, null);
	}

	Keyframes(List locations, List sizes, List rotations) {
		this.putValues(LOCATION, locations);
		this.putValues( SIZE, sizes );
		this.putValues( ROTATION, rotations );
		// The frame count is the longest given list; a null list counts as zero and putValues
		// leaves that key absent.
		int count = 0;
		count = Math.max( (locations != null)?locations.size():0, count );
		count = Math.max( (sizes != null)?sizes.size():0, count );
		count = Math.max( (rotations != null)?rotations.size():0, count );
		this.setFrameCount(count);
	}

	Keyframes(int frames) {
		this.frameCount = frames;
	}

	private static Keyframes single( Object key, List values ) {
		Keyframes kfs = new Keyframes();
		kfs.putValues(key, values);
		kfs.setFrameCount( values != null? values.size(): 0 );
		return kfs;
	}

	public static final Keyframes ofRotations( List rotations ) {
		return single( ROTATION, rotations );
	}

	public static final Keyframes ofSizes( List sizes ) {
		return single( SIZE, sizes );
	}

	public static final Keyframes ofFillColours( List colours ) {
		return single( FILL_COLOUR, colours );
	}

	public static final Keyframes ofPenColours( List colours ) {
		return single( PEN_COLOUR, colours );
	}

	/**
	 * The frame count follows the fill list alone, so a null fill gives 0 even when line values
	 * are given.
	 */
	public static final Keyframes ofAlphas( List fill, List line ) {
		Keyframes kees = single( FILL_ALPHA, fill );
		kees.putValues( LINE_ALPHA, line );
		return kees;
	}

	/**
	 * Builds keyframes of the given size in which every frame holds a copy of
	 * the values at frame {@code start}.
	 */
	public final Keyframes resample(final int	start, final int 	newSize) {
		// Keys absent here stay absent in the result, and a start outside a list yields nulls.
		// Example: start 4, newSize 3 gives three copies of frame 4.
		Keyframes resampled = new Keyframes();

		Iterator timesi = KEYS.iterator();
		while (timesi.hasNext()) {
			Object key = timesi.next();
			List oldValues = this.getValues(key);
			if (oldValues == null) continue;
			List newValues = new ArrayList(newSize);
			for (int i = 0; i < newSize; i++) {
				Object value = copyValueAt(key, start);
				newValues.add(value);
			}
			resampled.putValues(key, newValues);
		}

		resampled.setFrameCount(newSize);

		return resampled;
	}

	/**
	 * A null list removes the key rather than storing null, so a null from getValues always means
	 * unanimated. A list is stored as given, not copied.
	 */
	public final void putValues(Object id, List values) {
		if ( values != null )
			this.valuesByKey.put( id, values );
		else
			this.valuesByKey.remove( id );
	}

	public final void setFrameCount(int	timeCount)
	{
		this.frameCount = timeCount;
	}

	public final int getFrameCount() {
		return this.frameCount;
	}

	public static final Keyframes ofFrames(int	count) {
		return new Keyframes( count );
	}

	/**
	 * Each present list is rebuilt to exactly the frame count, so a shorter list is padded with
	 * nulls and a longer one is cut.
	 */
	@Override
	public final Object clone() {
		Keyframes clone = new Keyframes();
		Iterator keysi = KEYS.iterator();
		while (keysi.hasNext()) {
			Object key = keysi.next();
			List values = null;
			if (this.getValues(key) != null) {
				values = new ArrayList(this.getFrameCount());
				for (int i = 0; i < this.getFrameCount(); i++) {
					values.add(copyValueAt(key, i));
				}
			}
			clone.putValues(key, values);
			clone.setFrameCount(this.getFrameCount());
		}
		return clone;
	}

	public static final Keyframes reverseOf( Keyframes old ) {
		if( old == null ) return null;
		Keyframes reversed = (Keyframes) old.clone();
		// The lists belong to the clone, so reversing them in place leaves old untouched; each has
		// frame-count length, so frame i maps to count-1-i.
		Iterator valsi = reversed.valuesByKey.values().iterator();
		while( valsi.hasNext() ) {
			List vals = (List) valsi.next();
			Collections.reverse(vals);
		}
		return reversed;
	}

	public final Keyframes reverse() {
		return reverseOf( this );
	}

	public final List getValues(Object key)	{
		return (List) this.valuesByKey.get(key);
	}

	protected Object getValue( Object key, int index ) {
		List values = (List) this.valuesByKey.get(key);
		// Negative or past-end indexes, which merge produces for a delayed set, read as null
		// instead of throwing.
		return ( values == null || index < 0 || index > values.size()-1 )? null: values.get(index);
	}

	private Object copyValueAt( Object key, int index ) {
		Object value = getValue(key, index);
		return (value!=null)? copyValue(value):null;
	}

	public final Point2D getPosition( int index ) {
		return (Point2D) copyValueAt(LOCATION, index);
	}

	public final Dimension2D getSize( int index ) {
		return (Dimension2D) copyValueAt(SIZE, index);
	}

	public final Double getRotation( int index ) {
		return (Double) copyValueAt(ROTATION, index);
	}

	public final Float getFillAlpha( int index ) {
		return (Float) copyValueAt(FILL_ALPHA, index);
	}

	public final Float getLineAlpha( int index ) {
		return (Float) copyValueAt(LINE_ALPHA, index);
	}

	public final Color getFillColour( int index ) {
		return (Color) copyValueAt(FILL_COLOUR, index);
	}

	public final Color getPenColour( int index ) {
		return (Color) copyValueAt(PEN_COLOUR, index);
	}

	public final FillPaint	getFillPaint( int	index ) {
		return (FillPaint) copyValueAt(FILL_PAINT, index);
	}

	public final SegmentKey getWipe( int index ) {
		return (SegmentKey)copyValueAt(WIPE, index);
	}

	/**
	 * A position alone gives a 0 by 0 rectangle at that point, and a size alone gives a rectangle
	 * at the origin.
	 */
	public final Rectangle2D getBounds( int	index ) {
		Point2D position = this.getPosition(index);
		Dimension2D dimension = this.getSize(index);
		if (position == null && dimension == null) {
			return null;
		} else
		{
			Rectangle2D r = new Rectangle2D.Double();
			if (position != null)
				r.setRect(position.getX(), position.getY(), r.getWidth(), r.getHeight());
			if (dimension != null)
				r.setRect(r.getX(), r.getY(), dimension.getWidth(), dimension.getHeight());
			return r;
		}
	}

	/**
	 * Takes a clone's map, so this object shares no lists with other; a null other leaves this
	 * unchanged.
	 */
	private void assign(Keyframes other) {
		if (other == null) return;
		Keyframes clone = (Keyframes) other.clone();
		this.valuesByKey = clone.valuesByKey;
		this.frameCount = other.getFrameCount();
	}

	public final void mergeWith(Keyframes other, int relativeDelay, boolean blendPosition) {
		this.assign( merge(this, other, relativeDelay, blendPosition) );
	}

	public static final Keyframes merge(final Keyframes keys1, final Keyframes keys2, final int relativeDelay, boolean interpolatePosition) {
		Keyframes first = null;
		Keyframes second = null;
		// A zero or positive delay keeps keys1 first and shifts keys2; a negative delay shifts
		// keys1 by |delay| frames instead.
		if (relativeDelay > 0) {
			first = keys1;
			second = keys2;
		} else if (relativeDelay < 0) {
			first = keys2;
			second = keys1;
		} else {
			first = keys1;
			second = keys2;
		}

		int delay = Math.abs(relativeDelay);
		int firstTimes = (first != null)? first.getFrameCount(): 0;
		int secondTimes = (second != null)? delay + second.getFrameCount(): 0;
		// Example: first with 4 frames, second with 3 and delay 2 gives max(4, 2 + 3) = 5 frames;
		// frames 0 and 1 read second at -2 and -1, which give null.
		int frameCount = Math.max( firstTimes, secondTimes );

		Keyframes merged = new Keyframes();

		Iterator keysi = KEYS.iterator();
		while( keysi.hasNext() ) {
			Object key = keysi.next();

			Object value1, value2;
			Object blend1 = null;
			Object blend2 = null;

			List mergedValues = null;
			int i = 0;

			while( i < frameCount ) {
				value1 = (first != null)? first.getValue( key, i ): null;
				value2 = (second != null)? second.getValue( key, i-delay ): null;

				// A location or size missing on one side reuses that side's last non-null value,
				// so an offset or scale reached before one set ends carries through the rest of
				// the other. Held values are plain points, without the PointWrapper marker.
				if( interpolatePosition && (key==LOCATION||key==SIZE) ) {
					if( value1 != null )
						blend1 = value1;
					else if( value2 != null ) value1 = blend1;

					if( value2 != null )
						blend2 = value2;
					else if( value1 != null ) value2 = blend2;

					if( blend1 instanceof PointWrapper ) blend1 = new Point2D.Double( ((Point2D)blend1).getX(), ((Point2D)blend1).getY() );

					if( blend2 instanceof PointWrapper ) blend2 = new Point2D.Double( ((Point2D)blend2).getX(), ((Point2D)blend2).getY() );
				}

				Object mergedValue = combine( key, value1, value2 );
				// The list is created at the first non-null merged value and padded with nulls for
				// earlier frames; a key never set stays absent.
				if( mergedValue != null && mergedValues == null ) {
					mergedValues = new ArrayList(frameCount);
					for( int j=0; j<i; j++ )
						mergedValues.add( null );
				}
				if( mergedValues != null ) mergedValues.add( mergedValue );

				i++;
			}

			merged.putValues( key, mergedValues );
			merged.setFrameCount( frameCount );
		}

		return merged;
	}

	private static Object copyValue( Object value ) {
		return (value instanceof Cloneable)? MiscUtils.cloneObject( (Cloneable) value ): value;
	}

	/**
	 * first is the property key. A null side yields a copy of the other, and two nulls yield null.
	 * Alphas multiply (0.5 and 0.8 give 0.4); colours and paint take merged's value. Locations
	 * add; sizes multiply per axis (2x1 and 0.5x3 give 1x3); rotations add. A wipe returns mergee
	 * uncopied. Any other key throws IllegalArgumentException.
	 */
	public static final Object combine( Object first, Object mergee, Object merged ) {
		if( mergee == null ) return copyValue(merged);
		else if( merged == null ) return copyValue(mergee);

		else if( first.equals(FILL_ALPHA) || first.equals(LINE_ALPHA) )
			return new Float( ((Float)mergee).doubleValue() * ((Float)merged).doubleValue() );
	    else if( first.equals(FILL_COLOUR) )
	        return copyValue(merged);
	    else if( first.equals(FILL_PAINT) )
	        return copyValue(merged);
	    else if( first.equals(PEN_COLOUR) )
	        return copyValue(merged);
	    else if( first.equals(LOCATION) ) {
	        Point2D merge = new Point2D.Double( ((Point2D)mergee).getX() + ((Point2D)merged).getX(), ((Point2D)mergee).getY() + ((Point2D)merged).getY() );
	        return ( (mergee instanceof PointWrapper || merged instanceof PointWrapper) )?
	        		new PointWrapper(merge):
	        		merge;
	    }

	    else if( first.equals(SIZE) ) {
	        return new MutableDimension( ((Dimension2D)mergee).getWidth() * ((Dimension2D)merged).getWidth(), ((Dimension2D)mergee).getHeight() * ((Dimension2D)merged).getHeight() );
	    }
	    else if( first.equals(ROTATION) ) {
	        return new Double( ((Double)mergee).doubleValue() + ((Double)merged).doubleValue() );
	    } else if( first.equals(WIPE) ) {
	    	return (mergee != null)? mergee: merged;
		}
	    else throw new IllegalArgumentException();
	}

	/**
	 * Tiles the frames in order, e.g. 3 frames times 2 gives 0,1,2,0,1,2. Every key gets a list,
	 * so an absent key becomes nulls. For times of 1 or less, this object itself is returned, not
	 * a copy.
	 */
	final Keyframes repeat( int	times ) {
		if( times <= 0 || times == 1 ) return this;

		Keyframes looped = new Keyframes();
		looped.setFrameCount( this.getFrameCount() * times );
		Iterator keysi = KEYS.iterator();
		while (keysi.hasNext()) {
			Object key = keysi.next();
			List values = new ArrayList(this.getFrameCount());
			looped.putValues(key, values);
			for (int j = 0; j < times; j++) {
				for (int i = 0; i < this.getFrameCount(); i++) {
					values.add(copyValueAt(key, i));
				}
			}
		}
		return looped;
	}

	/**
	 * As in repeat, every key gets a list, so an absent key becomes a list of nulls.
	 */
	public final Keyframes appendFrame() {
		Keyframes expanded = new Keyframes();
		expanded.setFrameCount( this.getFrameCount() + 1 );
		Iterator keysi = KEYS.iterator();
		while( keysi.hasNext() ) {
			Object key = keysi.next();
			List values = new ArrayList( this.getFrameCount() );
			expanded.putValues( key, values );
			for( int i=0; i < this.getFrameCount(); i++ ) {
				values.add( copyValueAt(key, i) );
			}
			// append a copy of the first non-null value
			Object newValue = null;
			for( int i=0; i < this.getFrameCount(); i++ )
				if( (newValue = copyValueAt(key, i)) != null ) break;

			values.add( newValue );
		}
		return expanded;
	}

	/**
	 * Walks frames from last to first and keeps each key's latest non-null value, dropping the key
	 * once found. The result is the end state even when a key stops changing early; it is null
	 * when no key ever holds a value.
	 */
	public final Animation flatten() {
		Keyframes flattened = new Keyframes(1);
		Set usedKeys = new HashSet();
		usedKeys.addAll(KEYS);
		for (int i = this.getFrameCount() - 1; i >= 0; i--) {
			Iterator keysi = usedKeys.iterator();
			Object key;
			while (keysi.hasNext()) {
				key = keysi.next();
				Object value = this.getValue(key, i);
				if (value != null) {
					flattened.putValues(key, Arrays.asList(new Object[]{value}));
					keysi.remove();
				}
			}
		}
		return flattened.styleAt(0);
	}

	/**
	 * Null when every key is null at frame i, including an index past the end.
	 */
	public final Animation styleAt(int i) {
		boolean empty = true;
		Iterator keysi = KEYS.iterator();
		while (empty && keysi.hasNext())
			if (this.getValue(keysi.next(), i) != null)
				empty = false;
		return empty ? null : new KeyframeStyle(this, i);
	}
}
