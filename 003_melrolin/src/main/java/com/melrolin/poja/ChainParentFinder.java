package com.melrolin.poja;

import com.melrolin.util.NestedTable;

/**
 * Supplies a nested table's parent from the chain of nodes rather than from a table link.
 */
class ChainParentFinder extends NestedTable {

	final RecordNode owner;

	ChainParentFinder(RecordNode owner_) {
		owner = owner_;
	}

	/**
	 * Walks up the chain of nodes to the nearest one that has a table.
	 */
	@Override
	protected final NestedTable getParent() {
		NestedTable table_ = null;
		RecordNode node_ = owner.getParentNode();
		// Stops at the first ancestor with a table; returns null when the chain runs out first,
		// including when the owner has no parent.
		while (table_ == null && node_ != null) {
			if (RecordNode.tableOf(node_) != null) {
				table_ = RecordNode.tableOf(node_);
			} else {
				node_ = node_.getParentNode();
			}
		}
		return table_;
	}

}
