package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Copies the new value carried by each property change event into attribute
    112 of the settings held by the {@link com.melrolin.poja.ui.ActionPanel}
    instance passed to its constructor. */
class ActionPanelValueRelay
	implements PropertyChangeListener {

    //##################################################
    //##### Constructor
    //##################################################

    ActionPanelValueRelay(final ActionPanel panel) {
	// The panel is kept rather than its settings object, so each event writes to whatever settings
	// the panel holds at that moment.
	this.panel = panel;
    }


    //##################################################
    //##### PropertyChangeListener interface
    //##################################################

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
	// The new value is stored as given, with no type check and no comparison against the old
	// value; a null new value is passed through.
	panel.getModel().setAttribute(112,
					 event.getNewValue());
    } //# propertyChange()


    //##################################################
    //##### Member constants
    //##################################################

    /** A reference to the {@link com.melrolin.poja.ui.ActionPanel} instance
	whose settings receive the new value. */
    private final ActionPanel panel;


    //# ActionPanelValueRelay
}
