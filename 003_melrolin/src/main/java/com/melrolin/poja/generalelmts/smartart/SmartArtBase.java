/*
 * Abstract tree node that stores the parts of a SmartArt element: layout id and definition, style
 * and point lists, a text body, conditional shapes, groups and fill bounds. Each part is set or
 * appended on its own, and ConditionalShapes reaches the text body through getTextBody.
 */
package com.melrolin.poja.generalelmts.smartart;

import com.melrolin.poja.generalelmts.ElementBounds;
import com.melrolin.poja.generalelmts.Fillable;
import com.melrolin.poja.generalelmts.Marker2;
import com.melrolin.poja.generalelmts.LinkedTreeNode;

import java.util.ArrayList;

public abstract class SmartArtBase extends LinkedTreeNode implements Marker2, Fillable {
	private String layoutId;
	private ChildLayout layoutDefinition;
	private StyleList styleList;
	private PointList pointList;
	private TextBody textBody;
	private ArrayList conditionals;
	private ElementBounds presentation;
	private ArrayList groups;


	public final void setPointList (PointList pointList) {
		this.pointList = pointList;
	}
	public final void setStyleList (StyleList styleList) {
		this.styleList = styleList;
	}
	public final void setLayoutId (String id) {
		this.layoutId = id;
	}
	public final void setLayoutDefinition (ChildLayout cl) {
		this.layoutDefinition = cl;
	}
	public final TextBody getTextBody () {
		return textBody;
	}
	public final void setTextBody (TextBody textBody) {
		this.textBody = textBody;
	}
	/**
	 * Both the groups and conditionals lists are created on the first add, so each stays null
	 * until something is added; additions keep their order and duplicates are kept.
	 */
	public final void addGroup (SmartArtGroup group) {
		if (groups == null) {
			groups = new ArrayList();

		}
		groups.add(group);
	}
	public final void addConditional (ConditionalShapes cs) {
		if (conditionals == null) {
			conditionals = new ArrayList();
		}
		conditionals.add(cs);
	}
	/**
	 * getFill and setFill can be overridden; ConditionalShapes replaces setFill, so for that class
	 * this field is not written by the call.
	 */
	public ElementBounds getFill () {
		return presentation;
	}
	public void setFill (ElementBounds bounds) {
		this.presentation = bounds;
	}
}
