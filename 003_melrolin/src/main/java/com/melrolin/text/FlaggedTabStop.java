package com.melrolin.text;

import javax.swing.text.TabStop;

/**
 *  A tab stop that carries a boolean flag.
 */
public class FlaggedTabStop extends TabStop {
    private boolean flag = false;

    /**
     *  init the tab
     */
    public FlaggedTabStop(float position, int alignment) {
        // The tab gets no leader. The flag defaults to false.
        super(position, alignment, TabStop.LEAD_NONE);
    }

    /**
     *  init the tab with its flag
     */
    public FlaggedTabStop(float position, int alignment, boolean lead) {
        this(position, alignment);
        // The flag is stored from the lead argument and can only be read back through isFlag.
        this.flag = lead;
    }

    public final boolean isFlag() {
        return flag;
    }
}
