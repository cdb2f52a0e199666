package com.melrolin.util;

import java.util.Hashtable;

/**
 * a table within which objects may be nested.  values in key and value
 * locations will be retrieved as usual, except alternate paths may be
 * retrieved via setNested(Object, Object).
 */
public class NestedTable extends Hashtable {

  /**
   * Table consulted when a key is missing here; null ends the chain.
   */
  private NestedTable parent = null;

  public NestedTable() {
    this(null);
  }

  public NestedTable(NestedTable parent0) {
    parent = parent0;
  }

  protected NestedTable getParent() {
    return parent;
  }

  public final Object getNested(Object key) {
    return getPath(new Object [] {key});
  }

  /**
   * get the deepest descendant of this NestedTable asymmetrically
   * described by the path parameter.
   *@param path an array listing keys to traverse up the tree.
   */
  public final Object getPath(Object [] path) {
    Object retVal = null;
    // A null or empty path yields null.
    if(path != null && path.length > 0) {
      retVal = lookup(path[0]);
      if(path.length == 1) {
        // we are at the terminating node
      } else if((retVal != null) && (retVal instanceof NestedTable)) {
        Object [] subPath = new Object [path.length-1];
        System.arraycopy(path, 1, subPath, 0, subPath.length);
        retVal = ((NestedTable)retVal).getPath(subPath);
      } else {
        retVal = null; // path does not lead to object
      }
    }
    return retVal;
  }

  private Object lookup(Object key) {
    Object retVal = get(key);
    // A null value here counts as absent, so the parent's value shows through.
    if(retVal == null && getParent() != null) {
      retVal = getParent().lookup(key);
    }
    return retVal;
  }

  public final Object setNested(Object key, Object value) {
    return setPath(new Object [] {key}, value);
  }

  /**
   * Place the given object as a retrievable member of the path-listed key
   * asymmetric tree.
   *@param path an array listing the ascending keys to the parent of
   *  the object to be set.
   *@param value the object to set, or null to clear a value.
   */
  public final synchronized Object setPath(Object [] path, Object value) {
    Object retVal = null;
    if(path != null && path.length >= 1) {
      Object currentKey = path[0];
      if(path.length == 1) {
        retVal = putOrRemove(currentKey, value);
      } else {
        NestedTable parent = null;
        // The existing value may come from a parent through lookup, so it is then also stored
        // under this table's own key.
        if(containsKey(currentKey) && getNested(currentKey) instanceof NestedTable) {
          parent = (NestedTable)getNested(currentKey);
        } else {
          // Missing intermediate tables are created on demand.
          parent = new NestedTableChild(this, this, currentKey);
          setNested(currentKey, parent);
        }
        Object [] subPath = new Object [path.length-1];
        System.arraycopy(path, 1, subPath, 0, subPath.length);
        retVal = parent.setPath(subPath, value);
        // Clearing the last value under a child table removes that table too, so empty branches
        // are not left behind.
        if(parent.isEmpty()) {
          setNested(currentKey, null);
        }
      }
    }
    return retVal;
  }

  private synchronized Object putOrRemove(Object key, Object value) {
    // Hashtable rejects null values, so null means remove.
    if(value == null) {
      return remove(key);
    } else {
      return put(key, value);
    }
  }

  /**
   * True only if the path leads to a non-null value.
   */
  public final boolean hasPath(Object [] path) {
    return getPath(path) != null;
  }

}
