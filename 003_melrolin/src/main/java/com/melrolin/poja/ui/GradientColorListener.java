/*
 * On each property change, reads the current colors of the owner panel's background and foreground
 * buttons, passes each color's RGB components to DrawingMlUtils.shade with factor 0.5, and hands
 * all four colors to the owner's setConsoleColors. The event object itself is not read.
 */
package com.melrolin.poja.ui;

import com.melrolin.util.DrawingMlUtils;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for the gradient color scheme event, used by a color picker.
 *
 */
class GradientColorListener  implements PropertyChangeListener  
{
	final PlaybackConsolePanel owner;

	GradientColorListener(PlaybackConsolePanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public final void propertyChange(PropertyChangeEvent evt)	
	{
		// Slot order passed on: 0 background, 1 foreground, 2 background shade, 3 foreground
		// shade.
		Color [] colorXfrm = new Color [4];

		//Get selected color
		colorXfrm [0] = PlaybackConsolePanel.backgroundButtonOf(owner).getColor();
		
		int [] redComps = new int [3];

		redComps [0] = colorXfrm [0].getRed();
		redComps [1] = colorXfrm [0].getGreen();
		redComps [2] = colorXfrm [0].getBlue();
		
		int [] newComps =  DrawingMlUtils.shade(redComps, 0.5);
		
		colorXfrm [2] = new Color (newComps [0], newComps [1], newComps [2]);		
		
		colorXfrm [1] = PlaybackConsolePanel.foregroundButtonOf(owner).getColor();
		
		// This reuses the component buffer, so the background must already be shaded.
		redComps [0] = colorXfrm [1].getRed();
		redComps [1] = colorXfrm [1].getGreen();
		redComps [2] = colorXfrm [1].getBlue();
		
		newComps = DrawingMlUtils.shade(redComps, 0.5);
		
		colorXfrm [3] = new Color (newComps [0], newComps [1], newComps [2]);
			
		owner.setConsoleColors (colorXfrm);
	}
}
