package com.melrolin.slides;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Iterator;

import com.melrolin.animation.FrameState;
import com.melrolin.misc.SlideWriter;

/**
 * Abstract base class for tracks that are written to the slide stream
 * through the <TT>SlideWriter</TT> of their <TT>SlideContext</TT>.
 */
public abstract class TrackBase
{
	/**
	 * <TT>SlideContext</TT> associated with this track.
	 */
	ShapeCache target = null;
	protected int offset = 0;
	protected int length = 0;

	/**
	 * Valid only after attach has set the target.
	 */
	final SlideWriter getContext() {
		return target.getOwner();
	}


	/**
	 * Comparison method used for equality.  Subclasses should override this.
	 *
	 * @return true if this object is equivalent to the <TT>TrackBase</TT> object in <TT>obj</TT>.
	 */
	public abstract boolean sameAs(TrackBase obj);

	/**
	 * Returns a hash code value for this <TT>TrackBase</TT> object.
	 *
	 * @return a hash code value for this object.
	 */
	public abstract int hashCode();

	/**
	 * Provides access to base class hash code implementation.
	 */
	protected final int identityHash() {
		return super.hashCode();
	}

	/**
	 * Refresh the track for the target.
	 */
	public abstract void refresh();

	/**
	 * Indicates the type of this <TT>TrackBase</TT> object.
	 *
	 * @return a token indicating the type of this <TT>TrackBase</TT> object.
	 */
	public abstract int getType();


	/**
	 * Applies this track to the given <TT>TrackSet</TT> for a frame state.
	 */
	public abstract void applyTo(TrackSet zz, FrameState f);

	/**
	 * Boolean predicate indicating whether this <TT>TrackBase</TT> object is equal to the object
	 * in the argument <TT>obj</TT>.
	 *
	 * @param obj the <TT>TrackBase</TT> object to test for equality with
	 * @return true if this <TT>TrackBase</TT> object represents an equivalent track.
	 */
	public final boolean equals(Object obj) {
		if (obj instanceof TrackBase) {
			return this.sameAs((TrackBase)obj);
		}
		else {
			return false;
		}
	}


	/**
	 * Sets the context of this track and refreshes the track within it.
	 */
	public final void attach(ShapeCache tc) {
		// The target must be set before refresh, since refresh writes through it.
		target = tc;
		refresh();
	}


	/**
	 * Converts a byte to an index through the writer.
	 */
	final int convertByte(byte b) {
		return getContext().newTrack(8,b);
	}


	/**
	 * Return the length of this track.
	 * @return length of this track
	 */
	public int getLength() {
		return length;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Entry point for animation-specific activation code to be applied to track
	 */
	public void applyAnimation(Track zz, TrackSet bz, FrameState f) {
		// fill paint takes precedence over fill color
		if ((zz != null) && (f != null)) {
			FillPaintElement  k = null;
			if ((k = f.getFillPaint()) != null) {
				k.writeTo(getContext(), zz.getIndex());
			}
			else if (f.getFillColour() != null) {
				getContext().writeColor(zz.getIndex(), f.getFillColour());
			}
		}

	}

	/**
	 * Arbitrary float value, applied to the given track or to every track in the set.
	 */
	public void applyValue(Track zz, TrackSet bz, Float lowValue, Float highValue) {
		// Only the high value is written; with no track given, it applies to every non-null track
		// in the set.
		if (highValue != null) {
			if (zz != null) {
				getContext().writeAlphaFloat(zz.getIndex(), highValue.floatValue());
			}
			else if (bz != null) {
				Iterator itor = bz.iterator();
				while (itor.hasNext()) {
					Track t = (Track)itor.next();
					if (t != null) {
						getContext().writeAlphaFloat(t.getIndex(), highValue.floatValue());
					}
				}
			}
		}
	}

	Point2D getOrigin() {
		return new Point(0,0);
	}
}
