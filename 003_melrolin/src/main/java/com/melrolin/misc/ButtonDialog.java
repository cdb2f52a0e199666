/*
 * Modal AWT dialog that lays out everything through one shared GridBagLayout and one shared
 * GridBagConstraints. Callers adjust the constraints, add wrapped labels and buttons in order,
 * then call centerAndShow. A button click or the Enter key is posted to the owner frame with the
 * button's label as arg, and the dialog is disposed. Closing the window only disposes it.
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

public class ButtonDialog extends Dialog {
    Frame owner;
    GridBagLayout layout;
    GridBagConstraints constraints;

    /**
     * Add one or more labels to the dialog using the given string.
     * The string will be wrapped in the proper places.
     * The default constraints should
     * be modified as necessary before calling this.
     */
    final void addLabels(String s)
    {
	int break_pos;

	// Label is centered horizontally and can be squeezed
	// horizontally.
	constraints.anchor = GridBagConstraints.CENTER;

	// Breaks at each newline first; only when none is left does it break at the first space at
	// index 40 or later. For example, 60 plain characters with spaces at 30 and 45 give labels of
	// 45 and 14 characters.
	for (;;) {
	    break_pos = s.indexOf('\n');
	    if (break_pos == -1)
		break_pos = s.indexOf(' ', 40);
	    Label label;
	    if (break_pos == -1)
		label = new Label(s);
	    else {
		label = new Label(s.substring(0, break_pos));
		s = s.substring(break_pos + 1);
	    }
	    layout.setConstraints(label, constraints);
	    add(label);
	    if (break_pos == -1)
		break;
	}
    }

    private final void addComponent(Component c)
    {
	layout.setConstraints(c, constraints);
	add(c);
    }

    private final void addButton(String label)
    {
	// Short labels such as OK get 16 pixels of padding, reset after the add; the insets, gridwidth
	// and anchor set here stay in force for later components.
	if (label.length() <= 3)
	    constraints.ipadx = 16; // Looks better
	constraints.insets.left = 20;
	constraints.insets.right = 20;
	constraints.insets.bottom = 20;
	constraints.insets.top = 8;
	constraints.gridwidth = 1;
	constraints.anchor = GridBagConstraints.CENTER;

	addComponent(new Button(label));
	constraints.ipadx = 0;
    }

    final void addOkButton()
    {
	addButton("OK");
    }

    public ButtonDialog(Frame owner, String title)
    {
	super(owner, title, true);
	this.owner = owner;
	setBackground(Color.lightGray);
	layout = new GridBagLayout();
	setLayout(layout);
	constraints = new GridBagConstraints();
	// By default each component fills its own row and shares spare width with weight 1.
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.insets = new Insets(16, 2, 8, 2);
	constraints.weightx = 1.;
    }

    /**
     * Handle all button presses, Enter & escape keys.
     */
    public final boolean handleEvent(Event evt)
    {
	if (evt.id == Event.KEY_PRESS &&
	    evt.key == '\n') {
	    // Enter in a text field is handled as a press of an OK button, so the owner receives "OK"
	    // as arg.
	    if (evt.target instanceof TextField)
		evt.target = new Button("OK");
	    if (evt.target instanceof Button) {
		evt.arg = ((Button)evt.target).getLabel();
		dispose();
		owner.postEvent(evt);
	    }
	}
	else if (evt.id == Event.WINDOW_DESTROY) {
	    dispose();
	    return true;
	} else if (evt.target instanceof Button &&
		   evt.arg != null && evt.arg instanceof String) {
	    owner.postEvent(evt);
	    dispose();
	    return true;
	}

	return false;
    }

    /**
     * Call this instead of show().
     */
    final void centerAndShow()
    {
	pack();

	// Center the dialog
	Dimension screenSize = Toolkit.getDefaultToolkit
	    ().getScreenSize();
	Rectangle dialogBox = bounds();
	// Centres the dialog on screen, clamped at 0 so a dialog larger than the screen keeps its
	// top-left corner visible.
	int x = (screenSize.width - dialogBox.width) / 2;
	if (x < 0)
	    x = 0;
	int y = (screenSize.height - dialogBox.height) / 2;
	if (y < 0)
	    y = 0;
	move(x, y);

	show(true);
    }
}
