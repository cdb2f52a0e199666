/*
 * Handles a click on the menu bar's auto-update item: stores a flag on the owning AppMenuBar, sets
 * the about flag, then fires an "autoupdate" change.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoUpdateToggleListener implements ActionListener
{
    final AppMenuBar owner;

    AutoUpdateToggleListener(AppMenuBar owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        boolean flag = AppMenuBar.autoUpdateItemOf(this.owner).isSelected();

        // The item's state is inverted only while the about flag is still false.
        if (!AppMenuBar.isAboutSelected(this.owner))
        {
            flag = !flag;
        }

        AppMenuBar.setAutoUpdateFlag(this.owner, flag);
        AppMenuBar.setAboutSelected(this.owner, true);

        this.owner.firePropertyChange("autoupdate", !AppMenuBar.isAutoUpdateFlag(this.owner),
                AppMenuBar.isAutoUpdateFlag(this.owner));
    }
}
