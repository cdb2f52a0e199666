/*
 * Holds descriptive and styling strings for one point plus a scale factor. Values are written only
 * through setters, and PointList stores the instances.
 */
package com.melrolin.poja.generalelmts.smartart;

public class NodeProperties {
	private String name;
	private String title;
	private String description;

	private String color;
	private String alignment;
	private String size;
	private String style;
	private String font;
	private String type;
	/**
	 * Scale stays at 1.0 when setScale is never called.
	 */
	private double scale = 1.0;

	public final void setScale (double scale) {this.scale = scale;}

	public final void setWeight(double d) {
	}

	/**
	 * Each setter stores its argument as given, null included, replacing any earlier value.
	 */
	public final void setName (String name) {this.name = name;}
	public final void setTitle (String title) {this.title = title;}
	public final void setDescription (String description) {this.description = description;}
	public final void setColor (String color) {this.color = color;}
	public final void setFont (String font) {this.font = font;}
	public final void setAlignment (String alignment) {this.alignment = alignment;}
	public final void setStyle (String style) {this.style = style;}
	public final void setSize (String size) {this.size = size;}
	public final void setType (String type) {this.type = type;}
}
