package com.melrolin.poja.generalelmts;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>
 * This class is used to manage objects by their IDs. It also supports
 * finding an index by id key.
 * </p>
 *
 * @see com.melrolin.poja.generalelmts.ObjectLookup
 * @see com.melrolin.poja.generalelmts.IdKey
 */
public abstract class ObjectRegistry implements ObjectLookup {

	protected Hashtable objectsById = new Hashtable();

	protected Hashtable indexByKey = new Hashtable();

	protected int nextId;

	/**
	 * <p>
	 * Creates an instance and sets the next Id to 1.
	 * </p>
	 */
	public ObjectRegistry() {
		this.reset();
	}

	/**
	 * <p>
	 * Finds an index using the id of a non-placeholder key.
	 * </p>
	 *
	 * @return An int with the value of the index, or -1 when the index is not
	 *         found.
	 */
	public final int findIndex(int id) {
		int index = -1;
		Enumeration keys;
		// This is a linear scan of all keys. A key whose placeholder flag is set is never matched.
		// When several keys match, the Hashtable's iteration order decides which one is returned.
		for (keys = this.indexByKey.keys(); keys.hasMoreElements();) {
			IdKey key;
			if (!(key = (IdKey) keys.nextElement()).placeholder && key.id == id) {
				index = ((Integer) this.indexByKey.get(key)).intValue();
				break;
			}
		}

		return index;
	}

	/**
	 * <p>
	 * Resets the registry. Clears the objectsById, the indexByKey. And sets the
	 * nextId to 1.
	 * </p>
	 */
	public final void reset() {
		this.objectsById.clear();
		this.indexByKey.clear();
		// Ids start at 1 after every reset, so 0 is never handed out as an id straight after a
		// reset.
		this.nextId = 1;
	}

	/**
	 * <p>
	 * Gets an object using the objectsById with the key corresponding to the id.
	 * </p>
	 *
	 * @return The object found, or null when it is not found.
	 */
	public Object getObject(int id) {
		// The id is boxed into an Integer key, so objects must be stored under Integer keys to be
		// found.
		return this.objectsById.get(new Integer(id));
	}
}
