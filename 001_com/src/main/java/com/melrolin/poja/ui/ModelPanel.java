package com.melrolin.poja.ui;

import com.melrolin.poja.Document2;

import javax.swing.JPanel;

/**
 * Panel bound to a Document2 model; the model is null until setModel is called.
 */
public abstract class ModelPanel extends JPanel implements SettingsLoader {
    private Document2 model;

    public void setModel( Document2 model ) {
        this.model = model;
    }

    protected final Document2 getModel() {
        return model;
    }
}
