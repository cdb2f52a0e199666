/*
 * Opens a file chooser filtered to *.png and stores the chosen path as the panel's IPK icon path.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageFileChooserListener implements ActionListener {

	final ExtraFilesPanel panel;

	ImageFileChooserListener(ExtraFilesPanel extrafilespanel) {
		panel = extrafilespanel;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		               
      String str = com.melrolin.ui.FileChooserDialog.chooseFile("Image File", null, "*.png");
        
      // A cancelled choice (null), or a name that does not end in .png in any letter case, leaves
      // the icon path unchanged; Icon.PNG is accepted.
      if (str != null && str.toLowerCase().endsWith(".png")) {
        panel.setIpkIconPath(str);                                      
      } 
	}
}
