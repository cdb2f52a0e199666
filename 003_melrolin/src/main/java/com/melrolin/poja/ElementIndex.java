package com.melrolin.poja;

/**
 * Pairs conversion settings with an index.
 */
public class ElementIndex {

	/**
	 * Declared although the class implements no serializable interface here.
	 */
	private static final long serialVersionUID = 1L;

	private ConversionSettings element = null;
	private int index = 0;

	/**
	 * A new element & index.
	 */
	public ElementIndex(ConversionSettings element, int index) {
		// The element is kept as passed, so null is stored unchanged.
		this.element = element;
		this.index = index;
	}

	/**
	 * Returns the internal object in this class.
	 */
	public final ConversionSettings getElement() {
		return element;
	}

	/**
	 * Returns the internal int in this class.
	 */
	public final int getIndex() {
		return index;
	}
}
