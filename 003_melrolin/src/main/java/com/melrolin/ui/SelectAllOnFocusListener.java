/*
 * Selects all text of the panel's middle field whenever the listened component gains focus.
 */
package com.melrolin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SelectAllOnFocusListener extends FocusAdapter {

  final CodeEntryPanel  codeEntryPanel;

  SelectAllOnFocusListener(CodeEntryPanel cep) {
    codeEntryPanel = cep;
  }

  public final void focusGained(FocusEvent focusevent) {
    CodeEntryPanel.getMiddleFieldOf(codeEntryPanel).selectAll();
  }

}
