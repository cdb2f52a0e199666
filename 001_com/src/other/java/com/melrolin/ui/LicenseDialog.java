/*
 * A frame that shows license text in a read-only text pane inside a scroll pane. Beneath the pane
 * sit accept and decline radios, a key input panel and a row of buttons. Each component is built
 * once, on first request, by its getter, and initialize assembles the tree through
 * getContentPanel. setChoiceMode switches between an accept mode, with the radios, key panel, OK
 * and Cancel, and a read-only mode with a single close button. run lets another thread wait,
 * polling until closeDialog sets the closed flag. The static accessors give listener classes in
 * the package access to the key panel, the controller and closeDialog.
 */
package com.melrolin.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.StyledEditorKit;

import com.melrolin.common.FileUtils;
import com.melrolin.poja.ui.ColorPalette;

/******************************************************
 ** Title: LicenseDialog.java
 ** Description: A utility dialog used to display a license text file. When the dialog is
 ** enabled, the user must check a 'license accept/agree' option.
 ******************************************************/

public class LicenseDialog extends javax.swing.JFrame implements Runnable {
    /**
     * Set only by closeDialog. run keeps looping until this becomes true.
     */
    private boolean closed = false;

    private javax.swing.JPanel contentPanel = null;

    private JPanel buttonPanel = null;

    private JButton okButton = null;

    private JButton cancelButton = null;

    private JButton closeButton = null;

    private JTextPane licenseText;

    private JScrollPane scrollPane = null;

    private JPanel mainPanel = null;

    private KeyInputPanel keyPanel = null;

    /**
     * Stays null when the no-argument constructor is used. It is assigned only after initialize
     * has built the components.
     */
    private ConversionController controller = null;

    private JPanel radioPanel = null;

    private JRadioButton acceptRadio = null;

    private JRadioButton declineRadio = null;

    private ButtonGroup radioGroup = null;

    /**
     * This method initializes
     * 
     */
    public LicenseDialog() {
        super();
        initialize();
    }

    public LicenseDialog(ConversionController host) {
        // Runs initialize before the controller is stored, so building the components never sees a
        // controller.
        this();
        controller = host;
    }

    /**
     * This method initializes licenseText
     * 
     * @return javax.swing.JTextPane licenseText
     */
    private JTextPane getLicenseText() {
        if (licenseText == null) {
            licenseText = new JTextPane();
            licenseText.setEditable(false);
            licenseText.setBackground(ColorPalette.PANEL_BACKGROUND);
        }
        return licenseText;
    }

