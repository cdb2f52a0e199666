package com.melrolin.oncue.script;

/**
 * ScriptNode.java
 * 
 * Abstract base class for nodes in an OnCue QED script tree. We define
 * script tags as leaf nodes, and container tags as block element
 * nodes grouping a collection of child nodes.
 */
public abstract class ScriptNode implements Cloneable {

    // -> Reference to this node's parent container
    private ScriptBlock parent = null;

    /**
     * Returns a reference to this node's parent container tag.
     */
    final ScriptBlock getParent() {
        return this.parent;
    }

    /**
     * Returns <code>true</code> if this node is a block element.
     */
    boolean isContainer() {
        return false;
    }

    /**
     * Returns <code>true</code> if this node is a tag element (leaf).
     */
    boolean isTag() {
        return false;
    }

    /**
     * Sets this node's parent container. This is called when this node is
     * attached to a parent container's list of child nodes.
     * 
     * @param parent
     *            ScriptBlock
     */
    final void setParent(ScriptBlock parent) {
        this.parent = parent;
    }

    /**
     * Clones this node. This is a shallow copy, and does not create a new list
     * of child nodes. No notifications are generated as a result.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
