/*
 * Modal Swing dialog that edits a list of stored accounts (server, port, user, password, folder,
 * site, active/passive mode) and hands the chosen settings to an AccountListener. Callers
 * construct it and then call layoutComponents, which places every component at fixed coordinates
 * and ends by calling initComponents. initComponents loads the accounts from the Store, builds the
 * popup account menu and shows the default account. Menu actions add, remove or re-default entries
 * in the sorted accounts array and rebuild the menu. The changed and passwordChanged flags, which
 * the listener classes also set through the static accessors, decide whether closing asks to save;
 * Connect calls applyChanges and connect on the listener and then disposes the dialog.
 */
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ui.ColorPalette;

/**
 * This Dialog shows Accout list and allows to create, change, delete acounts.
 * When users selects account, its details appear in lower part of the dialog.
 * Users can also created/modify details of the currelnt account and connect to the remote folder.
 *
 */
public class HyperlinksPanel extends JDialog implements ActionListener, MouseListener {

  private boolean changed = false;  //--whether any of AddressBook entries are changed by this dialog.
  private boolean passwordChanged = false;     //--whether password is changed by user.

  /**
   * Set only by the full constructor, which also assigns the same object to store, so a
   * ConversionController serves as both message source and Store.
   */
  private ConversionController controller = null;
  private AccountListener accountListener = null;

  /**
   * Key/value storage read by loadAccounts and readDefaultIndex and rewritten by saveAccounts,
   * using the keys "account0", "account1", … and "defaultAccount".
   */
  private Store store = null;
  /**
   * Point the dialog is centred on in initComponents; the constructor replaces this default.
   */
  private Point anchorPoint = new Point(300, 300);  //-- center over owner component.

  /**
   * Hold the constructor's values until onOk overwrites them from the text fields just before
   * calling connect; site is never set by the constructor and is only filled in onOk.
   */
  private String serverName = "";
  private String port = "";
  private String user = "";
  private String password = "";

  private String directory = "";
  private String site = "";
  boolean activeMode = true;

  /**
   * Kept sorted with Arrays.sort after each change, because copyAccount and saveAccounts locate
   * entries with Arrays.binarySearch, and the stored default index is a position in this sorted
   * order.
   */
  private Account[] accounts;
  private ButtonGroup accountGroup;
  /**
   * The account shown in bold in the popup menu; its index is saved under "defaultAccount".
   */
  private Account defaultAccount;
  private Account selectedAccount;

  //-- Menu items.
  private static final String ADD_LABEL = ConversionController.getMessage("STR_59");
  private static final String COPY_LABEL = ConversionController.getMessage("STR_60");
  private static final String DEFAULT_LABEL = ConversionController.getMessage("STR_61");

  /**
   * Order of the action items in the popup; refreshMenu counts on exactly these items plus the
   * header and separator coming before the account items.
   */
  private static final String[] menuLabels = new String[]{ADD_LABEL, COPY_LABEL, DEFAULT_LABEL};
  private static final String CONFIRM_MESSAGE = ConversionController.getMessage("STR_158");
  private static final String CONFIRM_TITLE = ConversionController.getMessage("STR_159");

  /**
   * Static, so it is shared by every instance; it stays null until initComponents runs with a
   * non-null controller.
   */
  private static Font menuFont = null;
  private JTextField serverField = new JTextField();
  private JTextField portField = new JTextField();
  private JTextField userField = new JTextField();
  private JPanel radioPanel = new JPanel();
  private JRadioButton activeRadio = new JRadioButton();
  private JRadioButton passiveRadio = new JRadioButton();
  private JLabel serverLabel = new JLabel();
  private JLabel portLabel = new JLabel();
  private JLabel userLabel = new JLabel();
  private JLabel passwordLabel = new JLabel();
  private JLabel modeLabel = new JLabel();
  private JPasswordField passwordField = new JPasswordField();
  private JLabel docsLabel = new JLabel();
  private JTextField directoryField = new JTextField();
  private JButton connectButton = new JButton();
  private JButton cancelButton = new JButton();
  private JLabel siteLabel = new JLabel();
  private JTextField siteField = new JTextField();
  private JLabel serverHint = new JLabel();
  private JLabel portHint = new JLabel();
  private JLabel directoryHint = new JLabel();
  private JLabel siteHint = new JLabel();
  private JLabel httpPrefix = new JLabel();
  private JLabel accountLabel = new JLabel();
  private JCheckBox ensureAppletBox = new JCheckBox();
  /**
   * Created in layoutComponents, not here, so initComponents must only run after layoutComponents
   * has assigned it.
   */
  private JButton menuButton = null;
  private JTextField accountNameField = new JTextField();
  private JPopupMenu accountMenu = new JPopupMenu();
  private JCheckBox rememberBox = new JCheckBox();
  /**
   * Guards addNotify so the menu-bar height is added only once.
   */
  private boolean notified = false;  // Used for addNotify check.
  /**
   * Image bytes that initComponents passes to ImageIcon(byte[]) to make the menu button's icon.
   */
  public static byte[] ICON_BYTES = new byte[]{
    -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 7,
    0, 0, 0, 10, 8, 6, 0, 0, 0, 120, -52, 68, 13, 0, 0, 0, 4, 103, 65, 77,
    65, 0, 0, -39, 3, 66, -42, 79, -95, 0, 0, 0, 9, 112, 72, 89, 115, 0, 0, 11,
    19, 0, 0, 11, 19, 1, 0, -102, -100, 24, 0, 0, 0, 34, 116, 69, 88,
    116, 83, 111, 102, 116, 119, 97, 114, 101, 0, 81, 117, 105, 99, 107, 84,
    105, 109, 101, 32, 53, 46, 48, 97, 49, 51, 32, 40, 77, 97, 99, 79,
    83, 41, 0, 4, 52, -104, 5, 0, 0, 0, 7, 116, 73, 77, 69, 7,
    -47, 1, 13, 1, 49, 13, 99, -110, -123, 127, 0, 0, 0, 81, 73, 68,
    65, 84, 120, -100, -123, -112, 1, 14, -64, 48, 4, 69, -7, -67, -51, 118,
    -1, -93, 108, -73, -63, 88, 90, 17, 89, -77, -105, 72, -16, 17, -80, -103,
    -111, -86, 30, -28, -116, 49, 46, 17, 57, -61, 7, 112, -77, 7, 41, -48,
    36, 11, -70, 80, 99, 118, 51, -38, -112, 99, -65, -64, 78, -8, 29, -117,
    -75, 89, 39, -14, 88, 78, 23, -34, -50, 56, -74, 38, -22, 19, 30, 10,
    89, 45, -115, -17, 112, -126, 20, 0, 0, 0, 0, 73, 69, 78, 68,
    -82, 66, 96, -126
  };

