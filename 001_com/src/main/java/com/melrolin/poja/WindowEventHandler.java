/*
 * Forwards window events to a MainFrame: restoring it from an icon repaints it, and a close
 * request goes to its onWindowClosing handler.
 */
package com.melrolin.poja;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowEventHandler extends WindowAdapter
{
	final MainFrame target;
	
	WindowEventHandler (MainFrame display)
	{
		super();
		target = display;
	}
	
	@Override
	public final void windowDeiconified(WindowEvent e)
    {
       target.repaint();
    }

	@Override
	public final void windowClosing (WindowEvent e)
    {
		target.onWindowClosing(e); 
    }
}
