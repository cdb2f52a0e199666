package com.melrolin.poja.generalelmts;

import com.melrolin.poja.DataReader;

public class TreeNode2 extends TreeElement implements ParentAware {

	// The parent link is TreeElement's: a parent that is not a TreeElement, including null, is
	// ignored and the old parent is kept, so setParent(null) never clears the parent.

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
			if (node == null || DataReader.isInstanceOfType(node, cs)) {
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
			if (node == null || DataReader.isInstanceOfAny(node, classes)) {
				done = true;
				continue;
			}

			node = node.getParent();
		}

		return node;
	}
}
