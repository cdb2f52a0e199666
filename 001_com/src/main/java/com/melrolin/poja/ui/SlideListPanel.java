/*
 * Presents a single-selection list of result files with preview and delete buttons, a pair of
 * radio buttons that set whether the list renderer shows absolute paths, a tabbed area of
 * per-result panels and a Done button. Every component is created on the first call to its getter
 * and then cached in a field, and buildLayout assembles the tree through those getters. Selection,
 * list-model, radio and button events are handled by listener classes in the package, which reach
 * the private parts through the static accessors at the end. The tabs depend on the host frame's
 * view mode, and rebuildTabs replaces the tabbed pane with a new one built for the current mode.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.MainFrame;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PresentationListPanel;
import com.melrolin.ui.ImpResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import com.melrolin.common.FileUtils;
import com.melrolin.common.PlatformUtil;
import com.melrolin.ui.RemotePanel;
import com.melrolin.ui.EmailPanel;
import com.melrolin.ui.FileIconRenderer;
import com.melrolin.ui.FileListPanel;
import com.melrolin.ui.ProjectFile;

public class SlideListPanel extends FileListPanel {
    private JScrollPane listScrollPane = null;
    private JList slideList = null;
    private JButton doneButton = null;
    private JLabel titleLabel = null;
    private JTabbedPane tabbedPane = null;
    private ExportOptionsPanelV4 exportOptionsPanel = null;
    private FileInfoPanel2 fileInfoPanel2 = null;
    private PutFilePanel putFilePanel = null;
    private JPanel topPanel = null;
    private JPanel bottomPanel = null;
    private JPanel buttonPanel = null;
    private JButton previewButton = null;
    private JButton deleteButton = null;
    private JPanel radioPanel = null;
    private JRadioButton keepRadio = null;
    private JPanel eastPanel = null;
    private JPanel listPanel = null;
    private JPanel centerPanel = null;
    private JLabel spacerLabel = null;
    private EmailPanel emailInfoPanel = null;
    private RowsPanel rowsPanel =
            null;
    private FileInfoPanel fileInfoPanel = null;
    private JRadioButton removeRadio = null;

    /**
     * setController must come first, because buildLayout reaches getTabbedPane, which reads the
     * host panel through the controller.
     */
    public SlideListPanel(PresentationListPanel controller) {
        setController(controller);
        buildLayout();
    }

    /**
     * The cast holds because getSlideList installs a FileIconRenderer; updateUI reinstalls the
     * list's look-and-feel delegate so the rows are measured and drawn again with the new path
     * setting.
     */
    private void updateRenderer(boolean remove) {
        FileIconRenderer renderer = (FileIconRenderer) getSlideList().getCellRenderer();
        renderer.setAbsolutePaths(remove);
        getSlideList().updateUI();
    }

    /**
     * Tabs are added in a fixed order: connection, file info, the view-mode panel, the border
     * panel, and optionally the transfer panel. For example, view mode 0 off Mac OS gives five
     * tabs and view mode 2 gives four.
     */
    private JTabbedPane getTabbedPane() {
        if (tabbedPane == null) {
            tabbedPane = new JTabbedPane();

            tabbedPane.addTab(ApplicationBase.getMessage("STR_86"), null, getConnectionPanel(), null);
            tabbedPane.addTab(ApplicationBase.getMessage("STR_87"), null, getFileInfoPanel2(), null);
            JPanel extraPanel = null;
            // The third tab depends on the host's view mode.
            int viewMode = ((MainFrame) getController().getHostPanel()).getViewMode();
            // The cast requires the host panel to be a MainFrame. Mode 1 picks the rows panel,
            // mode 2 the FileInfoPanel, and every other value, 0 included, the export options
            // panel.
            if (viewMode == 1) {
                extraPanel = getRowsPanel();
            }
            else if (viewMode == 2) {
                extraPanel = getFileInfoPanel();
            }
            else {
                extraPanel = getExportOptionsPanel();
            }

            tabbedPane.addTab(ApplicationBase.getMessage("STR_164"), null, extraPanel, null);
            tabbedPane.addTab(ApplicationBase.getMessage("STR_88"), null, getBorderPanel(), null);

            // The transfer tab is added only when the mode is not 2 and the platform is not Mac
            // OS; its title is a literal string, not a message lookup.
            if (viewMode != 2 && !PlatformUtil.isMacOs()) {
                String bbTransferText = "BlackBerry Transfer";
                tabbedPane
                        .addTab(bbTransferText, null, getPutFilePanel(), null);
            }
        }
        return tabbedPane;
    }

    private void buildLayout() {

        this.setLayout(new BorderLayout());
        this.add(getTopPanel(), BorderLayout.NORTH);
        this.add(getCenterPanel(), BorderLayout.CENTER);
        this.add(getBottomPanel(), BorderLayout.SOUTH);
        // The empty border insets are 5 pixels at the top, 10 at the left, 8 at the bottom and 8
        // at the right.
        this.setBorder(BorderFactory.createEmptyBorder(5, 10, 8, 8));
        setBackground(ColorPalette.PANEL_BACKGROUND);
    }

    private JList getSlideList() {
        if (slideList == null) {
            slideList = new JList();
            FileIconRenderer renderer = new FileIconRenderer();
            renderer.setUseSourceFile(true);
            // Single selection makes getSelectedIndex and getSelectedValue refer to one row, which
            // notifyControllerSelection and getCurrentItem rely on.
            slideList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            slideList.setCellRenderer(renderer);
            slideList.addListSelectionListener(new SlideSelectionListener(this));
            slideList.addMouseListener(new SlideListMouseListener(this));
        }
        return slideList;
    }

    /**
     * Passes the selected index unchanged, so the controller receives -1 when nothing is selected;
     * the controller must be a PresentationListPanel or the cast fails.
     */
    private void notifyControllerSelection() {
        //  Notify the controller.
        ((PresentationListPanel) getController()).previewAt(getSlideList().getSelectedIndex());
    }

    /**
     * Setting both buttons keeps the pair consistent on its own, and the renderer then follows the
     * same choice: true selects the remove radio and turns absolute paths on.
     */
    public final void setRadioSelection(boolean remove) {
        getRemoveRadio().setSelected(remove);
        getKeepRadio().setSelected(!remove);

        updateRenderer(remove);
    }

    private JPanel getTopPanel() {
        if (topPanel == null) {
            topPanel = new JPanel();
            topPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
            BorderLayout layout1 = new BorderLayout();
            layout1.setVgap(2);
            layout1.setHgap(5);
            topPanel.setLayout(layout1);
            topPanel.add(getTitleLabel(), BorderLayout.NORTH);
            topPanel.add(getEastPanel(), BorderLayout.EAST);
            topPanel.add(getListPanel(), BorderLayout.CENTER);
        }
        return topPanel;
    }

    private JScrollPane getListScrollPane() {
        if (listScrollPane == null) {
            listScrollPane = new JScrollPane();
            listScrollPane.setBackground(ColorPalette.PANEL_BACKGROUND);
            listScrollPane.setViewportView(getSlideList());
            // The list panel places this pane in NORTH, so the pane keeps its preferred height of
            // 145 pixels instead of stretching.
            listScrollPane.setPreferredSize(new Dimension(260, 145));
        }
        return listScrollPane;
    }

    private JPanel getBottomPanel() {
        if (bottomPanel == null) {
            bottomPanel = new JPanel();
            bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
            bottomPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
            // The glue takes up the free width, which pushes the Done button to the right edge.
            bottomPanel.add(Box.createGlue());
            bottomPanel.add(getDoneButton(), null);
            bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 2));
            // In the SOUTH slot of a BorderLayout only the preferred height of 33 counts; the
            // width stretches to fill the parent.
            bottomPanel.setPreferredSize(new Dimension(37, 33));
        }
        return bottomPanel;
    }

    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel();
            GridLayout layout1 = new GridLayout();
            // Columns must be set before rows. The default GridLayout has zero columns, and
            // setting rows to zero while columns are still zero throws IllegalArgumentException.
            // Zero rows with one column stacks the buttons vertically in cells of equal size.
            layout1.setColumns(1);
            layout1.setRows(0);
            layout1.setVgap(6);
            buttonPanel.setLayout(layout1);
            buttonPanel.add(getPreviewButton());
            buttonPanel.add(getDeleteButton(), null);
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
            buttonPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
        }
        return buttonPanel;
    }

    private JButton getPreviewButton() {
        if (previewButton == null) {
            previewButton = new JButton();
            previewButton.setText(ApplicationBase.getMessage("STR_92"));
            previewButton.setToolTipText(ApplicationBase.getMessage("PREVIEW_TOOL_TIP"));
            previewButton.setBackground(ColorPalette.LIGHT_PANEL_COLOR);
            previewButton.setPreferredSize(FileUtils.controlSize);
            previewButton.requestDefaultFocus();
            previewButton.addActionListener(new SlideListActionListener(this));
        }
        return previewButton;
    }

    private JButton getDeleteButton() {
        if (deleteButton == null) {
            deleteButton = new JButton();
            deleteButton.setText(ApplicationBase.getMessage("STR_93"));
            deleteButton.setToolTipText(ApplicationBase.getMessage("DELETE_FILE_TOOL_TIP"));
            deleteButton.setBackground(ColorPalette.LIGHT_PANEL_COLOR);
            deleteButton.setPreferredSize(FileUtils.controlSize);
            deleteButton.addActionListener(new ListRemoveListener(this));
        }
        return deleteButton;
    }

    private JPanel getRadioPanel() {
        if (radioPanel == null) {
            radioPanel = new JPanel();
            GridLayout g2 = new GridLayout();
            // The same order rule as the button grid applies: columns go to 1 before rows go to 0.
            g2.setColumns(1);
            g2.setRows(0);
            radioPanel.setLayout(g2);
            // The gap is set after setLayout but still takes effect, because GridLayout reads it
            // when it lays out the panel.
            if (PlatformUtil.isMacOs()) {
                g2.setVgap(3);
            }
            radioPanel.add(getRemoveRadio(), null);
            radioPanel.add(getKeepRadio(), null);
            Border border1 = BorderFactory.createEtchedBorder();
            radioPanel.setBorder(BorderFactory.createTitledBorder
                    (border1, " " + ApplicationBase.getMessage("STR_3") + " ",
                            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                            null, null));
            radioPanel.setBackground(Color.white);
            // The group makes the two radios mutually exclusive when the user clicks them.
            ButtonGroup group = new ButtonGroup();
            group.add(getRemoveRadio());
            group.add(getKeepRadio());

            // The initial choice comes from the inherited isShowPaths() state, so the radios
            // reflect existing state rather than defaulting to one button.
            setRadioSelection(isShowPaths());

        }
        return radioPanel;
    }

    private JRadioButton getKeepRadio() {
        if (keepRadio == null) {
            keepRadio = new JRadioButton();
            keepRadio.setText(ApplicationBase.getMessage("STR_5"));
            keepRadio.setBackground(Color.white);
            keepRadio.setToolTipText(ApplicationBase.getMessage("STR_34"));
            keepRadio.addActionListener(new KeepRadioListener(this));
        }
        return keepRadio;
    }

    private JRadioButton getRemoveRadio() {
        if (removeRadio == null) {
            removeRadio = new JRadioButton();
            removeRadio.setText(ApplicationBase.getMessage("STR_4"));
            removeRadio.setBackground(Color.white);
            removeRadio.setToolTipText(ApplicationBase.getMessage("STR_33"));
            removeRadio.addActionListener(new RemoveRadioListener(this));
        }
        return removeRadio;
    }

    private JPanel getEastPanel() {
        if (eastPanel == null) {
            eastPanel = new JPanel();
            BorderLayout borderLayout2 = new BorderLayout();
            borderLayout2.setVgap(5);
            eastPanel.setLayout(borderLayout2);
            eastPanel.add(getButtonPanel(), BorderLayout.NORTH);
            eastPanel.add(getRadioPanel(), BorderLayout.SOUTH);
            eastPanel.setSize(104, 77);
            eastPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
        }
        return eastPanel;
    }

    private JLabel getTitleLabel() {
        if (titleLabel == null) {
            titleLabel = new JLabel();
            titleLabel.setText(ApplicationBase.getLabel("STR_85"));
            titleLabel.setBackground(ColorPalette.PANEL_BACKGROUND);
        }
        return titleLabel;
    }

    private JButton getDoneButton() {
        if (doneButton == null) {
            doneButton = new JButton();
            doneButton.setText(ApplicationBase.getMessage("STR_102"));
            doneButton.setToolTipText(ApplicationBase.getMessage("DONE_TOOL_TIP"));
            doneButton.setBackground(ColorPalette.LIGHT_PANEL_COLOR);
            doneButton.setPreferredSize(FileUtils.controlSize);
            doneButton.addActionListener(new ReportActionListener(this));
        }
        return doneButton;
    }

    /**
     * connectionPanel is an inherited field typed RemotePanel. This getter fills it with a
     * ConnectionPanel on first use, and getTabbedPane always adds it as the first tab.
     */
    public final RemotePanel getConnectionPanel() {
        if (connectionPanel == null) {
            connectionPanel = new ConnectionPanel();
            connectionPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return connectionPanel;
    }

    private ExportOptionsPanelV4 getExportOptionsPanel() {
        if (exportOptionsPanel == null) {
            exportOptionsPanel = new ExportOptionsPanelV4();
            exportOptionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            exportOptionsPanel.setBackground(Color.white);
        }
        return exportOptionsPanel;
    }

    private FileInfoPanel2 getFileInfoPanel2() {
        if (fileInfoPanel2 == null) {
            fileInfoPanel2 = new FileInfoPanel2();
            fileInfoPanel2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            fileInfoPanel2.setBackground(Color.white);
        }
        return fileInfoPanel2;
    }

    /**
     * The public getter creates the panel on first request even when the transfer tab is not
     * shown, because it checks neither the view mode nor the platform.
     */
    public final PutFilePanel getPutFilePanel() {
        if (putFilePanel == null) {
            putFilePanel = new PutFilePanel();
            putFilePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return putFilePanel;
    }

    @Override
    public final void setListModel(ListModel model) {
        // The listener is attached before the model is installed. Each call adds one more listener
        // to the model it receives, so installing the same model twice gives that model two
        // listeners.
        model.addListDataListener(new SlideListModelListener(this));
        getSlideList().setModel(model);
    }

    @Override
    public final ProjectFile getCurrentItem() {
        // Returns null when nothing is selected; the list elements must be ProjectFile instances
        // or the cast fails.
        return (ProjectFile) getSlideList().getSelectedValue();
    }

    private JPanel getListPanel() {
        if (listPanel == null) {
            listPanel = new JPanel();
            listPanel.setLayout(new BorderLayout());
            listPanel.setBackground(Color.white);
            listPanel.add(getListScrollPane(), BorderLayout.NORTH);
            listPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
        }
        return listPanel;
    }

    private JPanel getCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new JPanel();
            BorderLayout layout4 = new BorderLayout();
            layout4.setVgap(2);
            centerPanel.setLayout(layout4);
            // The spacer row is added unless isJapanese returns 1.
            if (ImpResource.isJapanese() != 1) {
                centerPanel.add(getSpacerLabel(), BorderLayout.NORTH);
            }
            centerPanel.add(getTabbedPane(), BorderLayout.CENTER);
            centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 2));
            centerPanel.setBackground(ColorPalette.PANEL_BACKGROUND);


        }
        return centerPanel;
    }

    private JLabel getSpacerLabel() {
        if (spacerLabel == null) {
            spacerLabel = new JLabel();
            // A single space gives the label a text height, so it takes up one line above the
            // tabs.
            spacerLabel.setText(" ");
            spacerLabel.setBackground(Color.white);

        }
        return spacerLabel;
    }

    private RowsPanel getRowsPanel() {
        if (rowsPanel == null) {
            rowsPanel = new RowsPanel();
            rowsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return rowsPanel;
    }

    private FileInfoPanel getFileInfoPanel() {
        if (fileInfoPanel == null) {
            fileInfoPanel = new FileInfoPanel();
            fileInfoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            fileInfoPanel.setBackground(Color.white);
        }
        return fileInfoPanel;
    }

    /**
     * Requires the tabbed pane to exist already, which the constructor ensures; getTabbedPane
     * reads the mode to show from the host frame.
     */
    public final void rebuildTabs(int viewMode) {
        // The enabled state is captured before the old pane is discarded so that it can be
        // reapplied to the new one.
        boolean enabled = tabbedPane.isEnabled();
        // The old pane must be removed while the field still refers to it; nulling the field
        // afterwards makes the lazy getter build a new pane.
        getCenterPanel().remove(tabbedPane);
        tabbedPane = null;
        // The child panels are cached in fields, so the same instances move into the new pane and
        // keep what they currently show.
        JTabbedPane pane = getTabbedPane();
        pane.setBackground(Color.white);
        getCenterPanel().add(pane, BorderLayout.CENTER);

        // Set enabled state based on previous state.
        FileUtils.setEnabledRecursive(pane, enabled);
        // validate lays out the center panel again so the new pane is sized and shown.
        getCenterPanel().validate();


    }

    // Accessors for the package's list, radio and button listeners.
    static final JList listOf(SlideListPanel panel) {
        return panel.getSlideList();
    }

    static final JRadioButton keepRadioOf(SlideListPanel panel) {
        return panel.getKeepRadio();
    }

    static final JRadioButton removeRadioOf(SlideListPanel panel) {
        return panel.getRemoveRadio();
    }

    /**
     * Only refreshes the renderer's path mode and leaves the radio buttons as they are.
     */
    static final void setModified(SlideListPanel panel, boolean remove) {
        panel.updateRenderer(remove);
    }

    /**
     * Forwards the current selected index to the controller's previewAt.
     */
    static final void runPrimaryAction(SlideListPanel panel) {
        panel.notifyControllerSelection();
    }

    // Tabs and buttons that SlideSelectionListener enables and fills for the selected result.
    static final FileInfoPanel2 accessFirstPanel(SlideListPanel panel) {
        // The FileInfoPanel2 sits in the second tab in every view mode.
        return panel.getFileInfoPanel2();
    }

    /**
     * Creates the rows panel on demand, even when the current view mode places it in no tab.
     */
    static final RowsPanel accessIconPanel(SlideListPanel panel) {
        return panel.getRowsPanel();
    }

    static final FileInfoPanel accessSecondPanel(SlideListPanel panel) {
        return panel.getFileInfoPanel();
    }

    static final ExportOptionsPanelV4 accessDefaultPanel(SlideListPanel panel) {
        return panel.getExportOptionsPanel();
    }

    /**
     * This accessor and the four after it all return the same inherited border panel instance.
     */
    static final EmailPanel accessBottomPanel(SlideListPanel panel) {
        return panel.getBorderPanel();
    }

    static final EmailPanel accessThirdPanel(SlideListPanel panel) {
        return panel.getBorderPanel();
    }

    static final EmailPanel accessDefaultCheck(SlideListPanel panel) {
        return panel.getBorderPanel();
    }

    static final EmailPanel accessCurrentPanel(SlideListPanel panel) {
        return panel.getBorderPanel();
    }

    static final EmailPanel accessSidePanel(SlideListPanel panel) {
        return panel.getBorderPanel();
    }

    /**
     * Returns the current pane. rebuildTabs replaces it, so a reference kept from before a rebuild
     * points at a pane that is no longer displayed.
     */
    static final JTabbedPane accessTabPane(SlideListPanel panel) {
        return panel.getTabbedPane();
    }

    /**
     * Returns the delete button, which is wired to ListRemoveListener.
     */
    static final JButton accessRemoveButton(SlideListPanel panel) {
        return panel.getDeleteButton();
    }

    /**
     * Returns the preview button, which is wired to SlideListActionListener.
     */
    static final JButton accessEditButton(SlideListPanel panel) {
        return panel.getPreviewButton();
    }
}
