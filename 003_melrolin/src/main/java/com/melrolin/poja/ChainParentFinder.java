package com.melrolin.poja;

import com.melrolin.util.NestedTable;

/**
 * Supplies a nested table's parent from the chain of nodes rather than from a table link.
 */
class ChainParentFinder extends NestedTable {

	final Node2 owner;

	ChainParentFinder(Node2 owner_) {
		owner = owner_;
	}

	/**
	 * Walks up the chain of nodes to the nearest one that has a table.
	 */
	@Override
	protected final NestedTable getParent() {
		NestedTable table_ = null;
		Node2 node_ = owner.getParentNode();
		// Stops at the first ancestor with a table; returns null when the chain runs out first,
		// including when the owner has no parent.
		while (table_ == null && node_ != null) {
			if (Node2.tableOf(node_) != null) {
				table_ = Node2.tableOf(node_);
			} else {
				node_ = node_.getParentNode();
			}
		}
		return table_;
	}

}
