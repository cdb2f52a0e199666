package com.melrolin.poja;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import com.melrolin.common.FileUtils;
import com.melrolin.common.LicenseInfo;
import com.melrolin.common.NumberSpinnerPanel;
import com.melrolin.common.SaveFileDialog;
import com.melrolin.common.FileDropListV4;
import com.melrolin.ui.FileSelectionPanel;
import com.melrolin.ui.ProjectFile;

/**
 * The file selection page of the v4 window (the "fileSelectionPanel" card) and the document its
 * option panels edit: the presentations of the list of its OptionsFrame, the selected one, and
 * the stored defaults (the application's settings, keyed by PresentationItem.getAttributeName).
 * A setting changed on a panel goes to the selected presentations; "save" stores the selected
 * presentation's value as the default of new ones. The controller drives it as its
 * FileSelectionPanel. (003's form of it is poja.FileListPanel.)
 */
public class FileListPanelV4 implements FileSelectionPanel {
    private final ApplicationBase application;
    private final OptionsFrame view;
    private LicenseInfo license = null;
    private boolean convertEnabled = true;
    private SaveFileDialog saveFileDialog = null;

    public FileListPanelV4(ApplicationBase application) {
        this.application = application;
        // The frame is handed this panel while it is still being constructed, so its constructor
        // sees a panel whose fields past view are still at their initial values.
        this.view = new OptionsFrame(this);
        view.resetView();
    }

    // ---- the store

    /** The application: settings store, entry factory and controller. */
    public final ApplicationBase getStore() {
        return application;
    }

    public final String getProperty(String key) {
        return application.fetch(key);
    }

    public final void put(String key, String value) {
        application.put(key, value);
    }

    /** Writes the settings to the preferences file. */
    public final void save() {
        application.saveWindowState();
    }

    /** Whether the lists show the full paths of the files ("showpaths"). */
    public final void setShowPaths(boolean show) {
        put("showpaths", show ? "true" : "false");
    }

    // ---- the items

    /** The file list of the options window. */
    public final FileDropListV4 getFileList() {
        return view.getFileList();
    }

    private DefaultListModel model() {
        return (DefaultListModel) view.getFileList().getModel();
    }

    public final int getItemCount() {
        return model().getSize();
    }

    public final Enumeration getItems() {
        return model().elements();
    }

    /** The presentation selected in the list, null when none. */
    public final ProjectFile getSelectedItem() {
        return (ProjectFile) view.getFileList().getSelectedValue();
    }

    public final int getSelectionCount() {
        return view.getFileList().getSelectedIndices().length;
    }

    public final Enumeration getSelectedItems() {
        Object[] selected = view.getFileList().getSelectedValues();
        Vector v = new Vector(selected.length);
        for (int i = 0; i < selected.length; i++) {
            v.add(selected[i]);
        }
        return v.elements();
    }

    /** The list reported a new entry at the index: it becomes the selection. */
    public final void listValueChanged(FileDropListV4 list, int index) {
        // Defaults are applied before the entry is selected, so the selection already finds the
        // presentation with its defaults set.
        Object added = list.getModel().getElementAt(index);
        if (added instanceof PresentationItem) {
            applyDefaults((PresentationItem) added);
        }
        list.setSelectedIndex(index);
        // The list has at least one entry now, so Start is always enabled, while Close also needs
        // converting to be allowed.
        view.getCloseButton().setEnabled(convertEnabled);
        view.getStartButton().setEnabled(true);
    }

    /** Setting codes a new presentation takes from the stored defaults. */
    private static final int[] DEFAULT_CODES = { 3, 6, 8, 26, 29, 30, 31, 102, 103, 104, 105, 106, 107,
            108, 109, 110, 111, 112, 113, 114, 115, 117, 118, 119, 120, 121, 122, 123, 124, 129, 130, 131, 132,
            133, 134 };

