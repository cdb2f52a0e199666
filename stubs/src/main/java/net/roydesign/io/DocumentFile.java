// Stand-in for the MRJ Adapter class net.roydesign.io.DocumentFile (Mac file creator/type codes).
// Off the Mac there are no creator/type codes: they read as empty and setting them keeps nothing.
package net.roydesign.io;

import java.io.File;
import java.io.IOException;

public class DocumentFile {
    private final File file;
    private String creator = "";
    private String type = "";

    public DocumentFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getMacCreator() throws IOException {
        if (!file.exists()) throw new IOException("no such file: " + file);
        return creator;
    }

    public String getMacType() throws IOException {
        if (!file.exists()) throw new IOException("no such file: " + file);
        return type;
    }

    public void setMacCreatorAndType(String creator, String type) throws IOException {
        if (!file.exists()) throw new IOException("no such file: " + file);
        this.creator = creator;
        this.type = type;
    }
}
