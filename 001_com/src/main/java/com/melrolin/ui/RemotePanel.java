package com.melrolin.ui;

import javax.swing.JPanel;
import javax.swing.ListModel;

/**
 * The view of the v4 uploader (poja.ui.ConnectionPanel, the first tab of the results): the remote
 * folder's list, path, status and log, for the uploader it shows (its data source) and the result
 * file selected. (003's form of it is ui.ListPanel.)
 */
public abstract class RemotePanel extends JPanel {
    /**
     * Both the data source and the project file start null until set, so subclasses must allow for
     * either missing.
     */
    private AccountListener dataSource = null;
    private ProjectFile projectFile = null;
    private boolean stateSelected = false;
    /** Set while a remote operation runs: every control is locked. */
    protected boolean busy = false;
    /** What is selected in the remote list: 0 nothing, 1 a file, 2 a folder, 3 the parent entry, 4 an html file. */
    protected int selectionType = 0;

    public final void setDataSource(AccountListener dataSource) {
        this.dataSource = dataSource;
    }

    public final AccountListener getDataSource() {
        return dataSource;
    }

    /** The result file the uploader would send; the controls follow it. */
    public void setProjectFile(ProjectFile projectFile) {
        this.projectFile = projectFile;
        // Every change of project file, null included, refreshes the controls at once.
        updateControls();
    }

    public final ProjectFile getProjectFile() {
        return projectFile;
    }

    /**
     * Unlike setProjectFile, this does not refresh the controls; the caller must call
     * updateControls when needed.
     */
    public void setStateSelected(boolean state) {
        stateSelected = state;
    }

    public final boolean isStateSelected() {
        return stateSelected;
    }

    public abstract void setListModel(ListModel model);

    public abstract void setPath(String path);

    public abstract void setStatus(String status);

    public abstract void appendLog(String line);

    /**
     * May run with a null project file or data source, since both start null and setProjectFile
     * passes any value through.
     */
    public abstract void updateControls();
}
