package com.melrolin.ui;

import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The task that converts the files queued in a player window: each call of {@link #reset()}
 * takes the pending files one after another, hands each to the window's convert method, records
 * the conversion time and collects the converted files; when the queue is empty the results
 * (or, when nothing was converted, the file selection) are shown. (The conversion loop of 001
 * ConversionController.performOperation, run on its own thread.)
 */
public class TranslationTask implements Runnable {
    private static final Logger logger = Logger.getLogger(TranslationTask.class);

    private final PlayerWindow host;
    /**
     * reset swaps in a new Vector, so a list taken from getResults earlier keeps the previous
     * run's files.
     */
    private Vector results = new Vector();
    /**
     * Volatile so isFinished on another thread sees the value written by run.
     */
    private volatile boolean finished = false;
    private Thread thread = null;

    public TranslationTask(PlayerWindow host) {
        this.host = host;
    }

    /** @return true once the last run has converted every queued file */
    public final boolean isFinished() {
        return finished;
    }

    /** @return the files converted in the last run */
    public final Vector getResults() {
        return results;
    }

    /** Starts a new run over the window's pending files. */
    public final synchronized void reset() {
        finished = false;
        results = new Vector();
        thread = new Thread(this, "Translation task");
        thread.start();
    }

    @Override
    public final void run() {
        LinkedList pending = host.getPendingItems();
        // Decided before the queue is drained: an empty queue at start always leads back to the
        // file selection.
        boolean showResults = pending.size() > 0;
        int errors = 0;
        try {
            while (pending.size() > 0) {
                ConversionSettings item = (ConversionSettings) pending.removeFirst();
                if (!item.exists()) {
                    // A missing source gets a message but is neither counted as an error nor added
                    // to results.
                    item.addMessage(new EncoderError(null, PlayerWindow.lookupString("COULD_NOT_LOCATE_SOURCE"), 4));
                    continue;
                }
                long start = System.currentTimeMillis();
                // A null result is a failed file, a ValueHolder an outcome of its own (0 skipped this
                // file, 1 skip the rest, 2 and 5 failed), anything else a converted file.
                Object result = ((com.melrolin.poja.Messages) host).convert(item);
                if (result == null) {
                    errors++;
                } else if (result instanceof ValueHolder) {
                    switch (((ValueHolder) result).getValue()) {
                    case 1:
                        while (pending.size() > 0) {
                            // The rest of the queue is drained; a missing file among them gets no
                            // skip message.
                            ConversionSettings skipped = (ConversionSettings) pending.removeFirst();
                            if (skipped.exists())
                                skipped.addMessage(new EncoderError(null, PlayerWindow.lookupString("TRANSLATION_SKIPPED"), 3));
                        }
                        break;
                    case 2:
                    case 5:
                        errors++;
                        break;
                    default:
                        break;
                    }
                    // A file with messages still goes to the summary.
                    if (item.getMessageCount() > 0)
                        results.add(item);
                } else {
                    // Whole seconds, truncated: 2,999 ms is stored as 2.
                    item.setSetting(2, new Integer((int) ((System.currentTimeMillis() - start) / 1000L)));
                    results.add(item);
                }
            }
        } catch (Exception e) {
            logger.debug("Exception while converting", e);
        }
        finished = true;
        if (showResults && (results.size() > 0 || errors > 0))
            host.showFileDone(results);
        else
            host.showFileSelectionPanel();
    }
}
