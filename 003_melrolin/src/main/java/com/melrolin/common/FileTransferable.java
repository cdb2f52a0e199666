/*
 * Wraps one File as drag-and-drop data: the object is itself a Vector holding that file, so the
 * file-list flavor hands back this object directly, while the two text flavors give the file's
 * absolute path as a String or a StringReader.
 */
package com.melrolin.common;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.StringReader;
import java.util.Vector;

public class FileTransferable extends Vector implements Transferable {
	/* fields */
	DataFlavor[] flavors = new DataFlavor[] {
		DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor, DataFlavor.plainTextFlavor
	};
	final FileDropList owner;
	
	/* constructor */
	public FileTransferable(FileDropList owner, File f) {
		this.owner = owner;
		this.addElement(f);
	}
	
	/* Transferable interface */
	public final synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors; // we are what we pretend to be!
	}
	
	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		// Uses non-short-circuit | so all three equals calls run; the result is true if any flavor
		// matches.
		return flavor.equals(flavors[0]) | flavor.equals(flavors[1])
			| flavor.equals(flavors[2]);
	}

	public final synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (flavor.equals(flavors[0])) {
			// This Vector is the list; its single element is the File added in the constructor.
			return this;
		} else if (flavor.equals(flavors[2])) {
			// almost guaranteed to fail
			return new StringReader(((File)this.elementAt(0)).getAbsolutePath());
		} else if (flavor.equals(flavors[1])) {
			return ((File)this.elementAt(0)).getAbsolutePath();
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}
}
