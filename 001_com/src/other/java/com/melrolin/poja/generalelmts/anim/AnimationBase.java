/*
 * Container base for animation elements: addElement skips a null child or a missing list, makes
 * this element the child's source, then re-sorts all children by natural order.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.ContainerElement;
import com.melrolin.poja.generalelmts.SlideElement2;

import java.util.Collections;

public abstract class AnimationBase extends ContainerElement {
	
	@Override
	public final void addElement(SlideElement2 componentElement) {
		if (this.children == null) return;
		if (componentElement == null) return;
		componentElement.setSource(this);
		this.children.add(componentElement);
		Collections.sort(this.children);
	}

}
