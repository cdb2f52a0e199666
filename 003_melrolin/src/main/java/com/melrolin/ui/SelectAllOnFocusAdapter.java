/*
 * Selects all text in the code entry panel's first field whenever the watched component gains
 * focus, so typing replaces the old text.
 */
package com.melrolin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// Referenced classes of package com.melrolin.ui:
//            CodeEntryPanel

class SelectAllOnFocusAdapter extends FocusAdapter
{

    SelectAllOnFocusAdapter(CodeEntryPanel codeentrypanel)
    {
        panel = codeentrypanel;
    }

    public final void focusGained(FocusEvent focusevent)
    {
        CodeEntryPanel.getFirstFieldOf(panel).selectAll();
    }

    final CodeEntryPanel panel;
}
