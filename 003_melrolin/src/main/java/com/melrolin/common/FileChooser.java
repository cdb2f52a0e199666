package com.melrolin.common;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

/**
* A simple wrapper around java.awt.FileDialog which appends
* a default suffix when the user typed none.
*/
public class FileChooser {
	private String title = "Save As";
	private String extension = null;
	private String directory = "";
	private Frame owner = null;
	private String fileName = null;
	
	public FileChooser(Frame owner, String title) {
		this(owner, title, null, null, null);
	}
	
	/**
	 * Constructor.
	 * @param owner The owner of the dialog
	 * @param title The dialog title (can be null).
	 * @param extension The extension, in lower case, with the dot. Example: ".imp".
	 * @param fileName The file name without path. Example "toto.txt".
	 * @param directory The initial directory.
	 */
	public FileChooser(Frame owner, String title, 
					   String extension, String fileName, String directory) {
		this.owner = owner;
		if ((title != null) && (!title.equals(""))) this.title = title;
		this.extension = extension;
		this.directory = directory; 
		this.fileName = fileName;

        // Sets a JVM-wide system property each time a chooser is built.
        System.setProperty("com.apple.macos.use-file-dialog-packages", "true");
	}
	
	/**
	 * Return a file chosen by the user or null if cancel selected.
	 * If the user typed no file extension, the default extension is added to the file name.
	 * The directory where the file is selected is remembered.
	 * 
	 * @return the chosen file, or null
	 */
	public final File getFile() {
        String dialogResult = showDialog();
        File resultFile = null;
        if (dialogResult != null) resultFile = new File(dialogResult);
        return resultFile;
    }
	
	/**
	 * Return the file path, chosen by the user or NULL if cancel selected.
	 * If the user typed no file extension, the default extension is added to the file name.
	 * The directory where the file is selected is remembered.
	 * 
	 * @return the chosen path, or null
	 */
	public final String showDialog() {
		String filename = null;	
 		FileDialog fd = null; 
 		
 		// This empty check does nothing; the directory is passed to the dialog as it is, null
 		// included.
 		if (directory != null) {
 		}
        fd = new FileDialog(owner,title,FileDialog.SAVE);
 		 		
        // These lines center a dialog in its owner
        int fw = fd.getWidth();
        fd.setLocation( owner.getX() + (owner.getWidth() - fw) / 2, 
                        owner.getY() + (owner.getHeight() - fw) / 2 );
 		
        if (title != null) fd.setTitle(title);

        // No filename filter is set; the extension, if given, is appended
        // afterwards when the user typed none.
		
        fd.setDirectory(directory);
		fd.setFile(fileName);
				 
		fd.setVisible(true);
		filename = fd.getFile();

		if ((filename != null) && (filename.length() != 0)) {
			// The extension check ignores case, so with ".imp", "A.IMP" stays as it is while "a"
			// becomes "a.imp".
			if ( (extension != null) && (! filename.toLowerCase().endsWith(extension) ) ) {
			filename = filename.concat(extension);
			}
			filename = fd.getDirectory() + filename; 
		}
		// The last directory is kept even on cancel, when getDirectory may return null.
		directory = fd.getDirectory();
		return filename;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	
	/**
	 * Sets the current directory.
	 * Note that the directory name is used as provided by the caller (backslashes are not corrected).
	 * @param directory
	 */
	public final void setDirectory(String directory) {
		this.directory = directory;
	}
}
