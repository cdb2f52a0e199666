package com.melrolin.animation;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Combines several effects in an Animation. Each added Effect is rendered
 * over its own frame range and merged into the result of this
 * CompositeEffect.
 */

public class CompositeEffect implements Effect {
	
	
	/**
	 * Stays null until the first add, and render returns empty keyframes while it is null.
	 */
	private List entries = null;
	private boolean wrapAround;
	
	/**
	 * Uses the default value ({@code false}) for wrapAround.
	 */
	public CompositeEffect() {
		this(false);
	}
	
	/**
	 * Constructor
	 */
	public CompositeEffect(boolean wrapAround) {
		this.wrapAround = wrapAround;
	}

	/**
	 * Adds the supplied Effect to this CompositeEffect with the specified start point.
	 * 
	 * @param effect the Effect to add
	 * @param start the frame number to start at
	 */
	public final void add(Effect effect, int start) {
		this.add(effect, start, -1);
	}

	/**
	 * Adds the supplied Effect to this CompositeEffect.
	 * 
	 * @param effect the Effect to add
	 */
	public final void add(Effect effect) {
		this.add(effect, 0);
	}
	
	/**
	 * Adds a {@code length}-frame portion starting at frame {@code start} of the given effect
	 * to the CompositeEffect.
	 * A length of {@code -1} indicates the rest of the frames.
	 */
	public final void add(Effect effect, int start, int length) {
		// Adding the composite to itself would recurse without end during render.
		if (effect == this)
			throw new IllegalArgumentException(
					"Cannot add an Effect to itself.");
		// A null effect is dropped without any error.
		if (effect == null)
			return;
		if (this.entries == null)
			this.entries = new ArrayList(2);
		this.entries.add(new EffectEntry(effect, start, length));
	}
	
	/**
	 * Adds a {@code length}-relative-width portion starting at
	 * a {@code start}-relative frame of the given effect to the
	 * CompositeEffect. 
	 * 
	 * @param effect The effect to add
	 * @param start A relative start, between 0 and 1; for example, 0.5 starts at the
	 * (0.5f * totFrames)th frame 
	 * @param length A relative length, between 0 and 1; for example, 0.5f runs for
	 * (0.5f * totFrames) frames.
	 */
	public final void add(Effect effect, double start, double length) {
		if (effect == this)
			throw new IllegalArgumentException(
					"Cannot add an Effect to itself.");
		if (effect == null)
			return;
		if (this.entries == null)
			this.entries = new ArrayList(2);
		this.entries.add(new EffectEntry(effect, start, length));
	}
	
	@Override
	public final Keyframes render(int currentFrame, int totFrames, Animation anim, Dimension2D screenSize) {
		Keyframes kf = new Keyframes();
		if (this.entries == null)
			return kf;
		
		Iterator iter = this.entries.iterator();
		
		while (iter.hasNext()) {
			EffectEntry entry = (EffectEntry) iter.next();
			
			int start = entry.start;
			if (entry.relative)
				start = (int) Math.round(entry.relativeStart * totFrames);
			int eTotFrames;
			if (entry.relative)
				eTotFrames = (int) Math.round(totFrames * entry.relativeLength);
			else
				eTotFrames = entry.length >= 0 ? entry.length : totFrames;
		
			// Start and end are scaled by currentFrame / 1000, rounding the start up and the end
			// down so the range stays inside the entry.
			int begin = FrameMath.scaledCeil(currentFrame, start);
			int scaleEnd
				= FrameMath.scaledFloor(currentFrame, start + eTotFrames - 1);
			
			int scaleCount = scaleEnd - begin + 1;
			
			// The child gets a frame count scaled back through ceilOfRatio from the scaled count,
			// and its keyframes are merged at the scaled begin frame.
			Keyframes eKF = entry.effect.render(currentFrame,
					FrameMath.ceilOfRatio(currentFrame, scaleCount), anim, screenSize);
			kf.mergeWith(eKF, begin, this.wrapAround);
		}
		return kf;
	}
}
