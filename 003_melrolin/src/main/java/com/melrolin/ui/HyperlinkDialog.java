/*
 * Builds and shows a dialog over a list of NamedFlag entries. The constructor only stores the
 * parent frame and the controller, and initialize must then be called with a JList whose model is
 * a DefaultListModel of NamedFlag elements. initialize lays out six stacked rows in one
 * GridBagLayout column, attaches listener objects to the buttons and the checkbox, and makes the
 * dialog visible. The controller does the real work of saving, loading, browsing and updating the
 * save path, and it supplies the default save name and the flag that disables most controls.
 * Static helpers let other classes in the package run the private handlers and reach private
 * components.
 */
package com.melrolin.ui;

import com.melrolin.common.ButtonSizes;
import com.melrolin.poja.Messages;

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

/**
 * A UI component responsible for displaying the editor for hyperlinks.
 * This is managed by the HyperlinksDialogController.
 * @see HyperlinksDialogController
 *
 */
public class HyperlinkDialog extends JDialog {
    /**
     * The same preferred size is given to all five buttons built here: check all, uncheck all,
     * browse, OK and Cancel.
     */
    private static final Dimension BUTTON_SIZE = ButtonSizes.BUTTON_SIZE;

    private JButton checkAllButton;
    private JButton uncheckAllButton;
    private JButton browseButton;
    private JCheckBox savePptCheckBox;
    /**
     * Set once in the constructor and used by every handler that saves, loads, browses or reads
     * the default save name.
     */
    HyperlinksDialogController controller;
    JLabel saveLocationLabel;
    /**
     * Shows the chosen save path. Its text and tooltip always change together, through
     * loadSaveLocation or setSaveLocation.
     */
    JTextField saveLocationField;
    JFrame parentFrame;
    /**
     * Null until initialize runs. checkAll and uncheckAll assume its model is a DefaultListModel
     * holding only NamedFlag elements.
     */
    private JList linkList;

    /**
     * Stores references and sets the content background only. No components exist until initialize
     * runs, so methods that touch them, such as isSaveSelected, need initialize to have run first.
     */
    public HyperlinkDialog(JFrame parent, String title, boolean modal,
        HyperlinksDialogController controller) {
        super(parent, title, modal);
        parentFrame = parent;
        getContentPane().setBackground(Color.WHITE);
        this.controller = controller;
    }

