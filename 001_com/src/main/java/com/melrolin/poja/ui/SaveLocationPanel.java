package com.melrolin.poja.ui;

import com.melrolin.common.FileUtils;
import com.melrolin.common.SaveFileDialog;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PresentationItem;
import com.melrolin.poja.ProductInfo;
import com.melrolin.poja.FileListPanelV4;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.ProjectFile;
import com.melrolin.ui.Store;
import com.melrolin.util.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Lets the user choose where the output is saved: the browse button opens a file dialog, the open
 * button saves into the linked project's source folder.
 */
public class SaveLocationPanel extends JPanel implements SettingsLoader {

  /** For serialization. */
  private static final long serialVersionUID = -6349372640812997563L;

  /**
   * The model must be set with setModel before either button is used. Otherwise browse and
   * openInSource throw a NullPointerException.
   */
  private JPanel inputPanel = null;

  private JTextField pathField = null;

  private JButton browseButton = null;

  private JButton openButton = null;

  /** The save location. */
  private String currentPath = null;

  /** The model for this editor. */
  private FileListPanelV4 model = null;

  /**
   * Creates a new <code>SaveLocationPanel</code>.
   */
  public SaveLocationPanel() {
    super();
    initLayout();

  }

  /**
   * Builds the label above the path field and the buttons.
   */
  private void initLayout() {
    BorderLayout gridBagLayout = new java.awt.BorderLayout();
    this.setLayout(gridBagLayout);
    gridBagLayout.setHgap(5);
    gridBagLayout.setVgap(1);
    JLabel topLabel = new JLabel(ApplicationBase.getMessage("STR_6"));
    topLabel.setBackground(Color.white);
    add(topLabel, java.awt.BorderLayout.NORTH);
    add(getInputPanel(), java.awt.BorderLayout.SOUTH);
    setBorder(BorderFactory.createEmptyBorder(0, 2, 5, 2));
    setBackground(Color.white);
  }

