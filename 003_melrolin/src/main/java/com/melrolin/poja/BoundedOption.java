/*
 * An OptionItem that also carries a position and a size given at construction. Only the position
 * can be read through getters, and this class offers no way to change the four values afterwards.
 */
package com.melrolin.poja;

import java.util.Vector;

public class BoundedOption extends com.melrolin.poja.OptionItem {
    private int x;
    private int y;
    private int width;
    private int height;

    public BoundedOption(Object owner, int id, String label, Vector items, int x, int y, int width, int height) {
        super(owner, id, label, items);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }
}
