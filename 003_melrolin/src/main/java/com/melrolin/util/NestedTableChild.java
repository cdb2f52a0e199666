package com.melrolin.util;

/**
 * Table created implicitly by setPath for an intermediate key, remembering where it was created.
 */
class NestedTableChild extends NestedTable {

  /** table in which this child was created */
  final NestedTable parent;
  final Object key;
  final NestedTable owner;

  NestedTableChild(NestedTable ownr, NestedTable _parent, Object _key) {
    owner = ownr;
    parent = _parent;
    key = _key;
  }

  // inherit from the same-keyed entry of the creating table's parent
  @Override
  protected final NestedTable getParent() {
    // Lookups fall back to the entry with the same key in the creator's parent, so nested defaults
    // follow the parent chain.
    NestedTable parentParent = parent.getParent();
    return parentParent != null ? (NestedTable)parentParent.getNested(key) : null;
  }

}
