/*
 * Supplies the sound for a slide element as an input stream, plus a numeric sound id. The two
 * fields hold slide property names, not values, and each read looks the values up on the enclosing
 * Slide. A non-empty linked path wins over an embedded part name. getStream opens the stream once
 * through createStream. Linked audio comes from a URL, a local file, the presentation's directory
 * or a presentation part. Embedded audio is read from a part and, if its header fails the format
 * check, is copied to a temporary file and converted by a separate Java process started in
 * exportAudio. After a successful conversion, the converted file's path is written back into the
 * slide property named by sourcePath.
 */
package com.melrolin.poja.generalelmts;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Audio attached to a slide. Both the linked path and the embedded id are slide property names,
 * resolved against the enclosing Slide each time they are read.
 */
public class AudioElement extends PresentationElement {
    private static final Logger logger = Logger.getLogger(AudioElement.class);
    // audio data stream, created on first request
    private InputStream stream;
    /**
     * Name of the slide property that holds the linked path or URL; null until setSourcePath is
     * called.
     */
    private String sourcePath;
    /**
     * Name of the slide property that holds the embedded part name; null until setEmbeddedId is
     * called.
     */
    private String embeddedId;

    /**
     * Adds nothing to the view.
     */
    @Override
    public final void render(PresentationView wi) {
    }

    public final InputStream getStream() {
        // Only a non-null result is kept, so when createStream finds nothing, each later call
        // tries again. Once a stream is cached, every caller gets the same object and shares its
        // read position.
        if (stream == null) {
            stream = createStream();
        }
        return stream;
    }

    /**
     * Returns null when no source property name is set. It throws if the element has no
     * Slide ancestor.
     */
    public final String getSourcePath() {
        Slide slide = (Slide) findAncestorOfType(Slide.class);
        String path = null;
        if (sourcePath != null) {
            path = slide.getProperty(sourcePath);
        }
        return path;
    }

    /**
     * Same lookup as getSourcePath, but through the embedded-id property name; returns null when
     * no name is set.
     */
    public final String getEmbeddedId() {
        Slide slide = (Slide) findAncestorOfType(Slide.class);
        String embedded = null;
        if (embeddedId != null) {
            embedded = slide.getProperty(embeddedId);
        }
        return embedded;
    }

