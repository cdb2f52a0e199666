package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Copies the new value carried by each property change event into attribute
    133 of the settings held by the
    {@link com.melrolin.poja.ui.ConsoleSettingsPanel} instance passed to its
    constructor. */
class ConsoleSettingsValueRelay
	implements PropertyChangeListener {

    //##################################################
    //##### Constructor
    //##################################################

    ConsoleSettingsValueRelay(final ConsoleSettingsPanel panel) {
	// Only a reference is kept; the settings object is fetched from the panel every time an event
	// arrives.
	this.panel = panel;
    } //# ConsoleSettingsValueRelay()


    //##################################################
    //##### PropertyChangeListener interface
    //##################################################

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
	// Any property change reaching this listener overwrites attribute 133, so it should be
	// registered for one property only.
	panel.getModel().setAttribute(133,
					 event.getNewValue());
    } //# propertyChange()


    //##################################################
    //##### Member constants
    //##################################################

    /** A reference to the {@link com.melrolin.poja.ui.ConsoleSettingsPanel}
	instance for which this <code>ConsoleSettingsValueRelay</code> instance
	was constructed. */
    private final ConsoleSettingsPanel panel;


    //# ConsoleSettingsValueRelay
}
