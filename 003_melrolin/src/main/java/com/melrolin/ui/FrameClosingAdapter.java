/*
 * Turns a close request on the options dialog's window into a call to that dialog's requestClose.
 */
package com.melrolin.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Referenced classes of package com.melrolin.ui:
//            OptionsDialog

class FrameClosingAdapter extends WindowAdapter
{

    FrameClosingAdapter(OptionsDialog dialog)
    {
        owner = dialog;
    }

    public final void windowClosing(WindowEvent windowevent)
    {
        OptionsDialog.requestClose(owner);
    }

    final OptionsDialog owner;
}
