package com.melrolin.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Built-in resources of the converter: the default IPK package icon (PNG bytes), used when an
 * item names no icon file of its own.
 */
public class DefaultResources {

    /**
     * Read once when the class loads; the relative name resolves inside this class's package.
     */
    public static final byte[] defaultBytes = load("icons/ipkicon.png");

    private static byte[] load(String name) {
        InputStream in = DefaultResources.class.getResourceAsStream(name);
        // A missing or unreadable resource gives an empty array, never null, so callers must
        // handle length 0.
        if (in == null) {
            return new byte[0];
        }
        try {
            try {
                return in.readAllBytes();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
