package com.melrolin.poja.ui;

import com.melrolin.common.FileUtils;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.FileListPanelV4;
import com.melrolin.poja.PojaOutputTarget;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.Store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This panel allows the user to specify where to save exported content,
 * including PojaOutputTarget, compression settings and animation timing.
 */
public class TargetSizePanel extends ModelPanel {

	private static final long serialVersionUID = -5031491871781164842L;

	/**
	 * createBbWebAssets and includeSlideText start false, and includeSlideNotes starts true. The
	 * check boxes are built to match these starting values.
	 */
	private boolean createBbWebAssets = false;
	private boolean includeSlideText = false;
	private boolean includeSlideNotes = true;
	/**
	 * Null until setTargetSize is first called. While it is null, setTargetSize reports the old
	 * size code as 0.
	 */
	private PojaOutputTarget targetSize = null;

	/**
	 * Each child component is created lazily by its getter on first call, and later calls return
	 * the same instance.
	 */
	private SaveLocationPanel saveLocationPanel = null;
	private JPanel centerPanel = null;
	private JpegSettingsPanel compressionPanel = null;
	private TimingSchemePanel timingSchemePanel = null;
	private JPanel compressionContainer = null;
	private JComboBox targetSizeCombo = null;
	private JPanel targetSizeArea = null;
	private JPanel buttonRow = null;
	private JButton applyButton = null;
	private JButton refreshButton = null;
	private JPanel timingAndCheckBoxesPanel = null;
	private JCheckBox bbWebAssetsCheckBox = null;
	private JPanel mainPanel = null;
	private JPanel checkBoxPanel = null;
	private JCheckBox slideTextCheckBox = null;
	private JCheckBox slideNotesCheckBox = null;
	private JPanel checkBoxWrapper = null;
	private JPanel targetSizeContainer = null;

	/**
	 * This is the default constructor
	 */
	public TargetSizePanel() {
		super();
		// buildLayout reaches every child through the lazy getters, so all component fields are
		// non-null once the constructor returns. The static accessors at the end return those
		// fields directly and rely on this.
		buildLayout();
	}
	
	/**
	 * This method draws the components of the panel onto the screen.
	 */
	private void buildLayout() {
		setBackground(Color.white);
		
		BorderLayout layout = new BorderLayout();
		layout.setVgap(5);
		this.setLayout(layout);
		// Starts with the generic title. loadSettings later replaces it with one that names the
		// loaded item.
		this.setBorder(createBorder(null));
		
		add(getMainPanel(), BorderLayout.CENTER);
		
		// Listen for changes of the export properties
		addPropertyChangeListener("createBbWebAssets", new ValueRelayCode130(this));
		addPropertyChangeListener("includeSlideText", new ValueRelayCode133(this));
		// PropertyRelayListener stores includeSlideNotes as model attribute 134, which
		// applyToCurrent then saves into the selected item.
		addPropertyChangeListener("includeSlideNotes", new PropertyRelayListener(this));
		// The targetSize event carries int size codes, not PojaOutputTarget objects, so listeners
		// get a code.
		addPropertyChangeListener("targetSize", new Relay129(this));
	}
	
	/**
	 * This method creates a title border using the supplied presentation item.
	 * The item can be null, in which case the title border will not contain the item's 
	 * NAME property.
	 *
	 * @param item The presentation item to create the title border for or null if no item has been selected.
	 * @return The newly created title border.
	 */
	private Border createBorder(PresentationItem item) {
		TitledBorder tb = null;

		if(item == null) {
			// Use the default title
			tb = BorderFactory.createTitledBorder(null,
							" " + ApplicationBase.getLabel("STR_2") + " ", 
							TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION,
							null, null);
		}
		else {
			// Using the item's NAME property
			String name = item.getName();

			// The name is concatenated as returned, so a null name shows up as the text "null" in
			// the title.
			tb = BorderFactory.createTitledBorder(null,
							" " + ApplicationBase.getMessage("STR_164") + " " + "for " + name + " ", 
							TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION,
							null, null);
		}
		return tb;
	}