  /**
   * Called last from layoutComponents, because it dereferences menuButton and adjusts sizes and
   * positions set there; the translated texts are applied before the fonts, margins and account
   * data.
   */
  private void initComponents() {
    //- TRANSLATIONS START
    activeRadio.setText(ConversionController.getMessage("STR_69"));

    activeRadio.setToolTipText(ConversionController.getMessage("ACTIVE_FTP_TOOL_TIP"));

    passiveRadio.setText(ConversionController.getMessage("STR_70"));

    passiveRadio.setToolTipText(ConversionController.getMessage("PASSIVE_FTP_TOOL_TIP"));

    serverLabel.setText(ConversionController.getMessage("STR_62"));

    serverLabel.setToolTipText(ConversionController.getMessage("SERVER_NAME_TOOL_TIP"));

    portLabel.setText(ConversionController.getMessage("STR_63"));

    portLabel.setToolTipText(ConversionController.getMessage("FTP_PORT_TOOL_TIP"));

    userLabel.setText(ConversionController.getMessage("STR_64"));

    userLabel.setToolTipText(ConversionController.getMessage("FTP_USER_TOOL_TIP"));

    passwordLabel.setText(ConversionController.getMessage("STR_65"));

    passwordLabel.setToolTipText(ConversionController.getMessage("FTP_PASSWORD_TOOL_TIP"));

    modeLabel.setText(ConversionController.getMessage("STR_68"));

    docsLabel.setText(ConversionController.getMessage("STR_66"));

    docsLabel.setToolTipText(ConversionController.getMessage("WEB_DOCS_FOLDER_TOOL_TIP"));

    connectButton.setText(ConversionController.getMessage("STR_74"));

    connectButton.setToolTipText(ConversionController.getMessage("CONNECT_TOOL_TIP"));

    cancelButton.setText(ConversionController.getMessage("STR_51"));

    siteLabel.setText(ConversionController.getMessage("STR_67"));

    siteLabel.setToolTipText(ConversionController.getMessage("WEB_SITE_LOCATION_TOOL_TIP"));

    accountLabel.setText(ConversionController.getMessage("STR_57"));

    accountLabel.setToolTipText(ConversionController.getMessage("ACCOUNT_NAME_TOOL_TIP"));

    ensureAppletBox.setText(ConversionController.getMessage("STR_71"));

    ensureAppletBox.setToolTipText(ConversionController.getMessage("ENSURE_APPLET_TOOL_TIP"));

    rememberBox.setText(ConversionController.getMessage("STR_72"));

    rememberBox.setToolTipText(ConversionController.getMessage("REMEMBER_PASSWORD_TOOL_TIP"));
    //- TRANSLATIONS END

    if (controller != null) {
      // Off macOS the controller's font is applied to the whole dialog and reused for the menu; on
      // macOS the button's default font is used and the layout is widened instead.
      if (!PlatformUtil.isMacOs()) {
        menuFont = controller.getFont();

        ConversionController.applyFont(this, menuFont);
      } else {
        menuFont = connectButton.getFont();

        // On macOS the dialog grows by 70 px and the fields move from x=130 to x=180 and widen to
        // 330, so their right edge goes from 430 to 510; the buttons shift right by 75 (Connect
        // 250→325, Cancel 345→420).
        this.setSize(this.getWidth() + 70, this.getHeight());
        this.setResizable(false);
        menuButton.setLocation(480, menuButton.getY());
        portLabel.setSize(portLabel.getWidth() + 20, portLabel.getHeight());
        accountNameField.setLocation(180, accountNameField.getY());
        accountNameField.setSize(new Dimension(290, 20));
        serverField.setSize(new Dimension(330, 20));
        serverField.setLocation(new Point(180, 70));
        portField.setSize(new Dimension(330, 20));
        portField.setLocation(new Point(180, 120));
        userField.setSize(new Dimension(330, 20));
        userField.setLocation(new Point(180, 170));
        docsLabel.setSize(docsLabel.getWidth() + 40, docsLabel.getHeight());
        directoryField.setLocation(180, directoryField.getY());
        siteField.setLocation(180, siteField.getY());
        siteField.setSize(330, siteField.getHeight());
        passwordField.setSize(330, passwordField.getHeight());
        passwordField.setLocation(180, passwordField.getY());
        directoryField.setSize(330, directoryField.getHeight());
        httpPrefix.setSize(httpPrefix.getWidth() + 20, httpPrefix.getHeight());
        serverHint.setLocation(180, serverHint.getY());
        portHint.setLocation(180, portHint.getY());
        directoryHint.setLocation(180, directoryHint.getY());
        siteHint.setLocation(180, siteHint.getY());
        connectButton.setSize(connectButton.getWidth(), PlatformUtil.getJavaVersionCode());
        cancelButton.setSize(cancelButton.getWidth(), PlatformUtil.getJavaVersionCode());
        connectButton.setLocation(connectButton.getX() + 75, connectButton.getY());
        cancelButton.setLocation(cancelButton.getX() + 75, cancelButton.getY());
        this.getRootPane().setDefaultButton(connectButton);
      }

      // Replaces the 10 pt plain hint font set in layoutComponents, but only when a controller is
      // present.
      Font smallFont = new Font("SansSerif", Font.ITALIC, 11);
      serverHint.setFont(smallFont);
      portHint.setFont(smallFont);
      directoryHint.setFont(smallFont);
      siteHint.setFont(smallFont);
    }
    // A 2 px left margin keeps text from touching the field border.
    accountNameField.setMargin(new Insets(0, 2, 0, 0));
    serverField.setMargin(new Insets(0, 2, 0, 0));
    portField.setMargin(new Insets(0, 2, 0, 0));
    userField.setMargin(new Insets(0, 2, 0, 0));
    passwordField.setMargin(new Insets(0, 2, 0, 0));
    directoryField.setMargin(new Insets(0, 2, 0, 0));
    siteField.setMargin(new Insets(0, 2, 0, 0));
    cancelButton.setMargin(new Insets(1, 1, 1, 1));

    accountNameField.setToolTipText(ConversionController.getMessage("ACCOUNT_NAME_TOOL_TIP"));
    // These constructor values are shown only until showAccount runs below, which replaces every
    // field with the selected account's data.
    serverField.setText(serverName);

    serverField.setToolTipText(ConversionController.getMessage("SERVER_NAME_TOOL_TIP"));

    portField.setText(port);

    portField.setToolTipText(ConversionController.getMessage("FTP_PORT_TOOL_TIP"));

    userField.setText(user);

    userField.setToolTipText(ConversionController.getMessage("FTP_USER_TOOL_TIP"));

    passwordField.setText(password);

    passwordField.setToolTipText(ConversionController.getMessage("FTP_PASSWORD_TOOL_TIP"));

    directoryField.setText(directory);

    directoryField.setToolTipText(ConversionController.getMessage("WEB_DOCS_FOLDER_TOOL_TIP"));

    siteField.setToolTipText(ConversionController.getMessage("WEB_SITE_LOCATION_TOOL_TIP"));

    activeRadio.setSelected(activeMode);
    passiveRadio.setSelected(!activeMode);

    serverField.selectAll();

    // Centres the dialog on anchorPoint: with the anchor at (300, 300) and a 450×550 dialog the
    // location is (75, 25); on macOS the width is 520, giving x = 40.
    setLocation(anchorPoint.x - getWidth() / 2, anchorPoint.y - getHeight() / 2);

    //-- Group radio buttons.
    ButtonGroup activeModeGroup = new ButtonGroup();
    activeModeGroup.add(activeRadio);
    activeModeGroup.add(passiveRadio);

    //-- Init Menu.
    menuButton.setMargin(new Insets(0, 0, 0, 1));
    menuButton.setIcon(new ImageIcon(ICON_BYTES));
    // Disabled header item, the first of the fixed menu entries that refreshMenu skips.
    JMenuItem headerItem = new JMenuItem(ConversionController.getMessage("STR_58"));
    headerItem.setBackground(Color.white);
    headerItem.setFont(menuFont);
    headerItem.setEnabled(false);
    accountMenu.add(headerItem);

    // Each action item gets this dialog as its listener, and actionPerformed tells them apart by
    // comparing their text with the label constants.
    for (int i = 0; i < HyperlinksPanel.menuLabels.length; i++) {
      JMenuItem menuItem = new JMenuItem(HyperlinksPanel.menuLabels[i]);
      menuItem.setFont(menuFont);
      menuItem.addActionListener(this);
      accountMenu.add(menuItem);
    }
    // The separator is the last fixed entry; every component added after it is an account item.
    accountMenu.addSeparator();
    menuButton.addMouseListener(this);
    //-- Read ADDRESS book, show the default record.
    accounts = loadAccounts();
    Arrays.sort(accounts);   //-- Array needs to be sorted for binary search.

    //-- Find deault account in the address book.
    int defaultIndex = readDefaultIndex();
    defaultAccount = null;

    Account account;
    if (accounts != null) {
      if (defaultIndex > (accounts.length - 1))
        defaultIndex = accounts.length - 1;
      if (defaultIndex >= 0)
        defaultAccount = accounts[defaultIndex];

      // The button group keeps only one account item selected at a time.
      accountGroup = new ButtonGroup();
      for (int i = 0; i < accounts.length; i++) {
        account = accounts[i];
        accountGroup.add(account);
        // The default account is drawn in bold and starts selected; all other accounts use the
        // plain menu font.
        if (accounts[i] == defaultAccount) {
          account.setFont(menuFont.deriveFont(Font.BOLD));
          account.setSelected(true);
        } else
          account.setFont(menuFont);
        account.addActionListener(this);
        accountMenu.add(account);
      }
    }

    // With no stored accounts, addAccount creates one, selects it and makes it the default, so
    // selectedAccount is not null when showAccount runs next.
    if (defaultAccount == null)
      addAccount();

    selectedAccount = defaultAccount;
    showAccount(selectedAccount);
    // Each focus and action listener receives this dialog and works on its private state through
    // the static accessors at the end of the class.
    serverField.addFocusListener(new DateFormatter(this));

    portField.addFocusListener(new NumericFocusListener(this));

    userField.addFocusListener(new TextFocusListener(this));

    passwordField.addFocusListener(new PasswordFocusListener(this));

    directoryField.addFocusListener(new DocsFocusListener(this));

    siteField.addFocusListener(new SiteFocusListener(this));
    accountNameField.addFocusListener(new AccountNameFocusListener(this));
    ensureAppletBox.addActionListener(new EnsureAppletListener(this));
    rememberBox.addActionListener(new CheckBoxActionListener(this));
    activeRadio.addActionListener(new SelectionListener(this));
    passiveRadio.addActionListener(new PassiveModeListener(this));
  }

