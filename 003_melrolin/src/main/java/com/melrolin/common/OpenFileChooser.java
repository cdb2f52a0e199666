package com.melrolin.common;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

// a lightweight file chooser built on FileDialog
public class OpenFileChooser {
	private String title = "Open";
	private String directory = "";		// current directory
	private String fileName = "";		// file being loaded
	private Frame parent = null;
	private ExtensionFilter filter = null;		// can only have one filter
	
	/* outside of title and parent, other arguments are optional */
	public OpenFileChooser(Frame parent, String title) {
		// Starts with no filter, no file name and no directory.
		this(title, parent, null, null, null);
	}
	
	/** Creates a dialog, with an optional extension filter. */
	public OpenFileChooser(String title, Frame parent, String[] extensions, String fileName, String dir) {
		this.parent = parent;
		if (title != null && !title.equals("")) {this.title = title;}
		if (extensions != null && extensions.length > 0) {
			filter = new ExtensionFilter(extensions);
		}
		this.fileName = fileName;
		this.directory = dir;
		// A system-wide property, set again each time a chooser is constructed.
		System.setProperty("com.apple.macos.use-file-dialog-packages", "true");
	}
	
	public final File getFile() {
		String path = show();
		File f = null;
		if (path != null) {f = new File(path);}
		return f;
	}
	
	/** Returns the chosen file name (including path), or null if user canceled. */
	public final String show() {
		if (directory != null) {
		}
		FileDialog f = new FileDialog(parent, title, FileDialog.LOAD);	
		int wid = f.getWidth();
		int xx = parent.getX() + (parent.getWidth()-wid)/2;
		int yy = parent.getY() + (parent.getHeight()-wid)/2;
		f.setLocation(xx, yy);
		if (null != title) {f.setTitle(title);}
		f.setDirectory(directory);
		if (filter != null) {f.setFilenameFilter(filter);}
		if (fileName != null && !fileName.equals("")) {f.setFile(fileName);}
		
		// A LOAD FileDialog is modal, so this blocks until the user closes it.
		f.setVisible(true);
		
		String file = f.getFile();
		// Cancel gives null; an empty name is returned without the directory.
		if(file != null && !file.equals("")) {
			file = f.getDirectory() + file;
		}
		// cache last changed directory
		directory = f.getDirectory();
		
		return file;
	}
	
	public final void setFileName(String fileName) {this.fileName = fileName;}
	public final void setDirectory(String directory) {this.directory = directory;}
	public final void setTitle(String title) {
		// Null or empty falls back to "Open", as in the constructor.
		if (title == null || title.length() < 1) {
			this.title = "Open";
		} else {
			this.title = title;
		}
	}
}
