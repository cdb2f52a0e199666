/*
 * Extracts thumbnail images from a film by playing it in this FilmBuffer, which is added hidden to
 * a container. open, or close given a stream, reads the frame table in entry 3 and keeps the start
 * of each frame whose comment carries no positive number after a dash. nextThumbnail reads frames
 * until the next kept start, paints that frame and smooth-scales the offscreen image to the
 * thumbnail size. While recording, it stores each thumbnail's frame position and the bytes read so
 * far, and writeFrameLog writes them out; exportThumbnails runs the whole sequence.
 */
package com.melrolin.misc;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import quicktime.QTSession;
import quicktime.util.QTUtils;

/**
 *<code>ThumbnailGenerator</code> allows reading of the thumbnails (frames)
 * of a film.
 * After opening a film with the ThumbnailGenerator, call nextThumbnail()
 * until it returns null to get all of the thumbnails.
 */
public class ThumbnailGenerator extends FilmBuffer {

    private static final Logger debug = Logger.getLogger(ThumbnailGenerator.class);

     private int thumbHeight;
     /**
      * Start positions of the kept frames, in table order, trimmed to their exact count.
      */
     private int[] selectedFrames;
     /**
      * Index into selectedFrames of the next start that nextThumbnail stops at.
      */
     private int nextIndex;
     private int thumbWidth;
     /**
      * Set to this object by open or close, which add it to the container hidden.
      */
     FilmBuffer film;

     private Image fullFrame = null;

     /**
      * Counts bytes read from the film; its count becomes the end value of a recorded thumbnail.
      */
     private CountingInputStream counter;
     private boolean recording = false;
     /**
      * Parallel lists of Integer holding each thumbnail's frame position and byte count; values
      * are added only while recording.
      */
     private Vector starts;
     private Vector ends;

    public final void setRecording(boolean record) {
        recording = record;

    }

    public final Image createImage(int width, int height){
         return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
     }

    /**
     * Initialize use of ThumbnailGenerator.
     *
     * @param container Container the film component is added to.
     *
     * @param handle Handle of film (Filename)
     * @param width Width of a thumbnail, or -1 to derive it from the height
     * @param height Height of thumbnail
     * @return True means the film is unpacked.
     * False means the film could not be opened or read.
     */

