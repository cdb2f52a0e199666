/*
 * A Hashtable whose lookups fall back to a chain of parent tables, and whose key paths step
 * through nested ChainedTables. storePath creates missing sub-tables as LookupTable instances.
 * Each one's parent is the sub-table under the same key in this table's parent, so nested levels
 * also inherit. Storing null removes a key and prunes sub-tables left empty.
 */
package com.melrolin.util;

import java.util.Hashtable;

public class ChainedTable extends Hashtable {

  private ChainedTable parent = null;
  
  public ChainedTable() {
    this(null);
  }
  
  public ChainedTable(ChainedTable parent) {
    this.parent = parent;
  }
  
  protected ChainedTable getParent() {
    return parent;
  }
  
  public final Object lookup(Object key) {
    return lookupPath(new Object[] { key });
  }

  /**
   * Example: path {a, b} finds a here or in an ancestor. Only if that value is a ChainedTable does
   * it look up {b} inside it; otherwise, or for a null or empty path, the result is null.
   */
  public final Object lookupPath(Object[] keyPath) {
    
    Object result = null;
    
    if (keyPath != null && keyPath.length > 0) {

      Object fragment = lookupInChain(keyPath[0]);
      
      if (keyPath.length == 1)
        result = fragment;
      else if (fragment != null && fragment instanceof ChainedTable) {

        Object[] newKeyPath = new Object[keyPath.length - 1];
        System.arraycopy(keyPath, 1, newKeyPath, 0, newKeyPath.length);
        result = ((ChainedTable)fragment).lookupPath(newKeyPath);
      }
    }
    
    return result;
  }
  
  private Object lookupInChain(Object key) {
    
    Object result = get(key);
    
    if (result == null && getParent() != null)
      result = getParent().lookupInChain(key);
    
    return result;
  }
  
  public final Object store(Object key, Object value) {
    return storePath(new Object[] { key }, value);
  }

  public final synchronized Object storePath(Object[] keyPath, Object value) {
    
    Object result = null;

    if (keyPath != null && keyPath.length >= 1) {
      
      Object key = keyPath[0];

      if (keyPath.length == 1)
        result = putOrRemove(key, value);
      else {
        
        ChainedTable subTable = null;
        
        // A local value that is not a ChainedTable is overwritten by a new sub-table.
        if (containsKey(key) && lookup(key) instanceof ChainedTable)
          subTable = (ChainedTable)lookup(key);
        else {
          subTable = new LookupTable(this, this, key);
          store(key, subTable);
        }
        
        Object[] newKeyPath = new Object[keyPath.length - 1];
        System.arraycopy(keyPath, 1, newKeyPath, 0, newKeyPath.length);
        
        result = subTable.storePath(newKeyPath, value);
        
        if (subTable.isEmpty())
          store(key, null);
      }
    }

    return result;
  }

  private synchronized Object putOrRemove(Object key, Object value) {

    // Hashtable rejects null values, so null means remove; either way the previous value is
    // returned.
    return value == null ? remove(key) : put(key, value);
  }

  public final boolean hasPath(Object[] keyPath) {
    return lookupPath(keyPath) != null;
  }

}
