package com.melrolin.poja.txtout;

import java.util.ArrayList;

/**
 * Sorts a list in place; what order results is left to each implementation.
 */
public interface Sortable {
    
    /**
     * Sorts the given ArrayList.
     * 
     * @param aValues   An ArrayList to sort
     */
    void sort(ArrayList aValues);

}
