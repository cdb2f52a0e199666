package com.melrolin.poja;

import com.melrolin.Browser;
import com.melrolin.AlternateBrowser;
import com.melrolin.ChromeBrowser;
import com.melrolin.InternetExplorer;
import com.melrolin.Safari;
import com.melrolin.imp4ppt.preview.BrowserKind;
import com.melrolin.imp4ppt.preview.MapHttpServer;
import com.melrolin.common.BrowserLauncher;
import com.melrolin.util.MiscUtils;

import java.awt.Component;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

/**
 * Manages the local HTTP preview server and the host it is reached at.
 */
public class PreviewServerManager extends Thread
{
    /**
     * Log4j logger
     */
    private static final Logger logger = Logger.getLogger(PreviewServerManager.class);

    /**
     * Host name always offered in the server menu.
     */
    private static final String DEFAULT = "localhost";

    /**
     * True if the browser lists have been initialized.
     */
    private static boolean initialized = false;

    /**
     * Detected Internet Explorer, or null.
     */
    private static Browser internetExplorer;

    /**
     * Detected alternate browser, or null.
     */
    private static Browser alternateBrowser;

    /**
     * Detected Chrome browser, or null.
     */
    private static Browser chromeBrowser;

    /**
     * Detected Safari browser, or null.
     */
    private static Browser safariBrowser;

    /**
     * Local imp4ppt HTTP server instance
     */
    private static MapHttpServer httpServer;

    /**
     * Singleton configuration instance.
     */
    private static volatile PreviewServerManager instance = null;

    /**
     * Port being used to host the preview server.
     */
    private static volatile int port = -1;

    /**
     * An address that can be used to reach this computer over the network.
     */
    private static volatile String primaryAddress = "";

    /**
     * All other addresses.
     */
    private static volatile ArrayList otherAddresses = new ArrayList();

    /**
     * Override the default server host.
     */
    private static volatile String hostOverride = null;

    /**
     * A list of TextCallback objects that will be notified when the currently chosen host changes.
     */
    private ArrayList hostListeners = null;

    /**
     * The preview server host. Initially localhost, but could be the primary
     * address or any one of the other addresses.
     */
    private volatile String currentHost = "localhost";

    /**
     * Create the preview server manager, singleton instance.
     */
    private PreviewServerManager()
    {
    }

    /**
     * Get configuration instance to support default address build, etc. for built-in HTTP
     * server.  Allocates instance of {@link PreviewServerManager} if no previous instance
     * exists, and starts its address lookup.
     *
     * @return Singleton instance
     */
    private static PreviewServerManager getInstance()
    {
        // The null check and assignment are not synchronized, so two threads calling at once can
        // each create and start an instance.
        if (instance == null)
        {
            instance = new PreviewServerManager();
            // The address lookup in run() starts at once, so primaryAddress and otherAddresses may
            // still be empty or stale for a while.
            instance.start();
        }
        return instance;
    }

    /**
     * Manually initialize the preview server.
     */
    public static final void initialize()
    {
        getInstance();
    }

    /**
     * Return the default preview server port number.
     *
     * @return Default preview server port number
     */
    private static int getPreferredPort()
    {
        // Return the resolved port, if we've previously resolved it
        return resolvePort(7780);
    }

    /**
     * Resolve the given hint port number to a free port in the range starting at it.
     * Once resolved, successive calls return the same value.
     *
     * @param hintPort Hint at which port to start looking
     *
     * @return Resolved port number
     */
    private static int resolvePort(int hintPort)
    {
        // Resolved only once; later calls return the cached port even with a different hint.
        if (port < 0)
        {
            int pport = (hintPort < 0) ? 7780 : hintPort;
            // Searches ports hintPort to hintPort + 10, e.g. 7780 through 7790; a result of zero
            // or less is treated as a failure by the caller.
            port = MiscUtils.findFreePort(pport, pport + 10);
        }
        return port;
    }

