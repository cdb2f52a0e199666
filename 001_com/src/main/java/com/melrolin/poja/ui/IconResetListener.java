package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Resets the IPK icon path to the empty value, which selects the default
    icon. */
class IconResetListener
	implements ActionListener {

    //##################################################
    //##### Constructor
    //##################################################

    IconResetListener(final ExtraFilesPanel panel) {
	// Only the panel is kept; the reset goes through its setter so the icon view and the property
	// event are updated as well.
	this.panel = panel;
    } //# IconResetListener()


    //##################################################
    //##### ActionListener interface
    //##################################################

    @Override
    public final void actionPerformed(final ActionEvent event) {
	// The empty string is the value setIpkIconPath() treats as "use the default icon".
	panel.setIpkIconPath("");
    } //# actionPerformed()


    //##################################################
    //##### Member constants
    //##################################################

    /** A reference to the
	{@link com.melrolin.poja.ui.ExtraFilesPanel} instance for which this
	<code>IconResetListener</code> instance was constructed. */
    private final ExtraFilesPanel panel;


    //# IconResetListener
}