    /**
     * A presentation added to the list takes the stored defaults: the format (116; the BlackBerry
     * and Mobile views use their own, 2 and 3), the six video stream options ("outtarget0".."5")
     * and the other settings the option panels read. (003's form: FileListPanel.applyDefaults.)
     */
    private void applyDefaults(PresentationItem item) {
        item.setAttribute(116, getProperty(PresentationItem.getAttributeName(116)));
        // The mode is 0 whenever the window is not a MainFrame, and then the stored format is
        // kept.
        int mode = application.getWindow() instanceof MainFrame ? ((MainFrame) application.getWindow()).getViewMode() : 0;
        if (mode == 1 || mode == 2) {
            // This stores an Integer where the line above stored the property string. For example,
            // mode 1 gives format 2 and mode 2 gives format 3.
            item.setAttribute(116, Integer.valueOf(mode + 1));
        }
        com.melrolin.ui.MediaList tracks = new com.melrolin.ui.MediaList();
        for (int i = 0; i < 6; i++) {
            // The key is the attribute name of code 15 with the slot number appended. A slot
            // without a stored value keeps the MediaList's own default.
            String stream = getProperty(ProjectFile.getAttributeName(15) + i);
            if (stream != null) {
                tracks.setStream(i, com.melrolin.ui.ConversionOptions.fromString(stream));
            }
        }
        item.setTrackSet(tracks);
        for (int i = 0; i < DEFAULT_CODES.length; i++) {
            // A code with no stored default leaves the presentation's current value untouched.
            String value = getProperty(PresentationItem.getAttributeName(DEFAULT_CODES[i]));
            if (value != null) {
                item.setAttribute(DEFAULT_CODES[i], value);
            }
        }
    }

    // ---- settings of the selected presentations

    /** A panel changed setting code: it goes to every selected presentation. */
    public final void setAttribute(int code, Object value) {
        // With nothing selected, no presentation changes. Every one that does change is marked
        // modified.
        for (Enumeration e = getSelectedItems(); e.hasMoreElements();) {
            PresentationItem item = (PresentationItem) e.nextElement();
            item.setAttribute(code, value);
            item.setModified(true);
        }
    }

    /** As setAttribute, for the conversion options slot given. */
    public final void setOptionValue(int code, Object value, int slot) {
        for (Enumeration e = getSelectedItems(); e.hasMoreElements();) {
            PresentationItem item = (PresentationItem) e.nextElement();
            item.setTrackOption(code, value, slot);
            item.setModified(true);
        }
    }

    /**
     * This form has no slot and is just setAttribute.
     */
    public final void setOptionValue(int code, Object value) {
        setAttribute(code, value);
    }

    public final void setItemAttribute(PresentationItem item, int code, Integer value) {
        item.setAttribute(code, value);
        item.setModified(true);
    }

    /** Stores the presentation's value of the code as the default of new presentations. */
    public final void saveAttribute(ProjectFile item, int code) {
        // A null item or a null value stores nothing, so the existing default stays.
        if (item != null) {
            Object value = item.getAttribute(code);
            if (value != null) {
                // Colors are stored as hex and color arrays through colorsToString. Any other
                // value is stored as its toString.
                put(PresentationItem.getAttributeName(code), value instanceof java.awt.Color
                        ? PresentationItem.colorToHex((java.awt.Color) value)
                        : value instanceof java.awt.Color[] ? PresentationItem.colorsToString((java.awt.Color[]) value)
                        : value.toString());
            }
        }
    }

    /**
     * Shows the presentation's value of the code in the control; a presentation without one (or
     * no presentation) shows the stored default, which the presentation then takes.
     */
    public final void bindControl(Component control, PresentationItem item, int code) {
        Object value = item == null ? null : item.getAttribute(code);
        if (value == null) {
            value = getProperty(PresentationItem.getAttributeName(code));
            if (value == null) {
                // With neither a value nor a default, the control keeps whatever it showed before.
                return;
            }
            if (item != null) {
                item.setAttribute(code, value);
                // The value is read back from the presentation, so the control shows what the
                // presentation holds, not the raw stored string.
                value = item.getAttribute(code);
            }
        }
        if (control instanceof JCheckBox) {
            ((JCheckBox) control).setSelected(Boolean.valueOf(value.toString()).booleanValue());
        } else if (control instanceof JComboBox) {
            JComboBox combo = (JComboBox) control;
            // An Integer below the item count selects by index. Anything else, such as a stored
            // string, selects by matching item.
            if (value instanceof Integer && ((Integer) value).intValue() < combo.getItemCount()) {
                combo.setSelectedIndex(((Integer) value).intValue());
            } else {
                combo.setSelectedItem(value);
            }
        } else if (control instanceof NumberSpinnerPanel) {
            ((NumberSpinnerPanel) control).setValue(Double.parseDouble(value.toString()));
        }
    }

