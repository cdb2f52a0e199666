/*
 * Shows files dropped onto it as list entries. It is its own drop target, turns each accepted file
 * into a ConversionSettings item through the item factory, and adds that item to its
 * DefaultListModel. drop expands folders through ButtonSizes.listFiles and hands each file to
 * addDroppedFile. That method either accepts any number of files or, when acceptDrag is false,
 * only a first one into an empty list. tryAddFile applies the existence check, the file filter and
 * the factory's match test, then tells each registered Callback the new index. setFileFilter and
 * setItemFactory must be called before any file reaches tryAddFile, because both are used without
 * a null check.
 */
package com.melrolin.common;

import com.melrolin.ui.ConversionSettings;
import com.melrolin.ui.FileAcceptor;
import com.melrolin.ui.HyperlinkSource;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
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
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class FileDropList extends JList implements DragDropList {
	private Vector callbacks = new Vector(1);
    
    // drop stuff
    private boolean acceptDrag;
    private HyperlinkSource itemFactory;
    private FileAcceptor fileFilter = null;

    
	public FileDropList() { 
		super(); 
		// A DefaultListModel is installed because every add, remove and count below casts the
		// model to that type.
		setModel(new DefaultListModel());
		
		// DnD
		new DropTarget(this, this);
	}

    /**
     * The drag-source notifications are ignored, and these overrides do nothing.
     */
    @Override
    public final void dragDropEnd(DragSourceDropEvent dsde) {
        // nothing
    }
    
    @Override
    public final void dragEnter(DragSourceDragEvent dsde) {
        // nothing
    }

    @Override
    public final void dragExit(DragSourceEvent dse) {
        // nothing
    }

    @Override
    public final void dragOver(DragSourceDragEvent dsde) {
        // nothing
    }

    @Override
    public final void dropActionChanged(DragSourceDragEvent dsde) {
        // nothing
    }

    @Override
    public final void dragEnter(DropTargetDragEvent dtde) {
        // A drag is accepted for copy or move on entry without checking its flavors; the flavor
        // check happens only in drop.
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    @Override
    public final void dragExit(DropTargetEvent dte) {
    }

    @Override
    public final void dragOver(DropTargetDragEvent dtde) {
    }

    @Override
    public final void dropActionChanged(DropTargetDragEvent dtde) {
        // nothing
    }

    /**
     * The method is synchronized on the list, so overlapping calls run one after another.
     */
    @Override
    public final synchronized void drop(DropTargetDropEvent dtde) {
        // Folders are expanded one level through the filter; each file is added only if
        // addDroppedFile accepts it.
        try {
            Transferable tr = dtde.getTransferable();
            if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor))  
            {
                dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                List fileList = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
                int firstItemIndex;
                int addedCount;
                
                // The count before any additions is the index the first new item will take, and
                // that item is selected afterwards: with 3 items listed and 2 accepted, index 3 is
                // selected.
                firstItemIndex = getItemCount();
                
                Iterator itera = fileList.iterator();
                addedCount = 0;
                while (itera.hasNext()) {
                    File droppedFile = (File) itera.next();
                    
                    if (droppedFile.isDirectory()) {
                        Vector directoryContent = ButtonSizes.listFiles(droppedFile, fileFilter);
                    
                        for (int i = 0; i < directoryContent.size(); i++) {
                            File file = (File) directoryContent.elementAt(i);
                            // Files found in a folder are passed with isZipFile false and no zip
                            // file, the same as loose files.
                            if (addDroppedFile(file, false, null)) {
                                addedCount++;
                            }
                        }
                    }
                    else {
                        if (addDroppedFile(droppedFile, false, null)) { 
                            addedCount++;
                        }
                    }
                }   
                
                // Selection and scrolling change only if something was added, so a drop where
                // every file is refused keeps the current selection.
                if( addedCount > 0 ) {
                    this.setSelectedIndex( firstItemIndex );
                    this.ensureIndexIsVisible( firstItemIndex );
                }
                
                // The drop is reported complete even when no file was accepted.
                dtde.getDropTargetContext().dropComplete(true);
            } 
            else {
                // A drop that does not carry a file list is refused.
                dtde.rejectDrop();
            }
        } 
        catch (IOException e) { 
            dtde.rejectDrop();
        }  
        catch (UnsupportedFlavorException e) { 
            dtde.rejectDrop();
        }
    }

    @Override
    public final boolean addDroppedFile(File droppedFile, boolean isZipFile, File zipFile) {
        boolean accepted = false;
        
        // With acceptDrag true, every file is tried. With it false, a file is tried only while the
        // list is empty, so a multi-file drop in that mode adds at most the first accepted file.
        if (acceptDrag == true) {
            accepted = tryAddFile(droppedFile, isZipFile, zipFile);
        }
        else {
            if (getModel().getSize() < 1) {
                accepted = tryAddFile(droppedFile, isZipFile, zipFile);
            }
        } 
        return accepted;
    }

    public final void setAcceptDrag(boolean acceptVal) {
        acceptDrag = acceptVal;
    }
  
    public final void setItemFactory(HyperlinkSource factory) {
        itemFactory = factory;
    }

    public final boolean tryAddFile(File droppedFile, boolean isZipFile, File zipFile) {
        boolean accepted = false;
        
        // A missing file is refused before the filter is consulted.
        if (droppedFile.exists()) {
            if (fileFilter.accept(droppedFile)) {
                DefaultListModel dlm = (DefaultListModel) getModel();
                // The factory builds the item from the absolute path, and a zip file, when given,
                // is attached before the match test.
                ConversionSettings item = itemFactory.findItem(droppedFile.getAbsolutePath());
                
                if (isZipFile) {
                    item.setZipFile(zipFile);
                }
                // Only items that the factory's matches accepts are added, and each callback then
                // gets this list and the index of the new last element.
                if( itemFactory.matches( item ) ) {
                    dlm.addElement(item);
                    accepted = true;
                    
                    Iterator it = callbacks.iterator();
                    while( it.hasNext() ){
                        Callback c = (Callback)it.next();
                        c.onEvent( this, dlm.size() -1 );
                    }
                }
            }
        }
        return accepted;
    }
    
    /**
     * Removes the element at index and then selects whatever moved into that slot, or the last
     * element if the removed one was last. With 3 items and index 2, the item is removed and index
     * 1 is selected. A negative index removes nothing.
     */
    @Override
    public final void setHighlightIndex(int index) {
        DefaultListModel dlm = (DefaultListModel)this.getModel();
        
        if( index >= 0 ) {
            dlm.removeElementAt(index);
        }
        if (index < dlm.size()) {
            this.setSelectedIndex( index );
        }
        else {
            this.setSelectedIndex( dlm.size() - 1);
        }
    }

    // drag and drop
    @Override
    public final void dragGestureRecognized(DragGestureEvent dge) {
        // A drag starts only from a selected entry.
        if( getSelectedIndex() == -1 ) {
            return;
        }
        Object element = getSelectedValue();
        if( element == null ) {
            getToolkit().beep();
        }
        else {
            // The selected value is read as a Hashtable whose "path" string names the file wrapped
            // in the FileTransferable.
            Hashtable map = (Hashtable)element;
            FileTransferable trans = new FileTransferable(this, new File( (String)map.get( "path" ) ) );
            dge.startDrag(DragSource.DefaultCopyDrop, trans, this);
        }
    }
    
    /**
     * Callbacks are kept in registration order, and each is told about every item that tryAddFile
     * adds.
     */
    public final void addSelectionListener( Callback c ){
        callbacks.add( c );
    }
    
    
    @Override
    public final Object getItemAt( int index ){
        return ((DefaultListModel)getModel()).getElementAt( index );
    }

    @Override
    public final int getItemCount() {
        return ((DefaultListModel)getModel()).getSize();
    }

    public final void setFileFilter( FileAcceptor filter ) {
        this.fileFilter = filter;
    }
    
    @Override
    public final Enumeration getItems(){
        return ((DefaultListModel)getModel()).elements();
    }
}
