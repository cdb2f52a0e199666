/*
 * Controls the conversion file list: each file's ConversionSettings is filled from stored
 * configuration and adjusted for the main frame's view mode. The file at index 0 is bound to the
 * FileSelectionDialog view and its checkbox controller, and the remove, OK and save buttons are
 * kept in step with the list. Values move between per-file settings and stored configuration by
 * numeric keys, mapped through ConversionSettings.getSettingKey. The four output flags, settings
 * 135 to 138, decide the reported output format and, in view mode 2, which files are accepted and
 * whether conversion may start.
 */
package com.melrolin.poja;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import com.melrolin.common.DragDropList;
import com.melrolin.common.LicenseInfo;
import com.melrolin.poja.ui.MenuBarFactory;
import com.melrolin.ui.AbstractFileController;

import com.melrolin.ui.ItemRegistry;
import com.melrolin.ui.StreamSettings;

public class FileListPanel extends AbstractFileController {
   /**
    * Mirrors the bound file's options as checkboxes: applyOptions fills it when index 0 is
    * selected, and clearOptions empties it once the list is empty.
    */
   private CheckBoxPanelController checkBoxController;

   public FileListPanel(Messages context) {
      super(context);
      this.setView(new FileSelectionDialog(this));
      this.checkBoxController = new CheckBoxPanelController(this);
   }

   /**
    * Joins the supported extensions into a wildcard filter, e.g. extensions x and y give "*x;*y;",
    * trimmed to "*x;*y", then opens the add dialog with it; the trim needs at least one extension.
    */
   public void setFileList() {
      String[] supportedExtensions = ProductInfoV5.getSupportedExtensions();
      String sPattern = "";

      for(int i = 0; i < supportedExtensions.length; ++i) {
         sPattern = sPattern + '*' + supportedExtensions[i] + ';';
      }

      super.addFromDialog((String)null, sPattern.substring(0, sPattern.length() - 1));
   }

   @Override
   public String getSuffix(com.melrolin.ui.ConversionSettings options) {
      return ConversionSettings.getFormatSuffix((ConversionSettings)options);
   }

   @Override
   public String getDisplayName(com.melrolin.ui.ConversionSettings options) {
      return ConversionSettings.getOutputPath((ConversionSettings)options);
   }

   /**
    * Setting 116 is loaded first so the view mode can override it: mode 1 forces 2 and mode 2
    * forces 3. In mode 0, which also holds when there is no frame, values above 1 fall back to 1,
    * so a stored 3 becomes 1. Any other mode keeps the stored value.
    */
   final void applyDefaults(ConversionSettings options) {
      this.setAttribute(options, 116);
      int mode = 0;
      AbstractMainFrame ui = (AbstractMainFrame)this.getFrame();
      if (ui != null) {
         mode = ui.getViewMode();
         switch(mode) {
         case 1:
            options.setSetting(116, new Integer(2));
            break;
         case 2:
            options.setSetting(116, new Integer(3));
         }
      }

      // The cast needs setting 116 to hold an Integer by now, taken from config or from the
      // view-mode override.
      int sImageResolution = (Integer)options.getSetting(116);
      if (mode == 0 && sImageResolution > 1) {
         options.setSetting(116, new Integer(1));
      }

      // Six context entries are read from config keys made by appending 0 to 5 to the key of
      // setting 15, each parsed by StreamSettings.parse.
      String key = com.melrolin.ui.ConversionSettings.getSettingKey(15);

      for(int i = 0; i < 6; ++i) {
         options.setContextEntry(i, StreamSettings.parse(this.getConfig(key + i)));
      }

      this.setAttribute(options, 102);
      this.setAttribute(options, 103);
      this.setAttribute(options, 109);
      this.setAttribute(options, 110);
      this.setAttribute(options, 104);
      this.setAttribute(options, 132);
      // applyExtras is an overridable hook; by default it loads setting 105 at this point in the
      // sequence.
      this.applyExtras(options);
      this.setAttribute(options, 8);
      this.setAttribute(options, 106);
      this.setAttribute(options, 107);
      this.setAttribute(options, 108);
      this.setAttribute(options, 111);
      this.setAttribute(options, 112);
      this.setAttribute(options, 113);
      this.setAttribute(options, 114);
      this.setAttribute(options, 115);
      this.setAttribute(options, 117);
      this.setAttribute(options, 118);
      this.setAttribute(options, 119);
      this.setAttribute(options, 120);
      this.setAttribute(options, 121);
      this.setAttribute(options, 122);
      this.setAttribute(options, 123);
      this.setAttribute(options, 124);
      this.setAttribute(options, 129);
      this.setAttribute(options, 130);
      this.setAttribute(options, 131);
      this.setAttribute(options, 135);
      this.setAttribute(options, 136);
      this.setAttribute(options, 137);
      this.setAttribute(options, 138);
      this.setAttribute(options, 133);
      this.setAttribute(options, 134);
      this.setAttribute(options, 144);
      this.setAttribute(options, 145);
      this.setAttribute(options, 146);
      this.setAttribute(options, 147);
      this.setAttribute(options, 148);
      this.setAttribute(options, 149);
      this.setAttribute(options, 150);
      this.setAttribute(options, 151);
      this.setAttribute(options, 139);
      this.setAttribute(options, 140);
      this.setAttribute(options, 152);
      this.setAttribute(options, 153);
      this.setAttribute(options, 154);
      // The output folder beside the source is the file's destination from the start.
      options.prepareOutputFolderName();
      super.prepareOutput(options);
   }