  /**
   * Leaves controller, listener and store null.
   */
  public HyperlinksPanel() {
  }

  /**
   * The owner is controller.getWindow() cast to JFrame, so any other window type throws
   * ClassCastException; the dialog is modal, and no component is built until layoutComponents is
   * called.
   */
  public HyperlinksPanel(ConversionController controller,
                         AccountListener callbackListener, Point anchorPoint,
                         String serverName, String port, String user, String password,
                         String directory, boolean activeMode) {
    super((JFrame) controller.getWindow(), ConversionController.getMessage("STR_56"), true);

    store = controller;
    this.controller = controller;
    this.accountListener = callbackListener;

    this.serverName = serverName;
    this.port = port;
    this.user = user;
    this.password = password;
    this.directory = directory;
    this.activeMode = activeMode;
    this.anchorPoint = anchorPoint;

  }

  /**
   * Uses a null layout, so every component gets an explicit size and location.
   */
  public final void layoutComponents() {
    serverField.setSize(new Dimension(300, 20));
    serverField.setBackground(ColorPalette.PANEL_BACKGROUND);
    serverField.setLocation(new Point(130, 70));
    serverField.setVisible(true);
    portField.setSize(new Dimension(300, 20));
    portField.setBackground(ColorPalette.PANEL_BACKGROUND);
    portField.setLocation(new Point(130, 120));
    portField.setVisible(true);
    userField.setSize(new Dimension(300, 20));
    userField.setBackground(ColorPalette.PANEL_BACKGROUND);
    userField.setLocation(new Point(130, 170));
    userField.setVisible(true);
    radioPanel.setSize(new Dimension(210, 23));
    radioPanel.setLocation(new Point(140, 370));
    radioPanel.setVisible(true);
    radioPanel.setBackground(Color.WHITE);
    radioPanel.setLayout(new GridLayout(1, 0, 0, 0));
    radioPanel.add(activeRadio);
    radioPanel.add(passiveRadio);
    activeRadio.setVisible(true);
    activeRadio.setBackground(Color.white);
    passiveRadio.setVisible(true);
    passiveRadio.setBackground(Color.white);
    serverLabel.setSize(new Dimension(124, 23));
    serverLabel.setBackground(Color.white);
    serverLabel.setLocation(new Point(10, 70));
    serverLabel.setVisible(true);
    portLabel.setSize(new Dimension(120, 23));
    portLabel.setBackground(Color.white);
    portLabel.setLocation(new Point(10, 120));
    portLabel.setVisible(true);
    userLabel.setSize(new Dimension(120, 23));
    userLabel.setBackground(Color.white);
    userLabel.setLocation(new Point(10, 170));
    userLabel.setVisible(true);
    passwordLabel.setSize(new Dimension(120, 23));
    passwordLabel.setBackground(Color.white);
    passwordLabel.setLocation(new Point(10, 220));
    passwordLabel.setVisible(true);
    modeLabel.setSize(new Dimension(120, 23));
    modeLabel.setBackground(Color.white);
    modeLabel.setLocation(new Point(10, 370));
    modeLabel.setVisible(true);
    passwordField.setSize(new Dimension(300, 20));
    passwordField.setBackground(ColorPalette.PANEL_BACKGROUND);
    passwordField.setLocation(new Point(130, 220));
    passwordField.setVisible(true);
    docsLabel.setSize(new Dimension(120, 23));
    docsLabel.setBackground(Color.white);
    docsLabel.setLocation(new Point(10, 270));
    docsLabel.setVisible(true);
    directoryField.setSize(new Dimension(300, 20));
    directoryField.setBackground(ColorPalette.PANEL_BACKGROUND);
    directoryField.setLocation(new Point(130, 270));
    directoryField.setVisible(true);
    connectButton.setSize(new Dimension(85, 23));
    connectButton.setBackground(ColorPalette.WHITE_COLOR);
    connectButton.setLocation(new Point(250, 490));
    connectButton.setVisible(true);
    cancelButton.setSize(new Dimension(85, 23));
    cancelButton.setBackground(ColorPalette.WHITE_COLOR);
    cancelButton.setLocation(new Point(345, 490));
    cancelButton.setVisible(true);
    siteLabel.setSize(new Dimension(120, 23));
    siteLabel.setBackground(Color.white);
    siteLabel.setLocation(new Point(10, 320));
    siteLabel.setVisible(true);
    siteField.setSize(new Dimension(265, 20));
    siteField.setBackground(ColorPalette.PANEL_BACKGROUND);
    siteField.setLocation(new Point(165, 320));
    siteField.setVisible(true);
    serverHint.setSize(new Dimension(230, 20));
    serverHint.setBackground(Color.white);
    serverHint.setLocation(new Point(130, 87));
    serverHint.setVisible(true);
    serverHint.setText("e.g.,  ftp.yourserver.com");
    serverHint.setFont(new Font("SansSerif", Font.PLAIN, 10));
    portHint.setSize(new Dimension(230, 20));
    portHint.setBackground(Color.white);
    portHint.setLocation(new Point(130, 137));
    portHint.setVisible(true);
    portHint.setText("default port is 21");
    portHint.setFont(new Font("SansSerif", Font.PLAIN, 10));
    directoryHint.setSize(new Dimension(230, 20));
    directoryHint.setBackground(Color.white);
    directoryHint.setLocation(new Point(130, 287));
    directoryHint.setVisible(true);
    directoryHint.setText("e.g.,  public_html  or  wwwroot");
    directoryHint.setFont(new Font("SansSerif", Font.PLAIN, 10));
    siteHint.setSize(new Dimension(340, 20));
    siteHint.setBackground(Color.white);
    siteHint.setLocation(new Point(130, 337));
    siteHint.setVisible(true);
    siteHint.setText("e.g.,  www.yourserver.com  or  www.yourisp.com/youraccount");
    siteHint.setFont(new Font("SansSerif", Font.PLAIN, 10));
    httpPrefix.setSize(new Dimension(40, 20));
    httpPrefix.setBackground(Color.white);
    httpPrefix.setLocation(new Point(130, 320));
    httpPrefix.setVisible(true);
    httpPrefix.setText("http://");
    accountLabel.setSize(new Dimension(124, 23));
    accountLabel.setBackground(Color.white);
    accountLabel.setLocation(new Point(10, 20));
    accountLabel.setVisible(true);
    ensureAppletBox.setSize(new Dimension(410, 20));
    ensureAppletBox.setLocation(new Point(20, 410));
    ensureAppletBox.setBackground(Color.WHITE);
    ensureAppletBox.setVisible(true);
    // Both check boxes start selected, but showAccount later sets them from the selected account.
    ensureAppletBox.setSelected(true);
    menuButton = new NonFocusableButton(this);

    menuButton.setSize(new Dimension(18, 18));
    menuButton.setLocation(new Point(411, 21));
    menuButton.setBackground(ColorPalette.WHITE_COLOR);
    menuButton.setVisible(true);
    accountNameField.setSize(new Dimension(282, 20));
    accountNameField.setBackground(ColorPalette.PANEL_BACKGROUND);
    accountNameField.setLocation(new Point(130, 20));
    accountNameField.setVisible(true);
    rememberBox.setSize(new Dimension(410, 20));
    rememberBox.setBackground(Color.white);
    rememberBox.setLocation(new Point(20, 450));
    rememberBox.setVisible(true);
    rememberBox.setSelected(true);
    // A temporary location; initComponents re-centres the dialog on anchorPoint using the 450×550
    // size set below.
    this.setLocation(new Point(0, 0));
    this.setBackground(Color.white);
    this.setSize(new Dimension(450, 550));
    this.getContentPane().setLayout(null);
    this.getContentPane().setBackground(Color.WHITE);
    this.setTitle(ConversionController.getMessage("STR_56"));
    this.getContentPane().add(serverField, null);
    this.getContentPane().add(portField, null);
    this.getContentPane().add(userField, null);
    this.getContentPane().add(radioPanel, null);
    this.getContentPane().add(serverLabel, null);
    this.getContentPane().add(portLabel, null);
    this.getContentPane().add(userLabel, null);
    this.getContentPane().add(passwordLabel, null);
    this.getContentPane().add(modeLabel, null);
    this.getContentPane().add(passwordField, null);
    this.getContentPane().add(docsLabel, null);
    this.getContentPane().add(directoryField, null);
    this.getContentPane().add(connectButton, null);
    this.getContentPane().add(cancelButton, null);
    this.getContentPane().add(siteLabel, null);
    this.getContentPane().add(siteField, null);
    this.getContentPane().add(serverHint, null);
    this.getContentPane().add(portHint, null);
    this.getContentPane().add(directoryHint, null);
    this.getContentPane().add(siteHint, null);
    this.getContentPane().add(httpPrefix, null);
    this.getContentPane().add(accountLabel, null);
    this.getContentPane().add(ensureAppletBox, null);
    this.getContentPane().add(menuButton, null);
    this.getContentPane().add(accountNameField, null);
    this.getContentPane().add(accountMenu, null);
    this.getContentPane().add(rememberBox);
    // Each listener receives the dialog itself and calls back into onOk, onCancel, showMenu or
    // windowClosing.
    connectButton.addActionListener(new UiActionListener(this));
    cancelButton.addActionListener(new ForwardEventListener(this));
    menuButton.addActionListener(new ForwardAwtListener(this));
    this.addWindowListener(new HyperlinksWindowCloseAdapter(this));
    // Must stay last: initComponents needs the menu button and component geometry created above.
    initComponents();
  }

