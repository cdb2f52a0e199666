package com.melrolin.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Color;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.melrolin.common.DragDropList;
import com.melrolin.common.FileChooser;
import com.melrolin.common.LicenseInfo;
import com.melrolin.poja.Messages;

/**
 * Controller of the file list of the main window: it adds and removes the files of its view's
 * list, fills new files from the stored preferences, writes changed options back to the
 * preferences and starts the conversion of the listed files through the application.
 * (FileListPanel and ConvertPanel extend it; the application keeps it as its panel controller.)
 */
public abstract class AbstractFileController {
    private final Messages context;
    /**
     * view stays null until setView. getSelectedFile, getElements, getEntryCount, removeAt and
     * getAddButton use it directly, while addFiles, clearFiles, setShowPaths and setPanelEnabled
     * return early without it.
     */
    private ListPanelView view = null;
    private FileChooser outputDialog = null;
    private LicenseInfo license = null;

    /** True while a file is loaded in the view. */
    protected boolean busy = false;
    /** True when the options hold changes that are not saved. */
    protected boolean dirty = false;

    protected AbstractFileController(Messages context) {
        this.context = context;
        // The application learns of this controller here, while the fields of a subclass are not
        // yet set.
        context.setPanelController(this);
    }

    /** @return the application this controller belongs to */
    public final Messages getContext() {
        return context;
    }

    /** @return the application, which also makes the list items (same as getContext) */
    public final Messages getDataHandler() {
        return context;
    }

    public final ListPanelView getView() {
        return view;
    }

    public final void setView(ListPanelView view) {
        this.view = view;
    }

    /** @return the main window of the application */
    public final DialogWindow getFrame() {
        return context.getWindow();
    }

    public abstract String getSuffix(ConversionSettings options);

    public abstract String getDisplayName(ConversionSettings options);

    // ---- preferences

    /** @return the stored preference of the given key, or null */
    public final String getConfig(String key) {
        return context.lookup(key);
    }

    /** Stores a preference; a null value removes it. */
    public final void putSetting(String key, Object value) {
        context.put(key, value);
    }

    /** Writes the preferences to the preferences file. */
    public final void commit() {
        context.saveState();
    }

    /** Fills the given option of a file from the stored preferences. */
    protected void setAttribute(ConversionSettings options, int key) {
        // The key number maps to its preference name, and a missing preference sets the option to
        // null.
        options.setSetting(key, getConfig(ConversionSettings.getSettingKey(key)));
    }

    /**
     * Run after a new file got the options of the subclass: fills the options this base class
     * owns (log, HTML page, JavaScript, SCORM, zip, e-mail split) from the stored preferences.
     */
    protected void prepareOutput(ConversionSettings options) {
        // A subclass override that does not call this leaves these six options unfilled.
        setAttribute(options, 3);
        setAttribute(options, 6);
        setAttribute(options, 26);
        setAttribute(options, 29);
        setAttribute(options, 30);
        setAttribute(options, 31);
    }

    /** Sets an option of the selected file. */
    public void setOption(int key, Object value) {
        // List items must be ConversionSettings or the cast fails; nothing happens when no file is
        // selected.
        ConversionSettings selected = (ConversionSettings) getSelectedFile();
        if (selected != null)
            applyOption(selected, key, value);
    }

    /** Sets an option of the given file. */
    protected void setOption(ConversionSettings target, int key, Object value) {
        applyOption(target, key, value);
    }

    /** Sets an option of the given file and marks the options changed. */
    protected void applyOption(ConversionSettings target, int key, Object value) {
        if (target != null) {
            // Any call marks the options changed, even when the value is the same; a null target
            // changes nothing.
            target.setSetting(key, value);
            setDirty(true);
        }
    }

