/*
 * Collects DrawOp records plus comment, title and text strings, image bounds and progress counters
 * for a metafile. The constructor hands itself and an EmfInputStream to an EmfDecoder; addRecord,
 * hasLoaded, loadFinished and setImageInfo update shared state under this object's lock and notify
 * an optional ActionListener. draw blocks until the busy flag clears, applies any stored viewport
 * and window sizes to the GdiState, replays the records in order, then calls the Action's execute
 * to signal completion.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** 
  Holds the drawing records decoded from a metafile and replays them.
 */
public class MetafileDocument implements Painter {

    private List records;

    EmfInputStream input;

    private boolean busy;

    private Rectangle imageBounds;
    
    private int imageSize;

    private StringBuffer commentBuffer = new StringBuffer("");

    private StringBuffer titleBuffer = new StringBuffer("");

    private StringBuffer textBuffer = new StringBuffer("");

    private ActionListener listener;
    
    private int progress;
    
    private int total;
    
    private boolean finished;

    private int viewWidth;
    
    private int viewHeight;
    
    private int windowWidth;
    
    private int windowHeight;
    
    TextFont handler;

    /**  
      Create the document and start decoding
      @param InputStream into the metafile.
      @param boolean flag passed on to the decoder.
      */
    public MetafileDocument(
        InputStream is, 
        boolean includeHeader,
        com.melrolin.ui.EncoderListener listener,
        int level
    ) {
				// Create an EmfInputStream
        input = new EmfInputStream(is);

				records = new ArrayList();
        
        startDecoding(250, includeHeader, listener, level);
    }
    
    
    /**  
      Decode the file
      @param int value passed on to the decoder.
      */
    protected final void startDecoding(
        int results, 
        boolean includeHeader,
        com.melrolin.ui.EncoderListener listener,
        int level
    ) {
        // busy is set before the decoder is built, and draw waits until setBusy(false) is called.
        setBusy(true);

        EmfDecoder decoder = new EmfDecoder(
            this, 
            input, 
            results,
            includeHeader,
            includeHeader,
            includeHeader,
            listener,
            level
        );
    }
    
    /**  
      hasLoaded
      @param int values indicating progress.
      */
    public final synchronized void hasLoaded(int currentValue, int maxValue) {
    		progress = currentValue;
    		total = maxValue;
 				fireEvent("hasLoaded");
    }

    /**  
      loadFinished
      @param boolean value stored as the finished flag.
      */
    public final synchronized void loadFinished(boolean value) {
    		finished = value;
    		// A finished load snaps progress to the total, so 120 of 200 becomes 200 of 200.
    		progress = total;
 				fireEvent("loadFinished");
    }

    /**  
      Returns the finished flag
      */
    public final boolean isFinished() {
    		return finished;
    }

    /**  
      Notifies the ActionListener
      */
    protected final void fireEvent(String value) {
     	// With no listener set, events are dropped.
     	if (listener != null) {
      	  listener.actionPerformed(
              new ActionEvent(this, ActionEvent.ACTION_PERFORMED, value));
      	}
		}    
		
    /**  
      setImageInfo
      */
	public final void setImageInfo(Rectangle imageBounds, int imageSize) {
				this.imageBounds = imageBounds;
				this.imageSize = imageSize;
 				fireEvent("sizeLoaded");
	}

	public final synchronized void appendComment(String value) {
	    // Each appended string ends with a newline, so the buffer holds one entry per line.
	    commentBuffer.append(value).append("\n");
	}	

	public final synchronized void appendTitle(String value) {
	    titleBuffer.append(value).append("\n");
	}	

	public final synchronized void appendText(String value) {
	    textBuffer.append(value).append("\n");
	}	

    public final synchronized void addRecord(DrawOp drawOp) {
    		// Records keep arrival order; draw replays them by index.
    		records.add(drawOp);
    }

    public final synchronized DrawOp getRecord(int index) {
    		return (DrawOp) records.get(index);
    }

    public final synchronized void setBusy(boolean value) {
    		busy = value;
    }


    public final synchronized boolean isBusy() {
    		return busy;
    }

    
		@Override
		public final void draw(
					Graphics2D g, 
					GdiState gdiState, 
					Action action,
					int sizeFilter
				) {

        
				synchronized (this) {
					// wait(100) releases this object's lock while polling, so the synchronized
					// setters can still run; an interrupt is ignored and the loop checks again.
					while (isBusy()) {
						try { wait(100); } catch (InterruptedException e) {}
					}
				}
        
				int index = 0;

				// Zero, the default before setViewport or setWindow, leaves the caller's GdiState
				// unchanged; both values must be non-zero to apply.
				if (viewWidth != 0 && viewHeight != 0) {
    				gdiState.setLogicalExtent(viewWidth, viewHeight);
        }

				if (windowWidth != 0 && windowHeight != 0) {
    				gdiState.setWindowSize(
        		windowWidth, windowHeight
        );
    }
        
    		// records.size() is read on every pass, so records added during replay are also
    		// applied.
    		while (index < records.size()) {
        		DrawOp drawOp = getRecord(index++);
        		drawOp.apply(g, gdiState);
    		}

				// execute runs only after the last record, which for MetafileImageRenderer sets
				// its done flag.
				action.execute();
    }

    /**
     * Canvas size is accepted but not stored.
     */
    public final void setCanvasSize(int width, int height) {
    }
	  
    public final void setViewport(int width, int height) {
        viewWidth =  width;
        viewHeight = height;
    }

    public final void setWindow(int width, int height) {
        windowWidth =  width;
        windowHeight = height;
    }

 		public final void setHandler(TextFont handler) {
    		this.handler = handler;
		}
}
