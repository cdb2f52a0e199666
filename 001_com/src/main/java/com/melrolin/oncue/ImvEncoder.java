package com.melrolin.oncue;

import com.melrolin.video.AudioModel;
import com.melrolin.video.VideoPlayer;
import com.melrolin.video.encoder.EncodeProgress;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *  The ImvEncoder is an IMV encoder with the following enhancements:
 *  <li> Presence of a MarkerFile, each clip is encoded to its own file
 *  <li> Encoding metrics: BPS
 *  <li> Network overhead: share of the bitrate kept free
 *  <li> Quality search to stay within the requested bitrate
 */

public class ImvEncoder
        extends com.melrolin.video.encoder.ImvEncoder
        implements com.melrolin.video.encoder.EncoderListener {
    private static final Logger LOG = Logger.getLogger(ImvEncoder.class);

    private MarkerFile markerFile = null;
    private boolean done = false;
    private boolean abortRequested = false;
    private boolean failed = false;

    /**
     * player mode 8, always encoded at full quality without quality search
     */
    private boolean mode8 = false;

    /**
     * temporary file encoded to, renamed to the output file when done
     */
    private File tempFile = null;

    /**
     * an output file base
     */
    private String baseName = null;

    /**
     * name of current output file
     */
    private String outputPath = null;

    /**
     * requested output bitrate, used to calculate quality
     */
    private int bitrate = 128;

    /**
     * 100 renders video, any other value renders stills
     */
    private int renderMode = 100;

    /**
     * lower bound of the quality search
     */
    private int lowQuality = 20;

    /**
     * upper bound of the quality search
     */
    private int highQuality = 76;

    /**
     * current encoding quality, higher is better
     */
    private int quality = 50;

    /**
     * percent of the bitrate kept free for network overhead
     */
    private int networkOverhead = 0;

    /**
     * most recent quality attempted
     */
    private int lastQuality = 0;

    /**
     * the duration of this clip, in frames, used in the progress bar
     */
    private long duration = 0;

    /**
     * Create a new instance of ImvEncoder setting the internal VideoPlayer,
     * AudioModel, and file information.
     *
     * @param player video player to encode
     * @param audioModel audio model to encode
     */
    public ImvEncoder (final VideoPlayer player,
                       final AudioModel audioModel,
                       final String title,
                       final String subTitle,
                       final String artist,
                       final String album) {

        super(player, audioModel, title, subTitle, artist, album);
        // Fixed when built from the player; changing the player afterwards does not update it.
        this.mode8 = (player.getBitDepth() == 8);
        super.addListener(this);
    }

    /**
     * Abort the encoding process.  Signal this user abort to
     * the encoders.
      */
    @Override
    public final void abort () {
        super.abort();
        this.done = true;
        this.abortRequested = true;
    }


    /**
     * Encoding progress listener
     */
    public final void onProgress (EncodeProgress progress) {
        int index = progress.getType();

        int encV1 = progress.getStatus();
        int encA1 = progress.getSize();
        int elapsed = progress.getElapsed();

        switch (index) {
            case 100: {
                // measurements available
                checkQuality(encV1, encA1, elapsed);
                break;
            }
            case 600: {
                // error
                onError(progress);
                break;
            }
            default: {
                break;
            }
        }
    }


    /**
     * Encodes each clip of the marker file into its own output file, or the
     * whole movie when no marker file is set.  Each encode covers the clip's
     * start and end frames and adjusts the filename and progress accordingly.
     */
    public final void encode () {
        if (markerFile != null) {
             List clips = markerFile.getClips();

            abortRequested = false;

            LOG.debug("ClipCount: " + clips.size());

            // Stops at the first abort or error; clips already written are kept.
            for (int i = 0; i < clips.size() && !abortRequested && !failed; i++) {
                LOG.debug("Processing clip #" + i);
                Marker m = (Marker) clips.get(i);

                setStartFrame(m.getStart());
                setEndFrame(m.getEnd());

                duration = m.getEnd() - m.getStart();
                outputPath = outputFileName(i);

                encodeOnce();
            }
        }
        else {
            duration = this.getMovieModel().getFrameCount();
            outputPath = outputFileName(0);
            encodeOnce();
        }

        // Quality is reset only after all clips, so each later clip starts from the previous
        // clip's final quality.
        quality = 50;
    }


    /**
     * Start the encoder with an adjusted output filename.  Will continue until
     * <code>done</code> flag is set
     */
    private void encodeOnce () {
        LOG.debug("Starting Encoding.");

        lastQuality = 0;
        done = false; // reset!
        try {
            tempFile = File.createTempFile("Imv", ".tmp");
            tempFile.deleteOnExit();
        } catch (java.io.IOException ex) {
            // tempFile is still null when createTempFile throws, so this getPath() call throws a
            // NullPointerException.
            notifyListeners(
                    new EncodeProgress(600,
                    tempFile.getPath(),
                    3,
                    0, 0));
            LOG.debug("Exception while encoding imv", ex);
        }
        setOutputFile(tempFile);

        if (mode8) {
            // If mode8, we will not check quality!
            quality = 100;
        } else if (renderMode != 100) {
            quality = 75;
        }

        // Share of the movie this encode covers, e.g. 250 of 1000 frames gives 25.
        int duration = (int) (((float) this.duration / this.getMovieModel().getFrameCount()) * 100f);
        notifyListeners(new EncodeProgress(400,
                outputPath,
                bitrate,
                duration, 0));

        // Repeats the encode until checkQuality or abort sets done; each pass uses the quality
        // chosen by the pass before it.
        while (done == false) {
            try {
                setQuality(quality);

                Thread imvDealer = super.start();
                imvDealer.join();
            } catch (InterruptedException ex) {
                System.out.println("Encoder has been Interrupted");
            }
        }

        notifyListeners(new EncodeProgress(500,
                outputPath,
                bitrate,
                quality, 0));

        // The bounds shrink during a search and are reset so the next clip searches the full
        // range.
        lowQuality = 20; // gotta reset this too!
        highQuality = 76;
    } // encodeOnce


    /**
     * formats the base output file name, taking into account
     * clip number and finishing with ".imv"
     *
     * @param clipNumber 0 indexed number of the clip
     * @return name of the file
     */
    private String outputFileName (int clipNumber) {
        String filename = baseName;

        // Only titles exactly equal to "OnCue" get the bitrate or "-still" tag.
        if (getTitle().equals("OnCue")) {
            if (renderMode == 100)
                filename = filename.concat("-" + bitrate);
            else
                filename = filename.concat("-still");
        }

        // Clip 0 has no number, so a single clip and the whole movie share a name; later clips are
        // padded, e.g. 3 gives "-03".
        if (clipNumber > 0) {
            String num_str;

            if (clipNumber < 10)
                num_str = "0" + clipNumber;
            else
                num_str = Integer.toString(clipNumber);
            filename = filename + "-" + num_str;

        }
        filename = filename.concat(".imv");
        return filename;
    }


    /**
     * an error occured during encoding
     */
    private void onError (EncodeProgress progress) {
        LOG.debug("Exception / Error Caught.");
        failed = true;
        abort();
    }


    /**
     * When an encode completes, the output is kept and, if it stayed under the
     * bitrate, the quality is raised towards the upper bound for another try.
     * While encoding, if the bitrate is exceeded, the encode is aborted and the
     * quality is lowered towards the lower bound.
     */
    private void checkQuality (int encV1, int encA1, int elapsed) {
        // Encoded size in bits times 1000, compared with bps times elapsed, which treats elapsed
        // as milliseconds.
        long bits = encA1 * 8 * 1000L;
        // Allowed rate after overhead in bits per second, e.g. 128 at 10 percent gives 115 * 1024
        // = 117760.
        long bps = (bitrate * (100 - networkOverhead) / 100) * 1024;
        long bestBps = bps * elapsed;

        if (encV1 == 100) {
            // first see if we've made it
            File outputFile = new File(outputPath);
            if (outputFile.exists()) {
                // A previous output is replaced by the new encode.
                outputFile.delete();
            }

            lastQuality = quality;
            if (tempFile.renameTo(outputFile)) {
                LOG.debug(tempFile.getPath() + " moved to: " + outputFile.getPath());
            } else {
                LOG.debug("Failed move of " + tempFile.getPath() + " to: " + outputFile.getPath());
            }

            // Here we will determine if we have any room to improve quality. If we do, move towards the high quality we can come in under spec.
            if ((bits < bestBps) && (Math.abs(highQuality - quality) > 0) && !mode8) {
                // Moves halfway up, e.g. quality 50 and top 76 gives 63; the step of one stops a
                // search that can't move.
                int midPoint = quality + ((highQuality - quality) / 2);

                if (midPoint == quality) {
                    midPoint++;
                }

                if (midPoint < highQuality) {
                    lowQuality = quality;
                    quality = midPoint;

                    LOG.debug("Imv Too Skinny. Trying " + quality + " % quality.");
                }
                else {
                    done = true;
                }

            }
            else {
                done = true;
            }
        } // completed, check and maybe retry
        else if ((bits > (bestBps + 0))
                && (quality != lowQuality) && !mode8 && renderMode == 100 && elapsed > 2000) {
            // If We are here we have not come in under spec, try something smaller
            super.abort();

            int midPoint = ((quality + lowQuality) / 2);

            // Landing back on the last finished quality ends the search, since that size already
            // fit.
            if (midPoint == lastQuality) {
                done = true;
                quality = midPoint;
            } else {
                highQuality = quality;
                quality = midPoint;
                LOG.debug("Imv Too Fat. Trying " + quality + " % quality.");
            }
        } // measurements available
    } // checkQuality

    /**
     * sets the requested bitrate, accepted if positive or -1
     */
    public final void setBitrate (int bitrate) {
        LOG.debug("Setting bitrate: " + bitrate);
        // -1 passes through as a special value, but the quality check then works with a negative
        // allowed rate.
        if (bitrate > 0 || bitrate == -1 ) {
            this.bitrate = bitrate;
        }
    }
    

    public final void setMarkerFile(final MarkerFile markerFile) {
       this.markerFile = markerFile;
    }


    /**
     * set network overhead percentage, accepted only in 1..99
     */
    public final void setNetworkOverhead (int f) {
        LOG.debug("Setting Network Overhead: " + f);

        // Values outside 1..99 are ignored and the previous overhead is kept.
        if (f > 0 && f < 100) {
            this.networkOverhead = f;
        }
    }


    public final void setOutputName (String name) {
        baseName = name;

        if (baseName == null) {
            return;
        }

        // Removes "imv" and then one trailing dot, so "clip.imv" becomes "clip"; ".imv" is added
        // again per file.
        if (baseName.endsWith("imv")) {
            baseName = baseName.substring(0, baseName.lastIndexOf("imv"));
        }

        if (baseName.endsWith(".")) {
            baseName = baseName.substring(0, baseName.lastIndexOf('.'));
        }
    }


    @Override
    public final void setRenderMode (int playbackRate) {
        super.setRenderMode(playbackRate);
        renderMode = playbackRate;
    }
}
