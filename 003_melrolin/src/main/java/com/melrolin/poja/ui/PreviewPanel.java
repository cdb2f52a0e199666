/*
 * Builds the preview screen for a slide list: a file table on top, a tab pane in the centre whose
 * second tab depends on the main frame's view mode, and a Done button strip below, each part
 * created lazily by its getter and cached in a field. The popup menu holds one PreviewAction per
 * browser found; openPreview, reached through openPreviewFor, turns the selected table row into a
 * file and hands it to startServer. startServer runs a FileHttpServer for that file on a free port
 * near the table's port, then openBrowser points the chosen browser at it on 127.0.0.1. The
 * server, the served file and the port sit in fields that listener classes reach through the
 * static accessors at the end.
 */
package com.melrolin.poja.ui;

import com.melrolin.AlternateBrowser;
import com.melrolin.Browser;
import com.melrolin.ChromeBrowser;
import com.melrolin.InternetExplorer;
import com.melrolin.Safari;
import com.melrolin.common.ButtonSizes;
import com.melrolin.imp4ppt.preview.BrowserFamily;
import com.melrolin.imp4ppt.preview.FileHttpServer;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.ElementIndex;
import com.melrolin.poja.AbstractMainFrame;
import com.melrolin.poja.Messages;
import com.melrolin.poja.SlideListPanel;
import com.melrolin.ui.ContentPanel;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.ListPanel;
import com.melrolin.ui.ListController;
import com.melrolin.ui.RemotePanel;
import com.melrolin.ui.UiColors;
import com.melrolin.common.BrowserLauncher;
import com.melrolin.util.MiscUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class PreviewPanel extends ContentPanel {

    private static final Logger log = Logger.getLogger(PreviewPanel.class);

    private JScrollPane scrollPane = null;

    private JButton doneButton = null;

    private JLabel titleLabel = null;

    private JTabbedPane tabbedPane = null;

    private SettingsSummaryPanel summaryPanel = null;

    private FileInfoPanel fileInfoPanel = null;

    private TransferPanel transferPanel = null;

    private JPanel tablePanel = null;

    private JPanel buttonPanel = null;

    private JPanel errorPanel = null;

    private JPanel absolutePathPanel = null;

    private JPanel componentPanel = null;

    private JButton previewButton = null;

    private JPanel maxSelectionPanel = null;

    private JPanel parentFilePanel = null;

    private JPanel preferredSizePanel = null;

    private JPanel selectedRowPanel = null;

    private Box box = null;

    private JLabel infoLabel = null;

    private JTextField portField = null;

    /**
     * Created by getFileTable; peekFileTable returns this field as it is, so it can be null before
     * the table is built.
     */
    private FileTable fileTable;

    /**
     * Port of the last server that started; openBrowser gets this value, also when an unchanged
     * file reuses the running server.
     */
    private int chromePort;

    /**
     * File the current server was started for; startServer compares against it to decide whether a
     * restart is needed.
     */
    private File selectedFile;

    private JButton stopButton = null;

    /**
     * Current preview server, or null when none has been started or startup threw; it is replaced
     * whenever a different file is previewed.
     */
    private FileHttpServer server = null;

    private JButton deleteButton = null;

    private JPanel printPanel = null;

    private JRadioButton removeRadio = null;

    private JRadioButton defaultFocusRadio = null;

    private JPanel separatorPanel = null;

    private JPanel backgroundPanel = null;

    private JPanel mainPanel = null;

    private JLabel spacerLabel = null;

    private com.melrolin.ui.PreviewPanel emailInfoPanel = null;

    private RowsPanel placeholder = null;

    private PropertiesPanel propertiesPanel = null;

    /**
     * Browser menu built once by createPopupMenu and reused for every later show.
     */
    private JPopupMenu popupMenu = null;

    public PreviewPanel(SlideListPanel slideList) {
        // The owner must be set before buildLayout, because building the tab pane reads the
        // owner's context to get the view mode.
        setOwner(slideList);
        buildLayout();
    }

    /**
     * Builds the two-tab pane once and caches it; refreshTabs clears the field to force a rebuild
     * for a new view mode.
     */
    private JTabbedPane getTabbedPane() {

        if (this.tabbedPane == null) {
            this.tabbedPane = new JTabbedPane();

            // The file info tab is added first, so the mode-dependent panel always sits at tab
            // index 1.
            this.tabbedPane.addTab(Messages.getString("STR_87"), null, getFileInfoPanel(), null);

            JPanel elem = null;
            // Assumes the owner's context is a AbstractMainFrame; any other context throws
            // ClassCastException.
            final int mode = ((AbstractMainFrame) getOwner().getContext()).getViewMode();

            // Mode 1 shows the RowsPanel, mode 2 the PropertiesPanel, and any other mode the
            // SettingsSummaryPanel, each reused from its cached field.
            if (mode == 1) {
                elem = getPlaceholder();

            } else if (mode == 2) {
                elem = getPropertiesPanel();

            } else {
                elem = getSummaryPanel();
            }

            this.tabbedPane.addTab(Messages.getString("STR_164"), null, elem, null);
        }

        return this.tabbedPane;
    }

    private void buildLayout() {
        // The table panel goes north, the tab area in the centre and the Done strip south; the
        // empty border is 5 px on top, 10 on the left, 8 on the bottom and 8 on the right.
        setLayout(new BorderLayout());
        add(getTablePanel(), BorderLayout.NORTH);
        add(getMainPanel(), BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder(5, 10, 8, 8));
        setBackground(UiColors.LIGHT_BLUE);
        validate();
    }

    /**
     * Creates the table once with single-row selection, links it back to this panel, and wires
     * selection changes and mouse clicks to this panel's listeners.
     */
    private FileTable getFileTable() {

        if (this.fileTable == null) {
            this.fileTable = new FileTable();
            this.fileTable.setPanel(this);
            PortListCellRenderer cellRenderer = new PortListCellRenderer();
            cellRenderer.setUseLinkedPaths(true);

            this.fileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            ListSelectionModel selectionModel = this.fileTable.getSelectionModel();
            // Row 0 is pre-selected only when the table already has rows at creation.
            if (this.fileTable.getRowCount() > 0) {
                selectionModel.setSelectionInterval(0, 0);
            }
            selectionModel.addListSelectionListener(new TableSelectionListener(this));
            // The PopupMenuListener gets this panel, whose showContextMenu displays the browser
            // menu; the preview button gets the same listener type.
            this.fileTable.addMouseListener(new PopupMenuListener(this));
        }

        return this.fileTable;
    }

    /**
     * Maps the selected table row to a file through the owning SlideListPanel and starts a server
     * for it; the owner must be a SlideListPanel or the cast throws ClassCastException. With no
     * selection, getSelectedRow returns -1 and that index goes to fileAt unchanged; a null file
     * does nothing.
     */
    private void openPreview(BrowserFamily browserFamily, String browserPath) {
        SlideListPanel caller = (SlideListPanel) getOwner();
        File f = caller.fileAt(getFileTable().getSelectedRow());
        if (f != null) {
            startServer(browserFamily, browserPath, f);
        }
    }

    private JPanel getTablePanel() {

        if (this.tablePanel == null) {
            this.tablePanel = new JPanel();
            this.tablePanel.setBackground(UiColors.LIGHT_BLUE);

            // Gaps of 2 px vertically and 5 px horizontally separate the title label above from
            // the scrolling table.
            BorderLayout layout = new BorderLayout();
            layout.setVgap(2);
            layout.setHgap(5);

            this.tablePanel.setLayout(layout);
            this.tablePanel.add(getScrollPane(), BorderLayout.CENTER);
            this.tablePanel.add(getTitleLabel(), BorderLayout.NORTH);
        }

        return this.tablePanel;
    }

    private JScrollPane getScrollPane() {

        if (this.scrollPane == null) {
            this.scrollPane = new JScrollPane();
            this.scrollPane.setViewportView(getFileTable());
            this.scrollPane.setBackground(getFileTable().getBackground());
            // Preferred size is 260 x 135, and sizeColumns gets the same 260 px width.
            this.scrollPane.setPreferredSize(new Dimension(260, 135));
            getFileTable().sizeColumns(260);
        }

        return this.scrollPane;
    }

    private JPanel getButtonPanel() {

        if (this.buttonPanel == null) {
            this.buttonPanel = new JPanel();
            // BoxLayout needs its target container up front; the field is already assigned at this
            // point, so this nested getButtonPanel call returns that panel instead of building
            // another one.
            this.buttonPanel.setLayout(new BoxLayout(getButtonPanel(), BoxLayout.X_AXIS));
            this.buttonPanel.setBackground(UiColors.LIGHT_BLUE);
            // Glue before the Done button pushes it to the right end of the strip.
            this.buttonPanel.add(Box.createGlue());
            this.buttonPanel.add(getDoneButton(), null);

            this.buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 2));
            // In the SOUTH slot, BorderLayout stretches the width to fit the panel, so in effect
            // only the 33 px height of this size is used.
            this.buttonPanel.setPreferredSize(new Dimension(37, 33));
        }

        return this.buttonPanel;
    }

    /**
     * Builds the stop button once, disabled until startServer has a server running; clicks go to a
     * StopAnimationListener for this panel.
     */
    private JButton createStopButton() {
        if (this.stopButton == null) {
            this.stopButton = new JButton(com.melrolin.ui.IconLoader.getIcon(128));
            this.stopButton.setToolTipText("Stop preview mini-server");
            if (!com.melrolin.common.PlatformUtil.isMacOs()) {
                this.stopButton.setPreferredSize(com.melrolin.common.ButtonSizes.STANDARD);
            }
            // On platforms other than Mac the standard size is applied first; either way the width
            // is then forced to 26 px and the current preferred height is kept.
            Dimension d = this.stopButton.getPreferredSize();
            d.width = 26;
            this.stopButton.setPreferredSize(d);
            this.stopButton.setSize(d);
            this.stopButton.setEnabled(false);

            this.stopButton.addActionListener(new StopAnimationListener(this));
        }

        return this.stopButton;
    }

    /**
     * Probes four browsers in a fixed order and adds an item only for each one whose executable
     * path is found, so with none found the menu is empty. Internet Explorer maps to IMV,
     * AlternateBrowser to MOZILLA, and both Safari and Chrome to WEBKIT. Probing happens only on
     * the first call.
     */
    private JPopupMenu createPopupMenu() {

        if (this.popupMenu == null) {

            this.popupMenu = new JPopupMenu();

            Browser candidate = new InternetExplorer();
            if (candidate.getExecutablePath() != null) {
                this.popupMenu.add(createMenuItem(candidate, BrowserFamily.IMV));
            }

            candidate = new AlternateBrowser();
            if (candidate.getExecutablePath() != null) {
                this.popupMenu.add(createMenuItem(candidate, BrowserFamily.MOZILLA));
            }

            candidate = new Safari();
            if (candidate.getExecutablePath() != null) {
                this.popupMenu.add(createMenuItem(candidate, BrowserFamily.WEBKIT));
            }

            candidate = new ChromeBrowser();
            if (candidate.getExecutablePath() != null) {
                this.popupMenu.add(createMenuItem(candidate, BrowserFamily.WEBKIT));
            }
        }

        return this.popupMenu;
    }

    /**
     * Each item carries its own PreviewAction bound to this panel, with the browser's display
     * name, family and the executable path read when the menu was built.
     */
    private JMenuItem createMenuItem(Browser b, BrowserFamily family) {
        final String path = b.getExecutablePath();
        return new JMenuItem(new PreviewAction(PreviewPanel.this, b.getDisplayName(), family, path));
    }

    /**
     * Built once; building it also builds the popup menu, so browser detection runs when the
     * button is first requested rather than at the first click.
     */
    private JButton createPreviewButton() {
        if (previewButton == null) {
            previewButton = new JButton();
            previewButton.setText(Messages.getString("STR_92"));
            previewButton.setToolTipText(Messages.getString("PREVIEW_TOOL_TIP"));
            previewButton.setBackground(UiColors.DEFAULT_BACKGROUND);
            if (!com.melrolin.common.PlatformUtil.isMacOs()) {
                previewButton.setPreferredSize(com.melrolin.common.ButtonSizes.STANDARD);
            }
            // The maximum size is capped to the standard size on every platform, while the
            // preferred size is only set off Mac.
            previewButton.setMaximumSize(com.melrolin.common.ButtonSizes.STANDARD);
            previewButton.requestDefaultFocus();

            previewButton.addMouseListener(new PopupMenuListener(this));

            createPopupMenu();
        }

        return this.previewButton;
    }

    /**
     * Shows the browser menu at the mouse point, in the coordinates of whichever component fired
     * the event.
     */
    public final void showContextMenu(MouseEvent mouseEvent) {
        JPopupMenu pm = createPopupMenu();
        pm.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
    }

    /**
     * Restarts the preview server only when the file differs from the one already served; the same
     * file keeps the running server. Either way, if a server is running at the end, a browser
     * opens on chromePort.
     */
    private void startServer(BrowserFamily browserFamily, String browserPath, File file) {
        int newServerPort = -1; // no port
        try {
            // A null file skips all server work, but the browser still opens if an earlier server
            // is running.
            if (file != null && !file.equals(selectedFile)) {
                selectedFile = file;
                if (server != null) {
                    // The old server is stopped first, so its port is free again for the search
                    // below, which starts from the same table port.
                    server.stop();
                }
                int initialServerPort = this.fileTable.getPort();
                System.out.println("STARTING PORT = " + initialServerPort);
                // Searches up to ten ports above the table's port: a table port of 8080 gives
                // findFreePort(8080, 8090). Only a positive result counts as found, and that
                // result is also stored in newServerPort.
                if ((newServerPort = MiscUtils.findFreePort(initialServerPort, initialServerPort + 10)) > 0) {
                    // Kept for openBrowser, which runs after the try block and no longer sees
                    // newServerPort.
                    this.chromePort = newServerPort;
                    server = FileHttpServer.newServer(file, newServerPort);
                    server.start();
        
                    // The stop button is enabled only on this success path.
                    JButton s = createStopButton();
                    s.setEnabled(true);
                } else {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Could not find an available port in range ");
                    // The message names the range that was searched, for example "8080 - 8090".
                    sb.append(initialServerPort).append(" - ").append(initialServerPort + 10);
                    JOptionPane.showMessageDialog(PreviewPanel.this, sb, "Error", JOptionPane.ERROR_MESSAGE);
                }
            }

        } catch (java.io.UncheckedIOException e) {
            // Clearing the server and disabling the stop button leaves nothing to stop, and the
            // check after the catch then opens no browser.
            server = null;
            JOptionPane.showMessageDialog(PreviewPanel.this, "There was an error starting the server. Perhaps the port "
                    + "is already in use?", "Error", JOptionPane.ERROR_MESSAGE);
            log.error("Exception creating preview server:  ", e);
            e.printStackTrace();
            JButton s = createStopButton();
            s.setEnabled(false);
        }
        // Runs after both the success and the failure paths; isRunning also skips a server object
        // that exists but is not running.
        if (server != null && server.isRunning()) {
            openBrowser(this.chromePort, browserFamily, browserPath);
        }
    }

    // open a browser on the local preview server
    private void openBrowser(int newServerPort, BrowserFamily browserFamily, String browserPath) {
        StringBuilder urlBuf = new StringBuilder("http://127.0.0.1");
        if (newServerPort != 80) {
            urlBuf.append(":").append(newServerPort);
        }
        try {
            // MOZILLA goes to openFirefox, WEBKIT (the Safari and Chrome items) to openChrome, and
            // any other family, such as IMV, to openURL; each call also gets the chosen executable
            // path.
            if (browserFamily == BrowserFamily.MOZILLA) {
                log.debug("Opening Firefox browser to: " + urlBuf.toString());
                BrowserLauncher.openFirefox(urlBuf.toString(), browserPath);
            } else if (browserFamily == BrowserFamily.WEBKIT) {
                log.debug("Opening Chrome browser to: " + urlBuf.toString());
                BrowserLauncher.openChrome(urlBuf.toString(), browserPath);
            } else {
                log.debug("Opening default browser to: " + urlBuf.toString());
                BrowserLauncher.openURL(urlBuf.toString(), browserPath);
            }
        } catch (IOException e) {
            // A launch failure is only printed; the server started above keeps running.
            e.printStackTrace();
        }

    }

    private JButton createDeleteButton() {

        // Built once; clicks go to a RowDeleteListener for this panel.
        if (this.deleteButton == null) {
            this.deleteButton = new JButton();
            this.deleteButton.setText(Messages.getString("STR_93"));
            this.deleteButton.setToolTipText(Messages.getString("DELETE_FILE_TOOL_TIP"));
            this.deleteButton.setBackground(UiColors.DEFAULT_BACKGROUND);
            if (!com.melrolin.common.PlatformUtil.isMacOs()) {
                this.deleteButton.setPreferredSize(ButtonSizes.STANDARD);
            }
            this.deleteButton.addActionListener(new RowDeleteListener(this));
        }

        return this.deleteButton;
    }

    private JLabel getTitleLabel() {

        if (this.titleLabel == null) {
            this.titleLabel = new JLabel();
            this.titleLabel.setText(Messages.getLabel("STR_85"));
            this.titleLabel.setBackground(UiColors.LIGHT_BLUE);
        }

        return this.titleLabel;
    }

    private JButton getDoneButton() {

        if (this.doneButton == null) {
            this.doneButton = new JButton();
            this.doneButton.setText(Messages.getString("STR_102"));
            this.doneButton.setToolTipText(Messages.getString("DONE_TOOL_TIP"));
            this.doneButton.setBackground(UiColors.DEFAULT_BACKGROUND);
            // Unlike the other buttons, this one takes the standard preferred size on Mac as well.
            this.doneButton.setPreferredSize(ButtonSizes.STANDARD);
            // Clicks go to a PreviewResetListener for this panel.
            this.doneButton.addActionListener(new PreviewResetListener(this));
        }

        return this.doneButton;
    }

    public final RemotePanel getContentPanel() {
        // Lazily fills the inherited content field with a ConnectionPanel that has 10 px of
        // padding on every side.
        if (this.content == null) {
            this.content = new ConnectionPanel();
            this.content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }

        return this.content;
    }

    private SettingsSummaryPanel getSummaryPanel() {

        if (this.summaryPanel == null) {
            this.summaryPanel = new SettingsSummaryPanel();
            this.summaryPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            this.summaryPanel.setBackground(Color.white);
        }

        return this.summaryPanel;
    }

    private FileInfoPanel getFileInfoPanel() {

        if (this.fileInfoPanel == null) {
            this.fileInfoPanel = new FileInfoPanel();
            this.fileInfoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            this.fileInfoPanel.setBackground(Color.white);
        }

        return this.fileInfoPanel;
    }

    public final TransferPanel getPreviewPanel() {
        // Lazily builds and returns the TransferPanel, not this panel.
        if (this.transferPanel == null) {
            this.transferPanel = new TransferPanel();
            this.transferPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }

        return this.transferPanel;
    }

    public final void setTableModel(TableModel model) {
        // The change listener is attached before the model goes into the table, so it hears every
        // change made after that; the table is created on demand if needed.
        model.addTableModelListener(new TableChangeListener(this));
        getFileTable().setModel(model);
    }

    @Override
    public final com.melrolin.ui.ConversionSettings getSelection() {

        com.melrolin.ui.ConversionSettings result = null;

        // Reads column 0 of the highest selected row. For an ElementIndex, index 2 returns its
        // settings, index 4 builds new settings for a .pdb path, and any other index returns null.
        if (getFileTable().getValueAt(getFileTable().getSelectionModel().getMaxSelectionIndex(), 0) instanceof ElementIndex) {
            ElementIndex ix = (ElementIndex) getFileTable().getValueAt(getFileTable().getSelectionModel()
                    .getMaxSelectionIndex(), 0);
            ConversionSettings ps = ix.getElement();
            int aIndex = ix.getIndex();

            if (aIndex == 2) {
                // This assignment compiles only because the poja ConversionSettings is a subtype
                // of the ui ConversionSettings that this method returns.
                result = ps;

            } else if (aIndex == 4) {
                // The .pdb path sits in the settings file's directory: a file in /work with source
                // name "Talk" gives /work/Talk.pdb, assuming sanitizeFileName leaves that name
                // unchanged.
                final File f = ps.asFile();
                File w = f.getParentFile();
                String name = MiscUtils.sanitizeFileName(ps.getSourceName());
                String path = w.getAbsolutePath() + File.separator + name + ".pdb";
                result = new com.melrolin.ui.ConversionSettings(path);
            }

        } else {
            // A null cell also lands here and simply yields null, because instanceof is false for
            // null and casting null succeeds.
            result = (com.melrolin.ui.ConversionSettings) getFileTable().getValueAt(getFileTable().getSelectionModel()
                    .getMaxSelectionIndex(), 0);
        }

        return result;
    }

    private JPanel getMainPanel() {

        if (this.mainPanel == null) {
            this.mainPanel = new JPanel();

            BorderLayout layout = new BorderLayout();
            layout.setVgap(2);
            this.mainPanel.setLayout(layout);

            // The spacer label above the tabs is added unless ImpResource.isJapanese() returns 1.
            if (ImpResource.isJapanese() != 1) {
                this.mainPanel.add(getSpacerLabel(), BorderLayout.NORTH);
            }

            this.mainPanel.add(getTabbedPane(), BorderLayout.CENTER);
            this.mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 2));
            this.mainPanel.setBackground(UiColors.LIGHT_BLUE);
        }

        return this.mainPanel;
    }

    private JLabel getSpacerLabel() {

        if (this.spacerLabel == null) {
            this.spacerLabel = new JLabel();
            // A single space gives the label one line of text height, so it takes up vertical
            // room.
            this.spacerLabel.setText(" ");
            this.spacerLabel.setBackground(Color.white);
        }

        return this.spacerLabel;
    }

    private RowsPanel getPlaceholder() {

        if (this.placeholder == null) {
            this.placeholder = new RowsPanel();
            this.placeholder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }

        return this.placeholder;
    }

    private PropertiesPanel getPropertiesPanel() {

        if (this.propertiesPanel == null) {
            this.propertiesPanel = new PropertiesPanel();
            this.propertiesPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            this.propertiesPanel.setBackground(Color.white);
        }

        return this.propertiesPanel;
    }

    public final void refreshTabs(int mode) {
        // Rebuilds the tab pane for the current view mode and carries the old pane's enabled state
        // over to every component in the new tabs. tabbedPane must already exist, as it does once
        // the SlideListPanel constructor has built the layout.
        boolean tabbedPaneWasEnabled = this.tabbedPane.isEnabled();
        getMainPanel().remove(tabbedPane);
        // Nulling the field is what makes getTabbedPane build a new pane instead of returning the
        // one just removed.
        tabbedPane = null;
        final JTabbedPane tabs = getTabbedPane();
        tabs.setBackground(Color.white);
        getMainPanel().add(tabs, BorderLayout.CENTER);
        ButtonSizes.setEnabledRecursively(tabs, tabbedPaneWasEnabled);
        // validate lays out the main panel again after the new tabs are added.
        getMainPanel().validate();
    }

    /**
     * Sets no owner and builds no layout, unlike the SlideListPanel constructor, so getTabbedPane
     * and refreshTabs have nothing to work with after this constructor alone.
     */
    public PreviewPanel() {}

    // Accessors used by the listener classes of this panel.
    static final FileTable peekFileTable(PreviewPanel panel) {
        // Returns the field as it is, null until getFileTable has run; fileTableOf creates the
        // table instead.
        return panel.fileTable;
    }

    static final FileInfoPanel fileInfoPanelOf(PreviewPanel panel) {
        return panel.getFileInfoPanel();
    }

    static final RowsPanel placeholderOf(PreviewPanel panel) {
        return panel.getPlaceholder();
    }

    static final ListController controllerOf(PreviewPanel panel) {
        // controllerOf, getControllerOf, lookupController, fetchController and resolveController
        // all return the same owner.
        return panel.getOwner();
    }

    static final PropertiesPanel propertiesPanelOf(PreviewPanel panel) {
        return panel.getPropertiesPanel();
    }

    static final ListController getControllerOf(PreviewPanel panel) {
        return panel.getOwner();
    }

    static final JTabbedPane tabbedPaneOf(PreviewPanel panel) {
        return panel.getTabbedPane();
    }

    static final SettingsSummaryPanel summaryPanelOf(PreviewPanel panel) {
        return panel.getSummaryPanel();
    }

    static final ListController lookupController(PreviewPanel panel) {
        return panel.getOwner();
    }

    static final ListController fetchController(PreviewPanel panel) {
        return panel.getOwner();
    }

    static final ListController resolveController(PreviewPanel panel) {
        return panel.getOwner();
    }

    static final JButton deleteButtonOf(PreviewPanel panel) {
        // deleteButtonOf and previewButtonOf create their button on the first call, while
        // peekStopButton and peekPreviewButton return the field as it is, possibly null.
        return panel.createDeleteButton();
    }

    static final JButton previewButtonOf(PreviewPanel panel) {
        return panel.createPreviewButton();
    }

    static final FileHttpServer peekServer(PreviewPanel panel) {
        // Null when no server has been started or after a start that threw.
        return panel.server;
    }

    static final File setSelectedFile(PreviewPanel panel, File file) {
        // Stores the file and returns it, which also changes whether the next startServer call
        // restarts the server for that file.
        panel.selectedFile = file;
        return file;
    }

    static final FileHttpServer setServer(PreviewPanel panel, FileHttpServer server) {
        // Assigning here only replaces the reference; a server that is running is not stopped by
        // this call.
        panel.server = server;
        return server;
    }
    static final JButton peekStopButton(PreviewPanel panel) {
        return panel.stopButton;
    }

    static final void openPreviewFor(PreviewPanel panel, BrowserFamily browserFamily, String browserPath) {
        panel.openPreview(browserFamily, browserPath);
    }

    static final JButton peekPreviewButton(PreviewPanel panel) {
        return panel.previewButton;
    }

    static final JPopupMenu popupMenuOf(PreviewPanel panel) {
        // Builds the menu on the first call and otherwise returns the cached one.
        return panel.createPopupMenu();
    }

    static final FileTable fileTableOf(PreviewPanel panel) {
        // Creates and wires the table if needed, unlike peekFileTable.
        return panel.getFileTable();
    }
}
