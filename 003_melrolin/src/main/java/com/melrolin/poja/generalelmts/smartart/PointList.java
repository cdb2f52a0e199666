/*
 * Collects NodeProperties entries in insertion order; its render draws nothing.
 */
package com.melrolin.poja.generalelmts.smartart;

import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.Renderable;

import java.util.ArrayList;

public class PointList implements Renderable {
	private ArrayList points;


	public final void render (PresentationView view) {
	}
	public final void addPoint (NodeProperties point) {
		// The list is created on the first add, so it stays null until a point arrives.
		if (points == null) {points = new ArrayList();}
		points.add(point);
	}
}
