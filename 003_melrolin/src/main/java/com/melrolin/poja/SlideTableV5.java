package com.melrolin.poja;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.Callback;
import com.melrolin.common.DragDropList;
import com.melrolin.ui.FileAcceptor;
import com.melrolin.ui.HyperlinkSource;

/**
 * The list of the presentations of the preview view: a one-column table whose rows are
 * ComponentEntry objects drawn as SlideThumbnailPanels (name, state, buttons). Files are added by
 * dropping them on it (folders one level deep) or through addDroppedFile; each added file is
 * reported to the observers with its index.
 */
public class SlideTableV5 extends JPanel implements DragDropList {
    private static final long serialVersionUID = 1L;

    private final SingleColumnTableModel model = new SingleColumnTableModel();
    private final JTable table = new JTable(model);
    private final StyledTableCellRenderer renderer = new StyledTableCellRenderer(table);
    private final ThumbnailCellEditor editor = new ThumbnailCellEditor(table);
    private final JScrollPane scrollPane = new JScrollPane(table);
    private final JPanel header = new JPanel(new BorderLayout());
    private final Vector observers = new Vector();
    private FileAcceptor filter = null;
    private HyperlinkSource dataHandler = null;

    public SlideTableV5() {
        super(new BorderLayout());
        // There is no table header; the header panel above the scroll pane carries the label
        // instead.
        table.setTableHeader(null);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(Object.class, renderer);
        table.setDefaultEditor(Object.class, editor);
        // Every row has one fixed height, taken from the renderer panel's preferred height.
        table.setRowHeight(renderer.getRenderer().getPreferredSize().height);
        header.add(new JLabel(Messages.getString("STR_35")), BorderLayout.CENTER);
        add(header, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        // Both the table and the viewport accept drops, so a drop on the empty area below the last
        // row also adds files.
        new DropTarget(table, this);
        new DropTarget(scrollPane.getViewport(), this);
        // A row can be dragged out as a copy; dragGestureRecognized starts it only for File
        // sources.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY, this);
    }

    // ---- set-up by the preview view

    public final void addObserver(Callback observer) {
        observers.add(observer);
    }

    public final void addSelectionListener(ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    public final void setFilter(FileAcceptor filter) {
        this.filter = filter;
    }

    /** The handler makes the settings of an added file (HyperlinkSource). */
    public final void setDataHandler(HyperlinkSource handler) {
        this.dataHandler = handler;
    }

    @Override
    public final void setToolTipText(String text) {
        super.setToolTipText(text);
        table.setToolTipText(text);
    }

    /** Greys the list out (outside setup mode). */
    public final void setGray(boolean gray) {
        table.setBackground(gray ? Color.LIGHT_GRAY : Color.WHITE);
    }

    public final void setBackgroundColor(Color color) {
        table.setBackground(color);
        scrollPane.getViewport().setBackground(color);
    }

    public final JPanel getHeader() {
        return header;
    }

    /** The secondary button of each row (select the entry). */
    public final void setMouseListener(ActionListener listener) {
        editor.getPanel().addSecondaryActionListener(listener);
    }

    /** The action of each row (preview button). */
    public final void setActionListener(ActionListener listener) {
        editor.getPanel().addPreviewActionListener(listener);
    }

    /** Presses on the status of each row. */
    public final void setPressListener(MouseAdapter listener) {
        editor.getPanel().addStatusMouseListener(listener);
    }

    /**
     * Enables the preview button of each row, drawn (renderer) and pressed (editor); the row being
     * edited is configured again, as its editor took the flag when editing started.
     */
    public final void setHighlight(boolean highlighted) {
        renderer.setHighlighted(highlighted);
        editor.setActive(highlighted);
        if (table.isEditing())
            table.prepareEditor(editor, table.getEditingRow(), table.getEditingColumn());
        table.repaint();
    }

    // ---- entries

    private ComponentEntry entryAt(int row) {
        return (ComponentEntry) model.getValueAt(row, 0);
    }

    /** @return the entry being converted, or null */
    public final ComponentEntry getSelectedEntry() {
        // This returns the first entry that is converting; the table selection is not consulted.
        for (int i = 0; i < model.getRowCount(); i++)
            if (entryAt(i).isConverting())
                return entryAt(i);
        return null;
    }

    /** @return the first entry waiting for its conversion, or null */
    public final ComponentEntry getDefaultEntry() {
        for (int i = 0; i < model.getRowCount(); i++)
            if (entryAt(i).isWaiting())
                return entryAt(i);
        return null;
    }

    /** @return the entry of the selected row, or null */
    public final ComponentEntry getSelectedSlide() {
        int row = table.getSelectedRow();
        return row < 0 ? null : entryAt(row);
    }

    public final void selectItem(ComponentEntry entry) {
        for (int i = 0; i < model.getRowCount(); i++)
            if (entryAt(i) == entry)
                setSelectedIndex(i);
    }

    /** @return the settings of the listed files */
    /** @return the entries of the list (ConvertPanel.getFileEnumeration: their states are read) */
    public final Enumeration getSlides() {
        Vector entries = new Vector();
        for (int i = 0; i < model.getRowCount(); i++)
            entries.add(entryAt(i));
        return entries.elements();
    }

    public final void refreshTable() {
        // The row is remembered first because fireTableDataChanged clears the JTable selection.
        int row = table.getSelectedRow();
        // Editing is stopped before the model is refreshed, so the editor does not keep a row that
        // has changed.
        if (table.isEditing())
            editor.stopCellEditing();
        model.fireTableDataChanged();
        if (row >= 0 && row < model.getRowCount())
            table.getSelectionModel().setSelectionInterval(row, row);
        table.repaint();
    }

    public final void showSlides() {
        revalidate();
        repaint();
    }

    // ---- DragDropList

    public final boolean addDroppedFile(File file, boolean isZipFile, File zipFile) {
        // Nothing is added, and false returned, unless the file exists, passes the filter (if one
        // is set) and a data handler is set.
        if (!file.exists() || (filter != null && !filter.accept(file)) || dataHandler == null)
            return false;
        com.melrolin.ui.ConversionSettings item = dataHandler.findItem(file.getAbsolutePath());
        if (isZipFile)
            item.setZipFile(zipFile);
        if (!dataHandler.matches(item))
            return false;
        model.addEntry((ConversionSettings) item);
        int index = model.getRowCount() - 1;
        // The loop runs over a copy of the observers, so an observer that adds observers during
        // its callback does not disturb the iteration.
        Iterator it = new Vector(observers).iterator();
        while (it.hasNext())
            ((Callback) it.next()).onEvent(this, index);
        // The added file is queued for conversion: it converts at once when nothing is converting,
        // else it waits (PreviewPanel.refresh2 starts the next waiting one).
        it = new Vector(observers).iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // The index is checked again because an observer may have removed the row meanwhile.
            if (o instanceof PreviewPanel && index < model.getRowCount())
                PreviewPanel.updateFor((PreviewPanel) o, entryAt(index));
        }
        return true;
    }

    /** Removes the file at the index; the selection moves to the next file. */
    public final void setHighlightIndex(int index) {
        // Editing stops before the row is removed, so the editor never holds a removed row.
        if (table.isEditing())
            editor.stopCellEditing();
        if (index >= 0 && index < model.getRowCount())
            model.removeRow(index);
        // The next row takes the selection; after removing the last row the new last row is
        // selected (3 rows, remove 2, select 1), and an empty list clears the selection.
        setSelectedIndex(index < model.getRowCount() ? index : model.getRowCount() - 1);
    }

    public final Object getItemAt(int index) {
        // Items are the entries' sources, not the entries; a source that is a File can be dragged
        // out.
        return entryAt(index).getSource();
    }

    public final int getItemCount() {
        return model.getRowCount();
    }

    public final void setSelectedIndex(int index) {
        if (index >= 0 && index < model.getRowCount())
            table.getSelectionModel().setSelectionInterval(index, index);
        else
            table.clearSelection();
    }

    public final void ensureIndexIsVisible(int index) {
        if (index >= 0 && index < model.getRowCount())
            table.scrollRectToVisible(table.getCellRect(index, 0, true));
    }

    public final Object getSelectedValue() {
        int row = table.getSelectedRow();
        return row < 0 ? null : getItemAt(row);
    }

    public final int getSelectedIndex() {
        return table.getSelectedRow();
    }

    public final Enumeration getItems() {
        Vector items = new Vector();
        for (int i = 0; i < model.getRowCount(); i++)
            items.add(getItemAt(i));
        return items.elements();
    }

    public final synchronized void drop(DropTargetDropEvent dtde) {
        try {
            Transferable tr = dtde.getTransferable();
            // Only file-list drops are taken; anything else is rejected before being accepted.
            if (!tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                dtde.rejectDrop();
                return;
            }
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            // The row count before the drop is the index of the first added file, which is
            // selected and scrolled to.
            int first = getItemCount();
            int added = 0;
            Iterator it = ((List) tr.getTransferData(DataFlavor.javaFileListFlavor)).iterator();
            while (it.hasNext()) {
                File dropped = (File) it.next();
                if (dropped.isDirectory()) {
                    // A folder's content is listed with the same filter, and each file still
                    // passes through addDroppedFile.
                    Vector content = ButtonSizes.listFiles(dropped, filter);
                    for (int i = 0; i < content.size(); i++)
                        if (addDroppedFile((File) content.elementAt(i), false, null))
                            added++;
                } else if (addDroppedFile(dropped, false, null)) {
                    added++;
                }
            }
            if (added > 0) {
                setSelectedIndex(first);
                ensureIndexIsVisible(first);
            }
            dtde.getDropTargetContext().dropComplete(true);
        } catch (Exception e) {
            // Any failure while reading the transferred data ends the drop as rejected.
            dtde.rejectDrop();
        }
    }

    public final void dragGestureRecognized(DragGestureEvent dge) {
        Object value = getSelectedValue();
        if (value instanceof File)
            dge.startDrag(DragSource.DefaultCopyDrop, new FileTransferable(this, (File) value), this);
    }

    /**
     * The remaining drag and drop callbacks are required by the listener interfaces and do nothing
     * here.
     */
    public final void dragDropEnd(DragSourceDropEvent e) {
    }

    public final void dragEnter(DragSourceDragEvent e) {
    }

    public final void dragExit(DragSourceEvent e) {
    }

    public final void dragOver(DragSourceDragEvent e) {
    }

    public final void dropActionChanged(DragSourceDragEvent e) {
    }

    public final void dragEnter(DropTargetDragEvent e) {
    }

    public final void dragExit(DropTargetEvent e) {
    }

    public final void dragOver(DropTargetDragEvent e) {
    }

    public final void dropActionChanged(DropTargetDragEvent e) {
    }
}
