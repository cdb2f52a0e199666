/*
 * Shows a block of text taken from a ConversionSettings item in a read-only area, with a bold
 * heading above and two buttons below. Each component is built lazily by a getter that creates it
 * on the first call and returns the same one afterwards; the constructor triggers them all through
 * initLayout. setItem fills the text, enables or disables both buttons, and records a suggested
 * file name and folder. saveFile later hands these to a file chooser and writes the text to the
 * chosen path. Static helpers expose saveFile and the text area to listener classes in the
 * package.
 */
package com.melrolin.ui;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.FileChooser;
import com.melrolin.common.PlatformUtil;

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

public class PreviewPanel extends JPanel {
    /**
     * This holds the heading for the HTML text.
     */
    private JLabel headerLabel = null;

    /**
     * This is the ScrollPane that holds the HTML Text area.
     */
    private JScrollPane scrollPane = null;

    /**
     * This holds the HTML text.
     */
    private JTextArea textArea = null;

    private JPanel buttonPanel = null;

    private JButton ownerButton = null;

    private JButton copyButton = null;

    /**
     * Holds the text last passed to setContentText; saveFile writes this value. It is null until
     * setContentText or setItem has run.
     */
    private String contentText = null;

    /**
     * The suggested save name built by setItem. It keeps the previous item's value when setItem
     * receives null.
     */
    private String fileName = null;

    /**
     * The starting folder for the save dialog: the item's destination folder if it has one,
     * otherwise its parent.
     */
    private String directory = null;

    /**
     * Created on the first save and then reused, so later saves keep the frame that was found at
     * that time.
     */
    private FileChooser fileChooser = null;

    public PreviewPanel() {
        initLayout();
    }

    private void initLayout() {
        this.setBackground(Color.white);

        BorderLayout layout = new BorderLayout();
        // Two pixels of vertical space separate the header, text and button rows.
        layout.setVgap(2);
        this.setLayout(layout);

        this.add(getHeaderLabel(), BorderLayout.NORTH);
        // getScrollPane also creates the text area as its viewport view, so every child exists
        // once initLayout finishes.
        this.add(getScrollPane(), BorderLayout.CENTER);
        this.add(getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * This method initializes headerLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getHeaderLabel() {
        if (headerLabel == null) {
            headerLabel = new JLabel();
            headerLabel.setText(PlayerWindow.lookupString("STR_124"));
            headerLabel.setBackground(java.awt.Color.white);
            // Uses a bold version of the panel's own font as it is at construction time.
            headerLabel.setFont(this.getFont().deriveFont(Font.BOLD));
        }
        return headerLabel;
    }

    /**
     * This method initializes scrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.setBackground(UiColors.PURE_WHITE);
            scrollPane.setViewportView(getTextArea());
        }
        return scrollPane;
    }

    /**
     * This method initializes textArea.
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getTextArea() {
        if (textArea == null) {
            textArea = new JTextArea();
            textArea.setMargin(new Insets(2, 2, 2, 2));
            textArea.setBackground(UiColors.LIGHT_BLUE);
            textArea.setEditable(false);
        }
        return textArea;
    }

    /**
     * This method initializes buttonPanel.
     *
     * @return javax.swing.JPanel
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
            buttonPanel.setBackground(Color.white);
            // The leading glue pushes both buttons to the right, and the rigid area keeps 10
            // pixels between them.
            buttonPanel.add(Box.createGlue());
            buttonPanel.add(getOwnerButton(), null);
            buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPanel.add(getCopyButton(), null);
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        }
        return buttonPanel;
    }

    /**
     * This method initializes ownerButton.
     *
     * @return javax.swing.JButton
     */
    private JButton getOwnerButton() {
        if (ownerButton == null) {
            ownerButton = new JButton();
            ownerButton.setText(PlayerWindow.lookupString("STR_126"));
            // The preferred size is set on every platform except macOS, where the button keeps its
            // natural size.
            if (!PlatformUtil.isMacOs()) {
                ownerButton.setPreferredSize(ButtonSizes.BUTTON_SIZE);
            } // not for Mac
            ownerButton.setBackground(UiColors.PURE_WHITE);
            ownerButton.setToolTipText(PlayerWindow.lookupString("STR_128"));
            ownerButton.addActionListener(new OwnerActionListener(this));
        }
        return ownerButton;
    }

    /**
     * This method ensures that the file chooser is not null.
     *
     * @return com.melrolin.common.FileChooser
     */
    private FileChooser getFileChooser() {
        if (fileChooser == null) {
            // Stays null when the top-level ancestor is not a Frame, for example a dialog or no
            // window at all. saveFile needs a non-null result.
            Container c = getTopLevelAncestor();
            if (c instanceof Frame) {
                fileChooser = new FileChooser((Frame) c, PlayerWindow.lookupString("SAVE_AS"));
            }
        }

        return fileChooser;
    }

    /**
     * This method saves the content of this PreviewPanel into
     * the file specified by the user.
     */
    private void saveFile() {
        // The chooser must exist, which requires the panel to be inside a Frame.
        FileChooser tempChooser = this.getFileChooser();
        tempChooser.setDirectory(this.directory);
        tempChooser.setFileName(this.fileName);
        String filePath = tempChooser.showDialog();
        // Nothing is written when the chooser returns null.
        if (filePath != null) {
            File file = new File(filePath);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // getBytes with no argument encodes with the platform default charset, so the
                    // file's encoding depends on the machine it runs on.
                    fos.write(this.contentText.getBytes());
                    fos.close();
                } catch (IOException ioe) {
                    System.out.println("Exception while writing to file " + filePath + ": " + ioe);
                }

            } catch (FileNotFoundException fnfe) {
                // Errors are only printed to standard output, and the caller is not told that the
                // save failed.
                System.out.println("Exception while opening file " + filePath + ": " + fnfe);
            }

        }
    }

