// Stand-in for the IBM FTP bean (com.ibm.network.ftp), which is not to be had here: the members the
// upload code calls, handing on to Apache Commons Net (commons-net:commons-net).
package com.ibm.network.ftp;

/** One entry of a remote listing. */
public class FileInfo {
    private String name;
    private String size = "0";
    private boolean file = true;

    public FileInfo() {
    }

    public FileInfo(String name, boolean file, String size) {
        this.name = name;
        this.file = file;
        this.size = size;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isFile() { return file; }
    public void setFile(boolean file) { this.file = file; }
    /** Size in bytes, as text. */
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }

    public String toString() {
        return name;
    }
}
