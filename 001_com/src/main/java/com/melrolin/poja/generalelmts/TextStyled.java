/*
 * Declares the fill, line, text-fill, emphasis and rotation queries that a styled text element
 * answers.
 */
package com.melrolin.poja.generalelmts;

public interface TextStyled {
	public ContentHolder getFill();

	public ElementData getLine();

	public GradientFill getTextFill();

	public boolean isEmphasized();

	public int getRotation();
}
