/*
 * Renders list cells for files, conversion settings, directory entries and property tables by
 * reusing one DefaultListCellRenderer and replacing its text and icon. getDisplayText chooses the
 * text from the value's type and from the showFullPath and useLinkedPaths switches. getIcon
 * chooses a folder, parent-folder or file icon, and getIconForPath matches file suffixes against
 * two parallel static arrays. On macOS the constructor swaps the .ppt icon.
 */
package com.melrolin.ui;

import java.awt.Component;
import java.io.File;
import java.util.Hashtable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import com.melrolin.common.FileEntry;
import com.melrolin.common.PlatformUtil;

public class FileListRenderer implements ListCellRenderer {
    protected static final Icon directoryIcon = IconLoader.loadUiIcon("FileView.directoryIcon");
    static final Icon upFolderIcon = IconLoader.loadUiIcon("FileChooser.upFolderIcon");
    static final Icon defaultIcon = IconLoader.getIcon(4);
    static final Icon htmlIcon = IconLoader.getIcon(3);
    static final Icon slideShowIcon = IconLoader.getIcon(14);
    /**
     * Entry i of extensionIcons belongs to extensions[i], so both arrays must keep the same length
     * and order; .html and .htm share one icon.
     */
    static final Icon[] extensionIcons = { IconLoader.getIcon(1), IconLoader.getIcon(2), IconLoader.getIcon(12), IconLoader.getIcon(11), htmlIcon, htmlIcon, slideShowIcon, IconLoader.getIcon(15), IconLoader.getIcon(16) };
    static final String[] extensions = { ".ppt", ".imp", ".ipj", ".imv", ".html", ".htm", ".pps", ".pptx", ".ppsx" };
    protected boolean showFullPath = true;
    protected boolean useLinkedPaths = false;
    DefaultListCellRenderer renderer = new DefaultListCellRenderer();

    public FileListRenderer() {
        if (PlatformUtil.isMacOs()) {
            // extensionIcons is static, so this replacement affects every renderer and is repeated
            // on each construction.
            extensionIcons[0] = IconLoader.getIcon(8);
        }
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The delegate applies the list's selection and focus styling first, and text and icon are
        // overwritten afterwards, so one component serves every cell.
        renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        renderer.setText(getDisplayText(value));
        renderer.setIcon(getIcon(value));
        return renderer;
    }

    protected String getDisplayText(Object value) {
        // A null value is shown as the text null with no icon.
        String text = "null";
        if (value != null) {
            if (value instanceof ConversionSettings) {
                // ConversionSettings is handled as a File. With linked paths, destination names
                // ending in .imp, .pdb or .cod, and also -imp.jar in full-path mode, show the
                // settings file itself. Other names show the temp folder, prefixed in full-path
                // mode by the parent directory's path.
                if (useLinkedPaths) {
                    ConversionSettings p = (ConversionSettings)value;
                    String destPath = p.getDestFileName();
                    if (showFullPath) {
                        if (destPath.endsWith(".imp") || destPath.endsWith("-imp.jar") || destPath.endsWith(".pdb") || destPath.endsWith(".cod")) {
                            text = p.asFile().getAbsolutePath();
                        } else {
                            File parentDir = p.asFile().getParentFile();
                            text = parentDir.getAbsolutePath() + File.separator + p.getTempFolder();
                        }
                    } else if (destPath.endsWith(".imp") || destPath.endsWith(".pdb") || destPath.endsWith(".cod")) {
                        text = p.asFile().getName();
                    } else {
                        text = p.getTempFolder();
                    }
                } else if (showFullPath) {
                    text = ((File)value).getAbsolutePath();
                } else {
                    text = ((File)value).getName();
                }
            } else if (value instanceof FileEntry) {
                text = value.toString();
            } else if (value instanceof File) {
                if (showFullPath) {
                    text = ((File)value).getAbsolutePath();
                } else {
                    text = ((File)value).getName().toString();
                }
            } else if (value instanceof Hashtable) {
                Hashtable props = (Hashtable)value;
                if (showFullPath) {
                    // Property tables supply their text under the path or name key, and a missing
                    // key yields null text.
                    text = (String)props.get("path");
                } else {
                    text = (String)props.get("name");
                }
            } else {
                text = value.toString();
            }
        }
        return text;
    }

    protected Icon getIcon(Object o) {
        Icon picon = null;
        if (o == null) {
        } else {
            if (o instanceof File) {
                // Directories get the folder icon before any suffix check, ConversionSettings
                // included.
                if (((File)o).isDirectory()) {
                    picon = directoryIcon;
                } else {
                    if (o instanceof ConversionSettings) {
                        picon = getIconForFile((ConversionSettings)o);
                    } else {
                        picon = getIconForFile((File)o);
                    }
                }
            } else if (o instanceof FileEntry) {
                FileEntry entry = (FileEntry)o;
                // File entries are matched by name; a non-file entry is either the parent link or
                // a plain folder.
                if (entry.getInfo().isFile()) {
                    picon = getIconForPath(entry.getInfo().getName());
                } else if (entry.isParentEntry()) {
                    picon = upFolderIcon;
                } else {
                    picon = directoryIcon;
                }
            }
        }
        return picon;
    }

    public final void setShowFullPath(boolean b) {
        showFullPath = b;
    }

    public final void setUseLinkedPaths(boolean b) {
        useLinkedPaths = b;
    }

    private final Icon getIconForFile(File f) {
        // With linked paths, the icon follows the asFile path of the settings rather than the
        // settings' own path.
        if (useLinkedPaths && f instanceof ConversionSettings) {
            f = f != null ? ((ConversionSettings)f).asFile() : null;
        }
        return getIconForPath(f != null ? f.getPath() : null);
    }

    protected final Icon getIconForPath(String path) {
        if (path != null) {
            // Suffixes are compared in lower case and the first match wins: Deck.PPTX gets the
            // .pptx icon at index 7, since deck.pptx does not end with .ppt.
            for (int idx = 0; idx < extensions.length; ++idx) {
                if (path.toLowerCase().endsWith(extensions[idx])) {
                    return extensionIcons[idx];
                }
            }
        }
        // When no suffix matches, a macOS file that exists and that PlatformUtil.isPowerPointSlide
        // accepts gets the .ppt slot's icon; everything else gets the default icon.
        if (PlatformUtil.isMacOs() && new File(path).exists() && PlatformUtil.isPowerPointSlide(new File(path))) {
            return extensionIcons[0];
        }
        return defaultIcon;
    }
}