    public final synchronized boolean open(Container container, String handle, int width, int height) {
	// The component is added only on the first call; later calls reuse it.
	if(film == null){
		film = this;
		container.add(film);
		film.setVisible(false);
	}
        thumbWidth = width;
        thumbHeight = height;
        counter = null;
        if (recording) {
            starts = new Vector();
            ends = new Vector();
        }
        try {
            counter = new CountingInputStream(handle);
        }
        catch (FileNotFoundException exception) {
            exception.printStackTrace();
            counter = null;
        }
        if((counter != null) && film.load(counter)){
            film.openEntry(3);
            int frameCount = film.readInt();
            // A negative frame count makes the open fail, after the entry is closed again.
            if (frameCount < 0) {
                film.closeEntry();
                return false;
            }
            // Initial capacity is capped at 1024; grow enlarges the array when more frames
            // qualify.
            selectedFrames = new int[Math.min(frameCount, 1024)];
            int selected = 0;
            // The table holds one leading end value and then a start/end pair per frame; the bytes
            // from the previous end up to this end are the frame's comment text.
            int prevEnd = film.readInt();
            for(int frame = 0; frame < frameCount;frame++){
                int start = film.readInt();
                int end = film.readInt();
                int comment = end - prevEnd;
                int point = film.position();	// Save location.
                film.seek(prevEnd);
                // Frames whose comment has a positive number after a dash are skipped.
                boolean ampDash = false;
                int nextId = 0;
                // Accumulates the digits after a dash, ignoring a trailing capital letter and
                // giving -1 for any other character. For example, "Intro" gives 0 and is kept,
                // "Intro-12" and "Intro-12B" give 12 and are skipped, and "Intro-1x" gives -1 and
                // is kept.
                for(int i = 0; i < comment; i++){
                    char ch = (char)film.readByte();
                    if(ch == '-'){ ampDash = true; continue; }
                    if(ampDash==false) continue;
                    if(ch >= '0' && ch <= '9') nextId = nextId * 10 + ch-'0';
                    else {
                        if(ch>='A' && ch<='Z' && i == (comment-1)) continue;
                        nextId = -1;
                    }
                }
                if(nextId <= 0){
                    if (selected == selectedFrames.length) {
                        selectedFrames = grow(selectedFrames);
                    }
                    selectedFrames[selected++] = start;
                }
                // Reading the comment moved the film position, so it is restored before the next
                // pair is read.
                film.seek(point);// Restore our current point.
                prevEnd = end;
            }
	    film.closeEntry();
            // Trimming makes selectedFrames.length equal to the number of kept frames, which
            // nextThumbnail uses as its limit.
            if (selected < selectedFrames.length) {
                int[] newarray = new int[selected];
                System.arraycopy(selectedFrames, 0, newarray, 0, selected);
                selectedFrames = newarray;
            }
            // Begins at 1, so the first call stops at the frame reaching selectedFrames[1] - 1
            // rather than waiting for the first kept start.
            nextIndex = 1;
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * Return the next image in the film.
     *
     * @return An image or null if at end.
     */
    public final synchronized Image nextThumbnail() {
		try{
	    boolean notFound = false;
	    // Stops once the frame position reaches one before the next kept start. If the film ends
	    // after this call has read at least one frame, that last frame is painted and returned; if
	    // the film was already at its end, null means there are no more thumbnails.
	    for (;;) {
		if (film.atEnd()){
		    if (notFound) {
			film.paintFrame();
			break;
		    } else
			return null;
		}
		else
		    notFound = true;
	    	film.readFrame();
		film.delay = 0;
		film.paused = false;

		int number = film.getFramePosition();
		if (nextIndex < selectedFrames.length &&
		    number>=selectedFrames[nextIndex]-1) {
		    film.paintFrame();
		    ++nextIndex;
		    break;
		}
	    }
	}catch (NegativeArraySizeException nase){

		// A NegativeArraySizeException ends the process: an error dialog is shown, the QT session
		// is closed and its memory reclaimed, with short pauses around that, and the process exits
		// with -1.
		debug.debug("Can't generate thumbnail image due to exception:", nase);

		JOptionPane.showMessageDialog	(null,"A problem has been detected with the most recent Slidemaker presentation file for your project.\nPlease take the following action before trying to open your project again:\n\nDelete the Slidemaker presentation file (file ending in '.imp') from the most recent date-time stamped\nfolder in your presentation folder, as well as any files ending in '.imp' that may be located inside\nthe 'tmp' folder within your project.\n\nShowrunner will be closed now. We apologize for the inconvenience.\n\n", "Problem with Slidemaker Presentation File",  JOptionPane.ERROR_MESSAGE);

		try {
			Thread.sleep(100);
			QTSession.close();
			QTUtils.reclaimMemory();
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(-1);
	}catch (Exception e){
		// Any other exception ends this call with null.
		debug.error("Can't generate thumbnail image due to exception:", e);
		return null;
	}

	// Make sure we have a size
	if(thumbWidth == -1){
	    // A width of -1 keeps the frame's aspect ratio; for example, a 640x480 frame at height 120
	    // gives width 160, and the result is kept for later calls.
	    Dimension d = film.frameSize;
	    thumbWidth = (d.width * thumbHeight) / d.height;
	}

	// Without an offscreen image there is nothing to scale, so null is returned.
	if (film.offscreenImage == null) {
	    System.out.println("Thumbnail: must add to visible container");
	    return null;
	}

	Image original = null;

	Dimension d = film.frameSize;
	// The full-size buffer is created once, from the frame size at the first call, and reused
	// afterwards.
	if(fullFrame == null){
	    fullFrame = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
	}

	Graphics g = fullFrame.getGraphics();
	g.drawImage(film.offscreenImage, 0, 0, null);
	g.dispose();
	// A fresh image is created for each thumbnail, so a returned image is not overwritten by later
	// calls.
	Image zoom = (Image) new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);
	g = zoom.getGraphics();
	g.drawImage(fullFrame.getScaledInstance(thumbWidth, thumbHeight, Image.SCALE_SMOOTH), 0, 0, null);
	fullFrame.flush();
	g.dispose();

        if ((zoom != null) && recording) {
	    // Records the frame position together with the bytes consumed so far.
	    int start = film.getFramePosition();
	    int end = counter.getCount();
            starts.add(Integer.valueOf(start));
            ends.add(Integer.valueOf(end));
    	}
	return zoom;
    }

    private static int[] grow(int[] frames) {
        // Doubles the capacity with a minimum of 16, so the empty array left by a frame count of 0
        // still grows.
        int[] grown = new int[Math.max(16, frames.length * 2)];
        System.arraycopy(frames, 0, grown, 0, frames.length);
        return grown;
    }

    public final List frameEntries() {
        List entries = new ArrayList();
        // starts and ends exist only after open with recording on, or after close.
        for (int i = 0; i < starts.size(); i++) {
            entries.add(new FrameEntry(i, ((Integer)starts.get(i)).intValue(), ((Integer)ends.get(i)).intValue()));
        }
        return entries;
    }

    public final void writeFrameLog(String filename) {

        if (!recording) return;
        // System.out is redirected so each entry prints as start:end into the file; the finally
        // block restores the original stream even when the file cannot be opened.
        PrintStream actualOut = System.out;
        try {
            PrintStream out = new PrintStream(new FileOutputStream(filename));
            System.setOut(out);
            List entries = frameEntries();
            for (Iterator it = entries.iterator(); it.hasNext(); ) {
                FrameEntry f = (FrameEntry)it.next();
                System.out.println(f.getStart() + ":" + f.getEnd());
            }

            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
	} finally{
		System.setOut(actualOut);
	}

    }

    /**
     * Runs the same setup and frame selection as open, but reads from the given stream and always
     * creates fresh recording lists.
     */
    public final synchronized boolean close(Container container, InputStream in, int width, int height) {
	if(film == null){
		film = this;
		container.add(film);
		film.setVisible(false);
	}
	counter = new CountingInputStream(in);
        thumbWidth = width;
        thumbHeight = height;
        starts = new Vector();
        ends = new Vector();

        if((counter != null) && film.load(counter)){
            film.openEntry(3);
            int frameCount = film.readInt();
            if (frameCount < 0) {
                film.closeEntry();
                return false;
            }
            // Frames are selected by the same comment rules as in open.
            selectedFrames = new int[Math.min(frameCount, 1024)];
            int selected = 0;
            int prevEnd = film.readInt();
            for(int frame = 0; frame < frameCount;frame++){
                int start = film.readInt();
                int end = film.readInt();
                int comment = end - prevEnd;
                int point = film.position();	// Save location.
                film.seek(prevEnd);
                // Frames whose comment has a positive number after a dash are skipped.
                boolean ampDash = false;
                int nextId = 0;
                for(int i = 0; i < comment; i++){
                    char ch = (char)film.readByte();
                    if(ch == '-'){ ampDash = true; continue; }
                    if(ampDash==false) continue;
                    if(ch >= '0' && ch <= '9') nextId = nextId * 10 + ch-'0';
                    else {
                        if(ch>='A' && ch<='Z' && i == (comment-1)) continue;
                        nextId = -1;
                    }
                }
                if(nextId <= 0){
                    if (selected == selectedFrames.length) {
                        selectedFrames = grow(selectedFrames);
                    }
                    selectedFrames[selected++] = start;
                }
                film.seek(point);// Restore our current point.
                prevEnd = end;
            }
	    film.closeEntry();
            if (selected < selectedFrames.length) {
                int[] newarray = new int[selected];
                System.arraycopy(selectedFrames, 0, newarray, 0, selected);
                selectedFrames = newarray;
            }
            nextIndex = 1;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Loads the stream at height 120 with derived width, collects thumbnails until null, writes
     * the start:end log and turns recording off again; exceptions are printed rather than thrown.
     */
    public final void exportThumbnails(InputStream in, String outputFileName) {
        setRecording(true);
        close(new Container(), in, -1, 120);


        try {
            while (true) {
               if(nextThumbnail() == null){
            	   break;
               }
            }

            writeFrameLog(outputFileName);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

	setRecording(false);
    }



}
