/*
 * Renderable placeholder for a layout definition; its render method draws nothing.
 */
package com.melrolin.poja.generalelmts.smartart;

import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.Renderable;

public class ChildLayout implements Renderable {
	public final void render(PresentationView presentation) {
	}
}
