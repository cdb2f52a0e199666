package com.melrolin.poja;

class ParentIterator extends com.melrolin.util.ChainedTable {

	final Record owner;

	ParentIterator(Record owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Walks up the record ancestors and returns the first handler found.
	 */
	@Override
	protected final com.melrolin.util.ChainedTable getParent() {
		// Climbs ancestors until one has a handler; returns null if the root is reached without
		// one.
		com.melrolin.util.ChainedTable parent = null;
		Record current = owner.parentRecord();

		while (parent == null && current != null) {
			if (Record.handlerOf(current) != null) {
                parent = Record.handlerOf(current);
            } else {
                current = current.parentRecord();
            }
		}

		return parent;
	}
}
