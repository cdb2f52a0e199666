package com.melrolin.poja;

import java.util.Vector;

import com.melrolin.ui.ListEvent;

/**
 * A progress event of the presentation encoder: its type (101 slide done, 102 finished, 104 and
 * 105 ranges), and a row and column index (for 101 the current slide and the slide count).
 * (001 GridCellRecord.)
 */
public class OptionItem extends ListEvent {
    private int rowIndex;
    private int columnIndex;
    private int width;
    private int height;

    /**
     * Row and column stay 0 with this constructor, so handleStatus reports no progress for such an
     * event.
     */
    public OptionItem(Object owner, int id, String label, Vector items) {
        super(owner, id, label, items);
    }

    public OptionItem(Object owner, int id, String label, Vector items, int rowIndex, int columnIndex,
            int width, int height) {
        this(owner, id, label, items);
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.width = width;
        this.height = height;
    }

    public final int getRowIndex() {
        return rowIndex;
    }

    public final int getColumnIndex() {
        return columnIndex;
    }

    /** @return the event type, 101 to 105 */
    public final int getType() {
        // The same index that Messages.handleStatus keeps as the current step.
        return getIndex();
    }
}
