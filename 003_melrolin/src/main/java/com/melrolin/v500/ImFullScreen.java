package com.melrolin.v500;

import java.awt.AWTPermission;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Toolkit;

/**
 * Handles full screen operations.
 */
public class ImFullScreen
{
	/** Result of the last mode change; also true when falling back to windowed mode. */
	boolean windowedFallback;
	/** True if full screen exclusive mode is available. */
	static boolean fullScreenAllowed;
	/** True if the screen has a separate title bar. */
	static boolean hasTitleBar;

	//
	// Methods
	//

	/**
	 * Exits full screen. Returns true if the function succeeded.
	 */
	final boolean exitFullScreen(ImWindow window)
	{
		return applyMode(window, false);
	}

	/**
	 * Enters full screen.
	 */
	final boolean enterFullScreen(ImWindow window)
	{
		return applyMode(window, true);
	}

	/**
	 * Constructor for ImFullScreen.
	 */
	ImFullScreen(boolean separateTitleBar)
	{
		hasTitleBar = separateTitleBar;
		if (separateTitleBar)
		{
			// full screen exclusive mode only on OS versions newer than 10.3.9
			String os = System.getProperty("os.version");
			if (os != null)
			{
				// Plain string comparison, not numeric, so for example "10.10" compares lower than
				// "10.3.9".
				if (os.compareTo("10.3.9") > 0)
				{
					fullScreenAllowed = true;
				}
			}

		}

		if (fullScreenAllowed)
		{
			//if the security manager is enabled, i.e. Applet, check that we have authority to use FSE
			SecurityManager security = System.getSecurityManager();
			if (security != null)
			{
				try
				{
					security.checkPermission(new AWTPermission("fullScreenExclusive"));
				}
				catch (SecurityException e)
				{
					// Without the permission, fullScreenAllowed is left true when there is no
					// separate title bar; with one, the object falls back to windowed mode.
					if (separateTitleBar)
					{
						fullScreenAllowed = false;
						windowedFallback = true;
					}
					return;
				}
			}

			// check full-screen support and leave full screen mode
			applyMode(null, false);
		}
		else
		{
			windowedFallback = true;
		}
	}

	/**
	 * Sets an antialiased, cyclic vertical gradient paint on the graphics.
	 * @param g		graphics to set the paint on
	 * @param y1	y-value of point one
	 * @param y2	y-value of point two
	 * @param c1	color of point one
	 * @param c2	color of point two
	 */
	final void fillGradient(Graphics g, int y1, int y2, Color c1, Color c2)
	{
		Graphics2D g2d = (Graphics2D) g;

  	//anti-aliasing
  	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    g2d.setPaint(new GradientPaint(0.0f,y1,c1,0.0f,y2,c2, true));
	}

	private boolean applyMode(ImWindow window, boolean enterNotExit)
	{
		if (!fullScreenAllowed) // do the old way
		{
			if (enterNotExit)
			{
				// undecorated window of screen size
				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
				int w = d.width;
				int h = d.height;
				if (hasTitleBar)
					h -= 22;
				window.setUndecorated(true);
				window.setSize(w, h);
			}
		}
		else // Full Screen Exclusive
		{
 			 GraphicsDevice gdevice = GraphicsEnvironment
				 .getLocalGraphicsEnvironment()
				 .getDefaultScreenDevice();

			 // This field holds whether the last full-screen switch worked, despite its name; a
			 // thrown error sets it to false.
			 windowedFallback = gdevice.isFullScreenSupported();
			 if (windowedFallback)
			 {
				 try
				 {
					 if (enterNotExit)
					 {
						 // Entering needs a non-null window here; only exit accepts null.
						 window.setUndecorated(true);
					 }
					 else if (window != null)
					 {
						 window.setUndecorated(false);
						 window = null;
					 }
					 // Passing null restores windowed mode on the device.
					 gdevice.setFullScreenWindow(window); // null window means switch back
				 }
				 catch (Throwable t)
				 {
					 windowedFallback = false;
				 }
			 }
		}
		return windowedFallback;
	}
}