  /**
   * Grows the dialog by the menu bar height, once.
   */
  @Override
  public final void addNotify() {
    // addNotify can run again when a disposed dialog is made displayable once more; without the
    // flag the height would grow by the menu-bar height each time.
    super.addNotify();
    if (notified)
      return;
    //- JMenuBar ADJUSTMENT START
    JMenuBar jMenuBar = getJMenuBar();
    if (jMenuBar != null) {
      int jMenuBarHeight = jMenuBar.getPreferredSize().height;
      Dimension dimension = getSize();
      dimension.height += jMenuBarHeight;
      setSize(dimension);
    }
    notified = true;
  }

  /**
   * Closing from the window frame disposes at once, without the confirmation that onCancel asks
   * for.
   */
  final void windowClosing(WindowEvent evt) {
    close();
  }

  /**
   * Hides and disposes the window.
   */
  public final void close() {
    setVisible(false);
    dispose();
  }

  /**
   * On Connect button passes the entered settings to the listener's <code>connect</code> method.
   * Closes window.
   */
  public final void onOk(ActionEvent evt) {
    // Unsaved edits, including a password change, bring up the Yes/No/Cancel prompt; choosing
    // Cancel keeps the dialog open and nothing is sent.
    boolean closeOk = true;

    if (closeOk && (changed || passwordChanged))
      closeOk = confirmClose();

    if (closeOk) {
      // applyChanges runs before the fields are read and before connect, and the dialog is hidden
      // first and disposed only after connect returns.
      accountListener.applyChanges();
      setVisible(false);
      serverName = serverField.getText();
      port = portField.getText();
      user = userField.getText();
      // getPassword returns a char[], which is turned into the String the listener expects.
      password = new String(passwordField.getPassword());
      directory = trimSlashes(directoryField.getText());
      site = siteField.getText();

      activeMode = activeRadio.isSelected();
      accountListener.connect(serverName, port, user, password, directory, site, activeMode, ensureAppletBox.isSelected());
      dispose();
    }
  }

