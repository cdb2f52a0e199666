package com.melrolin.poja.generalelmts;

/**
 * <p>
 * A run is a single string of characters which have the same style.
 * </p>
 *
 */
public class TextRun extends SlideElement2 implements Cloneable {

	/** The style */
	private TextRunProperties style = null;

	/** The text */
	private String text = null;

	/**
	 * <p>
	 * Clones the object.
	 * </p>
	 *
	 * @see java.lang.Object#clone()
	 */
	@Override
	protected final Object clone() throws CloneNotSupportedException {
		// The copy is shallow and shares its style object with the original.
		return super.clone();
	}

	/**
	 * <p>
	 * Sets the text for the run
	 * </p>
	 *
	 * @param text
	 *            (in) of type String.
	 */
	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * <p>
	 * Gets the text of the run
	 * </p>
	 *
	 * @return A String with the text.
	 */
	public final String getText() {
		return this.text;
	}

	/**
	 * <p>
	 * Gets the style for the run
	 * </p>
	 *
	 * @return The style of the run.
	 */
	public final TextRunProperties getStyle() {
		return this.style;
	}

	/**
	 * <p>
	 * Sets the style of the run
	 * </p>
	 *
	 * @param style
	 *            (in) of type TextRunProperties.
	 */
	public final void setStyle(TextRunProperties style) {
		this.style = style;
		// The style is linked back to this run, so a null style throws a NullPointerException
		// here.
		this.style.setRun(this);
	}

	/**
	 * <p>
	 * Returns the text of the run.
	 * </p>
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// This returns null when no text has been set.
		return this.getText();
	}

	/**
	 * <p>
	 * Appends a line break (vertical tab) to the text.
	 * </p>
	 */
	public final void appendLineBreak() {
		byte lineBreak = 11; // 0xb
		// The single byte 11 becomes a vertical tab character. The call throws a
		// NullPointerException when the text is still null.
		this.text = this.text.concat(new String(new byte[] { lineBreak }));
	}
}
