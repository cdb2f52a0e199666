/*
 * An abstract panel base for showing a list of project files. It keeps a back-reference to its
 * FileListController, a showPaths flag, and a lazily created EmailPanel that the controller fills
 * for the selected item. Subclasses supply the list model binding and the current selection. The
 * controller is normally set by FileListController.setView.
 */
package com.melrolin.ui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ListModel;

/******************************************************
 ** Title: FileListPanel.java
 ** Description: A generic panel capable of displaying
 ** a list of project files.
 ******************************************************/

public abstract class FileListPanel extends JPanel {
    public FileListPanel() {
        super();
    }

    public final void setController(FileListController ciw_) {
        controller = ciw_;
    }

    public final FileListController getController() {
        return controller;
    }

    public final boolean isShowPaths() {
        return showPaths;
    }

    /**
     * The controller is notified only when the value actually changes, so repeating the same value
     * does not save window state again. A changed value requires a controller to be set.
     */
    public final void setShowPaths(boolean showPaths_) {
        boolean oldValue = showPaths;

        showPaths = showPaths_;

        if (showPaths != oldValue) {
            getController().setShowPaths(showPaths);
        }
    }

    public abstract void setListModel(ListModel model_);

    public abstract ProjectFile getCurrentItem();

    protected final EmailPanel getBorderPanel() {
        // Created on first request with a 10-pixel empty border, then the same instance is reused
        // for every later call.
        if (borderPanel == null) {
            borderPanel = new EmailPanel();
            borderPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }

        return borderPanel;
    }

    protected FileIconRenderer renderer = null;
    /** The uploader's view (first tab of the results), made by the subclass. */
    protected RemotePanel connectionPanel = null;

    private FileListController controller = null;

    private EmailPanel borderPanel = null;

    private boolean showPaths = false;
}
