/*
 * On click, calls openBuyPage on the owner's host, but only when that host is a ConvertPanel; any
 * other host leaves the click without effect.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvokeActionListener
    implements ActionListener
{
    final PreviewPanel	owner;
    InvokeActionListener(PreviewPanel p_owner) {
        owner = p_owner;
    }
    @Override
    public final void actionPerformed( ActionEvent ae ) {
	if(PreviewPanel.getHost(owner) instanceof ConvertPanel){
	    ((ConvertPanel)PreviewPanel.getHost(owner)).openBuyPage();
	}
    }
}
