package javaplugin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import netscape.javascript.JSObject;

/**
 * Stand-in for a browser's Java plug-in (not available on this JDK): a Frame that gives one
 * applet its AppletStub and AppletContext (parameters, document/code base, status line), runs
 * init/start, and stop/destroy on close. JSObject.getWindow(Applet) is gone from the JDK, so
 * getWindow hands out the page's window object that the host was given: for a page, the window of
 * a page that an LMS shows (PageWindow, holding the LMS's SCORM API).
 * Usage: AppletHost page.html (the first applet tag: code, archive, width, height, params)
 *    or: AppletHost class codebase-dir width height [NAME=VALUE ...]
 */
public class AppletHost extends Frame implements AppletStub, AppletContext {
    final Applet applet;
    final URL documentBase, codeBase;
    final Map<String, String> params = new HashMap<>();
    JSObject window;
    String status;

    public AppletHost(Applet applet, URL documentBase, URL codeBase, Map<String, String> params, JSObject window) {
        super(applet.getClass().getName());
        this.applet = applet;
        this.documentBase = documentBase;
        this.codeBase = codeBase;
        for (Map.Entry<String, String> e : params.entrySet()) {
            this.params.put(e.getKey().toUpperCase(), e.getValue());
        }
        this.window = window;
        applet.setStub(this);
        add(applet, BorderLayout.CENTER);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
    }

    /** Shows the frame at the applet's size, then calls init and start as a plug-in does. */
    public void launch(int width, int height) {
        applet.setSize(width, height);
        pack();
        setSize(width + getInsets().left + getInsets().right, height + getInsets().top + getInsets().bottom);
        setVisible(true);
        applet.init();
        validate();
        applet.start();
    }

    public void close() {
        applet.stop();
        applet.destroy();
        dispose();
    }

    /** The window object of the page holding the applet (what JSObject.getWindow gave). */
    public static JSObject getWindow(Applet applet) {
        AppletContext c = applet.getAppletContext();
        return c instanceof AppletHost ? ((AppletHost) c).window : null;
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 1) {
            openPage(new File(args[0]), AppletHost.class.getClassLoader());
            return;
        }
        Map<String, String> p = new HashMap<>();
        for (int i = 4; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            p.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        URL doc = new File(args[1]).getAbsoluteFile().toURI().toURL();
        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        new AppletHost(applet, doc, new URL(doc, "."), p, null).launch(Integer.parseInt(args[2]), Integer.parseInt(args[3]));
    }

    /**
     * Shows the first applet of the page: its class comes from the ARCHIVE jars (next to the
     * page) through a class loader below the given one; the page's window object holds an LMS's API.
     */
    public static AppletHost openPage(File page, ClassLoader parent) throws Exception {
        page = page.getAbsoluteFile();
        URL doc = page.toURI().toURL();
        String html = new String(java.nio.file.Files.readAllBytes(page.toPath()), StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("(?is)<applet(.*?)>(.*?)</applet>").matcher(html);
        if (!m.find()) throw new IllegalArgumentException("no applet tag in " + page);
        Map<String, String> a = attributes(m.group(1));
        Map<String, String> p = new HashMap<>(a); // the plug-in also answers getParameter with the tag's attributes
        Matcher pm = Pattern.compile("(?is)<param(.*?)>").matcher(m.group(2));
        while (pm.find()) {
            Map<String, String> pa = attributes(pm.group(1));
            p.put(pa.get("name"), pa.get("value"));
        }
        URL base = new URL(doc, a.containsKey("codebase") ? a.get("codebase") : ".");
        ClassLoader loader = parent;
        if (a.get("archive") != null) {
            List<URL> jars = new ArrayList<>();
            for (String j : a.get("archive").split(",")) jars.add(new URL(base, j.trim()));
            loader = new URLClassLoader(jars.toArray(new URL[0]), parent);
        }
        String code = a.get("code").replaceAll("\\.class$", "");
        Applet applet = (Applet) Class.forName(code, true, loader).getDeclaredConstructor().newInstance();
        AppletHost host = new AppletHost(applet, doc, base, p, new PageWindow());
        host.launch(size(a.get("width"), 800), size(a.get("height"), 600));
        return host;
    }

    /** A size of the tag: pixels, or "100%" of the page area (taken as a plain browser window). */
    static int size(String v, int page) {
        return v.endsWith("%") ? page * Integer.parseInt(v.substring(0, v.length() - 1).trim()) / 100 : Integer.parseInt(v.trim());
    }

    public Applet getApplet() {
        return applet;
    }

    static Map<String, String> attributes(String s) {
        Map<String, String> a = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|(\\S+))").matcher(s);
        while (m.find()) {
            String v = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
            a.put(m.group(1).toLowerCase(), v);
        }
        return a;
    }

    // AppletStub
    public boolean isActive() { return isDisplayable(); }
    public URL getDocumentBase() { return documentBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return params.get(name.toUpperCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { applet.setSize(width, height); }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
    /**
     * Always null, even for this applet's own name; a plug-in finds applets on the page by name.
     */
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    /**
     * Only printed; a browser shows the page.
     */
    public void showDocument(URL url) { System.out.println("AppletHost showDocument " + url); }
    public void showDocument(URL url, String target) { System.out.println("AppletHost showDocument " + url + " " + target); }
    public void showStatus(String status) { this.status = status; }
    /**
     * Keeps nothing, so getStream is always null; under the AppletContext contract, setStream
     * stores the stream for getStream.
     */
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
