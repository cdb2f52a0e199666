package com.melrolin.poja.generalelmts;

/**
 * <p>
 * This interface is used to set and get the parent of an element.
 * </p>
 */

public interface ParentAware {

	/**
	 * The return value is null for a root element.
	 */
	ParentAware getParent();

	// setParent(TreeNode) is TreeNode's: every TreeNode (TreeElement, TreeNode2) is a ParentAware.
}
