/*
 * Mutable record of one connection's ids, name, text, type name and numeric position, filled
 * through setters. ConnectionLinker reads the text, type name and count from it to wire links
 * between DataNode objects.
 */
package com.melrolin.poja.generalelmts.smartart;

import com.melrolin.poja.generalelmts.PresentationElement;

public class ConnectionData extends PresentationElement {
	private String sourceId;
	private String destinationId;
	private String name;
	private String text;
	private String parentId;
	private String typeName;

	private long index;
	private long count;


	public final void setSourceId (String sourceId) {this.sourceId = sourceId;}
	public final void setDestinationId (String destinationId) {this.destinationId = destinationId;}
	public final void setName (String name) {this.name = name;}
	public final void setText (String text) {this.text = text;}
	public final void setParentId (String parentId) {this.parentId = parentId;}
	public final void setTypeName (String typeName) {this.typeName = typeName;}
	public final void setIndex (long index) {this.index = index;}

	public final String getText () {return text;}
	public final String getTypeName () {return typeName;}
	/**
	 * ConnectionLinker reads this count, and a value of exactly 0 makes the destination the
	 * source's first child.
	 */
	public final long getCount () {return count;}
	public final void setCount (long count) {this.count = count;}
}
