/*
 * Empty Cloneable holder whose final clone() makes Object's field copy callable from any class.
 */
package com.melrolin.poja.generalelmts;

public class CloneHelper implements Cloneable {

	public CloneHelper() {
		
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
