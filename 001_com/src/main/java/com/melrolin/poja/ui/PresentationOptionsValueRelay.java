package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Copies the new value carried by each property change event into attribute
    104 of the settings held by the
    {@link com.melrolin.poja.ui.PresentationOptionsPanel} instance passed to
    its constructor. */
class PresentationOptionsValueRelay
	implements PropertyChangeListener {

    //##################################################
    //##### Constructor
    //##################################################

    PresentationOptionsValueRelay(final PresentationOptionsPanel panel) {
	// The panel is stored so that each event goes to the settings it currently holds.
	this.panel = panel;
    } //# PresentationOptionsValueRelay()


    //##################################################
    //##### PropertyChangeListener interface
    //##################################################

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
	// The event's new value is written as-is to attribute 104, without looking at the property
	// name.
	panel.getModel().setAttribute(104,
					 event.getNewValue());
    } //# propertyChange()


    //##################################################
    //##### Member constants
    //##################################################

    /** A reference to the {@link com.melrolin.poja.ui.PresentationOptionsPanel}
	instance for which this <code>PresentationOptionsValueRelay</code>
	instance was constructed. */
    private final PresentationOptionsPanel panel;


    //# PresentationOptionsValueRelay
}
