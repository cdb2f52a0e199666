/*
 * Modal white dialog with a code entry panel above right-aligned OK and Cancel buttons; each
 * component is built lazily by its getter on first use. setMessages must supply the PlayerWindow
 * before submit runs, because submit calls lookup and register on it. submit reads the three code
 * fields, may replace the third with a stored setting, and closes only when registration returns a
 * status other than 666568. requestClose and requestSubmit expose the private close and submit as
 * static methods callable from the package.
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

public class OptionsDialog extends JDialog {
	private static final long serialVersionUID = 5145535094038565065L;
	private JPanel contentPanel = null;
	private JPanel buttonPanel = null;
	private JButton cancelButton = null;
	private JButton okButton = null;
	private PlayerWindow playerWindow;
	private CodeEntryPanel codePanel = null;

	public OptionsDialog(Frame parent) {
		super(parent);
		initialize();
	}

	public OptionsDialog() {
		initialize();
	}

	private void initialize() {
		this.setTitle(PlayerWindow.lookupString("STR_50"));
		this.setBackground(Color.white);
		this.setContentPane(getContentPanel());
		this.setModal(true);
		this.setResizable(false);
		// getContentPanel has already built okButton by this point; called earlier, the default
		// button would be null. pack runs before centerOn so the dialog has its final size when it
		// is centered.
		this.getRootPane().setDefaultButton(this.okButton);
		this.addWindowListener(new FrameClosingAdapter(this));
		this.pack();
		com.melrolin.util.MiscUtils.centerOn(this, this.getOwner());
	}

	private JPanel getContentPanel() {
		if (this.contentPanel == null) {
			final BorderLayout layout = new BorderLayout();
			this.contentPanel = new JPanel();
			this.contentPanel.setBackground(Color.white);
			this.contentPanel.setLayout(layout);
			this.contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			layout.setVgap(5);
			this.contentPanel.add(getButtonPanel(), "South");
			this.contentPanel.add(getCodePanel(), "North");
		}
		return this.contentPanel;
	}

	private JPanel getButtonPanel() {
		if (this.buttonPanel == null) {
			this.buttonPanel = new JPanel();
			this.buttonPanel.setBackground(Color.white);
			final FlowLayout layout = new FlowLayout();
			this.buttonPanel.setLayout(layout);
			layout.setAlignment(FlowLayout.RIGHT);
			layout.setHgap(0);
			layout.setVgap(0);
			this.buttonPanel.add(getOkButton(), null);
			// A 5-pixel rigid gap separates OK from Cancel, because the layout's horizontal gap is
			// zero.
			this.buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
			this.buttonPanel.add(getCancelButton(), null);
		}
		return this.buttonPanel;
	}

	private JButton getCancelButton() {
		if (this.cancelButton == null) {
			this.cancelButton = new JButton();
			if (!com.melrolin.common.PlatformUtil.isMacOs())
				this.cancelButton
						.setPreferredSize(com.melrolin.common.ButtonSizes.BUTTON_SIZE);
			this.cancelButton.setBackground(UiColors.PURE_WHITE);
			this.cancelButton.setText(PlayerWindow.lookupString("STR_51"));
			this.cancelButton
					.addActionListener(new ActionForwarder(this));
		}
		return this.cancelButton;
	}

	private JButton getOkButton() {
		if (this.okButton == null) {
			this.okButton = new JButton();
			if (!com.melrolin.common.PlatformUtil.isMacOs())
				this.okButton.setPreferredSize(com.melrolin.common.ButtonSizes.BUTTON_SIZE);
			this.okButton.setBackground(UiColors.PURE_WHITE);
			this.okButton.setText(PlayerWindow.lookupString("STR_52"));
			this
					.okButton
					.addActionListener(new ButtonActionListener(this));
		}
		return this.okButton;
	}

	private void submit() {
		final String s1 = this.getCodePanel().getFirstValue();
		final String s2 = this.getCodePanel().getMiddleValue();
		String s3 = this.getCodePanel().getValue();
		// When the third field holds the placeholder, the value stored under setting key 39
		// replaces it. A value longer than 19 characters loses its last character before going to
		// truncate; a 20-character value, for example, passes 19 characters.
		if (PlayerWindow.isRegistrationPlaceholder(s3)) {
			s3 = this.playerWindow.lookup((Object) ConversionSettings
					.getSettingKey(39));
			if (s3.length() > 19) {
				s3 = com.melrolin.common.ButtonSizes.truncate(s3
						.substring(0, s3.length() - 1));
			}
		}
		// Status 666568 leaves the dialog open; any other result closes and disposes it.
		if (playerWindow.register(s1, s2, s3, true).getStatus() != 666568) {
			close();
		}
	}

	private void close() {
		this.setVisible(false);
		this.dispose();
	}

	public final void setMessages(PlayerWindow playerWindow) {
		this.playerWindow = playerWindow;
		// Platforms other than macOS get the window's display font applied to the whole dialog.
		if (!com.melrolin.common.PlatformUtil.isMacOs())
			PlayerWindow.applyFont(this, this.playerWindow
					.getDisplayFont());
	}

	public final void setFormValues(String s1, String s2, String s3) {
		this.getCodePanel().setValues(s1, s2, s3);
	}

	private CodeEntryPanel getCodePanel() {
		if (codePanel == null) {
			this.codePanel = new CodeEntryPanel();
			this.codePanel.setBackground(Color.white);
		}
		return this.codePanel;
	}

	static final void requestClose(OptionsDialog sz) {
		sz.close();
	}

	static final void requestSubmit(OptionsDialog sz) {
		sz.submit();
	}
}