	private SaveLocationPanel getSaveLocationPanel() {
		if(saveLocationPanel == null) {
			saveLocationPanel = new SaveLocationPanel();
			// At creation it takes whatever model the panel has at that moment; setModel keeps it
			// current afterwards.
			saveLocationPanel.setModel(getModel());
		}
		return saveLocationPanel;
	}
	
	@Override
	public final void setModel(FileListPanelV4 model) {
		// The child panel is updated before the superclass so it already holds the new model when
		// the superclass switches over.
		getSaveLocationPanel().setModel(model);
		super.setModel(model);
	}
	
	private JPanel getCenterPanel() {
		if(centerPanel == null) {
			// One row of two columns with a 10 pixel gap. Compression and target size go on the
			// left, and timing and check boxes go on the right.
			GridLayout layout = new GridLayout();
			layout.setRows(1);
			layout.setHgap(10);
			layout.setColumns(2);
			
			centerPanel = new JPanel();
			centerPanel.setBackground(Color.white);
			centerPanel.setLayout(layout);
			centerPanel.add(getCompressionContainer(), null);
			centerPanel.add(getTimingAndCheckBoxesPanel(), null);
		}
		return centerPanel;
	}

	private JpegSettingsPanel getCompressionPanel() {
		if(compressionPanel == null) {
			// The listeners are attached before the defaults of quality 70 and always-recompress
			// are set, so any change events those setters fire already reach the relays.
			compressionPanel = new JpegSettingsPanel();

			// Listen for changes in the compression settings
			compressionPanel.addPropertyChangeListener("alwaysRecompressJpegs", new Relay103O(this));
			compressionPanel.addPropertyChangeListener("jpegQuality", new Setting102Listener(this));
			
			// Set default values
			compressionPanel.setJpegQuality(70);
			compressionPanel.setAlwaysRecompress(true);
		}
		return compressionPanel;
	}

	private TimingSchemePanel getTimingSchemePanel() {
		if(timingSchemePanel == null) {
			timingSchemePanel = new TimingSchemePanel();
			timingSchemePanel.addPropertyChangeListener("playAnimationsAs2000", new Setting120Listener(this));
		}
		return timingSchemePanel;
	}

	private JPanel getCompressionContainer() {
		if(compressionContainer == null) {
			BorderLayout layout = new BorderLayout();
			layout.setVgap(5);
			compressionContainer = new JPanel();
			compressionContainer.setBackground(Color.white);
			compressionContainer.setLayout(layout);
			// Compression settings sit on top, and the target size area takes the rest of the left
			// column.
			compressionContainer.add(getCompressionPanel(), BorderLayout.NORTH);
			compressionContainer.add(getTargetSizeContainer(), BorderLayout.CENTER);
		}
		return compressionContainer;
	}

	private JComboBox getTargetSizeCombo() {
		if(targetSizeCombo == null) {
			targetSizeCombo = new JComboBox();
			targetSizeCombo.setToolTipText(ApplicationBase.getMessage("TARGET_SCREEN_DIMENSIONS_TOOLTIP"));
			targetSizeCombo.setBackground(ColorPalette.PANEL_BACKGROUND);
			
			// The combo always holds exactly these three targets; setTargetSize and loadSettings
			// look entries up by size code among them.
			targetSizeCombo.addItem(PojaOutputTarget.create(1));
			targetSizeCombo.addItem(PojaOutputTarget.create(2));
			targetSizeCombo.addItem(PojaOutputTarget.create(3));

			// React to a new size selection
			targetSizeCombo.addActionListener(new TargetSizeActionListener(this));
		}
		return targetSizeCombo;
	}

