package com.melrolin.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Displays a GUI for selecting a color property value
 * 
 */
public class ColorPickerPanel
	extends JPanel
	implements ActionListener, ChangeListener
{

	
	/**
	 * Every method reaches the button through this field. setEnabled and getColor use it without a
	 * null check, so it must be set before either is called.
	 */
	ColorButtonBinding binding; // the color button
	/**
	 * Comes from the most recent chooser dialog. It stays null until the button has opened a
	 * dialog once, and until then applySelectedColor does nothing.
	 */
	ColorSelectionModel selectionModel; // the model
	ColorStripPanel previewPanel; // miniature preview panel inside the chooser
	ActionListener actionListener; // receiver of action messages
	
	/**
	 * Provides the form of interaction for the panel
	 * 
	 * @param event The action event 
	 */
	public final void actionPerformed(ActionEvent event)
	{
		// The source type decides the branch. The chooser's OK button is a JButton, while the
		// bound color button arrives as a ColorButtonBinding.
		System.out.println("3");
		Object source = event.getSource();
		if (source instanceof JButton)
		{
			applySelectedColor();
		}
		else if (source instanceof ColorButtonBinding)
		{
			if (binding != null)
			{
				if (source.equals(binding))
				{
					// Builds a new preview for each dialog, seeded with the current color, so
					// stateChanged updates the preview of the open chooser.
					previewPanel = new ColorStripPanel(getColor());
					
					// Sets size, minimum and preferred to the same 100 x 24 so the chooser's
					// layout keeps the preview strip at that size.
					Dimension currentDim = new Dimension(100, 24); 
					previewPanel.setSize(currentDim);
					previewPanel.setMinimumSize(currentDim);
					previewPanel.setPreferredSize(currentDim);
					JColorChooser theChooser = new JColorChooser(binding.getColor());
					theChooser.setPreviewPanel(previewPanel);
					selectionModel = theChooser.getSelectionModel();
					// Lets each selection change in the chooser reach stateChanged, which repaints
					// the preview.
					selectionModel.addChangeListener(this);
					// The dialog is modal, and this panel is passed as the OK listener, so OK
					// comes back through actionPerformed as a JButton event. Cancel has no
					// listener, so it leaves the binding unchanged.
					JDialog dialog =
						JColorChooser.createDialog(
							this,
							binding.getButtonText(),
							true,
							theChooser,
							this,
							null);

					// Blocks until the modal dialog closes. Only after that is the outer listener
					// notified.
					dialog.show();
					if(actionListener != null)
					{
						// Fires after every close, whether the user pressed OK or Cancel, with
						// this panel as the source, id 0 and a null command.
						actionListener.actionPerformed(new ActionEvent(this, 0, null));
					}
				}
			}
		}
		
	}
	
	/**
	 * Applies the color selected in the chooser to the color button
	 */
	public final void applySelectedColor()
	{
		// Does nothing before a chooser has been opened, because the model is still null.
		if (selectionModel != null)
		{
			Color theColor = selectionModel.getSelectedColor();
			if (binding != null)
				binding.setColor(theColor);
		}
	}
	
	
	/**
	 * Enables or disables the panel; passes the message along to components
	 * 
	 * @param enable <code>true</code> if enabled; <code>false</code>, otherwise
	 */
	public final void setEnabled(boolean enable)
	{
		// Repaints the panel and then tells the binding to refresh, so the button shows the new
		// enabled state.
		super.setEnabled(enable);
		repaint();
		binding.setActive(enable);
		binding.refresh();
	}
	
	/**
	 * Sets the color on the panel
	 * 
	 * @param theColor The color to be set
	 */
	public final void setColor(Color theColor)
	{

		if (binding != null)
			binding.setColor(theColor);

	}

	/**
	 * Retrieves the current specified color
	 * 
	 * @return The color
	 */
	public final Color getColor()
	{
		// Throws if the binding was never set.
		return binding.getColor();
	}
	/**
	 * Reacts to changes in the chooser's selection model by updating
	 * the preview panel with the newly selected color.
	 * 
	 * @param theEvent The change event
	 */
	public final void stateChanged(ChangeEvent theEvent)
	{
		Object source = theEvent.getSource();

		// Ignores events from any source other than a selection model.
		if (source instanceof ColorSelectionModel)
		{
			Color theColor = ((ColorSelectionModel) source).getSelectedColor();
			// Skips the update when no dialog has been opened yet, because there is no preview to
			// change.
			if (previewPanel != null)
			{
				previewPanel.setColor(theColor);
				
			}
		}
	}
	
	
	
}
