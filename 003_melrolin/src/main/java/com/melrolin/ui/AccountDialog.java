package com.melrolin.ui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The connect dialog of the FTP upload (5.0 form of the 4.0 account dialog, 001 HyperlinksPanel):
 * a list of accounts (ui.Account, kept in the settings as account0, account1 ... and defaultAccount),
 * the details of the current one, and Connect, which hands the entered settings to the upload task.
 * Layout: the 4.0 dialog's absolute layout in its widened (macOS) form, so that the labels fit the
 * default font. Account fields: server = owner, port = address, user = phone, password = secret, folder = email,
 * web site = note, active mode = accountEnabled, ensure applet = accountVisible, remember password = encrypted.
 */
public class AccountDialog extends JDialog implements ActionListener {

    private static final String ADD_LABEL = PlayerWindow.lookupString("STR_59");
    private static final String DELETE_LABEL = PlayerWindow.lookupString("STR_60");
    private static final String DEFAULT_LABEL = PlayerWindow.lookupString("STR_61");
    /**
     * Menu items are told apart by their text against these labels, and Add is checked first, so
     * two commands with the same translated label would both act as the earlier one. The labels
     * are read when the class loads.
     */
    private static final String[] menuLabels = new String[] {ADD_LABEL, DELETE_LABEL, DEFAULT_LABEL};

    /** Set by account edits and menu actions; asks to save on Connect and Cancel. */
    private boolean modified = false;

    private PlayerWindow window = null;
    private UploadTask uploadTask = null;
    /**
     * The constructor replaces this; a null anchor fails in layoutComponents when the dialog is
     * placed.
     */
    private Point anchorPoint = new Point(300, 300);

    private String serverName = "";
    private String port = "";
    private String user = "";
    private String password = "";
    private String directory = "";
    private boolean activeMode = true;

    private Account[] accounts;
    private ButtonGroup accountGroup = new ButtonGroup();
    private Account defaultAccount;
    private Account currentAccount;
    private Font menuFont = null;

    private JTextField accountNameField = new JTextField();
    private JTextField serverField = new JTextField();
    private JTextField portField = new JTextField();
    private JTextField userField = new JTextField();
    private JPasswordField passwordField = new JPasswordField();
    private JTextField directoryField = new JTextField();
    private JTextField websiteField = new JTextField();
    private JRadioButton activeRadio = new JRadioButton();
    private JRadioButton passiveRadio = new JRadioButton();
    private JCheckBox ensureAppletBox = new JCheckBox();
    private JCheckBox rememberPasswordBox = new JCheckBox();
    private JButton connectButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton menuButton = new JButton("\u25be");
    private JPopupMenu accountMenu = new JPopupMenu();

    public AccountDialog(PlayerWindow window, UploadTask uploadTask, Point anchorPoint,
                         String serverName, String port, String user, String password,
                         String directory, boolean activeMode) {
        // The main window must be a JFrame or the cast fails. The dialog is modal, so showing it
        // blocks the caller until it closes.
        super((JFrame) window.getWindow(), PlayerWindow.lookupString("STR_56"), true);
        this.window = window;
        this.uploadTask = uploadTask;
        this.anchorPoint = anchorPoint;
        this.serverName = serverName;
        this.port = port;
        this.user = user;
        this.password = password;
        this.directory = directory;
        this.activeMode = activeMode;
    }

