/*
 * Modal, fixed-size dialog that collects key fields through a KeyInputPanel, with refresh and
 * apply buttons below it. handleResult passes the entered fields to the controller's createLoader
 * and closes the dialog unless the returned status matches one value. Listener classes reach the
 * private result handling and close logic through the static callbacks checkAndCloseFrom and
 * closeFromWindow. setModel must be called before any result is handled, because the model field
 * starts null.
 */
package com.melrolin.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.melrolin.common.FileUtils;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ui.ColorPalette;
import com.melrolin.util.GeneralUtils;

public class ResultDialog extends JDialog {

	private static final long serialVersionUID = 5145535094038565065L;

	public ResultDialog(Frame owner) {
		super(owner);
		initialize();
	} 

	public ResultDialog() {
		initialize();
	} 

	/**
	 * The content pane is set before pack so the dialog takes the panels' preferred sizes, and
	 * centering follows pack so it uses that final size.
	 */
	private void initialize() {
		this.setTitle(ConversionController.getMessage("STR_50"));
		this.setBackground(Color.white);
		this.setContentPane(this.getContentPanel());
		this.setModal(true);
		this.setResizable(false);
		this.addWindowListener(new WindowCloseListener(this));
		this.pack();
		GeneralUtils.centerComponentOn(this, this.getOwner());
	}

	private JPanel getContentPanel() {
		if (this.contentPanel == null) {
			BorderLayout lo = new BorderLayout();
			this.contentPanel = new JPanel();
			this.contentPanel.setBackground(Color.white);
			this.contentPanel.setLayout(lo);
			lo.setVgap(5);
			this.contentPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
			this.contentPanel.add(this.getButtonPanel(), BorderLayout.SOUTH);
			// The key panel goes NORTH and the buttons SOUTH; the center region stays empty.
			this.contentPanel.add(this.getKeyPanel(), BorderLayout.NORTH);
		}
		return this.contentPanel;
	}

	private JPanel getButtonPanel() {
		if (this.buttonPanel == null) {
			this.buttonPanel = new JPanel();
			this.buttonPanel.setBackground(Color.white);
			FlowLayout lo = new FlowLayout();
			this.buttonPanel.setLayout(lo);
			// Right alignment with zero gaps keeps the buttons flush right, so the rigid area
			// alone spaces them 5 pixels apart.
			lo.setAlignment(FlowLayout.RIGHT);
			lo.setHgap(0);
			lo.setVgap(0);
			this.buttonPanel.add(this.getRefreshButton(), null);
			this.buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
			this.buttonPanel.add(this.getApplyButton(), null);
		}
		return this.buttonPanel;
	}
	
	private JButton getApplyButton() {
		if (this.applyButton == null) {
			this.applyButton = new JButton();
			this.applyButton.setPreferredSize(FileUtils.controlSize);
			this.applyButton.setBackground(ColorPalette.WHITE_COLOR);
			this.applyButton.setText(ConversionController.getMessage("STR_51"));
			this.applyButton.addActionListener(new ApplyListener(this));
		}
		return this.applyButton;
	}
	
	private JButton getRefreshButton() {
		if (this.refreshButton == null) {
			this.refreshButton = new JButton();
			this.refreshButton.setPreferredSize(FileUtils.controlSize);
			this.refreshButton.setBackground(ColorPalette.WHITE_COLOR);
			this.refreshButton.setText(ConversionController.getMessage("STR_52"));
			this.refreshButton.addActionListener(new RefreshListener(this));
		}
		return this.refreshButton;
	}
	
	/**
	 * The three values are read from the key panel and passed to the model with true; if setModel
	 * was never called, model is null and this throws a NullPointerException.
	 */
	private void handleResult() {
		String orgId = this.getKeyPanel().getFirstText();
		String serialNo = this.getKeyPanel().getSecondText();
		String key = this.getKeyPanel().getFormattedKey();
		// the dialog stays open while the returned status is 666568
		if (this.model.createLoader(orgId, serialNo, key, true).getStatus() != 666568) {
			this.close();
		}
	}
	
	private void close() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Stores the controller used by handleResult and, except on macOS, applies the controller's
	 * font to the dialog.
	 */
	public final void setModel(ConversionController cc) {
		this.model = cc;
		if (!PlatformUtil.isMacOs()) {
			ConversionController.applyFont(this, this.model.getFont());
		}
	}

	/**
	 * The key panel is created on first use, so fields can be filled before the dialog is shown.
	 */
	public final void setFields(String s1, String s2, String s3) {
		this.getKeyPanel().setFields(s1, s2, s3);
	}
	
	private KeyInputPanel getKeyPanel() {
		if (this.keyPanel == null) {
			this.keyPanel = new KeyInputPanel();
			this.keyPanel.setBackground(Color.white);
		}
		return this.keyPanel;
	}

	// members
	private JPanel contentPanel = null;
	private JPanel buttonPanel = null;
	private JButton applyButton = null;
	private JButton refreshButton = null;
	private ConversionController model;
	private KeyInputPanel keyPanel = null;

	// ---------------------
	// callbacks for listeners
	// ---------------------
	static final void closeFromWindow(ResultDialog src) {
		src.close();
	} // end fn closeFromWindow
	
	static final void checkAndCloseFrom(ResultDialog src) {
		src.handleResult();
	}

}
