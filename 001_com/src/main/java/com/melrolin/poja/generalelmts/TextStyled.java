package com.melrolin.poja.generalelmts;

/**
 * Style accessors for text that carries fill, line and effect information.
 */
public interface TextStyled {
	public CloneableElement getFill();

	public SlideElement getLine();

	public EffectList getTextFill();

	public boolean isEmphasized();

	public int getRotation();
}
