/*
 * Builds and drives a Swing options window: a file list with two buttons and a path-display radio
 * pair at the top, a center area whose panels depend on the main window's view mode, and a bottom
 * row of two buttons around two labels. Each component is created on the first call of its getter
 * and cached in a field. resetView assembles the layout and then initSettings loads the path
 * choice; list selection then enables the center and pushes the chosen PresentationItem to each
 * panel in modelPanels. modelPanels is filled only when centerPanel runs, so updateItem and
 * setViewMode depend on resetView having run first.
 */
package com.melrolin.poja;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.melrolin.common.FileUtils;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ui.ActionPanel;
import com.melrolin.poja.ui.ColorPalette;
import com.melrolin.poja.ui.ConsoleSettingsPanel;
import com.melrolin.poja.ui.TargetSizePanel;
import com.melrolin.poja.ui.ModelPanel;
import com.melrolin.poja.ui.PresentationOptionsPanel;
import com.melrolin.poja.ui.SlideExportOptionsPanel;

public class OptionsFrame extends JFrame implements com.melrolin.common.ValueListener, ListSelectionListener, com.melrolin.ui.ConverterView
{
	private static final long serialVersionUID = 1221832875990238871L;
	/**
	 * Panels that receive the document and the selected item. Null until centerPanel runs, which
	 * sets it for view modes 1 and 2, while tabs sets it otherwise; setViewMode clears it before a
	 * rebuild.
	 */
	private ModelPanel[] modelPanels = null;
	private JPanel eastPanel = null;
	private JPanel listWrapPanel = null;
	private JScrollPane listScroll = null;
	private com.melrolin.common.FileDropListV4 list = null;
	private JPanel radioPanel = null;
	private JRadioButton absolutePathsRadio = null;
	private JRadioButton relativePathsRadio = null;
	private JPanel topPanel = null;
	private JPanel buttonPanel = null;
	private JButton nextButton = null;
	private JButton startButton = null;
	private JLabel headerLabel = null;
	private JLabel selectionLabel = null;
	/**
	 * Created eagerly; getPanel returns it, and resetView fills it and adds it to the content
	 * pane.
	 */
	private JPanel rootPanel = new JPanel();
	private JTabbedPane tabs = null;
	private JPanel buttonRow = null;
	private JPanel centerPanel = null;
	private ConsoleSettingsPanel consolePanel = null;
	private PresentationOptionsPanel optionsPanel = null;
	private ActionPanel actionPanel = null;
	/**
	 * Read by the file list, center panel, init button and the handlers, so it must be non-null
	 * before resetView.
	 */
	private FileListPanelV4 document;
	private JButton initButton = null;
	private JButton closeButton = null;
	private JPanel statusPanel = null;
	private JLabel statusLabel = null;
	private JLabel titleLabel = null;

	/**
	 * Stores the document only; no component is built until resetView or a getter is called.
	 */
	public OptionsFrame(FileListPanelV4 document)
	{
		this.document = document;
	}

	// The options window of the version 5 converter (merged from 003's OptionsFrame): a
	// check box panel controller, sound and second-slide check boxes, a language combo and
	// a number spinner.
	private CheckBoxPanelController sourceSettings;
	private com.melrolin.common.NumberSpinner spinner = new com.melrolin.common.NumberSpinner(1,1,2,256,true);
	JPanel bottomPanel  = new JPanel();
	javax.swing.JCheckBox soundCheckBox = new javax.swing.JCheckBox();
	javax.swing.JCheckBox secondCheckBox = new javax.swing.JCheckBox();
	javax.swing.JComboBox languageCombo = new javax.swing.JComboBox();
	/**
	 * Set after the first addNotify, so the menu bar height is added to the frame at most once.
	 */
	private boolean menuHeightApplied;

	/**
	 * Keeps the controller and leaves document null, so methods that read the document, such as
	 * resetView, need the other constructor.
	 */
	public OptionsFrame(CheckBoxPanelController m) {
		super();
		sourceSettings = m;
	}

	public final javax.swing.JComboBox getLanguageCombo() {
		return languageCombo;
	}

	public final javax.swing.JCheckBox getSecondCheckBox() {
		return secondCheckBox;
	}

