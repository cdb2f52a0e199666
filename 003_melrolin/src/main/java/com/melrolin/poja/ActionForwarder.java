/*
 * Forwards every action event to PublishOptionsPanel.handleClick with the panel fixed at
 * construction; the event object itself is ignored.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {
    final PublishOptionsPanel target;
    ActionForwarder(PublishOptionsPanel panel) { target = panel; }
    @Override
    public final void actionPerformed(ActionEvent e) { PublishOptionsPanel.handleClick(target); }
}
