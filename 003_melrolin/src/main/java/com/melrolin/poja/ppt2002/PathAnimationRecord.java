/*
 * Animation container that builds its children by record type (61751 empty atom, 61738 behavior
 * container, 61762 path record) and keeps the path record. After reading, it passes the path
 * string to the TransitionAnimator.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

public class PathAnimationRecord extends AnimationContainer2 {

	protected PathRecord path;
	protected AnimEffect effect;
	private TransitionAnimator transition;

	public PathAnimationRecord(AnimEffect effect, TransitionAnimator transition) {
		this.effect = effect;
		this.transition = transition;
	}

	public final RecordNode createChild(int typecheck, int unused) {
		switch (typecheck) {
		case 61751:
			return new EmptyAtom();

		case 61738:
			return new BehaviorContainer(effect);

		case 61762:
			// A second 61762 child replaces the kept one, so only the last path read is reported.
			path = new PathRecord(effect);
			return path;
		}
		return null;
	}

	public final void dump() {
		System.out.println((new StringBuilder("The path info String: "))
				.append(path.getPath()).toString());
	}

	public final String getPathInfo() {
		// Returns a fixed message instead of a path when no path child was read.
		if (path == null)
			return "No path available.";
		else
			return path.getPath();
	}

	public final int readBody(ChainedInputStream source) {
		int bytesRead = super.readBody(source);
		// Only reported when a 61762 child was read, since path is otherwise null.
		if (path != null)
			transition.setIgnoredValue(path.getPath());
		return bytesRead;
	}
}
