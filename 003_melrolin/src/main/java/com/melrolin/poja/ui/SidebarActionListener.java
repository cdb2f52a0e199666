/*
 * On any action event, tells the owning file format panel to switch to output format 1 and ignores
 * the event's contents.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// --------------------------------------------------------- SidebarActionListener
class SidebarActionListener
    implements ActionListener
{
    final FileFormatPanel owner;
    
    // --------------------------------------------------------- SidebarActionListener Constructor
    SidebarActionListener(final FileFormatPanel theOwner)
    {
        super();
        
        this.owner = theOwner;
    }
    
    // --------------------------------------------------------- Instance Methods
    public final void actionPerformed(final ActionEvent theEvent)
    {
        owner.setOutputFormat(1);
    }
}
