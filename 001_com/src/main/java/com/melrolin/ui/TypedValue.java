package com.melrolin.ui;

/******************************************************
 ** Title: TypedValue.java
 ** Description: A class holding a single int value.
 ******************************************************/

public class TypedValue {
    /**
     * Holds a single int; the constructor and setType both assign that value.
     */
    public TypedValue(int type_) {
        value = type_;
    }

    public final int getValue() {
        return value;
    }

    public final void setType(int value_) {
        value = value_;
    }

    protected int value;
}
