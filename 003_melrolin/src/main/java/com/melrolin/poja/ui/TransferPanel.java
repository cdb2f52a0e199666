package com.melrolin.poja.ui;

import com.melrolin.common.ButtonSizes;
import com.melrolin.poja.Messages;
import com.melrolin.poja.UsbTransferListener;
import com.melrolin.ui.UiColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Panel used to transfer content to Blackberry handhelds.
 *
 */
public class TransferPanel extends JPanel
{
    private UsbTransferListener callback;
	private JPanel buttonPanel = null;
	private JButton putFileButton = null;
	private JPanel messagePanel = null;
	private JPanel passwordPanel = null;
	private JPanel centerPanel = null;
	private JPanel westPanel = null;
	private JLabel blankLabel = null;
	private JLabel numberLabel = null;

	/**
	 * Constructor.
	 */
	public TransferPanel()
	{
		super();
		initLayout();
	}
	
	/**
	 * Initialize the panel.	 
	 */
	private void initLayout()
	{
		// A 5-pixel top inset separates the message lines from the content above.
		setBorder (BorderFactory.createEmptyBorder (5, 0, 0, 0));
		setBackground (Color.white);
		
		BorderLayout layout = new BorderLayout();
		
		layout.setHgap (10);
		layout.setVgap (7);
		
		setLayout (layout);
		
		add (getButtonPanel(), BorderLayout.SOUTH);
		add (getMessagePanel(), BorderLayout.NORTH);
	}

	public final void setCallback(UsbTransferListener callback)
	{
		this.callback = callback;
	}

	public final void showUsbError()
	{
		JOptionPane.showMessageDialog(this,  "There was an error during the transfer. Please make sure the handheld is connected and ready, and try again.", "USB Error", JOptionPane.ERROR_MESSAGE);
		// After any transfer error the callback is disabled; callback must already be set, or this
		// line throws.
		callback.setEnabled(false);
	}

	public final void showAuthError()
	{
	    JOptionPane.showMessageDialog(this, "There are no authentication attempts remaining, please reset the password on your handheld and try again.", "Authentication Error", JOptionPane.ERROR_MESSAGE);
	    callback.setEnabled(false);
	}

	public final void showPolicyError()
	{
	    JOptionPane.showMessageDialog(this, "Your IT Policy restricts third party applications from accessing the serial port.", "USB Error", JOptionPane.ERROR_MESSAGE);
	    callback.setEnabled(false);
	}

