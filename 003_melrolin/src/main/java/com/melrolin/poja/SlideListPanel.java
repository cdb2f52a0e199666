package com.melrolin.poja;

import com.melrolin.ui.ListController;
import com.melrolin.ui.PlayerWindow;

import java.io.File;
import java.util.Enumeration;

/**
 * The controller of the results list that poja.ui.PreviewPanel shows (5.0 form of 4.0's
 * PresentationListPanel): hands out the output of an entry for the preview server and deletes the
 * output of a removed entry.
 */
public class SlideListPanel extends ListController {

    public SlideListPanel(PlayerWindow window) {
        // The true flag is handed to ListController unchanged.
        super(window, true);
    }

    /** A removed entry takes its output files with it (4.0 PresentationListPanel.onRemoved). */
    @Override
    protected void selectItem(com.melrolin.ui.ConversionSettings item) {
        // Only this package's ConversionSettings has output files to delete; any other item is
        // removed without touching disk.
        if (item instanceof ConversionSettings) {
            ((ConversionSettings) item).deleteOutputFiles();
        }
    }

    /** The output (folder) of the entry at the given row, or null for a row out of range. */
    public final File fileAt(int row) {
        Enumeration items = getItems();
        // The items come only as an Enumeration, so rows are counted while walking it; a negative
        // row or one past the end falls through to null.
        for (int i = 0; items.hasMoreElements(); i++) {
            com.melrolin.ui.ConversionSettings item = (com.melrolin.ui.ConversionSettings) items.nextElement();
            if (i == row) {
                return item.asFile();
            }
        }
        return null;
    }
}
