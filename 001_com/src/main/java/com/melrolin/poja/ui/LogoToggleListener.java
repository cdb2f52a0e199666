package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The show/hide logo menu item: flips the menu bar's logo flag and fires "showhidelogo", which
 * MenuBarManager's LogoVisibilityListener stores.
 */
class LogoToggleListener implements ActionListener
{
    final AppMenuBar owner;

    LogoToggleListener(AppMenuBar owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        // The value setLicenseFlag returns is taken as the new state, and its negation is sent as
        // the old value, so the two always differ and the event is never dropped as unchanged.
        boolean flag = AppMenuBar.setLicenseFlag(this.owner, !AppMenuBar.isLicenseFlag(this.owner));
        this.owner.firePropertyChange("showhidelogo", !flag, flag);
    }
}
