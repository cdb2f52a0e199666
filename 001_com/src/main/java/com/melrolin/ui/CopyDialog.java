package com.melrolin.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that shows an address in a text field with OK (open it in the browser), Copy (to
 * the clipboard) and Cancel; getResult tells which one closed it (1, 0, -1). Written from its
 * listeners OkListener, CopyListener and CancelListener.
 */
public class CopyDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JTextField textField = new JTextField(40);
	/**
	 * Starts at -1, so closing the window by its frame reads as Cancel.
	 */
	private int result = -1;

	public CopyDialog(Frame owner, String title, String text) {
		// Modal: setVisible(true) blocks until a button or the frame closes the dialog, and
		// getResult is read after that.
		super(owner, title, true);
		textField.setText(text);
		// Not editable but still selectable, so the user can copy part of the address by hand.
		textField.setEditable(false);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(ConversionController.getMessage("STR_52"));
		ok.addActionListener(new OkListener(this));
		JButton copy = new JButton("Copy");
		copy.addActionListener(new CopyListener(this));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new CancelListener(this));
		buttons.add(ok);
		buttons.add(copy);
		buttons.add(cancel);
		getContentPane().add(textField, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	public final int getResult() {
		return result;
	}

	/**
	 * Static so the button listeners in this package can set the result and read the field without
	 * public setters.
	 */
	static final void setResult(CopyDialog dialog, int result) {
		dialog.result = result;
	}

	static final JTextField getTextField(CopyDialog dialog) {
		return dialog.textField;
	}

	static final String getText(CopyDialog dialog) {
		return dialog.textField.getText();
	}
}
