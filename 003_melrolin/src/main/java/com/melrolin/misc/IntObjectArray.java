/*
 * Keeps a growable list in which each slot holds either an int or an object, stored in two
 * parallel arrays; setting one side clears the other. size is the logical length and can be
 * smaller than the arrays. An optional keys array maps keys to slot positions for updateInt.
 */
package com.melrolin.misc;

class IntObjectArray {

  int size;
  int kind;
  int[] ints;
  int[] keys;
  Object[] objects;

  IntObjectArray() {
    // Starts with room for one slot and a size of 0.
    this(1);
  }

  IntObjectArray(int arraySize) {
    ints = new int[arraySize];
    objects = new Object[arraySize];
  }

  IntObjectArray(int kind, int[] keys) {
    this(kind, keys, keys == null ? 0 : keys.length);
  }

  /**
   * size starts at arraySize; the two-argument form uses keys.length, or 0 for null keys.
   */
  IntObjectArray(int kind, int[] keys, int arraySize) {
    this.kind = kind;
    this.keys = keys;
    size = arraySize;
    ints = new int[arraySize];
    objects = new Object[arraySize];
  }

  final void addInt(int value) {
    int index = size;
    ensureCapacity(index + 1);
    ints[index] = value;
    objects[index] = null;
  }

  final void addObject(Object value) {
    int index = size;
    ensureCapacity(index + 1);
    setObject(index, value);
  }

  /**
   * Slots match only when the ints are equal and the object references are the same.
   */
  final boolean sameAs(IntObjectArray test) {

    if (size != test.size) {
      return false;
    }

    for (int index = 0; index < size; index++) {
      if (ints[index] != test.ints[index] || objects[index] != test.objects[index]) {
        return false;
      }
    }

    return true;
  }

  final int getInt(int index) {
    return ints[index];
  }

  final IntObjectArray getChild(int index) {
    return (IntObjectArray)objects[index];
  }

  final Object getObject(int index) {

    // An int slot is boxed on read; an int of 0 with no object reads as null.
    if (objects[index] == null && ints[index] != 0) {
      return new Integer(ints[index]);
    }

    return objects[index];
  }

  private final int indexOf(int key) {

    if (keys != null) {
      for (int index = 0, len = keys.length; index < len; index++) {
        if (keys[index] == key) {
          return index;
        }
      }
    }

    return -1;
  }

  /**
   * Grows the arrays to arraySize+10 when needed (from 1 to 12 for a second element) and always
   * sets size to arraySize, which can also shrink the list.
   */
  final void ensureCapacity(int arraySize) {

    if (arraySize > ints.length) {

      int length = arraySize + 10;

      int[] ints1 = new int[length];
      Object[] objects1 = new Object[length];

      System.arraycopy(ints, 0, ints1, 0, size);
      System.arraycopy(objects, 0, objects1, 0, size);

      ints = ints1;
      objects = objects1;
    }

    size = arraySize;
  }

  final void setInt(int index, int value) {
    ints[index] = value;
    objects[index] = null;
  }

  final void setObject(int index, Object value) {
    ints[index] = 0;
    objects[index] = value;
  }

  /**
   * Changes the slot mapped to key; returns false for an unknown key or an unchanged value.
   */
  final boolean updateInt(int key, int value) {
    int index = indexOf(key);
    if (index >= 0 && ints[index] != value) {
      ints[index] = value;
      objects[index] = null;
      return true;
    }
    return false;
  }
}
