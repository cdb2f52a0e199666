/*
 * Mouse listener that opens its popup menu on every press of any button. The menu appears at the
 * press point, in the pressed component's coordinates.
 */
package com.melrolin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class PreviewPopupListener extends MouseAdapter {
    final JPopupMenu popupMenu;
    PreviewPopupListener(JPopupMenu popupMenu) {
        super();
        this.popupMenu = popupMenu;
    }

    @Override
    public final void mousePressed(final MouseEvent e) {
        popupMenu.show(e.getComponent(),
                e.getX(), e.getY());
    }
}
