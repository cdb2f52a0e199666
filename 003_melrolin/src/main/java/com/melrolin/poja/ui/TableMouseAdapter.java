package com.melrolin.poja.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse adapter that forwards mouse presses to the editor's table.
 *
 */
class TableMouseAdapter extends MouseAdapter
{
	final ComponentCellEditor owner;

	TableMouseAdapter(ComponentCellEditor owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	public final void mousePressed(MouseEvent me)
	{
		// Every press goes to the owner's table, which must already be set when the event arrives.
		owner.table.handleMousePressed (me);
	}
}
