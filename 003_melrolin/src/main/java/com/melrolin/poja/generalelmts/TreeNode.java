/*
 * Tree node contract: typed parent access plus a sibling setter.
 */
package com.melrolin.poja.generalelmts;

public interface TreeNode extends ParentAware {
    TreeNode getParent();

    void setParent(TreeNode parent);

    void setSibling(TreeNode sibling);
}
