package com.melrolin.poja.generalelmts;

import com.melrolin.poja.DataReader;

/**
 * Base tree node holding only a parent link. Siblings are ignored.
 */
public class TreeElement implements TreeNode2, Cloneable {

    private TreeElement parent = null;

    public TreeElement() {
    }

    @Override
    public TreeNode2 getParent() {
        return parent;
    }

    @Override
    public void setParent(TreeNode2 node) {
        // Nodes that are not TreeElement are silently ignored, and the old parent is kept.
        if (node instanceof TreeElement) {
            parent = (TreeElement) node;
        }
    }

    @Override
    public void setSibling(TreeNode2 node) {
    }

    /**
     * The search starts at the parent, never this node. It returns null when no ancestor matches.
     */
    public final TreeNode2 findAncestorOfType(final Class c) {
        TreeNode2 result = getParent();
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

    /**
     * Like findAncestorOfType, but matches the first ancestor of any listed class.
     */
    public final TreeNode2 findAncestorOfTypes(final Class[] classes) {
        TreeNode2 result = getParent();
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

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
