package com.melrolin.common;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;

/**
 * Shows a save dialog and returns the chosen path, adding the
 * extension when it is missing.
 *
 */
public class SaveFileDialog {
	
	private String title = "Save As";
	private String extension = null;
	private String directory = "";
	private Frame parent = null;
	private String fileName = null;
	
	public SaveFileDialog(Frame parent, String fileDialogTitle) {
		this(parent, fileDialogTitle, null, null, null);
	}
	
	/**
	 * The Constructor to execute the Save Dialog.
	 * @param parent The parent frame.
	 * @param fileDialogTitle The Dialog Title displayed in the dialog.
	 * @param extension The file extension appended when missing.
	 * @param defaultName The file name preset in the dialog.
	 * @param startDirectory The directory the dialog starts in.
	 */
	public SaveFileDialog(Frame parent, String fileDialogTitle,
						  String extension, String defaultName, String startDirectory) {
		
		super();
		
		this.parent = parent;
		
		if (fileDialogTitle != null && ! fileDialogTitle.equals("") ) {
			title = fileDialogTitle;
		}
		
		this.extension = extension;
		
		this.directory = startDirectory;	//we have to keep track of the user chosen directory
		
		fileName = defaultName;
		
		// Set before the dialog is shown, so Mac OS file dialogs can navigate into packages.
		System.setProperty("com.apple.macos.use-file-dialog-packages", "true");
		
	}
	
	/**
	 * Returns the file based on the users action or null if cancelled.
	 * @return A File object related to users actions.
	 */
	public final File getFile() {
		String filePath = this.showDialog();
		File f = null;
		if (filePath != null) {
			f = new File(filePath);
		}
		return f;
	}
	
	/**
	 * Do the work necessary to show the dialog box and return the path to the user
	 * choosen file.
	 * @return The user chosen path to the file.
	 */
	public final String showDialog() {
		
		String path = "";
		
		if (directory != null) {
		}
		
		//bring up the save dialog
		FileDialog fd;
		
		// parent must be non-null, because its bounds are used to centre the dialog.
		fd = new FileDialog(parent, title, FileDialog.SAVE);
			
		FilenameFilter fileFilter = null;
		
		// center the dialog over the parent frame
		int width = fd.getWidth();
		
		int height = fd.getHeight();
		
		fd.setLocation(parent.getX()+(parent.getWidth()-width)/2, parent.getY()+(parent.getHeight()-height)/2);
		
		if (title != null)
			fd.setTitle(title);
		
		fd.setDirectory(directory);	//start in the last chosen directory
		fd.setFile(fileName);
		
		// use the file dialog
		fd.setVisible(true);
		
		// get the user's selection
		path = fd.getFile();
		
		// has the user chosen a file?
		if ((path != null) && (path.length() != 0)) {
			//append the extension when it is missing
			if (extension != null && ! path.toLowerCase().endsWith(extension) ) {
				// The check lowercases the chosen name but not the extension, so the extension
				// should be given in lower case.
				path = path.concat(extension);
			}
			// The returned path is the dialog's directory joined with the file name, with no
			// separator added.
			path = fd.getDirectory() + path;
		}
		
		// The directory is remembered even on cancel, so the next dialog opens there.
		directory = fd.getDirectory();
		
		// Returns null when the user cancels.
		return path;
		
	}
	
	public final void setFileName(String name) {
		fileName = name;
	}
	
	public final void setDirectory(String dir) {
		directory = dir;
	}
	
}