	/**
	 * Shows a modal OK/Cancel dialog holding a password field and returns its text, or an empty
	 * string if the dialog was not confirmed with OK.
	 */
	public final String promptPassword()
	{
		JPasswordField passwordField = new JPasswordField();
		
		passwordField.setBackground (UiColors.LIGHT_BLUE);
		
		JOptionPane optionPane = new JOptionPane(passwordField, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		optionPane.createDialog(this, "Please enter your handheld password").setVisible(true);
		
		// The text is returned only when OK closed the dialog; Cancel or closing the window returns
		// an empty string, which the USB client takes as no password and stops.
		Object value = optionPane.getValue();
		if (!(value instanceof Integer) || ((Integer) value).intValue() != JOptionPane.OK_OPTION)
			return "";
		return new String(passwordField.getPassword());
	}

	public final void showCancelled()
	{
	    JOptionPane.showMessageDialog(this, "The transfer was cancelled by the handheld", "Error", JOptionPane.WARNING_MESSAGE);
		callback.setEnabled(false);
	}

	/**
	 * Return a reference to the button panel.
	 * 
	 * @return Returns a reference to the button panel
	 */
	private JPanel getButtonPanel()
	{
		if (buttonPanel == null)
			{
				buttonPanel = new JPanel();
				
				FlowLayout layout = new FlowLayout();
				
				layout.setAlignment (FlowLayout.RIGHT);
				layout.setHgap (0);
				layout.setVgap (0);
				
				buttonPanel.setLayout (layout);
				
				buttonPanel.add (getPutFileButton(), null);
				buttonPanel.setBorder (BorderFactory.createEmptyBorder (0, 0, 0, 2));
				
				buttonPanel.setBackground (Color.white);
			}
			
		return buttonPanel;
	}
	
	/**
	 * Return a reference to the "Put File" button.
	 * 
	 * @return Returns a reference to the "Put File" button
	 */
	private JButton getPutFileButton()
	{
		if (putFileButton == null)
			{
				putFileButton = new JButton();
				
				putFileButton.setText("Put File");
				putFileButton.setToolTipText ("Transfer converted file selected above to the BlackBerry");
				putFileButton.setBackground (UiColors.PURE_WHITE);
				putFileButton.setPreferredSize (ButtonSizes.STANDARD);
				
				// The listener reads the callback when clicked, so setCallback may be called after
				// the button is built.
				putFileButton.addActionListener (new PutFileListenerV5(this));
			}
			
		return putFileButton;
	}
	
	/**
	 * Return a reference to the message panel.
	 * 
	 * @return Returns a reference to the message panel
	 */
	private JPanel getMessagePanel()
	{
		if (messagePanel == null)
			{
				GridLayout layout = new GridLayout();
				
				// Four rows: two message lines, the numbered password line, and a final line.
				layout.setRows (4);
				layout.setVgap (5);
				
				JLabel label1 = new JLabel();
				
				label1.setText(Messages.getLabel("BB_USB_TRANSFER_LINE_1"));
				label1.setBackground (Color.white);
				label1.setVerticalAlignment (JLabel.TOP);
				
				JLabel label2 = new JLabel();
				
				label2.setText (Messages.getString("BB_USB_TRANSFER_LINE_2"));
				label2.setBackground (Color.white);
				label2.setVerticalAlignment (JLabel.TOP);
				
				JLabel label3 = new JLabel();
				
				label3.setText (Messages.getString("BB_USB_TRANSFER_LINE_4"));
				label3.setBackground (Color.white);
				label3.setVerticalAlignment (JLabel.CENTER);

				messagePanel = new JPanel();
				
				messagePanel.setBackground (Color.white);
				
				messagePanel.setLayout (layout);
				
				messagePanel.add (label1, null);
				messagePanel.add (label2, null);
				// The center panel puts the "2." label to the left of the password instructions so
				// that they read as the second step.
				messagePanel.add (getCenterPanel(), null);
				messagePanel.add (label3, null);
			}
			
		return messagePanel;
	}
	
	/**
	 * Return a reference to the password panel.
	 * 
	 * @return Returns a reference to the password panel.
	 */
	private JPanel getPasswordPanel()
	{
		if (passwordPanel == null)
			{
				JLabel label1 = new JLabel();
				JLabel label2 = new JLabel();
				
				label1.setText (Messages.getString("BB_USB_TRANSFER_LINE_3A"));
				label1.setBackground (Color.white);
				
				label2.setText (Messages.getString("BB_USB_TRANSFER_LINE_3B"));
				label2.setBackground (Color.white);
				
				GridLayout layout = new GridLayout();
				
				// Only two labels fill the 2 by 2 grid, so they sit side by side on the first row.
				layout.setRows(2);
				layout.setColumns(2);
				
				passwordPanel = new JPanel();
				
				passwordPanel.setBackground (Color.white);
				
				passwordPanel.setLayout (layout);
				
				passwordPanel.add (label1, null);
				passwordPanel.add (label2, null);
			}
			
		return passwordPanel;
	}
	
	/**
	 * Return a reference to the center panel.
	 * 
	 * @return Returns a reference to the center panel
	 */
	private JPanel getCenterPanel()
	{
		if (centerPanel == null)
			{
				centerPanel = new JPanel();
				
				centerPanel.setLayout(new BorderLayout());
				
				centerPanel.setBackground (Color.white);

				centerPanel.add (getPasswordPanel(), BorderLayout.CENTER);
				centerPanel.add (getWestPanel(), BorderLayout.WEST);
			}
			
		return centerPanel;
	}
	
	/**
	 * Return a reference to the west panel.
	 * 
	 * @return Returns a reference to the west panel
	 */
	private JPanel getWestPanel()
	{
		if (westPanel == null)
			{
				GridLayout layout = new GridLayout();
				
				layout.setRows(2);
				
				numberLabel = new JLabel();
				numberLabel.setText("2.");
				numberLabel.setBackground (Color.white);
				
				blankLabel = new JLabel();
				blankLabel.setText("");
				blankLabel.setBackground (Color.white);
				
				westPanel = new JPanel();
				
				westPanel.setBackground(Color.white);
				westPanel.setLayout(layout);
				
				westPanel.add (numberLabel, null);
				westPanel.add (blankLabel, null);
			}
			
		return westPanel;
	}

	/**
	 * Return the transfer callback of the specified panel.
	 * 
	 * @param panel The panel whose callback is returned
	 * @return The transfer callback
	 */
	static final UsbTransferListener getCallback(TransferPanel panel)
	{
		// Returns null until setCallback has been called.
		return panel.callback;
	}
}
