package com.melrolin.poja;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu item of one address of this machine: the preview server is then reached through it, and
 * the listeners (the preview view) are told.
 */
class ItemAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final String address;
    final PreviewServerManager manager;

    ItemAction(String address, PreviewServerManager manager) {
        // The address also serves as the menu item's text.
        super(address);
        this.address = address;
        this.manager = manager;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The manager takes the host first, then the same address is announced to the listeners.
        PreviewServerManager.setCurrentHost(manager, address);
        PreviewServerManager.notifyHostChanged(address);
    }
}
