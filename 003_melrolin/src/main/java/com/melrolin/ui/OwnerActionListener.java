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
        dialog = null;
    }

    /** The v4 hyperlinks dialog's cancel button (001's form of this listener). */
    OwnerActionListener(HyperlinksDialog hyperlinksDialog)
    {
        owner = null;
        dialog = hyperlinksDialog;
    }

    /**
     * Forwards every action, whatever its source, to the panel's static handler.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        if (dialog != null) {
            HyperlinksDialog.runCancel(dialog);
            return;
        }
        PreviewPanel.runSaveFile(owner);
    }

    final PreviewPanel owner;
    final HyperlinksDialog dialog;
}
