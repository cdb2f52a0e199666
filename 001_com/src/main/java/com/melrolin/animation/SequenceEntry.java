package com.melrolin.animation;

/**
 * One animation of a CompositeAnimation with its place: in frames (a negative duration runs to
 * the end) or as fractions of the requested frame count (003 twin: EffectEntry).
 */
class SequenceEntry {
	final FrameAnimation effect;
	int startFrame;
	int duration;
	/**
	 * Selects which pair apply reads: startFrame and duration, or the two fractions. The unused
	 * pair stays zero.
	 */
	final boolean fractional;
	double fractionalStart;
	double fractionalLength;

	SequenceEntry(FrameAnimation effect, int startFrame, int duration) {
		this.effect = effect;
		this.startFrame = startFrame;
		this.duration = duration;
		this.fractional = false;
	}

	SequenceEntry(FrameAnimation effect, double fractionalStart, double fractionalLength) {
		this.effect = effect;
		this.fractionalStart = fractionalStart;
		this.fractionalLength = fractionalLength;
		this.fractional = true;
	}
}