	private JPanel getTargetSizeArea() {
		if(targetSizeArea == null) {
			targetSizeArea = new JPanel();
			BorderLayout layout = new BorderLayout();
			JLabel label = new JLabel();
		
			targetSizeArea.setLayout(layout);
			label.setText(ApplicationBase.getLabel("TARGET_SCREEN_DIMENSIONS"));
			label.setBackground(Color.white);
			layout.setVgap(1);
			
			// On macOS the label gets six extra pixels of top padding; on other platforms it gets
			// none.
			int tweak = 0;
			
			if(PlatformUtil.isMacOs()) {
				tweak = 6;
			}
			
			// Insets are top, left, bottom, right: (6,3,0,1) on macOS and (0,3,0,1) elsewhere.
			targetSizeArea.setBorder(BorderFactory.createEmptyBorder(tweak,3,0,1));
			targetSizeArea.setBackground(Color.white);
			targetSizeArea.add(label, BorderLayout.NORTH);
			targetSizeArea.add(getTargetSizeCombo(), BorderLayout.SOUTH);
		}
		return targetSizeArea;
	}

	private JPanel getButtonRow() {
		if(buttonRow == null) {
			buttonRow = new JPanel();
			FlowLayout layout = new FlowLayout();
			// Zero gaps with right alignment keep the buttons flush right, and the rigid area
			// added between them supplies the 10 pixel space.
			layout.setHgap(0);
			layout.setVgap(0);
			layout.setAlignment(FlowLayout.RIGHT);
			buttonRow.setLayout(layout);
			buttonRow.add(getApplyButton(), null);
			buttonRow.add(Box.createRigidArea(new Dimension(10,0)));
			buttonRow.add(getRefreshButton(), null);
			buttonRow.setBorder(BorderFactory.createEmptyBorder(0,0,0,2));
			buttonRow.setBackground(Color.white);
		}
		return buttonRow;
	}

	private JButton getApplyButton() {
		if(applyButton == null) {
			applyButton = new JButton();
			applyButton.setText(ApplicationBase.getMessage("STR_21"));
			applyButton.setToolTipText(ApplicationBase.getMessage("STR_45"));
			applyButton.setBackground(ColorPalette.WHITE_COLOR);
			applyButton.setPreferredSize(FileUtils.controlSize);
			applyButton.addActionListener(new ApplyButtonActionListener(this));
		}
		return applyButton;
	}

	private JButton getRefreshButton() {
		if(refreshButton == null) {
			refreshButton = new JButton();
			
			// The small margin applies only when the platform code is 1; everywhere else the
			// button keeps its default insets.
			if(ImpResource.isJapanese() == 1) {
				refreshButton.setMargin(new Insets(1,1,1,1));
			}
			
			refreshButton.setText(ApplicationBase.getMessage("STR_20"));
			refreshButton.setToolTipText(ApplicationBase.getMessage("STR_44"));
			refreshButton.setBackground(ColorPalette.WHITE_COLOR);
			// The refresh button takes FileUtils.tokenSize while the apply button takes
			// controlSize, so the two buttons need not share one preferred size.
			refreshButton.setPreferredSize(FileUtils.tokenSize);
			refreshButton.addActionListener(new RefreshActionListener(this));
		}
		return refreshButton;
	}

	private JPanel getTimingAndCheckBoxesPanel() {
		if(timingAndCheckBoxesPanel == null) {
			BorderLayout layout = new BorderLayout();
			layout.setVgap(5);
			
			timingAndCheckBoxesPanel = new JPanel();
			timingAndCheckBoxesPanel.setBackground(Color.white);
			timingAndCheckBoxesPanel.setLayout(layout);
			// Timing scheme on top, and below it the check boxes wrapped so that they keep their
			// preferred height.
			timingAndCheckBoxesPanel.add(getTimingSchemePanel(), BorderLayout.NORTH);
			timingAndCheckBoxesPanel.add(getCheckBoxWrapper(), BorderLayout.CENTER);
		}
		return timingAndCheckBoxesPanel;
	}

