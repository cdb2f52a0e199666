package com.melrolin.poja.generalelmts;

/**
 * <p>
 * This interface is used to look up an object by its id.
 * </p>
 *
 * @see com.melrolin.poja.generalelmts.ObjectRegistry
 */
public interface ObjectLookup {

	/**
	 * The return value is null when no object has the given id.
	 */
	Object getObject(int id);
}
