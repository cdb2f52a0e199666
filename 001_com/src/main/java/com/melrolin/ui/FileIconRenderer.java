/*
 * Renders list cells for files and file-like values by reusing one DefaultListCellRenderer,
 * replacing its text with a path or name and its icon with one chosen by type or file extension.
 * The flags absolutePaths and useSourceFile steer which text is shown and which file decides the
 * icon. extensions and icons are parallel arrays matched by index. On macOS the constructor
 * overwrites the first slot of the static icons array, so the change is seen by every instance and
 * by later lookups.
 */
package com.melrolin.ui;

import com.melrolin.common.FileEntry;
import com.melrolin.common.PlatformUtil;

import java.awt.Component;
import java.io.File;
import java.util.Hashtable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class FileIconRenderer implements ListCellRenderer {
	static final Icon directoryIcon = IconLoader.loadUiIcon("FileView.directoryIcon");
	static final Icon upFolderIcon = IconLoader.loadUiIcon("FileChooser.upFolderIcon");
	static final Icon defaultIcon = IconLoader.loadIcon(4);
	static final Icon htmlIcon = IconLoader.loadIcon(3);
	static final Icon ppsIcon = IconLoader.loadIcon(14);
	// one icon per entry of extensions, same order
	static final Icon [] icons = {
		IconLoader.loadIcon(1),
		IconLoader.loadIcon(2),
		IconLoader.loadIcon(12),
		IconLoader.loadIcon(11),
		htmlIcon,
		htmlIcon,
		ppsIcon,
		IconLoader.loadIcon(15),
		IconLoader.loadIcon(16)
	};
	/**
	 * The first suffix that matches wins. The file name is lowercased before comparing, so these
	 * entries must stay lowercase; "Deck.PPTX" matches ".pptx" at index 7.
	 */
	static final String [] extensions = {
		".ppt",
		".imp",
		".ipj",
		".imv",
		".html",
		".htm",
		".pps",
		".pptx",
		".ppsx"
	};
	
	
	boolean absolutePaths = true;
	boolean useSourceFile = false;
	/**
	 * The single component that is configured and returned for every cell, so each call must set
	 * both text and icon again.
	 */
	DefaultListCellRenderer renderer = new DefaultListCellRenderer();
	
	public FileIconRenderer() {
		if (PlatformUtil.isMacOs()) {
			FileIconRenderer.icons[0] = IconLoader.loadIcon(8);
		}
	}
	
	public final Component getListCellRendererComponent(JList list,
	Object value,            // value to display
	int index,               // cell index
	boolean isSelected,      // is the cell selected
	boolean cellHasFocus)    // the list and the cell have the focus
	{
		// The default renderer applies selection colours and the focus border first; only text and
		// icon are overridden afterwards.
		renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		renderer.setText(displayText(value));
		renderer.setIcon(iconFor(value));
		return renderer;
	}
	
	private String displayText(Object value) {
		String text = "null";
		if (value != null) {
			if (value instanceof ProjectFile) {
				if (useSourceFile) {
					ProjectFile pf = (ProjectFile)value;
					String cName = pf.getCloneName();
					if (absolutePaths) {
						// Project files whose clone name ends in ".imp" or "-imp.jar" show their
						// own path; others show the parent directory joined with getImpBase.
						if (cName.endsWith(".imp") || cName.endsWith("-imp.jar")) {
							text = pf.asFile().getAbsolutePath();
						}
						else {
							File parent = pf.asFile().getParentFile();
							text = parent.getAbsolutePath()
							+ File.separator + pf.getImpBase();
						}
					}
					else {
						if (cName.endsWith(".imp") || cName.endsWith("-imp.jar")) {
							text = pf.asFile().getName();
						}
						else {
							text = pf.getImpBase();
						}
					}
				}
				else {
					// Without useSourceFile a project file is shown by its own path or name, like
					// a plain File.
					if (absolutePaths) {
						text = ((File)value).getAbsolutePath();
					}
					else {
						text = ((File)value).getName();
					}
				}
			}
			else if (value instanceof FileEntry) {
				text = value.toString();
			}
			else if (value instanceof File) {
				if (absolutePaths) {
					text = ((File)value).getAbsolutePath();
				}
				else {
					text = ((File)value).getName().toString();
				}
			}
			else if (value instanceof java.util.Hashtable) {
				// A Hashtable value supplies its "path" or "name" entry; a missing entry leaves
				// the text null.
				Hashtable ht = (Hashtable)value;
				if (absolutePaths) {
					text = (String) ht.get("path");
				}
				else {
					text = (String) ht.get("name");
				}
			}
			else {
				text = value.toString();
			}
		}
		return text;
	}
	
	private Icon iconFor(Object value) {
		Icon icon = null;
		if (value != null) {
			if (value instanceof File) {
				// Directories get the folder icon before any extension check.
				if (((File) value).isDirectory()) {
					icon = directoryIcon;
				}
				else if (value instanceof ProjectFile) {
					icon = iconForFile((ProjectFile)value);
				}
				else {
					icon = iconForFile((File)value);
				}
			}
			else if (value instanceof FileEntry) {
				FileEntry fe = (FileEntry)value;
				// Files are matched by name; a non-file entry shows the up-folder icon when it is
				// the parent entry and the folder icon otherwise.
				if (fe.getInfo().isFile()) {
					icon = iconForName(fe.getInfo().getName());
				}
				else {
					if (fe.isParentEntry()) {
						icon = upFolderIcon;
					}
					else {
						icon = directoryIcon;
					}
				}
			}
		}
		return icon;
	}
	
	public final void setAbsolutePaths(boolean flag) {
		this.absolutePaths = flag;
	}
	
	public final void setUseSourceFile(boolean flag) {
		useSourceFile = flag;
	}
	
	private final Icon iconForFile(java.io.File file1) {
		File file2 = file1;
		// With useSourceFile set, the icon follows the file returned by asFile rather than the
		// project file itself.
		if (useSourceFile && file2 instanceof ProjectFile) {
			file2 = (file2 != null) ? ((ProjectFile)file2).asFile() : null;
		}
		return iconForName((file2 != null) ? file2.getPath() : null);
	}
	
	private final Icon iconForName(String name) {
		if (name != null) {
			for (int i = 0; i < extensions.length; i++) {
				if (name.toLowerCase().endsWith(extensions[i])) {
					return icons[i];
				}
			}
		}
		// If no extension matches, a macOS name that exists on disk and is recognised as a
		// PowerPoint slide still gets icons[0]; anything else gets the default icon.
		if (PlatformUtil.isMacOs() && (new File(name)).exists() && PlatformUtil.isPowerPointSlide(new File(name))) {
			return icons[0];
		}
		else {
			return defaultIcon;
		}
	}
	
}