	public final javax.swing.JCheckBox getSoundCheckBox() {
		return soundCheckBox;
	}

	public final com.melrolin.common.NumberSpinner getSpinner() {
		return spinner;
	}

	/**
	 * Adds the menu bar's height to the window once, when it is first displayed.
	 */
	public final void addNotify() {
		super.addNotify();
		// addNotify runs again whenever the frame becomes displayable after a dispose, so without
		// this return the height would grow on each showing.
		if (menuHeightApplied) return;
		javax.swing.JMenuBar jmb = this.getJMenuBar();
		if (jmb != null) {
			// Example: a menu bar preferring 22 pixels turns a 400 by 300 frame into 400 by 322.
			int jmbh = jmb.getPreferredSize().height;
			Dimension size = this.getSize();
			size.height += jmbh;
			this.setSize(size);
		}
		menuHeightApplied = true;
	}

	public final void setPanelVisible(boolean flag) {
		com.melrolin.common.ButtonSizes.setPanelState(bottomPanel, flag);
	}

	public final void setCenterEnabled(boolean state)
	{
		// centerPanel() builds the center area if it does not exist yet, so calling this before
		// resetView creates it early.
		FileUtils.setEnabledRecursive(centerPanel(), state);
	}

	public final JButton getBackButton()
	{
		// Returns the same button as getNextButton.
		return getNextButton();
	}

	public final JPanel getPanel()
	{
		return rootPanel;
	}

	private void initSettings()
	{
		// Only the exact string "true" for showpaths selects the absolute radio. A missing
		// property is not equal to it and selects the relative one.
		boolean relative = "true".equals(document.getProperty("showpaths"));
		absolutePathsRadio.setSelected(relative);
		relativePathsRadio.setSelected(!relative);
		// The value read back matches relative, so the renderer and the document follow the radio.
		boolean absolute = absolutePathsRadio.isSelected();
		// The renderer set in getFileList is a FileIconRenderer, so this cast holds while that
		// setter is unchanged.
		com.melrolin.ui.FileIconRenderer renderer = (com.melrolin.ui.FileIconRenderer) list.getCellRenderer();
		renderer.setAbsolutePaths(absolute);
		document.setShowPaths(absolute);
		// The center starts disabled; valueChanged enables it through updateItem once an item is
		// selected.
		FileUtils.setEnabledRecursive(centerPanel(), false);
		Font font = document.getStore().getFont();
		// On macOS the frame keeps its default fonts; elsewhere the store's font is applied
		// recursively from the frame down.
		if (!PlatformUtil.isMacOs())
			FileUtils.setFontRecursive(this, font);
		document.refresh();
	}

