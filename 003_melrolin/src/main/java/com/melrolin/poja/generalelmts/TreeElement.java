/*
 * Base tree node holding a single parent link, with upward searches for the nearest ancestor of a
 * given class or of any of several classes.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.poja.DataReader;

public class TreeElement implements TreeNode, Cloneable {

    private TreeElement parent = null;

    public TreeElement() {
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    @Override
    public void setParent(TreeNode node) {
        // Nodes that are not TreeElement, null included, are ignored and the old parent stays, so
        // this cannot detach a node.
        if (node instanceof TreeElement) {
            parent = (TreeElement) node;
        }
    }

    @Override
    public void setSibling(TreeNode node) {
    }

    public final TreeNode findAncestorOfType(final Class c) {
        // Starts at the parent, never at this node, and returns the nearest match, or null once
        // the root is passed; findAncestorOfTypes walks the same way.
        TreeNode result = getParent();
        boolean found = false;
        while (!found) {
            if (result == null || DataReader.isInstanceOfType(result, c)) {
                found = true;
            } else {
                result = result.getParent();
            }
        }
        return result;
    }

    public final TreeNode findAncestorOfTypes(final Class[] classes) {
        TreeNode result = getParent();
        boolean found = false;
        while (!found) {
            if (result == null || DataReader.isInstanceOfAny(result, classes)) {
                found = true;
            } else {
                result = result.getParent();
            }
        }
        return result;
    }

    /**
     * The shallow copy keeps the same parent reference.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
