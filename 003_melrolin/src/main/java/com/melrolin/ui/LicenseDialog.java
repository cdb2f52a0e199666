/*
 * Modal dialog that shows license text in a read-only pane, above a pair of accept and decline
 * radios, a code entry panel and a row of buttons. Each component is built lazily by its getter
 * and cached, and buildLayout assembles them through getMainPanel. The code panel and accept
 * button start disabled with decline selected, and the radio listeners change them through
 * setAcceptEnabled. The static package-level accessors let other classes reach the code panel, the
 * owning window, the controller and closeDialog, and run keeps its thread busy until closeDialog
 * marks the dialog finished.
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
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.PlatformUtil;

public class LicenseDialog extends JDialog implements Runnable {
    private boolean finished = false;
    private JPanel mainPanel = null;
    private JPanel buttonPanel = null;
    private JButton acceptButton = null;
    private JButton exitButton = null;
    private JButton continueButton = null;
    private JTextPane textPane;
    private JScrollPane scrollPane = null;
    private JPanel dialogPanel = null;
    private CodeEntryPanel codePanel = null;
    private PlayerWindow playerWindow = null;
    private JPanel radioPanel = null;
    private JRadioButton acceptRadio = null;
    private JRadioButton declineRadio = null;
    private ButtonGroup radioGroup = null;

    public LicenseDialog() {
        super();
        buildLayout();
        setModal(true);
    }

    public LicenseDialog(PlayerWindow parent) {
        this();
        playerWindow = parent;
    }

    /** The v4 converter's form (001 MainFrame): registration goes to its controller. */
    private ConversionController controller = null;

    /**
     * The null initializer of controller runs inside this(), before this assignment, so host is
     * kept.
     */
    public LicenseDialog(ConversionController host) {
        this();
        controller = host;
    }

    /** The v4 name of showChoices. */
    public final void setChoiceMode(boolean choiceMode) {
        showChoices(choiceMode);
    }

    static final ConversionController controllerOf(LicenseDialog dialog) {
        return dialog.controller;
    }

    private JTextPane getTextPane() {
        if (textPane == null) {
            textPane = new JTextPane();
            textPane.setEditable(false);
            textPane.setBackground(UiColors.LIGHT_BLUE);
        }
        return textPane;
    }

    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            mainPanel.setBackground(Color.white);
            // The license text fills the center, and the panel holding the radios, code panel and
            // buttons sits below it.
            mainPanel.add(getScrollPane(), "Center");
            mainPanel.add(getDialogPanel(), "South");
        }
        return mainPanel;
    }

    private void buildLayout() {
        setContentPane(getMainPanel());
        setSize(600, 550);
        setBackground(Color.white);
        setResizable(false);
        // Starts with the code panel and the accept button disabled, which matches decline being
        // preselected.
        setAcceptEnabled(false);
    }

    private JButton getAcceptButton() {
        if (acceptButton == null) {
            acceptButton = new JButton(PlayerWindow.lookupString("STR_52"));
            acceptButton.setEnabled(false);
            acceptButton.setBackground(UiColors.PURE_WHITE);
            if (!PlatformUtil.isMacOs()) {
                acceptButton.setPreferredSize(ButtonSizes.BUTTON_SIZE);
            }
            acceptButton.addActionListener(new ConnectActionListener(this));
        }
        return acceptButton;
    }

    private JButton getExitButton() {
        if (exitButton == null) {
            exitButton = new JButton(PlayerWindow.lookupString("STR_51"));
            if (!PlatformUtil.isMacOs()) {
                exitButton.setPreferredSize(ButtonSizes.BUTTON_SIZE);
            }
            exitButton.setBackground(UiColors.PURE_WHITE);
            exitButton.addActionListener(new ExitListener(this));
        }
        return exitButton;
    }

    private JButton getContinueButton() {
        if (continueButton == null) {
            // This button uses the same label key as the accept button, and it replaces accept and
            // exit when choices are hidden.
            continueButton = new JButton(PlayerWindow.lookupString("STR_52"));
            if (!PlatformUtil.isMacOs()) {
                continueButton.setPreferredSize(ButtonSizes.BUTTON_SIZE);
            }
            continueButton.setBackground(UiColors.PURE_WHITE);
            continueButton.addActionListener(new ForwardActionListener(this));
        }
        return continueButton;
    }

    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            FlowLayout layout = new FlowLayout();
            buttonPanel = new JPanel();
            buttonPanel.setBackground(Color.white);
            buttonPanel.setLayout(layout);
            // 2 is FlowLayout.RIGHT, so the buttons align right; with no horizontal gap, the rigid
            // area supplies a 10-pixel space between accept and exit.
            layout.setAlignment(2);
            layout.setHgap(0);
            buttonPanel.add(getAcceptButton(), null);
            buttonPanel.add(Box.createRigidArea(new Dimension(0x8 + 0x2, 0)), null);
            buttonPanel.add(getExitButton(), null);
        }
        return buttonPanel;
    }

    private void closeDialog() {
        setVisible(false);
        // 201 is WindowEvent.WINDOW_CLOSING, so window listeners and the default close operation
        // respond as if the user had closed the window. finished is set last, which ends the loop
        // in run.
        dispatchEvent(new WindowEvent(this, 201));
        finished = true;
    }

    @Override
    public final void run() {
        // Checks every 100 ms until finished is set; interruptions are ignored, so only
        // closeDialog ends the loop.
        for (; !finished; ) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ie) {
            }
        }
    }

    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.setBackground(Color.white);
            scrollPane.setViewportView(getTextPane());
            // 22 is VERTICAL_SCROLLBAR_ALWAYS, so the vertical bar stays visible even for short
            // text.
            scrollPane.setVerticalScrollBarPolicy(22);
        }
        return scrollPane;
    }

    public final void loadLicense(File f) {
        try {
            Document doc = new DefaultStyledDocument();
            // A null or missing file shows the MISSING_LICENSE_FILE string instead. On an I/O or
            // bad-location error setDocument is never reached, so the pane keeps its previous
            // document.
            if (f != null && f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                StyledEditorKit sek = new StyledEditorKit();
                sek.read(fis, doc, 0);
                fis.close();
            } else {
                doc.insertString(0, PlayerWindow.lookupString("MISSING_LICENSE_FILE"), null);
            }
            getTextPane().setDocument(doc);
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {
        } catch (BadLocationException ble) {
        }
    }

    public final void showChoices(boolean b) {
        JPanel buttonPanel = getButtonPanel();
        // removeAll also drops the spacer added by getButtonPanel, so accept and exit are re-added
        // here without it.
        buttonPanel.removeAll();
        getCodePanel().setVisible(b);
        getRadioPanel().setVisible(b);
        if (b) {
            // 2 is DISPOSE_ON_CLOSE, and both branches use it.
            setDefaultCloseOperation(2);
            buttonPanel.add(getAcceptButton());
            buttonPanel.add(getExitButton());
        } else {
            setDefaultCloseOperation(2);
            buttonPanel.add(getContinueButton());
            // With choices hidden, the radios and code panel are invisible and the continue button
            // is enabled immediately.
            getContinueButton().setEnabled(true);
        }
    }

    private JPanel getDialogPanel() {
        if (dialogPanel == null) {
            BorderLayout layout = new BorderLayout();
            dialogPanel = new JPanel();
            dialogPanel.setBackground(Color.white);
            dialogPanel.setLayout(layout);
            layout.setVgap(5);
            // The code panel is in the middle, the buttons below it and the radios above it.
            dialogPanel.add(getCodePanel(), "Center");
            dialogPanel.add(getButtonPanel(), "South");
            dialogPanel.add(getRadioPanel(), "North");
        }
        return dialogPanel;
    }

    private CodeEntryPanel getCodePanel() {
        if (codePanel == null) {
            codePanel = new CodeEntryPanel();
            codePanel.setEnabled(false);
            codePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        }
        return codePanel;
    }

    private JPanel getRadioPanel() {
        if (radioPanel == null) {
            radioPanel = new JPanel();
            radioPanel.setBackground(Color.white);
            GridLayout layout = new GridLayout();
            radioPanel.setLayout(layout);
            layout.setRows(2);
            radioPanel.add(getAcceptRadio(), null);
            radioPanel.add(getDeclineRadio(), null);
            // The group makes the two radios mutually exclusive.
            radioGroup = new ButtonGroup();
            radioGroup.add(getAcceptRadio());
            radioGroup.add(getDeclineRadio());
        }
        return radioPanel;
    }

    private JRadioButton getAcceptRadio() {
        if (acceptRadio == null) {
            acceptRadio = new JRadioButton();
            acceptRadio.setText(PlayerWindow.lookupString("ACCEPT_LICENSE"));
            acceptRadio.setBackground(Color.white);
            acceptRadio.addActionListener(new ShowActionListener(this));
        }
        return acceptRadio;
    }

    private JRadioButton getDeclineRadio() {
        if (declineRadio == null) {
            declineRadio = new JRadioButton();
            declineRadio.setText(PlayerWindow.lookupString("DECLINE_LICENSE"));
            declineRadio.setBackground(Color.white);
            // Decline starts selected, so accepting needs an explicit choice.
            declineRadio.setSelected(true);
            declineRadio.addActionListener(new DeclineListener(this));
        }
        return declineRadio;
    }

    protected final void setAcceptEnabled(boolean b) {
        // Applies b to the code panel through ButtonSizes.setEnabledRecursively and to the accept
        // button; buildLayout and DeclineListener pass false.
        ButtonSizes.setEnabledRecursively(getCodePanel(), b);
        getAcceptButton().setEnabled(b);
    }

    /**
     * These static accessors give other classes in the package the code panel, the owning window
     * and the close action.
     */
    static final CodeEntryPanel getLicenseViewOf(LicenseDialog dialog) {
        return dialog.getCodePanel();
    }

    static final PlayerWindow getStringsOf(LicenseDialog dialog) {
        return dialog.playerWindow;
    }

    static final void closeDialogOf(LicenseDialog dialog) {
        dialog.closeDialog();
    }
}
