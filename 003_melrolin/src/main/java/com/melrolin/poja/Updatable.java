package com.melrolin.poja;

/**
 * An interface that specifies a method for updating components
 */
public interface Updatable {

    /**
     * Force a refresh of the user interface
     */
    void refresh();
}
