/*
 * Style entry type stored by StyleList, with setters for opacity, type, rotation, id, text, label
 * and padding.
 */
package com.melrolin.poja.generalelmts.smartart;

public class StyleProperties {

	public final void setOpacity ( double opacity) {
	}
	public final void setType ( String type) {
	}
	public final void setRotation ( double rotation) {
	}
	public final void setId ( String id) {
	}
	public final void setText(String text) {
	}
	public final void setLabel ( String label) {
	}
	public final void setPadding( double padding) {
	}
}
