/*
 * Accepts a name when it ends, ignoring case, with any non-null extension, lowercased once up
 * front.
 */
package com.melrolin.common;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names ending in one of the given extensions, ignoring case.
 *
 */
class ExtensionFilter implements FilenameFilter {
	
	String[] extensions = null;
	
	ExtensionFilter(String[] exts) {
		extensions = new String[exts.length];
		for (int i =0; i < exts.length; i++) {
			// Null entries stay null and are skipped.
			if (exts[i] != null) {
				extensions[i] = exts[i].toLowerCase();
			}
		}
	}
	
	public final boolean accept(File dir, String name) {
		boolean retval = false;
		int cnt = 0;
		// Stops at the first match; an empty array accepts nothing.
		while (cnt < extensions.length && ! retval) {
			if (extensions[cnt] != null && name.toLowerCase().endsWith(extensions[cnt])) retval = true;
			cnt++;
		}
		return retval;
	}
   
}
