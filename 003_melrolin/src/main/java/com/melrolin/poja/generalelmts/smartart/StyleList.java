/*
 * Collects StyleProperties entries in insertion order, creating the list on the first add; render
 * draws nothing.
 */
package com.melrolin.poja.generalelmts.smartart;

import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.Renderable;

import java.util.ArrayList;

public class StyleList implements Renderable {
	private ArrayList styles;


	public final void render (PresentationView view) {
	}
	public final void addStyle (StyleProperties style) {
		if (styles == null) {styles = new ArrayList();}
		styles.add(style);
	}
}
