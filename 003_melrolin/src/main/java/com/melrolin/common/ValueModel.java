package com.melrolin.common;

import javax.swing.event.ChangeListener;

// value (double)
// min (double)
// max (double)
// extent (double)
// enable (boolean)
public interface ValueModel {
	/**
	 * The value is expected to lie between the minimum and the maximum.
	 */
	public double getValue();
	public double getMinimum();
	public double getMaximum();
	public double getExtent();
	public boolean isEnabled();

	public void setValue(double v);
	public void setEnabled(boolean isEnabled);

	public void addChangeListener(ChangeListener l);
}
