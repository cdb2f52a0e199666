/*
 * Lets a nested table find its parent by walking up the owner record's ancestors. The search
 * starts at the owner's parent, so a table held by the owner itself is never returned.
 */
package com.melrolin.poja;

class ParentIterator extends com.melrolin.util.NestedTable {

	final Record owner;

	ParentIterator(Record owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Walks up the record ancestors and returns the first handler found.
	 */
	@Override
	protected final com.melrolin.util.NestedTable getParent() {
		com.melrolin.util.NestedTable parent = null;
		RecordNode current = owner.parentRecord();

		// The loop stops at the first ancestor that has a table. If the chain of parents ends
		// without one, it returns null.
		while (parent == null && current != null) {
			if (RecordNode.tableOf(current) != null) {
                parent = RecordNode.tableOf(current);
            } else {
                current = current.parentRecord();
            }
		}

		return parent;
	}
}
