/*
 * Runnable that sets the main frame's icon label to the context's info icon, applies the stored
 * view mode to the options frame, then revalidates the label.
 */
package com.melrolin.poja;

import java.awt.Image;

import javax.swing.ImageIcon;

class IconRefresher implements Runnable
{
	final MainFrame owner;
	final OptionsFrame frame;
	final int viewMode;

	IconRefresher ( MainFrame owner, OptionsFrame frame, int viewMode )
	{
		this.owner = owner;
		this.frame = frame;
		this.viewMode = viewMode;
	}

	public final void run()
	{
		final Image img = this.owner. context.getInfoIcon();
		MainFrame.getIconLabelOf( this.owner ).setIcon( new ImageIcon( img ));
		this.frame.setViewMode( this.viewMode );
		MainFrame.getIconLabelOf( this.owner ).validate();
	}

}