	/**
	 * Copies the export settings of the current item to all the items in the current document's list
	 *
	 */
	private void applyToAll() {
		// Nothing is done when the document has no items or no current item. The current item is
		// copied onto every item in the list, including itself.
		if(getModel().getItemCount() > 0) {
			PresentationItem item = (PresentationItem)getModel().getSelectedItem();
			
			if(item != null) {
				Enumeration items = getModel().getItems();
				
				while(items.hasMoreElements()) {
					// The current item is the source and each list item the target. Swapping the
					// arguments would overwrite the current item from every list item in turn.
					PresentationItem.copyBasicSettings(item, (PresentationItem)items.nextElement());
				}
			}
		}
	}

	/**
	 * Applies the current export settings to the current item of the document
	 *
	 */
	private void applyToCurrent() {
		// Each setting code is pushed from the panel into the current item in this order, and a
		// single commit follows once they are all applied.
		PresentationItem item = (PresentationItem)getModel().getSelectedItem();
		
		getModel().saveAttribute(item, 116);
		getModel().saveAttribute(item, 0);
		getModel().saveAttribute(item, 129);
		
		getModel().saveAttribute(item, 102);
		getModel().saveAttribute(item, 103);
		// loadSettings reads 129, 130, 133 and 134 back from the item as the size code and the
		// three flags, so these codes must stay in step with it.
		getModel().saveAttribute(item, 130);
		getModel().saveAttribute(item, 120);
		
		getModel().saveAttribute(item, 134);
		getModel().saveAttribute(item, 133);
		
		// A single save follows all the attribute copies, rather than one save per attribute.
		getModel().save();
	}

	private JCheckBox getBbWebAssetsCheckBox() {
		if(bbWebAssetsCheckBox == null) {
			bbWebAssetsCheckBox = new JCheckBox();
			bbWebAssetsCheckBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
			bbWebAssetsCheckBox.setText(ApplicationBase.getMessage("GENERATE_BB_WEB_ASSETS"));
			bbWebAssetsCheckBox.setBackground(Color.white);
			bbWebAssetsCheckBox.setToolTipText(ApplicationBase.getMessage("BB_WEB_ASSETS_TOOLTIP"));
			
			// React when the user checks/unchecks this box
			bbWebAssetsCheckBox.addActionListener(new SelectionListener(this));
		}
		return bbWebAssetsCheckBox;
	}

	/**
	 * The property change is fired before the check box is updated, so listeners see the new field
	 * value while the box still shows the old state. The event is only delivered when the value
	 * actually changes.
	 */
	public final void setCreateBbWebAssets(boolean isCreateBbWebAssets) {
		boolean temp = createBbWebAssets;
		createBbWebAssets = isCreateBbWebAssets;
		firePropertyChange("createBbWebAssets", temp, createBbWebAssets);
		// setSelected on a check box fires no action event, so SelectionListener is not called
		// again from here.
		getBbWebAssetsCheckBox().setSelected(createBbWebAssets);
	}

	/**
	 * A null target is reported as size code 0. If no combo entry carries the new code, the first
	 * entry (index 0) is selected.
	 */
	public final void setTargetSize(PojaOutputTarget mySize) {
		int temp = 0;
		
		if(targetSize != null) {
			temp = targetSize.getId();
		}
		
		targetSize = mySize;
		
		int newTarget = 0;
		
		if(targetSize != null) {
			newTarget = targetSize.getId();
		}
		
		// Because the event carries int size codes, switching between two targets that share a
		// code fires no event.
		firePropertyChange("targetSize", temp, newTarget);
		
		// Set the display
		
		int select = 0;
		// Entries are matched by size code, not by object identity, so a target built elsewhere
		// still selects the combo entry that has the same code.
		int count = getTargetSizeCombo().getItemCount();
		
		for(int i = 0; i < count; i++) {
			if(((PojaOutputTarget)getTargetSizeCombo().getItemAt(i)).getId() == newTarget) {
				select = i;
				// The first matching entry wins, so a later entry with the same code is never
				// selected.
				break;
			}
		}
		
		// Selecting an index may fire the combo's action listener, which can call back into this
		// panel's target logic.
		getTargetSizeCombo().setSelectedIndex(select);
	}
	
