/*
 * Tree node carrying an index, a label and an optional ColorElement that it makes its own child.
 */
package com.melrolin.poja.generalelmts;

public class ElementNode extends TreeNode2 implements Cloneable {
	
	private int index = -1;
	private ColorElement colorElement = null;
	private String label = null;

	@Override
	public final Object clone() throws CloneNotSupportedException {
		// The copy gets its own clone of the color element rather than sharing the same instance.
		ElementNode tn = (ElementNode) super.clone();
		if (colorElement != null) {
			tn.colorElement = (ColorElement) colorElement.clone();
		}
		return tn;
	}
	
	public final ColorElement getColorElement() {
		return colorElement;
	}
	public final void setColorElement(ColorElement colorElement) {
		// The argument must be non-null, because it is reparented to this node straight away.
		this.colorElement = colorElement;
		this.colorElement.setParent(this);
	}
	
	public final int getIndex(){
		return index;
	}
	
	public final void setIndex(int id){
		this.index = id;
	}
	
	public final String getLabel() {
		return label;
	}
	
	public final void setLabel( String name){
		this.label = name;
	}
}
