package com.melrolin.metafiledecoder;

import com.melrolin.metafiledecoder.gdi.EmfParser;
import com.melrolin.metafiledecoder.gdi.GdiState;
import com.melrolin.metafiledecoder.gdi.MetafileDocument;
import com.melrolin.metafiledecoder.gdi.PathContext;
import com.melrolin.metafiledecoder.gdi.Action;
import com.melrolin.metafiledecoder.gdi.Painter;
import com.melrolin.ui.EncoderListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;

/**
  Renders a parsed metafile into an array of ARGB pixels.
 */
public class MetafileImageRenderer implements Action {

	/** Stores the rendered metafile image */
    private BufferedImage image;

        /** Painter that replays the parsed metafile */
    private Painter painter;
    
        /** Size of the screen-compatible image used when allocation fails */
    private Rectangle fallbackSize;

        /** Indicates that the screen-compatible fallback image is in use */
    private boolean usingFallback;
    
        /** Indicates that painting is done */
    private boolean done;

    private final boolean unusedFlag = false;

    private final boolean unusedOption = false;

    /**
	  Allocates the BufferedImage to store the rendered metafile
	  @param int width of the image.
	  @param int height of the image.
     */
    protected final void allocateImage(int width, int height) {
        // Free the old image, if necessary
        if (image != null) {
            image.flush();
        }

        try {
            // TYPE_INT_ARGB keeps an alpha channel, so the transparent fill below leaves unpainted
            // pixels fully transparent in the returned array.
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            usingFallback = false;
		} catch (OutOfMemoryError err) {
            // If this fails, create our fixed-size image
            if (fallbackSize != null) {
                // The fallback image is sized by fallbackSize, not by the requested width and
                // height, so a later getRGB with the requested size can read past its bounds when
                // it is smaller.
                image =
                    GraphicsEnvironment
                        .getLocalGraphicsEnvironment()
                        .getDefaultScreenDevice()
                        .getDefaultConfiguration()
                        .createCompatibleImage(
                        fallbackSize.width,
                        fallbackSize.height);
                // If fallbackSize is null, the old image has already been flushed but stays
                // referenced, and painting goes into it.
                usingFallback = true;
            }
        }

        // Get the graphics object for this image
        Graphics2D g = image.createGraphics();
        // Antialiasing is turned off so edges keep hard pixel values instead of blended alpha.
        g.setRenderingHint(
			RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        // White with zero alpha, so the background counts as transparent rather than white.
        g.setColor(new Color(255, 255, 255, 0));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
    }

    /**
      Parse the metafile and render it
      @param InputStream into the metafile.
      @param int width of the image.
      @param int height of the image.
      @param EncoderListener passed on to the parser
      @param int value passed on to the parser
    */
    public final int[] renderPixels(
        InputStream is,
        int passWidth,
        int passHeight,
        EncoderListener listener,
        int level
    ) {
        // A false result means the parser reported finished while still being constructed, and no
        // image is allocated or painted.
        if (!parseEmf(is, listener, level)) {
            return null;
        }

        allocateImage(passWidth, passHeight);
        
        // The painter calls execute() on this object when it has replayed every record, and that
        // sets done.
        drawWithGdiState(image, passWidth, passHeight);
        
        // Wait until the painter reports that it is done
        while(!done) {
            // wait() is called without holding this object's monitor, so it throws
            // IllegalMonitorStateException unless the caller is synchronized on this renderer.
            try { wait(1000); } catch (InterruptedException e) {}
        }

        // Rows are packed passWidth ints apart, so pixel (x, y) sits at index y * passWidth + x;
        // for a 100 by 50 pass that is 5000 ints.
        return image.getRGB(0, 0, passWidth, passHeight, null, 0, passWidth);
    }

    /**
      Parse the metafile and render it
      @param InputStream into the metafile.
      @param int width of the image.
      @param int height of the image.
      @param EncoderListener passed on to the parser
      @param int value passed on to the parser
    */
    public final int[] renderTextPixels(
        InputStream is,
        int passWidth,
        int passHeight,
        EncoderListener listener,
        int level    
    ) {
        double scale = 0;
        
        if (!parseDocument(is, listener, level)) {
            return null;
        }

        allocateImage(passWidth, passHeight);
        
        drawWithPathContext(image, passWidth, passHeight);
        
        // Wait until the painter reports that it is done
        while(!done) {
            // This loop polls every 100 ms, where renderPixels polls every 1000 ms.
            try { wait(100); } catch (InterruptedException e) {}
        }

        return image.getRGB(0, 0, passWidth, passHeight, null, 0, passWidth);
    }
    
    /** Marks painting as finished */
    @Override
    public final void execute() {
        // Sets the flag that the polling loops in renderPixels and renderTextPixels wait on.
        done = true;
    }

    /** 
	  Draw the painter's content using a GdiState
	  @param BufferedImage to paint into
	  @param int width of the window and viewport
	  @param int height of the window and viewport
	 */
    public final void drawWithGdiState(
        BufferedImage image,
        int width,
        int height)
    {
        if (painter != null)
        {
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

            // Turn #@%&ing antialias off!!
            g.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

            g.setColor(new Color(255, 255, 255, 0));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());

            // The state is built from the screen DPI, and window and viewport get the same extent,
            // so logical units map one to one onto pixels.
            GdiState gdiState =
                new GdiState(
                Toolkit.getDefaultToolkit().getScreenResolution());
            gdiState.setViewportOrigin(0, 0);
            Dimension windowExtent = new Dimension(width, height);
            gdiState.setDeviceExtent(windowExtent.width, windowExtent.height);
            Dimension viewportExtent = new Dimension(width, height);
            gdiState.setLogicalExtent(viewportExtent.width, viewportExtent.height);

            // 250 is passed on to the painter as its sizeFilter argument.
            painter.draw(g, gdiState, this, 250);
            g.dispose();
        }
    }

