package com.melrolin.poja.ui;

import com.melrolin.poja.FileListPanelV4;

import javax.swing.JPanel;

/**
 * Panel bound to a FileListPanelV4 model; the model is null until setModel is called.
 */
public abstract class ModelPanel extends JPanel implements SettingsLoader {
    private FileListPanelV4 model;

    public void setModel( FileListPanelV4 model ) {
        this.model = model;
    }

    protected final FileListPanelV4 getModel() {
        return model;
    }
}
