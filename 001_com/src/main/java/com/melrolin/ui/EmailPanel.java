package com.melrolin.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.melrolin.common.SaveFileDialog;
import com.melrolin.common.FileUtils;
import com.melrolin.poja.ui.ColorPalette;

/**
 *	Panel showing the email text of a source, with save and copy buttons.
 */
public class EmailPanel extends JPanel {
	
	/**
	 *	EmailPanel constructor.
	 */
	public EmailPanel() {
		super();
		this.initialize();
	} // end EmailPanel constructor
	
	/**
	 * Title north, scrolling text center, buttons south. The text area takes all extra height.
	 */
	private void initialize() {
		this.setBackground(Color.white);
		BorderLayout lo = new BorderLayout();
		lo.setVgap(2);
		this.setLayout(lo);
		this.add(this.getTitleLabel(), BorderLayout.NORTH);
		this.add(this.getScrollPane(), BorderLayout.CENTER);
		this.add(this.getButtonPanel(), BorderLayout.SOUTH);
	}

	private JLabel getTitleLabel() {
		if (this.titleLabel == null) {
			this.titleLabel = new JLabel();
			this.titleLabel.setText(ConversionController.getMessage("STR_124"));
			this.titleLabel.setBackground(Color.white);
			// The bold font is derived from the panel font at creation time. Later font changes do
			// not reach the title.
			this.titleLabel.setFont(this.getFont().deriveFont(Font.BOLD));
		}
		return this.titleLabel;
	}

	private JScrollPane getScrollPane() {
		if (this.scrollPane == null) {
			this.scrollPane = new JScrollPane();
			this.scrollPane.setBackground(ColorPalette.WHITE_COLOR);
			this.scrollPane.setViewportView(this.getTextArea());
		}
		return this.scrollPane;
	}

	private JTextArea getTextArea() {
		if (this.textArea == null) {
			this.textArea = new JTextArea();
			this.textArea.setMargin(new Insets(2,2,2,2));
			this.textArea.setBackground(ColorPalette.PANEL_BACKGROUND);
			// read-only display
			this.textArea.setEditable(false);
		}
		return this.textArea;
	}
	
	private JPanel getButtonPanel() {
		if (this.buttonPanel == null) {
			this.buttonPanel = new JPanel();
			this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel, BoxLayout.X_AXIS));
			this.buttonPanel.setBackground(Color.white);
			// The leading glue pushes both buttons to the right edge.
			this.buttonPanel.add(Box.createGlue());
			this.buttonPanel.add(this.getSaveButton(), null);
			this.buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
			this.buttonPanel.add(this.getCopyButton(), null);
			this.buttonPanel.setBorder(BorderFactory.createEmptyBorder(3,0,0,0));
		}
		return this.buttonPanel;
	}
	
	private JButton getSaveButton() {
		if (this.saveButton == null) {
			this.saveButton= new JButton();
			this.saveButton.setText(ConversionController.getMessage("STR_126"));
			this.saveButton.setPreferredSize(FileUtils.controlSize);
			this.saveButton.setBackground(ColorPalette.WHITE_COLOR);
			this.saveButton.setToolTipText(ConversionController.getMessage("STR_128"));
			this.saveButton.addActionListener(new DelegateListener(this));
		}
		return this.saveButton;
	} // end fn getSaveButton
	
	/**
	 *	Returns an initialized instance of the save dialog used by the application.
	 * 
	 * @return
	 */
	private SaveFileDialog getSaveDialog() {
		// Built once, and only when the top-level ancestor is a Frame. Otherwise null is returned,
		// and the next call tries again.
		if (this.saveDialog == null) {
			Container top = this.getTopLevelAncestor();
			if (top instanceof Frame) {
				this.saveDialog = new SaveFileDialog((Frame)top, ConversionController.getMessage("SAVE_AS"));
			} // end if the top-level ancestor component is a Frame container
		} // end if 
		return this.saveDialog;
	} // end fn getSaveDialog

	/**
	 *	Write the contents of the email instructions to a file. 
	 * 
	 */
	private void writeEmailFile() {
		// initialize the save dialog
		SaveFileDialog dialog = this.getSaveDialog();
		// setup the default directory and file names for this output
		dialog.setDirectory(this.outputDir);
		dialog.setFileName(this.fileName);
		// select the file where the email instructions capture is to be saved
		String s = dialog.showDialog();
		if (s != null) {
			// create a File object for this file
			File f = new File(s);
			try {
				// create a FileOutputStream to write the instructions
				FileOutputStream os = new FileOutputStream(f);
				try {
					// write out instructions to the file
					os.write(this.currentText.getBytes());
					os.close();
				} catch (IOException de) {
					// note message in the console
					System.out.println("Exception while writing to file " + s + ": " + de);
				}
			} catch (FileNotFoundException fe) {
				// note message in the console
				System.out.println("Exception while opening file " + s + ": " + fe);
			} // end try/catch : create an output stream to write the file
		} // end if the user has entered a file name		
	} // end fn writeEmailFile
	
	private JButton getCopyButton() {
		if (this.copyButton == null) {
			this.copyButton= new JButton();
			this.copyButton.setText(ConversionController.getMessage("STR_127"));
			this.copyButton.setToolTipText(ConversionController.getMessage("STR_129"));
			this.copyButton.setBackground(ColorPalette.WHITE_COLOR);
			this.copyButton.setPreferredSize(FileUtils.controlSize);
			this.copyButton.addActionListener(new CopyTextListener(this));
		}
		return this.copyButton;
	} // end fn getCopyButton

	/**
	 *	For the given string, set the text to display.
	 * 
	 * @param s The string that has the email text.
	 */
	public final void setText(String s) {
		// keep track of the current text.
		this.currentText = s;
		
		// show the text
		this.getTextArea().setText(s);
		
		// scroll back to the start
		this.getTextArea().setCaretPosition(0);
	} // end fn setText

	/**
	 *	Load the email text from the given ProjectFile.
	 * 
	 * @param src The 'ProjectFile' to load the email text from.
	 */
	public final void loadFrom(ProjectFile src) {
		boolean b = false;
		// A null source clears the text and disables both buttons. Otherwise the buttons are
		// enabled only when the source is selected.
		if (src != null) {
			// show the email text of the given source
			this.setText(src.getAviName());
			b = src.isSelected();
			// For example, a base type of "clip" gives "clip_email_html.txt". The base class
			// returns null here, which gives "null_email_html.txt".
			this.fileName = src.getBaseType() + "_email_html.txt";
			// Without an output name, the folder of the source file is used.
			this.outputDir = (src.hasOutputName()) 
			  ? src.getOutputName() : src.getParent();
		} else {
			// clear out the display
			this.setText("");
		}
		this.getCopyButton().setEnabled(b);
		this.getSaveButton().setEnabled(b);
	} // end fn loadFrom
	
	// members
	private JLabel titleLabel = null;
	private JScrollPane scrollPane = null;
	private JTextArea textArea = null;
	private JPanel buttonPanel = null;
	private JButton saveButton = null;
	private JButton copyButton = null;
	private String currentText = null;
	private String fileName = null;
	private String outputDir = null;
	private SaveFileDialog saveDialog = null;

	// callbacks for listeners
	static final void saveEmail(EmailPanel h) {
		// Static entry points let the listener classes reach the private members.
		h.writeEmailFile();
	}

	static final JTextArea getTextAreaOf(EmailPanel src) {
		return src.getTextArea();
	}
}
// end class EmailPanel
