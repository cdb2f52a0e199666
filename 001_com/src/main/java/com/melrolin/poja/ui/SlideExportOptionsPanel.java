/*
 * Builds and drives the slide export options form: save location, JPEG and timing sub-panels, a
 * target size combo, three check boxes and two buttons. The getters create sub-components lazily,
 * and initialize reaches all of them through getMainPanel, so the whole tree exists after
 * construction. Each setter stores its value, fires a bound property change, then updates its
 * widget, and relay listeners registered in initialize receive those events. loadSettings fills
 * the form from an item or from the stored settings. copySettingsToOthers spreads the selection's
 * basic settings, and applyToDocument writes the item's attributes back and saves.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.FileListPanelV4;
import com.melrolin.poja.PojaOutputTarget;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.Store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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

public class SlideExportOptionsPanel extends ModelPanel {
    private static final long serialVersionUID = -4034396201881418016L;
    /**
     * Backing values of the bound properties fired by the setters below; they are compared against
     * the new value so that a change event fires only when the value differs.
     */
    private boolean createBbWebAssets = false;
    private boolean includeSlideText = false;
    private boolean includeSlideNotes = true;
    /**
     * Currently chosen output target; it is null until setTargetSize first runs, and setTargetSize
     * treats null as id 0.
     */
    private PojaOutputTarget targetSize = null;
    private SaveLocationPanel saveLocationPanel = null;
    /**
     * Lazily built components; each stays null until its getter first runs and is then reused.
     */
    private JPanel gridPanel = null;
    private JpegSettingsPanel jpegSettingsPanel = null;
    private TimingSchemePanel timingSchemePanel = null;
    private JPanel topPanel = null;
    private JComboBox targetSizeCombo = null;
    private JPanel targetSizePanel = null;
    private JPanel buttonPanel = null;
    private JButton leftButton = null;
    private JButton rightButton = null;
    private JPanel centerPanel = null;
    private JCheckBox generateHandheldCheckBox = null;
    private JPanel mainPanel = null;
    private JPanel checkBoxPanel = null;
    private JCheckBox includeTextCheckBox = null;
    private JCheckBox includeNotesCheckBox = null;
    private JPanel checkBoxContainer = null;
    private JPanel settingsPanel = null;
    
    
    /**
     * This is the default constructor
     */
    public SlideExportOptionsPanel() {
        super();
        initialize();
    }
    
    
    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        this.setBackground(Color.white);
        BorderLayout borderLayout1 = new BorderLayout();
        borderLayout1.setVgap(5);
        this.setLayout(borderLayout1);
        // The border built for a null item is the general titled one; loadSettings replaces it
        // with a per-item border.
        this.setBorder(this.createBorder(null));
        this.add(getMainPanel(), BorderLayout.CENTER);
        
        // Each of the four properties of this panel gets its own relay built around this panel;
        // because Component.firePropertyChange skips equal old and new values, a relay hears only
        // real changes.
        addPropertyChangeListener("createBbWebAssets",
            new Relay130(this));
        addPropertyChangeListener("includeSlideText",
        	new LdRelayListener(this));
        addPropertyChangeListener("includeSlideNotes",
	        new Setting134Listener(this));
        addPropertyChangeListener("targetSize", new SlideExportValueRelay(this));
    }
    
    /**
     * Builds the titled border for the given item, or the general one when there is no item.
     */
    private Border createBorder(PresentationItem item)
    {
        Border b = null;
        
        String title;
        // For an item displayed as Intro, the title becomes a space, the STR_164 message, " for
        // Intro", then a space; the general case uses the STR_2 label with the same spaces.
        if (item == null)
            title = " " + ApplicationBase.getLabel("STR_2") + " ";
        else
        {
            String item_name = item.getDisplayName();
            title = " " + ApplicationBase.getMessage("STR_164") + " for " + item_name + " ";
        }

        b = BorderFactory.createTitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null);
        return b;
    }
    
    
    /**
     * This method initializes saveLocationPanel	
     * 	
     * @return SaveLocationPanel	
     */
    private SaveLocationPanel getSaveLocationPanel() {
        if (saveLocationPanel == null) {
            saveLocationPanel = new SaveLocationPanel();
            // It takes the model this panel holds when the panel is first built; setModel later
            // pushes any new model down as well.
            saveLocationPanel.setModel(getModel());
        }
        return saveLocationPanel;
    }
    
    
    /**
     * Sets the model on this panel and on the save location panel.
     */
    @Override
    public final void setModel(FileListPanelV4 doc)
    {
        // The save location panel is updated before the inherited model, so both hold the same
        // document.
        getSaveLocationPanel().setModel(doc);
        super.setModel(doc);
    }
    
    
    /**
     * This method initializes gridPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getGridPanel() {
        if (gridPanel == null) {
            // One row of two columns with a 10 px gap: JPEG and target size on the left, timing
            // and check boxes on the right.
            GridLayout gridLayout = new GridLayout();
            gridLayout.setRows(1);
            gridLayout.setHgap(10);
            gridLayout.setColumns(2);
            gridPanel = new JPanel();
            gridPanel.setBackground(Color.white);
            gridPanel.setLayout(gridLayout);
            gridPanel.add(getTopPanel(), null);
            gridPanel.add(getCenterPanel(), null);
        }
        return gridPanel;
    }
    
    
    /**
     * This method initializes jpegSettingsPanel	
     * 	
     * @return JpegSettingsPanel	
     */
    private JpegSettingsPanel getJpegSettingsPanel() {
        if (jpegSettingsPanel == null) {
            jpegSettingsPanel = new JpegSettingsPanel();
            // The listeners are attached before the defaults below are set, so quality 70 and
            // always-recompress pass through them whenever they change the panel's values.
            jpegSettingsPanel.addPropertyChangeListener("alwaysRecompressJpegs", 
                new ValueRelayCode103(this));
            jpegSettingsPanel.addPropertyChangeListener("jpegQuality",
            	new QualityRelayListener(this));
            jpegSettingsPanel.setJpegQuality(70);
            jpegSettingsPanel.setAlwaysRecompress(true);
        }
        return jpegSettingsPanel;
    }
    
    
    /**
     * This method initializes timingSchemePanel	
     * 	
     * @return TimingSchemePanel	
     */
    private TimingSchemePanel getTimingSchemePanel() {
        if (timingSchemePanel == null) {
            timingSchemePanel = new TimingSchemePanel();
            timingSchemePanel.addPropertyChangeListener("playAnimationsAs2000", 
                new Relay120(this));
        }
        return timingSchemePanel;
    }
    
    
    /**
     * This method initializes topPanel	
     * 	
     * @return javax.swing.JPanel
     */
    private JPanel getTopPanel() {
        if (topPanel == null) {
            BorderLayout borderLayout1 = new BorderLayout();
            borderLayout1.setVgap(5);
            topPanel = new JPanel();
            topPanel.setBackground(Color.white);
            topPanel.setLayout(borderLayout1);
            topPanel.add(getJpegSettingsPanel(), BorderLayout.NORTH);
            topPanel.add(getSettingsPanel(), BorderLayout.CENTER);
        }
        return topPanel;
    }
    
    
    /**
     * This method initializes targetSizeCombo	
     * 	
     * @return javax.swing.JComboBox	
     */
    private JComboBox getTargetSizeCombo()
    {
        if (targetSizeCombo == null) {
            targetSizeCombo = new JComboBox();
            targetSizeCombo.setToolTipText(ApplicationBase.getMessage("TARGET_SCREEN_DIMENSIONS_TOOLTIP")); 
            targetSizeCombo.setBackground(ColorPalette.PANEL_BACKGROUND);
            // Three fixed entries; setTargetSize and loadSettings find them by getId, and
            // loadSettings takes entry 0 when there is no item.
            targetSizeCombo.addItem(PojaOutputTarget.create(1));
            targetSizeCombo.addItem(PojaOutputTarget.create(2));
            targetSizeCombo.addItem(PojaOutputTarget.create(3));
            // Picking an entry calls setTargetSize, which fires targetSize and reselects the entry
            // with the matching id, keeping the field and the combo in step.
            targetSizeCombo.addActionListener
            (
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        setTargetSize((PojaOutputTarget)targetSizeCombo.getSelectedItem());
                    }  
                }
            );
        }
        return targetSizeCombo;
    }
    
    
    /**
     * This method initializes targetSizePanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getTargetSizePanel() {
        if (targetSizePanel == null) {
            

            // The empty border on top is 6 px on macOS and 0 elsewhere; the label sits north of
            // the combo with a 1 px gap.
            int top_blank = 0;
            if (com.melrolin.common.PlatformUtil.isMacOs())
            {
                top_blank = 6;
            }
            targetSizePanel = new JPanel();
            BorderLayout borderLayout1 = new BorderLayout();
            JLabel targetSizeLabel = new JLabel();
            targetSizePanel.setLayout(borderLayout1);
            targetSizeLabel.setText(ApplicationBase.getLabel("HANDHELD_TARGET_SCREEN_DIMENSIONS")); 
            borderLayout1.setVgap(1);
            targetSizePanel.setBorder(BorderFactory.createEmptyBorder(top_blank,3,0,1));
            targetSizePanel.setBackground(Color.white);
            targetSizePanel.add(targetSizeLabel, java.awt.BorderLayout.NORTH);
            targetSizePanel.add(getTargetSizeCombo(), java.awt.BorderLayout.SOUTH);
        }
        return targetSizePanel;
    }
    
    
    /**
     * This method initializes buttonPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel();
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setHgap(0);
            flowLayout.setVgap(0);
            // The buttons are right-aligned with no flow gaps, separated by a 10 px rigid area and
            // kept 2 px from the right edge.
            flowLayout.setAlignment(java.awt.FlowLayout.RIGHT);
            buttonPanel.setLayout(flowLayout);
            buttonPanel.add(getLeftButton(), null);
            buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
            buttonPanel.add(getRightButton(), null);
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,2));
            buttonPanel.setBackground(Color.white);
        }
        return buttonPanel;
    }
    
    
    /**
     * This method initializes leftButton	
     * 	
     * @return javax.swing.JButton
     */
    private JButton getLeftButton() {
        if (leftButton == null) {
            leftButton = new JButton();
            leftButton.setText(ApplicationBase.getMessage("STR_21"));
            leftButton.setToolTipText(ApplicationBase.getMessage("STR_45"));
            leftButton.setBackground(ColorPalette.WHITE_COLOR);
            
            leftButton.setPreferredSize(com.melrolin.common.FileUtils.controlSize);
            leftButton.addActionListener
            (
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        // Clicking runs copySettingsToOthers directly on the event thread.
                        copySettingsToOthers();
                    }  
                }
            );
        }
        return leftButton;
    }
    
    
    /**
     * This method initializes rightButton	
     * 	
     * @return javax.swing.JButton
     */
    private JButton getRightButton() {
        if (rightButton == null) {
            rightButton = new JButton();
            // For Japanese resources the margin shrinks to 1 px on each side, leaving more room
            // for the label inside the fixed preferred size.
            if (ImpResource.isJapanese() == 1)
            {
                Insets insets = new Insets(1,1,1,1);
                
                rightButton.setMargin(insets);
            }
            rightButton.setText(ApplicationBase.getMessage("STR_20"));
            rightButton.setToolTipText(ApplicationBase.getMessage("STR_44"));
            rightButton.setBackground(ColorPalette.WHITE_COLOR);

            rightButton.setPreferredSize(com.melrolin.common.FileUtils.tokenSize);
            rightButton.addActionListener(new ActionForwarder(this));
        }
        return rightButton;
    }
    
    
    /**
     * This method initializes centerPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getCenterPanel() {
        if (centerPanel == null) {
            BorderLayout borderLayout2 = new BorderLayout();
            borderLayout2.setVgap(5);
            centerPanel = new JPanel();
            centerPanel.setBackground(Color.white);
            centerPanel.setLayout(borderLayout2);
            centerPanel.add(getTimingSchemePanel(), BorderLayout.NORTH);
            centerPanel.add(getCheckBoxContainer(), BorderLayout.CENTER);
        }
        return centerPanel;
    }
    
    /**
     * Copies the basic settings of the selected item to all selected items.
     */
    private void copySettingsToOthers()
    {
        // Does nothing when no items are selected or no selected item is returned; otherwise the
        // selected item is the source, and each entry of getSelectedItems is passed to
        // copyBasicSettings as the target.
        if (getModel().getSelectionCount() > 0)
        {
            PresentationItem master = (PresentationItem)getModel().getSelectedItem();
            if (master != null)
            {
                Enumeration en = getModel().getSelectedItems();
                while (en.hasMoreElements())
                {
                    PresentationItem p = ((PresentationItem)en.nextElement());
                    PresentationItem.copyBasicSettings(master, p);
                }
            }
        }
    }
       
    /**
     * Saves the settings of the selected item to the document and commits them.
     */
    private void applyToDocument()
    {
        // Unlike copySettingsToOthers, this makes no selection check; the selected item goes
        // straight to each save.
        PresentationItem p = (PresentationItem)getModel().getSelectedItem();
        // Nine attributes are written one by one, among them 129, the target id, and 130, 134 and
        // 133, which loadSettings reads as flags; save then commits them once at the end.
        getModel().saveAttribute(p, 116);
        getModel().saveAttribute(p, 0);
        getModel().saveAttribute(p, 129);
        getModel().saveAttribute(p, 102);
        getModel().saveAttribute(p, 103);
        getModel().saveAttribute(p, 130);
        getModel().saveAttribute(p, 120);
        getModel().saveAttribute(p, 134);
        getModel().saveAttribute(p, 133);
        getModel().save();
    }
    
    /**
     * This method initializes generateHandheldCheckBox   
     *  
     * @return javax.swing.JCheckBox    
     */
    private JCheckBox getGenerateHandheldCheckBox() {
        if (generateHandheldCheckBox == null) {
            generateHandheldCheckBox = new JCheckBox();
            generateHandheldCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
            generateHandheldCheckBox.setText(ApplicationBase.getMessage("GENERATE_HANDHELD_WEB_FILES")); 
            generateHandheldCheckBox.setBackground(java.awt.Color.white);
            // The box starts disabled, and loadSettings disables it again on every load, so it
            // only displays the createBbWebAssets value.
            generateHandheldCheckBox.setEnabled(false);
            CheckBoxToggleListener l = new CheckBoxToggleListener(this);
            generateHandheldCheckBox.addActionListener(l);
        }
        return generateHandheldCheckBox;
    }
    
    /**
     * Stores the flag and fires createBbWebAssets only when the value changed, then mirrors it
     * into the handheld box; setSelected does not raise an action event, so the box's listener
     * does not run.
     */
    public final void setCreateBbWebAssets(boolean create_web)
    {
        boolean old = this.createBbWebAssets;
        this.createBbWebAssets = create_web;
        firePropertyChange("createBbWebAssets", old, this.createBbWebAssets);
        getGenerateHandheldCheckBox().setSelected(this.createBbWebAssets);
    }
    
    /**
     * Turns the old and new targets into ids, using 0 for null, and fires targetSize with those
     * ints, so a new target with the same id as the current one fires nothing. It then selects the
     * combo entry whose id equals the new id, or entry 0 when none matches.
     */
    public final void setTargetSize(PojaOutputTarget mode)
    {
        int old = 0;
        if (targetSize != null)
        {
            old = targetSize.getId();
        }
        this.targetSize = mode;
        int new_val = 0;
        if (mode != null)
        {
            // The field already holds mode here, so this reads the id of the same object that was
            // null-checked above.
            new_val = targetSize.getId();
        }
        firePropertyChange("targetSize", old, new_val);
        int selected = 0;
        int ct = getTargetSizeCombo().getItemCount();
        for (int i=0;i<ct;i++)
        {
            PojaOutputTarget modei = (PojaOutputTarget)getTargetSizeCombo().getItemAt(i);
            if (modei.getId() == new_val)
            {
                selected = i;
                break;
            }
        }
        getTargetSizeCombo().setSelectedIndex(selected);
    }
    
    /**
     * Sets the values in this panel from an item, or from the stored settings when there is no item.
     */
    public final void loadSettings(PresentationItem item, Store settings)
    {
        Integer target_size = 0;
        Boolean create2003 = false;
        boolean include_slide_notes = false;
        Boolean include_slide_text = false;
        // Fallback when an item's target id matches no combo entry.
        PojaOutputTarget targetSize = PojaOutputTarget.create(0);
        
        Border border = this.createBorder(item);
        
        if (item != null)
        {
            Object val;

            // With an item, attributes 130, 134 and 133 must hold Booleans and 129 an Integer; a
            // null or any other type makes the cast or the unboxing throw.
            val = item.getAttribute(130);
            create2003 = ((Boolean)val).booleanValue();
            val = item.getAttribute(134);
            include_slide_notes = ((Boolean)val).booleanValue();
            val = item.getAttribute(133);
            include_slide_text = ((Boolean)val).booleanValue();
            
            target_size = (Integer)item.getAttribute(129);
          
            // match target to the combo entries
            int ct = getTargetSizeCombo().getItemCount();
            for (int i=0;i<ct;i++)
            {
                PojaOutputTarget modei = (PojaOutputTarget)getTargetSizeCombo().getItemAt(i);
                // The Integer unboxes to an int; for example, if 129 holds the id of the second
                // entry, that entry is chosen, and with no match the create(0) fallback stays.
                if (modei.getId() == target_size)
                {
                    targetSize = modei;
                    break;
                }
            }
        } 
        else
        {
            // no item: use the stored settings
            targetSize = (PojaOutputTarget)getTargetSizeCombo().getItemAt(0);
            // A stored value counts as true only when it is exactly the string "true"; the keys
            // are the attribute names of 130, 134 and 133.
            create2003 = settings.fetch(PresentationItem.getAttributeName(130)).equals("true");
            include_slide_notes = settings.fetch(PresentationItem.getAttributeName(134)).equals("true");
            include_slide_text = settings.fetch(PresentationItem.getAttributeName(133)).equals("true");
        }
        
        boolean create_web_version = false;
        // On every load the handheld box is disabled and, through setCreateBbWebAssets(false)
        // below, cleared, whatever the item holds.
        getGenerateHandheldCheckBox().setEnabled(false);

        // The sub-panels load before the three flag setters run, and each setter fires only when
        // the loaded value differs from the current one, so unchanged values are not relayed.
        setBorder(border);
        getSaveLocationPanel().loadSettings(item, settings);
        setTargetSize(targetSize);
        getJpegSettingsPanel().loadSettings(item, settings);
        getTimingSchemePanel().applyValues(item, settings);
        
        setCreateBbWebAssets(create_web_version);
        setIncludeSlideNotes(include_slide_notes);
        setIncludeSlideText(include_slide_text);
    }
    
    
    /**
     * This method initializes mainPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            BorderLayout borderLayout3 = new BorderLayout();
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            mainPanel.setBackground(Color.white);
            borderLayout3.setVgap(5);
            mainPanel.setLayout(borderLayout3);
            // Save location on top, the two-column grid in the centre and the buttons at the
            // bottom, inside a 5 px empty margin.
            mainPanel.add(getSaveLocationPanel(), BorderLayout.NORTH);
            mainPanel.add(getGridPanel(), java.awt.BorderLayout.CENTER);
            mainPanel.add(getButtonPanel(), java.awt.BorderLayout.SOUTH);
        }
        return mainPanel;
    }
    
    
    /**
     * This method initializes checkBoxPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getCheckBoxPanel() {
        if (checkBoxPanel == null) {
            GridLayout gridLayout3 = new GridLayout();
            // Three rows, one per box, in this order: text, notes, handheld.
            gridLayout3.setRows(3);
            checkBoxPanel = new JPanel();
            checkBoxPanel.setBackground(Color.white);
            checkBoxPanel.setLayout(gridLayout3);
            checkBoxPanel.add(getIncludeTextCheckBox(), null);
            checkBoxPanel.add(getIncludeNotesCheckBox(), null);
            checkBoxPanel.add(getGenerateHandheldCheckBox(), null);
        }
        return checkBoxPanel;
    }
    
    
    /**
     * This method initializes includeTextCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getIncludeTextCheckBox() {
        if (includeTextCheckBox == null) {
            includeTextCheckBox = new JCheckBox();
            includeTextCheckBox.setToolTipText(ApplicationBase.getMessage("SE_INCLUDE_TEXT_TOOLTIP")); 
            includeTextCheckBox.setBackground(Color.white);
            includeTextCheckBox.setText(ApplicationBase.getMessage("SE_INCLUDE_TEXT")); 
            includeTextCheckBox.addActionListener(new ToggleSlideTextListener(this));
        }
        return includeTextCheckBox;
    }
    
    
    /**
     * This method initializes includeNotesCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getIncludeNotesCheckBox() {
        if (includeNotesCheckBox == null) {
            includeNotesCheckBox = new JCheckBox();
            includeNotesCheckBox.setToolTipText(ApplicationBase.getMessage("SE_INCLUDE_NOTES_TOOLTIP")); 
            includeNotesCheckBox.setText(ApplicationBase.getMessage("SE_INCLUDE_NOTES")); 
            includeNotesCheckBox.setBackground(Color.white);
            // Starts selected to match includeSlideNotes, whose field is also initialised to true.
            includeNotesCheckBox.setSelected(true);
            includeNotesCheckBox.addActionListener(new FlagToggleListener(this));
        }
        return includeNotesCheckBox;
    }
    
    
    /**
     * This method initializes checkBoxContainer	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getCheckBoxContainer() {
        if (checkBoxContainer == null) {
            checkBoxContainer = new JPanel();
            checkBoxContainer.setLayout(new BorderLayout());
            checkBoxContainer.setBackground(Color.white);
            // Placing the grid at NORTH keeps the boxes at their preferred height instead of
            // stretching them down the column.
            checkBoxContainer.add(getCheckBoxPanel(), BorderLayout.NORTH);
        }
        return checkBoxContainer;
    }
    
    /**
     * This method initializes settingsPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getSettingsPanel() {
        if (settingsPanel == null) {
            settingsPanel = new JPanel();
            settingsPanel.setLayout(new BorderLayout());
            settingsPanel.setBackground(Color.white);
            settingsPanel.add(getTargetSizePanel(), BorderLayout.NORTH);
        }
        return settingsPanel;
    }

    /**
     * Same pattern as setCreateBbWebAssets: store the value, fire only on a change, then update
     * the box without triggering its action listener.
     */
    public final void setIncludeSlideNotes(boolean includeSlideNotes)
    {
        boolean old = this.includeSlideNotes;
        this.includeSlideNotes = includeSlideNotes;
        firePropertyChange("includeSlideNotes", old, this.includeSlideNotes);
        getIncludeNotesCheckBox().setSelected(this.includeSlideNotes);
    }

    /**
     * Stores the value, fires includeSlideText only on a change, then mirrors it into the text
     * box.
     */
    public final void setIncludeSlideText(boolean includeSlideText)
    {
        boolean old = this.includeSlideText;
        this.includeSlideText = includeSlideText;
        firePropertyChange("includeSlideText", old, this.includeSlideText);
        getIncludeTextCheckBox().setSelected(this.includeSlideText);
    }

    /**
     * These static methods give listener classes in this package access to private fields and
     * methods; every field they return is built during construction.
     */
    static final JComboBox accessTargetSizeCombo(SlideExportOptionsPanel panel)
    {
        return panel.targetSizeCombo;
    }

    static final void invokeCopySettingsToOthers(SlideExportOptionsPanel panel)
    {
        panel.copySettingsToOthers();
    }

    static final void invokeApplyToDocument(SlideExportOptionsPanel panel)
    {
        panel.applyToDocument();
    }

    static final JCheckBox accessGenerateHandheldCheckBox(SlideExportOptionsPanel panel)
    {
        return panel.generateHandheldCheckBox;
    }

    static final JCheckBox accessIncludeTextCheckBox(SlideExportOptionsPanel panel)
    {
        return panel.includeTextCheckBox;
    }

    static final JCheckBox accessIncludeNotesCheckBox(SlideExportOptionsPanel panel)
    {
        return panel.includeNotesCheckBox;
    }
}