    /** The presentations were changed: the panels show the selected one again. */
    public final void refresh() {
        // Passing null makes the view re-read the current selection.
        view.valueChanged(null);
        view.getFileList().repaint();
    }

    // ---- dialogs

    public final Frame getParentFrame() {
        return (Frame) application.getWindow();
    }

    public final SaveFileDialog getSaveFileDialog() {
        // The dialog is created on first use and then reused.
        if (saveFileDialog == null) {
            saveFileDialog = new SaveFileDialog(getParentFrame(), ApplicationBase.getMessage("STR_204"));
        }
        return saveFileDialog;
    }

    /** The folder of the presentation's source file. */
    public final String getSourceSaveLocation(ProjectFile item) {
        File f = item.asFile();
        // A presentation with no file gives an empty string.
        return f == null ? "" : f.getParent();
    }

    /** The warning log of the window. */
    public final void showWarningDialog() {
        application.getWindow().showErrorLog();
    }

    /** Add...: presentations chosen in a file dialog join the list. */
    public final void addFiles() {
        java.awt.FileDialog dialog = new java.awt.FileDialog(getParentFrame(), ApplicationBase.getMessage("STR_31"),
                java.awt.FileDialog.LOAD);
        dialog.setMultipleMode(true);
        dialog.setVisible(true);
        // A cancelled dialog returns no files, so nothing is added.
        File[] files = dialog.getFiles();
        for (int i = 0; i < files.length; i++) {
            view.getFileList().addFile(files[i]);
        }
    }

    /** Remove: the selected presentations leave the list. */
    public final void removeSelectedFiles() {
        // The values are taken before any removal, because removing entries changes the selected
        // indices.
        Object[] selected = view.getFileList().getSelectedValues();
        for (int i = 0; i < selected.length; i++) {
            model().removeElement(selected[i]);
        }
        // Start needs a non-empty list. Close also needs converting to be allowed.
        view.getStartButton().setEnabled(model().getSize() > 0);
        view.getCloseButton().setEnabled(model().getSize() > 0 && convertEnabled);
        view.valueChanged(null);
    }

    // ---- FileSelectionPanel

    /** The files of the command line join the list; options ("-j") are skipped. */
    public final void setFileNames(String[] fileNames) {
        // A null array adds nothing. Paths are made absolute, so relative names resolve against
        // the working directory.
        for (int i = 0; fileNames != null && i < fileNames.length; i++) {
            if (!fileNames[i].startsWith("-")) {
                view.getFileList().addFile(new File(fileNames[i]).getAbsoluteFile());
            }
        }
    }

    public final JButton getStartButton() {
        // The button reported as the start button is the view's close button, the one that
        // convertEnabled governs.
        return view.getCloseButton();
    }

    public final void setControlsEnabled(boolean enabled) {
        FileUtils.setEnabledRecursive(view.getPanel(), enabled);
    }

    public final void clearSelection() {
        view.getFileList().clearSelection();
    }

    /** Converting is allowed (a valid, unexpired licence or the evaluation). */
    public final void setEnabledState(boolean enabled) {
        convertEnabled = enabled;
        // Even when converting is allowed, the button stays disabled while the list is empty.
        view.getCloseButton().setEnabled(enabled && getItemCount() > 0);
    }

    public final void setLicense(LicenseInfo license) {
        this.license = license;
    }

    public final JPanel getPanel() {
        return view.getPanel();
    }

    public final JFrame getView() {
        return view;
    }

    /** Converts the presentations of the list. */
    public final void translate() {
        // An empty list starts no conversion.
        if (getItemCount() > 0) {
            application.startConversion(getItems());
        }
    }

    /** After a run: the list is kept, the selection cleared. */
    public final void reset() {
        clearSelection();
        // After the selection is cleared, this makes the panels show no presentation.
        view.valueChanged(null);
    }
}
