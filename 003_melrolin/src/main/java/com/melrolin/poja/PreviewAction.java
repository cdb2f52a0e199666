package com.melrolin.poja;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.melrolin.imp4ppt.preview.BrowserKind;

/**
 * Menu item "Open with <browser>" of a converted entry: opens the entry's output from the preview
 * server in that browser.
 */
class PreviewAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final Component parent;
    final ComponentEntry item;
    final String address;
    final BrowserKind browserKind;
    final String appPath;

    /**
     * name is the menu text given to AbstractAction; the other values are kept and passed
     * unchanged to launchPreview each time the item is chosen.
     */
    PreviewAction(String name, Component parent, ComponentEntry item, String address, BrowserKind browserKind,
            String appPath) {
        super(name);
        this.parent = parent;
        this.item = item;
        this.address = address;
        this.browserKind = browserKind;
        this.appPath = appPath;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Every activation starts a new launch with the values fixed at construction.
        PreviewServerManager.launchPreview(parent, item, address, browserKind, appPath);
    }
}
