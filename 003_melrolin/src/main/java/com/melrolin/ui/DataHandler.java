package com.melrolin.ui;

/**
 * Callbacks for showing a message and for looking up, storing and removing values by key.
 */
public interface DataHandler {

   void showMessage(String message);

   String lookup(Object key);

   void put(Object key, Object value);

   void remove(Object key);
}
