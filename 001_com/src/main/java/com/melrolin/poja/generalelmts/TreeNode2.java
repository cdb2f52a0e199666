package com.melrolin.poja.generalelmts;

import com.melrolin.poja.StreamUtil;

public class TreeNode2 implements ParentAware {

	private TreeNode2 parent = null;

	public ParentAware getParent() {
		return this.parent;
	}

	public void setParent(ParentAware parent) {
		// A parent that is not a TreeNode2, including null, is ignored and the old parent is kept,
		// so setParent(null) never clears the parent.
		if (parent instanceof TreeNode2) {
			this.parent = (TreeNode2)parent;
		}

	}

	/**
	 * Walks up the parents until one is an instance of the given class.
	 *
	 * @return the ancestor found, or null.
	 */
	public final ParentAware findAncestor(Class cs) {
		// The search starts from the parent, never from this node, and returns null when it
		// reaches the root without a match.
		ParentAware node = this.getParent();
		boolean done = false;

		while (!done) {
			if (node == null || StreamUtil.isInstanceOf(node, cs)) {
				done = true;
				continue;
			}

			node = node.getParent();
		}

		return node;
	}

	/**
	 * Walks up the parents until one is an instance of any of the given classes.
	 *
	 * @return the ancestor found, or null.
	 */
	public final ParentAware findAncestor(Class[] classes) {
		// The search starts from the parent, and returns the first ancestor matching any of the
		// classes, or null.
		ParentAware node = this.getParent();
		boolean done = false;

		while (!done) {
			if (node == null || StreamUtil.isInstanceOfAny(node, classes)) {
				done = true;
				continue;
			}

			node = node.getParent();
		}

		return node;
	}
}
