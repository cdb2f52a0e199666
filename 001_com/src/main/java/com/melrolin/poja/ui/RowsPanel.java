package com.melrolin.poja.ui;

import com.melrolin.poja.PresentationItem;

/**
 * The "Conversion Settings" tab of the results in the BlackBerry edition (view mode 1): the
 * handheld settings of the selected presentation, in the rows of FileInfoPanel (the same tab of
 * the Mobile edition).
 */
public class RowsPanel extends FileInfoPanel {

    /**
     * Only forwards to FileInfoPanel.setInfo, so the rows shown are whatever that method fills in.
     */
    public final void setPresentation(PresentationItem item) {
        setInfo(item);
    }
}
