/*
 * Shows the given popup menu at the press point, but only when a mouse press carries exactly the
 * modifier value 4.
 */
package com.melrolin.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupMouseAdapter extends MouseAdapter
{
    final JPopupMenu menu;
    final CodeEntryPanel owner;

    PopupMouseAdapter(CodeEntryPanel owner, JPopupMenu menu)
    {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public final void mousePressed(MouseEvent event)
    {
        switch (event.getModifiers())
        {
            // right mouse button alone
            case 4:
                // No break follows, but the empty default makes the fall-through harmless. A right
                // press with Shift held gives 5 and shows nothing.
                this.menu.show(event.getComponent(), event.getX(), event.getY());

            default:
        }
    }
}
