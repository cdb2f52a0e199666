/*
 * Wraps one File as a drag-and-drop payload: the object is itself a one-element Vector, so the
 * file-list flavor returns this list, the string flavor returns the file's absolute path, and the
 * plain-text flavor returns that path through a StringReader. Whether a flavor is supported is
 * decided by equality against the three entries of flavors.
 */
package com.melrolin.poja;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.StringReader;
import java.util.Vector;

public class FileTransferable extends Vector implements Transferable {
  DataFlavor[] flavors = { DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor, 
    DataFlavor.plainTextFlavor };
  final com.melrolin.common.DragDropList owner;
  
  
  public FileTransferable(com.melrolin.common.DragDropList owner, File file) {
    super();
    this.owner = owner ;
    addElement(file);
  }
  
  @Override
  public final synchronized DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }
  
  @Override
  public final boolean isDataFlavorSupported(DataFlavor flavor) {
    boolean ret = false;
    ret |= flavor.equals(flavors[0]);
    ret |= flavor.equals(flavors[1]);
    ret |= flavor.equals(flavors[2]);
    return ret;
  }
  
  @Override
  public final synchronized Object getTransferData(DataFlavor flavor)
       throws UnsupportedFlavorException {
        // Any flavor other than the three raises UnsupportedFlavorException; elementAt(0) is the
        // file given to the constructor.
        if (flavor.equals(flavors[0]))
            return this;
        else if(flavor.equals(flavors[2])) {
            return new StringReader(((File)elementAt(0)).getAbsolutePath());
        }
        else if(flavor.equals(flavors[1])) {
            return ((File)elementAt(0)).getAbsolutePath();
        }
            
        else throw new UnsupportedFlavorException(flavor);
  }
  
}
