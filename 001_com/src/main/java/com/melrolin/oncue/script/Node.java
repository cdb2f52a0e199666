package com.melrolin.oncue.script;

/**
 * Base of all script tree nodes.
 */
public abstract class Node extends ScriptNode
{
	/**
	 * Set by ElementNode.addChild. It is null for the root and for nodes not yet added.
	 */
	private ElementNode parent = null;

	Node()
	{
	}
	
	/**
	 * @return true if the node holds children
	 */
	boolean isGroup()
	{
		return false;
	}
	
	/**
	 * @return true if the node carries tag text
	 */
	boolean isText()
	{
		return false;
	}
	
	/**
	 * @param g the parent node
	 */
	final void setParent(ElementNode g)
	{
		this.parent = g;
	}
}
