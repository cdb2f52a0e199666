/*
 * Base for option panels that share one FileListPanel. It is injected through setConfig, and
 * subclasses read it through getConfig, which returns null until setConfig has been called.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.FileListPanel;

import javax.swing.JPanel;

public abstract class ConfigPanel extends JPanel implements SettingsApplier {

	private FileListPanel config;

	public ConfigPanel() {
		super();
	}

	public void setConfig(FileListPanel config) {
		this.config = config;
	}

	/**
	 * @return Returns the config.
	 */
	protected final FileListPanel getConfig() {
		return config;
	}
}
