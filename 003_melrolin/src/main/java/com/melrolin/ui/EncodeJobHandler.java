/*
 * Turns encoder callbacks and progress events into stream and file notifications for
 * ChoiceListener instances, recording produced output files and deleting temporary ones when the
 * job stops. Events arrive either through callback, keyed by the CALLBACK_ constants, or through
 * onProgress, which maps EncodeProgress types onto that same callback. A CALLBACK_FILE whose path
 * leaves the current base name ends the current stream and takes the next StreamSettings from
 * streams. Message and progress callbacks then attach a bitrate and size to the current file.
 * complete, fail and finishWithResult all stop the job and flush the temp files; subclasses supply
 * handleOutput and must assign tempFiles before encoding starts.
 */
package com.melrolin.ui;

import com.melrolin.Imp4Video;
import com.melrolin.oncue.QualityAdjuster;
import com.melrolin.video.encoder.EncodeProgress;
import com.melrolin.video.encoder.EncoderListener;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class EncodeJobHandler extends Imp4Video implements EncoderListener {
    private static final Logger logger = Logger.getLogger(EncodeJobHandler.class);
    /**
     * Listeners are notified in the order they were added; the constructor registers the first
     * one.
     */
    private Vector listeners = new Vector();
    /**
     * Stream settings are consumed in order, one for each new base name, through streamIndex;
     * going past the last entry makes elementAt throw ArrayIndexOutOfBoundsException.
     */
    private Vector streams = new Vector(6);
    private ConversionSettings settings = null;
    private StreamSettings currentStream = null;
    private String currentFile = null;
    private int currentIndex;
    private int currentFlags;
    /**
     * Scaling base for the percentage carried by progress type 400 in onProgress.
     */
    protected long baseLength;
    private float kbps;
    private int currentSize;
    /**
     * callback and onProgress add to this without a null check, so it has to be assigned before
     * files are reported; flushFiles tolerates null.
     */
    protected Vector tempFiles;
    private Boolean running = new Boolean(true);
    private int failureCode = 0;
    private ValueHolder result = null;
    /**
     * Counts the files seen in the current stream; the value 1 marks a first file, which triggers
     * stream setup.
     */
    private int fileIndex = 0;
    /**
     * Order given to each new stream, taken from the stamp of the most recent CALLBACK_NUMIMVS.
     */
    private int streamOrder = 1;
    private int streamIndex = 0;
    /**
     * Path prefix shared by the files of the current stream: the first file's path with its
     * extension removed.
     */
    private String baseName = null;
    private String lastName = null;
    private String nextName = null;
    private QualityAdjuster qualityAdjuster = null;
    private Thread waiter = null;

    public EncodeJobHandler(ChoiceListener lf) {
        super();
        listeners.add(lf);
    }

    /**
     * Errors are recorded only while settings exist; otherwise they are dropped.
     */
    protected final void addError(Exception cause, String detail, int code) {
        if (settings != null) {
            if (currentFile != null) {
            }
            settings.addMessage(new EncoderError(cause, detail, code));
        }
    }

    @Override
    protected final boolean callback(int id, String path, int stamp, int param) {
        switch (id) {
            case CALLBACK_ERROR:
                if (settings != null) {
                    // When no formatter exists for the stamp, handleOutput receives the kind -1.
                    LabelFormatter f = ErrorMessages.lookup(stamp);
                    String msg = ErrorMessages.formatMessage(f, path);
                    int code = -1;
                    if (f != null) {
                        code = f.getKind();
                    }
                    handleOutput(msg, code);
                }
                break;
            case CALLBACK_FILE:
                ++fileIndex;
                // A path outside the current base name starts a new stream. The old stream is
                // ended and, while the job is running, receives the temp files collected so far as
                // extras. The first call skips this because baseName is still null.
                if (baseName != null && !path.startsWith(baseName)) {
                    notifyStreamEnd();
                    fileIndex = 1;
                    if (isRunning()) {
                        currentStream.setExtras(tempFiles);
                    }
                }
                // Example: /out/clip.m4v sets baseName to /out/clip, so a later /out/clip_2.m4v
                // stays in this stream while /out/other.m4v starts the next one. Any other
                // extension leaves baseName unchanged.
                if (fileIndex == 1) {
                    setStream((StreamSettings)streams.elementAt(streamIndex++));
                    currentStream.setOrder(streamOrder);
                    if (path.endsWith(".imv")) {
                        baseName = path.substring(0, path.indexOf(".imv"));
                    } else if (path.endsWith(".m4v")) {
                        baseName = path.substring(0, path.indexOf(".m4v"));
                    } else if (path.endsWith(".m4a")) {
                        baseName = path.substring(0, path.indexOf(".m4a"));
                    } else if (path.endsWith(".ogv")) {
                        baseName = path.substring(0, path.indexOf(".ogv"));
                    } else if (path.endsWith(".oga")) {
                        baseName = path.substring(0, path.indexOf(".oga"));
                    }
                    // Listeners receive the stream first as set and then as started.
                    notifyStreamSet();
                    notifyStreamStart();
                }
                // stamp and param become the file's index and flags, and they are copied into
                // every event and OutputFile for this file.
                currentFile = path;
                currentIndex = stamp;
                currentFlags = param;
                notifyFileStarted();
                break;
            case CALLBACK_MESSAGE:
                // 9 is the tab character separating the fields of the line
                int split = 9;
                int i = path.indexOf(split);
                // Only lines whose first tab-separated field equals the current file count. The
                // bitrate is the field just before kbps, minus the one character in front of kbps:
                // a.m4v, tab, 12, tab, 128.5 kbps gives 128.5. An unparsable field gives 0, and a
                // line without kbps keeps the previous value.
                if (i > 0 && currentFile != null && currentFile.equals(path.substring(0, i))) {
                    Object r = null;
                    int j = path.indexOf("kbps");
                    if (j > 0 && currentFile != null) {
                        String ss = path.substring(0, j - 1);
                        String sss = ss.substring(ss.lastIndexOf(split) + 1);
                        if (sss != null) {
                            try {
                                kbps = Float.parseFloat(sss);
                            } catch (NumberFormatException nfe) {
                                kbps = 0;
                            }
                        }
                    }
                    tempFiles.add(new OutputFile(currentFile, currentIndex, currentFlags, kbps, currentSize));
                    notifyFileAdded();
                }
                break;
            case CALLBACK_PROGRESS:
                // The size from the latest progress event is the size that the OutputFile records.
                currentSize = param;
                notifyProgress(stamp, currentSize);
                break;
            case CALLBACK_NUMIMVS:
                streamOrder = stamp;
                break;
        }
        // The return value tells the caller whether the job is still running, so a stop from
        // complete, fail or finishWithResult is visible at the next callback.
        return isRunning();
    }

    /**
     * Unlike finish, this also aborts the quality adjuster and keeps the caller's result.
     */
    public final void complete(ValueHolder vh) {
        if (qualityAdjuster != null) {
            qualityAdjuster.abort();
        }
        setRunning(false);
        result = vh;
        if (settings != null) {
            flushFiles();
            settings.flushContext();
        }
    }

    /**
     * The current file, which may be partial, is queued with the temp files so that all of them
     * are deleted. OutputFile entries are Files and go through the File overload, and the list is
     * emptied afterwards.
     */
    private void flushFiles() {
        if (tempFiles != null) {
            if (currentFile != null) {
                tempFiles.add(currentFile);
            }
            Enumeration iter = tempFiles.elements();
            while (iter.hasMoreElements()) {
                Object o = iter.nextElement();
                if (o instanceof String) {
                    deleteFile((String)o);
                } else if (o instanceof File) {
                    deleteFile((File)o);
                }
            }
            tempFiles.clear();
        } else if (currentFile != null) {
            deleteFile(currentFile);
        }
    }

    private static void deleteFile(String fn) {
        deleteFile(new File(fn));
    }

    /**
     * A missing file is skipped, and a SecurityException from delete is ignored.
     */
    private static void deleteFile(File f) {
        if (f.exists()) {
            try {
                f.delete();
            } catch (SecurityException se) {
            }
        }
    }

    private void notifyStreamSet() {
        dispatch(new ListEvent(this, 25, null, null, currentStream, null, 0, 0));
    }

    private void notifyFileAdded() {
        dispatch(new ListEvent(this, 22, null, null, currentStream, currentFile, currentIndex, currentFlags));
    }

    private void notifyProgress(int index, int progress) {
        dispatch(new ListEvent(this, 21, null, null, index, progress));
    }

    private void notifyFileStarted() {
        dispatch(new ListEvent(this, 20, null, null, currentStream, currentFile, currentIndex, currentFlags));
    }

    private void notifyStreamStart() {
        dispatch(new ListEvent(this, 23, null, null, currentStream, null, 0, 0));
    }

    private void notifyStreamEnd() {
        dispatch(new ListEvent(this, 24, null, null, currentStream, null, 0, 0));
    }

    protected final boolean isRunning() {
        synchronized (running) {
            return running.booleanValue();
        }
    }

    protected abstract void handleOutput(String line, int type);

    /**
     * Records the message under code 2 and then stops the job.
     */
    protected final void fail(String msg) {
        failureCode = 2;
        addError(null, msg, failureCode);
        finish();
    }

    /**
     * Records the text under code 4 and stores ValueHolder(2) as the result before stopping.
     */
    protected final void finishWithResult(String s) {
        addError(null, s, 4);
        result = new ValueHolder(2);
        finish();
    }

    private void finish() {
        setRunning(false);
        if (settings != null) {
            flushFiles();
            settings.flushContext();
        }
    }

    private void setStream(StreamSettings s) {
        currentStream = s;
        reset();
    }

    /**
     * Clears per-file state; setStream calls this so that a new stream does not inherit the
     * previous file's size or bitrate.
     */
    protected final void reset() {
        currentFile = null;
        currentIndex = 0;
        currentFlags = 0;
        kbps = 0;
        currentSize = 0;
    }

    /**
     * Iterates over a clone, so listeners that change the listener list during dispatch do not
     * disturb the loop.
     */
    private void dispatch(ListEvent event) {
        for (Iterator iter = ((Vector)listeners.clone()).iterator(); iter.hasNext();) {
            ((ChoiceListener) iter.next()).accepts(event);
        }
    }

    /**
     * Stopping also interrupts the waiter thread, if one is set.
     */
    private void setRunning(boolean r) {
        synchronized (running) {
            running = new Boolean(r);
            if (!r && waiter != null) {
                waiter.interrupt();
            }
        }
    }

    @Override
    public void onProgress(EncodeProgress evt) {
        int p1 = evt.getType();
        String fn = evt.getPath();
        int p2 = evt.getStatus();
        int p3 = evt.getSize();
        int p4 = evt.getElapsed();
        // Type 100 reports progress, 400 starts a file, 500 records a finished file with its size,
        // and 600 reports an error.
        switch (p1) {
            case 100:
                callback(CALLBACK_PROGRESS, null, p2, 0);
                // Example: size 256000 and elapsed 2000 give 256000 / 1024 * 8 * 1000 / 2000 =
                // 1000. The arithmetic is in float, so an elapsed of 0 gives Infinity, or NaN when
                // the size is also 0.
                kbps = (float)p3 / 1024f * 8f * 1000f / p4;
                break;
            case 400:
                // Zero is raised to 1, so the parameter is at least one percent of baseLength:
                // baseLength 5000 with 40 gives 2000, and with 0 gives 50.
                if (p3 == 0) {
                    p3 = 1;
                }
                callback(CALLBACK_FILE, fn, 0, (int)(baseLength * (p3 / 100f)));
                break;
            case 500:
                currentSize = p3;
                tempFiles.add(new OutputFile(currentFile, currentIndex, currentFlags, kbps, currentSize));
                notifyFileAdded();
                break;
            case 600:
                logEncoderError(evt);
                break;
        }
    }

    private void logEncoderError(EncodeProgress evt) {
        int p1 = evt.getStatus();
        int p2 = evt.getSize();
        int p3 = evt.getElapsed();
        int p4 = evt.getType();
        String fn = evt.getPath();
        StringBuilder sb = new StringBuilder("Exception / Error Caught in imv encoder.");
        sb.append(evt.toString()).append(" P1-").append(p1)
            .append(", P2-").append(p2)
            .append(", P3-").append(p3)
            .append(", Type-").append(p4)
            .append(", File-").append(fn);
        logger.debug(sb.toString());
        String name = evt.getPath();
        int s = evt.getStatus();
        int a = 0;
        // Statuses of 26 or more are passed on with stamp 0.
        if (s < 26) {
            a = s;
        }
        callback(CALLBACK_ERROR, name, a, 0);
    }
}
