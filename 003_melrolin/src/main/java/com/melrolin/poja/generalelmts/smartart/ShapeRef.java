/*
 * Holds a reference to one ConditionalShapes instance; render and reset do nothing.
 */
package com.melrolin.poja.generalelmts.smartart;

import com.melrolin.poja.generalelmts.Detachable;
import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.Renderable;

public class ShapeRef implements Renderable, Detachable {
	private ConditionalShapes conditional;


	public final void render (PresentationView view) {
	}
	public final void reset () {
	}
	/**
	 * Replaces any earlier reference, and passing null clears it.
	 */
	public final void setConditional (ConditionalShapes conditional) {
		this.conditional = conditional;
	}
}
