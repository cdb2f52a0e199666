/*
 * Read-only view through which an object exposes its formatting parts, lock and hidden state, and
 * shape code.
 */
package com.melrolin.poja.generalelmts;

public interface FormatSource {

	public abstract ContentHolder getContentHolder();

	public abstract ElementData getElementData();

	public abstract GradientFill getGradientFill();

	public abstract boolean isLocked();

	public abstract boolean isHidden();

	public abstract int getShapeCode();

}
