/*
 * Modal dialog showing a read-only location with Copy link, Open with browser and Cancel buttons.
 * showLocation builds it, shows it, disposes it and returns the result. Each component is built by
 * a private getter that creates it on the first call and returns the cached instance afterwards,
 * so init and the other getters may call them in any order. The button listeners report back
 * through the static accessors at the end of the class: setResult, locationFieldOf and
 * getLocation.
 */
package com.melrolin.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LocationDialog extends JDialog {

    private JPanel contentPanel = null;
    private JPanel buttonPanel = null;
    private JButton cancelButton = null;
    private JButton browserButton = null;
    private JButton copyButton = null;
    private JTextField locationField = null;
    private JPanel fieldPanel = null;
    
    /**
     * Stays -1 unless a button listener calls setResult, so closing the window without a button
     * returns -1.
     */
    private int result=-1;
    /**
     * Kept apart from the field so getLocation returns the text as set, whatever the field shows.
     */
    private String location = null;
    
	/**
	 * This is the default constructor
	 */
	public LocationDialog() {
		super();
		// Both constructors run init, which builds the whole component tree through
		// getContentPanel.
		init();
	}

	/**
	 * Creates the dialog owned by the given frame
	 */
	public LocationDialog(Frame owner) {
		super(owner);
		init();
	}
    /**
     * Shows the location in a modal dialog
     * 
     * @return the result set by the buttons, -1 if none
     */
    public final static int showLocation(Frame owner, String location) {
        LocationDialog dlg = new LocationDialog(owner);
        // The text is set before pack, so the field's preferred width, which follows its text,
        // decides the dialog's width.
        dlg.setLocationText(location);
        // Selecting the text lets the user copy it at once.
        dlg.getLocationField().selectAll();
        // The dialog must be modal so show blocks until a button hides it; only then are dispose
        // and getResult run.
        dlg.setModal(true);
        dlg.setResizable(false);
        dlg.pack();
        // Centering comes after pack, so the dialog's final size is known.
        com.melrolin.util.MiscUtils.centerOn(dlg,owner);
        dlg.show();
        dlg.dispose();
        // The result is a plain field, so it can still be read after dispose.
        return dlg.getResult();
    }

    private int getResult() {
		return result;
	}

	private void init() {
	    setTitle("Open Location");
		setContentPane(getContentPanel());
	}

    private JPanel getContentPanel() {
        if (contentPanel == null) {
            // Despite its name, this is a BorderLayout; the 5 pixel vertical gap separates the
            // label, field and buttons.
            BorderLayout gridBagLayout = new BorderLayout();
            JLabel infoLabel = new JLabel();
            contentPanel = new JPanel();
            contentPanel.setLayout(gridBagLayout);
            infoLabel.setText("The location of the file you are opening is:");
            contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            gridBagLayout.setVgap(5);
            contentPanel.add(infoLabel, BorderLayout.NORTH);
            contentPanel.add(getButtonPanel(), BorderLayout.SOUTH);
            contentPanel.add(getFieldPanel(), BorderLayout.CENTER);
        }
        return contentPanel;
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel();
            FlowLayout flowLayout = new FlowLayout();
            buttonPanel.setLayout(flowLayout);
            // The buttons sit to the right with no gaps of their own; the 5 pixel rigid areas
            // between them give the spacing, and the top border adds 15 pixels above them.
            flowLayout.setAlignment(FlowLayout.RIGHT);
            flowLayout.setHgap(0);
            flowLayout.setVgap(0);
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));

            buttonPanel.add(getCopyButton(), null);
            buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
            buttonPanel.add(getBrowserButton(), null);
            buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
            buttonPanel.add(getCancelButton(), null);
        }
        return buttonPanel;
    }

    /**
     * This method initializes jButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText("Cancel");
            cancelButton.setSize(com.melrolin.common.ButtonSizes.standardSize);
            cancelButton.addActionListener(new CancelButtonListener(this));
        }
        return cancelButton;
    }

    /**
     * This method initializes jButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getBrowserButton() {
        if (browserButton == null) {
            browserButton = new JButton();
            browserButton.setText("Open with browser");
            browserButton.setSize(com.melrolin.common.ButtonSizes.wideSize);
            // The browser button is wired to OkButtonListener, while copy and cancel have
            // listeners of their own.
            browserButton.addActionListener(new OkButtonListener(this));
        }
        return browserButton;
    }

    /**
     * This method initializes jButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getCopyButton() {
        if (copyButton == null) {
            copyButton = new JButton();
            copyButton.setSize(com.melrolin.common.ButtonSizes.standardSize);
            copyButton.setText("Copy link");
            copyButton.addActionListener(new CopyButtonListener(this));
        }
        return copyButton;
    }

    public final void setLocationText(String location) {
        this.location = location;
        getLocationField().setText(this.location);
    }
    /**        
     * This method initializes jTextField        
     *         
     * @return javax.swing.JTextField        
     */
    private JTextField getLocationField() {
        if (locationField == null) {
            locationField = new JTextField();
            // The field is read-only: its text can be selected and copied but not edited.
            locationField.setEditable(false);
        }
        return locationField;
    }

    /**        
     * This method initializes jPanel        
     *         
     * @return javax.swing.JPanel        
     */
    private JPanel getFieldPanel() {
        if (fieldPanel == null) {
            fieldPanel = new JPanel();
            FlowLayout flowLayout = new FlowLayout();
            fieldPanel.setLayout(flowLayout);
            // Under a left-aligned FlowLayout the field keeps its preferred width instead of
            // stretching across the dialog.
            flowLayout.setAlignment(FlowLayout.LEFT);
            flowLayout.setHgap(0);
            flowLayout.setVgap(0);
            fieldPanel.add(getLocationField(), null);
        }
        return fieldPanel;
    }
    static final int setResult(LocationDialog dialog, int i) {
        // Returns the value just assigned.
        return dialog.result=i;
    }
    static final JTextField locationFieldOf(LocationDialog dialog) {
        // Returns the field through its getter, so it is built if it does not yet exist.
        return dialog.getLocationField();
    }
    static final String getLocation(LocationDialog dialog) {
        return dialog.location;
    }
}
