/*
 * Tree node recording a trigger id, name, enabled flag and label, plus two Hyperlink slots whose
 * objects are reparented under it when set.
 */
package com.melrolin.poja.generalelmts;

public class ElementTrigger extends TreeNode2 {
	private long id;
	private String name;
	private boolean enabled;
	private String label;
	/**
	 * Both slots stay null until set, and their getters return null until then.
	 */
	private Hyperlink firstChild = null;
	private Hyperlink secondChild = null;
	
	public final void setTriggerId(long id){
		this.id = id;
	}
	
	public final void setName( String name){
		this.name = name;
	}
	
	public final void setEnabled( boolean enabled){
		this.enabled = enabled;
	}
	
	public final void setLabel( String label){
		this.label = label;
	}
	
	public final Hyperlink getFirstChild(){
		return firstChild;
	}
	
	/**
	 * The child must not be null because setParent is called on it at once; setSecondChild has the
	 * same rule.
	 */
	public final void setFirstChild( Hyperlink child){
		this.firstChild = child;
		this.firstChild.setParent(this);
	}
	
	public final Hyperlink getSecondChild(){
		return secondChild;
	}
	
	public final void setSecondChild( Hyperlink child){
		this.secondChild = child;
		this.secondChild.setParent(this);
	}
	
	public final long getTriggerId(){
		return id;
	}
	
	public final String getLabel(){
		return label;
	}
}
