/*
 * Expands each given path into one list of files through collectFiles, then passes that list and a
 * new converter instance to Messages.process, after Environment.init has run.
 */
package com.melrolin.poja;

import com.melrolin.common.Environment;

import java.io.File;
import java.util.Vector;

final class ConvertFilesTask implements Runnable {
	final String [] files;
	
	ConvertFilesTask(String [] files) {
		this.files = files;
	}
	
	public final void run() {
		Environment.init();
		Vector all = new Vector();
		
		for (int i=0; i<files.length; i++) {
			// Collect files.
			MelrolinForPowerPoint.collectFiles(new File(files[i]), all);
		}
		
		// Each collected element is cast to String, so collectFiles must add only strings.
		String [] list = new String[all.size()];
        for (int i=0; i<all.size(); i++) {
        	list[i] = (String) all.get(i);
        }

        Messages.process(list, new MelrolinForPowerPoint());
	}
}
