/*
 * Runs an encode of every item in a project's track set and turns encoder notifications into list
 * events for the listener given to the constructor. encodeAll resets the per-run state. For each
 * item it then either drives an ImvEncoder on an opened video (encodeLoaded) or, when openVideo
 * returns null and the platform is not macOS, builds a command line and runs Imp4VideoMain
 * (encodeExternal). Both paths queue the enabled tracks' options in trackItems, which callback
 * takes in order as each output file starts. A synchronized running flag is shared between the
 * encode thread and setOutput, failWith and finishWith, which stop the run, delete temporary files
 * and set the value the encode methods return.
 */
package com.melrolin.ui;

import com.melrolin.Imp4Video;
import com.melrolin.common.PlatformUtil;
import com.melrolin.oncue.ImvEncoder;
import com.melrolin.oncue.MarkerFile;
import com.melrolin.util.GeneralUtils;
import com.melrolin.video.AudioModel;
import com.melrolin.video.QuickTimeVideoModel;
import com.melrolin.video.VideoPlayer;
import com.melrolin.video.encoder.EncodeProgress;
import com.melrolin.video.encoder.EncoderListener;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class EncodeJob extends Imp4Video implements EncoderListener {
    /**
     * Receivers of every ListEvent; the constructor fills it, and dispatch iterates over a clone.
     */
    private Vector listeners;
    /**
     * ConversionOptions of each enabled track, appended in track order by encodeLoaded or
     * buildArguments and taken one per new output file by callback through trackIndex.
     */
    private Vector trackItems;
    private ProjectFile project;
    private ConversionOptions options;
    /**
     * Path of the file the encoder most recently reported as started; cleanup deletes it when the
     * run stops.
     */
    private String currentFile;
    private int startFrame;
    private int endFrame;
    /**
     * Byte length of the current source file, used by onProgress to scale the percentage carried
     * by file-start events.
     */
    protected long totalBytes;
    private float bitrate;
    private int progress;
    /**
     * Collects SizedFile records from size reports; cleanup also appends the current path and
     * deletes any String or File entries.
     */
    protected Vector frameList;
    /**
     * Kept as a boxed Boolean; setRunning replaces the object, so reads and writes lock the job
     * itself.
     */
    private Boolean running;
    /**
     * Run outcome checked after each encode: 0 yields the Dimension result, 1 and 3 return output,
     * and failWith sets 2.
     */
    private int state;
    /**
     * Value the encode methods return once the run is stopped; set by setOutput or finishWith.
     */
    private TypedValue output;
    /**
     * Counts file-start notifications since the current base name began; a count of 1 marks a new
     * output file.
     */
    private int fileStarts;
    /**
     * Pass count copied into each file's options: 1 by default, the marker clip count in
     * encodeLoaded, or the value of a pass-count notification.
     */
    private int passes;
    private int trackIndex;
    /**
     * Name of the current output file without its ".imv" suffix, used to tell a repeated pass of
     * the same file from a new file.
     */
    private String baseName;
    private String filterName;
    private String markersFile;
    private ImvEncoder encoder;
    /**
     * Thread blocked in encodeLoaded's wait on the audio model; setRunning(false) interrupts it.
     */
    private Thread workerThread;

    public EncodeJob(ListEventListener listener) {
        this.listeners = new Vector();
        this.trackItems = new Vector(6);
        this.project = null;
        this.options = null;
        this.currentFile = null;
        this.running = new Boolean(true);
        this.state = 0;
        this.output = null;
        this.fileStarts = 0;
        this.passes = 1;
        this.trackIndex = 0;
        this.baseName = null;
        this.filterName = null;
        this.markersFile = null;
        this.encoder = null;
        this.workerThread = null;
        this.listeners.add(listener);
    }

    /**
     * Records a message as an EncodeError on the project, passing type as the error's line value;
     * with no project loaded nothing is recorded.
     */
    protected final void reportError(Exception cause, String message, int type) {
        if (this.project != null) {
            if (this.currentFile != null) {
            }

            this.project.addTrack(new EncodeError(cause, message, type));
        }

    }

    // Receives encoder notifications: 1 progress, 2 file started, 3 error, 4 size line, 5 pass count.
    @Override
    protected final boolean callback(int event, String text, int start, int end) {
        switch(event) {
        case CALLBACK_PROGRESS:
            // The end argument becomes the stored progress and the start argument is forwarded
            // unchanged; onProgress passes the frame as start and 0 as end.
            this.progress = end;
            this.fireProgressChanged(start, this.progress);
            break;
        case CALLBACK_FILE:
            ++this.fileStarts;
            // A name that does not begin with the current base name means a new output file: the
            // previous file is finished and, while running, its options receive the frame list
            // gathered for it.
            if (this.baseName != null && !text.startsWith(this.baseName)) {
                this.fireFileFinished();
                this.fileStarts = 1;
                if (this.isRunning()) {
                    this.options.setFrameList(this.frameList);
                }
            }

            // On the first start of a file the next queued track options are taken, so one queued
            // entry is needed per output file. Example: "clip.imv" sets baseName to "clip"; the
            // text must contain ".imv", since with no match indexOf gives -1 and substring throws.
            if (this.fileStarts == 1) {
                this.setOptions((ConversionOptions)this.trackItems.elementAt(this.trackIndex++));
                this.options.setPasses(this.passes);
                this.baseName = text;
                this.baseName = this.baseName.substring(0, text.indexOf(".imv"));
                this.fireFileStarted();
                this.fireFileReady();
            }

            // Every start, repeated passes of one file included, updates the current file and
            // frame range and fires a progress event.
            this.currentFile = text;
            this.startFrame = start;
            this.endFrame = end;
            this.fireProgress();
            break;
        case CALLBACK_ERROR:
            // Error notifications are logged only while a project is loaded; a code with no known
            // entry is logged with code -1.
            if (this.project != null) {
                MessageKey error = ErrorCodes.getError(start);
                String message = ErrorCodes.formatError(error, text);
                int code = -1;
                if (error != null) {
                    code = error.getCode();
                }

                this.onLogLine(message, code);
            }
            break;
        case CALLBACK_MESSAGE:
            char tab = '\t';
            // Size lines look like "<currentFile>\t...\t<rate> kbps" and are accepted only when
            // the text before the first tab equals the current file.
            int tabIndex = text.indexOf(tab);
            if (tabIndex > 0 && this.currentFile != null && this.currentFile.equals(text.substring(0, tabIndex))) {
                String rate = null;
                int kbpsIndex = text.indexOf("kbps");
                if (kbpsIndex > 0 && this.currentFile != null) {
                    // The rate is the text between the last tab and the character before "kbps".
                    // Example: "a.imv\t320x240\t512.5 kbps" gives "512.5" and a bitrate of 512.5;
                    // text that does not parse sets 0.
                    rate = text.substring(0, kbpsIndex - 1);
                    rate = rate.substring(rate.lastIndexOf(tab) + 1);
                    if (rate != null) {
                        try {
                            this.bitrate = Float.parseFloat(rate);
                        } catch (NumberFormatException e) {
                            this.bitrate = 0.0F;
                        }
                    }
                }

                // Each accepted size line adds a record with the current frame range, bitrate and
                // progress, and the frame list is later handed to the file's options.
                this.frameList.add(new SizedFile(this.currentFile, this.startFrame, this.endFrame, this.bitrate, this.progress));
                this.fireSizeAdded();
            }
            break;
        case CALLBACK_NUMIMVS:
            // A pass-count notification sets the passes copied into the options of files that
            // start afterwards.
            this.passes = start;
        }

        // Returns the running flag, so after a stop every notification answers false.
        return this.isRunning();
    }

    /**
     * Stops the run from another thread. It aborts the encoder if one exists and clears running,
     * which interrupts a wait in encodeLoaded. It then stores the value the encode methods return
     * and deletes the run's temporary files.
     */
    public final void setOutput(TypedValue output) {
        if (this.encoder != null) {
            this.encoder.abort();
        }

        this.setRunning(false);
        this.output = output;
        if (this.project != null) {
            this.cleanup();
            this.project.clearSamples();
        }

    }

    /**
     * Returns the frame-rate text for a track's stored value and the item index; buildArguments
     * substitutes "0" for null, and encodeLoaded falls back to the player's rate when the result
     * does not parse as an integer.
     */
    protected abstract String getFrameRate(String frameRate, int index);

    // Builds the command line for the external encoder.
    private Vector buildArguments(ProjectFile projectFile, int index, String licenseName, String companyName, String licenseKey, String productLicense, String tmpDir, String sourceOverride, String outputOverride) {
        Vector args = new Vector();
        int trackTotal = projectFile.getTrackTotal();
        int trackCount = projectFile.getTrackItems().length;
        int audioFormat;
        // License options come first and only when the project reports a positive track total;
        // "-lprod" is added only for a non-empty product license.
        if (trackTotal > 0) {
            args.add("-l");
            args.add(licenseName);
            args.add("-c");
            args.add(companyName);
            args.add("-x");
            args.add(licenseKey);
            if (productLicense != null && productLicense.length() > 0) {
                args.add("-lprod");
                args.add(productLicense);
            }
        }

        // The attribute is unboxed, so it must be set; its value is passed once for all tracks.
        audioFormat = (Integer)projectFile.getAttribute(8);
        args.add("-audio");
        args.add(String.valueOf(audioFormat));

        // Each enabled track appends its own option set ending with the same source path and
        // queues its options for callback in the same order.
        for(int track = 0; track < trackCount; ++track) {
            Boolean enabled = (Boolean)projectFile.getTrackValue(27, track);
            if (enabled != null && enabled) {
                this.trackItems.add(projectFile.getTrackItem(track));
                boolean isFirst = false;
                if (0 == track) {
                    isFirst = true;
                }

                String fps = this.getFrameRate((String)projectFile.getTrackValue(11, track), index);
                String kbps = ((Integer)projectFile.getTrackValue(10, track)).toString();
                String overhead = ((Integer)projectFile.getTrackValue(13, track)).toString();
                File parentDir = projectFile.asFile().getParentFile();
                String markers = this.markersFile;
                String script = this.filterName;
                String subDirName = (String)projectFile.getAttribute(21);
                if (subDirName == null) {
                    subDirName = "";
                }

                // mkdir creates only the last directory level; with no subdirectory attribute the
                // output goes next to the project file.
                File outDir = new File(parentDir, subDirName);
                outDir.mkdir();
                Object placeholder = null;
                String source;
                // The temporary source from prepareTempFiles replaces the stored source path when
                // one was made.
                if (sourceOverride == null) {
                    source = (String)projectFile.getTrackAttribute(14, index);
                } else {
                    source = sourceOverride;
                }

                args.add("-fps");
                if (fps != null) {
                    args.add(fps);
                } else {
                    args.add("0");
                }

                args.add("-kbps");
                args.add(kbps);
                if (markers != null && markers.length() > 0) {
                    args.add("-markers");
                    args.add(markers);
                }

                args.add("-noh");
                args.add(overhead);
                File outputFile;
                if (outputOverride == null) {
                    String outputName = (String)projectFile.getTrackAttribute(24, index);
                    outputFile = new File(outDir, outputName);
                } else {
                    outputFile = new File(outputOverride);
                }

                args.add("-p");
                args.add(GeneralUtils.sanitizeFileName(outputFile.toString()));
                Boolean scriptEnabled = (Boolean)projectFile.getAttribute(20);
                if (scriptEnabled != null && scriptEnabled && script != null && !script.equals("")) {
                    args.add("-script");
                    args.add(script);
                }

                // Track 0 uses a fixed quality range of 75 to 75 and a still flag, "-still0" when
                // its bitrate value is "1"; other tracks use 20 to 75.
                args.add("-qmin");
                if (isFirst) {
                    args.add("75");
                } else {
                    args.add((new Integer(20)).toString());
                }

                args.add("-qmax");
                if (isFirst) {
                    args.add("75");
                } else {
                    args.add((new Integer(75)).toString());
                }

                if (isFirst) {
                    if (kbps.equals("1")) {
                        args.add("-still0");
                    } else {
                        args.add("-still");
                    }
                }

                Long width = (Long)projectFile.getTrackAttribute(23, index);
                Long height = (Long)projectFile.getTrackAttribute(22, index);
                Long sourceWidth = (Long)projectFile.getTrackAttribute(18, index);
                Long sourceHeight = (Long)projectFile.getTrackAttribute(17, index);
                // "-size" needs a positive target width and height, and either an unknown source
                // dimension or a target more than one pixel below the source in some dimension.
                // Each value takes the target when it is that much smaller, otherwise the source.
                // Example: target 320x480 with source 640x360 gives "-size 320 360"; target
                // 640x480 with the same source gives no option.
                if (width != null && width > 0L && height != null && height > 0L && (sourceWidth == null || sourceHeight == null || width < sourceWidth - 1L || height < sourceHeight - 1L)) {
                    args.add("-size");
                    if (sourceWidth == null || width < sourceWidth - 1L) {
                        args.add(width.toString());
                    } else {
                        args.add(sourceWidth.toString());
                    }

                    if (sourceHeight == null || height < sourceHeight - 1L) {
                        args.add(height.toString());
                    } else {
                        args.add(sourceHeight.toString());
                    }
                }

                if (tmpDir != null) {
                    args.add("-tmpdir");
                    args.add(tmpDir);
                }

                // The source path closes each track's option set.
                args.add(source);
            }
        }

        return args;
    }

    /**
     * Deletes the run's files on stop: the current path is appended to the frame list, every
     * String or File entry is deleted and the list is emptied, while entries of other types are
     * left alone. Without a frame list only the current file is deleted.
     */
    private void cleanup() {
        if (this.frameList != null) {
            if (this.currentFile != null) {
                this.frameList.add(this.currentFile);
            }

            Enumeration entries = this.frameList.elements();

            while(true) {
                while(entries.hasMoreElements()) {
                    Object entry = entries.nextElement();
                    if (entry instanceof String) {
                        this.deleteFile((String)entry);
                    } else if (entry instanceof File) {
                        this.deleteFile((File)entry);
                    }
                }

                this.frameList.clear();
                return;
            }
        } else if (this.currentFile != null) {
            this.deleteFile(this.currentFile);
        }

    }

    private void renameFile(String from, String to) {
        this.renameFile(new File(from), new File(to));
    }

    /**
     * Tries the rename only when the source exists, ignoring renameTo's result and the caught
     * exceptions; prepareTempFiles checks the files afterwards to learn whether it happened.
     */
    private void renameFile(File from, File to) {
        if (from.exists()) {
            try {
                from.renameTo(to);
            } catch (SecurityException e) {
            } catch (NullPointerException e) {
            }
        }

        Object first = null;
        Object second = null;
    }

    private void deleteFile(String path) {
        this.deleteFile(new File(path));
    }

    /**
     * Deletes an existing file, ignoring the result and any SecurityException.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            try {
                file.delete();
            } catch (SecurityException e) {
            }
        }

    }

    /**
     * Each fire method dispatches a ListEvent with a fixed type code from 20 to 28; most carry the
     * current options, and the progress and size events also carry the current file and frame
     * range.
     */
    private void fireFinished() {
        this.dispatch(new ListEvent(this, 26, null, null));
    }

    private void fireFileStarted() {
        this.dispatch(new ListEvent(this, 25, null, null, this.options, null, 0, 0));
    }

    private void fireSizeAdded() {
        this.dispatch(new ListEvent(this, 22, null, null, this.options, this.currentFile, this.startFrame, this.endFrame));
    }

    /**
     * Unlike the other events, this one carries the raw start and progress numbers instead of
     * options.
     */
    private void fireProgressChanged(int start, int progress) {
        this.dispatch(new ListEvent(this, 21, null, null, start, progress));
    }

    private void fireProgress() {
        this.dispatch(new ListEvent(this, 20, null, null, this.options, this.currentFile, this.startFrame, this.endFrame));
    }

    private void fireFileReady() {
        this.dispatch(new ListEvent(this, 23, null, null, this.options, null, 0, 0));
    }

    protected final void fireAborted() {
        this.dispatch(new ListEvent(this, 28, null, null, this.options, null, 0, 0));
    }

    private void fireFileFinished() {
        this.dispatch(new ListEvent(this, 24, null, null, this.options, null, 0, 0));
    }

    /**
     * encodeAll sends this after its last item, before removing the encoder's temporary files.
     */
    protected final void fireEncodeStart() {
        this.dispatch(new ListEvent(this, 27, null, null, this.options, null, 0, 0));
    }

    /**
     * Reads the flag under the job's lock, matching setRunning, so the encode loop sees a stop
     * made from another thread.
     */
    private boolean isRunning() {
        int flag = 1;

        synchronized(this) {
            return this.running;
        }
    }

    protected final ProjectFile getProject() {
        return this.project;
    }

    protected abstract void onLogLine(String message, int code);

    /**
     * Ends the run with an error: state 2, an error record on the project, then the same stop and
     * cleanup as finishWith, leaving the stored output unchanged.
     */
    protected final void failWith(String message) {
        this.state = 2;
        this.reportError(null, message, 2);
        this.finishRun();
    }

    /**
     * Ends the run with a record of type 4 and an output of TypedValue(2), which the encode
     * methods return once they see running is false.
     */
    protected final void finishWith(String message) {
        this.reportError(null, message, 4);
        this.output = new TypedValue(2);
        this.finishRun();
    }

    /**
     * Clearing running first makes later callbacks answer false before the files are deleted.
     */
    private void finishRun() {
        this.setRunning(false);
        if (this.project != null) {
            this.cleanup();
            this.project.clearSamples();
        }

    }

    /**
     * Resets the per-run state before encodeAll starts; clearing trackItems and trackIndex keeps
     * the queued options aligned with this run's file-start notifications.
     */
    private void initialize(ProjectFile project) {
        this.project = project;
        this.options = null;
        this.currentFile = null;
        this.startFrame = 0;
        this.endFrame = 0;
        this.bitrate = 0.0F;
        this.progress = 0;
        this.setRunning(true);
        this.state = 0;
        this.output = null;
        this.frameList = new Vector();
        this.trackIndex = 0;
        this.trackItems.clear();
        this.passes = 1;
    }

    /**
     * Switching to a new file's options also zeroes the current file, frame range, bitrate and
     * progress.
     */
    private void setOptions(ConversionOptions options) {
        this.options = options;
        this.resetProgress();
    }

    protected final void resetProgress() {
        this.currentFile = null;
        this.startFrame = 0;
        this.endFrame = 0;
        this.bitrate = 0.0F;
        this.progress = 0;
    }

    /**
     * Iterates over a clone, so a listener that changes the listener list while handling does not
     * disturb this delivery.
     */
    private void dispatch(ListEvent event) {
        Vector copy = (Vector)this.listeners.clone();
        int count = copy.size();

        for(int i = 0; i < count; ++i) {
            ListEventListener listener = (ListEventListener)copy.get(i);
            listener.handleEvent(event);
        }

    }

    /**
     * Replaces the flag under the lock; a stop also interrupts the thread waiting in encodeLoaded
     * so it does not stay blocked on the audio model.
     */
    private void setRunning(boolean running) {
        synchronized(this) {
            this.running = new Boolean(running);
            if (!running && this.workerThread != null) {
                this.workerThread.interrupt();
            }

        }
    }

    protected final void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    protected final void setMarkersFile(String markersFile) {
        this.markersFile = markersFile;
    }

    // Moves a source with non-ASCII characters in its path or label to a plain temporary location.
    private String[] prepareTempFiles(ProjectFile projectFile, int index, String licenseName, String companyName, String licenseKey, String productLicense, String tmpDir) {
        String[] paths = new String[2];
        String source = (String)projectFile.getTrackAttribute(14, index);
        String tempRoot = new File(tmpDir).getPath() + File.separator;
        String tempOutput = tempRoot + "tempimv.imv";
        String label = projectFile.getSourceLabel();
        if (label == null) {
            label = "";
        }

        byte[] sourceBytes = null;
        byte[] labelBytes = null;

        // UTF-8 is a standard charset that every Java platform supports, so the catch is not
        // expected to run.
        try {
            sourceBytes = source.getBytes("UTF-8");
            labelBytes = label.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // For ordinary text, the UTF-8 form is no longer than the character count only when every
        // character is ASCII. Example: "C:\clip.avi" is 11 characters and 11 bytes, so null is
        // returned; "C:\café.avi" is 11 characters and 12 bytes, so the source is moved.
        if (sourceBytes.length <= source.length() && labelBytes.length <= label.length()) {
            return null;
        } else {
            String tempSource = tempRoot + "video" + index + ".avi";
            this.renameFile(source, tempSource);
            // If the move did not happen, null is returned and the encode uses the original paths.
            if (!new File(tempSource).exists() || new File(source).exists()) {
                return null;
            }

            // Returns the temporary source, tmpDir/video<index>.avi, then the temporary output,
            // tmpDir/tempimv.imv.
            paths[0] = tempSource;
            paths[1] = tempOutput;
            return paths;
        }
    }

    /**
     * Moves the temporary source back to its stored path and the temporary output into the project
     * directory under the track's output name, joined with a backslash.
     */
    private void restoreTempFiles(ProjectFile projectFile, String tempSource, String tempOutput, int index) {
        String source = (String)projectFile.getTrackAttribute(14, index);
        String outputName = (String)projectFile.getTrackAttribute(24, index);
        String parent = projectFile.asFile().getParent();
        String output = parent + "\\" + outputName;
        this.renameFile(tempSource, source);
        this.renameFile(tempOutput, output);
    }

    /**
     * Encodes one opened item in-process. It returns the stored output when stopped, a Dimension
     * after a normal encode, otherwise the last value a track set, or null.
     */
    protected final Object encodeLoaded(ProjectFile projectFile, VideoPlayer player, int index, MarkerFile markers, String licenseName, String companyName, String productLicense, String licenseKey) {
        Object result = null;
        AudioModel audio = player.getController();
        if (audio != null) {
            try {
                synchronized(audio) {
                    // The worker thread is recorded before the export starts, so a stop can
                    // interrupt the wait on the audio model's monitor, which then ends here
                    // silently.
                    this.workerThread = Thread.currentThread();
                    audio.startExport();
                    audio.wait();
                    this.workerThread = null;
                }
            } catch (InterruptedException e) {
            }
        }

        // A stop during the export returns at once with the stored output.
        if (!this.isRunning()) {
            return this.output;
        } else {
            this.encoder = new ImvEncoder(player, audio, licenseName, companyName, productLicense, licenseKey);
            boolean stillImage = false;
            // Attribute 25 records whether the item is encoded as a still image, which happens
            // unless the player reports both playing and finished.
            projectFile.setAttribute(25, new Boolean(false));
            if (!player.isPlaying() || !player.isFinished()) {
                Object placeholder = null;
                stillImage = true;
                projectFile.setAttribute(25, new Boolean(true));
                File imageFile = projectFile.findImageFile();
                if (imageFile != null) {
                    Image image = Toolkit.getDefaultToolkit().createImage(imageFile.getPath());

                    // Wait until the image dimensions are known.
                    while(image.getWidth(null) < 0) {
                    }

                    while(image.getHeight(null) < 0) {
                    }

                    // The image height and width are stored in track 0;
                    // the Dimension result later reads them back as height and width.
                    projectFile.setImageHeight((long)image.getHeight(null));
                    projectFile.setImageWidth((long)image.getWidth(null));
                    this.encoder.setStaticImage(image);
                    this.encoder.setImageFile(imageFile);
                }
            }

            // The job receives the encoder's EncodeProgress notifications through onProgress.
            this.encoder.addListener(this);
            int audioFormat = (Integer)projectFile.getAttribute(8);
            this.encoder.setAudioFormat(audioFormat);
            int trackCount = projectFile.getTrackItems().length;

            for(int track = 0; track < trackCount; ++track) {
                if (this.isRunning()) {
                    Boolean enabled = (Boolean)projectFile.getTrackValue(27, track);
                    // In still-image mode only track 0 is encoded, whatever its enabled value.
                    if (stillImage) {
                        enabled = new Boolean(0 == track);
                    }

                    if (enabled != null && enabled) {
                        this.trackItems.add(projectFile.getTrackItem(track));
                        boolean isFirst = false;
                        if (0 == track) {
                            isFirst = true;
                        }

                        // Render mode 100 is the default; track 0 uses 102 when its bitrate value
                        // is 1 and 101 otherwise, and always gets a bitrate of 128.
                        this.encoder.setRenderMode(100);
                        int kbps = (Integer)projectFile.getTrackValue(10, track);
                        if (isFirst) {
                            if (kbps == 1) {
                                this.encoder.setRenderMode(102);
                            } else {
                                this.encoder.setRenderMode(101);
                            }

                            kbps = 128;
                        }

                        this.encoder.setBitrate(kbps);
                        int overhead = (Integer)projectFile.getTrackValue(13, track);
                        String fps = (String)projectFile.getTrackValue(11, track);
                        fps = this.getFrameRate(fps, index);

                        // Frame-rate text that does not parse, null included, falls back to the
                        // player's rate rounded to nearest: 29.97 + 0.5 = 30.47 gives 30.
                        try {
                            this.encoder.setFrameRate(Integer.parseInt(fps));
                        } catch (NumberFormatException e) {
                            this.encoder.setFrameRate((int)(player.getFrameRate() + 0.5));
                        }

                        File parentDir = projectFile.asFile().getParentFile();
                        String subDirName = (String)projectFile.getAttribute(21);
                        if (subDirName == null) {
                            subDirName = "";
                        }

                        File outDir = new File(parentDir, subDirName);
                        outDir.mkdir();
                        // Size and output name come from the item index, not the track, so every
                        // enabled track of an item shares them.
                        Long width = (Long)projectFile.getTrackAttribute(23, index);
                        Long height = (Long)projectFile.getTrackAttribute(22, index);
                        int videoWidth = player.getWidth();
                        int videoHeight = player.getHeight();
                        // A missing target size is not applied. A
                        // size is applied only when it is more than one pixel below the video's.
                        if (width != null && width < videoWidth - 1) {
                            this.encoder.setWidth(width.intValue());
                        }

                        if (height != null && height < videoHeight - 1) {
                            this.encoder.setHeight(height.intValue());
                        }

                        String outputName = (String)projectFile.getTrackAttribute(24, index);
                        File outputFile = new File(outDir, outputName);
                        this.encoder.setOutputName(GeneralUtils.sanitizeFileName(outputFile.toString()));
                        this.encoder.setNetworkOverhead(overhead);
                        if (markers != null) {
                            this.encoder.setMarkerFile(markers);
                        }

                        // With a marker file the pass count is its clip count, and callback copies
                        // it into each file's options.
                        this.passes = 1;
                        if (markers != null) {
                            this.passes = markers.getClips().size();
                        }

                        // Clearing fileStarts and baseName makes the first file-start of this
                        // encode begin a new file.
                        this.fileStarts = 0;
                        this.baseName = null;
                        this.encoder.encode();
                        // No later start finishes the last file, so it is finished here once any
                        // options were taken.
                        if (this.trackIndex != 0) {
                            this.fireFileFinished();
                            if (this.isRunning() && this.options != null) {
                                this.options.setFrameList(this.frameList);
                            }
                        }

                        // A stopped run returns the stored output; state 1 or 3 resets the state
                        // and returns it too; any other non-zero state only resets; state 0 gives
                        // 778x525 when attribute 20 is set, else the stored image size.
                        if (!this.isRunning()) {
                            result = this.output;
                        } else if (this.state == 1) {
                            this.state = 0;
                            result = this.output;
                        } else if (this.state == 3) {
                            this.state = 0;
                            result = this.output;
                        } else if (this.state != 0) {
                            this.state = 0;
                        } else {
                            Boolean scriptEnabled = (Boolean)projectFile.getAttribute(20);
                            int resultWidth;
                            int resultHeight;
                            if (scriptEnabled != null && scriptEnabled) {
                                resultWidth = 778;
                                resultHeight = 525;
                            } else {
                                resultWidth = (int)projectFile.getImageWidth();
                                resultHeight = (int)projectFile.getImageHeight();
                            }

                            result = new Dimension(resultWidth, resultHeight);
                        }
                    }
                }
            }

            // finish and the finished event run on every call that got past the export wait,
            // stopped or not.
            this.encoder.finish();
            this.fireFinished();
            return result;
        }
    }

    /**
     * Encodes one item through Imp4VideoMain with a built command line, only while the job is
     * running, otherwise returning null; the license key is upper-cased first.
     */
    protected final Object encodeExternal(ProjectFile projectFile, String licenseName, String companyName, String licenseKey, String productLicense, String tmpDir, int index) {
        licenseKey = licenseKey.toUpperCase();
        Object result = null;
        if (this.isRunning()) {
            Object placeholder = null;
            // A source or label with non-ASCII characters is encoded from a temporary ASCII path
            // and moved back afterwards.
            String[] tempPaths = this.prepareTempFiles(projectFile, index, licenseName, companyName, licenseKey, productLicense, tmpDir);
            Object unusedArgs = null;
            Vector args;
            if (tempPaths != null) {
                args = this.buildArguments(projectFile, index, licenseName, companyName, licenseKey, productLicense, tmpDir, tempPaths[0], tempPaths[1]);
            } else {
                args = this.buildArguments(projectFile, index, licenseName, companyName, licenseKey, productLicense, tmpDir, null, null);
            }

            this.fileStarts = 0;
            this.baseName = null;
            // Imp4VideoMain reports through this job's callback; after it returns, the last file
            // is finished and the result is chosen by the same rules as in encodeLoaded.
            this.Imp4VideoMain(args, this);
            if (this.trackIndex != 0) {
                this.fireFileFinished();
                if (this.isRunning() && this.options != null) {
                    this.options.setFrameList(this.frameList);
                }
            }

            if (!this.isRunning()) {
                result = this.output;
            } else if (this.state == 1) {
                this.state = 0;
                result = this.output;
            } else if (this.state == 3) {
                this.state = 0;
                result = this.output;
            } else if (this.state != 0) {
                this.state = 0;
            } else {
                Boolean scriptEnabled = (Boolean)projectFile.getAttribute(20);
                int resultWidth;
                int resultHeight;
                if (scriptEnabled != null && scriptEnabled) {
                    resultWidth = 778;
                    resultHeight = 525;
                } else {
                    resultWidth = (int)projectFile.getImageWidth();
                    resultHeight = (int)projectFile.getImageHeight();
                }

                result = new Dimension(resultWidth, resultHeight);
            }

            // Temporary files are moved back before the finished event, even after a stop.
            if (tempPaths != null) {
                this.restoreTempFiles(projectFile, tempPaths[0], tempPaths[1], index);
            }

            this.fireFinished();
        }

        return result;
    }

    /**
     * Turns ImvEncoder notifications into callback events: type 100 is progress, 400 a file start,
     * 500 a size report and 600 an error.
     */
    public void onProgress(EncodeProgress event) {
        int type = event.getType();
        String text = event.getText();
        int frame = event.getFrame();
        int value = event.getValue();
        int duration = event.getDuration();
        switch(type) {
        case 100:
            this.callback(CALLBACK_PROGRESS, null, frame, 0);
            // Example: value 102400 with duration 1000 gives 102400 / 1024 = 100, times 8 = 800,
            // times 1000 over 1000 = 800; a zero duration yields Infinity or NaN in float
            // arithmetic instead of throwing.
            this.bitrate = (float)value / 1024.0F * 8.0F * 1000.0F / (float)duration;
            break;
        case 400:
            // A zero value is raised to 1, and the event's end argument is that percentage of
            // totalBytes: 40 with 50,000,000 bytes gives 20,000,000.
            if (value == 0) {
                value = 1;
            }

            this.callback(CALLBACK_FILE, text, 0, (int)((float)this.totalBytes * ((float)value / 100.0F)));
            break;
        case 500:
            // Adds the same record as a size line in callback, but with the bitrate from the last
            // progress event.
            this.progress = value;
            this.frameList.add(new SizedFile(this.currentFile, this.startFrame, this.endFrame, this.bitrate, this.progress));
            this.fireSizeAdded();
            break;
        case 600:
            this.handleErrorEvent(event);
        }

    }

    /**
     * Codes of 26 or more are sent as 0; lower codes, negatives included, are passed on as the
     * error code.
     */
    private void handleErrorEvent(EncodeProgress event) {
        String text = event.getText();
        int code = event.getFrame();
        int errorCode = 0;
        if (code < 26) {
            errorCode = code;
        }

        this.callback(CALLBACK_ERROR, text, errorCode, 0);
    }

    /**
     * Encodes the items of the project's track set in order and returns the last result assigned;
     * an item that is only logged leaves the result unchanged, and items after a stop are skipped.
     */
    protected final Object encodeAll(ProjectFile projectFile, String licenseName, String companyName, String productLicense, String licenseKey, MarkerFile markers, String tmpDir) {
        Object result = null;
        // Must run before the loop: it sets running back to true and clears queued options and the
        // frame list left from an earlier run.
        this.initialize(projectFile);

        for(int index = 0; index < projectFile.getTrackSet().getItemCount(); ++index) {
            if (this.isRunning()) {
                String sourcePath = (String)projectFile.getTrackAttribute(14, index);
                File source = new File(sourcePath);
                VideoPlayer player = openVideo(source);
                if (player != null) {
                    // totalBytes must be set before encodeLoaded, whose file-start events are
                    // scaled by it.
                    this.totalBytes = source.length();
                    Object encoded = this.encodeLoaded(projectFile, player, index, markers, licenseName, companyName, productLicense, licenseKey);
                    player.play();
                    result = encoded;
                } else if (!PlatformUtil.isMacOs()) {
                    result = this.encodeExternal(projectFile, licenseName, companyName, licenseKey, productLicense, tmpDir, index);
                } else {
                    MessageKey error = ErrorCodes.getError(12);
                    String message = ErrorCodes.formatError(error, ":" + sourcePath);
                    int code = -1;
                    if (error != null) {
                        code = error.getCode();
                    }

                    this.onLogLine(message, code);
                }
            }
        }

        // Sent after the loop even when the run was stopped.
        this.fireEncodeStart();
        File tempDir = new File(tmpDir);
        // Remove leftover temporary files of the encoder.
        if (tempDir != null && tempDir.exists() && tempDir.isDirectory()) {
            File[] files = tempDir.listFiles();

            for(int i = 0; i < files.length; ++i) {
                File file = files[i];
                // Only files named "imp4video...tmp" directly inside tmpDir are removed;
                // subdirectories are not searched.
                if (file.getName().endsWith(".tmp") && file.getName().startsWith("imp4video")) {
                    file.delete();
                }
            }
        }

        return result;
    }

    /**
     * Returns the player when it reports both playing and finished, and also when it reports not
     * playing. A player that is playing but not finished gets play() called and null is returned,
     * which sends encodeAll to the external encoder.
     */
    public static final VideoPlayer openVideo(File file) {
        VideoPlayer player = QuickTimeVideoModel.open(file);
        boolean usable = false;
        if (player != null) {
            usable = player.isPlaying() && player.isFinished();
        }

        if (player != null && player.isPlaying() && !usable) {
            player.play();
            player = null;
        }

        return player;
    }
}
