package com.melrolin.v500;

import java.applet.Applet;

import netscape.javascript.JSObject;

/**
 * Implementation of ImLmsInterface for a SCORM LMS reached through
 * its ECMAscript API.
 */
public class ImLmsScorm implements ImLmsInterface
{
    JSObject api;

    /**
     * Shared argument buffers are overwritten on every call, so LMS calls must not run
     * concurrently or re-enter each other.
     */
    Object [] singleArgs = new Object[1];
    Object [] twoArgs = new Object[2];

    String suspendData = "";

    // Wall-clock time at which "start" was called; used to report
    // the session time to the LMS.
    long startTimeMillis;

    /**
     * invoke - invokes the named method in the ECMAscript object
     * mapped by api, passing an empty string argument.
     *
     * @param methodName - name of the method to invoke
     *
     * @return the String result of calling the named method.
     */
    private final String invoke (String methodName)
    {
        return invokeWithArg(methodName, "");
    }

    private final String invokeWithArg (String methodName, String arg)
    {
        singleArgs[0] = arg;
        // The result is cast to String, so the LMS call must return a string value.
        String rc = (String)api.call(methodName, singleArgs);

        log(methodName + " " + arg +  " = " + rc);

        return rc;
    }

    private final String invokeWithTwoArgs (String methodName, String arg0, String arg1)
    {
        twoArgs[0] = arg0;
        twoArgs[1] = arg1;
        String rc = (String)api.call(methodName, twoArgs);

        log(methodName +
            " " + arg0 + " " + arg1 + " = " + rc);

        return rc;
    }

    public final void reportStatus(boolean completed, String suspendData)
    {
        if (api != null)
        {
            String status = completed ? "completed" : "incomplete";

            invokeWithTwoArgs("LMSSetValue",
                              "cmi.core.lesson_status", status);
            invokeWithTwoArgs("LMSSetValue","cmi.suspend_data", suspendData);

            // calculate the elapsed time and send it into the LMS
            long elapsedTime = System.currentTimeMillis() - startTimeMillis;
            // A clock that moved backwards would give a negative duration, so it is clamped to
            // zero.
            if (elapsedTime < 0) elapsedTime = 0;
            String duration = formatTime(elapsedTime);
            // Session time goes out before LMSCommit so the commit records it.
            invokeWithTwoArgs("LMSSetValue","cmi.core.session_time", duration);

            // Tell the LMS to record our latest changes.
            invoke("LMSCommit");

            // Once the lesson is marked as complete, tell the LMS
            // we are done with it.
            if (status == "completed") {
                invoke("LMSFinish");
                // Dropping api after LMSFinish keeps stop and later reports from calling the LMS
                // again.
                api = null;
            }
        }
    }

    /**
     * findApi finds a frame with a member named "API".  This
     * searches the current "frame", any contained frames, and up the
     * tree both "parent" and "opener" frames, to find the "API"
     * member.
     *
     * @param object that represents the current "frame" being probed.
     *
     * @param maxDepth. This limits how far up the "parent" and
     * "opener" chain the search goes.
     *
     * @return true if the "API" memeber is located in our frame
     * tree. Upon return self.api will point to the discovered "API"
     * javascript object.
     */
    private final boolean findApi (Object object, int maxDepth)
    {
        if (object == null) return false;

        Object frameApi = null;
        JSObject frame = (JSObject)object;
        try { frameApi = frame.getMember("API"); }
        catch (Exception ex) { frameApi = null; }

        // getMember can yield the string "undefined" rather than null, so only a real JSObject is
        // accepted as the API.
        if (frameApi != null &&
            !frameApi.equals("undefined") &&
            frameApi instanceof JSObject) {
            log("API found");
            api = (JSObject)frameApi;
            return true;
        }

        // traverse each of the contained child windows looking for
        // our API.
        try {
            int len = 0;
            try {
                len = Integer.parseInt(frame.getMember("length").toString());
                // At most 20 child frames are probed per window.
                if (len > 20) len = 20;
            } catch (Throwable ex) { len = 0; }

            if (len > 0) {
                int i;
                for (i=0; i<len; i++) {
                    // Child frames get the same maxDepth; only moves up through opener or parent
                    // use up depth.
                    if (findApi(frame.getSlot(i), maxDepth))
                        return true;
                }
            }
        } catch (Throwable ex) { log("frame error "+ex); }

        // With the 10 passed from start, the search climbs at most 9 levels above the applet's
        // window.
        if (--maxDepth != 0) {
            if (findApi(frame.getMember("opener"), maxDepth))
                return true;
            return findApi(frame.getMember("parent"), maxDepth);
        }
        return false;
    }

    /**
     * formatTime converts a time in ms into a scorm conformant time
     * string.
     */
    private final String formatTime(long ms)
    {
        StringBuffer sb = new StringBuffer();

        // format the value from ms to hh:mm:ss
        long hours, mins, secs, temp;
        // Example: 3725000 ms gives 3725 s, so 1 hour, 2 minutes and 5 seconds, written
        // "01:02:05". Hours are not wrapped, so 100 or more hours print three or more digits.
        secs = ms / 1000;
        hours = secs / 3600;
        temp = secs / 60;
        mins = temp % 60;
        secs = secs % 60;

        appendPadded (sb, hours);
        sb.append(':');
        appendPadded(sb, mins);
        sb.append(':');
        appendPadded(sb, secs);

        return sb.toString();
    }

    private final void appendPadded (StringBuffer sb, long elt)
    {
        // Only values below 10 get a leading zero, giving two digits for minutes and seconds.
        if (elt < 10) sb.append('0');
        sb.append(elt);
    }

    /**
     * start - a wrapper the javascript API.
     * It implements the following:
     * <code>
     * var iRC = API.LMSInitialize("");
     * var strSuspendData = API.LMSGetValue( "cmi.suspend_data" );
     * </code>
     */
    public final String start(Applet applet)
    {
        log ("start");

        String suspendData = "";
        try {
            if (api == null)
            {
                // Find the API that is used to communicate with
                // the LMS back end.
                if (! findApi(javaplugin.AppletHost.getWindow(applet), 10)) {
                    log ("Cannot find API");
                    // Returns before startTimeMillis is set, so the session clock is not started
                    // when no API exists.
                    return "";
                }
            }

            suspendData = invoke("LMSInitialize");

            // LMSInitialize reports failure as the string "false"; clearing api makes later
            // reportStatus and stop do nothing.
            if (suspendData.equals("false")) {
                log ("LMSinitialize returned false");
                api = null;
                suspendData = "";
            } else {
                // Before attempting to get book marking information
                // one always has to initialize this wrapper.  The
                // call to LMSInitialize establishes the connection to
                // the LMS.
                suspendData = invokeWithArg("LMSGetValue","cmi.suspend_data");
            }
        } catch (Throwable ex) { log("start exception "+ex); }

        // Session timing starts here even if initialization failed or threw.
        startTimeMillis = System.currentTimeMillis();
        return suspendData;
    }


    public final void stop()
    {
        log ("stop");
        if (api != null)
        {
            // Ends the LMS session only if one is still open; api is cleared so this runs at most
            // once.
            invoke("LMSFinish");
            api = null;
        }
    }

    private final static void log(String s)
    {
        System.out.println("ImLmsScorm: " + s);
    }
}
