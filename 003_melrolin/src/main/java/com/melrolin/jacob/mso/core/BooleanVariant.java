package com.melrolin.jacob.mso.core;

import com.jacob.com.Variant;

/**
 * A Variant used for COM booleans, where true is -1 and false is 0.
 */
public class BooleanVariant extends Variant {
	public BooleanVariant() {
		super();
	}
	/**
	 * Creates the Variant representing int and 
	 * stores the argument in it.
	 *
	 * @param val was to put the integer in to wrapper.
	 */
	public BooleanVariant(int val) {
		super(val);
	}
	/**
	 * Creates the Variant representing boolean.
	 * @param val was to put the boolean in to wrapper.
	 */
	public BooleanVariant(boolean val) {
		// True becomes -1, false becomes 0, matching the COM boolean convention.
		super(val ? -1 : 0); // -1 is was to convert a boolean to variant boolean 
	}
	/**
	 * Returns true if this variant value is non-zero (-1 is true), 
	 * otherwise it returns false.
	 * @return true for any non-zero value, otherwise false.
	 */
	public final boolean isTrue() {
		// Any non-zero value counts as true, so both 1 and -1 give true.
		return (this.toInt() != 0);
	}
}
