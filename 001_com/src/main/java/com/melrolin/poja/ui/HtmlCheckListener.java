/*
 * Copies the export-notes panel's HTML check box state into its export-as-HTML setting each time
 * the box fires an action.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HtmlCheckListener implements ActionListener { 

    final ExportNotesPanel panel; 

    HtmlCheckListener(ExportNotesPanel exportnotespanel) { 
        panel = exportnotespanel; 
    } 

    public final void actionPerformed(ActionEvent actionevent) { 
        boolean flag = ExportNotesPanel.getHtmlCheckBox(panel).isSelected(); 
        panel.setExportAsHtml(flag); 
    } 
}