  /**
   * Turns backslashes into slashes and strips every leading and trailing slash, e.g.
   * "\\www\\site\\" becomes "/www/site/" and then "www/site"; "///" becomes "" and null is
   * returned unchanged.
   */
  private String trimSlashes(String path) {
    String s = path;
    if (s != null) {
      s = s.replace('\\', '/');
      while (s.startsWith("/"))
        s = s.substring(1);
      while (s.endsWith("/"))
        s = s.substring(0, s.lastIndexOf("/"));
    }
    return s;
  }

  /**
   * On Cancel button closes window without invoking listener methods.
   */
  public final void onCancel(ActionEvent evt) {
    boolean close = true;

    // Only the changed flag is tested here; a password edit alone reaches this flag through
    // selectAccount or the listeners.
    if (changed)
      close = confirmClose();

    if (close)
      close();
  }

  private boolean confirmClose() {
    // Yes saves all accounts and allows closing, No allows closing without saving, and Cancel
    // keeps the dialog open; closing the prompt itself (CLOSED_OPTION) falls through to true.
    int userChoice = JOptionPane.showConfirmDialog(this, CONFIRM_MESSAGE, CONFIRM_TITLE, JOptionPane.YES_NO_CANCEL_OPTION,
      JOptionPane.WARNING_MESSAGE);

    switch (userChoice) {
      case JOptionPane.CANCEL_OPTION:
        return false;

      case JOptionPane.YES_OPTION:
        saveAccounts();
        return true;

      case JOptionPane.NO_OPTION:
        return true;
    }
    return true;
  }

