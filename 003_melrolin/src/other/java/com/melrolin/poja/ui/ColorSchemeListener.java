/*
 * Whenever a property change arrives, takes the background and foreground button colors of the
 * owner PlaybackControlsPanel, derives a variant of each through DrawingMlUtils.shade at 0.5, and
 * passes the four colors to setConsoleColors.
 */
package com.melrolin.poja.ui;

import com.melrolin.util.DrawingMlUtils;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for the color scheme change event, used by a color picker.
 *
 */
class ColorSchemeListener implements PropertyChangeListener  
{
	final PlaybackControlsPanel owner;

	ColorSchemeListener(PlaybackControlsPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public final void propertyChange(PropertyChangeEvent evt) 
	{
		// Slots 0 and 1 hold the picked background and foreground colors, and slots 2 and 3 hold
		// their shaded variants.
		Color [] colorXfrm = new Color [4];
			
		colorXfrm [0] = PlaybackControlsPanel.backgroundButtonOf(owner).getColor();
		
		int [] redComps = new int [3];

		redComps [0] = colorXfrm [0].getRed();
		redComps [1] = colorXfrm [0].getGreen();
		redComps [2] = colorXfrm [0].getBlue();
		
		int [] newComps =  DrawingMlUtils.shade(redComps, 0.5);
		
		// The Color constructor throws if shade returns a component outside 0 to 255.
		colorXfrm [2] = new Color (newComps [0], newComps [1], newComps [2]);		
		
		colorXfrm [1] = PlaybackControlsPanel.foregroundButtonOf(owner).getColor();
		
		redComps [0] = colorXfrm [1].getRed();
		redComps [1] = colorXfrm [1].getGreen();
		redComps [2] = colorXfrm [1].getBlue();
		
		newComps = DrawingMlUtils.shade(redComps, 0.5);
		
		colorXfrm [3] = new Color (newComps [0], newComps [1], newComps [2]);
		
		owner.setConsoleColors (colorXfrm);
	}
}
