package com.melrolin.util;

/**
 * Sub-table whose parent is looked up under the same key
 * in the parent of the table it was created for.
 */
class LookupTable extends ChainedTable {

  /**
   * Sub-table created by storePath; its parent is found again on each call, not fixed at creation.
   */
  final ChainedTable parent;
  final Object key;
  final ChainedTable owner;
  
  LookupTable(ChainedTable treeMap, ChainedTable parent, Object key) {
    owner = treeMap;
    this.parent = parent;
    this.key = key;
  }
  
  @Override
  protected final ChainedTable getParent() {
    // A table one level down inherits from the same key in the owner's parent, so inherited
    // sub-tables nest as their owners do.
    ChainedTable parentParent = parent.getParent();
    return parentParent != null ?
      (ChainedTable)parentParent.lookup(key) : null;
  }

}
