package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Responds to events from the end-of-animation check box by passing its
    selection state on to the corresponding setting. */
class WaitForAnimationListener
	implements ActionListener {

    //##################################################
    //##### Constructor
    //##################################################

    WaitForAnimationListener(final WaitForSoundPanel panel) {
	// The panel is only stored here; the check box is looked up on each event, so it must exist by
	// the time one arrives.
	this.panel = panel;
    } //# WaitForAnimationListener()


    //##################################################
    //##### ActionListener interface
    //##################################################

    @Override
    public final void actionPerformed(final ActionEvent event) {
	// The check box is read again rather than trusting the event, so the setting always follows
	// the box's current state.
	panel.setWaitForAnimation(WaitForSoundPanel.peekEndOfAnimationBox(panel).isSelected());
    } //# actionPerformed()


    //##################################################
    //##### Member constants
    //##################################################

    /** A reference to the
	{@link com.melrolin.poja.ui.WaitForSoundPanel} instance for which this
	<code>WaitForAnimationListener</code> instance was constructed. */
    private final WaitForSoundPanel panel;


    //# WaitForAnimationListener
}
