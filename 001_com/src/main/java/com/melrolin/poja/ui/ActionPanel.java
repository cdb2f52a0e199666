/*
 * Builds a white panel with two equal columns and moves settings between a presentation item and
 * the model. The left column holds the extra-files options. The right column holds the
 * notes-export options above the two action buttons. Every child component is created by a getter
 * on its first call and cached in a field, and the constructor builds the whole tree through
 * initLayout. loadSettings pushes an item's values into both sub-panels, and each named property
 * change from those sub-panels goes to its own listener object bound to this panel. The static
 * access methods at the end expose applyToAll and applyToCurrent to other classes in the package.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.FileUtils;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.Store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ActionPanel extends ModelPanel {

	private JButton submitButton = null;
	private JButton secondaryButton = null;
	private JPanel buttonPanel = null;
	private JPanel bottomPanel = null;
	private JPanel topPanel = null;
	/**
	 * Created once by getExtraFilesPanel; the top panel and loadSettings share this instance, so
	 * settings loaded here show up in the displayed panel.
	 */
	private ExtraFilesPanel extraFilesPanel = null;
	private ExportNotesPanel exportNotesPanel = null;
	/**
	 * This is the default constructor
	 */
	public ActionPanel() {
		super();
		// Runs in the constructor, so every lazy getter has already built its component before
		// loadSettings can be called.
		initLayout();
	}

	private void initLayout() {
    // With one row and the column count left at zero, GridLayout takes its column count from the
    // number of components, so the two panels added below sit side by side at half width each, 5
    // pixels apart.
    GridLayout r = new GridLayout();
    r.setRows(1);
    r.setHgap(5);
    this.setLayout(r);
		this.add(getTopPanel(), null);
		this.add(getBottomPanel(), null);
		this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		this.setBackground(Color.WHITE);
		
		// Changes to this panel's own soundFormat property go to a relay object bound to this
		// panel.
		this.addPropertyChangeListener("soundFormat",
				new ValueRelayCode8(this));
	}


	/**
	 * This method initializes submitButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSubmitButton() {
		if (submitButton == null) {
			submitButton = new JButton();
			submitButton.setText(ApplicationBase.getMessage("STR_21"));
			submitButton.setToolTipText(ApplicationBase.getMessage("STR_45"));
			submitButton.setBackground(ColorPalette.WHITE_COLOR);
			// The submit button takes controlSize, while the secondary button below takes
			// tokenSize.
			submitButton.setPreferredSize(FileUtils.controlSize);
			submitButton
					.addActionListener(new SubmitActionListener(this));
		}
		return submitButton;
	}

	private void applyToAll() {
		// Does nothing on an empty model or when nothing is selected; otherwise it copies the
		// selected item's display settings onto each item the model enumerates.
		if (this.getModel().getItemCount() > 0) {
			PresentationItem ps = (PresentationItem) this.getModel()
					.getSelectedItem();
			Enumeration e;
			if (ps != null) {
				for (e = this.getModel().getItems(); e.hasMoreElements();) {
					PresentationItem item = (PresentationItem) e.nextElement();
					PresentationItem.copyDisplaySettings(ps, item);
				}
			}
		}
	}

	private JButton getSecondaryButton() {
		if (secondaryButton == null) {
			secondaryButton = new JButton();
			// Under the Japanese resource the margin shrinks to 1 pixel on each side, leaving more
			// room for the label inside the fixed preferred size.
			if (ImpResource.isJapanese() == 1) {
				secondaryButton.setMargin(new Insets(1, 1, 1, 1));
			}
			secondaryButton.setToolTipText(ApplicationBase.getMessage("STR_44"));
			secondaryButton.setText(ApplicationBase.getMessage("STR_20"));
			secondaryButton.setBackground(ColorPalette.WHITE_COLOR);
			secondaryButton.setPreferredSize(FileUtils.tokenSize);
			secondaryButton.addActionListener(new ClickActionListener(this));
		}
		return secondaryButton;
	}

	/**
	 * Saves ten attribute ids of the selected item through the model with one saveAttribute call
	 * each, then calls refresh once after all ten rather than once per attribute.
	 */
	private void applyToCurrent() {
		PresentationItem ps = (PresentationItem) this.getModel()
				.getSelectedItem();
		// apply each setting id of the selected item to the model
		this.getModel().saveAttribute(ps, 6);
		this.getModel().saveAttribute(ps, 118);
		this.getModel().saveAttribute(ps, 30);
		this.getModel().saveAttribute(ps, 130);
		this.getModel().saveAttribute(ps, 29);
		this.getModel().saveAttribute(ps, 119);
		this.getModel().saveAttribute(ps, 113);
		this.getModel().saveAttribute(ps, 114);
		this.getModel().saveAttribute(ps, 111);
		this.getModel().saveAttribute(ps, 112);
		this.getModel().refresh();
	}
	
	/**
	 * ps may be null; then the enabled state of both sub-panels is left as it was, and null is
	 * still passed on to their loadSettings. Otherwise attribute 116 must hold an Integer. A value
	 * of 2 disables both sub-panels, and any other value such as 0 or 1 enables them again after
	 * an earlier item disabled them.
	 */
	public final void loadSettings(PresentationItem ps, Store s) {
		if(ps != null) {
			
			int alignment = ((Integer)ps.getAttribute(116)).intValue();
			boolean allow = true;
			if (alignment == 2) {
				allow = false;
			}
			
			getExtraFilesPanel().setEnabled(allow);
			getExportNotesPanel().setEnabled(allow);	
		}
		// Runs after the enabled state is set, so each sub-panel loads its values already enabled
		// or disabled.
		getExtraFilesPanel().loadSettings(ps, s);
		getExportNotesPanel().loadSettings(ps, s);
	}
	
	/**
	 * This method initializes buttonPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			// Right-aligned with no gaps: the submit button, then a 10-pixel rigid spacer, then
			// the secondary button, with 2 pixels of border on the right.
			FlowLayout layout = new FlowLayout();
			layout.setAlignment(FlowLayout.RIGHT);
			layout.setHgap(0);
			layout.setVgap(0);
			buttonPanel.setLayout(layout);
			buttonPanel.add(getSubmitButton(), null);
			buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)), null);
			buttonPanel.add(getSecondaryButton(), null);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,2));
			buttonPanel.setBackground(Color.WHITE);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes bottomPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getBottomPanel() {
		if (bottomPanel == null) {
			bottomPanel = new JPanel();
			bottomPanel.setLayout(new BorderLayout());
			bottomPanel.setBackground(Color.white);
			// The glue is added without a constraint, so it lands in BorderLayout's CENTER and
			// fills the space between the notes options at the top and the buttons at the bottom.
			bottomPanel.add(getButtonPanel(), java.awt.BorderLayout.SOUTH);
			bottomPanel.add(getExportNotesPanel(), java.awt.BorderLayout.NORTH);
			bottomPanel.add(Box.createGlue());
		}
		return bottomPanel;
	}
	
	/**
	 * This method initializes topPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTopPanel() {
		if (topPanel == null) {
			topPanel = new JPanel();
			topPanel.setBackground(Color.WHITE);
			BorderLayout layout = new BorderLayout();
			// Only NORTH is filled, so the extra-files panel keeps its preferred height and the
			// rest of the column stays empty white.
			layout.setVgap(5);
			topPanel.setLayout(layout);
			topPanel.add(getExtraFilesPanel(), java.awt.BorderLayout.NORTH);
		}
		return topPanel;
	}
	/**
	 * This method initializes extraFilesPanel
	 * 
	 * @return com.melrolin.poja.ui.ExtraFilesPanel
	 */
	private ExtraFilesPanel getExtraFilesPanel() {
		if (extraFilesPanel == null) {
			extraFilesPanel = new ExtraFilesPanel();
			extraFilesPanel.setBackground(Color.WHITE);
			// Each extra-files property gets its own listener object bound to this panel; a
			// property name here has to match the name ExtraFilesPanel fires, or that change goes
			// unheard.
			extraFilesPanel.addPropertyChangeListener("createHtml",
					new Relay6(this));
			
			extraFilesPanel.addPropertyChangeListener(
					"createIpkPackage",
					new Relay118(this));
			
			extraFilesPanel.addPropertyChangeListener(
					"createZipPackage",
					new Setting30Listener(this));
			
			extraFilesPanel.addPropertyChangeListener(
					"createScormPackage",
					new Setting29Listener(this));
			
			extraFilesPanel.addPropertyChangeListener(
					"ipkIconPath",
					new SlideChangeForwarder(this));
			
			extraFilesPanel.addPropertyChangeListener(
					"createBbWebAssets",
					new SlideTextChangeForwarder(this));
		}
		return extraFilesPanel;
	}

	/**
	 * This method initializes exportNotesPanel	
	 * 	
	 * @return com.melrolin.poja.ui.ExportNotesPanel	
	 */
	private ExportNotesPanel getExportNotesPanel() {
		if (exportNotesPanel == null) {
			exportNotesPanel = new ExportNotesPanel();
			// With the Japanese resource the HTML export option is hidden and the background is
			// set to white; otherwise the panel keeps its own background.
			if (ImpResource.isJapanese() == 1) {
				exportNotesPanel.setShowHtmlOption(false);
			    exportNotesPanel.setBackground(Color.WHITE);
			}
			
			
			// The four export properties are wired the same way as the extra-files ones, one
			// listener object per property name.
			exportNotesPanel.addPropertyChangeListener(
					"exportAsHtml",
					new SettingChangeListener(this));
			
			exportNotesPanel.addPropertyChangeListener(
					"exportAsText",
					new OcRelayListener(this));
			
			exportNotesPanel.addPropertyChangeListener(
					"exportAsScript",
					new Setting111Listener(this));
			
			exportNotesPanel.addPropertyChangeListener(
					"includeTagsInScript",
					new ActionPanelValueRelay(this));
		}
		return exportNotesPanel;
	}

	/**
	 * These static package-level methods let other classes in the package run the private apply
	 * methods on a given panel.
	 */
	static final void accessApplyToAll(ActionPanel panel) {
		panel.applyToAll();
	}

	static final void accessApplyToCurrent(ActionPanel panel) {
		panel.applyToCurrent();
	}
}