	/**
	 * Loads the settings of the given item, or the stored defaults if the item is null, into the panel.
	 *
	 * @param item The presentation item to read the settings from, or null
	 * @param store The configuration store
	 */
	public final void loadSettings(PresentationItem item, Store store) {
		boolean bbHeader = false;
		boolean includeNotes = true;
		boolean includeText = false;
		int size = 0;
		// This is only a placeholder for code 0; it is kept when no combo entry matches the item's
		// size code.
		PojaOutputTarget target = PojaOutputTarget.create(size);
		// The border is built from the item now but applied only after all the values below have
		// been read.
		Border temp = createBorder(item);

		if(item != null) {
			Object result = item.getAttribute(130);
			// Each attribute is cast straight to Boolean or Integer. A null value throws
			// NullPointerException, and any other type throws ClassCastException, before any
			// setter below runs.
			bbHeader = ((Boolean)result).booleanValue();
			includeNotes = ((Boolean)item.getAttribute(134)).booleanValue();
			includeText = ((Boolean)item.getAttribute(133)).booleanValue();
			size = ((Integer)item.getAttribute(129)).intValue(); 
			int count = getTargetSizeCombo().getItemCount();
			
			for(int i = 0; i < count; i++) {
				PojaOutputTarget t = (PojaOutputTarget)getTargetSizeCombo().getItemAt(i);
				
				if(t.getId() == size) {
					target = t;
					break;
				}
			}
		}
		else {
			// With no item, the first combo entry is used and no stored size is consulted.
			target = (PojaOutputTarget)getTargetSizeCombo().getItemAt(0);
			// Only the exact string "true" counts as enabled; any other stored value reads as
			// false.
			bbHeader = store.fetch(PresentationItem.getAttributeName(130)).equals("true");
			// A null fetch result for any of these keys would throw on equals, so each key is
			// expected to be present in the store.
			includeNotes = store.fetch(PresentationItem.getAttributeName(134)).equals("true");
			includeText = store.fetch(PresentationItem.getAttributeName(133)).equals("true");
		}
		
		// The border is applied first, then child panels load before this panel's own setters run,
		// each setter firing its own property change.
		setBorder(temp);
		getSaveLocationPanel().loadSettings(item, store);
		// Receives the matching combo entry, or the code-0 placeholder when none matched, in which
		// case index 0 is selected.
		setTargetSize(target);
		getCompressionPanel().loadSettings(item, store);
		getTimingSchemePanel().applyValues(item, store);
		// The three flag setters run last. Each fires its event only if the value differs from the
		// current one.
		setCreateBbWebAssets(bbHeader);
		setIncludeSlideNotes(includeNotes);
		setIncludeSlideText(includeText);
	}

	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel();
			BorderLayout layout = new BorderLayout();
			// A 5 pixel empty margin on every side, with save location on top, the settings in the
			// centre and the buttons at the bottom.
			mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			mainPanel.setBackground(Color.white);
			layout.setVgap(5);
			mainPanel.setLayout(layout);
			
