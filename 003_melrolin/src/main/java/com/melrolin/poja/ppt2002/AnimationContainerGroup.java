/*
 * Ordered list of animation step containers that renders itself as a numbered text report, with
 * one block per container, each printed through that container's own toString.
 */
package com.melrolin.poja.ppt2002;

import java.util.ArrayList;

public class AnimationContainerGroup {

	protected ArrayList containers;

	public AnimationContainerGroup() {
		this.containers = new ArrayList();
	}

	public final ArrayList getContainers() {
		return this.containers;
	}

	public final void addContainer(Object animationcontainer) {
		this.containers.add(animationcontainer);
	}

	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		int size = this.containers.size();
		buffer.append("The number of animation container in this group is ".concat(String.valueOf(size) + "\n"));
		for (int i = 0; i < size; i++) {
			buffer.append("=======AnimationContainer ".concat(String.valueOf(i + 1) + "=======\n"));
			// Each element must be an AnimationStepContainer, since addContainer accepts any
			// Object but this cast throws ClassCastException otherwise.
			buffer.append((AnimationStepContainer) this.containers.get(i));
			buffer.append("=======End of animation Container ".concat(String.valueOf(i + 1) + "\n"));
		}
		return buffer.toString();
	}

}
