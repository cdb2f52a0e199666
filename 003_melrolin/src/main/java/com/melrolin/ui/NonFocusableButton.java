/*
 * Button that stays out of keyboard focus traversal and keeps the panel it was built for.
 */
package com.melrolin.ui;

import javax.swing.JButton;

class NonFocusableButton extends JButton
{

    NonFocusableButton(HyperlinksPanel accountdialog)
    {
        owner = accountdialog;
    }

    public final boolean isFocusTraversable()
    {
        return false;
    }

    final HyperlinksPanel owner;
}