    /**
     * Detect the installed browsers, keeping those whose executable was found.
     */
    private static void initializeBrowsers()
    {
        // The flag is never set to true here, so browser detection runs again on every call.
        if (!initialized)
        {
            Browser ie = new InternetExplorer();
            if (ie.getExecutablePath() != null)
            {
                internetExplorer = ie;
            }

            Browser firefox = new AlternateBrowser();
            if (firefox.getExecutablePath() != null)
            {
                alternateBrowser = firefox;
            }

            Browser chrome = new ChromeBrowser();
            if (chrome.getExecutablePath() != null)
            {
                chromeBrowser = chrome;
            }

	        Browser safari = new Safari();
	        if (safari.getExecutablePath() != null)
	        {
		        safariBrowser = safari;
	        }
        }
    }

    /**
     * Open the given preview in the specified browser.
     *
     * @param port Port to open
     * @param browserKind Kind of browser to open
     * @param appPath Executable path for launch
     * @param address Address to open
     */
    private static void openBrowser(int port, BrowserKind browserKind, String appPath, String address)
    {
        // Build URL string out of preview address and URL
        StringBuilder urlBuilder = new StringBuilder("http://");
        // The URL host is the currently chosen host, not the address parameter; address becomes
        // the path.
        urlBuilder.append(getPrimaryAddress());

        // Append the port, unless it's port 80
        if (port != 80)
        {
            urlBuilder.append(":").append(port);
        }

        // Append the address if it isn't null or empty
        if ((address != null) && (address != ""))
        {
            urlBuilder.append("/" + address);
        }

        try
        {
            if (browserKind == BrowserKind.MOZILLA)
            {
                BrowserLauncher.openFirefox(urlBuilder.toString(), appPath);
            }
            else if (browserKind == BrowserKind.WEBKIT)
            {
                BrowserLauncher.openChrome(urlBuilder.toString(), appPath);
            }
            else
            {
                BrowserLauncher.openURL(urlBuilder.toString(), appPath);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Start the preview server, if not already started.
     *
     * @param parent Parent component for message prompts
     */
    public static final void startPreviewServer(Component parent)
    {
        try
        {
            // Starts the server at most once; later calls do nothing while httpServer is set.
            if (httpServer == null)
            {
                // Get the port we're going to run the preview server on
                int port = getPreferredPort();

                if (port > 0)
                {
                    // Create new HTTP server instance
                    MapHttpServer server = MapHttpServer.newServer(ComponentEntry.getCache(), port);
                    server.start();
                    httpServer = server;
                    String currentHost = null;
                    PreviewServerManager instance = getInstance();
                    if (instance != null)
                    {
                        currentHost = instance.currentHost;
                    }
                    // Listeners are told the current host as soon as the server starts.
                    notifyListeners(currentHost);
                }
                else
                {
                    StringBuffer message = new StringBuffer("Could not find an available port in range ");
                    // This range text matches the default hint 7780 plus 10.
                    message.append(7780).append(" - ").append(7790);
                    JOptionPane.showMessageDialog(parent, message.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        catch (Exception ioe)
        {
            JOptionPane.showMessageDialog(parent, "There was an error starting the server. Perhaps the port is already in use?", "Error", JOptionPane.ERROR_MESSAGE);
            logger.error("Exception creating preview server:  ", ioe);
            ioe.printStackTrace();
        }
    }

    /**
     * Open the preview server; create if needed.
     *
     * @param parent Parent component for message prompts
     * @param browserKind Kind of browser to open the preview in
     * @param appPath Path to the executable binary
     * @param address Address to open
     */
    private static void openPreview(Component parent, BrowserKind browserKind, String appPath, String address)
    {
        startPreviewServer(parent);
        // The browser opens only when the server is running, using the port the server reports.
        if (httpServer != null && httpServer.isRunning())
        {
            openBrowser(httpServer.getPort(), browserKind, appPath, address);
        }
    }

    /**
     * Create a menu item that opens the preview with the given browser.
     *
     * @param parent Parent component for message prompts
     * @param item Component entry to preview
     * @param address Path to open within the entry
     * @param browser Browser to open
     * @param browserKind Kind of browser (e.g., Webkit, Mozilla)
     */
    private static JMenuItem createOpenMenuItem(Component parent, ComponentEntry item, String address,
                                                Browser browser, BrowserKind browserKind)
    {
        String appPath = browser.getExecutablePath();
        return new JMenuItem(new PreviewAction("Open with " + browser.getDisplayName(), parent,
                                               item, address, browserKind, appPath));
    }

    /**
     * Format a successful preview, suitable for display in the preview URI.
     *
     * @param item Item to preview
     *
     * @return The formatted preview message (to be used for display)
     */
    public static final String describePreview(ComponentEntry item)
    {
        // Grab the port we're reporting
        int port = PreviewServerManager.port;

        // If we have a port and a slide, then we have a valid path
        if ((item != null) && (port > 0))
        {
            // Build the address we're reporting
            StringBuilder address = new StringBuilder(getPrimaryAddress());

            // Add the port number if we are using a non-standard port
            if (port != 80)
            {
                address.append(":").append(port);
            }

            // Add our file name
            address.append("/").append(item.getKey());

            // Return our new address for display
            return address.toString();
        }
        else
        {
            // Return a generic message
            return "Click to start preview";
        }
    }

    /**
     * Build the preview path for the entry and open it.
     *
     * @param parent Parent component for message prompts
     * @param item Component entry to build
     * @param val Path within the entry, may be null
     * @param browserKind Kind of browser being built for
     * @param appPath Path to the executable binary
     */
    private static void buildPreviewPath(Component parent, ComponentEntry item, String val,
                                         BrowserKind browserKind, String appPath)
    {
        // Create the address string
        StringBuilder pathBuilder = new StringBuilder(item.getKey());

        // Append an ending slash
        if ((val == null) || !val.startsWith("/"))
        {
            pathBuilder.append("/");
        }
        
        // Append the path if it isn't null
        if (val != null)
        {
            pathBuilder.append(val);
        }

        openPreview(parent, browserKind, appPath, pathBuilder.toString());
    }

    /**
     * Build the popup menu for the preview button.
     *
     * @param parent Parent component for message prompts
     * @param item Component entry
     * @param val Path within the entry
     *
     * @return Preview menu for the preview button
     */
    public static final JPopupMenu buildPopupMenu(Component parent, ComponentEntry item, String val)
    {
        // Build a popup menu
        initializeBrowsers();
        JPopupMenu previewMenu = new JPopupMenu();

        JMenuItem serverMenuItem = null;

        // A negative port means no port has been resolved yet, so the server is offered as not
        // started.
        if (port < 0)
        {
            serverMenuItem = new JMenuItem(new CloseAction("Start Preview Server without Opening Browser"));
            previewMenu.add(serverMenuItem);
        }
        else
        {
            serverMenuItem = new JMenuItem("Preview Server Active on Port " + port);
            serverMenuItem.setEnabled(false);
            previewMenu.add(serverMenuItem);
        }
        previewMenu.addSeparator();

        // Add regular browser items
        if (internetExplorer != null)
        {
            previewMenu.add(createOpenMenuItem(parent, item, val, internetExplorer, BrowserKind.IMV));
        }
        if (alternateBrowser != null)
        {
            previewMenu.add(createOpenMenuItem(parent, item, val, alternateBrowser, BrowserKind.MOZILLA));
        }
        if (chromeBrowser != null)
        {
            previewMenu.add(createOpenMenuItem(parent, item, val, chromeBrowser, BrowserKind.WEBKIT));
        }
	    if (safariBrowser != null)
	    {
		    // Safari is launched with the same WEBKIT kind as Chrome.
		    previewMenu.add(createOpenMenuItem(parent, item, val, safariBrowser, BrowserKind.WEBKIT));
	    }

        // Add the server options
        previewMenu.addSeparator();
        PreviewServerManager manager = getInstance();
        if ((DEFAULT != null) && (DEFAULT.length() > 0))
        {
            serverMenuItem = createServerMenuItem(manager, DEFAULT);
            previewMenu.add(serverMenuItem);
        }
        if ((primaryAddress != null) && (primaryAddress.length() > 0))
        {
            serverMenuItem = createServerMenuItem(manager, primaryAddress);
            previewMenu.add(serverMenuItem);
        }
        for (Iterator iterator = otherAddresses.iterator(); iterator.hasNext(); )
        {
            String elem = (String) iterator.next();
            if ((elem != null) && (elem.length() > 0))
            {
                serverMenuItem = createServerMenuItem(manager, elem);
                previewMenu.add(serverMenuItem);
            }
        }

        // Return the built menu
        return previewMenu;
    }

    /**
     * Create a server menu item for the given address.
     *
     * @param manager Manager to interface with
     * @param address Address to use
     *
     * @return Menu item representing a server preview
     */
    private static JCheckBoxMenuItem createServerMenuItem(PreviewServerManager manager, String address)
    {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(new ItemAction(address, manager));
        // Identity comparison: the item is checked only when currentHost holds this very String,
        // which holds because currentHost is always set to one of these stored values.
        if (manager.currentHost == address)
        {
            item.setSelected(true);
        }
        return item;
    }

    /**
     * Force the server host to the given value.
     *
     * @param hostName host name to use; null keeps the current choice
     */
    public static final void setHostOverride(String hostName)
    {
        // The override is stored even when no address matches it yet, so run() can apply it once
        // the address lookup finishes.
        hostOverride = hostName;
        if (hostName != null)
        {
            PreviewServerManager manager = getInstance();
            if (manager != null)
            {
                // An unknown host name leaves currentHost unchanged.
                if (hostName.equals("localhost"))
                {
                    manager.currentHost = "localhost";
                }
                else if (hostName.equals(primaryAddress))
                {
                    manager.currentHost = primaryAddress;
                }
                else
                {
                    for (Iterator iterator = otherAddresses.iterator(); iterator.hasNext(); )
                    {
                        String elem = (String) iterator.next();
                        if (hostName.equals(elem))
                        {
                            manager.currentHost = elem;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * @return The currently chosen preview server host.
     */
    public static final String getPrimaryAddress()
    {
        // Creates the manager and starts its lookup if needed; this returns the chosen host, which
        // starts as "localhost".
        return getInstance().currentHost;
    }

    /**
     * Separate thread for finding all local IP addresses.
     */
    @Override
    public final void run()
    {
        setName("NuPreviewConfiguration");

        primaryAddress = findPrimaryAddress();
        ArrayList inetAddresses = findAllAddresses();

        // Build an array of all of the string addresses we find
        ArrayList addresses = new ArrayList();
        for (Iterator iterator = inetAddresses.iterator(); iterator.hasNext(); )
        {
            // Get out address for this entry
            InetAddress elem = (InetAddress) iterator.next();
            String address = elem.getHostAddress();

            // If we find a non-empty address
            if ((address != null) && (address.length() > 0))
            {
                // Skip IPv6 addresses and the primary address
                if ((address.indexOf(':') == -1) && !address.equals(primaryAddress))
                {
                    // Add it to our list of results
                    addresses.add(address);
                }
            }
        }

        // The list is replaced as a whole so readers never see it half built.
        otherAddresses = addresses;

        // Do we have an override host name present?
        if (hostOverride != null)
        {
            // Attempt to reset to override address
            setHostOverride(hostOverride);
        }
    }

    /**
     * Find an address of an active, non-loopback, non-virtual interface, preferring
     * one whose canonical host name differs from its address.
     *
     * @return An address on the local network, or an empty string.
     */
    private static String findPrimaryAddress()
    {
        String result = "";
        
        // Loop over all interfaces
        try
        {
            for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements(); )
            {
                NetworkInterface ni = (NetworkInterface) e.nextElement();
                if (ni.isLoopback() || !ni.isUp() || ni.isVirtual())
                {
                    continue;
                }
                for (Enumeration inets = ni.getInetAddresses(); inets.hasMoreElements(); )
                {
                    InetAddress ia = (InetAddress) inets.nextElement();
                    // Link-local addresses are skipped, except on point-to-point interfaces.
                    if (ia == null || ia.isLoopbackAddress() || !ni.isPointToPoint() && ia.isLinkLocalAddress())
                    {
                        continue;
                    }

                    String address = ia.getHostAddress();
                    // Point-to-point interfaces skip the reverse lookup, so they never return
                    // early; they can only become the fallback.
                    String host = ni.isPointToPoint() ? address : ia.getCanonicalHostName();

                    // An address that resolves to a real name is returned at once; otherwise the
                    // last one seen is kept as the fallback.
                    if (!host.equals(address))
                    {
                        return address;
                    }
                    result = address;
                }
            }
        }
        catch (SocketException ex)
        {
            // Errors give the empty string, which the menu treats as no primary address.
            return "";
        }
        return result;
    }

    /**
     * @return A list of the non-loopback addresses of all interfaces
     */
    private static ArrayList findAllAddresses()
    {
        ArrayList result = new ArrayList();

        try
        {
            // Unlike findPrimaryAddress, interfaces that are down, loopback or virtual are not
            // excluded here, only loopback addresses.
            for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements(); )
            {
                NetworkInterface ni = (NetworkInterface) e.nextElement();

                for (Enumeration inets = ni.getInetAddresses(); inets.hasMoreElements(); )
                {
                    InetAddress ia = (InetAddress) inets.nextElement();
                    if (ia == null || ia.isLoopbackAddress())
                    {
                        continue;
                    }
                    if (ni.isPointToPoint() || !ia.isLinkLocalAddress())
                    {
                        result.add(ia);
                    }
                }
            }

        }
        catch (SocketException ex)
        {
        }

        return result;
    }

    /**
     * Add a new host listener to this configuration.
     *
     * @param textCallback Host change callback
     */
    public static final void addHostListener(TextCallback textCallback)
    {
        PreviewServerManager manager = getInstance();
        if (manager != null)
        {
            // The list is created lazily and is not synchronized.
            if (manager.hostListeners == null)
            {
                manager.hostListeners = new ArrayList();
            }
            manager.hostListeners.add(textCallback);
        }
    }

    /**
     * Notify all of the listeners that host has changed.
     *
     * @param host The new host name
     */
    private static void notifyListeners(String host)
    {
        PreviewServerManager manager = getInstance();
        if (manager != null && manager.hostListeners != null)
        {
            for (Iterator iterator = manager.hostListeners.iterator(); iterator.hasNext(); )
            {
                TextCallback callback = (TextCallback) iterator.next();
                // Called on the caller's thread; the host may be null.
                callback.accept(host);
            }
        }
    }

    /**
     * Open the preview of the given entry.
     *
     * @param parent Parent component for message prompts
     * @param item Component entry
     * @param address Address to open
     * @param browserKind Kind of browser to be launched
     * @param appPath Executable path for launch
     */
    static final void launchPreview(Component parent, ComponentEntry item, String address,
                                    BrowserKind browserKind, String appPath)
    {
        buildPreviewPath(parent, item, address, browserKind, appPath);
    }

    /**
     * Set the current host of the given manager.
     *
     * @param cfg Manager to update
     * @param host New host
     *
     * @return The host that was set
     */
    static final String setCurrentHost(PreviewServerManager cfg, String host)
    {
        // Sets the host without notifying listeners; call notifyHostChanged separately.
        return cfg.currentHost = host;
    }

    /**
     * @param host The new host name
     */
    static final void notifyHostChanged(String host)
    {
        notifyListeners(host);
    }
}
