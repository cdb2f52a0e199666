/*
 * Shows a colour swatch as a button's icon and relays the button's action events to one stored
 * listener. The swatch is made on the first setColor and recoloured in place after that; setColor
 * and refresh both push it to the button, and do nothing to it while no button is set.
 */
package com.melrolin.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ColorButtonBinding
    implements ActionListener
{

    public ColorButtonBinding()
    {
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        System.out.println("2");
        if(listener != null)
            listener.actionPerformed(new ActionEvent(this, 0, null));
    }

    public final String getButtonText()
    {
        String s = null;
        if(button != null)
            s = button.getText();
        return s;
    }

    public final void setColor(Color color)
    {
        if(swatch == null)
            swatch = new ColorSwatchIcon(color);
        else
            swatch.setColor(color);
        updateIcon();
    }

    public final Color getColor()
    {
        return swatch != null ? swatch.getColor() : null;
    }

    private void updateIcon()
    {
        if(button != null)
        {
            // The icon is replaced only when it differs from the swatch, but the repaint always
            // runs so an in-place colour change still shows.
            if(isDifferent(button.getIcon(), swatch))
                button.setIcon(swatch);
            button.repaint();
        }
    }

    public final void refresh()
    {
        updateIcon();
    }

    private static boolean isDifferent(Object current, Object replacement)
    {
        if(current == null)
            return replacement != null;
        else
            return !current.equals(replacement);
    }

    public final void setActive(boolean highlighted)
    {
        swatch.setHighlighted(highlighted);
    }

    JButton button;
    ColorSwatchIcon swatch;
    ActionListener listener;
}
