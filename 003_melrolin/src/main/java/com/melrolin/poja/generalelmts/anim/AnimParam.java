/*
 * Plain holder pairing a parameter name with an untyped value and a unit string, read and written
 * through getters and setters.
 */
package com.melrolin.poja.generalelmts.anim;

public class AnimParam {

	private String name;
	private Object value;
	private String unit;
	
	
	public final String getName() {
		return name;
	}

	public final void setName(String name2) {
		this.name = name2;
	}

	public final Object getValue() {
		return value;
	}

	public final void setValue(Object value2) {
		this.value = value2;
	}
	
	public final String getUnit() {
		return unit;
	}

	public final void setUnit(String unit2) {
		this.unit = unit2;
	}
}