    /** 
	  Draw the painter's content using a PathContext
	  @param BufferedImage to paint into
	  @param int width of the window and viewport
	  @param int height of the window and viewport
	 */
    public final void drawWithPathContext(
        BufferedImage image,
        int width,
        int height)
    {
        if (painter != null)
        {
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

            // Turn #@%&ing antialias off!!
            g.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

            g.setColor(new Color(255, 255, 255, 0));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());

            PathContext pathContext =
                new PathContext(
                Toolkit.getDefaultToolkit().getScreenResolution());
            pathContext.setViewportOrigin(0, 0);
            Dimension windowExtent = new Dimension(width, height);
            pathContext.setDeviceExtent(windowExtent.width, windowExtent.height);
            Dimension viewportExtent = new Dimension(width, height);
            pathContext.setLogicalExtent(viewportExtent.width, viewportExtent.height);
            
            // A zero window size is passed here; MetafileDocument.draw replaces it with its stored
            // window size only when both stored values are nonzero.
            pathContext.setWindowSize(0,0);
            
            painter.draw(g, pathContext, this, 250);

            // Scaling just before dispose changes nothing that has already been drawn.
            g.scale(.5, .5);
            g.dispose();
        }
    }

    /**  
      Create the parser
      @param InputStream into the metafile.
      @param EncoderListener passed on to the parser
      @param int value passed on to the parser
      @return boolean value indicating success
      */
    public final boolean parseEmf(
        InputStream is, 
        EncoderListener listener,
        int level
    ) {
        boolean isSuccessful = false;

        EmfParser parser = new EmfParser(is, false, listener, level);
        
        // Success means the parser did not report finished during construction; decoding starts
        // inside the constructor.
        if (!parser.isFinished()) {
            isSuccessful = true;
            setPainter(parser);
        }

        return isSuccessful;
    }
    
    /**  
      Create the document
      @param InputStream into the metafile.
      @param EncoderListener passed on to the document
      @param int value passed on to the document
      @return boolean value indicating success
      */
    public final boolean parseDocument(
        InputStream is, 
        EncoderListener listener,
        int level
    ) {
        boolean isSuccessful = false;

        MetafileDocument parser = new MetafileDocument(is, false, listener, level);
        
        // Same test as parseEmf, applied to the MetafileDocument painter.
        if (!parser.isFinished()) {
            isSuccessful = true;
            setPainter(parser);
        }

        return isSuccessful;
    }    
    
    /** Set the painter used to draw the image */
    public final void setPainter(Painter value) {
        if (painter != null) {
        }

        painter = value;
    }
}
