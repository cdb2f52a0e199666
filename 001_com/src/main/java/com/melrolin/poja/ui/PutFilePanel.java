/*
 * Shows USB transfer instructions above a right-aligned Put File button, and reports transfer
 * outcomes in modal dialogs. The button passes the click to the UsbTransfer given to
 * setTransferHandler. That method must be called before the button is used or any error or cancel
 * message is shown. Each of those messages sets the transfer inactive once the user closes the
 * dialog. askPassword shows a blocking OK/Cancel password prompt. The layout is built by nested
 * lazy getters, all reached once from the constructor.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.FileUtils;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.UsbTransfer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/********************************************* 
 * BlackBerry specific panel that provides UI for USB file transfer. 
 *********************************************/ 

public class PutFilePanel extends JPanel {

  private JPanel buttonPanel = null;

  private JButton putFileButton = null;

  private JPanel messagePanel = null;

  private JPanel passwordPanel = null;

  private JPanel centerPanel = null;

  private JPanel numberPanel = null;

  private JLabel blankLabel = null;

  private JLabel numberLabel = null;

  /**
   * Null until setTransferHandler is called; the message methods read it directly, and
   * PutFileListener reaches it through getUsbTransfer.
   */
  private UsbTransfer usbTransfer;

  public PutFilePanel() {
    super();
    initLayout();
  }

  private void initLayout() {
    this.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
    this.setBackground(Color.WHITE);
    // Buttons go to SOUTH and the instruction text to NORTH, leaving CENTER empty; the gaps are 10
    // pixels across and 7 pixels down.
    BorderLayout pl = new BorderLayout();
    pl.setHgap(10);
    pl.setVgap(7);
    this.setLayout(pl);
    this.add(getButtonPanel(), java.awt.BorderLayout.SOUTH);
    this.add(getMessagePanel(), java.awt.BorderLayout.NORTH);
  }

  public final void setTransferHandler(UsbTransfer ut) {
    this.usbTransfer = ut;
  }
 
  public final void showUsbError() {
    // showMessageDialog is modal, so setActive(false) runs only after the user dismisses the
    // message; the three methods below follow the same order.
    JOptionPane.showMessageDialog(this, "There was an error during the transfer."
        + " Please make sure the handheld is connected and ready, and try again.",
        "USB Error", JOptionPane.ERROR_MESSAGE);
    usbTransfer.setActive(false);
  }

  public final void showAuthError() {
    JOptionPane.showMessageDialog(this, "There are no authentication attempts"
        + " remaining, please reset the password on your handheld and try again.",
        "Authentication Error", JOptionPane.ERROR_MESSAGE);
    usbTransfer.setActive(false);
  }

  public final void showPolicyError() {
    JOptionPane.showMessageDialog(this, "Your IT Policy restricts third"
        + " party applications from accessing the serial port.",
        "USB Error", JOptionPane.ERROR_MESSAGE);
    usbTransfer.setActive(false);
  }

  /**
   * Blocks until the dialog closes. The field's contents are returned only when OK was pressed;
   * a cancel gives back an empty string, which the USB client takes as no password and stops.
   */
  public final String askPassword() {
    JPasswordField pwf = new JPasswordField();
	  pwf.setBackground(ColorPalette.PANEL_BACKGROUND);
	  JOptionPane optionPane = new JOptionPane(pwf,
		        JOptionPane.QUESTION_MESSAGE,
		        JOptionPane.OK_CANCEL_OPTION);
	  JDialog dialog = optionPane.createDialog(this,
				    "Please enter your handheld password");
	  		// setVisible on the modal dialog blocks until it closes; only then is the chosen
	  		// option read.
	  		dialog.setVisible(true);
    // Cancel gives CANCEL_OPTION, and closing the window without a button leaves a value that is
    // not an Integer; both paths, like any value other than OK_OPTION, return the empty string.
    if (!(optionPane.getValue() instanceof Integer)
        || ((Integer) optionPane.getValue()).intValue() != JOptionPane.OK_OPTION)
      return "";
    // getPassword returns a char array; the String built from it is what the caller receives.
    return new String(pwf.getPassword());
  }

