package com.melrolin.poja.generalelmts;

/**
 * <p>
 * Stores a pair of an int id and a boolean placeholder flag, used as a key.
 * </p>
 */
public class IdKey {

	public int id;

	public boolean placeholder;

	public IdKey(int id, boolean placeholder) {
		this.id = id;
		this.placeholder = placeholder;
	}

	/**
	 * hashCode is overridden to match, so two equal keys land in the same Hashtable bucket.
	 */
	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof IdKey)) {
			return false;
		} else {
			IdKey key = (IdKey)other;
			// Two keys are equal only when both the id and the placeholder flag match.
			return this.id == key.id && this.placeholder == key.placeholder;
		}
	}

	@Override
	public int hashCode() {
		return 31 * this.id + (this.placeholder ? 1 : 0);
	}
}
