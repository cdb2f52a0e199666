package com.melrolin.ui;

import com.melrolin.common.FileChooser;
import com.melrolin.hyperlinks.HyperlinkManager;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.Messages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * This class is responsible for displaying the custom hyperlinks dialog
 */
public class HyperlinksDialogController implements Marker{

  private ConversionSettings settings;
  private HyperlinkManager    manager;
  private HyperlinkDialog     dialog;
  private String              chosenPath;

  /**
   * Builds the modal hyperlink dialog; if the manager cannot be built, an error is shown and the
   * list stays uninitialized.
   */
  public HyperlinksDialogController(JFrame parentFrame, ConversionSettings settings){
    this.settings = settings;

    try{
      manager = new HyperlinkManager(this.settings);
    }catch(Exception e){
      // the manager can't be constructed, just display an error message
      JOptionPane.showMessageDialog(parentFrame,
                                    "The file format is not supported!",
                                    "Error", JOptionPane.ERROR_MESSAGE);
    }

    // create the dialog window
    dialog = new HyperlinkDialog(parentFrame,
                                 Messages.getString("CUSTOM_HYPERLINKS_DIALOG_TITLE"),
                                 true, this);

    // display the list of html hyperlinks
    if(manager != null){
      ArrayList    hyperlinks = manager.getHyperlinks();
      Hashtable    targets    = manager.getNewWindowTargets();

      Object       selected   = this.settings.getSetting(104);
      // A missing setting counts as enabled, so all links start selected.
      boolean      enabled    = (selected != null) ? ((Boolean)selected).booleanValue() : true;

      dialog.initialize(buildList(hyperlinks, targets, enabled));
    }
  }

  /**
   * Builds the list of hyperlinks displayed in the dialog.
   * Remembers what was selected and what wasn't selected before.
   * If the lists don't match the method does the best it can by
   * selecting all the hyperlinks if the setting is enabled, otherwise
   * none will be selected.
   */
  private final JList buildList(ArrayList hyperlinks, Hashtable targets, boolean enabled){
    JList list = new JList();
    DefaultListModel model = new DefaultListModel();

    list.setModel(model);

    // An empty list shows a single message entry and sets the flag to mark it.
    if(hyperlinks == null || hyperlinks.size() <= 0){
      setFlag(true);
      model.add(0, Messages.getString("NO_HYPERLINKS_IN_PRESENTATION"));
    }else{
      list.setCellRenderer(new CheckBoxListRenderer());

      if(targets != null){
         // Stored choices are reused only when their count matches the current links; names are
         // not compared, and table order follows the table's keys.
         if (hyperlinks.size() == targets.size()) {
                  // put the list as stored in the targets table
             Enumeration keys = targets.keys();
             while(keys.hasMoreElements()){
                     String _key = (String)keys.nextElement();
                     Boolean _value = (Boolean) targets.get(_key);
                     model.addElement(new NamedFlag(_value, _key));
             }
         } else {
                  // add all hyperlinks from the new list and select or unselect as per setting
                  for(int i=0, cnt=hyperlinks.size(); i<cnt; i++)
                  model.addElement(new NamedFlag(enabled, (String)hyperlinks.get(i)));
         }
      }else if(targets == null){
        // add all hyperlinks from the new list and select or unselect as per setting
        for(int i=0, cnt=hyperlinks.size(); i<cnt; i++)
          model.addElement(new NamedFlag(enabled, (String)hyperlinks.get(i)));
      }
      // install a mouse listener to handle item toggle clicking
      list.addMouseListener(new ListItemToggleListener());
    }
    return list;
  }

  private final void setFlag(boolean flag){
    this.flag = flag;
  }

  protected final boolean getFlag(){
    return flag;
  }

  /**
   * Cleans up
   */
  public final void loadHyperlinks(){
    manager.close();
  }

  /**
   * Stores the selections in the settings and, if the save option is selected, writes them to a file
   */
  public final void save(){
    DefaultListModel list = (DefaultListModel)dialog.getLinkList().getModel();
    int nameCount = list.getSize();
    Hashtable targets = new Hashtable();
    for(int i=0; i<nameCount; i++){
      NamedFlag namedFlag = (NamedFlag)list.get(i);
      targets.put(namedFlag.getName(), new Boolean(namedFlag.isEnabled()));
    }
    // store the list in the conversion settings
    settings.setSettingsTable(targets);

    // determine if the user had selected to save to a different path
    boolean refreshRequired = settings.getAbsolutePath() != chosenPath;

    // write back the result to the current path
    if(dialog.isSaveSelected() && manager.hasDocument() && !refreshRequired){
      String path = settings.getAbsolutePath();
      manager.setNewWindowTargets(targets);
      try{
        manager.save(path);
      }catch(Exception e){
        JOptionPane.showMessageDialog(dialog, "Failed to write file " + path + " to disk.",
                                      "Error", JOptionPane.ERROR_MESSAGE);
      }
    }

    if(dialog.isSaveSelected() && (!manager.hasDocument() || refreshRequired)){
      manager.setNewWindowTargets(targets);
      String path = getDefaultSaveFileName();
      if(chosenPath != null)
        path = chosenPath;
      try{
        manager.save(path);
      }catch(Exception e){
        JOptionPane.showMessageDialog(dialog, "Failed to write file " + path + " to disk.",
                                      "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    // The manager is closed after each save, whichever branch ran.
    manager.close();
  }

  /**
   * Displays a file chooser dialog and allows the user
   * to select a path and filename to save the converted
   * presentation to
   */
  public final void browseSaveFile(){
    ConversionSettings settings = this.settings;
    FileChooser chooser = new FileChooser(dialog.parentFrame, Messages.getString("SAVE_TO_DIALOG_TITLE"));

    File file = settings.asFile();
    if(file != null){
      chooser.setDirectory(file.getParent());
    }

    String fname = getDefaultSaveFileName();
    chooser.setFileName(fname);

    String path = chooser.showDialog();
    if(path != null){
      // Test to see if the file chooser included the file extension
      // in the filename, if it didn't then append the source file's extension
      if((path.toLowerCase().endsWith(".ppt") || path.toLowerCase().endsWith(".pptx")) == false){
        String srcName = settings.getFileName();
        for(int i=srcName.length()-1; i>0;i--)
          if(srcName.charAt(i) == '.'){
            String tmpStr = srcName.substring(i+1, srcName.length());
            path += "." + tmpStr;
            break;
          }
      }
      chosenPath = path;
      dialog.setSaveLocation(chosenPath);
    }
  }

  /**
   * Creates the default filename for the converted presentation
   * based on the one selected by the user
   */
  public final String getDefaultSaveFileName(){
    String path = settings.getAbsolutePath();
    String newName = null;

    if(path.endsWith(".pptx")){
    	int index = path.indexOf(".pptx");
      newName = path.substring(0, index);
      // A name that already ends in "_url" keeps it as is.
      if(newName.endsWith("_url"))  // avoid creating duplicate '_url'
    	  newName = newName + ".pptx";
      else
        newName = newName + "_url" + ".pptx";
    }
    else if(manager.hasDocument() && dialog.isSaveSelected()){
      newName = path;
    }else{
      int index = path.lastIndexOf('.');
      if(index < 0)
        index = path.length();
      newName = path.substring(0, index);
      newName = newName + "_url" + path.substring(index);
    }
    return newName;
  }

  /**
   * Shows the chosen path if there is one, else the dialog's own stored location.
   */
  public final void updateSavePath(){
    if(chosenPath != null)
      dialog.setSaveLocation(chosenPath);
    else
      dialog.loadSaveLocation();
  }

  boolean flag;
}
