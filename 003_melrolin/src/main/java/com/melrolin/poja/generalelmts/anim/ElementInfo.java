/*
 * Carries a target group, an index, a name and a separately set value.
 */
package com.melrolin.poja.generalelmts.anim;

class ElementInfo {
	final AnimationGroup target;
	
	int index;
	String name, value;

	ElementInfo(final AnimationGroup t, int i, String n) {
		target = t;
		index = i;
		name = n;
	}
}
