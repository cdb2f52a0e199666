package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Copies the new value carried by each property change event into attribute
    129 of the settings held by the
    {@link com.melrolin.poja.ui.SlideExportOptionsPanel} instance passed to its
    constructor. */
class SlideExportValueRelay
	implements PropertyChangeListener {

    //##################################################
    //##### Constructor
    //##################################################

    SlideExportValueRelay(final SlideExportOptionsPanel panel) {
	// The panel is kept rather than its settings object, so later events reach whichever settings
	// object the panel returns at that time.
	this.panel = panel;
    }


    //##################################################
    //##### PropertyChangeListener interface
    //##################################################

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
	// The new value is copied unchanged into attribute 129, whatever property name the event
	// carries.
	panel.getModel().setAttribute(129,
					 event.getNewValue());
    } //# propertyChange()


    //##################################################
    //##### Member constants
    //##################################################

    /** A reference to the
	{@link com.melrolin.poja.ui.SlideExportOptionsPanel} instance for which
	this <code>SlideExportValueRelay</code> instance was constructed. */
    private final SlideExportOptionsPanel panel;


    //# SlideExportValueRelay
}