    /** Builds the dialog: labels, fields with their hints, the account menu, and the buttons. */
    public final void layoutComponents() {
        // Absolute layout: every component gets fixed bounds through place, and nothing moves when
        // the dialog is resized.
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.WHITE);
        setSize(new Dimension(520, 550));
        addRow("STR_57", "ACCOUNT_NAME_TOOL_TIP", accountNameField, 20, 290, null);
        addRow("STR_62", "SERVER_NAME_TOOL_TIP", serverField, 70, 330, "e.g.,  ftp.yourserver.com");
        addRow("STR_63", "FTP_PORT_TOOL_TIP", portField, 120, 330, "default port is 21");
        addRow("STR_64", "FTP_USER_TOOL_TIP", userField, 170, 330, null);
        addRow("STR_65", "FTP_PASSWORD_TOOL_TIP", passwordField, 220, 330, null);
        addRow("STR_66", "WEB_DOCS_FOLDER_TOOL_TIP", directoryField, 270, 330, "e.g.,  public_html  or  wwwroot");
        addRow("STR_67", "WEB_SITE_LOCATION_TOOL_TIP", websiteField, 320, 285,
               "e.g.,  www.yourserver.com  or  www.yourisp.com/youraccount");
        websiteField.setLocation(225, 320);
        place(new JLabel("http://"), 180, 320, 45, 20);
        place(new JLabel(PlayerWindow.lookupString("STR_68")), 10, 370, 165, 23);
        JPanel radioPanel = new JPanel(new GridLayout(1, 0, 0, 0));
        radioPanel.setBackground(Color.WHITE);
        activeRadio.setText(PlayerWindow.lookupString("STR_69"));
        activeRadio.setToolTipText(PlayerWindow.lookupString("ACTIVE_FTP_TOOL_TIP"));
        passiveRadio.setText(PlayerWindow.lookupString("STR_70"));
        passiveRadio.setToolTipText(PlayerWindow.lookupString("PASSIVE_FTP_TOOL_TIP"));
        activeRadio.setBackground(Color.WHITE);
        passiveRadio.setBackground(Color.WHITE);
        radioPanel.add(activeRadio);
        radioPanel.add(passiveRadio);
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(activeRadio);
        modeGroup.add(passiveRadio);
        place(radioPanel, 180, 370, 210, 23);
        ensureAppletBox.setText(PlayerWindow.lookupString("STR_71"));
        ensureAppletBox.setToolTipText(PlayerWindow.lookupString("ENSURE_APPLET_TOOL_TIP"));
        ensureAppletBox.setBackground(Color.WHITE);
        ensureAppletBox.setSelected(true);
        place(ensureAppletBox, 20, 410, 480, 20);
        rememberPasswordBox.setText(PlayerWindow.lookupString("STR_72"));
        rememberPasswordBox.setToolTipText(PlayerWindow.lookupString("REMEMBER_PASSWORD_TOOL_TIP"));
        rememberPasswordBox.setBackground(Color.WHITE);
        rememberPasswordBox.setSelected(true);
        place(rememberPasswordBox, 20, 450, 480, 20);
        connectButton.setText(PlayerWindow.lookupString("STR_74"));
        connectButton.setToolTipText(PlayerWindow.lookupString("CONNECT_TOOL_TIP"));
        cancelButton.setText(PlayerWindow.lookupString("STR_51"));
        cancelButton.setMargin(new Insets(1, 1, 1, 1));
        place(connectButton, 300, 490, 100, 23);
        place(cancelButton, 410, 490, 100, 23);
        menuButton.setMargin(new Insets(0, 0, 0, 1));
        menuButton.setFocusable(false);
        place(menuButton, 472, 21, 18, 18);
        getRootPane().setDefaultButton(connectButton);

        if (window != null) {
            menuFont = window.getDisplayFont();
            if (menuFont != null) {
                PlayerWindow.applyFont(this, menuFont);
            }
        }
        // Without a display font the menus use the button's font, so menuFont is set for all the
        // menu items below.
        if (menuFont == null) {
            menuFont = connectButton.getFont();
        }

        // Order: showAccount further down overwrites these fields with the current account.
        serverField.setText(serverName);
        portField.setText(port);
        userField.setText(user);
        passwordField.setText(password);
        directoryField.setText(directory);
        activeRadio.setSelected(activeMode);
        passiveRadio.setSelected(!activeMode);
        // Centres on the anchor using the size set above, so setSize has to come first.
        setLocation(anchorPoint.x - getWidth() / 2, anchorPoint.y - getHeight() / 2);

        //-- the account menu: a header, the commands, then the accounts
        JMenuItem headerItem = new JMenuItem(PlayerWindow.lookupString("STR_58"));
        headerItem.setFont(menuFont);
        headerItem.setEnabled(false);
        // Menu order: the header at 0, then the three commands, then the separator; refreshMenu
        // counts on this to find the first account.
        accountMenu.add(headerItem);
        for (int i = 0; i < menuLabels.length; i++) {
            JMenuItem item = new JMenuItem(menuLabels[i]);
            item.setFont(menuFont);
            item.addActionListener(this);
            accountMenu.add(item);
        }
        accountMenu.addSeparator();

