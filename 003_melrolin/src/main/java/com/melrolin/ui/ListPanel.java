/*
 * Abstract Swing panel that holds an UploadTask data source and an include-HTML flag, and receives
 * path events through I. List model, header, footer, refresh and path insertion are left to
 * subclasses, and setting the data source immediately triggers refresh.
 */
package com.melrolin.ui;

import javax.swing.ListModel;

public abstract class ListPanel extends javax.swing.JPanel implements com.ibm.network.ftp.event.S {

    private boolean includeHtml = false;
    protected boolean dirty = false;
    protected int selectedIndex = 0;
    private UploadTask dataSource = null;


    public void setIncludeHtml(boolean p_includeHtml) {
        boolean temp = this.includeHtml;
        this.includeHtml = p_includeHtml;
        // Reports the change as "includehtml" with the old and new values; Swing sends no event
        // when the two are equal.
        firePropertyChange("includehtml", temp, this.includeHtml);
    }

    public final boolean isIncludeHtml() {
        return includeHtml;
    }

    public final void setDataSource(UploadTask p_ds) {
        this.dataSource = p_ds;
        refresh();
    }

    public abstract void setListModel(ListModel p_model);

    public abstract void setHeader(String p_headerText);
    public abstract void setFooter(String p_footerText);
    public abstract void refresh();
    public abstract void addPath(String p_path);


    public final UploadTask getDataSource() {
        return dataSource;
    }

    @Override
    public void I(com.ibm.network.ftp.event.J p_pathEvent) {
        String path = p_pathEvent.I();
        // Null paths and the "." entry are dropped; every other path is passed to addPath.
        if (path != null && !path.equals(".")) {
            addPath(path);
        }
    }

    public void handleMessage(ConversionSettings p_se){
    }
}
