/*
 * On any action, tells the owning ConnectionPanel's data source to putOther; the event's contents
 * are not read.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveListener implements ActionListener {
  
  final ConnectionPanel owner;
  SaveListener(ConnectionPanel owner) {
    super();
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    owner.getDataSource().putOther();

  }


}