  /**
   * Shows the menu below the button with its right edge aligned to the button.
   */
  public final void showMenu(AWTEvent evt) {
    if (menuButton.getWidth() - accountMenu.getWidth() > 0) {
      accountMenu.show(menuButton, -10000, 0);
      int xValue = menuButton.getWidth() - accountMenu.getWidth();
    }
    // The x offset is the button width minus the menu width, so an 18 px button with a 150 px menu
    // gives x = -132 and the menu extends to the left.
    accountMenu.show(menuButton, menuButton.getWidth() - accountMenu.getWidth(), 0);
  }

  /**
   * Handles account-related events.
   */
  public final void actionPerformed(ActionEvent event) {
    Object source = event.getSource();

    // Account items are checked first, so choosing an account always selects it; other menu items
    // are matched by their label text.
    if (source instanceof Account) {
      selectAccount((Account) source);
    } else if (source instanceof JMenuItem) {
      if (ADD_LABEL.equals(((JMenuItem) source).getText()))
        addAccount();
      else if (COPY_LABEL.equals(((JMenuItem) source).getText()))
        copyAccount();
      else if (DEFAULT_LABEL.equals(((JMenuItem) source).getText()))
        setAsDefault();
    }
  }

  public final void mouseClicked(MouseEvent event) {
  }

