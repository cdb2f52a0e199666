/*
 * Conditional shape that passes rendering and bounds to the text body it inherits from
 * SmartArtBase, and does nothing when that body is null.
 */
package com.melrolin.poja.generalelmts.smartart;

import com.melrolin.poja.generalelmts.ElementBounds;
import com.melrolin.poja.generalelmts.PresentationView;

public class ConditionalShapes extends SmartArtBase {
	private boolean visible;


	public final void render (PresentationView view) {
		if (!visible) {return;}

		TextBody textBody = getTextBody();

		if (textBody != null) {
			textBody.render(view);
		}
	}

	/**
	 * Overrides the base setter, so the bounds reach only the text body and the inherited getFill
	 * does not return them.
	 */
	public final void setFill (ElementBounds layout) {
		TextBody textBody = getTextBody();

		if (textBody != null) {
			textBody.setFill(layout);
		}
	}
}
