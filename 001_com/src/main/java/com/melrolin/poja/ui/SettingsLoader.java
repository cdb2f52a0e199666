package com.melrolin.poja.ui;

import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.Store;

/**
 * Implemented by the panels that can fill themselves from a document or from stored preferences.
 */
interface SettingsLoader {

  /**
   * Loads the panel's settings from <code>presItem</code>, or from <code>connection</code> when
   * <code>presItem</code> is null.
   * 
   * @param presItem PresentationItem, may be null.
   * @param connection Store.
   */
  public void loadSettings(PresentationItem presItem, Store connection);

}
