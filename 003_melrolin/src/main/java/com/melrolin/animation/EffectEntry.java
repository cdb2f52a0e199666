/*
 * Record of one effect added to a CompositeEffect, whose render uses the relative flag to choose
 * between the int frame pair and the fractional pair.
 */
package com.melrolin.animation;

class EffectEntry {
	
	Effect effect;
	
	int start;
	int length;
	boolean relative;
	double relativeStart;
	double relativeLength;
	
	EffectEntry(Effect effect, int start, int length) {
		this.effect = effect;
		this.start = start;
		this.length = length;
		this.relative = false;
	}
	
	EffectEntry(Effect effect, double start, double length) {
		this.effect = effect;
		this.relativeStart = start;
		this.relativeLength = length;
		this.relative = true;
	}
	
}