  public final void mouseExited(MouseEvent event) {
  }

  public final void mouseEntered(MouseEvent event) {
  }

  /**
   * Shows menu on button press.
   */
  public final void mousePressed(MouseEvent event) {
    // The menu opens on press rather than click, so it appears without waiting for the button to
    // be released.
    Object source = event.getSource();
    if (menuButton.equals(source))
      showMenu(event);
  }

  public final void mouseReleased(MouseEvent event) {
  }

  /**
   * Creates new Account and puts in to list.
   */
  private void addAccount() {
    // Marking the dialog changed means even the automatic first account on an empty store makes
    // closing ask whether to save.
    changed = true;
    if (accounts != null && accounts.length > 0) {
      Account[] arr = new Account[accounts.length + 1];
      System.arraycopy(accounts, 0, arr, 0, accounts.length);
      Account account = createAccount();
      arr[accounts.length] = account;
      accounts = arr;
      // The new account is appended, selected and then sorted into place; selection holds the
      // object, so the later sort does not lose it.
      selectAccount(accounts[accounts.length - 1]);
      Arrays.sort(accounts);
    } else {
      accounts = new Account[]{createAccount()};
      selectAccount(accounts[0]);
      defaultAccount = selectedAccount;
    }
    refreshMenu();
  }

  /**
   * Removes the selected account from the list; if it is the only one, replaces it with a new account.
   */
  private void copyAccount() {
    changed = true;
    // The selected account is found by binary search, which needs the array sorted, and the arrays
    // are copied around its index i.
    if (accounts != null && accounts.length > 1) {
      accountGroup.remove(selectedAccount);
      int i = Arrays.binarySearch(accounts, selectedAccount);
      Account[] arr = new Account[accounts.length - 1];
      System.arraycopy(accounts, 0, arr, 0, i);
      System.arraycopy(accounts, i + 1, arr, i, accounts.length - i - 1);
      accounts = arr;

      // If the removed entry was the last one, i steps back: removing C from [A, B, C] gives i =
      // 2, which becomes 1 and selects B.
      if (i >= accounts.length)
        i--;
      // If the removed account was the default, the neighbour that becomes selected is also made
      // the default and drawn in bold.
      if (defaultAccount == selectedAccount) {
        defaultAccount = accounts[i];
        defaultAccount.setFont(menuFont.deriveFont(Font.BOLD));
      }
      selectAccount(accounts[i]);
      Arrays.sort(accounts);
    } else {
      // With one or no accounts left, the list is replaced by a single new account, which also
      // becomes the default.
      accounts = new Account[]{createAccount()};
      selectAccount(accounts[0]);
      defaultAccount = selectedAccount;
    }
    refreshMenu();
  }

  private void setAsDefault() {
    // Choosing the current default again does nothing and does not mark the dialog changed;
    // otherwise the old default returns to the plain font and the new one turns bold.
    if (selectedAccount != defaultAccount) {
      changed = true;
      if (defaultAccount != null && menuFont != null)
        defaultAccount.setFont(menuFont);
      defaultAccount = selectedAccount;
      if (defaultAccount != null && menuFont != null)
        defaultAccount.setFont(menuFont.deriveFont(Font.BOLD));
    }
  }

  /**
   * Creates new Account, adds it to the account button group and returns it.
   */
  private Account createAccount() {
    // The new account gets the plain menu font and this dialog as its action listener, like the
    // loaded accounts.
    Account account = Account.createDefault();
    account.setBackground(Color.white);
    account.setFont(menuFont);
    account.addActionListener(this);
    accountGroup.add(account);
    return account;
  }

  /**
   * Selects specified account, and updates user interface.
   */
  private void selectAccount(Account account) {
    // A pending password edit counts as an unsaved change only if the account being left has
    // isEncrypted set (the state shown by rememberBox). On the first call passwordChanged is
    // false, so the && stops before the still-null selectedAccount is dereferenced.
    changed |= passwordChanged && selectedAccount.isEncrypted();
    passwordChanged = false;
    selectedAccount = account;
    selectedAccount.setSelected(true);
    showAccount(selectedAccount);
    accountNameField.selectAll();
  }

