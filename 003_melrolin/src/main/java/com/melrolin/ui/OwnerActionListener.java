package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Referenced classes of package com.melrolin.ui:
//            PreviewPanel

class OwnerActionListener
    implements ActionListener
{

    OwnerActionListener(PreviewPanel panel)
    {
        owner = panel;
    }

    /**
     * Forwards every action, whatever its source, to the panel's static handler.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        PreviewPanel.runSaveFile(owner);
    }

    final PreviewPanel owner;
}