	public final void resetView()
	{
		rootPanel.setLayout(new BorderLayout());
		getContentPane().setLayout(new BorderLayout());
		// topPanel builds the radios and list that initSettings uses. centerPanel fills
		// modelPanels for the loop below.
		rootPanel.add(topPanel(), "North");
		rootPanel.add(centerPanel(), "Center");
		rootPanel.add(buttonRow(), "South");

		for (int i = 0; i < modelPanels.length; i++)
			modelPanels[i].setModel(document);

		rootPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 8, 8));
		rootPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
		getContentPane().add(rootPanel, "Center");
		// Runs last because it reads components built above and disables the whole center panel.
		initSettings();
	}

	public final void entryAdded(com.melrolin.common.FileDropListV4 event, int value)
	{
		// Called by the file list, for which this frame is a value listener; the event and value
		// go to the document unchanged.
		document.listValueChanged(event, value);
	}

	/**
	 * Keeps the two radios mutually exclusive, shows the list with full paths or names only and
	 * stores the choice on the document, saved to the preferences.
	 */
	public final void setEnabledState(boolean isEnabled)
	{
		absolutePathsRadio.setSelected(isEnabled);
		relativePathsRadio.setSelected(!isEnabled);
		((com.melrolin.ui.FileIconRenderer) list.getCellRenderer()).setAbsolutePaths(isEnabled);
		list.repaint();
		document.setShowPaths(isEnabled);
		document.save();
	}

	public final void valueChanged(ListSelectionEvent e)
	{
		// The event is ignored and the current selection is read instead, which lets setViewMode
		// call this with null.
		Object item = getFileList().getSelectedValue();
		if (item == null)
		{
			// With no selection the center is disabled and the label reset, while the panels keep
			// what they last loaded.
			setCenterEnabled(false);
			updateSelectionLabel(null);
		}
		else if (item instanceof PresentationItem)
		{
			// A selection of any other type changes nothing.
			PresentationItem ld = (PresentationItem) item;
			// A missing track set is replaced by a new MediaList before the panels load the item,
			// so they see a non-null set.
			if (ld.getTrackSet() == null)
				ld.setTrackSet(new com.melrolin.ui.MediaList());
			updateSelectionLabel(ld);
			updateItem(ld, document.getStore());
		}
	}

	private JPanel topPanel()
	{
		if (topPanel == null)
		{
			topPanel = new JPanel();
			BorderLayout layout = new BorderLayout();
			layout.setVgap(2);
			layout.setHgap(5);
			topPanel.setLayout(layout);
			topPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
			// Header on top, the buttons and radios on the right, and the scrolled list filling
			// the rest.
			topPanel.add(headerLabel(), "North");
			topPanel.add(eastPanel(), "East");
			topPanel.add(listWrapPanel(), "Center");
		}
		return topPanel;
	}

	private JPanel listWrapPanel()
	{
		if (listWrapPanel == null)
		{
			listWrapPanel = new JPanel();
			listWrapPanel.setLayout(new BorderLayout());
			listWrapPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
			listWrapPanel.add(listScroll(), "North");
			listWrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
		}
		return listWrapPanel;
	}

	private JScrollPane listScroll()
	{
		if (listScroll == null)
		{
			listScroll = new JScrollPane();
			listScroll.setBackground(ColorPalette.PANEL_BACKGROUND);
			listScroll.setViewportView(getFileList());
			// Placed North in listWrapPanel, the scroll pane keeps this preferred height of 145.
			listScroll.setPreferredSize(new Dimension(260, 145));
		}
		return listScroll;
	}

	public final com.melrolin.common.FileDropListV4 getFileList()
	{
		if (list == null)
		{
			list = new com.melrolin.common.FileDropListV4();
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setCellRenderer(new com.melrolin.ui.FileIconRenderer());
			// Registers this frame both for the list's value events and for selection changes,
			// which go to valueChanged.
			list.addValueListener(this);
			list.addListSelectionListener(this);
			list.setFileFilter(new ImageFileFilter());
			list.setStore(document.getStore());
			list.setToolTipText(ApplicationBase.getMessage("STR_35"));
			// The list can be edited only when the store's isCountTokens is false.
			list.setEditable(!document.getStore().isCountTokens());
			new com.melrolin.ui.FileIconRenderer().setUseSourceFile(true);
		}
		return list;
	}

	private JPanel eastPanel()
	{
		if (eastPanel == null)
		{
			eastPanel = new JPanel();
			BorderLayout layout = new BorderLayout();
			layout.setVgap(5);
			eastPanel.setLayout(layout);
			eastPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
			eastPanel.add(buttonPanel(), "North");
			eastPanel.add(radioPanel(), "South");
		}
		return eastPanel;
	}

	private JPanel buttonPanel()
	{
		if (buttonPanel == null)
		{
			buttonPanel = new JPanel();
			GridLayout layout = new GridLayout();
			// With zero rows and one column, the grid stacks the buttons vertically, adding a row
			// for each one, 6 pixels apart.
			layout.setColumns(1);
			layout.setRows(0);
			layout.setVgap(6);
			buttonPanel.setLayout(layout);
			buttonPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
			buttonPanel.add(getNextButton());
			buttonPanel.add(getStartButton());
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 2));
		}
		return buttonPanel;
	}

	public final JButton getNextButton()
	{
		if (nextButton == null)
		{
			nextButton = new JButton();
			nextButton.setText(ApplicationBase.getMessage("STR_16"));
			nextButton.setToolTipText(ApplicationBase.getMessage("STR_31"));
			nextButton.setPreferredSize(FileUtils.controlSize);
			nextButton.setBackground(ColorPalette.LIGHT_PANEL_COLOR);
			nextButton.setDefaultCapable(true);
			nextButton.addActionListener(new AddFilesListener(this));
		}
		return nextButton;
	}

	public final JButton getStartButton()
	{
		if (startButton == null)
		{
			startButton = new JButton();
			startButton.setText(ApplicationBase.getMessage("STR_17"));
			startButton.setToolTipText(ApplicationBase.getMessage("STR_32"));
			startButton.setPreferredSize(FileUtils.controlSize);
			// Starts disabled; nothing in this class enables it.
			startButton.setEnabled(false);
			startButton.setBackground(ColorPalette.LIGHT_PANEL_COLOR);
			startButton.addActionListener(new RemoveFilesListener(this));
		}
		return startButton;
	}

	private JPanel radioPanel()
	{
		if (radioPanel == null)
		{
			radioPanel = new JPanel();
			GridLayout layout = new GridLayout();
			layout.setColumns(1);
			layout.setRows(0);
			radioPanel.setLayout(layout);
			radioPanel.setBackground(Color.WHITE);
			// Setting the gap after setLayout still takes effect, because the grid reads it each
			// time it lays out.
			if (PlatformUtil.isMacOs())
				layout.setVgap(3);
			radioPanel.add(getRadioButton(), null);
			radioPanel.add(relativePathsRadio(), null);
			Border border = BorderFactory.createEtchedBorder();
			radioPanel.setBorder(BorderFactory.createTitledBorder(border, " " + ApplicationBase.getMessage("STR_3") + " ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			// The group keeps the two radios mutually exclusive when clicked; initSettings and
			// setEnabledState still set both explicitly.
			ButtonGroup group = new ButtonGroup();
			group.add(getRadioButton());
			group.add(relativePathsRadio());
		}
		return radioPanel;
	}

	public final JRadioButton getRadioButton()
	{
		if (absolutePathsRadio == null)
		{
			absolutePathsRadio = new JRadioButton();
			absolutePathsRadio.setText(ApplicationBase.getMessage("STR_4"));
			absolutePathsRadio.setToolTipText(ApplicationBase.getMessage("STR_33"));
			absolutePathsRadio.setBackground(Color.WHITE);
			absolutePathsRadio.addActionListener(new ActionDispatcher(this));
		}
		return absolutePathsRadio;
	}

	private JRadioButton relativePathsRadio()
	{
		if (relativePathsRadio == null)
		{
			relativePathsRadio = new JRadioButton();
			relativePathsRadio.setText(ApplicationBase.getMessage("STR_5"));
			relativePathsRadio.setToolTipText(ApplicationBase.getMessage("STR_34"));
			relativePathsRadio.setBackground(Color.WHITE);
			relativePathsRadio.addActionListener(new ViewModeActionListener(this));
		}
		return relativePathsRadio;
	}

	private JLabel headerLabel()
	{
		if (headerLabel == null)
		{
			headerLabel = new JLabel();
			headerLabel.setText(ApplicationBase.getMessage("STR_1"));
			headerLabel.setToolTipText(ApplicationBase.getMessage("STR_35"));
			headerLabel.setBackground(ColorPalette.PANEL_BACKGROUND);
		}
		return headerLabel;
	}

	private JPanel buttonRow()
	{
		if (buttonRow == null)
		{
			buttonRow = new JPanel();
			// Lays out the init button, the status labels and the close button left to right, with
			// 10 pixel struts between them.
			buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.X_AXIS));
			buttonRow.setBackground(ColorPalette.PANEL_BACKGROUND);
			buttonRow.add(initButton(), null);
			buttonRow.add(Box.createRigidArea(new Dimension(10, 0)));
			buttonRow.add(statusPanel(), null);
			buttonRow.add(Box.createRigidArea(new Dimension(10, 0)));
			buttonRow.add(getCloseButton(), null);
			buttonRow.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 2));
		}
		return buttonRow;
	}

	private JPanel centerPanel()
	{
		if (centerPanel == null)
		{
			centerPanel = new JPanel();
			BorderLayout layout = new BorderLayout();
			layout.setVgap(2);
			centerPanel.setLayout(layout);
			centerPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
			// The layout follows the MainFrame's current view mode, so the store's window must be
			// a MainFrame for this cast to hold. Example: mode 2 yields one
			// SlideExportOptionsPanel in its own BorderLayout panel, and 0 or any other unlisted
			// value yields the label over three tabs.
			switch (((MainFrame) document.getStore().getWindow()).getViewMode())
			{
				case 1:
					centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
					modelPanels = new ModelPanel[1];
					modelPanels[0] = new TargetSizePanel();
					centerPanel.add(modelPanels[0], "Center");
					break;
				case 2:
					centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
					modelPanels = new ModelPanel[1];
					modelPanels[0] = new SlideExportOptionsPanel();
					JPanel panel = new JPanel(new BorderLayout());
					panel.add(modelPanels[0], BorderLayout.CENTER);
					centerPanel.add(panel);
					break;
				default:
					centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 2));
					centerPanel.add(selectionLabel(), "North");
					// Clearing tabs makes tabs() build a fresh tabbed pane and refill modelPanels
					// with three panels, reusing the cached panel instances.
					tabs = null;
					centerPanel.add(tabs(), "Center");
					break;
			}
			// The panels get the document here as well as in resetView, so a rebuild from
			// setViewMode is wired without another resetView.
			if (document != null)
			{
				for (int i = 0; i < modelPanels.length; i++)
					modelPanels[i].setModel(document);
			}
		}
		return centerPanel;
	}

	private JTabbedPane tabs()
	{
		if (tabs == null)
		{
			tabs = new JTabbedPane();
			tabs.setBackground(ColorPalette.PANEL_BACKGROUND);
			tabs.addTab(ApplicationBase.getMessage("FILE_SELECTION_TAB0_TITLE"), null, consolePanel(), null);
			tabs.addTab(ApplicationBase.getMessage("FILE_SELECTION_TAB1_TITLE"), null, optionsPanel(),null);
			tabs.addTab(ApplicationBase.getMessage("FILE_SELECTION_TAB2_TITLE"), null, actionPanel(), null);
			// This is how the default view mode fills modelPanels.
			modelPanels = new ModelPanel[3];
			modelPanels[0] = consolePanel();
			modelPanels[1] = optionsPanel();
			modelPanels[2] = actionPanel();
		}
		return tabs;
	}

	private ModelPanel consolePanel()
	{
		// setViewMode resets centerPanel and tabs but not this field or the other two tab panels,
		// so after a rebuild the same instances, with their state, come back.
		if (consolePanel == null)
			consolePanel = new ConsoleSettingsPanel();
		return consolePanel;
	}

	private ModelPanel optionsPanel()
	{
		if (optionsPanel == null)
			optionsPanel = new PresentationOptionsPanel();
		return optionsPanel;
	}

	private ModelPanel actionPanel()
	{
		if (actionPanel == null)
			actionPanel = new ActionPanel();
		return actionPanel;
	}

	public final void updateItem(PresentationItem item, com.melrolin.ui.Store db)
	{
		// The center is enabled only for a real item, yet each panel's loadSettings is still
		// called, even with null.
		setCenterEnabled(item != null);
		for (int i = 0; i < modelPanels.length; i++)
		{
			modelPanels[i].loadSettings(item, db);
		}
	}

	private void updateSelectionLabel(PresentationItem item)
	{
		if (item == null)
		{
			selectionLabel().setText(ApplicationBase.getLabel("STR_2"));
		}
		else
		{
			// Example: for an item named Deck the label reads the STR_164 text, a space, the
			// STR_169 text, a space and then Deck:.
			selectionLabel().setText(ApplicationBase.getMessage("STR_164") + " " + ApplicationBase.getMessage("STR_169") + " " + item.getName() + ":");
		}
	}

	private JLabel selectionLabel()
	{
		if (selectionLabel == null)
		{
			selectionLabel = new JLabel();
			selectionLabel.setText(ApplicationBase.getLabel("STR_2"));
			selectionLabel.setBackground(ColorPalette.PANEL_BACKGROUND);
		}
		return selectionLabel;
	}

	private JButton initButton()
	{
		if (initButton == null)
		{
			initButton = new JButton();
			initButton.setText(ApplicationBase.getMessage("STR_22"));
			// When the store counts tokens, the localized text is replaced by a fixed English
			// label.
			if (document.getStore().isCountTokens())
				initButton.setText("Initialization Setup");
			initButton.setToolTipText(ApplicationBase.getMessage("STR_46"));
			initButton.setBackground(ColorPalette.LIGHT_PANEL_COLOR);
			initButton.addActionListener(new CloseActionListener(this));
		}
		return initButton;
	}

	public final JButton getCloseButton()
	{
		if (closeButton == null)
		{
			closeButton = new JButton();
			closeButton.setText(ApplicationBase.getMessage("STR_23"));
			closeButton.setToolTipText(ApplicationBase.getMessage("TRANSLATE_TOOL_TIP"));
			// Starts disabled; nothing in this class enables it.
			closeButton.setEnabled(false);
			closeButton.setPreferredSize(FileUtils.controlSize);
			closeButton.setBackground(ColorPalette.LIGHT_PANEL_COLOR);
			closeButton.addActionListener(new ConvertListener(this));
		}
		return closeButton;
	}

	private JPanel statusPanel()
	{
		if (statusPanel == null)
		{
			statusPanel = new JPanel();
			GridLayout layout = new GridLayout();
			// Two rows in one column: the status label sits above the title label.
			layout.setRows(2);
			layout.setColumns(1);
			statusPanel.setLayout(layout);
			statusPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
			statusPanel.add(getStatusLabel(), null);
			statusPanel.add(getTitleLabel(), null);
			statusPanel.setSize(180, 39);
		}
		return statusPanel;
	}

	public final JLabel getStatusLabel()
	{
		if (statusLabel == null)
		{
			statusLabel = new JLabel();
			statusLabel.setText(ApplicationBase.getMessage("STR_15"));
			statusLabel.setBackground(ColorPalette.PANEL_BACKGROUND);
		}
		return statusLabel;
	}

	public final JLabel getTitleLabel()
	{
		if (titleLabel == null)
		{
			titleLabel = new JLabel();
			titleLabel.setText("");
			titleLabel.setPreferredSize(new Dimension(10, 10));
			titleLabel.setBackground(ColorPalette.PANEL_BACKGROUND);
		}
		return titleLabel;
	}

	public final void setViewMode(int viewMode)
	{
		// rebuild the center panel for the new view mode, keeping its enabled state
		boolean enabled = centerPanel.isEnabled();
		// Nulling both fields forces centerPanel() to rebuild from the MainFrame's mode. That mode
		// must already be the new one, because the argument is not passed on.
		rootPanel.remove(centerPanel);
		centerPanel = null;
		modelPanels = null;
		JPanel panel = centerPanel();
		// Added without a constraint, so the BorderLayout puts it in the center.
		rootPanel.add(panel);
		FileUtils.setEnabledRecursive(panel, enabled);
		rootPanel.validate();
		int val;
		// Example: mode 1 stores 2 and mode 2 stores 3. Otherwise the document's value for
		// attribute 116 is used: 1 when it is absent, and anything above 1 lowered to 1, so "3"
		// gives 1 and "0" stays 0. A non-numeric value makes parseInt throw NumberFormatException.
		switch (viewMode)
		{
			case 1:
				val = 2;
				break;
			case 2:
				val = 3;
				break;
			default:
				val = 1;
				String v = document.getProperty(PresentationItem.getAttributeName(116));
				if (v != null)
				{
					val = Integer.parseInt(v);
				}
				if (val > 1)
				{
					val = 1;
				}
		}
		// apply the chosen option to every item of the document
		Enumeration items = (document.getItems());
		while (items.hasMoreElements())
		{
			PresentationItem ld = (PresentationItem) items.nextElement();
			document.setItemAttribute(ld, 116, new Integer(val));
		}
		// Refreshes the label and center state from the current selection, so the rebuilt panels
		// load the selected item.
		valueChanged(null);
	}

	/**
	 * Gives classes in this package access to a frame's document.
	 */
	static final FileListPanelV4 getSettings(OptionsFrame frame)
	{
		return frame.document;
	}

}
