package com.melrolin.ui;

import java.util.EventListener;

/******************************************************
 ** Title: ListEventListener.java
 ** Description: A base interface for classes capable
 ** of handling list events.
 ******************************************************/

public interface ListEventListener extends EventListener {
    /**
     * Returns whether the listener handled the event.
     */
    boolean handleEvent(ListEvent e_);
}
