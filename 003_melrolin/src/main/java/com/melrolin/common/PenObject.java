package com.melrolin.common;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The data model of a NumberSpinner (and its SpinnerArrowPanel): one ValueModel per Format field
 * id, the field ids in display order (getIndices) and the selected field id. Every change is
 * reported to the change listeners.
 */
public class PenObject {
	private final ValueModel[] models;
	private int[] indices;
	private int selected;
	private final Vector listeners = new Vector();

	protected PenObject(int[] indices, ValueModel[] models) {
		this.indices = indices;
		this.models = models;
		// The first field in display order starts selected; an empty indices array throws here.
		this.selected = indices[0];
	}

	/**
	 * Copies both in and out, so outside changes to an array never reorder the fields.
	 */
	public int[] getIndices() { return indices.clone(); }

	/**
	 * Fires no change and keeps the selection, even if it is no longer listed.
	 */
	public void setIndices(int[] indices) { this.indices = indices.clone(); }

	public int getSelectedIndex() { return selected; }

	public void setSelectedIndex(int field) {
		selected = field;
		fireChange();
	}

	/**
	 * Indexed by field id, not by display position, so ids must be below models.length.
	 */
	public ValueModel getValueModel(int field) { return models[field]; }

	public void setValueModel(int field, ValueModel vm) {
		models[field] = vm;
		fireChange();
	}

	/** Selects the field shown before the selected one (stays on the first). */
	public void selectPrevious() { step(-1); }

	/** Selects the field shown after the selected one (stays on the last). */
	public void selectNext() { step(1); }

	/**
	 * If the selected id is not among the indices, nothing changes and nothing fires.
	 */
	private void step(int by) {
		for (int i = 0; i < indices.length; i++) {
			if (indices[i] == selected) {
				// Clamped to the ends: a step of -1 at position 0 reselects position 0 and still
				// fires.
				setSelectedIndex(indices[Math.max(0, Math.min(indices.length - 1, i + by))]);
				return;
			}
		}
	}

	public void addChangeListener(ChangeListener l) { listeners.add(l); }

	protected void fireChange() {
		ChangeEvent ce = new ChangeEvent(this);
		// Notified from a copy, so listeners may be added during the callback.
		for (Object l : (Vector) listeners.clone()) {
			((ChangeListener) l).stateChanged(ce);
		}
	}
}
