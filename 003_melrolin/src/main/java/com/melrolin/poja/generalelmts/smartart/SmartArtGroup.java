/*
 * SmartArt part that also keeps a shape list and a connection list, storing the given list
 * references as they are.
 */
package com.melrolin.poja.generalelmts.smartart;

import java.util.List;

public class SmartArtGroup extends SmartArtBase {
	private List shapes;
	private List connections;


	public final void setShapes (List shapes) {
		this.shapes = shapes;
	}
	public final void setConnections (List connections) {
		this.connections = connections;
	}
}