    /** Sets an option of one stream slot of the selected file. */
    public final void setContextSetting(int key, Object value, int slot) {
        ConversionSettings selected = (ConversionSettings) getSelectedFile();
        if (selected != null) {
            // Marks the options changed; nothing happens when no file is selected.
            selected.setContextSetting(key, value, slot);
            setDirty(true);
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void updateStatus(LicenseInfo license) {
        this.license = license;
    }

    /** @return true when the licence lets the files be converted */
    public final boolean isConvertible() {
        return !context.isRestricted();
    }

    // ---- the list of files

    public final Object getSelectedFile() {
        // view must be set; a null list counts as no selection.
        DragDropList list = view.getFileList();
        return list == null ? null : list.getSelectedValue();
    }

    public final Enumeration getElements() {
        return view.getFileList().getItems();
    }

    public final int getEntryCount() {
        return view.getFileList().getItemCount();
    }

    /** Adds the given files to the list, as a drop would. */
    public final void addFiles(String[] files) {
        // Each file goes through the list's drop path in turn; a null array or no view adds
        // nothing.
        if (files == null || view == null)
            return;
        for (int i = 0; i < files.length; i++)
            view.getFileList().addDroppedFile(new File(files[i]), false, null);
    }

    /**
     * Asks for a file through chooseFile, on the given folder with the patterns given as
     * "*.ppt;*.pptx", and adds it.
     */
    public final void addFromDialog(String directory, String patterns) {
        // chooseFile takes the filter first and the folder second, the reverse of this method's
        // order.
        File chosen = chooseFile(patterns, directory);
        if (chosen != null)
            addFiles(new String[] { chosen.getAbsolutePath() });
    }

    /** @return the file chosen in an open dialog with the given filter, or null */
    protected File chooseFile(String filterName, String initial) {
        JFileChooser chooser = new JFileChooser(initial);
        // "*.ppt;*.pptx" gives the extensions "ppt" and "pptx"; a part without a dot is taken
        // whole. The full pattern string is the filter's description.
        String[] parts = filterName.split(";");
        String[] extensions = new String[parts.length];
        for (int i = 0; i < parts.length; i++)
            extensions[i] = parts[i].substring(parts[i].lastIndexOf('.') + 1);
        chooser.setFileFilter(new FileNameExtensionFilter(filterName, extensions));
        // The dialog gets a parent only when the main window is a Component; otherwise it has
        // none.
        Component parent = getFrame() instanceof Component ? (Component) getFrame() : null;
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /** Hook run when the view of this controller is shown. */
    public void onActivated() {
    }

    /** Removes the file at the given index; the selection moves to the next file. */
    public void removeAt(int index) {
        view.getFileList().setHighlightIndex(index);
    }

    public final void clearFiles() {
        if (view == null)
            return;
        // Loops until the list is empty, so removeAt(0) must take an item out on each call or this
        // loop does not end.
        while (view.getFileList().getItemCount() > 0)
            removeAt(0);
    }

    /** Marks the controller idle after a run (the view keeps its state; refresh builds it once). */
    public void reset() {
        busy = false;
    }

    /** Shows the paths of the listed files in full or not, and keeps the choice. */
    public final void setShowPaths(boolean show) {
        // Stored as the string "true" or "false"; updateUI makes the list redraw its items with
        // the new setting.
        putSetting("showpaths", String.valueOf(show));
        if (view != null && view.getFileList() != null)
            view.getFileList().updateUI();
    }

    public final javax.swing.JButton getAddButton() {
        return view.getAddButton();
    }

    /** Enables or disables every control of the view's panel. */
    public final void setPanelEnabled(boolean enabled) {
        if (view != null)
            setEnabledDeep(view.getPanel(), enabled);
    }

    private static void setEnabledDeep(Component c, boolean enabled) {
        if (c == null)
            return;
        // Recurses into every nested container, so all descendants take the same state, including
        // children that were disabled on their own before.
        c.setEnabled(enabled);
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
                setEnabledDeep(children[i], enabled);
        }
    }

    /** Shows a value in the component that edits it. */
    public final void setComponentValue(Component cmp, Object value) {
        // Buttons read the value's string form, so only "true" in any case selects them. Spinners
        // take an Integer or parse the string, which throws NumberFormatException on other text,
        // null included. A Color only sets the background of a component none of the other
        // branches matched.
        if (cmp instanceof JCheckBox || cmp instanceof JRadioButton) {
            ((javax.swing.AbstractButton) cmp).setSelected(Boolean.valueOf(String.valueOf(value)).booleanValue());
        } else if (cmp instanceof JTextComponent) {
            ((JTextComponent) cmp).setText(value == null ? "" : value.toString());
        } else if (cmp instanceof JSpinner) {
            ((JSpinner) cmp).setValue(value instanceof Integer ? value : Integer.valueOf(String.valueOf(value)));
        } else if (cmp instanceof JComboBox) {
            ((JComboBox) cmp).setSelectedItem(value);
        } else if (cmp != null && value instanceof Color) {
            cmp.setBackground((Color) value);
        }
    }

    /** @return the dialog that asks for the output file name */
    public final FileChooser getOutputDialog() {
        if (outputDialog == null) {
            // Made once and then reused; the owner is null when the main window is not a Frame.
            Frame owner = getFrame() instanceof Frame ? (Frame) getFrame() : null;
            outputDialog = new FileChooser(owner, null);
        }
        return outputDialog;
    }

    // ---- conversion

    /** @return whether the given file is converted with the others */
    protected boolean accepts(ConversionSettings options) {
        return true;
    }

    /** Converts every listed file that accepts() lets through. */
    public final void convert() {
        // The files are filtered first and then handed over in one call, so the application gets
        // the whole batch at once.
        Vector files = new Vector();
        for (Enumeration e = getElements(); e.hasMoreElements();) {
            ConversionSettings next = (ConversionSettings) e.nextElement();
            if (accepts(next))
                files.add(next);
        }
        context.startConversion(files.elements());
    }

    // ---- helpers

    /** Replaces the extension of a file name, e.g. ("talk.ppt", ".imp") gives "talk.imp". */
    public static final String appendSuffix(String name, String suffix) {
        if (name == null)
            return null;
        // dot > 0 keeps a name that only starts with a dot whole: ".profile" with ".imp" gives
        // ".profile.imp". A name without a dot gets the suffix appended, and a null suffix just
        // cuts the extension.
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name) + (suffix == null ? "" : suffix);
    }

    /**
     * Asks for a file name to save to, with the given description and pattern (e.g. "*.png");
     * null when cancelled.
     */
    public static final String chooseSaveName(String description, String directory, String pattern) {
        JFileChooser chooser = new JFileChooser(directory);
        // "*.png" gives "png"; a null pattern leaves the chooser without a filter.
        String extension = pattern == null ? null : pattern.substring(pattern.lastIndexOf('.') + 1);
        if (extension != null)
            chooser.setFileFilter(new FileNameExtensionFilter(description, extension));
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
            return null;
        // The path is returned as chosen; the extension is not added to it.
        return chooser.getSelectedFile().getAbsolutePath();
    }
}
