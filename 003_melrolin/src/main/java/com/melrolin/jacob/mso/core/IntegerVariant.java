package com.melrolin.jacob.mso.core;

import com.jacob.com.Variant;

/**
 * A Variant holding an int, typed so callers can pass integer enum values where a plain Variant
 * would be ambiguous.
 */
public class IntegerVariant extends Variant {
	public IntegerVariant() {
		super();
	}
	/**
	 * Creates the Variant representing int and 
	 * stores the argument in it.
	 *
	 * @param val was to put the integer in to wrapper.
	 */
	public IntegerVariant(int val) {
		super(val);
	}
}