  /**
   * Loads the account list from the store.
   */
  private Account[] loadAccounts() {
    Vector v = new Vector();
    // Reads "account0", "account1", … until the first missing key, so the keys must be numbered
    // without gaps: with account0, account1 and account3, only two accounts load.
    String s = store.fetch("account0");
    int i = 0;
    while (s != null) {
      v.add(Account.parse(s));
      i++;
      s = store.fetch("account" + i);
    }
    int size = v.size();
    Account[] arr = new Account[v.size()];
    for (int n = 0; n < size; n++)
      arr[n] = (Account) v.elementAt(n);
    return arr;
  }

  /**
   * Saves account list configuration.
   */
  private void saveAccounts() {
    // First removes the old numbered entries, scanning until the first missing key, so no stale
    // keys remain if the list has shrunk.
    String s = store.fetch("account0");
    int i = 0;
    while (s != null) {
      store.remove("account" + i);
      i++;
      s = store.fetch("account" + i);
    }

    // A negative binary-search result, meaning the default was not found, is saved as 0.
    int defaultIndex = Arrays.binarySearch(accounts, defaultAccount);
    store.put("defaultAccount", new Integer(defaultIndex >= 0 && defaultIndex <= accounts.length ? defaultIndex : 0));

    // Accounts are written in the current sorted order, so the saved default index matches the
    // positions loadAccounts and the sort will give back.
    for (int j = 0; j < accounts.length; j++)
      store.put("account" + j, accounts[j].serialize());

    // Hands off to the controller after the store has been updated.
    controller.saveWindowState();
  }

  /**
   * Returns index of the default account.
   */
  private int readDefaultIndex() {
    // The store holds an integer string under "defaultAccount"; with no entry yet, 0 is used, as in
    // saveAccounts. Integer.parseInt throws NumberFormatException for non-numeric text.
    String s = store.fetch("defaultAccount");
    return s == null ? 0 : Integer.parseInt(s);
  }

  /**
   * Cleans up menu and re-adds all account items.
   * Called on creation/deletion of accounts.
   */
  private void refreshMenu() {
    // Skips the fixed entries (header, three action items, separator), so firstIndex is 5; with
    // nine components, n = 4 account items are removed by deleting index 5 repeatedly.
    int firstIndex = HyperlinksPanel.menuLabels.length + 2;
    int n = accountMenu.getComponentCount() - firstIndex;

    for (int j = 0; j < n; j++)
      accountMenu.remove(firstIndex);

    if (accounts != null) {
      for (int i = 0; i < accounts.length; i++)
        accountMenu.add(accounts[i]);
    }
  }

  /**
   * Displays all the account details on the screen.
   */
  private void showAccount(Account account) {
    // The account getters fill the fields in the same order as the connection settings; the two
    // radios are set directly from one flag, so exactly one is selected.
    accountNameField.setText(account.getName());
    serverField.setText(account.getOwner());
    portField.setText(account.getAddress());
    userField.setText(account.getPhone());
    passwordField.setText(account.getSecret());
    directoryField.setText(account.getEmail());
    siteField.setText(account.getNote());
    activeRadio.setSelected(account.isAccountEnabled());
    passiveRadio.setSelected(!account.isAccountEnabled());
    ensureAppletBox.setSelected(account.isAccountVisible());
    rememberBox.setSelected(account.isEncrypted());
    accountNameField.selectAll();
  }

  //-- Accessors used by the dialog's listener classes.

  static final JTextField getServerField(HyperlinksPanel panel) {
    return panel.serverField;
  }

  static final Account getSelectedAccount(HyperlinksPanel panel) {
    return panel.selectedAccount;
  }

  /**
   * Returns the value it stored so listeners can use the call inside an expression.
   */
  static final boolean setChanged(HyperlinksPanel panel, boolean value) {
    panel.changed = value;
    return value;
  }

  static final JTextField getPortField(HyperlinksPanel panel) {
    return panel.portField;
  }

  static final JTextField getUserField(HyperlinksPanel panel) {
    return panel.userField;
  }

  static final JPasswordField getPasswordField(HyperlinksPanel panel) {
    return panel.passwordField;
  }

  /**
   * Like setChanged, it returns the stored value; selectAccount later folds this flag into
   * changed.
   */
  static final boolean setPasswordChanged(HyperlinksPanel panel, boolean value) {
    panel.passwordChanged = value;
    return value;
  }

  static final JTextField getDirectoryField(HyperlinksPanel panel) {
    return panel.directoryField;
  }

  static final JTextField getSiteField(HyperlinksPanel panel) {
    return panel.siteField;
  }

  static final JTextField getAccountNameField(HyperlinksPanel panel) {
    return panel.accountNameField;
  }

  static final Account[] getAccounts(HyperlinksPanel panel) {
    return panel.accounts;
  }

  /**
   * Lets listener classes rebuild the account menu after they edit an account, for example after a
   * name change.
   */
  static final void refreshMenuOf(HyperlinksPanel panel) {
    panel.refreshMenu();
  }

  static final JCheckBox getEnsureAppletBox(HyperlinksPanel panel) {
    return panel.ensureAppletBox;
  }

  static final JCheckBox getRememberBox(HyperlinksPanel panel) {
    return panel.rememberBox;
  }

  static final JRadioButton getActiveRadio(HyperlinksPanel panel) {
    return panel.activeRadio;
  }

  static final JRadioButton getPassiveRadio(HyperlinksPanel panel) {
    return panel.passiveRadio;
  }
}