        accounts = loadAccounts();
        // Sorted before the stored index is applied, so the index refers to sorted order;
        // saveAccounts sorts before writing it for the same reason. Account must be Comparable for
        // this sort.
        Arrays.sort(accounts);
        int defaultIndex = readDefaultIndex();
        // An index past the end falls back to the last account. With no accounts, or a negative
        // stored index, there is no default.
        if (defaultIndex > accounts.length - 1) {
            defaultIndex = accounts.length - 1;
        }
        defaultAccount = defaultIndex >= 0 ? accounts[defaultIndex] : null;
        for (int i = 0; i < accounts.length; i++) {
            initAccount(accounts[i]);
            if (accounts[i] == defaultAccount) {
                accounts[i].setFont(menuFont.deriveFont(Font.BOLD));
                accounts[i].setSelected(true);
            }
            accountMenu.add(accounts[i]);
        }
        if (defaultAccount == null) {
            // With no default, a fresh account is added and made the default; modified is cleared
            // again because nothing was edited yet.
            addAccount();
            modified = false;
        }
        // addAccount sets a default when there is none, so currentAccount is set from here on.
        currentAccount = defaultAccount;
        showAccount(currentAccount);

        // These fields take their text into the account when they lose focus; user and password
        // have no listener and go through commitFields.
        accountNameField.addFocusListener(new NameFieldFocusListener(this));
        serverField.addFocusListener(new TextFieldFocusListener(this));
        portField.addFocusListener(new IntegerFieldFocusListener(this));
        directoryField.addFocusListener(new PathFieldFocusListener(this));
        websiteField.addFocusListener(new HostFieldFocusListener(this));
        ensureAppletBox.addActionListener(new EnsureAppletToggleListener(this));
        rememberPasswordBox.addActionListener(new RememberPasswordToggleListener(this));
        activeRadio.addActionListener(new ActiveRadioListener(this));
        passiveRadio.addActionListener(new PassiveRadioListener(this));
        connectButton.addActionListener(new ConnectButtonListener(this));
        cancelButton.addActionListener(new AccountCancelButtonListener(this));
        menuButton.addActionListener(new AccountMenuButtonListener(this));
        // Closing the window calls close directly, without commitFields and without the save
        // question that Cancel asks.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
    }

    private void addRow(String labelKey, String tipKey, JTextField field, int y, int width, String hint) {
        JLabel label = new JLabel(PlayerWindow.lookupString(labelKey));
        label.setToolTipText(PlayerWindow.lookupString(tipKey));
        place(label, 10, y, 170, 23);
        field.setToolTipText(PlayerWindow.lookupString(tipKey));
        field.setMargin(new Insets(0, 2, 0, 0));
        place(field, 180, y, width, 20);
        if (hint != null) {
            JLabel hintLabel = new JLabel(hint);
            hintLabel.setFont(new Font("SansSerif", Font.ITALIC, 11));
            // The hint sits 17 below its field, inside the 50-pixel step between rows.
            place(hintLabel, 180, y + 17, 330, 20);
        }
    }

    private void place(JComponent c, int x, int y, int width, int height) {
        c.setBounds(x, y, width, height);
        getContentPane().add(c);
    }

    /** Hides and disposes the dialog. */
    public final void close() {
        setVisible(false);
        dispose();
    }

    /**
     * Connect: the entered settings go to the upload task. The mode flag is the active radio (as in
     * 4.0: UploadTask.connect and FTPService.connect hand it on, and FTPService sets passive mode
     * for its negation); ensuring the applet files makes the task put them on the server after
     * connecting.
     */
    public final void onOkClicked(ActionEvent event) {
        // Fields are taken into the account first, so the save question also sees edits to the
        // user and password.
        commitFields();
        // Cancel in the question keeps the dialog open; Yes saves and No goes on without saving.
        if (modified && !confirmClose()) {
            return;
        }
        // Hidden before the upload task connects and disposed after the call returns.
        setVisible(false);
        // Server, port and web site are trimmed, user and password are sent as typed, and the
        // folder loses its slashes at both ends.
        uploadTask.connect(serverField.getText().trim(), portField.getText().trim(), userField.getText(),
                           new String(passwordField.getPassword()), trimSlashes(directoryField.getText()),
                           websiteField.getText().trim(), activeRadio.isSelected(), ensureAppletBox.isSelected());
        dispose();
    }

    /** Cancel: closes without connecting (asks to save changed accounts first). */
    public final void onCancelClicked(ActionEvent event) {
        commitFields();
        if (!modified || confirmClose()) {
            close();
        }
    }

    /** The user and password fields have no focus listener: they are taken into the account here. */
    private void commitFields() {
        // Runs only after layoutComponents, which always sets currentAccount.
        if (!userField.getText().equals(currentAccount.getPhone())) {
            currentAccount.setPhone(userField.getText());
            modified = true;
        }
        String pw = new String(passwordField.getPassword());
        if (!pw.equals(currentAccount.getSecret())) {
            currentAccount.setSecret(pw);
            // A changed password counts as a change to save only when the account has remember
            // password set.
            modified |= currentAccount.isEncrypted();
        }
    }

    private static String trimSlashes(String path) {
        // Backslashes become slashes, then the slashes at both ends go: "\www\docs\" gives
        // "www/docs", and "/" alone gives "".
        String s = path.replace('\\', '/');
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private boolean confirmClose() {
        int choice = JOptionPane.showConfirmDialog(this, PlayerWindow.lookupString("STR_158"),
                PlayerWindow.lookupString("STR_159"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        // Closing the question box counts as No, because only CANCEL_OPTION stops the close.
        if (choice == JOptionPane.CANCEL_OPTION) {
            return false;
        }
        if (choice == JOptionPane.YES_OPTION) {
            saveAccounts();
        }
        return true;
    }

    /** Shows the account menu below the menu button, right-aligned to it. */
    public final void showAccountMenu(AWTEvent event) {
        // A popup has no width until it is first shown, so it is shown once far off to the left to
        // measure it.
        if (accountMenu.getWidth() == 0) {
            accountMenu.show(menuButton, -10000, 0);
        }
        // x = button width - menu width puts the menu's right edge on the button's right edge.
        accountMenu.show(menuButton, menuButton.getWidth() - accountMenu.getWidth(), 0);
    }

    /** Menu commands and account choices. */
    public final void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source instanceof Account) {
            commitFields();
            // The fields go into the old account before switching, so edits to the user and
            // password are kept.
            selectAccount((Account) source);
        } else if (source instanceof JMenuItem) {
            String text = ((JMenuItem) source).getText();
            if (ADD_LABEL.equals(text)) {
                addAccount();
            } else if (DELETE_LABEL.equals(text)) {
                deleteAccount();
            } else if (DEFAULT_LABEL.equals(text) && currentAccount != defaultAccount) {
                modified = true;
                if (defaultAccount != null) {
                    defaultAccount.setFont(menuFont);
                }
                defaultAccount = currentAccount;
                // Bold marks the default account in the menu; the previous default went back to
                // the plain font above.
                defaultAccount.setFont(menuFont.deriveFont(Font.BOLD));
            }
        }
    }

    private void initAccount(Account account) {
        account.setBackground(Color.WHITE);
        account.setFont(menuFont);
        account.addActionListener(this);
        accountGroup.add(account);
    }

    private void addAccount() {
        modified = true;
        // The new account is added at the end, becomes the default when there is none and is
        // shown; the array is then sorted and the menu rebuilt in that order.
        Account account = Account.createDefault();
        initAccount(account);
        Account[] arr = new Account[accounts.length + 1];
        System.arraycopy(accounts, 0, arr, 0, accounts.length);
        arr[accounts.length] = account;
        accounts = arr;
        if (defaultAccount == null) {
            defaultAccount = account;
        }
        selectAccount(account);
        Arrays.sort(accounts);
        refreshMenu();
    }

    private void deleteAccount() {
        modified = true;
        // With more than one account the current one is cut out and a neighbour takes over: the
        // next one, or the previous one when the last was deleted.
        if (accounts.length > 1) {
            accountGroup.remove(currentAccount);
            int i = Arrays.asList(accounts).indexOf(currentAccount);
            Account[] arr = new Account[accounts.length - 1];
            System.arraycopy(accounts, 0, arr, 0, i);
            System.arraycopy(accounts, i + 1, arr, i, accounts.length - i - 1);
            accounts = arr;
            if (i >= accounts.length) {
                i--;
            }
            // When the deleted account was the default, the default moves to that same neighbour.
            if (defaultAccount == currentAccount) {
                defaultAccount = accounts[i];
                defaultAccount.setFont(menuFont.deriveFont(Font.BOLD));
            }
            selectAccount(accounts[i]);
        } else {
            // Deleting the only account replaces it with a fresh one, which becomes the default,
            // so the list is not left empty.
            accountGroup.remove(currentAccount);
            accounts = new Account[0];
            defaultAccount = null;
            addAccount();
        }
        // The menu is rebuilt in both cases.
        refreshMenu();
    }

    private void selectAccount(Account account) {
        currentAccount = account;
        // Selecting it in the button group deselects the account shown before.
        currentAccount.setSelected(true);
        showAccount(currentAccount);
    }

    private void showAccount(Account account) {
        accountNameField.setText(account.getName());
        serverField.setText(account.getOwner());
        portField.setText(account.getAddress());
        userField.setText(account.getPhone());
        passwordField.setText(account.getSecret());
        directoryField.setText(account.getEmail());
        websiteField.setText(account.getNote());
        activeRadio.setSelected(account.isAccountEnabled());
        passiveRadio.setSelected(!account.isAccountEnabled());
        ensureAppletBox.setSelected(account.isAccountVisible());
        rememberPasswordBox.setSelected(account.isEncrypted());
        accountNameField.selectAll();
    }

    /** Reads account0, account1 ... from the settings (up to the first missing one). */
    private Account[] loadAccounts() {
        Vector v = new Vector();
        // Reads until the first missing key, so a gap in the numbering hides the accounts after
        // it.
        for (int i = 0; window.lookup("account" + i) != null; i++) {
            v.add(Account.parse(window.lookup("account" + i)));
        }
        return (Account[]) v.toArray(new Account[v.size()]);
    }

    /** Writes the accounts (a password only when it is to be remembered) and the default one. */
    private void saveAccounts() {
        // The old keys are removed first, so saving fewer accounts than before leaves no stale
        // entries; the accounts are then written in sorted order from account0.
        for (int i = 0; window.lookup("account" + i) != null; i++) {
            window.remove("account" + i);
        }
        Arrays.sort(accounts);
        int defaultIndex = Arrays.asList(accounts).indexOf(defaultAccount);
        // Stored as an index into the sorted array, which is how layoutComponents reads it back
        // after sorting; an unknown default is stored as 0.
        window.put("defaultAccount", Integer.valueOf(defaultIndex >= 0 ? defaultIndex : 0));
        for (int j = 0; j < accounts.length; j++) {
            window.put("account" + j, accounts[j].serialize());
        }
        window.saveWindowState();
        modified = false;
    }

    private int readDefaultIndex() {
        String s = window.lookup("defaultAccount");
        try {
            // A missing or non-numeric value gives 0, the first account in sorted order.
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //-- Accessors used by the dialog's listener classes.

    static final Account getCurrentAccount(AccountDialog dialog) {
        return dialog.currentAccount;
    }

    /**
     * Returns the value it set.
     */
    static final boolean setModified(AccountDialog dialog, boolean value) {
        dialog.modified = value;
        return value;
    }

    static final Account[] getAccounts(AccountDialog dialog) {
        return dialog.accounts;
    }

    /** Puts the account items back after the header, the commands and the separator. */
    static final void refreshMenu(AccountDialog dialog) {
        dialog.refreshMenu();
    }

    private void refreshMenu() {
        // One header, three commands and one separator make 5 items, so everything from index 5 on
        // is an account and is rebuilt in array order.
        int firstIndex = menuLabels.length + 2;
        while (accountMenu.getComponentCount() > firstIndex) {
            accountMenu.remove(firstIndex);
        }
        for (int i = 0; i < accounts.length; i++) {
            accountMenu.add(accounts[i]);
        }
    }

    static final JTextField getAccountNameField(AccountDialog dialog) {
        return dialog.accountNameField;
    }

    static final JTextField getServerField(AccountDialog dialog) {
        return dialog.serverField;
    }

    static final JTextField getPortField(AccountDialog dialog) {
        return dialog.portField;
    }

    static final JTextField getDirectoryField(AccountDialog dialog) {
        return dialog.directoryField;
    }

    static final JTextField getWebsiteField(AccountDialog dialog) {
        return dialog.websiteField;
    }

    static final JCheckBox getEnsureAppletBox(AccountDialog dialog) {
        return dialog.ensureAppletBox;
    }

    static final JCheckBox getRememberPasswordBox(AccountDialog dialog) {
        return dialog.rememberPasswordBox;
    }

    static final JRadioButton getActiveRadio(AccountDialog dialog) {
        return dialog.activeRadio;
    }

    static final JRadioButton getPassiveRadio(AccountDialog dialog) {
        return dialog.passiveRadio;
    }
}