  private JPanel getInputPanel() {
    if (inputPanel == null) {
      inputPanel = new JPanel();
      inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.X_AXIS));
      inputPanel.setBackground(Color.white);
      inputPanel.add(getPathField(), null);
      inputPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      inputPanel.add(getBrowseButton(), null);
      inputPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      inputPanel.add(getOpenButton(), null);
      inputPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
    }
    return inputPanel;
  }

  /**
   * This method initializes pathField
   * 
   * @return JTextField
   */
  private JTextField getPathField() {
    if (pathField == null) {
      pathField = new JTextField();
      // Read-only field. The path changes only through setPath.
      pathField.setEditable(false);
      pathField.setOpaque(false);
      pathField.setBackground(ColorPalette.PANEL_BACKGROUND);
      pathField.setMargin(new Insets(1, 1, 1, 1));
    }
    return pathField;
  }

  /**
   * This method initializes browseButton
   * 
   * @return JButton
   */
  private JButton getBrowseButton() {
    if (browseButton == null) {
      browseButton = new JButton();
      browseButton.setText(ApplicationBase.getMessage("STR_18"));
      browseButton.setToolTipText(ApplicationBase.getMessage("STR_37"));
      browseButton.setPreferredSize(FileUtils.controlSize);

      browseButton.setBackground(ColorPalette.WHITE_COLOR);
      browseButton.setMinimumSize(FileUtils.controlSize);
      browseButton.addActionListener(new BrowseListener(this));
    }
    return browseButton;
  }

  /**
   * This method initializes openButton
   * 
   * @return JButton
   */
  private JButton getOpenButton() {
    if (openButton == null) {
      openButton = new JButton();
      // On platform 1 the button's margins are shrunk to 1 pixel.
      if (ImpResource.isJapanese() == 1) {
        openButton.setMargin(new Insets(1, 1, 1, 1));
      }
      openButton.setText(ApplicationBase.getMessage("STR_19"));

      openButton.setToolTipText(ApplicationBase.getMessage("STR_38"));
      openButton.setPreferredSize(FileUtils.tokenSize);

      openButton.setBackground(ColorPalette.WHITE_COLOR);
      openButton.setMinimumSize(FileUtils.tokenSize);
      openButton.addActionListener(new SourceFolderListener(this));
    }
    return openButton;
  }

  /**
   * Sets the output of the linked project to be saved in its source folder.
   */
  private void openInSource() {
    ProjectFile linkedProject = getModel().getSelectedItem();
    String newSaveLocation = getModel().getSourceSaveLocation(linkedProject);
    // The empty first argument replaces the output prefix. The same path is then shown with a
    // suffix, so the field shows more than the stored location.
    linkedProject.setOutputNames("", newSaveLocation);

    setPath(newSaveLocation + " (in source folder)");
  }

  /**
   * @param newPath The save location.
   */
  public final void setPath(String newPath) {
    String oldPath = currentPath;
    currentPath = newPath;
    firePropertyChange("saveLocation", oldPath, currentPath);
    // Null and empty paths both clear the field and remove the tooltip.
    if (currentPath != null && currentPath.length() > 0) {

      getPathField().setText(currentPath);
      getPathField().setToolTipText(ApplicationBase.getMessage("STR_204") + currentPath);
    } else {
      getPathField().setText("");
      getPathField().setToolTipText(null);
    }
    // Selects the whole path so it is easy to copy.
    getPathField().selectAll();
  }

  /**
   * Show a file choser, allowing the user to navigate the file system to select a new location for
   * the output.
   */
  private void browse() {
    // The model's document must be a PresentationItem, or this cast fails.
    PresentationItem presItem = (PresentationItem) getModel().getSelectedItem();
    SaveFileDialog fileDlg = getModel().getSaveFileDialog();
    File file = presItem.asFile();
    if (file != null) {
      fileDlg.setDirectory(file.getParent());
    }
    fileDlg.setFileName(presItem.getCloneName());

    // A null result means the dialog was cancelled, and nothing changes.
    String filePathStr = fileDlg.showDialog();
    
    if (filePathStr != null) {
      File filePath = new File(filePathStr);
      presItem.setOutputName(filePath.getParent());
      String suffix = PresentationItem.getFileSuffix(presItem);
      String filePathName = filePath.getName();
      // A name ending in ".jar" has ".jar" and everything after its first occurrence cut off,
      // unless it already ends in the extension for type 1. For example, "deck.jar" becomes
      // "deck".
      if (filePathName.endsWith(".jar")) {
        if (!filePathName.endsWith(ProductInfo.getExtensionFor(1))) {
          filePathName = filePathName.substring(0, filePathName.indexOf(".jar"));
        }
      }
      String fileExt = ProjectFile.stripSuffix(filePathName, suffix);
      presItem.setImpBase(fileExt);
      // When attribute 116 is missing the format defaults to 1. Format 2 turns the base name into
      // a Java identifier, and any other format sanitises it as a file name.
      int outputFormat = 1;
      Integer outputFormatInt = (Integer) presItem.getAttribute(116);
      if (outputFormatInt != null)
        outputFormat = outputFormatInt.intValue();
      if (outputFormat == 2) {
        fileExt = GeneralUtils.toJavaIdentifier(fileExt);
      } else {
        fileExt = GeneralUtils.sanitizeFileName(fileExt);
      }
      presItem.setCloneName(fileExt + suffix);
      // Shows the absolute path after the name has been adjusted, which can differ from what was
      // typed in the dialog.
      setPath(presItem.asFile().getAbsolutePath());
    }
  }

  /**
   * @return Returns the model.
   */
  private FileListPanelV4 getModel() {
    return model;
  }

  /**
   * @param model The model to set.
   */
  public final void setModel(FileListPanelV4 model) {
    this.model = model;
  }

  /**
   * resets the information used in the panel.
   * 
   * @param presItem PresentationItem. If null, the save location is cleared.
   */
  public final void setFromSettings(PresentationItem presItem) {
    String newSaveLocation;
    if (presItem != null) {

      String outputBase = PresentationItem.getOutputPath(presItem);
      // Applies the computed output path to the item before its save location is checked, so this
      // changes the item as well as the display.
      presItem.setOutputNames(presItem.getOutputName(), outputBase);

      if (presItem.hasOutputName()) {

        File file = presItem.asFile();

        newSaveLocation = (file != null) ? file.getAbsolutePath() : "";
      } else {

        // With no save location set, the field shows the file name followed by a message instead
        // of a path.
        newSaveLocation = presItem.getCloneName() + " " + ApplicationBase.getMessage("STR_170");
      }
    } else {

      newSaveLocation = "";

    }
    setPath(newSaveLocation);
  }

  /**
   * Loads the save location from <code>presItem</code>; <code>connection</code> is not used.
   * 
   * @param presItem PresentationItem, may be null.
   * @param connection Store.
   */
  public final void loadSettings(PresentationItem presItem, Store connection) {
    if (presItem != null) {
      setFromSettings(presItem);
    } else {
      setPath("");
    }
  }

  /** The file list of the 5.0 option panels that this panel works for. */
  private com.melrolin.poja.FileListPanel config = null;

  public final void setConfig(com.melrolin.poja.FileListPanel config) {
    this.config = config;
  }

  /**
   * The same as loadSettings for the 5.0 option panels: shows the output path of the settings, or
   * clears the field without settings.
   */
  public final void applySettings(com.melrolin.poja.ConversionSettings settings, com.melrolin.ui.DataHandler handler) {
    if (settings != null) {
      setPath(com.melrolin.poja.ConversionSettings.getOutputPath(settings));
    } else {
      setPath("");
    }
  }

  static final void runBrowse(SaveLocationPanel savePanel) {
    savePanel.browse();
  }

  static final void runOpenInSource(SaveLocationPanel savePanel) {
    savePanel.openInSource();
  }


}
