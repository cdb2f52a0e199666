/*
 * Keeps the hyperlink dialog's browse button, save location field and its label enabled exactly
 * when the save check box is ticked, then has the dialog confirm the selection.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Referenced classes of package com.melrolin.ui:
//            HyperlinkDialog

class EnableStateListener
    implements ActionListener
{

    EnableStateListener(HyperlinkDialog hyperlinkdialog)
    {
        owner = hyperlinkdialog;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        HyperlinkDialog.getBrowseButton(owner).setEnabled(HyperlinkDialog.getSaveCheckBox(owner).isSelected());
        owner.saveLocationField.setEnabled(HyperlinkDialog.getSaveCheckBox(owner).isSelected());
        owner.saveLocationLabel.setEnabled(HyperlinkDialog.getSaveCheckBox(owner).isSelected());
        owner.confirmSelection();
    }

    final HyperlinkDialog owner;
}
