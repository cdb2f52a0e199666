/*
 * Java face of a native library: static methods forward to native code, including a main entry
 * that takes command-line style arguments and an object passed to the native side. The library is
 * loaded once when the class initialises, and isImp4VideoLibInstalled reports whether that worked.
 * Calling a native method when it is false makes Java throw UnsatisfiedLinkError.
 */
package com.melrolin;

import java.util.Vector;

public class Imp4Video {

    protected static final int CALLBACK_PROGRESS = 1;
    protected static final int CALLBACK_FILE = 2;
    protected static final int CALLBACK_ERROR = 3;
    protected static final int CALLBACK_MESSAGE = 4;
    protected static final int CALLBACK_NUMIMVS = 5;

    private static boolean m_imp4VideoLibInstalled = false;

    static {
        // Any failure, including a missing library, is swallowed, so the class still loads with
        // the flag left false.
        try {
            System.loadLibrary("Imp4VideoLib");
            m_imp4VideoLibInstalled = true;
        } catch (Throwable t) {
        }
    }

    public static native int Imp4VideoMain(String[] args, Object imp4VideoObj);

    public static native String getProgramFiles();

    public static native String getApplicationDataFolder();

    public static native String getLocalApplicationDataFolder();

    public static native String getMyDocumentsFolder();

    public static native String getTempPath();

    /**
     * Base hook that returns true for every call; subclasses may override it.
     */
    protected boolean callback(int callbackType, String sValue, int nValue1, int nValue2) {
        return true;
    }

    public static final int Imp4VideoMain(Vector args, Object imp4VideoObj) {
        String[] asArgs = new String[args.size()];
        // Each element is cast to String, so a non-String element throws ClassCastException.
        for (int i = 0; i < args.size(); i++)
            asArgs[i] = (String) args.get(i);
        return Imp4VideoMain(asArgs, imp4VideoObj);
    }

    public static final void main(String[] args) {
        int nResult = Imp4VideoMain(args, new Imp4Video());
        System.out.println("Result code: " + nResult);
    }


    public static final String getProgramFilesFolder()
    {
        return getProgramFiles();
    }

    public static final void mergeMarkerAndScriptFiles(String sMarkerFile, String sScriptFile, String sVideoFile, Object imp4VideoObj)
    {
        // The three files go in as flag and value pairs, and the native result code is discarded.
        Vector v = new Vector();
        v.add("-markers");
        v.add(sMarkerFile);
        v.add("-video");
        v.add(sVideoFile);
        v.add("-script");
        v.add(sScriptFile);

        Imp4VideoMain(v, imp4VideoObj);
    }

    public static final boolean isImp4VideoLibInstalled() {
        return m_imp4VideoLibInstalled;
    }
}