			mainPanel.add(getSaveLocationPanel(), BorderLayout.NORTH);
			mainPanel.add(getCenterPanel(), BorderLayout.CENTER);
			mainPanel.add(getButtonRow(), BorderLayout.SOUTH);
		}
		return mainPanel;
	}

	private JPanel getCheckBoxPanel() {
		if(checkBoxPanel == null) {
			GridLayout layout = new GridLayout();
			// Three rows, one per check box, listed in the order they are added below.
			layout.setRows(3);
			
			checkBoxPanel = new JPanel();
			checkBoxPanel.setBackground(Color.white);
			checkBoxPanel.setLayout(layout);
			checkBoxPanel.add(getSlideTextCheckBox(), null);
			checkBoxPanel.add(getSlideNotesCheckBox(), null);
			checkBoxPanel.add(getBbWebAssetsCheckBox(), null);
		}
		return checkBoxPanel;
	}

	private JCheckBox getSlideTextCheckBox() {
		if(slideTextCheckBox == null) {
			// Starts unchecked, matching includeSlideText's starting value of false.
			slideTextCheckBox = new JCheckBox();
			slideTextCheckBox.setToolTipText(ApplicationBase.getMessage("BB_INCLUDE_TEXT_TOOLTIP"));
			slideTextCheckBox.setBackground(Color.white);
			slideTextCheckBox.setText(ApplicationBase.getMessage("BB_INCLUDE_TEXT"));
			
			// React when the user toggles the check box
			slideTextCheckBox.addActionListener(new ToggleActionListener(this));
		}
		return slideTextCheckBox;
	}

	private JCheckBox getSlideNotesCheckBox() {
		if(slideNotesCheckBox == null) {
			slideNotesCheckBox = new JCheckBox();
			slideNotesCheckBox.setToolTipText(ApplicationBase.getMessage("BB_INCLUDE_NOTES_TOOLTIP"));
			slideNotesCheckBox.setText(ApplicationBase.getMessage("BB_INCLUDE_NOTES"));
			slideNotesCheckBox.setBackground(Color.white);
			// Starts checked to match the includeSlideNotes field default of true.
			slideNotesCheckBox.setSelected(true);
			slideNotesCheckBox.addActionListener(new OptionCheckListener(this));
		}
		return slideNotesCheckBox;
	}

	private JPanel getCheckBoxWrapper() {
		if(checkBoxWrapper == null) {
			checkBoxWrapper = new JPanel();
			checkBoxWrapper.setLayout(new BorderLayout());
			checkBoxWrapper.setBackground(Color.white);
			// In the NORTH slot the grid keeps its preferred height instead of stretching over the
			// whole column.
			checkBoxWrapper.add(getCheckBoxPanel(), BorderLayout.NORTH);
		}
		return checkBoxWrapper;
	}

	private JPanel getTargetSizeContainer() {
		if(targetSizeContainer == null) {
			targetSizeContainer = new JPanel();
			targetSizeContainer.setLayout(new BorderLayout());
			targetSizeContainer.setBackground(Color.white);
			// NORTH placement keeps the label and combo at their preferred height at the top of
			// the container.
			targetSizeContainer.add(getTargetSizeArea(), BorderLayout.NORTH);
		}
		return targetSizeContainer;
	}

	/**
	 * The event fires before the check box is updated, and it is skipped when the value is
	 * unchanged.
	 */
	public final void setIncludeSlideNotes(boolean flag) {
		boolean temp = includeSlideNotes;
		includeSlideNotes = flag;
		firePropertyChange("includeSlideNotes", temp, includeSlideNotes);
		// Setting the box here fires no action event, so OptionCheckListener is not called back.
		getSlideNotesCheckBox().setSelected(includeSlideNotes);
	}

	/**
	 * The event fires first and the check box is updated after it, the same order as
	 * setIncludeSlideNotes. Setting the box fires no action event.
	 */
	public final void setIncludeSlideText(boolean flag) {
		boolean temp = includeSlideText;
		includeSlideText = flag;
		firePropertyChange("includeSlideText", temp, includeSlideText);
		getSlideTextCheckBox().setSelected(includeSlideText);
	}

	// Accessors used by the panel's listeners

	static final JComboBox accessTargetSizeCombo(TargetSizePanel panel) {
		// These accessors return the fields directly. The fields are non-null once the constructor
		// has built the layout.
		return panel.targetSizeCombo;
	}

	static final void invokeApplyToAll(TargetSizePanel panel) {
		panel.applyToAll();
	}

	static final void invokeApplyToCurrent(TargetSizePanel panel) {
		panel.applyToCurrent();
	}

	static final JCheckBox bbWebAssetsCheckBoxOf(TargetSizePanel panel) {
		return panel.bbWebAssetsCheckBox;
	}

	static final JCheckBox accessSlideTextCheckBox(TargetSizePanel panel) {
		return panel.slideTextCheckBox;
	}

	static final JCheckBox accessSlideNotesCheckBox(TargetSizePanel panel) {
		return panel.slideNotesCheckBox;
	}
}  //  @jve:decl-index=0:visual-constraint="10,10"