    private InputStream createStream() {
        Presentation presentation;

        // linked audio is opened from a path or URL, embedded audio from the presentation;
        // embedded audio in an unsupported format is exported to a temporary file first
        InputStream newStream = null;

        // Both ancestors are looked up first: the presentation supplies part streams in both
        // branches, and the slide supplies the property values and takes the write-back after an
        // export.
        presentation = (Presentation) findAncestorOfType(Presentation.class);
        Slide slide = (Slide) findAncestorOfType(Slide.class);
        String path = null;
        if (sourcePath != null) {
            path = slide.getProperty(sourcePath);
        }
        String embeddedPath = null;
        if (embeddedId != null) {
            embeddedPath = slide.getProperty(embeddedId);
        }

        // Empty property values count as absent, so an empty linked path falls through to the
        // embedded branch.
        if (path != null && !path.equals("")) {
            // this is a linked audio file
            String sound = path;
            InputStream linkedStream;
            File linkedFile = null;

            try {
                String lowerPath = path.toLowerCase();
                if (lowerPath.indexOf("file:") >= 0 || lowerPath.indexOf(":/") > 0) {
                    // linked by URL
                    URL url = new URL(path);

                    try {
                        linkedStream = new BufferedInputStream(url.openStream());
                        newStream = linkedStream;
                    } catch (FileNotFoundException e) {
                        logger.warn("Could not find audio: " + url.toString());
                        // Retries with the URL's file name placed next to the presentation. For a
                        // URL file part "/C:/snd/song.wav" and a presentation part path
                        // "D:\pres\deck.pptx", the candidate is "D:\pres\song.wav". Whichever of
                        // backslash and slash occurs last marks where the name starts.
                        String str = url.getFile();
                        int startindex = str.lastIndexOf('\\');
                        if (startindex < str.lastIndexOf('/'))
                            startindex = str.lastIndexOf('/');
                        startindex += 1;
                        String filename = str.substring(startindex);
                        Presentation pres = (Presentation) findAncestorOfType(Presentation.class);
                        String presPath = pres.getPartPath();
                        String newPath = "";
                        // The presentation's directory is cut at its last backslash if there is
                        // one, else at its last slash. With neither, only the bare file name is
                        // used, relative to the working directory.
                        if (presPath.lastIndexOf("\\") != -1)
                            newPath = presPath.substring(0, presPath.lastIndexOf("\\") + 1);
                        else if (presPath.lastIndexOf("/") != -1)
                            newPath = presPath.substring(0, presPath.lastIndexOf("/") + 1);
                        newPath += filename;
                        File audioFile = new File(newPath);
                        try {
                            linkedStream = new BufferedInputStream(new FileInputStream(audioFile));
                            newStream = linkedStream;
                        } catch (FileNotFoundException e2) {
                            // Both attempts failed, so newStream stays null and getStream tries
                            // again on its next call.
                            logger.warn("Could not find audio in dir of presentation: " + url.toString());
                        }
                    }
                } else {
                    // open included media file
                    try {
                        // A plain path is tried as a local file first. Any failure there, not just
                        // a missing file, falls back to reading the path as a part of the
                        // presentation.
                        linkedStream = new BufferedInputStream(new FileInputStream(path));
                        newStream = linkedStream;
                    } catch (Exception e) {
                        // An IOException from this part lookup is caught by the outer handler,
                        // which logs it and leaves newStream null.
                        linkedStream = new BufferedInputStream(presentation.openPartStream(path));
                        newStream = linkedStream;
                    }

                }
            } catch (IOException e) {
                // Errors are logged, not rethrown, so a failed open yields a null stream. A
                // malformed URL from new URL also ends up here, because MalformedURLException is
                // an IOException.
                logger.warn("Could not add linked audio: " + sound);
                logger.debug("Exception:", e);
                if (linkedFile != null && linkedFile.exists()) {
                    linkedFile.delete();
                    linkedFile = null;
                }
            }
        } else if (embeddedPath != null && !embeddedPath.equals("")) {
            // embedded audio
            try {
                DataInputStream stream;
                int numChannels;
                int bpp;

                // This is the stream returned when the format passes. The header is read through a
                // second stream so that this one stays at the start of the data.
                newStream = new BufferedInputStream(presentation.openPartStream(embeddedPath));

                // check the WAV header: expects 1 at byte 20 and 8 or 16 bits per sample
                stream = new DataInputStream(new BufferedInputStream(presentation.openPartStream(embeddedPath)));
                // After 20 bytes are skipped, the first read takes offset 20. Skipping 13 more
                // puts the second read at offset 34, which is the low byte of bits per sample in a
                // canonical WAV header.
                stream.skipBytes(20);
                numChannels = stream.readUnsignedByte();
                stream.skipBytes(13);
                bpp = stream.readUnsignedByte();
                stream.close();

                // Example: 1 at offset 20 with 16 at offset 34 keeps the part stream as it is,
                // while 24 at offset 34 triggers the export.
                if (numChannels != 1 || (bpp != 8 && bpp != 16)) {
                    // if the wav is not in the correct format, export to file with correct format
                    String timeStamp = "ImpAudio" + System.currentTimeMillis();
                    // This is the converter's output file; deleteOnExit removes it when the VM
                    // exits, not when the stream is closed.
                    File extractedFile = File.createTempFile(timeStamp, ".wav");
                    extractedFile.deleteOnExit();

                    String timeStamp2 = "ImpAudio" + System.currentTimeMillis() + 1;
                    // This file receives a raw copy of the part and is passed to the converter as
                    // its input.
                    File inputFile = File.createTempFile(timeStamp, ".wav");
                    inputFile.deleteOnExit();

                    FileOutputStream fos = new FileOutputStream(inputFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    // ISO-8859-1 writes each char from 0 to 255 as that same single byte, so
                    // writing each read() value copies the part byte for byte. The copy drains
                    // newStream.
                    OutputStreamWriter out = new OutputStreamWriter(bos, "8859_1");
                    int b;
                    b = newStream.read();
                    while (b != -1) {
                        out.write(b);
                        b = newStream.read();
                    }
                    out.flush();
                    out.close();

                    // exportAudio returns once the converter prints its first byte, and success
                    // depends only on that byte.
                    boolean success = exportAudio(inputFile.getPath(), extractedFile.getPath());
                    if (success) {
                        // Storing the converted path under the sourcePath name makes later
                        // property reads see linked audio.
                        slide.setProperty(sourcePath, extractedFile.getPath());
                        newStream = new BufferedInputStream(new FileInputStream(extractedFile.getPath()));
                    } else {
                        logger.warn("Unable to export audio: " + embeddedPath);
                        // newStream was drained by the copy above, so the part is opened again to
                        // return the unconverted data.
                        newStream = new BufferedInputStream(presentation.openPartStream(embeddedPath));
                    }
                }
            } catch (IOException e) {
                logger.warn("Could not add embedded audio: " + embeddedPath);
                logger.debug("Exception:", e);
            }
        }

        return newStream;
    }

    public final void setDuration(long value) {
    }

    public final void setUnit(short shortValue) {
    }

    public final void setOffset(long value) {
    }

    public final void setOffsetUnit(short shortValue) {
    }

    public final void setSourcePath(String srcPath) {
        sourcePath = srcPath;
    }

    public final void setEmbeddedId(String embedId) {
        embeddedId = embedId;
    }

    /**
     * Writes to standard output, not to the log4j logger.
     */
    private static void log(String message) {
        System.out.println(message);
    }

    /**
     * Converts rawFileWAV into outputFileName by running com.melrolin.video.QTSoundModelExporter2
     * in a new Java process. Returns true only when the first byte the process writes to standard
     * output is the character '0'.
     */
    private boolean exportAudio(String rawFileWAV, String outputFileName) throws IOException {
        String errMsg = "";

        // resolve the input file, falling back to the presentation's directory
        String inputPath = rawFileWAV.replaceAll("file:///", "").replaceAll("%20", " ");
        if (!new File(inputPath).exists()) {
            Presentation presentation = (Presentation) findAncestorOfType(Presentation.class);
            String presPath = presentation.getPartPath();
            String presDir = "";
            if (presPath.lastIndexOf("\\") != -1) {
                presDir = presPath.substring(0, presPath.lastIndexOf("\\") + 1);
            } else if (presPath.lastIndexOf("/") != -1) {
                presDir = presPath.substring(0, presPath.lastIndexOf("/") + 1);
            }
            String newPath = "";
            if (inputPath.lastIndexOf("\\") != -1) {
                newPath = presDir + inputPath.substring(inputPath.lastIndexOf("\\") + 1);
            } else if (inputPath.lastIndexOf("/") != -1) {
                newPath = presDir + inputPath.substring(inputPath.lastIndexOf("/") + 1);
            }
            inputPath = new File(newPath).getAbsolutePath();
        }

        // Get the java HOME location
        boolean isRunningFromJar = System.getProperty("IMP") != null;
        // The child uses the Java installation running this code: javaw from its bin directory,
        // except on macOS, where it uses java.
        String javaHome = System.getProperty("java.home") + File.separator;

        Vector cmdVec = new Vector();
        String javaBin = javaHome + "bin" + File.separator;
        String win32JavaExe = javaBin.concat("javaw");
        String macosJavaExe = javaBin.concat("java");

        String javaExe;
        if (com.melrolin.common.PlatformUtil.isMacOs()) {
            javaExe = macosJavaExe;
        } else {
            javaExe = win32JavaExe;
        }

        cmdVec.add(javaExe);

        // The IMP system property only has to be present, with any value, for this branch to run.
        if (isRunningFromJar) {
            StringBuffer classPath = new StringBuffer();
            StringBuffer javaExtendedDirs = new StringBuffer("-Djava.ext.dirs=lib\\ext\\QTJava72\\");

            // find the jar file and the QuickTime jar directory on the class loader's path
            URL[] jars = ((URLClassLoader) Thread.currentThread().getContextClassLoader()).getURLs();
            // The context class loader must be a URLClassLoader, or the cast above throws
            // ClassCastException. The first character of each matching jar path is dropped, so
            // "/C:/app/imp4ppt.jar" contributes "C:/app/imp4ppt.jar;". When several QuickTime jars
            // are present, the last one in loader order picks the ext directory; with none,
            // QTJava72 stays.
            for (int i = 0; i < jars.length; i++) {
                String filename = jars[i].getPath();
                if (filename.indexOf("imp4ppt.jar") != -1) {
                    classPath.append(filename.substring(1)).append(";");
                }
                // use the jars in lib\ext\QTJava72
                if (filename.indexOf("QTJava72") != -1) {
                    javaExtendedDirs = new StringBuffer("-Djava.ext.dirs=lib\\ext\\QTJava72\\");
                    // use the jars in lib\ext\QTJava71
                } else if (filename.indexOf("QTJava71") != -1) {
                    javaExtendedDirs = new StringBuffer("-Djava.ext.dirs=lib\\ext\\QTJava71\\");
                    // use the jars in lib\ext\QTJava65
                } else if (filename.indexOf("QTJava6") != -1) {
                    javaExtendedDirs = new StringBuffer("-Djava.ext.dirs=lib\\ext\\QTJava65\\");
                }
            }
            cmdVec.add("-cp");
            StringBuffer fullClassPath = new StringBuffer();
            fullClassPath.append(classPath.toString());
            cmdVec.add(fullClassPath.toString());

            // add the java extended directories
            cmdVec.add(javaExtendedDirs.toString());
        } else if (com.melrolin.common.PlatformUtil.isMacOs()) {
            cmdVec.add("-d32"); // run the exporter in a 32-bit VM
            cmdVec.add("-cp");
            cmdVec.add(System.getProperty("java.class.path"));
        } else {
            // keep only the class path entries for class folders and QuickTime jars
            cmdVec.add("-cp");
            StringBuffer sb = new StringBuffer();
            // Entries are split on ';', and only those containing "classes" or "QTJava" are kept,
            // each followed by ';'.
            String[] entries = System.getProperty("java.class.path").split(";");
            for (int i = 0; i < entries.length; i++) {
                String filename = entries[i];
                if (filename.indexOf("classes") != -1 || filename.indexOf("QTJava") != -1) {
                    sb.append(filename).append(";");
                }

            }
            cmdVec.add(sb.toString());
        }
        cmdVec.add("com.melrolin.video.QTSoundModelExporter2");

        cmdVec.add("-i");
        // inputPath is the path resolved at the top of this method, which may point into the
        // presentation's directory rather than at rawFileWAV.
        cmdVec.add(inputPath);
        cmdVec.add("-o");
        cmdVec.add(outputFileName);
        cmdVec.add("-s");
        cmdVec.add("16");
        cmdVec.add("-f");
        cmdVec.add("8000");

        String[] cmd = new String[cmdVec.size()];
        for (int i = 0; i < cmd.length; i++) {
            cmd[i] = (String) cmdVec.elementAt(i);
        }

        log("About to create new process - AudioExport Command: " + cmdVec);
        // run the exporter in a new VM and read the digit it reports
        Process process = Runtime.getRuntime().exec(cmd);
        InputStream istream = process.getInputStream();
        // The read blocks until the child writes a byte or closes its output. The process is not
        // waited on beyond that.
        int readin = istream.read();

        // Converts the character to a digit: '0' gives 0 and '7' gives 7. End of stream (-1)
        // becomes char 65535 and gives 65487, which counts as failure.
        int intVal = (char) readin - '0';

        boolean success = false;
        if (intVal != 0) {
            log("Error while exporting audio. Value returned from exporter: " + intVal);
            if (intVal == 56) {
                log("NO VALID QT FOUND.");
            }
        } else {
            success = true;
        }
        return success;
    }

    /**
     * Embedded audio takes its id from the part name: "ppt/media/audio3.wav" gives 3, the text
     * between the last "audio" and the last '.'. Unlike in createStream, the embedded name wins
     * here when both names are set. Linked audio gets slide id times 1000 plus this element's id,
     * so slide 2 and element 7 give 2007. That value is cached in the presentation's layouts map
     * by path, so elements sharing a path share the first id. Returns -1 when neither name is set.
     */
    public final int getSoundId() {
        Slide slide = (Slide) findAncestorOfType(Slide.class);
        Presentation presentation = (Presentation) findAncestorOfType(Presentation.class);
        int returnVal = -1;

        if (embeddedId != null) {
            // the id is the number between "audio" and the extension
            String s = slide.getProperty(embeddedId);
            int index2 = s.lastIndexOf(".");
            returnVal = Integer.parseInt(s.substring(s.lastIndexOf("audio") + 5, index2));
        } else if (sourcePath != null) {
            String path = slide.getProperty(sourcePath);
            HashMap layouts = presentation.getLayouts();
            if (layouts.containsKey(path)) {
                return ((Integer) layouts.get(path)).intValue();
            }
            returnVal = slide.getId() * 1000 + getId();
            layouts.put(path, returnVal);
        }
        return returnVal;
    }
}