   void applyExtras(ConversionSettings options) {
      this.setAttribute(options, 105);
   }

   /**
    * A ConversionSettings item gets a fresh ItemRegistry context and its defaults. Only index 0 is
    * then bound to the view, has its checkboxes applied, enables Remove and marks the panel busy,
    * and a restricted context disables OK. Focus moves to OK whatever the item is.
    */
   public void selectFile(DragDropList source, int index) {
      FileSelectionDialog view = (FileSelectionDialog)this.getView();
      Object element = view.getFileList().getItemAt(index);
      if (element instanceof ConversionSettings) {
         ConversionSettings newFile = (ConversionSettings)element;
         newFile.setContext(new ItemRegistry());
         this.applyDefaults(newFile);
         if (index == 0) {
            view.bindFile(newFile, this.getContext());
            this.checkBoxController.applyOptions((ConversionSettings)element);
            view.getRemoveButton().setEnabled(true);
            if (((Messages)this.getContext()).isRestricted()) {
               view.getOkButton().setEnabled(false);
            }

            this.busy = true;
            this.updateSaveButton();
         }
      }

      view.getOkButton().requestFocusInWindow();
   }

   @Override
   public void removeAt(int index) {
      // Only when the last file goes is the view unbound, the checkboxes cleared and busy reset,
      // which disables save.
      super.removeAt(index);
      if (this.getView().getFileList().getItemCount() == 0) {
         this.getView().bindFile((ConversionSettings)null, this.getContext());
         this.checkBoxController.clearOptions();
         this.busy = false;
         this.updateSaveButton();
      }

   }

   @Override
   public void setDirty(boolean dirty) {
      super.setDirty(dirty);
      this.updateSaveButton();
   }

   /**
    * Returns -1 when nothing is selected or no flag is set. Flash (135) takes priority and gives
    * 2, while images, ASCII or Unicode give 3. The casts need all four flags to be non-null
    * Booleans.
    */
   public int getOutputFormat() {
      int format = -1;
      ConversionSettings current = (ConversionSettings)this.getSelectedFile();
      boolean sOutputFlash = false;
      boolean sOutputImages = false;
      boolean sOutputASCII = false;
      boolean sOutputUnicode = false;
      if (current != null) {
         sOutputFlash = (Boolean)current.getSetting(135);
         sOutputImages = (Boolean)current.getSetting(136);
         sOutputASCII = (Boolean)current.getSetting(137);
         sOutputUnicode = (Boolean)current.getSetting(138);
      }

      if (sOutputFlash) {
         format = 2;
      } else if (sOutputImages) {
         format = 3;
      } else if (sOutputASCII || sOutputUnicode) {
         format = 3;
      }

      return format;
   }