    /**
     * Meant to be called once after construction. A second call would add another full set of
     * components to the content pane. It also sizes, positions and shows the dialog itself.
     */
    public final void initialize(JList linkList) {
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        // One constraints object is reused for every row, so any field not reset carries over to
        // the next row. For example, row 1 keeps fill HORIZONTAL from row 0.
        GridBagConstraints constraints = new GridBagConstraints();

        // the dialog uses gridbag layout manager.
        getContentPane().setLayout(gridBagLayout1);

        this.linkList = linkList;
        this.linkList.setBackground(UiColors.LIGHT_BLUE);

        setResizable(false);
        setBackground(Color.WHITE);

        // create the top label.
        JLabel dialogLabel = new JLabel(Messages.getString("HYPERLINKS_DIALOG_TOP_LABEL"));
        dialogLabel.setBackground(Color.WHITE);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 100;
        // Vertical weights across the rows are 5, 5, 70, 5, 5 and 10, which sum to 100. The list
        // row therefore takes 70 percent of any extra height.
        constraints.weighty = 5;
        gridBagLayout1.setConstraints(dialogLabel, constraints);
        getContentPane().add(dialogLabel);

        // create the Check All and Uncheck All buttons
        checkAllButton = new JButton(Messages.getString("CHECK_ALL_BUTTON"));
        checkAllButton.setBackground(UiColors.PURE_WHITE);
        checkAllButton.setToolTipText(Messages.getString("CHECK_ALL_BUTTON_TOOLTIP"));
        checkAllButton.setPreferredSize(BUTTON_SIZE);
        checkAllButton.addActionListener(new ActionHostEventListener(this));

        uncheckAllButton = new JButton(Messages.getString("UNCHECK_ALL_BUTTON"));
        uncheckAllButton.setBackground(UiColors.PURE_WHITE);
        uncheckAllButton.setToolTipText(Messages.getString("UNCHECK_ALL_BUTTON_TOOLTIP"));
        uncheckAllButton.setPreferredSize(BUTTON_SIZE);
        uncheckAllButton.addActionListener(new ActionHostStateListener(this));

        // the buttons are  in a horizontal box
        Box buttonBox = new Box(BoxLayout.X_AXIS);
        buttonBox.setBackground(Color.WHITE);
        // The leading glue absorbs spare width and pushes both buttons to the right. The rigid
        // area keeps 10 pixels between them.
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(checkAllButton);
        buttonBox.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonBox.add(uncheckAllButton);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.CENTER;
        // weightx is 0 here, but the fill inherited from row 0 still stretches the box to the
        // column width set by the other rows.
        constraints.weightx = 0;
        constraints.weighty = 5;
        gridBagLayout1.setConstraints(buttonBox, constraints);
        getContentPane().add(buttonBox);

        // add a scroll pane inside the HyperlinkDialog for the List
        JScrollPane scroller = new JScrollPane(this.linkList,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        // BOTH fill together with the largest weighty lets the scrolling list grow in both
        // directions.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 100;
        constraints.weighty = 70;
        gridBagLayout1.setConstraints(scroller, constraints);
        getContentPane().add(scroller);

        // create a checkbox.
        savePptCheckBox = new JCheckBox(Messages.getString("SAVE_PPT_CHECKBOX"));
        savePptCheckBox.setToolTipText(Messages.getString("SAVE_PPT_CHECKBOX_TOOLTIP"));
        savePptCheckBox.setBackground(Color.WHITE);
        savePptCheckBox.addActionListener(new EnableStateListener(this));
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 100;
        constraints.weighty = 5;
        gridBagLayout1.setConstraints(savePptCheckBox, constraints);
        getContentPane().add(savePptCheckBox);

        // create a box with a label, text field and button
        Box pptFileBox = new Box(BoxLayout.X_AXIS);
        saveLocationLabel = new JLabel(Messages.getString("SAVE_LOCATION_FIELD_LABEL"));
        // A new JCheckBox starts unselected, so the label, field and browse button all start
        // disabled.
        saveLocationLabel.setEnabled(savePptCheckBox.isSelected());

        saveLocationField = new JTextField();
        saveLocationField.setBackground(UiColors.LIGHT_BLUE);
        // The field cannot be typed into. The path changes only through setSaveLocation or
        // loadSaveLocation.
        saveLocationField.setEditable(false);
        saveLocationField.setOpaque(false);
        saveLocationField.setMargin(new Insets(1, 1, 1, 1));
        saveLocationField.setEnabled(savePptCheckBox.isSelected());

        browseButton = new JButton(Messages.getString("BROWSE_BUTTON_LABEL"));
        browseButton.setEnabled(savePptCheckBox.isSelected());
        browseButton.setPreferredSize(BUTTON_SIZE);
        browseButton.addActionListener(new ColorButtonListener(this));
        pptFileBox.add(saveLocationLabel);
        pptFileBox.add(Box.createRigidArea(new Dimension(10, 0)));
        pptFileBox.add(saveLocationField);
        pptFileBox.add(Box.createRigidArea(new Dimension(10, 0)));
        pptFileBox.add(browseButton);
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 100;
        constraints.weighty = 5;
        gridBagLayout1.setConstraints(pptFileBox, constraints);
        getContentPane().add(pptFileBox);

        // create the OK and Cancel buttons
        Box okCancelBox = new Box(BoxLayout.X_AXIS);
        okCancelBox.setBackground(Color.WHITE);
        okCancelBox.add(Box.createHorizontalGlue());
        JButton okButton = new JButton(Messages.getString("OK_BUTTON_LABEL"));
        okButton.setBackground(UiColors.PURE_WHITE);
        okButton.setPreferredSize(BUTTON_SIZE);
        okCancelBox.add(okButton);
        okCancelBox.add(Box.createRigidArea(new Dimension(10, 0)));
        JButton cancelButton = new JButton(Messages.getString("CANCEL_BUTTON_LABEL"));
        cancelButton.setBackground(UiColors.PURE_WHITE);
        cancelButton.setPreferredSize(BUTTON_SIZE);
        okCancelBox.add(cancelButton);
        okButton.addActionListener(new DialogCloseListener(this));
        cancelButton.addActionListener(new ActionHostClickListener(this));
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 100;
        constraints.weighty = 10;
        gridBagLayout1.setConstraints(okCancelBox, constraints);
        getContentPane().add(okCancelBox);

        // just disable the dialog if the flag is set
        if (controller.getFlag()) {
            // When the controller's flag is set, the selection buttons, list, save controls and OK
            // are disabled. Cancel stays enabled, so the user can still leave the dialog.
            checkAllButton.setEnabled(false);
            uncheckAllButton.setEnabled(false);
            scroller.setEnabled(false);
            scroller.setBackground(Color.WHITE);
            pptFileBox.setEnabled(false);
            pptFileBox.setBackground(Color.WHITE);
            savePptCheckBox.setEnabled(false);
            okButton.setEnabled(false);
        }
        // The size and position are fixed before the dialog is shown. It is centred on the parent
        // frame, and the earlier setResizable(false) keeps it at 500 by 500.
        this.setSize(new Dimension(500, 500));
        this.setLocationRelativeTo(parentFrame);
        this.setVisible(true);
        this.addWindowListener(new GroupClosingAdapter(this));
    }

    // private methods called by the listeners
    private void checkAll(ActionEvent ae) {
        // The model cast throws ClassCastException if the list was given another model type. Each
        // element must be a NamedFlag.
        DefaultListModel model = (DefaultListModel) this.linkList.getModel();
        int size = model.size();
        for (int i = 0; i < size; i++) {
            ((NamedFlag) this.linkList.getModel().getElementAt(i)).setEnabled(true);
        }

        // The elements are changed in place and no list-model event is fired here, so the list is
        // repainted to show the new check states.
        this.linkList.repaint();
    }

    /**
     * Mirror of checkAll: it clears the flag on every entry, then repaints. With an empty model
     * the loop does nothing and only the repaint runs.
     */
    private void uncheckAll(ActionEvent ae) {
        DefaultListModel model = (DefaultListModel) this.linkList.getModel();
        int size = model.size();
        for (int i = 0; i < size; i++) {
            ((NamedFlag) this.linkList.getModel().getElementAt(i)).setEnabled(false);
        }

        this.linkList.repaint();
    }

    /**
     * Puts the controller's default save name in the field as both text and tooltip. The
     * controller is asked for it twice.
     */
    protected final void loadSaveLocation() {
        saveLocationField.setText(controller.getDefaultSaveFileName());
        saveLocationField.setToolTipText(controller.getDefaultSaveFileName());
    }

    /**
     * Same as loadSaveLocation, but with a path supplied by the caller. A null path empties the
     * field and turns off its tooltip.
     */
    protected final void setSaveLocation(String fileLoc) {
        this.saveLocationField.setText(fileLoc);
        this.saveLocationField.setToolTipText(fileLoc);
    }

    /**
     * Only delegates to the controller; the dialog stays open.
     */
    protected final void confirmSelection() {
        this.controller.updateSavePath();
    }

    /**
     * Returns the list passed to initialize, or null before initialize. Both branches return the
     * field's value.
     */
    public final JList getLinkList() {
        if (linkList != null) {
            return linkList;
        } else {
            return null;
        }
    }

    /**
     * Hides the dialog first, then disposes it to release the window's native resources.
     */
    private void dismiss() {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * The dialog closes only after controller.save returns. If save throws, dismiss is skipped and
     * the dialog stays open.
     */
    private void onSave() {
        this.controller.save();
        dismiss();
    }

    /**
     * Same order as onSave, with loadHyperlinks in place of save.
     */
    private void onLoad() {
        this.controller.loadHyperlinks();
        dismiss();
    }

    /**
     * Unlike onSave and onLoad, this leaves the dialog open.
     */
    private void onBrowse() {
        this.controller.browseSaveFile();
    }

    /**
     * Needs initialize to have run, since the checkbox is created there.
     */
    public final boolean isSaveSelected() {
        return savePptCheckBox.isSelected();
    }

    // static access points used by the listeners
    static final void runCheckAll(HyperlinkDialog dialog, ActionEvent event) {
        // These static helpers let other classes in the package run the private handlers, or reach
        // the private components, of a given dialog.
        dialog.checkAll(event);
    }

    static final void runUncheckAll(HyperlinkDialog dialog, ActionEvent event) {
        dialog.uncheckAll(event);
    }

    static final JCheckBox getSaveCheckBox(HyperlinkDialog dialog) {
        // Null before initialize has run.
        return dialog.savePptCheckBox;
    }

    static final JButton getBrowseButton(HyperlinkDialog dialog) {
        return dialog.browseButton;
    }

    static final void runBrowse(HyperlinkDialog dialog) {
        dialog.onBrowse();
    }

    static final void runSave(HyperlinkDialog dialog) {
        dialog.onSave();
    }

    static final void runLoad(HyperlinkDialog dialog) {
        dialog.onLoad();
    }
}
