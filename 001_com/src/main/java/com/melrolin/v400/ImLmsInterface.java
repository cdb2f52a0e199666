/*
 * Contract that ImLmsScorm implements to start, save and stop progress tracking.
 */
package com.melrolin.v400;

import java.applet.Applet;

interface ImLmsInterface {
    /**
     * ImLmsScorm returns stored suspend data here, or an empty string.
     */
    String start(Applet applet);
    void save(boolean completed, String suspendData);
    void stop();
}
