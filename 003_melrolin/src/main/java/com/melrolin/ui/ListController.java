/*
 * Abstract base that backs a ContentPanel's list of ConversionSettings for a PlayerWindow.
 * Construction registers the controller as the window's result handler and can create a
 * DefaultListModel. Items are replaced, removed and enumerated through that model. The selection
 * is read from the panel and pushed into the panel's preview.
 */
package com.melrolin.ui;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;

public abstract class ListController
{
    private PlayerWindow window;
    private DefaultListModel model = null;
    private ContentPanel panel = null;
    String title;
    String header = "";
    String footer = "";

    protected ListController(PlayerWindow window, boolean withModel)
    {
        this.window = window;
        // Registers the controller with the window before any subclass constructor body has run.
        this.window.setResultHandler(this);

        // With withModel false the model stays null, so setItems, removeItem and getItems then
        // throw NullPointerException.
        if (withModel)
        {
            this.model = new DefaultListModel();
        }
    }

    public final PlayerWindow getParent()
    {
        return this.window;
    }

    public void setItems(Vector items)
    {
        DefaultListModel model = this.model;
        // Clears the model first, so the list is replaced rather than appended to. Any element
        // that is not a ConversionSettings throws ClassCastException, leaving only the earlier
        // elements in the model.
        model.clear();
        Iterator iterator = items.iterator();

        while (iterator.hasNext())
        {
            ConversionSettings item = (ConversionSettings)iterator.next();
            model.addElement(item);
        }
    }

    public void removeItem(int index)
    {
        // Out-of-range indexes are ignored: with three items, 3 and -1 do nothing. A removed item
        // is handed to selectItem.
        if (index > -1 && index < this.model.getSize())
        {
            this.selectItem((ConversionSettings)this.model.remove(index));
        }
    }

    protected abstract void selectItem(ConversionSettings item);

    public final DialogWindow getContext()
    {
        return this.window.getWindow();
    }

    public final void refresh()
    {
        this.window.showFileSelectionPanel();
    }

    public final void setShowPaths(boolean showPaths)
    {
        // Stores the flag under "showpaths", saves window state, then enables the window's
        // controls to match.
        this.window.put("showpaths", new Boolean(showPaths));
        this.window.saveWindowState();
        this.window.setControlsEnabled(showPaths);
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final ContentPanel getPanel()
    {
        return this.panel;
    }

    public final void setPanel(ContentPanel panel)
    {
        this.panel = panel;
        // Links the panel back to this controller; the panel must not be null. getSelectedItem and
        // applySelection also need a panel set.
        this.panel.setOwner(this);
    }

    public final ConversionSettings getSelectedItem()
    {
        return this.panel.getSelection();
    }

    public Enumeration getItems()
    {
        return this.model.elements();
    }

    public final void applySelection()
    {
        this.panel.getBorderPanel().setItem(this.getSelectedItem());
    }
}