    /**
     * This method initializes contentPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout());
            contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            contentPanel.setBackground(Color.white);
            // The license text fills the center, and the radio, key and button area sits below it.
            contentPanel.add(getScrollPane(), BorderLayout.CENTER);
            contentPanel.add(getMainPanel(), BorderLayout.SOUTH);
        }
        return contentPanel;
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        setContentPane(getContentPanel());
        setSize(600, 550);
        setBackground(Color.white);
        setResizable(false);
        // The dialog starts with the key panel and OK button disabled, so nothing can be confirmed
        // until setLicenseEnabled(true) is called.
        setLicenseEnabled(false);
    }

    /**
     * This method initializes okButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton(ConversionController.getMessage("STR_52"));
            okButton.setEnabled(false);
            okButton.setBackground(ColorPalette.WHITE_COLOR);
            okButton.setPreferredSize(FileUtils.controlSize);
            // OK starts disabled and is enabled only through setLicenseEnabled.
            okButton.addActionListener(new ContinueListener(this));
        }
        return okButton;
    }

    /**
     * This method initializes cancelButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton(ConversionController.getMessage("STR_51"));
            cancelButton.setPreferredSize(FileUtils.controlSize);
            cancelButton.setBackground(ColorPalette.WHITE_COLOR);
            cancelButton.addActionListener(new ExitListener(this));
        }
        return cancelButton;
    }

    private JButton getCloseButton() {
        if (closeButton == null) {
            // Uses the same message key as the OK button, so both carry the same label.
            closeButton = new JButton(ConversionController.getMessage("STR_52"));
            closeButton.setPreferredSize(FileUtils.controlSize);
            closeButton.setBackground(ColorPalette.WHITE_COLOR);
            closeButton.addActionListener(new ConfirmListener(this));
        }
        return closeButton;
    }

    /**
     * This method initializes buttonPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            FlowLayout layout = new FlowLayout();

            buttonPanel = new JPanel();
            buttonPanel.setBackground(Color.white);
            buttonPanel.setLayout(layout);
            layout.setAlignment(FlowLayout.RIGHT);
            layout.setHgap(0);
            buttonPanel.add(getOkButton(), null);
            // This 10-pixel spacer separates OK and Cancel only until setChoiceMode runs: that
            // method removes everything and adds back only the buttons.
            buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)), null);
            buttonPanel.add(getCancelButton(), null);
        }
        return buttonPanel;
    }

    private void closeDialog() {
        setVisible(false);
        // Dispatching WINDOW_CLOSING makes the frame apply its default close operation. After
        // setChoiceMode(true) that is EXIT_ON_CLOSE, which ends the process during this call.
        // After setChoiceMode(false) the frame is disposed.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));

        closed = true;
    }

    /**
     * Checks the flag every 100 ms and ignores interrupts, so only closeDialog ends the loop.
     * Running it on the event thread would block the events that lead to closeDialog.
     */
    public final void run() {
        while (!closed) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * This method initializes scrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.setBackground(Color.white);
            scrollPane.setViewportView(getLicenseText());
            // The vertical scrollbar is always shown, so the layout does not shift when the loaded
            // text grows or shrinks.
            scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        }
        return scrollPane;
    }

    public final void loadLicense(File file) {
        try {
            Document doc = new DefaultStyledDocument();

            // A null or missing file shows the MISSING_LICENSE_FILE message in place of license
            // text.
            if ((file != null) && file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                EditorKit kit = new StyledEditorKit();

                // The file is parsed with StyledEditorKit into a fresh document. If reading
                // throws, the exception is swallowed and the pane keeps its previous document.
                kit.read(fis, doc, 0);
                fis.close();
            } else {
                doc.insertString(0, ConversionController.getMessage("MISSING_LICENSE_FILE"), null);
            }
            getLicenseText().setDocument(doc);
        } catch (FileNotFoundException ex) {
        } catch (IOException | BadLocationException ex) {
        }
    }

    public final void setChoiceMode(boolean choiceMode) {
        // In choice mode the key and accept/decline controls are shown with OK and Cancel,
        // otherwise only a close button is offered.
        JPanel buttons = getButtonPanel();

        // Clearing the panel first keeps repeated calls from adding buttons twice.
        buttons.removeAll();

        getKeyPanel().setVisible(choiceMode);
        getRadioPanel().setVisible(choiceMode);
        if (choiceMode) {
            // In choice mode, closing the window ends the application.
            setDefaultCloseOperation(EXIT_ON_CLOSE);
            buttons.add(getOkButton());
            buttons.add(getCancelButton());
        } else {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            buttons.add(getCloseButton());
            // The close button is enabled explicitly, so read-only mode never depends on
            // setLicenseEnabled.
            getCloseButton().setEnabled(true);
        }
    }

    /**
     * This method initializes mainPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            BorderLayout flowLayout1 = new BorderLayout();

            mainPanel = new JPanel();
            mainPanel.setBackground(Color.white);
            mainPanel.setLayout(flowLayout1);
            flowLayout1.setVgap(5);
            mainPanel.add(getKeyPanel(), BorderLayout.CENTER);
            mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
            // Positions come from the BorderLayout constraints, not the order of adds: radios at
            // the top, key panel in the middle, buttons at the bottom, with a 5-pixel vertical
            // gap.
            mainPanel.add(getRadioPanel(), BorderLayout.NORTH);
        }
        return mainPanel;
    }

    /**
     * This method initializes keyPanel
     * 
     * @return KeyInputPanel
     */
    private KeyInputPanel getKeyPanel() {
        if (keyPanel == null) {
            keyPanel = new KeyInputPanel();
            // The key panel starts disabled, matching the state that initialize sets through
            // setLicenseEnabled(false).
            keyPanel.setEnabled(false);
            keyPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        }
        return keyPanel;
    }

    /**
     * This method initializes radioPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getRadioPanel() {
        if (radioPanel == null) {
            radioPanel = new JPanel();
            radioPanel.setBackground(Color.white);

            GridLayout layout = new GridLayout();

            radioPanel.setLayout(layout);
            layout.setRows(2);
            radioPanel.add(getAcceptRadio(), null);
            radioPanel.add(getDeclineRadio(), null);
            // The ButtonGroup makes the two radios mutually exclusive. It is created inside the
            // null check, so only one group ever exists.
            radioGroup = new ButtonGroup();
            radioGroup.add(getAcceptRadio());
            radioGroup.add(getDeclineRadio());
        }
        return radioPanel;
    }

    /**
     * This method initializes acceptRadio
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getAcceptRadio() {
        if (acceptRadio == null) {
            acceptRadio = new JRadioButton();
            acceptRadio.setText(ConversionController.getMessage("ACCEPT_LICENSE"));
            acceptRadio.setBackground(Color.white);
            acceptRadio.addActionListener(new AcceptListener(this));
        }
        return acceptRadio;
    }

    /**
     * This method initializes declineRadio
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getDeclineRadio() {
        if (declineRadio == null) {
            declineRadio = new JRadioButton();
            declineRadio.setText(ConversionController.getMessage("DECLINE_LICENSE"));
            declineRadio.setBackground(Color.white);
            // Decline is selected by default, so acceptance needs an explicit choice.
            declineRadio.setSelected(true);
            declineRadio.addActionListener(new RejectListener(this));
        }
        return declineRadio;
    }

    protected final void setLicenseEnabled(boolean enabled) {
        // Enables or disables the key panel and all of its children together, then enables or
        // disables OK to match.
        FileUtils.setEnabledRecursive(getKeyPanel(), enabled);
        getOkButton().setEnabled(enabled);
    }

    /**
     * Package-level accessors that let separate listener classes reach private members of a given
     * dialog.
     */
    static final KeyInputPanel keyPanelOf(LicenseDialog licenseDialog) {
        return licenseDialog.getKeyPanel();
    }

    static final ConversionController controllerOf(LicenseDialog licenseDialog) {
        return licenseDialog.controller;
    }

    static final void closeDialog(LicenseDialog licenseDialog) {
        licenseDialog.closeDialog();
    }
}
