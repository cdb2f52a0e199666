/*
 * Shows a modal message dialog on a light grey background, laid out with a GridBagLayout.
 * addLabels and addOkButton fill it, and showCentered packs and centres it on screen. Pressing
 * Enter on a button or text field, or clicking a button, closes it and posts the event to the
 * parent frame with the button label as its argument.
 */
package com.melrolin.misc;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;

public class MessageDialog extends Dialog
{
	Frame parent;
	GridBagLayout layout;
	GridBagConstraints constraints;

	// Adds the text as labels, breaking at newlines or at a space after 40 characters.
	final void addLabels(String s)
	{
		constraints.anchor = GridBagConstraints.CENTER;
		for(; ; )
		{
			// A newline splits first; without one, the text breaks at the first space from index
			// 40 on. For example, a 60-character line with a space at 45 gives a 45-character
			// label and the rest.
			int i = s.indexOf(10);
			if(i == -1)
			{
				i = s.indexOf(' ', 40);
			}
			Label label = null;
			if(i == -1)
			{
				label = new Label(s);
			} else
			{
				label = new Label(s.substring(0, i));
				s = s.substring(i + 1);
			}
			layout.setConstraints(label, constraints);
			add(label);
			if(i == -1)
			{
				break;
			}
		}
	}

	private final void addComponent(Component component)
	{
		layout.setConstraints(component, constraints);
		add(component);
	}

	private final void addButton(String s)
	{
		// Short labels such as "OK" get 16 pixels of internal padding, reset after the button is
		// added so later components stay unpadded.
		if(s.length() <= 3)
		{
			constraints.ipadx = 16;
		}
		constraints.insets.left = 20;
		constraints.insets.right = 20;
		constraints.insets.bottom = 20;
		constraints.insets.top = 8;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		Button button = new Button(s);
		addComponent(button);
		constraints.ipadx = 0;
	}

	final void addOkButton()
	{
		addButton("OK");
	}

	public MessageDialog(Frame frame, String s)
	{
		super(frame, s, true);
		parent = frame;
		setBackground(Color.lightGray);
		layout = new GridBagLayout();
		setLayout(layout);
		constraints = new GridBagConstraints();
		// gridwidth 0 is GridBagConstraints.REMAINDER, so each label takes its own row.
		constraints.gridwidth = 0;
		constraints.insets = new Insets(16, 2, 8, 2);
		constraints.weightx = 1.0D;
	}

	@Override
	public final boolean handleEvent(Event event)
	{
		if(event.id == Event.KEY_PRESS && event.key == Event.ENTER)
		{
			if(event.target instanceof TextField)
			{
				// Enter in a text field is treated as pressing an "OK" button.
				event.target = new Button("OK");
			}
			if(event.target instanceof Button)
			{
				String s = ((Button)event.target).getLabel();
				event.arg = s;
				dispose();
				parent.postEvent(event);
				return false;
			}
		} else if(event.id == Event.WINDOW_DESTROY)
		{
			dispose();
			return true;
		} else if((event.target instanceof Button) && event.arg != null && (event.arg instanceof String))
		{
			parent.postEvent(event);
			dispose();
			return true;
		}
		return false;
	}

	final void showCentered()
	{
		pack();
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle rectangle = bounds();
		// The dialog is centred, but kept at 0 when it is larger than the screen.
		int i = (dimension.width - rectangle.width) / 2;
		if(i < 0)
		{
			i = 0;
		}
		int j = (dimension.height - rectangle.height) / 2;
		if(j < 0)
		{
			j = 0;
		}
		move(i, j);
		show(true);
	}
}
