package com.melrolin.ui;

/**
 * Pairs a fixed name with a boolean flag that stays changeable after construction through
 * setEnabled.
 */
public class NamedFlag {
    private boolean enabled;
    private String name;

    public NamedFlag(boolean enabled, String name) {
        super();
        this.enabled = enabled;
        this.name = name;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean b) {
        enabled = b;
    }

    public final String getName() {
        return name;
    }
}
