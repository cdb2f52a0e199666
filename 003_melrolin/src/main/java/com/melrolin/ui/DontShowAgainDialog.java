/*
 * Shows a modal warning dialog with a message, a checkbox asking whether to show it again, and an
 * OK button, and can store the checkbox state through a DataHandler under a configurable name. The
 * constructor builds the whole component tree at once through lazily cached getters. setMessage,
 * setPropertyName and setPropertyManager then fill in the text and settings afterwards.
 * savePreference needs the last two set before it can store anything.
 */
package com.melrolin.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class DontShowAgainDialog extends JDialog {

   private JPanel rootPanel = null;
   private JPanel buttonPanel = null;
   private JButton okButton = null;
   private JCheckBox checkBox = null;
   private String propertyName = null;
   
   private DataHandler propertyManager = null;
   private JTextArea messageArea = null;
   private JPanel messagePanel = null;
   private JPanel warningPanel = null;
   private JLabel warningLabel = null;

   public DontShowAgainDialog() {
      super();
      initialize();
   }

   /**
    * The modal argument reaches the JDialog constructor, but initialize then turns modality on, so
    * passing false still gives a modal dialog.
    */
   public DontShowAgainDialog(Frame frame, boolean modal) {
      super(frame, modal);
      initialize();
   }

   /**
    * The user cannot resize the fixed size; setting the content pane triggers construction of
    * every child panel through rootPanel.
    */
   private void initialize() {
      this.setSize(442, 200);
      this.setModal(true);
      this.setResizable(false);
      this.setContentPane(rootPanel());
   }

   /**
    * Each getter builds its component on the first call and caches it in its field, so later calls
    * return the same instance; this one puts the button row at the bottom and the icon-and-message
    * panel at the top.
    */
   private JPanel rootPanel() {
      if (rootPanel == null) {
         rootPanel = new JPanel();
         rootPanel.setLayout(new BorderLayout());
         
         rootPanel.add(buttonPanel(), BorderLayout.SOUTH);
         rootPanel.add(warningPanel(), BorderLayout.NORTH);
      }
      return rootPanel;
   }

   private JPanel buttonPanel() {
      if (buttonPanel == null) {
         // Right alignment pushes the single OK button to the lower right corner.
         java.awt.FlowLayout f = new FlowLayout();
         f.setAlignment(FlowLayout.RIGHT);
         
         buttonPanel = new JPanel();
         buttonPanel.setLayout(f);
         buttonPanel.add(okButton(), null);
      }
      return buttonPanel;
   }

   private JButton okButton() {
      if (okButton == null) {
         okButton = new JButton();
         okButton.setText("OK");
         okButton.setPreferredSize(new Dimension(75, 23));
         
         // The listener is given this dialog so it can act on it when OK is pressed.
         okButton.addActionListener(new CloseDialogListener(this));         
      }
      return okButton;
   }

   private JCheckBox checkBox() {
      if (checkBox == null) {
         checkBox = new JCheckBox();
         checkBox.setText("Show this message again in the future");
         // Starts ticked, so the stored value is true unless the user unticks the box before
         // savePreference runs.
         checkBox.setSelected(true);
         checkBox.addItemListener(new CheckboxToggleListener(this));
      }
      return checkBox;
   }

   /**
    * Stores the current checkbox state as a Boolean under propertyName. It needs both a manager
    * and a non-empty name; otherwise it only prints a console message and stores nothing. A
    * missing manager is checked first, so with both unset only the manager message appears, while
    * a set manager with an empty name reaches the last branch.
    */
   protected final void savePreference() {
      if ((propertyManager != null) && (propertyName != null) && (!propertyName.equals(""))) {         
         Boolean value = new Boolean(checkBox().isSelected());
         propertyManager.put(propertyName, value);        
      } else if (propertyManager == null) {
         System.out.println("No Property Manager is set."
               + " Please call setPropertyManager() before calling setVisible()");            
      } else {
         System.out.println("Property name is not set or is empty string."
               + " Please call setPropertyName().");         
      }   
   }
   
   
   //Set the name of the property under which the preference is stored
   public final void setPropertyName(String propertyName) {
      this.propertyName = propertyName;
   }
   
   //Set the handler used to save the preference
   public final void setPropertyManager(DataHandler propertyManager) {
      this.propertyManager = propertyManager;
   }
   
   //Set the Message contents for the Dialog Box
   public final void setMessage(String message) {
		// Reuses the text area built during construction, replacing its placeholder text.
		messageArea().setText(message);
	}

   private JTextArea messageArea() {
      if (messageArea == null) {
         messageArea = new JTextArea();
         messageArea.setEditable(false);
         // The control background makes the read-only text area blend into the dialog like a
         // label.
         messageArea.setBackground(SystemColor.control);
         messageArea.setEnabled(true);
         messageArea.setFont(new Font("Tahoma", Font.PLAIN, 11));
         // This placeholder stays visible until setMessage is called.
         messageArea.setText("Please call setMessage(String message) to set this text!");
      }
      return messageArea;
   }

   
//Panel holding the message and the checkbox
   private JPanel messagePanel() {
      if (messagePanel == null) {
      	 BorderLayout f = new BorderLayout();
      	 // The 10-pixel vertical gap separates the message above from the checkbox below, inside a
      	 // 10-pixel empty margin.
      	 f.setVgap(10);
         messagePanel = new JPanel();
         messagePanel.setLayout(f);
         
         messagePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
         
         messagePanel.add(checkBox(), BorderLayout.SOUTH);
         messagePanel.add(messageArea(), BorderLayout.NORTH);
      }
      return messagePanel;
   }

   private JPanel warningPanel() {
      if (warningPanel == null) {
      	 BorderLayout f = new BorderLayout();
      	 f.setHgap(10);
      	 
      	 // warningLabel is only created here, so it stays null until warningPanel runs, which the
      	 // constructor ensures.
      	 warningLabel = new JLabel();
         warningPanel = new JPanel();
         warningPanel.setLayout(f);
         
         warningPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
         
         warningPanel.add(messagePanel(), BorderLayout.CENTER);
         warningPanel.add(warningLabel, BorderLayout.WEST);
         
         // Uses the look and feel's standard warning icon; UIManager returns null for a missing
         // key, which leaves the label blank.
         Icon icon = UIManager.getIcon("OptionPane.warningIcon");
         warningLabel.setIcon(icon);
      }
      return warningPanel;
   }
}
