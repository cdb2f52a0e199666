/*
 * Dialog that lists hyperlinks as checkable entries, with check-all and uncheck-all buttons, a
 * save option with a read-only location field and browse button, and OK and Cancel buttons. The
 * dialog only holds widgets. A presenter supplies the data and does the work: it reports whether
 * there are links, gives the default save path, and handles save, reset, refresh and choosing a
 * save file. Listener classes are built with the dialog and reach its private actions through the
 * package-level static helpers at the end. The list model must be a DefaultListModel whose
 * elements are NamedFlag values, because checkAll and uncheckAll cast to both.
 */
package com.melrolin.ui;

import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.ui.ColorPalette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class HyperlinksDialog extends JDialog {
    
    private JList linkList;
    private JButton checkAllButton;
    private JButton uncheckAllButton;
    private JCheckBox saveCheckBox;
    private JButton browseButton;
    /**
     * Set by the constructor and consulted inside build through hasNoHyperlinks, so it must be
     * non-null before build runs.
     */
    HyperlinksDialogPresenter presenter;
    
    /**
     * Both location widgets are package-visible and are rewritten only through updateLocation and
     * showLocation.
     */
    JLabel locationLabel;
    JTextField locationField;
    
    /**
     * Kept so build can centre the dialog over its parent.
     */
    JFrame parentFrame;

    /** Creates the dialog; build lays it out and shows it. */
    public HyperlinksDialog(JFrame parent, String title, boolean modal, HyperlinksDialogPresenter presenter) {
	super(parent, title, modal);
	this.parentFrame = parent;
	this.getContentPane().setBackground(Color.WHITE);
	this.presenter = presenter;
    }
    
    /**
     * Lays out six rows in one GridBag column, wires the listeners and shows the dialog. It must
     * be called once, after construction. For a modal dialog setVisible blocks until the dialog
     * closes, so the window listener is attached before it.
     */
    public final void build(JList linkList) {
	// Six rows are stacked in column 0: the top label, the check buttons, the link list, the save
	// checkbox, the location row and the OK/Cancel row. The single constraints object is reused,
	// so any field a row does not reset carries over from the row before.
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	
	this.getContentPane().setLayout(layout);
	
	this.linkList = linkList;
	this.linkList.setBackground(ColorPalette.PANEL_BACKGROUND);
	this.setResizable(false);
	this.setBackground(Color.WHITE);
        
        JLabel topLabel = new JLabel(ApplicationBase.getMessage("HYPERLINKS_DIALOG_TOP_LABEL"));
        topLabel.setBackground(Color.WHITE);
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;           // component occupies 1 cell
        constraints.gridheight = 1;          // component occupies 1 cell
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(5,5,5,5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Weights are relative. weightx 100 lets the row stretch across the full width, and
        // weighty 5 gives this row a small share of the extra height.
        constraints.weightx = 100;
        constraints.weighty = 5;
        
        layout.setConstraints(topLabel, constraints);
        this.getContentPane().add(topLabel);
       
        checkAllButton = new JButton(ApplicationBase.getMessage("CHECK_ALL_BUTTON"));
        checkAllButton.setBackground(ColorPalette.WHITE_COLOR);
        checkAllButton.setToolTipText(ApplicationBase.getMessage("CHECK_ALL_BUTTON_TOOLTIP"));
        checkAllButton.addActionListener(new CheckAllActionListener(this));
        
        uncheckAllButton = new JButton(ApplicationBase.getMessage("UNCHECK_ALL_BUTTON"));        
        uncheckAllButton.setBackground(ColorPalette.WHITE_COLOR);
        uncheckAllButton.setToolTipText(ApplicationBase.getMessage("UNCHECK_ALL_BUTTON_TOOLTIP"));
        uncheckAllButton.addActionListener(new UncheckAllActionListener(this));
        
        Box checkUncheckBox = new Box(BoxLayout.X_AXIS);
        checkUncheckBox.setBackground(Color.WHITE);
        
        // The leading glue pushes both buttons to the right edge.
        checkUncheckBox.add(Box.createHorizontalGlue());
        checkUncheckBox.add(checkAllButton);
        checkUncheckBox.add(Box.createRigidArea(new Dimension(10,0)));
        checkUncheckBox.add(uncheckAllButton);
        
        // fill is not reset here, so this row keeps HORIZONTAL from row 0.
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;           // component occupies 1 cell
        constraints.gridheight = 1;          // component occupies 1 cell
        constraints.insets = new Insets(5,5,5,5);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 0;
        constraints.weighty = 5;
        
        layout.setConstraints(checkUncheckBox, constraints);
        this.getContentPane().add(checkUncheckBox);
             
        // The vertical scrollbar is always shown, so the list width stays the same whether or not
        // the entries overflow.
        JScrollPane scrollPane = new JScrollPane(this.linkList,
                                                 JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 1;           // component occupies 1 cell
        constraints.gridheight = 1;          // component occupies 1 cell
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(5,5,5,5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 100;
        // The vertical weights of the six rows are 5, 5, 70, 5, 5 and 10, a total of 100. The list
        // therefore takes 70 percent of any extra height.
        constraints.weighty = 70;
        
        layout.setConstraints(scrollPane, constraints);
        this.getContentPane().add(scrollPane);
	
        saveCheckBox = new JCheckBox(ApplicationBase.getMessage("SAVE_PPT_CHECKBOX"));	
        saveCheckBox.setToolTipText(ApplicationBase.getMessage("SAVE_PPT_CHECKBOX_TOOLTIP"));
        saveCheckBox.setBackground(Color.WHITE);
        saveCheckBox.addActionListener(new SaveCheckBoxActionListener(this));
        
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 1;           // component occupies 1 cell
        constraints.gridheight = 1;          // component occupies 1 cell
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(5,5,5,5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 100;
        constraints.weighty = 5;
        
        layout.setConstraints(saveCheckBox, constraints);
        this.getContentPane().add(saveCheckBox);         
	
        Box locationBox = new Box(BoxLayout.X_AXIS);
        
        locationLabel = new JLabel(ApplicationBase.getMessage("SAVE_LOCATION_FIELD_LABEL"));	
	// A new JCheckBox starts unselected, so the label, field and browse button all begin disabled
	// until the box is ticked.
	locationLabel.setEnabled(saveCheckBox.isSelected());
        
	locationField = new JTextField();
        // The path is never typed; it reaches the field only through updateLocation or
        // showLocation.
        locationField.setEditable(false);
        locationField.setOpaque(false);
        locationField.setMargin(new Insets(1,1,1,1));
        locationField.setEnabled(saveCheckBox.isSelected());
	
        browseButton = new JButton(ApplicationBase.getMessage("BROWSE_BUTTON_LABEL"));
        browseButton.setEnabled(saveCheckBox.isSelected());
        browseButton.addActionListener(new OkActionListener(this));
        
        locationBox.add(locationLabel);
        locationBox.add(Box.createRigidArea(new Dimension(10,0)));
        locationBox.add(locationField);
        locationBox.add(Box.createRigidArea(new Dimension(10,0)));
        locationBox.add(browseButton);
        
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.gridwidth = 1;           // component occupies 1 cell
        constraints.gridheight = 1;          // component occupies 1 cell
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(5,5,5,5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 100;
        constraints.weighty = 5;
        
        layout.setConstraints(locationBox, constraints);
        this.getContentPane().add(locationBox); 
        
        Box buttonBox = new Box(BoxLayout.X_AXIS);
        buttonBox.setBackground(Color.WHITE);
        buttonBox.add(Box.createHorizontalGlue());
        
        JButton okButton = new JButton(ApplicationBase.getMessage("OK_BUTTON_LABEL"));
        okButton.setBackground(ColorPalette.WHITE_COLOR);
        buttonBox.add(okButton);
        buttonBox.add(Box.createRigidArea(new Dimension(10,0)));
        
        JButton cancelButton = new JButton(ApplicationBase.getMessage("CANCEL_BUTTON_LABEL"));
        cancelButton.setBackground(ColorPalette.WHITE_COLOR);
        buttonBox.add(cancelButton);
        
        okButton.addActionListener(new CancelActionListener(this));
        cancelButton.addActionListener(new OwnerActionListener(this));
        
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.gridwidth = 1;           // component occupies 1 cell
        constraints.gridheight = 1;          // component occupies 1 cell
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(5,5,5,5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 100;
        constraints.weighty = 10;
        
        layout.setConstraints(buttonBox, constraints);
        this.getContentPane().add(buttonBox);
        
        // With no hyperlinks, every control except Cancel is disabled, so the user can still leave
        // the dialog.
        if (this.presenter.hasNoHyperlinks()) {
            this.checkAllButton.setEnabled(false);
            this.uncheckAllButton.setEnabled(false);
            scrollPane.setEnabled(false);
            scrollPane.setBackground(Color.WHITE);
            locationBox.setEnabled(false);
            locationBox.setBackground(Color.WHITE);
            this.saveCheckBox.setEnabled(false);
            okButton.setEnabled(false);
        }
           
	// The fixed 500 by 500 size pairs with setResizable(false) above.
	this.setSize(new Dimension(500,500));
	
	// Centres the dialog over the parent frame; Swing centres it on the screen when the parent is
	// null.
	this.setLocationRelativeTo(this.parentFrame);
	
	this.addWindowListener(new OwnerWindowCloseListener(this));	
	this.setVisible(true);
    }
    
    private void checkAll(ActionEvent e) {
        // Each element is cast to NamedFlag; any other element type throws ClassCastException.
        DefaultListModel listModel = (DefaultListModel)this.linkList.getModel();
        
        for (int i = 0; i < listModel.size(); i++) {
            ((NamedFlag)this.linkList.getModel().getElementAt(i)).setEnabled(true);
        }

        // Changing a flag inside an element fires no model event, so the list must be repainted to
        // redraw the checkboxes.
        this.linkList.repaint();
    }
    
    private void uncheckAll(ActionEvent e) {
        DefaultListModel listModel = (DefaultListModel)this.linkList.getModel();
        
        for (int i = 0; i < listModel.size(); i++) {
            ((NamedFlag)this.linkList.getModel().getElementAt(i)).setEnabled(false);
        }

        this.linkList.repaint();        
    }
    
    /**
     * The same default path is used for the text and the tooltip, so the full path stays readable
     * even when the field is narrow.
     */
    protected final void updateLocation() {
	this.locationField.setText(this.presenter.defaultSavePath());
        this.locationField.setToolTipText(this.presenter.defaultSavePath());
    }
    
    protected final void showLocation(String location) {
	this.locationField.setText(location);
        this.locationField.setToolTipText(location);
    }
    
    /**
     * Browsing is handed entirely to the presenter through refreshDialog.
     */
    protected final void browseLocation() {
        this.presenter.refreshDialog();
    }
    
    /**
     * Returns the list passed to build, or null if build has not run.
     */
    public final JList getLinkList() {
        if (this.linkList != null)
            return this.linkList;
        else
            return null;
    }
    
    /**
     * Hiding comes before dispose. For a modal dialog, hiding releases the setVisible call that
     * blocked in build, and dispose frees the native window.
     */
    private void close() {
	this.setVisible(false);
	this.dispose();
    }
    
    /**
     * save runs while the widgets still exist, so the presenter can read dialog state such as
     * isSaveSelected before the dialog closes.
     */
    private void confirm() {
	this.presenter.save();
        close();
    }
    
    /**
     * The presenter undoes pending changes before the dialog closes.
     */
    private void cancel() {
	this.presenter.reset();
        close();
    }
    
    /**
     * Choosing the save file is handed to the presenter.
     */
    private void resetLocation() {
        this.presenter.chooseSaveFile();
	
    }
    
    /**
     * saveCheckBox is created in build, so call this only after build has run.
     */
    public final boolean isSaveSelected() {
	return this.saveCheckBox.isSelected();
    }
    
    /**
     * These static helpers let listener classes in the package run the private actions and reach
     * the private widgets of a given dialog.
     */
    static final void runCheckAll(HyperlinksDialog dialog,ActionEvent event){
        dialog.checkAll(event);
    }

    static final void runUncheckAll(HyperlinksDialog dialog,ActionEvent event){
        dialog.uncheckAll(event);
    }

    static final JCheckBox getSaveCheckBox(HyperlinksDialog dialog){
        return dialog.saveCheckBox;
    }

    static final JButton getBrowseButton(HyperlinksDialog dialog){
        return dialog.browseButton;
    }

    static final void runResetLocation(HyperlinksDialog dialog){
        dialog.resetLocation();
    }

    static final void runConfirm(HyperlinksDialog dialog){
        dialog.confirm();
    }

    static final void runCancel(HyperlinksDialog dialog){
        dialog.cancel();
    }

}