   /**
    * The button is enabled only when a file is bound (busy) and changes are pending. The tooltip
    * follows dirty alone, so a dirty but unbound panel shows the translate tip on a disabled
    * button.
    */
   private void updateSaveButton() {
      JButton saveButton = this.getView().getSaveButton();
      saveButton.setEnabled(this.busy && this.dirty);
      if (this.dirty) {
         saveButton.setToolTipText(Messages.getString("TRANSLATE_TOOL_TIP"));
      } else {
    	 saveButton.setToolTipText(Messages.getString("STR_152"));
      }

   }

   /**
    * Looks in options first, then in stored config; if both are null the component is left
    * unchanged. Config values for key 108 go through parseColors and for key 115 through
    * parseColor, and are written back into options, so the next lookup finds them there.
    */
   public void fillComponent(Component cmp, com.melrolin.ui.ConversionSettings options, int key) {
      Object value = null;
      if (options != null) {
         value = options.getSetting(key);
      }

      if (value == null) {
         value = this.getConfig(ConversionSettings.getSettingKey(key));
         if (value == null) {
            return;
         }

         if (key == 108) {
            value = ConversionSettings.parseColors(value);
         }

         if (key == 115) {
            value = ConversionSettings.parseColor(value);
         }

         if (options != null) {
            options.setSetting(key, value);
         }
      }

      this.setComponentValue(cmp, value);
   }

   @Override
   public void setOption(int key, Object option) {
      super.setOption(key, option);
   }

   @Override
   protected void setAttribute(com.melrolin.ui.ConversionSettings options, int key) {
      options.setSetting(key, this.getConfig(ConversionSettings.getSettingKey(key)));
   }

   /**
    * Reverse of setAttribute, storing the file's setting into config; nothing is written when
    * options or the setting is null.
    */
   public void copyValue(com.melrolin.ui.ConversionSettings options, int key) {
      if (options != null) {
         Object option = options.getSetting(key);
         if (option != null) {
            super.putSetting(ConversionSettings.getSettingKey(key), option);
         }
      }

   }

   /**
    * The superclass stores the value first. For key 116, a value of 2 switches off ten boolean
    * settings (107, 105, 6, 30, 29, 118, 113, 114, 111, 112), and any other value switches off
    * 130; the cast needs an Integer.
    */
   @Override
   protected void setOption(com.melrolin.ui.ConversionSettings target, int key, Object value) {
      super.setOption(target, key, value);
      if (key == 116 && target instanceof ConversionSettings) {
         int sImageResolution = (Integer)value;
         ConversionSettings options = (ConversionSettings)target;
         if (options != null && sImageResolution == 2) {
            options.setSetting(107, Boolean.FALSE);
            options.setSetting(105, Boolean.FALSE);
            options.setSetting(6, Boolean.FALSE);
            options.setSetting(30, Boolean.FALSE);
            options.setSetting(29, Boolean.FALSE);
            options.setSetting(118, Boolean.FALSE);
            options.setSetting(113, Boolean.FALSE);
            options.setSetting(114, Boolean.FALSE);
            options.setSetting(111, Boolean.FALSE);
            options.setSetting(112, Boolean.FALSE);
         } else if (options != null && sImageResolution != 2) {
            options.setSetting(130, Boolean.FALSE);
         }

         // Rebinding the selected file makes the dialog show the flags just cleared.
         if ((ConversionSettings)this.getSelectedFile() == options) {
            ((FileSelectionDialog)this.getView()).bindFile(options, this.getContext());
         }
      }

   }

   /**
    * Edition level follows the license context: evaluation gives 1, expired gives 2, otherwise 0.
    * Evaluation is checked first, so it wins if both hold.
    */
   @Override
   public void updateStatus(LicenseInfo license) {
      super.updateStatus(license);
      Messages context = (Messages)this.getContext();
      if (context.isEvaluation()) {
         MenuBarFactory.setEditionEnabledAll(1);
      } else if (context.isExpired()) {
         MenuBarFactory.setEditionEnabledAll(2);
      } else {
         MenuBarFactory.setEditionEnabledAll(0);
      }

   }

