/*
 * Stores a list of slots in two parallel arrays, where each slot holds either an int in values
 * with a null object, or an object with a zero int. An optional keys array maps a key to the slot
 * of the same index for updateInt.
 */
package com.melrolin.misc;

/** a growable list that can contain int or object values */

class ValueStack {
	int[] values;
	Object[] objects;
	int size;

	int[] keys;
	int tag;

	ValueStack()  {  this(1);  }
	ValueStack(int capacity)  {
		values = new int [capacity];
		objects = new Object [capacity];
	}
	ValueStack(int tag, int[] keys)  {  this(tag, keys, (keys == null) ? 0 : keys.length);  }
	ValueStack(int tag, int[] keys, int length) {
		values = new int [length];
		size = length;
		objects = new Object [length];
		this.keys = keys;
		this.tag = tag;
	}

	//similar to Vector.addElement

	final void pushInt (int value) {  int put = size;  ensureCapacity(put + 1);  values[put] = value; objects[put] = null;  }
	final void pushObject (Object value) {  int put = size;  ensureCapacity(put + 1);  setObject(put, value);  }

	/**
	 * Objects are compared by identity, not by equals.
	 */
	final boolean contentEquals (ValueStack other) {
		int length = size;
		if (length != other.size)
			return false;
		for (int i = 0 ; i < length ; ++i)
			if (values[i] != other.values[i] ||
				objects[i] != other.objects[i])
				return false;
		return true;
	}

	//get the item

	final int getInt (int index)  {  return values[index];  }
	final ValueStack getList (int index)  {  return (ValueStack) objects[index];  }
	/**
	 * A slot holding int 0 returns null, the same as a null object slot, while nonzero ints are
	 * boxed.
	 */
	final Object getValue (int index) {
		if (objects[index] == null && values[index] != 0)
			return new Integer(values[index]);
		else
			return objects[index];
	}

	//use the keys array

	private final int indexOfKey (int key) {
		if (keys != null)
			for (int i = 0, n = keys.length ; i < n ; i++)
				if (keys[i] == key)
					return i;
		return -1;
	}

	//internal implemenation stuff

	final void ensureCapacity (int capacity) {
		if (capacity > values.length) {
			int newcap = capacity + 10;
			int[] newvalues = new int [newcap];
			System.arraycopy(values, 0, newvalues, 0, size);
			values = newvalues;
			Object[] newobjects = new Object [newcap];
			System.arraycopy(objects, 0, newobjects, 0, size);
			objects = newobjects;
		}
		// size is set to capacity even when that is smaller, so this call also shrinks the list;
		// growth adds 10 spare slots, so capacity 5 on 4 slots gives 15.
		size = capacity;
	}

	final void setInt (int index, int value) {
		values[index] = value; objects[index] = null;
	}

	final void setObject (int index, Object value) {
		values[index] = 0; objects[index] = value;
	}

	final boolean updateInt (int key, int value) {
		int i = indexOfKey(key);
		// Returns false both for an unknown key and when the value is unchanged, so true means a
		// real change.
		if (i >= 0 && values[i] != value) {
			values[i] = value;  objects[i] = null;
			return true;
		} else
			return false;
	}
}
