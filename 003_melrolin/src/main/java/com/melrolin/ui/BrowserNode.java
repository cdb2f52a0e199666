package com.melrolin.ui;

/**
 * Node in a browsable tree that can reload itself and report its parent and whether it is a leaf.
 */
public interface BrowserNode {

    /**
     * Reload the node
     * <p>
     */
    public void reload();
    public BrowserNode getParent();
    public boolean isLeaf();
}
