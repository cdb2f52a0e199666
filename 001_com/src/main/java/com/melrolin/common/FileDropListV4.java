package com.melrolin.common;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import com.melrolin.ui.EntryRepository;
import com.melrolin.ui.ProjectFile;

/**
 * The file list of the v4 options window (OptionsFrame.getFileList): presentations dropped on
 * it (folders one level deep) that the filter accepts become entries of the store, and each
 * entry added is announced to the ValueListeners with its index. While not editable the list
 * takes a file only when it is empty. (The v5 form of this list is 003's FileDropList.)
 */
public class FileDropListV4 extends JList {

    /**
     * Notification iterates over a clone of this list, so listeners added during a round are not
     * called in that round.
     */
    private final Vector listeners = new Vector(1);
    private boolean editable;
    private EntryRepository store;
    private FileFilter fileFilter;

    public FileDropListV4() {
        super();
        setModel(new DefaultListModel());
        new DropTarget(this, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent dtde) {
                onDrop(dtde);
            }
        });
    }

    public final void addValueListener(ValueListener listener) {
        listeners.add(listener);
    }

    public final void setStore(EntryRepository store) {
        this.store = store;
    }

    public final void setFileFilter(FileFilter filter) {
        this.fileFilter = filter;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final Object getItemAt(int index) {
        return ((DefaultListModel) getModel()).getElementAt(index);
    }

    public final int getItemCount() {
        return getModel().getSize();
    }

    public final Enumeration getItems() {
        return ((DefaultListModel) getModel()).elements();
    }

    /**
     * Adds the file as an entry of the store when the filter accepts it and the store takes the
     * entry; true when it was added.
     */
    public final boolean addFile(File file) {
        // When not editable, a list that already holds an item accepts nothing more.
        if (!editable && getModel().getSize() > 0) {
            return false;
        }
        // With no filter set, any existing file passes. With no store, nothing is ever added.
        if (!file.exists() || store == null || (fileFilter != null && !fileFilter.accept(file))) {
            return false;
        }
        ProjectFile entry = store.findEntry(file.getAbsolutePath());
        // The entry must be found by its absolute path and still be held by the store.
        if (entry == null || !store.containsEntry(entry)) {
            return false;
        }
        DefaultListModel model = (DefaultListModel) getModel();
        model.addElement(entry);
        // Each listener receives the index of the entry just appended.
        Iterator it = ((Vector) listeners.clone()).iterator();
        while (it.hasNext()) {
            ((ValueListener) it.next()).entryAdded(this, model.size() - 1);
        }
        return true;
    }

    private void onDrop(DropTargetDropEvent dtde) {
        try {
            Transferable tr = dtde.getTransferable();
            if (!tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                dtde.rejectDrop();
                return;
            }
            // The drop has to be accepted before getTransferData is called.
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            // This is the index of the first item this drop can add. It is selected and scrolled
            // to if anything was added.
            int first = getItemCount();
            int added = 0;
            Iterator it = ((List) tr.getTransferData(DataFlavor.javaFileListFlavor)).iterator();
            while (it.hasNext()) {
                File dropped = (File) it.next();
                // Folders are read one level deep, and subfolders fail the isFile check below. For
                // a folder that cannot be listed, listFiles returns null, which the loop condition
                // covers.
                File[] files = dropped.isDirectory() ? dropped.listFiles() : new File[] { dropped };
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].isFile() && addFile(files[i])) {
                        added++;
                    }
                }
            }
            if (added > 0) {
                setSelectedIndex(first);
                ensureIndexIsVisible(first);
            }
            dtde.getDropTargetContext().dropComplete(true);
        } catch (Exception e) {
            // Any failure, including an unexpected type in the dropped list, rejects the drop.
            dtde.rejectDrop();
        }
    }
}
