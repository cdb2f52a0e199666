// Stand-in for the Windows registry (a plain one): values are read from a properties file named by
// the system property melrolin.registry, one line per value:
//   HKEY_LOCAL_MACHINE\\SOFTWARE\\Clients\\StartMenuInternet\\FIREFOX.EXE\\shell\\open\\command\\=/usr/bin/firefox
// (hive, key path, then the value name; the empty value name is the key's default value).
// A value that is not there reads as null; an unreadable file is a BackingStoreException.
package com.melrolin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.prefs.BackingStoreException;

public final class WindowsRegistry {
    private static final WindowsRegistry INSTANCE = new WindowsRegistry();

    private WindowsRegistry() {
    }

    public static WindowsRegistry getInstance() {
        return INSTANCE;
    }

    public String readString(RegistryConstants hive, String key, String valueName) throws BackingStoreException {
        String file = System.getProperty("melrolin.registry");
        if (file == null) {
            return null;
        }
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            throw new BackingStoreException(e);
        }
        String k = key.endsWith("\\") ? key : key + "\\";
        return values.getProperty(hive.name() + "\\" + k + valueName);
    }
}
