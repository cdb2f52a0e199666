/*
 * Keeps LineStyle items in insertion order, each parented to this group. The list is created on
 * the first addItem, so getItem before that throws.
 */
package com.melrolin.poja.generalelmts;

import java.util.ArrayList;

public class ItemGroup extends PresentationElement {
    private ArrayList items = null;

    public final LineStyle getItem(int index) {
        return (LineStyle) items.get(index);
    }

    public final void addItem(LineStyle item) {
        if (items == null) {
            items = new ArrayList();
        }
        item.setParent(this);
        items.add(item);
    }
}
