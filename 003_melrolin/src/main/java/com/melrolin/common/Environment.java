package com.melrolin.common;

import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Sets up the Java environment of the desktop program before any window or file is touched:
 * console logging, the Mac menu bar at the top of the screen, and the system look and feel.
 */
public final class Environment {
    private static boolean initialized = false;

    private Environment() {
    }

    /** Only the first call does the set-up. */
    public static final synchronized void init() {
        if (initialized)
            return;
        // Set before the work, so a failing look and feel still counts as done and is not retried.
        initialized = true;
        // Console logging is added only when log4j has no appenders yet, so an existing
        // configuration is kept.
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements())
            BasicConfigurator.configure();
        if (PlatformUtil.isMacOs())
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        try {
            // Failure is only logged at debug level; the default look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Logger.getLogger(Environment.class).debug("System look and feel not set", e);
        }
    }
}
