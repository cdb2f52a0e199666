// Stand-in for the MRJ Adapter class net.roydesign.app.Application: the application's Quit and About
// menu items (plain JMenuItems here, as off the Mac).
package net.roydesign.app;

import javax.swing.JMenuItem;

public class Application {
    private static final Application INSTANCE = new Application();

    public static Application getInstance() {
        return INSTANCE;
    }

    public JMenuItem getQuitJMenuItem() {
        return new JMenuItem("Quit");
    }

    public JMenuItem getAboutJMenuItem() {
        return new JMenuItem("About");
    }
}
