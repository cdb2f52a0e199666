/*
 * Registers a component with Swing's shared tooltip manager and attaches one mouse listener shared
 * by every component passed in.
 */
package com.melrolin.poja;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

public class TooltipHelper
{

    private static TooltipMouseListener mouseListener = new TooltipMouseListener();

    public static final void installTooltip(javax.swing.JComponent jcomponent)
    {
        boolean flag = false;
        javax.swing.InputMap inputmap = jcomponent.getInputMap();
        javax.swing.ActionMap actionmap = jcomponent.getActionMap();

        // An empty input map gets a temporary binding while the component is registered
        javax.swing.KeyStroke akeystroke[] = inputmap.keys();
        if(akeystroke == null || akeystroke.length == 0)
        {
            flag = true;
            // Key code 92 is the backslash key, bound to the action name "backSlash".
            inputmap.put(javax.swing.KeyStroke.getKeyStroke(92, 0), "backSlash");
        }
        
        javax.swing.ToolTipManager.sharedInstance().registerComponent(jcomponent);

        // Only a binding added above is removed, so a map that already had keys keeps them all.
        if(flag)
        inputmap.remove(javax.swing.KeyStroke.getKeyStroke(92, 0));

        // Calling this twice on one component adds the shared listener twice.
        jcomponent.addMouseListener(mouseListener);
    }
    
}
