package com.melrolin.ui;

/**
 * Mutable int holder; setType only stores a new value.
 */
public class ValueHolder {
    protected int value;
    /**
     * 
     * @param value int
     */
    public ValueHolder(int value) {
        this.value = value;
    }
    /**
     *
     * @return int
     */
    public final int getValue() {
        return value;
    }

    /**
     *
     * @param value int
     */
    public final void setType(int value) {
        this.value = value;
    }
}
