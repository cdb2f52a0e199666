/*
 * Matches file names by suffix without regard to case: the constructor keeps lower-cased copies of
 * the extensions, and accept lower-cases each name and stops at the first suffix that matches,
 * e.g. ".TXT" accepts "Notes.txt".
 */
package com.melrolin.common;

import java.io.File;
import java.io.FilenameFilter;

// accepts file names ending in one of the given extensions
class ExtensionFilter implements FilenameFilter {
	String[] extensions = null;
	
	ExtensionFilter(String[] extensions) {
		this.extensions = new String[extensions.length];
		for (int i=0; i<extensions.length; i++) {
			// Null entries stay null in the copy; accept skips them, so they never match.
			if (extensions[i] == null) continue;
			this.extensions[i] = extensions[i].toLowerCase();
		}
	}
	
	public final boolean accept(File directory, String file) {
		int i=0;
		boolean accepted = false;
		while (i < extensions.length && !accepted) {
			if (extensions[i] != null && file.toLowerCase().endsWith(extensions[i])) {
				accepted = true;
			}
			i++;
		}
		return accepted;
	}
}
