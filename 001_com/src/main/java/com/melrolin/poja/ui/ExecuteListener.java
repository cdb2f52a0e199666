/*
 * On any action, tells the owning ConnectionPanel's data source to putAllFiles; the event's
 * contents are not read.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExecuteListener implements ActionListener {

  final ConnectionPanel owner;

  ExecuteListener(ConnectionPanel owner) {
    super();
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    owner.getDataSource().putAllFiles();

  }


}
