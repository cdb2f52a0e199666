// Stand-in for the IBM FTP bean (com.ibm.network.ftp), which is not to be had here: the members the
// upload code calls, handing on to Apache Commons Net (commons-net:commons-net).
package com.ibm.network.ftp.event;

import java.util.EventObject;
import java.util.Vector;

/** Remote file list event: the folder listed (I()) and its entries (Z(), FileInfo). */
public class D extends EventObject {
    private final String path;
    private final Vector list;

    public D(Object source, String path, Vector list) {
        super(source);
        this.path = path;
        this.list = list;
    }

    public String I() {
        return path;
    }

    public Vector Z() {
        return list;
    }
}
