package com.melrolin.common;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JSpinner;

import com.melrolin.ui.FileAcceptor;

/**
 * Shared sizes of the dialog buttons and the small window helpers of the 5.0 screens; where the
 * 4.0 code has the same helper (FileUtils) it is used.
 */
public class ButtonSizes {

    /** The standard button: 100 x the default height (120 on the Mac). */
    public static final Dimension BUTTON_SIZE = FileUtils.controlSize;
    /** The wide button: 110 x the default height (130 on the Mac). */
    public static final Dimension wideSize = FileUtils.tokenSize;

    /**
     * All these names share the one BUTTON_SIZE instance; changing its width or height changes
     * every one of them.
     */
    public static final Dimension standardSize = BUTTON_SIZE;
    public static final Dimension STANDARD = BUTTON_SIZE;
    public static final Dimension PREFERRED_SIZE = BUTTON_SIZE;
    public static final Dimension DEFAULT_SIZE = BUTTON_SIZE;
    public static final Dimension DEFAULT_BUTTON = BUTTON_SIZE;
    public static final Dimension CHOOSE_BUTTON = BUTTON_SIZE;
    public static final Dimension EXECUTE_SIZE = BUTTON_SIZE;
    public static final Dimension CANCEL_SIZE = BUTTON_SIZE;
    public static final Dimension OK_BUTTON_SIZE = BUTTON_SIZE;
    public static final Dimension CANCEL_BUTTON_SIZE = BUTTON_SIZE;
    public static final Dimension PRIMARY = BUTTON_SIZE;
    public static final Dimension SECONDARY = BUTTON_SIZE;
    public static final Dimension PRIMARY_SIZE = BUTTON_SIZE;
    public static final Dimension SECONDARY_SIZE = BUTTON_SIZE;
    public static final Dimension PRIMARY_BUTTON = BUTTON_SIZE;
    public static final Dimension SECONDARY_BUTTON = BUTTON_SIZE;
    public static final Dimension FIRST_BUTTON_SIZE = BUTTON_SIZE;
    public static final Dimension SECOND_BUTTON_SIZE = BUTTON_SIZE;

    public static final int getButtonHeight() {
        return FileUtils.getDefaultHeight();
    }

    /** Enables or disables the container and everything in it (text fields also lose editing). */
    public static final void setEnabledRecursively(Container c, boolean enabled) {
        FileUtils.setEnabledRecursive(c, enabled);
    }

    public static final void setEnabledDeep(Container c, boolean enabled) {
        FileUtils.setEnabledRecursive(c, enabled);
    }

    public static final void setPanelState(Container c, boolean enabled) {
        FileUtils.setEnabledRecursive(c, enabled);
    }

    /**
     * The third argument has no effect.
     */
    public static final void setEnabled(Container c, boolean enabled, boolean flag) {
        FileUtils.setEnabledRecursive(c, enabled);
    }

    public static final void setSpinnerEnabled(JSpinner spinner, boolean enabled) {
        // A JSpinner is a Container, so its editor and arrow buttons are reached too.
        FileUtils.setEnabledRecursive(spinner, enabled);
    }

    /** Every component below takes the family and size of the font, keeping its own style. */
    public static final void applyFont(Container c, Font font) {
        FileUtils.setFontRecursive(c, font);
    }

    public static final void setFontDeep(Container c, Font font) {
        FileUtils.setFontRecursive(c, font);
    }

    /** The font cached in the file, else the dialog font (then cached in the file). */
    public static final Font loadFont(File fontFile, Graphics g) {
        return FileUtils.loadFont(fontFile, g);
    }

    /** Folder of the program's own files (melrolin.player.home, else the Java home). */
    public static final File getDataDirectory() {
        return FileUtils.getHomeDirectory();
    }

    /** Folder where cached files (the player classes jar) are kept. */
    public static final File getCacheDirectory() {
        // Nothing is created here; this is the JVM's temporary folder as it stands.
        return new File(System.getProperty("java.io.tmpdir"));
    }

    /** "x|y|width|height" as stored by saveWindowBounds; null for any other text. */
    public static final Rectangle parseRectangle(String bounds) {
        if (bounds == null) {
            return null;
        }
        // "10|20|300|200" gives x 10, y 20, width 300 and height 200; spaces around a number are
        // trimmed.
        StringTokenizer st = new StringTokenizer(bounds, "|");
        // StringTokenizer skips empty parts, so "1||2|3|4" still has four tokens and parses.
        if (st.countTokens() != 4) {
            return null;
        }
        try {
            return new Rectangle(Integer.parseInt(st.nextToken().trim()), Integer.parseInt(st.nextToken().trim()),
                    Integer.parseInt(st.nextToken().trim()), Integer.parseInt(st.nextToken().trim()));
        } catch (NumberFormatException e) {
            // Any part that is not an int, such as 1.5, gives null.
            return null;
        }
    }

    /** Puts the frame back in its stored state (normal, iconified, maximized). */
    public static final void restoreState(Frame frame, int state) {
        // The state is passed as is, for example Frame.NORMAL, ICONIFIED or MAXIMIZED_BOTH.
        frame.setExtendedState(state);
    }

    /** Stored setting text (the same transform as the 4.0 FileUtils.rot13). */
    public static final String truncate(String s) {
        return FileUtils.rot13(s);
    }

    public static final String fixPath(String s) {
        // The same transform as truncate; nothing is cut from the text.
        return FileUtils.rot13(s);
    }

    /** The whole file as text, null if it cannot be read. */
    public static final String readFile(File file) {
        try {
            // Decoded as UTF-8; malformed bytes become replacement characters, not an exception.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file also gives null.
            return null;
        }
    }

    /** The accepted files in the folder and below. */
    public static final Vector listFiles(File folder, FileAcceptor acceptor) {
        return FileUtils.findFiles(folder, acceptor);
    }
}
