/*
 * Holds a reference to its preview panel and receives the events of whatever table model it is
 * registered on.
 */
package com.melrolin.poja.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableChangeListener implements TableModelListener
{
	final PreviewPanel owner;

	TableChangeListener(final PreviewPanel theOwner)
	{
		super();

		this.owner = theOwner;
	}

	public final void tableChanged(final TableModelEvent theEvent)
	{
		// Table changes are not acted upon.
	}
}
