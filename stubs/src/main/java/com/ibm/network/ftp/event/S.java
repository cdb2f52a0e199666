// Stand-in for the IBM FTP bean (com.ibm.network.ftp), which is not to be had here: the members the
// upload code calls, handing on to Apache Commons Net (commons-net:commons-net).
package com.ibm.network.ftp.event;

/** Status listener. */
public interface S extends java.util.EventListener {
    void I(J event);
}
