package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the drawing records decoded from a Windows metafile (WMF) by WmfDecoder and replays
 * them, as MetafileDocument does for EMF.
 */
public class EmfParser implements Painter {

	/**
	 * Filled during decoding and read by draw. All access goes through the synchronized accessors.
	 */
	private final List records = new ArrayList();

	EmfInputStream input;

	private boolean parsing;

	private boolean finished;

	private Rectangle bounds;

	private int dpi;

	private int progress;

	private int total;

	private final boolean verbose;

	private final StringBuffer messages = new StringBuffer();

	/**
	 * Creates the document and decodes the metafile.
	 * @param is the metafile
	 * @param verbose whether the decoder's log, trace and warnings are kept
	 * @param listener passed on to the decoder
	 * @param level passed on to the decoder
	 */
	public EmfParser(InputStream is, boolean verbose, com.melrolin.ui.EncoderListener listener, int level) {
		this.verbose = verbose;
		input = new EmfInputStream(is);
		setParsing(true);
		// The decoder is created between the two setParsing calls, so draw waits while it runs.
		new WmfDecoder(this, input, 250, verbose, verbose, verbose, listener, level);
		setParsing(false);
	}

	public final synchronized void addRecord(DrawOp drawOp) {
		records.add(drawOp);
	}

	public final synchronized DrawOp getRecord(int index) {
		return (DrawOp) records.get(index);
	}

	public final synchronized int getRecordCount() {
		return records.size();
	}

	public final synchronized void setParsing(boolean value) {
		parsing = value;
	}

	public final synchronized boolean isParsing() {
		return parsing;
	}

	public final synchronized void hasLoaded(int currentValue, int maxValue) {
		progress = currentValue;
		total = maxValue;
	}

	/** @param value true when decoding failed */
	public final synchronized void loadFinished(boolean value) {
		finished = value;
		// Progress jumps to the total whether decoding failed or not.
		progress = total;
	}

	/** True when decoding failed. */
	public final boolean isFinished() {
		return finished;
	}

	/** The picture bounds in logical units and the resolution they were given for. */
	public final void setBounds(Rectangle bounds, int dpi) {
		this.bounds = bounds;
		this.dpi = dpi;
	}

	public final Rectangle getBounds() {
		return bounds;
	}

	public final void log(String message) {
		if (verbose) {
			messages.append(message).append('\n');
		}
	}

	public final void trace(String message) {
		log(message);
	}

	public final void warn(String message) {
		log(message);
	}

	/** Replays the records; the picture bounds map onto the extent the state was given. */
	@Override
	public final void draw(Graphics2D g, GdiState gdiState, Action action, int level) {
		synchronized (this) {
			// Holds the replay until the parsing flag clears, checking every 100 ms. An interrupt
			// only restarts the wait.
			while (isParsing()) {
				try {
					wait(100);
				} catch (InterruptedException e) {
				}
			}
		}
		// A zero-sized bounds would give no usable mapping, so in that case the state keeps the
		// window it had.
		if (bounds != null && bounds.width != 0 && bounds.height != 0) {
			gdiState.setWindowOrigin(bounds.x, bounds.y);
			gdiState.setWindowExt(bounds.width, bounds.height);
		}
		int index = 0;
		// The count is read again on each pass, so records added during the replay are replayed
		// too.
		while (index < getRecordCount()) {
			getRecord(index++).apply(g, gdiState);
		}
		// Runs once, after every record.
		action.execute();
	}
}
