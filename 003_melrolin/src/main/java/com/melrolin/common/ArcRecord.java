package com.melrolin.common;

import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The model of a NumberSpinner over one number (the integer field of a NumberFormat). The five
 * constructor values are kept in ValueModel's order (value, minimum, maximum, extent, enabled);
 * SpinnerArrowPanel steps by getMinimum and wraps between getMaximum and getExtent.
 */
public class ArcRecord extends PenObject {
	public ArcRecord(int value, int min, int max, int step, boolean enabled) {
		// PenObject indexes models by field id, and INTEGER_FIELD is 0, so the single model sits
		// at its own id and starts selected.
		super(new int[] { NumberFormat.INTEGER_FIELD },
				new ValueModel[] { new Value(value, min, max, step, enabled) });
	}

	/** A ValueModel that holds its five values. */
	static final class Value implements ValueModel {
		private double value;
		private final double minimum, maximum, extent;
		private boolean enabled;
		private final Vector listeners = new Vector();

		Value(double value, double minimum, double maximum, double extent, boolean enabled) {
			this.value = value;
			this.minimum = minimum;
			this.maximum = maximum;
			this.extent = extent;
			this.enabled = enabled;
		}

		public double getValue() { return value; }
		public double getMinimum() { return minimum; }
		public double getMaximum() { return maximum; }
		public double getExtent() { return extent; }
		public boolean isEnabled() { return enabled; }
		/**
		 * Changing enabled fires no change event.
		 */
		public void setEnabled(boolean isEnabled) { enabled = isEnabled; }

		public void setValue(double v) {
			// The value is stored as given, without clamping to minimum and maximum, and listeners
			// are told even if it did not change.
			value = v;
			ChangeEvent ce = new ChangeEvent(this);
			// Listeners run on a copy, so one may add a listener during the callback without a
			// ConcurrentModificationException.
			for (Object l : (Vector) listeners.clone()) {
				((ChangeListener) l).stateChanged(ce);
			}
		}

		public void addChangeListener(ChangeListener l) { listeners.add(l); }
	}
}
