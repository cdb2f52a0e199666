/*
 * Searches for an encode quality whose output lands under a size target by bisecting between
 * minQuality and maxQuality. The encoder reports progress to this same object. Each progress event
 * of type 100 goes to adjustQuality. A completed pass that came out small raises quality toward
 * maxQuality. A pass whose running size already exceeds the limit is aborted and lowers quality
 * toward minQuality. Type 600 events are logged and end the search through abort. outputPath,
 * targetSize and status are read here but never assigned in this class.
 */
package com.melrolin.oncue;

import com.melrolin.video.AudioModel;
import com.melrolin.video.VideoPlayer;
import com.melrolin.video.encoder.EncodeProgress;
import com.melrolin.video.encoder.EncoderListener;
import com.melrolin.video.encoder.ImvEncoder;

import java.io.File;

import org.apache.log4j.Logger;

public class QualityAdjuster extends ImvEncoder implements EncoderListener {
    private static final Logger log = Logger.getLogger(QualityAdjuster.class);

    private int minQuality;

    private int maxQuality;

    private int quality;

    /**
     * Percentage taken off targetSize before comparing; with margin 10 the limit uses 90% of
     * targetSize.
     */
    private int margin;

    private boolean finished;

    /**
     * Quality of the last completed pass; a too-fat retry that would land back on it ends the
     * search instead.
     */
    private int startQuality;

    private boolean wasReset;

    /**
     * When true, adjustQuality never changes quality, whatever the size.
     */
    private boolean qualityFixed;

    private boolean errorOccurred;

    protected String outputPath;

    protected int targetSize;

    protected int status;

    public QualityAdjuster(VideoPlayer player, AudioModel audioModel, String title, String subTitle, String artist, String album) {
        super(player, audioModel, title, subTitle, artist, album);
        // Registers itself so its own encoder's progress events reach onProgress.
        addListener(this);
    }

    @Override
    public final void abort() {
        super.abort();
        finished = true;
        wasReset = true;
    }

    @Override
    public final void onProgress(EncodeProgress event) {
        switch (event.getType()) {
            case 100 :
                adjustQuality(event.getStatus(), event.getSize(), event.getElapsed());
                break;
            case 600 :
                logError(event);
                break;
            default :
                break;
        }
    }

    private void logError(EncodeProgress event) {
        int p1 = event.getStatus();
        int p2 = event.getSize();
        int p3 = event.getElapsed();
        int type = event.getType();
        String file = event.getPath();
        StringBuilder buf = new StringBuilder("Exception / Error Caught in imv encoder.");
        buf.append(" ").append("Callback Info:");
        buf.append(" P1-").append(p1);
        buf.append(", P2-").append(p2);
        buf.append(", P3-").append(p3);
        buf.append(", Type-").append(type);
        buf.append(", File-").append(file);
        log.debug(buf.toString());
        errorOccurred = true;
        abort();
    }

    private void adjustQuality(int status, int size, int duration) {
        // Size times 8000 is compared with the margin-reduced target times 1024 times elapsed; for
        // targetSize 500 and margin 10 the target part is 500*90/100*1024 = 460800.
        long bitrate = 8 * size * 1000L;
        long limit = (long) (targetSize * (100 - margin) / 100 * 1024) * duration;
        // encoding finished: compare the result against the target size
        if (status == 100) {
            // The output of every completed pass is removed, whether or not the search continues.
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
            startQuality = quality;
            if ((bitrate < limit) && (Math.abs(maxQuality - quality) > 0) && !qualityFixed) {
                // Too skinny
                int centeredQuality = quality + ((maxQuality - quality) / 2);
                // Integer halving can stall: quality 89 with max 90 gives 89, bumped to 90, which
                // fails the next check and finishes.
                if (centeredQuality == quality) {
                    centeredQuality++;
                }
                if (centeredQuality < maxQuality) {
                    minQuality = quality;
                    quality = centeredQuality;
                    log.debug("Imv Too Skinny. Trying " + quality + " % quality.");
                } else {
                    finished = true;
                }
            } else {
                finished = true;
            }
        } else if ((bitrate > (limit + 0)) && (quality != minQuality) && !qualityFixed && (this.status == 100) && (duration > 2000)) {
            // Too fat
            super.abort();
            super.abort();
            // Bisects downward: minQuality 40 and quality 65 give 52, and maxQuality becomes 65.
            int centeredQuality = (quality + minQuality) / 2;
            if (centeredQuality == startQuality) {
                finished = true;
                quality = centeredQuality;
            } else {
                maxQuality = quality;
                quality = centeredQuality;
                log.debug("Imv Too Fat. Trying " + quality + " % quality.");
            }
        }
    }
}