    /**
     * This method initializes copyButton.
     *
     * @return javax.swing.JButton
     */
    private JButton getCopyButton() {
        if (copyButton == null) {
            copyButton = new JButton();
            copyButton.setText(PlayerWindow.lookupString("STR_127"));
            copyButton.setToolTipText(PlayerWindow.lookupString("STR_129"));
            copyButton.setBackground(UiColors.PURE_WHITE);
            if (!PlatformUtil.isMacOs()) {
                copyButton.setPreferredSize(ButtonSizes.BUTTON_SIZE);
            } // not for Mac
            copyButton.addActionListener(new CopyActionListener(this));
        }
        return copyButton;
    }

    public final void setContentText(String htmlCode) {
        this.contentText = htmlCode;
        this.getTextArea().setText(htmlCode);
        // Moves the caret to the start so the view scrolls back to the top for each new text.
        this.getTextArea().setCaretPosition(0);
    }

    /**
     * With a null item the text is emptied and both buttons are disabled, while fileName and
     * directory keep their previous values.
     */
    public final void setItem(ConversionSettings cs) {
        boolean isEnabled = false;

        if (cs != null) {
            this.setContentText(cs.getLabel());
            isEnabled = cs.isOutputEnabled();

            // For example, a source name of intro gives intro_email_html.txt.
            this.fileName = cs.getSourceName() + "_email_html.txt";

            this.directory = cs.hasDestFolder() ? cs.getDestFolder() : cs.getParent();
        }
        else {
            this.setContentText("");
        }

        // Both buttons share one enabled state, taken from isOutputEnabled, or false when no item
        // is given.
        this.getCopyButton().setEnabled(isEnabled);
        this.getOwnerButton().setEnabled(isEnabled);
    }

    // static access points used by the listeners
    static final void runSaveFile(PreviewPanel panel) {
        // Static access for listener classes in the package, which cannot call the private methods
        // directly.
        panel.saveFile();
    }

    static final JTextArea getTextAreaOf(PreviewPanel panel) {
        return panel.getTextArea();
    }
}
