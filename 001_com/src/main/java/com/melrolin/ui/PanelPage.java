/*
 * Abstract base for a page that shares a ConversionController for resources and a ControlPanel
 * bar. Subclasses implement the event callbacks for index changes, refresh, progress, removal,
 * moves, added items and files, and finish. bar is set only through setBar, so a subclass must
 * call it before getDefaultButton, getBarPanel, setBarValue or resetBar are used.
 */
package com.melrolin.ui;

import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class PanelPage {
	private ConversionController resources;
	private ControlPanel bar;
	
	public PanelPage(ConversionController barptr) {
		resources = barptr;
	}
        
        public final JButton getDefaultButton() {
            return bar.getButton();
        }
	
	public final ConversionController getResources() {
		return resources;
	}
	
	public final ControlPanel getBar() {
		return bar;
	}
	
	protected final void setBar(ControlPanel panel) {
		bar = panel;
	}
	
	/**
	 * The font comes from the shared controller, so all pages use the same one.
	 */
	public final Font getFont() {
		return resources.getFont();
	}	
	
	public final JPanel getBarPanel() {
		return bar.getPanel();
	}
	
	public abstract void onIndexChanged(int totalItems);
	
	public abstract void onRefresh();
	
	public abstract void onProgress(int value);
	
	public abstract void onRemove(int value);
	
	public abstract void onMove(int value);
	
	public abstract void onItemAdded(ProjectFile item);
	
	public abstract void onFileAdded(java.io.File item);
	
	public abstract void onFinish();
	
	public final void setBarValue(int value) {
		bar.setMode(value);
	}
	
	public final void resetBar() {
		bar.reset();
	}
	
}
