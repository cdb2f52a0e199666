package com.melrolin.poja;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import com.melrolin.poja.icons.Icon16;
import com.melrolin.poja.icons.PngData;
import com.melrolin.poja.icons.Png32Icon;

/**
 * Shows a file chooser to open a file and returns the selected file name.
 */
public class FileOpenDialog {
    
    /**
     * Title given for this dialog.
     */
    private String title = "Open";
    
    /**
     * The initial directory to be opened when the dialog appears.
     */
    private String directory = "";
    
    /**
     * The default file name for the dialog.
     */
    private String defaultName = "";
    
    /**
     * the JFrame holding the dialog
     * we key the modality to the JFrame
     */
    private JFrame owner = null;
    
    /**
     * the filter for the supported file extensions
     * this will be the ExtensionFileFilter
     */
    private ExtensionFileFilter fileFilter = null;
    
    /**
     * Create an instance of a File Open Dialog
     * @param title identifies the window title
     * @param owner the Frame for which this dialog is modal.
     * @param takeExtensions an array of file extensions that are matched
     * against all files.
     * @param defaultName a String that identifies the default name of the file.
     * @param initialDirectory a String the identifies the directory to open
     * the dialog in.
     */
    public FileOpenDialog(String title, JFrame owner, String[] takeExtensions, String defaultName, String initialDirectory)
    {
        this.owner = owner;
        
        if (title != null && !title.equals("")) {
            this.title = title;
        }
        
        if (takeExtensions != null && takeExtensions.length > 0) {
            // Files named index.html are always accepted as well. Without extensions, fileFilter
            // stays null.
            fileFilter = new ExtensionFileFilter(takeExtensions, new String[]{"index.html"});
        }
        
        this.defaultName = defaultName;
        this.directory = initialDirectory;
        
        // This sets a process-wide system property on every construction, and it stays set for the
        // rest of the JVM.
        System.setProperty("com.apple.macos.use-file-dialog-packages", "true");
    }
    
    /**
     * Get a File object that contains all of the specific information about
     * the filename returned from the open dialog.
     * @return a fully initialized File object.  Null if the dialog was
     * canceled.
     */
    public final File getFile() {
        String filename = chooseFilePath();
        System.out.println("OpenFileDialog.getFile(): filename = " + filename);
        File rc = null;

        if (filename != null) {
            rc = new File(filename);
        }

        return rc;
    }
    
    /**
     * Get the file name as a string that was selected by the dialog.
     * @return the unprocessed file name, as a String, from the dialog box.
     * Null if the dialog was canceled.
     */
    public final String chooseFilePath() {
        // A new chooser is built on each call, starting from directory, which a successful
        // selection updates below.
        JFileChooser chooser = new JFileChooser(directory);
        
        chooser.setFileFilter(fileFilter);
        // Removing the accept-all filter leaves the extension filter as the only file type choice.
        chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
                
        // The owner's window icons are set again each time the dialog is shown.
        List icons = Arrays.asList(Icon16.loadImage(), Png32Icon.getImage(), PngData.toImage());
        if (owner != null) {
            owner.setIconImages(icons);
        }
     
        int returnVal = chooser.showOpenDialog(owner);

        // OK, the user selected their file.
        String selectedFile = null;
        // Cancel or error leaves the result null.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();

            if (file != null) {
                // set the current directory so that the next file dialog will
                // open in the same place.
                directory = file.getParent();
                selectedFile = file.getAbsolutePath();
            }
 
        }
        return selectedFile;
    }
    
    /**
     * This sets the default name precisely.
     * @param name the file name.
     */
    public final void setDefaultName(String name)
    {
        defaultName = name;
    }
    
    /**
     * Set the directory to be used for this dialog.
     * @param dir the directory or path that is to be used for this dialog.
     */
    public final void setDirectory(String dir) {
        directory = dir;
    }
}
