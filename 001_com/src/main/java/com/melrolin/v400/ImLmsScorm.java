package com.melrolin.v400;

import java.applet.Applet;

import netscape.javascript.JSObject;

/**
 * This is the implementation of LMS track data for the SCORM standard.
 */
public class ImLmsScorm implements ImLmsInterface {
    JSObject api;
    /**
     * These argument arrays are reused on every call, so the class is not safe to use from several
     * threads at once.
     */
    Object[] args1 = new Object[1];
    Object[] args2 = new Object[2];
    /** A little buffer for extra information on what is going on. */
    String statusText = "";
    /** The time when we started our presentation. */
    long startTime;

    /**
     * Invoke SCORM with just a command for which values are not needed.
     * @param action The action to invoke in scorm.
     * @return the result of the call.
     */
    private final String invoke(String action) {
        return invoke(action, "");
    }

    /**
     * Invoke SCORM with a command that takes one argument.
     * @param action The action to invoke in scorm
     * @param arg The argument to pass.
     * @return the result of the call.
     */
    private final String invoke(String action, String arg) {
        args1[0] = arg;
        // The cast assumes the page's API returns strings.
        String r = (String)api.call(action, args1);
        log(action + " " + arg + " = " + r);
        return r;
    }

    /**
     * Invoke SCORM with a command that has a key and a value.
     * @param action The action to invoke in scorm
     * @param arg1 The argument to pass.
     * @param arg2 The argument to pass.
     * @return the result of the call
     */
    private final String invoke(String action, String arg1, String arg2) {
        args2[0] = arg1;
        args2[1] = arg2;
        String r = (String)api.call(action, args2);
        log(action + " " + arg1 + " " + arg2 + " = " + r);
        return r;
    }

    /**
     * Save data.
     * @param finished True if we are finished.
     * @param suspendData A string that can be used to resume.
     */
    public final void save(boolean finished, String suspendData) {
        if (api != null) {
            String completed = (finished ? "completed" : "incomplete");
            // The status is reported as "completed" or "incomplete".
            invoke("LMSSetValue", "cmi.core.lesson_status", completed);
            invoke("LMSSetValue", "cmi.suspend_data", suspendData);
            // guard against the clock going backwards.
            long time = System.currentTimeMillis() - startTime;
            if (time < 0) {
                time = 0;
            }
            invoke("LMSSetValue", "cmi.core.session_time", formatTime(time));
            invoke("LMSCommit");
            // Comparing references works here only because completed is always one of the two
            // literals above.
            if (completed == "completed") {
                invoke("LMSFinish");
                // After LMSFinish the API is dropped, so later saves and stop do nothing.
                api = null;
            }
        }
    }

    /**
     * Search the given frame, its child frames, its opener and its parent
     * for the SCORM API, up to the given depth.
     */
    private final boolean findApi(Object f, int dep) {
        if (f == null) return false;
        JSObject frame = (JSObject)f;
        Object a = null;
        try {
            a = frame.getMember("API");
        } catch (Exception e) {
        }
        // The check against "undefined" covers the case where the member comes back as that text
        // rather than null.
        if (a != null && !a.equals("undefined") && (a instanceof JSObject)) {
            log("API found");
            api = (JSObject)a;
            return true;
        }
        try {
            // look into at most 20 child frames
            int ii = 0;
            try {
                ii = Integer.parseInt(frame.getMember("length").toString());
                // At most 20 child frames are searched; a non-numeric length leaves the count at
                // zero.
                if (ii > 20) ii = 20;
            } catch (Throwable t) {
            }
            if (ii > 0) {
                for(int i = 0; i < ii; ++i) {
                    Object o = frame.getSlot(i);
                    // Child frames are searched at the same depth, so only the opener and parent
                    // steps reduce it.
                    if (findApi(o, dep)) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            log("frame error " + t);
        }

        // When the depth reaches zero the opener and parent are not searched, which stops endless
        // loops through parent frames.
        --dep;
        if (dep == 0) {
            return false;
        }
        
        Object opener = frame.getMember("opener");
        if (findApi(opener, dep)) {
            return true;
        }
        opener = frame.getMember("parent");
        return findApi(opener, dep);
    }

    /**
     * Format milliseconds as hours:minutes:seconds.
     * @param millis The milliseconds to format.
     */
    private final String formatTime(long millis) {
        final StringBuffer sb = new StringBuffer();
        millis = millis / 1000;
        // Hours are not wrapped, so more than 99 hours prints three or more digits.
        long a = millis / 3600;
        appendPadded(sb, a);
        sb.append(':');
        // Example: 3725000 ms is 3725 s, which formats as "01:02:05".
        appendPadded(sb, millis / 60 % 60);
        sb.append(':');
        appendPadded(sb, millis % 60);
        return sb.toString();
    }

    /**
     * Append the value to the buffer, padded to two digits.
     * @param sb The buffer to append to.
     * @param a The value to append.
     */
    private final void appendPadded(StringBuffer sb, long a) {
        if (a < 10)
            sb.append('0');
        sb.append(a);
    }

    /**
     * Initialise with the given applet.
     * @param applet The applet to scan.
     * @return The suspend data.
     */
    public final String start(Applet applet) {
        log("start");
        String lmsdata = "";
        try {
            if (api == null) {
                // The search starts at the applet's window with depth 10.
                if (!findApi(javaplugin.AppletHost.getWindow(applet), 10)) {
                    log("Cannot find API");
                    return "";
                }
            }
            lmsdata = invoke("LMSInitialize");
            // A "false" result clears the API so that save and stop do nothing.
            if (lmsdata.equals("false")) {
                log("LMSinitialize returned false");
                api = null;
                lmsdata = "";
            } else {
                lmsdata = invoke("LMSGetValue", "cmi.suspend_data");
            }
        } catch (Throwable t) {
            log("start exception " + t);
        }
        // The clock starts even when no API was found, so the start time is always set after
        // start().
        startTime = System.currentTimeMillis();
        return lmsdata;
    }

    /** Finish off. */
    public final void stop() {
        log("stop");
        if (api != null) {
            invoke("LMSFinish");
            api = null;
        }
    }

    /** 
     * Trace output on console.
     * @param m Trace text to output to console.
     */
    private final static void log(String m) {
        System.out.println("ImLmsScorm: " + m);
    }
}
