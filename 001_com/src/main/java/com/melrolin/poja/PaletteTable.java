/*
 * Builds a static map from each property id to its value, taken from the properties array
 * reachable through PropertyTable. A later duplicate id replaces an earlier one.
 */
package com.melrolin.poja;

import java.util.Hashtable;

public class PaletteTable implements PropertyTable {
    private int count = 0;

    public static final void initLookup() {
        codeTable = new Hashtable();

        int len = properties.length;
        for (int i = 0; i < len; i++) {
            codeTable.put(new Integer(properties[i].id), 
                          properties[i].value);
        }
    }

    public static Hashtable codeTable;
}
