/*
 * Static helpers for a Swing client: time and date formatting, and recursive enabling and font
 * changes over component trees. They also supply a default UI font cached in a file, lazily
 * computed control sizes, a saved window position clamped onto a screen, a recursive file search
 * and a reversible text scramble. The only shared state is the three cached size fields, which the
 * two public Dimension constants read during class initialization.
 */
package com.melrolin.common;

import com.melrolin.ui.FileAcceptor;
import com.melrolin.ui.ImpResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public abstract class FileUtils {
    /**
     * -1 marks a size not yet computed; each getter fills its field on first call and returns the
     * stored value afterwards.
     */
    private static int defaultHeight = -1;
    private static int controlWidth = -1;
    private static int tokenWidth = -1;

    /**
     * Static initializers run in textual order, so these must stay below the -1 fields; placed
     * above them, the later "= -1" initializers would overwrite the values the getters had just
     * computed.
     */
    public static final Dimension controlSize = new Dimension(getControlWidth(), getDefaultHeight());
    public static final Dimension tokenSize = new Dimension(getTokenWidth(), getDefaultHeight());

    public static final String formatTimeDefault(int milliseconds) {
        return FileUtils.formatTime(milliseconds, true);
    }


    public static final String formatTime(int milliseconds, boolean leadingZeroHours) {
        int hoursMillis = 3600000;
        int minutesMillis = 60000;
        int secondsMillis = 1000;

        // Fields are split by integer division and remainders; e.g. 3723456 ms gives hour 1,
        // minute 2, second 3 and a remainder of 456, shown as "01:02:03.4".
        int hour = milliseconds / hoursMillis;
        int minute = (milliseconds % hoursMillis) / minutesMillis;
        int second = ((milliseconds % hoursMillis) % minutesMillis) / secondsMillis;
        int tenth = ((milliseconds % hoursMillis) % minutesMillis) % secondsMillis;

        // A remainder of 10 or more is reduced to its hundreds digit, so 456 becomes 4.
        if (tenth >= 10f) {
            tenth = tenth / 100;
        }

        String tempHourLabel;
        String minuteLabel;
        String secondLabel;

        tempHourLabel = hour < 10 ? "0" + hour : Integer.toString(hour);
        minuteLabel = minute < 10 ? "0" + minute : Integer.toString(minute);
        secondLabel = second < 10 ? "0" + second : Integer.toString(second);

        String result = minuteLabel + ":" + secondLabel + "." + tenth;
        // With leadingZeroHours false, the hour is omitted only when it is zero, so 123456 ms
        // gives "02:03.4".
        if (leadingZeroHours || !tempHourLabel.equals("00")) {
            result = tempHourLabel + ":" + result;
        }

        return result;
    }

    /**
     * Enables or disables a whole component tree; this method and setEnabledAll call each other,
     * one level at a time.
     */
    public static final void setEnabledRecursive(Container comp, boolean flag) {
        comp.setEnabled(flag);

        // Text fields also lose editability when disabled, and text areas switch between the
        // window and control system colours so they look disabled.
        if (comp instanceof JTextField) {
            JTextField currentTextField = (JTextField) comp;
            currentTextField.setEditable(flag);
        } else if (comp instanceof JTextArea) {
            JTextArea currentTextArea = (JTextArea) comp;
            if (flag) {
                currentTextArea.setBackground(SystemColor.window);
            } else {
                currentTextArea.setBackground(SystemColor.control);
            }
        }

        Component[] children = comp.getComponents();
        setEnabledAll(children, flag);
    }

    private static void setEnabledAll(Component[] comps, boolean flag) {
        for (int i = 0; i < comps.length; i++) {
            Component c = comps[i];
            if (c instanceof Container) {
                setEnabledRecursive((Container) c, flag);
            } else {
                c.setEnabled(flag);
            }
        }
    }

    /**
     * Produces year-month-day with zero-padded month and day; the month is shifted by one because
     * Calendar months start at 0.
     */
    public static final String formatDate(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        StringBuffer sb = new StringBuffer();
        sb.append(cal.get(Calendar.YEAR));
        sb.append("-");
        sb.append(twoDigits(cal.get(Calendar.MONTH) + 1));
        sb.append("-");
        sb.append(twoDigits(cal.get(Calendar.DATE)));
        return sb.toString();
    }

    public static final String formatDateTime(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        StringBuffer sb = new StringBuffer();
        // The year also goes through twoDigits, so only its last two digits appear; the result has
        // the form yyMMdd HH:mm:ss in the default time zone.
        sb.append(twoDigits(cal.get(Calendar.YEAR)));
        sb.append(twoDigits(cal.get(Calendar.MONTH) + 1));
        sb.append(twoDigits(cal.get(Calendar.DATE)));
        sb.append(" ");
        sb.append(twoDigits(cal.get(Calendar.HOUR_OF_DAY)));
        sb.append(":");
        sb.append(twoDigits(cal.get(Calendar.MINUTE)));
        sb.append(":");
        sb.append(twoDigits(cal.get(Calendar.SECOND)));

        return sb.toString();
    }

    public static final String describeFile(File file) {
        StringBuffer sb = new StringBuffer();
        sb.append(file.getName());
        sb.append(" ");
        // File.lastModified returns 0 for a missing file, so such a file is shown with the time of
        // instant zero.
        sb.append(formatDateTime(new Date(file.lastModified())));
        return sb.toString();
    }

    public static final File getLicenseFile() {
        File homeDir = getHomeDirectory();
        return new File(homeDir, "license.txt");
    }

    /**
     * The melrolin.player.home property, when set, wins over the JVM install directory.
     */
    public static final File getHomeDirectory() {
        String path = System.getProperty("melrolin.player.home");
        if (path == null) {
            path = System.getProperty("java.home");
        }
        return new File(path);
    }

    /**
     * Keeps the last two decimal digits and pads values below ten, so 7 gives "07" and 123 gives
     * "23".
     */
    private static String twoDigits(int val) {
        val = val % 100;
        String answer = val < 10 ? ("0" + val) : (val + "");
        return answer;
    }

    /**
     * Each child takes the family and size of font but keeps its own style, or takes font
     * unchanged when it has none. Titled borders get the same font, and the walk descends into
     * every child container. A menu element is then handled by setMenuFont.
     */
    public static final void setFontRecursive(Container comp, Font font) {
        int count = comp.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component child = comp.getComponent(i);
            Font childFont = child.getFont();
            if (childFont == null) {
                childFont = font;
            } else {
                childFont = font.deriveFont(childFont.getStyle());
            }
            child.setFont(childFont);

            // special handling for titled borders
            if (child instanceof JComponent) {
                JComponent jChild = (JComponent) child;
                Border border = jChild.getBorder();
                if (border != null && border instanceof TitledBorder) {
                    TitledBorder titled = (TitledBorder) border;
                    titled.setTitleFont(childFont);
                }
            }

            if (child instanceof Container) {
                setFontRecursive((Container) child, font);
            }
        }

        // special handling for menu items
        if (comp instanceof MenuElement) {
            MenuElement menu = (MenuElement) comp;
            setMenuFont(menu, font);
        }
    }

    /**
     * Sets the same font, style included, on every element of the menu tree, depth first through
     * getSubElements.
     */
    public static final void setMenuFont(MenuElement menu, Font font) {
        menu.getComponent().setFont(font);
        MenuElement[] submenus = menu.getSubElements();
        for (int i = 0; i < submenus.length; i++) {
            MenuElement submenu = submenus[i];
            setMenuFont(submenu, font);
        }
    }

    /**
     * Any failure leaves the current look and feel in place, because every exception is swallowed.
     */
    public static final void setSystemLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (IllegalAccessException iae) {
        } catch (InstantiationException ite) {
        } catch (UnsupportedLookAndFeelException ule) {
        } catch (ClassNotFoundException ce) {
        } catch (Exception e) {

        }
    }

    /**
     * fontFile acts as a cache holding a serialized Font. When reading it fails for any reason, a
     * font is chosen and, if one was found, written back so that the next call can read it.
     */
    public static final Font loadFont(File fontFile, Graphics gx) {
        Font f = null;
        boolean goodLoad = false;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(fontFile));
            f = (Font) in.readObject();
            goodLoad = true;
            in.close();
        } catch (Exception fallthrough) {
            // When isJapanese returns 1, the font of gx is used, or null when gx is null; a null
            // result is not cached.
            switch (ImpResource.isJapanese()) {
                case 1:
                    if (gx != null) {
                        f = gx.getFont();
                    }

                    break;
                default:
                    // On any Windows system sizeOffset becomes 0.75, so a Tahoma or MS Sans Serif
                    // font that is found is derived at 8 / 0.75 ≈ 10.67 points, and at 8 points
                    // elsewhere. The last fallback is an 11-point plain font and is not resized.
                    float sizeOffset = 1.0f;
                    String os = System.getProperty("os.name");
                    if (os.startsWith("Windows") && !os.equals("Windows 95")) {
                        sizeOffset = .75f;
                    }

                    if (os.startsWith("Windows")) {
                        sizeOffset = .75f;
                    }

                    GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
                    Font[] fonts = genv.getAllFonts();
                    String requested = "Tahoma";

                    for (int i = 0; i < fonts.length; i++) {
                        if (fonts[i].getFontName().equalsIgnoreCase(requested)) {
                            f = fonts[i];
                            break;
                        }
                    }

                    // Try a backup
                    if (f == null) {
                        requested = "MS Sans Serif";
                        for (int i = 0; i < fonts.length; i++) {
                            if (fonts[i].getFontName().equalsIgnoreCase(requested)) {
                                f = fonts[i];
                                break;
                            }
                        }
                    }

                    if (f == null) {
                        f = new Font("Sans Serif", Font.PLAIN, 11);
                    } else {
                        f = f.deriveFont(Font.PLAIN, 8f / sizeOffset);
                    }
                    break;
            }

        }

        // Cache font for second time around load
        if (goodLoad == false && f != null) {
            // Write errors are ignored; the font is still returned.
            try {
                ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fontFile)));
                out.writeObject(f);
                out.flush();
                out.close();
            } catch (Exception e) {
            }
        }
        return f;
    }

    /**
     * 23 except on macOS, where the value comes from PlatformUtil.getJavaVersionCode(); computed
     * once, then served from the field.
     */
    public static final int getDefaultHeight() {
        if (defaultHeight == -1) {
            if (PlatformUtil.isMacOs()) {
                defaultHeight = PlatformUtil.getJavaVersionCode();
            } else {
                defaultHeight = 23;
            }
        }
        return defaultHeight;
    }

    /**
     * 100, or 120 on macOS; computed once.
     */
    public static final int getControlWidth() {
        if (controlWidth == -1) {
            controlWidth = 100;

            if (PlatformUtil.isMacOs()) {
                controlWidth += 20;
            }
        }
        return controlWidth;
    }

    /**
     * 110, or 130 on macOS; computed once.
     */
    public static final int getTokenWidth() {
        if (tokenWidth == -1) {
            tokenWidth = 110;

            if (PlatformUtil.isMacOs()) {
                tokenWidth += 20;
            }
        }
        return tokenWidth;
    }

    /**
     * Parses "x|y|width|height" and returns a top-left corner that places a window of that size on
     * a single screen. Any token count other than four gives (0, 0). A number that fails to parse
     * leaves it and the values after it at 0.
     */
    public static final Point parseWindowBounds(String windowBounds) {
        StringTokenizer bounds = new StringTokenizer(windowBounds, "|");
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;

        Point ret = new Point(0, 0);
        if (bounds.countTokens() == 4) {
            try {
                x = Integer.parseInt(bounds.nextToken());
                y = Integer.parseInt(bounds.nextToken());
                width = Integer.parseInt(bounds.nextToken());
                height = Integer.parseInt(bounds.nextToken());
            } catch (NumberFormatException nfe) {
                System.out.println("Error parsing windowbounds: " + nfe);
            }

            Rectangle b = new Rectangle(x, y, width, height);
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] gd = env.getScreenDevices();
            double area = 0;
            double maxArea = 0;
            int index = 0;
            GraphicsConfiguration[] gc = new GraphicsConfiguration[gd.length];
            boolean foundSpot = false;
            // The first screen that contains the whole rectangle wins immediately. Otherwise the
            // screen with the largest overlap is remembered, and index stays 0, the first device,
            // when nothing overlaps.
            for (int i = 0; i < gd.length; i++) {
                gc[i] = gd[i].getDefaultConfiguration();
                Rectangle r = gc[i].getBounds();

                // Easy case if already fully contained
                if (r.contains(b)) {
                    foundSpot = true;
                    ret = new Point(x, y);
                    break;
                }

                // Find the area of the screen with the largest intersection
                Rectangle intersection = r.intersection(b);
                area = intersection.getWidth() * intersection.getHeight();
                if (area > maxArea) {
                    index = i;
                    maxArea = area;
                }
            }

            // Need to worry about the window being partially off screen
            if (!foundSpot) {
                // Find the screen with most of the bounds intersecting
                Rectangle r = gc[index].getBounds();

                // Not contained, then shift the bounds onto that screen
                if (x < r.getX()) {
                    // Clamping runs left, right, top, then bottom; e.g. with a screen at 0,0 of
                    // 1920x1080 and a saved value of "1800|100|400|300", x moves to 1920 - 400 =
                    // 1520 and the result is (1520, 100).
                    x = (int) r.getX();
                }

                if (x + width > (r.getX() + r.getWidth())) {
                    x = (int) (r.getX() + r.getWidth() - width);
                }

                if (y < r.getY()) {
                    y = (int) r.getY();
                }

                if (y + height > (r.getY() + r.getHeight())) {
                    y = (int) (r.getY() + r.getHeight() - height);
                }

                ret = new Point(x, y);
            }
        }

        return ret;
    }

    /**
     * Walks folder depth first and passes only non-directories to acceptor; a non-directory given
     * as folder is tested itself. Matches are File objects in listFiles order, which has no
     * guaranteed sort.
     */
    public static final Vector findFiles(File folder, FileAcceptor acceptor) {
        Vector matches = new Vector();
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            // listFiles returns null for an unreadable directory, which is skipped here.
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) {
                    matches.addAll(findFiles(files[i], acceptor));
                } else {

                    if (acceptor.accept(files[i])) {
                        matches.add(files[i]);
                    }
                }
            }
        } else {
            if (acceptor.accept(folder)) {
                matches.add(folder);
            }
        }

        return matches;
    }

    // Reverse the string and apply the 13 rotation cipher to its letters
    public static final String rot13(String txt) {
        if (txt == null || txt.equals("")) {
            return "";
        }

        // Works on the bytes of the platform default charset, turning each byte into one char;
        // null and "" both give "".
        byte[] b = txt.getBytes();

        StringBuffer buf = new StringBuffer();
        for (int i = b.length - 1; i >= 0; i--) {
            int ii = b[i] & 0xFF;

            // Clearing bit 0x20 folds lower case into upper case for the range test, and OR-ing it
            // back restores the case; bytes outside the letter range come back unchanged. E.g.
            // "Ab" reverses to "bA" and becomes "oN", and applying the method twice restores the
            // input because both steps undo themselves.
            int caseBit = ii & 0x20;
            ii = ii & ~caseBit;

            if (ii >= 'A' && ii <= 'Z') {
                ii = ii - 'A';
                ii = (ii + 13) % 26;
                ii = ii + 'A';
            }
            buf.append((char) (ii | caseBit));
        }

        return buf.toString();
    }
}
