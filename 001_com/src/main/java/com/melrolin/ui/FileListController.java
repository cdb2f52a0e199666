/*
 * A base controller that holds a DefaultListModel of ProjectFile items and connects it to a
 * FileListPanel view and a ConversionController host. The constructor registers the controller
 * with the host as its result panel. setView then hands the same model to the view and points the
 * view back at this controller. Methods that use the view (refresh, getSelectedItem,
 * previewSelected) need setView to have been called first. Subclasses decide what happens after a
 * removal (onRemoved) and which file a preview opens (fileOf), while previewAt checks files, asks
 * the host to write script files, and opens the result in a browser or reports an error.
 */
package com.melrolin.ui;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.melrolin.common.BrowserLauncher;

/******************************************************
 ** Title: FileListController.java
 ** Description: A generic controller for file lists.
 *****************************************/

public abstract class FileListController {
    protected FileListController(ConversionController host_) {
        host = host_;
        host.setResultPanel(this);

        itemModel = new DefaultListModel();
    }

    public final ConversionController getHost() {
        return host;
    }

    /**
     * The model is cleared first, so the list ends up holding exactly the given items. Each
     * element is cast to ProjectFile, so any other type throws ClassCastException and leaves the
     * model partly filled.
     */
    public final void setItems(Vector items) {
        DefaultListModel model = itemModel;

        model.clear();
        for (Object item : items) {
            model.addElement((ProjectFile)item);
        }
    }

    public final void removeAt(int index) {
        // Indexes outside 0 to size minus 1, such as -1 for "no selection", are ignored and
        // onRemoved is not called.
        if (index > -1 && index < itemModel.getSize()) {
            onRemoved((ProjectFile)itemModel.remove(index));
        }
    }

    protected abstract void onRemoved(ProjectFile item_);

    public final ControllerFrame getHostPanel() {
        return host.getWindow();
    }

    /**
     * There are three outcomes when the output file exists on disk. If the host writes the script
     * files and fileOf returns an existing file, that file is opened in a browser. If the host
     * fails, an error dialog appears. If fileOf's file is missing, nothing happens. When the
     * output file itself is missing, an error dialog names the item's clone name. An out-of-range
     * index does nothing, and every path returns true.
     */
    public boolean previewAt(int index) {
        if (index > -1 && index < itemModel.getSize()) {
            ProjectFile output = (ProjectFile)itemModel.getElementAt(index);
            boolean fileExists = output.asFile().exists();

            if (fileExists) {
                if (host.writeScriptFiles(output)) {
                    File file = fileOf(output);

                    if (file.exists()) {
                        BrowserLauncher.openPath((JFrame)getHost().getWindow(), toUrlString(file));
                    }
                } else {
                    JOptionPane.showMessageDialog((JFrame)host.getWindow(), ConversionController.getLabel("UNABLE_TO_PREVIEW") + " " + ConversionController.getMessage("APPLET_FILE_NOT_FOUND"), ConversionController.getMessage("STR_146"), JOptionPane.ERROR_MESSAGE);
                }
            } else if (!fileExists) {
                JOptionPane.showMessageDialog((JFrame)host.getWindow(), ConversionController.getLabel("UNABLE_TO_PREVIEW") + " " + output.getCloneName() + " " + ConversionController.getMessage("OUTPUT_FILE_NOT_FOUND") + ".", ConversionController.getMessage("UNABLE_TO_PREVIEW"), JOptionPane.ERROR_MESSAGE);
            }
        }

        return true;
    }

    protected abstract File fileOf(ProjectFile output_);

    /** The selected result changed (an upload gave it its e-mail text): the E-mail tab shows it again. */
    public final void refresh() {
        previewSelected();
        view.repaint();
    }

    public final void setShowPaths(boolean show) {
        // The flag is stored on the host under "showpaths" and the window state is saved at once.
        // Then the host's controls are enabled to match the flag.
        host.put("showpaths", new Boolean(show));
        host.saveWindowState();
        host.setControlsEnabled(show);
    }

    public final void setElements(String elements_) {
        elements = elements_;
    }

    public final FileListPanel getView() {
        return view;
    }

    public final void setView(FileListPanel view_) {
        view = view_;
        view.setController(this);
        // The view shares this controller's model, so setItems and removeAt change what the view
        // displays directly.
        view.setListModel(itemModel);
    }

    public final ProjectFile getSelectedItem() {
        return view.getCurrentItem();
    }

    public final Enumeration getElements() {
        return itemModel.elements();
    }

    public final void previewSelected() {
        view.getBorderPanel().loadFrom(getSelectedItem());
    }

    public final DefaultListModel getItemModel() {
        return itemModel;
    }

    /**
     * Returns "badURL" when the file is null or cannot be turned into a URL, so callers always
     * receive a non-null string.
     */
    private static String toUrlString(File file) {
        String urlStr = "badURL";

        if (file != null) {
            try {
                urlStr = file.toURL().toString();
            } catch (MalformedURLException mue) {
            }
        }

        return urlStr;
    }

    String labelText = "";
    String elements;

    String fallbackName = "";

    private ConversionController host;

    private DefaultListModel itemModel = null;

    private FileListPanel view = null;
}