   /**
    * Only view mode 2 checks formats; other modes convert at once. The first scan stops at the
    * first file with none of the four flags. Example: three files with one lacking a format give
    * counts 2 and 1, and a warning lists that file.
    */
   public void validateAndConvert() {
      boolean convertAll = true;
      int totalNumberOfFilesWithoutOutputFormat = 0;
      int totalNumberOfFilesWithOutputFormat = 0;
      String fileListWithNoOutputFormat = "";
      int viewMode = ((AbstractMainFrame)this.getFrame()).getViewMode();
      if (viewMode == 2) {
         boolean sOutputFlash = false;
         boolean sOutputImages = false;
         boolean sOutputASCII = false;
         boolean sOutputUnicode = false;
         ConversionSettings next = null;
         Enumeration e = this.getElements();

         while(e.hasMoreElements()) {
            next = (ConversionSettings)e.nextElement();
            sOutputFlash = (Boolean)next.getSetting(135);
            sOutputImages = (Boolean)next.getSetting(136);
            sOutputASCII = (Boolean)next.getSetting(137);
            sOutputUnicode = (Boolean)next.getSetting(138);
            if (!sOutputFlash && !sOutputImages && !sOutputASCII && !sOutputUnicode) {
               convertAll = false;
               break;
            }

            convertAll = true;
         }
      }

      if (convertAll) {
         ((AbstractMainFrame)this.getFrame()).setToolbarEnabled(false);
         this.convert();
      } else {
         boolean sOutputFlash = false;
         boolean sOutputImages = false;
         boolean sOutputASCII = false;
         boolean sOutputUnicode = false;
         ConversionSettings next = null;
         Enumeration e = this.getElements();

         while(e.hasMoreElements()) {
            next = (ConversionSettings)e.nextElement();
            sOutputFlash = (Boolean)next.getSetting(135);
            sOutputImages = (Boolean)next.getSetting(136);
            sOutputASCII = (Boolean)next.getSetting(137);
            sOutputUnicode = (Boolean)next.getSetting(138);
            if (sOutputFlash || sOutputImages || sOutputASCII || sOutputUnicode) {
               ++totalNumberOfFilesWithOutputFormat;
            } else {
               fileListWithNoOutputFormat = fileListWithNoOutputFormat + next.getSourceName() + "\n";
               ++totalNumberOfFilesWithoutOutputFormat;
            }
         }

         // The dialog uses YES_NO_OPTION (0) with WARNING_MESSAGE (2); only YES_OPTION (0)
         // disables the toolbar and converts. No or closing returns, and when no file has a format
         // an ERROR_MESSAGE dialog appears instead.
         if (totalNumberOfFilesWithOutputFormat > 0) {
            String filePlurality = "";
            if (totalNumberOfFilesWithoutOutputFormat == 1) {
               filePlurality = "file";
            } else {
               filePlurality = "files";
            }

          switch(JOptionPane.showConfirmDialog((AbstractMainFrame)this.getFrame(), "The following file(s) do not have an output file format selected and no output file(s) will be generated for them:\n" + fileListWithNoOutputFormat + "Would you like to continue with conversion?", "Warning", 0, 2)) {
            case 0:
               ((AbstractMainFrame)this.getFrame()).setToolbarEnabled(false);
               this.convert();
               return;
            case 1:
            default:
               return;
            }
         } else {
            JOptionPane.showMessageDialog((AbstractMainFrame)this.getFrame(), "No files have an output file format selected.  Please assign an output file format to at least one file.", "Error", 0);
         }

      }
   }

   @Override
   protected boolean accepts(com.melrolin.ui.ConversionSettings options) {
      boolean exporterCheck = true;
      int viewMode = ((AbstractMainFrame)this.getFrame()).getViewMode();
      if (viewMode == 2) {
         boolean sOutputFlash = (Boolean)options.getSetting(135);
         boolean sOutputImages = (Boolean)options.getSetting(136);
         boolean sOutputASCII = (Boolean)options.getSetting(137);
         boolean sOutputUnicode = (Boolean)options.getSetting(138);
         if (!sOutputFlash && !sOutputImages && !sOutputASCII && !sOutputUnicode) {
            exporterCheck = false;
         }
      }

      return exporterCheck;
   }
}
