package com.melrolin.ui;

import java.util.EventListener;

/**
 * Lets a listener veto a file list action before it runs.
 */
public interface ChoiceListener extends EventListener {
    /**
     * Will return true if the action is allowed
     * <p>
     * @param e the ListEvent
     * @return true if action allowed, false to prevent it.
     */
    boolean accepts(ListEvent e);
}