  public final void showCancelled() {
    JOptionPane.showMessageDialog(this, "The transfer was cancelled by the handheld",
        "Error", JOptionPane.WARNING_MESSAGE);
    usbTransfer.setActive(false);
  }

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			FlowLayout flowLayout = new FlowLayout();
			// Right-aligned with no gaps and a 2-pixel right border, matching the button row in
			// the export action panel.
			flowLayout.setAlignment(FlowLayout.RIGHT);
			flowLayout.setHgap(0);
			flowLayout.setVgap(0);
			buttonPanel.setLayout(flowLayout);
			buttonPanel.add(getPutFileButton(), null);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,2));
			buttonPanel.setBackground(Color.WHITE);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes putFileButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getPutFileButton() {
		if (putFileButton == null) {
			putFileButton = new JButton();
			putFileButton.setText("Put File");
			putFileButton.setToolTipText("Transfer converted file selected above to the BlackBerry");
			putFileButton.setBackground(ColorPalette.WHITE_COLOR);
			// Uses the same tokenSize preferred size as the secondary action button elsewhere in
			// the package, so the buttons line up.
			putFileButton.setPreferredSize(FileUtils.tokenSize);
			putFileButton.addActionListener(new PutFileListener(this));
		}
		return putFileButton;
	}

	/**
	 * This method initializes messagePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMessagePanel() {
		if (messagePanel == null) {
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(4);
			gridLayout.setVgap(5);
			JLabel label1 = new JLabel();
			// The first line comes through ApplicationBase.getLabel, while the other text lines
			// come through getMessage.
			label1.setText(ApplicationBase.getLabel("BB_USB_TRANSFER_LINE_1"));
			label1.setBackground(Color.WHITE);
			label1.setVerticalAlignment(SwingConstants.TOP);

			JLabel label2 = new JLabel();
			label2.setText(ApplicationBase.getMessage("BB_USB_TRANSFER_LINE_2"));
			label2.setBackground(Color.WHITE);
			label2.setVerticalAlignment(SwingConstants.TOP);

			JLabel jLabel7 = new JLabel();
			jLabel7.setText(ApplicationBase.getMessage("BB_USB_TRANSFER_LINE_4"));
			jLabel7.setBackground(Color.WHITE);
			// The last line is centred vertically in its cell, while the first two are pinned to
			// the top.
			jLabel7.setVerticalAlignment(SwingConstants.CENTER);
			messagePanel = new JPanel();
			messagePanel.setBackground(Color.WHITE);
			messagePanel.setLayout(gridLayout);
			messagePanel.add(label1, null);
			messagePanel.add(label2, null);
			messagePanel.add(getCenterPanel(), null);
			messagePanel.add(jLabel7, null);
		}
		return messagePanel;
	}

	/**
	 * This method initializes passwordPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPasswordPanel() {
		if (passwordPanel == null) {
			JLabel jLabel8 = new JLabel();
			jLabel8.setText(ApplicationBase.getMessage("BB_USB_TRANSFER_LINE_3A"));
			jLabel8.setBackground(Color.WHITE);

			JLabel jLabel9 = new JLabel();
			jLabel9.setText(ApplicationBase.getMessage("BB_USB_TRANSFER_LINE_3B"));
			jLabel9.setBackground(Color.WHITE);

			// With rows set to 2, GridLayout ignores the column count of 2 and derives the columns
			// as (2 components + 2 - 1) / 2 = 1, so the two text lines stack vertically.
			GridLayout gridLayout1 = new GridLayout();
			gridLayout1.setRows(2);
			gridLayout1.setColumns(2);
			passwordPanel = new JPanel();
			passwordPanel.setBackground(Color.WHITE);
			passwordPanel.setLayout(gridLayout1);
			passwordPanel.add(jLabel8, null);
			passwordPanel.add(jLabel9, null);
		}
		return passwordPanel;
	}

	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel();
			centerPanel.setLayout(new BorderLayout());
			centerPanel.setBackground(Color.WHITE);
			// The password text fills CENTER and the numbering column sits in WEST, forming a
			// numbered two-line step.
			centerPanel.add(getPasswordPanel(), java.awt.BorderLayout.CENTER);
			centerPanel.add(getNumberPanel(), java.awt.BorderLayout.WEST);
		}
		return centerPanel;
	}

	/**
	 * This method initializes numberPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getNumberPanel() {
		if (numberPanel == null) {
			GridLayout gridLayout2 = new GridLayout();
			// Two equal rows: "2." sits beside the first password line, and the empty label fills
			// the second row, so the number lines up with the first line only.
			gridLayout2.setRows(2);
			numberLabel = new JLabel();
			numberLabel.setText("2.");
			numberLabel.setBackground(Color.WHITE);
			blankLabel = new JLabel();
			blankLabel.setText("");
			blankLabel.setBackground(Color.WHITE);
			numberPanel = new JPanel();
			numberPanel.setBackground(Color.WHITE);
			numberPanel.setLayout(gridLayout2);
			numberPanel.add(numberLabel, null);
			numberPanel.add(blankLabel, null);
		}
		return numberPanel;
	}

	/**
	 * Static package-level accessor that PutFileListener uses to reach the private transfer
	 * handler; it returns null before setTransferHandler is called.
	 */
	static final UsbTransfer getUsbTransfer(PutFilePanel panel) {
		return panel.usbTransfer;
	}

}
