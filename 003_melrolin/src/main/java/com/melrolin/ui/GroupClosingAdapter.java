/*
 * Runs the hyperlink dialog's runLoad when its window is asked to close, using the dialog given at
 * construction.
 */
package com.melrolin.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Referenced classes of package com.melrolin.ui:
//            HyperlinkDialog

class GroupClosingAdapter extends WindowAdapter
{

    GroupClosingAdapter(HyperlinkDialog hyperlinkdialog)
    {
        owner = hyperlinkdialog;
    }

    public final void windowClosing(WindowEvent windowevent)
    {
        HyperlinkDialog.runLoad(owner);
    }

    final HyperlinkDialog owner;
}
