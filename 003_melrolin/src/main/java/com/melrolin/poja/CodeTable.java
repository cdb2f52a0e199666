package com.melrolin.poja;

import java.util.Hashtable;

/**
 * The default values of the shape properties (RecordDefaults) by property id.
 */
class CodeTable {

    /**
     * Maps an Integer property id to its default value. A repeated id keeps the last value, and a
     * null value makes put throw.
     */
    static final Hashtable codes = new Hashtable();

    static {
        for (int i = 0; i < RecordDefaults.defaults.length; i++) {
            codes.put(new Integer(RecordDefaults.defaults[i].type), RecordDefaults.defaults[i].value);
        }
    }

    /** Loads the table (the static block above runs on this first call). */
    static void buildCodes() {
    }
}
