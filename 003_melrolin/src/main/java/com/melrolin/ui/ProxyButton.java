package com.melrolin.ui;

import com.melrolin.poja.ItemHandler;

import javax.swing.JButton;

/**
 * A button subclass that may hold a link to an ItemHandler.
 *
 */
public class ProxyButton extends JButton {
    /**
     * A link to the holding ItemHandler.
     */
    ItemHandler handler;

    /**
     * Construct a button that holds a link on an ItemHandler and assigns
     * its text.
     *
     * @param proHandler An ItemHandler instance
     * @param text  Text that will be shown on a button
     */
    public ProxyButton(ItemHandler proHandler, String text) {
        super(text);
        handler = proHandler;
    }
}
