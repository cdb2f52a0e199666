/*
 * Describes a web browser by its executable name and looks up its launch command in the Windows
 * registry. The lookup returns null when the name is missing or the read fails. Subclasses fix the
 * name and may override getVersion and getDisplayName, which return null here. The main method
 * builds a window whose Preview toolbar button opens a popup menu. The menu holds one item for
 * each browser whose command path was found, so a browser with no registry entry simply gets no
 * item.
 */
package com.melrolin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.prefs.BackingStoreException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

public class Browser {
    private static final Logger logger = Logger.getLogger(Browser.class);
    /**
     * Null when built with the no-argument constructor; getExecutablePath then skips the registry
     * and returns null.
     */
    private String executableName;

    public Browser() {
        this.executableName = null;
    }

    public Browser(String executableName) {
        this.executableName = executableName;
    }

    public final String getExecutableName() {
        return executableName;
    }

    public final /*@Nullable*/ String getExecutablePath() {
        String path = null;

        if (executableName != null) {
            try {
                String keyPath = buildCommandKeyPath();
                path = WindowsRegistry.getInstance().readString(RegistryConstants.HKEY_LOCAL_MACHINE,
                        keyPath,
                        "");
            }
            catch (BackingStoreException e) {
                // A failed read is only logged at info level, and path stays null, so callers
                // treat the browser as not installed.
                logger.info("Could not locate command for:  " + executableName);
            }
        }
        return path;
    }


    /**
     * The name is inserted as is. For IEXPLORE.EXE the result is
     * SOFTWARE\Clients\StartMenuInternet\IEXPLORE.EXE\shell\open\command\ .
     */
    private String buildCommandKeyPath() {
        return "SOFTWARE\\Clients\\StartMenuInternet\\"
                + executableName
                + "\\"
                + "shell\\open\\command\\";
    }

    public String getVersion() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }



    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setPreferredSize(new Dimension(600, 400));

        JToolBar toolbar = new JToolBar();
        JButton previewButton;
        JPopupMenu previewPopupMenu;
        previewPopupMenu = new JPopupMenu();

        //  Add a popup menu to display with the Preview item in it...
        Browser ie = new InternetExplorer();
        String path = ie.getExecutablePath();
        String version = ie.getVersion();
        // Each browser block checks path so the menu lists only browsers with a registry command.
        // The IE item reports its version, which may still be null.
        if (path != null) {
            previewPopupMenu.add(new JMenuItem(new IEVersionAction(ie.getExecutableName(),
                            frame,
                            version)));
        }

        //  Add some popup menu items for each browser that we support...
        {
            Browser alternateBrowser1 = new AlternateBrowser();
            path = alternateBrowser1.getExecutablePath();
            version = alternateBrowser1.getVersion();
            if (path != null) {
                previewPopupMenu.add(new JMenuItem(new AlternateBrowserAction(alternateBrowser1.getExecutableName(),
                        frame,
                        version)));
            }
        }

        //  Safari
        Browser safari = new Safari();
        // Safari's item carries only its name, with no version or path, while Chrome's item below
        // carries the found path.
        path = safari.getExecutablePath();
        if (path != null) {
            previewPopupMenu.add(new JMenuItem(new SafariAction(safari.getExecutableName(),
                    frame)));
        }

        // Chrome
        Browser chrome = new ChromeBrowser();
        path = chrome.getExecutablePath();
        if (path != null) {
            previewPopupMenu.add(new JMenuItem(new ChromeAction(chrome.getExecutableName(),
                    frame,
                    path)));
        }


        //  Add a button to the tool bar that allows the user to act (via a popup menu)...
        previewButton = new JButton("Preview");
        // The listener pops the menu on any mouse press, so the button needs no action of its own.
        previewButton.addMouseListener(new PreviewPopupListener(previewPopupMenu));
        toolbar.add(previewButton);

        frame.getContentPane().add(toolbar, BorderLayout.NORTH);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

    }
}
