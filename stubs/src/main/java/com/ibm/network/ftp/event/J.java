// Stand-in for the IBM FTP bean (com.ibm.network.ftp), which is not to be had here: the members the
// upload code calls, handing on to Apache Commons Net (commons-net:commons-net).
package com.ibm.network.ftp.event;

import java.util.EventObject;

/** Status event: the status text (I()). */
public class J extends EventObject {
    private final String text;

    public J(Object source, String text) {
        super(source);
        this.text = text;
    }

    public String I() {
        return text;
    }
}
