/*
 * Turns a loaded film into a movie file by stepping it frame by frame and handing frames, audio,
 * markers and link areas to a MovieWriter. start stores the options and builds the colour model.
 * encodeSection then runs repeatedly, each call covering one marked section. finish flushes and
 * closes the writer. encode runs these three in that order. All three share the film, the writer,
 * the marker-table cursor and the per-node link cache. A ConversionListener, when given, gets
 * progress and per-slide calls. run is a command-line front end, and closing the window sets a
 * cancel flag.
 */
package com.melrolin.misc;

import com.melrolin.poja.ConversionListener;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Encoder extends Frame 
{
	/**
	 * encodeDefault passes this flag and sideways on, so the "noaudio" and "sideways" options of
	 * run reach encode through them.
	 */
	boolean audioEnabled=true;

	FilmWriterBase film;
	public MovieWriter movieWriter;
	int bitDepth;
	double scaleX;
	double scaleY;
	IndexColorModel colorModel;
	boolean cancelled;

	int sourceWidth;
	int sourceHeight;	//image size
	int targetHeight;
	int targetWidth;	// encoded size
	String fileName;
	/**
	 * Indexed by node number, this holds the last LinkArea written for each node, so only changes
	 * are sent to the writer.
	 */
	Vector links = new Vector();
	/**
	 * Scratch bounds, created on first use by updateLinks and reused each frame.
	 */
	ValueStack linkBounds;
	private ConversionListener listener;
	boolean lowQuality;

	int referenceTime;	// reference time
	int sectionCount;
	int slideNumber;
	boolean sideways=false;
	/**
	 * The marker table in stream 3 starts with a count at 0. Entries follow 8 bytes apart: a time
	 * at 8, 16 and so on, each between its label's start and end positions at offset-4 and
	 * offset+4.
	 */
	int markerOffset; // Offset of the next marker entry
	/**
	 * Filled by readMarkers; only its length is used, as the progress total.
	 */
	int[] markers;
	public final FileByteStream encode( FilmWriterBase o_film, String o_fileName, 
		int o_width, int o_height, int o_depth, boolean o_fixedColors, boolean o_palette, boolean o_audio, boolean o_sideways, boolean o_lowQuality )
			throws IOException
	{
		start( o_film, o_fileName, o_width, o_height, o_depth, o_fixedColors, o_palette, o_audio, o_sideways, o_lowQuality );
		// Each call encodes one section; the loop stops once encodeSection returns false.
		while ( encodeSection() ) {}
		finish();
		return movieWriter.output;
	}

	public final FileByteStream encodeDefault( FilmWriterBase o_film, String o_fileName, 
		int o_width, int o_height, int o_depth, boolean o_fixedColors, boolean o_palette, boolean o_lowQuality )
			throws IOException
	{
		return encode( o_film, o_fileName, o_width, o_height, o_depth, o_fixedColors, o_palette, audioEnabled, sideways, o_lowQuality );
	}

	/**
	 * Must run before encodeSection, since it resets the counters, the marker cursor and the
	 * writer that the frame loop uses.
	 */
	public final void start( FilmWriterBase o_film, String o_fileName, 
		int o_width, int o_height, int o_depth, boolean o_fixedColors, boolean o_palette, boolean o_audio, boolean o_sideways, boolean o_lowQuality )
	{
		audioEnabled = o_audio;
		sideways = o_sideways;
		lowQuality = o_lowQuality;
		film = o_film;
		fileName = o_fileName;

		if ( listener != null ) 
		{
			// readMarkers has to run first because the progress call needs markers.length.
			readMarkers();
			// Progress runs up to the position of the END-1 marker.
			int endPos = o_film.findMarker( 3, "END-1" );
			listener.onProgress( 1, endPos, 1, markers.length );
		}

		targetHeight = o_height;
		targetWidth = o_width;
		// The source size stays 0 until encodeSection reads it from the first frame.
		sourceHeight = 0;
		sourceWidth = 0;

		MovieWriter w = new MovieWriter();
		movieWriter = w;
		colorModel = null;

		bitDepth = o_depth;
		// Depths up to 8 use an indexed model, either the fixed default colours or a palette built
		// from media of type 6; with neither flag, and for deeper images, colorModel stays null.
		if ( o_depth <= 8 ) 
		{
			if ( o_fixedColors )
			{
				// The model has 1 << depth entries, e.g. 256 for depth 8.
				colorModel = new IndexColorModel( 	o_depth,
													1 << o_depth, 
													MovieWriter.defaultColors, 
													0, 
													false );
			}
			else if ( o_palette )
			{
				w.resetPalette();
				int mapSize = o_film.mediaTable.length;
				int index ;
				// Collect the pixels of every palette image.
				for ( index=1; index < mapSize; index++ )
				{
					if ( o_film.mediaType(index) == 6 ) 
					{
						int[] pixels = getPixels( o_film.mediaImage(index), 
							0, 0, 
							o_film.mediaWidth(index),
							o_film.mediaHeight(index) );
						w.addPaletteImage( pixels );
						// Each media entry is reset once its pixels are in the palette.
						o_film.resetMedia(index);
					}

				}
				colorModel = w.buildColorModel( o_depth );
			}
		}

		referenceTime = 0;
		sectionCount = 0;
		slideNumber = 0;
		// Offset 8 is the time field of the first marker entry.
		markerOffset = 8;
	}

    /**
     * Advances the film until a new section other than "1-0" has been written, the film ends, the
     * window is cancelled, or the listener reports a time that is not skipped. Only the first case
     * returns true, so the caller keeps looping.
     */
    public final boolean encodeSection() 
		throws IOException
    {
		MovieWriter writer = this.movieWriter;
		FilmWriterBase o = this.film;

		int time = o.time;
		String marker = null;

		// Counts entries not yet read: with 5 entries and markerOffset 24, (24-8)/8 = 2 are
		// consumed and 3 remain.
		int remaining = o.intAt( 3, 0 ) - ( markerOffset - 8 ) / 8;
		int nextMarker = o.intAt( 3, markerOffset );
		int stopAfter = 0;

        while ( ! cancelled && ! o.atEnd() ) 
		{
			// Reads every marker whose time is the next frame's time before that frame is drawn.
			while ( time + 1 == nextMarker )
			{
	            int start = o.intAt(3, markerOffset-4 );
	            int end = o.intAt(3, markerOffset+4 );
				String label	= o.stringAt(3, start, end-start );
				// A label ending in "-0" opens a section; every section but "1-0" makes this call
				// return after the frame.
				if ( label.endsWith("-0") ) 
				{
					marker = label;
					sectionCount++;
					if (! marker.equals("1-0")) 
					{
						// Return after this frame for any section but the first.
						stopAfter = 1;
					}
				}
				else if ( label.length() >= 3 )
				{
					char ch = label.charAt(0);
					if ( ch >= '0' && ch <= '9' ) 
					{
						ch = label.charAt( label.length() - 1 );
						if ( ch >= '0' && ch <= '9' ) 
						{
							if ( marker != null )
							{
								System.out.println("Marker overrun " + marker + " " + label );
							}
							marker = label;
						}
					}
				}
				// When the last entry is used, nextMarker drops to 0 and no more entries are read.
				if (--remaining == 0) 
				{
					nextMarker = 0;
				}
				else 
				{
					markerOffset += 8;
					nextMarker = o.intAt(3, markerOffset);
				}
			}

			// Restore and prepare for next frame.
            o.nextFrame(); 
	        // The key-frame flag is taken before it is cleared, so that only the first frame
	        // written for this step carries it.
	        int keyFrame    = o.keyFrame;
			o.keyFrame = 0;
			o.changed = false;
			o.eventState = 0;
			// An audio mode of 4 requests an audio flush after this step's audio, so it is saved
			// before the reset.
			int audioBreak = o.audioMode == 4 ? 1 : 0;
			o.audioMode = 0;

			o.tick();

			// On the first frame the source size becomes known; a target width of 0 means the
			// source size is kept. The writer is opened only here.
			if ( time == 0 ) 
			{
				Dimension size = o.preferredSize();
				sourceWidth = size.width;
				sourceHeight = size.height;
				if ( targetWidth == 0 ) 
				{
					targetWidth = sourceWidth;
					targetHeight = sourceHeight;
				}
				referenceTime = o.frameTime;

				writer.open(	fileName, 
								targetWidth, 
								targetHeight, 
								referenceTime, 
								audioEnabled ? 2 : 0,
								bitDepth, 
								colorModel,
								sideways, lowQuality );
				// The scale factors map film coordinates to output ones: a source of 800x600 and a
				// target of 400x300 give 0.5 and 0.5.
				scaleX = targetWidth;
				scaleX /= sourceWidth;
				scaleY = targetHeight;
				scaleY /= sourceHeight;
			}

			if ( marker != null ) 
			{
				writer.writeMarker( marker );
				// At each section marker the listener is told the previous slide started, so the
				// first one triggers no call; finish reports the last.
				if ( listener != null && marker.endsWith("-0") ) 
				{
					if ( slideNumber != 0 ) 
					{
						listener.onStart( slideNumber );
					}
					slideNumber++;
				}
				marker = null;
			}
			
			updateLinks( writer );

			// The frame lasts the time the film advanced; a film without timing gets 0 ticks.
			int ticks = o.time - time;

			if ( o.timing == 0 )
			{
				ticks = 0;
			}

			// Perform media-related ticks even for delayed frames.
			if ( o.mediaCount != 0 && ticks < referenceTime )
			{
				ticks = referenceTime;
			}
			// While media is pending, frames are written one tick at a time, counting ticks down,
			// so 3 ticks become two single frames before the final write below. With 0 ticks this
			// repeats until no media is pending.
			while ( hasPendingMedia() && ( ticks == 0 || ticks > 1 ) ) 
			{
				if ( bitDepth > 8 ) 
				{
					writer.writeDirectFrame( o, o.pixels, 1, keyFrame, o.frameInfo );	// normal tick
				}
				else 
				{
					writer.writeFrame( o.image, 1, keyFrame, o.frameInfo );	// normal tick
				}
				if ( audioEnabled ) 
				{
					writer.audio( o );
					if ( audioBreak != 0 ) 
					{
						writer.flushAudio();
						audioBreak = 0;
					}
				}
				if ( ticks != 0 ) 
				{
					ticks --;
				}
				o.changed = false;
				o.eventState = 0;
				o.tick();
				keyFrame = 0;	// only the first tick carries the key frame
			}

			// Frame that happens last.
			if ( ticks == 0 && o.atEnd() )
			{
				ticks = 1;
			}
			// Depths above 8 write direct pixels; the rest write the indexed image.
			if ( bitDepth > 8 ) 
			{
				writer.writeDirectFrame( o, o.pixels, ticks, keyFrame, o.frameInfo );	// normal tick
			}
			else 
			{
				writer.writeFrame( o.image, ticks, keyFrame, o.frameInfo );	// normal tick
			}
			if (audioEnabled) 
			{
				writer.audio( o );
				if ( audioBreak != 0 ) 
				{
					writer.flushAudio();
				}
			}
			time = o.time;
			o.frameCount = 0;	// reset frame count

			// The first time the listener does not skip ends the whole encoding, because the loop
			// breaks and false is returned.
			if ( listener != null ) 
			{
				if ( ! listener.isSkipped( time ) )
				{
					break;
				}
			}
			// A section break returns only after its marker and frame are written, so the next
			// call resumes at the following frame.
			if ( stopAfter != 0 )
			{
				return true;
			}
		}
        return false;
    }

	/**
	 * Flushes the pending frames, reports the last slide, then closes the writer, telling it
	 * whether the film has no sound.
	 */
	public final void finish() 
		throws IOException
    {
        movieWriter.finishFrames();

		if ( listener != null ) 
		{
			listener.onStart( slideNumber );
			listener.endConversion();
		}
        movieWriter.close( film.sound == null );
    }

	// Sends the link areas of the current frame that changed to the writer.
	private final void updateLinks( MovieWriter writer )
		throws IOException
	{
		FilmWriterBase o = this.film;
		if ( this.linkBounds == null )
		{
			this.linkBounds = o.newBounds();
		}
		ValueStack bounds = this.linkBounds;
		int N = this.film.nodeCount;
		// The cache is resized to the node count, padding with nulls or dropping entries for nodes
		// that are gone.
		links.setSize( N );
		Object previous = null;
		// Nodes absorbed into an earlier node's area in this call are skipped, so they get no area
		// of their own.
		java.util.BitSet merged = new java.util.BitSet();
		for ( int elem = 1; elem < N; elem++ )
		{
			ValueStack node = o.nodes[elem];
			String url;
			if ( node != null )
			{
				url = (String) node.objects[31];
			}
			else
			{
				url = null;
			}
			LinkArea area = (LinkArea) links.get( elem );
			if ( url != null )
			{
				if ( ! merged.get( elem ) )
				{
					// Bounds are held as left, top, right, bottom in values 0 to 3.
					o.copyBounds( bounds, node.getList( 18 ) );
					// Empty area: take the bounds of the nodes attached to this one.
					if ( bounds.values[2] - bounds.values[0] == 0 )
					{
						for ( int other = 1; other < N; other++ )
						{
							ValueStack child = o.nodes[other];
							// Children are the nodes whose value 40 holds this node's index; their
							// boxes are united into the empty area.
							if ( child != null && child.values[40] == elem )
							{
								o.unionBounds( bounds, bounds, child.getList( 18 ) );
							}
						}
					}
					// Merge later nodes with the same link on about the same line.
					for ( int other = elem + 1; other < N; other++ )
					{
						ValueStack next = o.nodes[other];
						if ( next != null && url.equals( (String) next.objects[31] ) )
						{
							ValueStack box = next.getList( 18 );
							int dy = box.values[3] - bounds.values[3];
							// Boxes merge when their bottoms are less than 8 apart: bottoms at 100
							// and 107 merge, at 100 and 108 they do not. A merged node that had an
							// area gets an empty link, which removes it.
							if ( dy > -8 && dy < 8 )
							{
								o.unionBounds( bounds, bounds, box );
								if ( links.get( other ) != null )
								{
									writer.writeLink( other, "", 0, 0, 0, 0 );
									links.set( other, null );
								}
								merged.set( other );
							}
						}
					}
					int x = bounds.values[0];
					int y = bounds.values[1];
					int w = bounds.values[2] - x;
					int h = bounds.values[3] - y;
					// A link is rewritten only when its URL or rectangle changed, scaled to the
					// output size by the factors set on the first frame.
					if ( area == null || ! area.url.equals( url ) || area.x != x || area.y != y || area.width != w || area.height != h )
					{
						LinkArea changed = new LinkArea( elem, url, x, y, w, h );
						writer.writeLink( elem, url, (int) ( x * scaleX ), (int) ( y * scaleY ), (int) ( w * scaleX ),
							(int) ( h * scaleY ) );
						links.set( elem, changed );
					}
				}
			}
			else if ( area != null )
			{
				writer.writeLink( elem, "", 0, 0, 0, 0 );
				links.set( elem, null );
			}
		}
	}

	/**
	 * Builds an 800x600 window that shows the film sized to the window's bounds.
	 */
	public Encoder()
	{
        resize(800, 600);

		setLayout(new FlowLayout(FlowLayout.LEFT));
		this.film = new FilmWriterBase();
		add(this.film);
		Rectangle r = bounds();
		this.film.initSize(r.width, r.height);
		validate();
	}

	/**
	 * Reports pending media when a node has both value 47 and value 48 nonzero, or has value 57
	 * equal to 54 while value 58 is not value 59 minus 1. When the latter pair matches, value 57
	 * is reset to 0 as a side effect.
	 */
	private final boolean hasPendingMedia() 
	{
		int N = film.nodeCount;
		ValueStack[] V = film.nodes;
		int elem;
		for( elem = 1; elem < N; elem ++)
		{
			ValueStack node = V[elem];
			if (node != null) 
			{
				int[] p = node.values;
				if (p[47] != 0 && p[48] != 0)
				{
					return true;
				}
				if ( ( p[57] == 54 ) )
				{
					if ( p[58] != p[59] - 1 )
					{
						return true;
					}
					p[57] = 0;
					int cleared=0;
				}
			}
		}
		return false;
	}

	@Override
	public final boolean handleEvent(Event e) 
	{
		// Closing the window sets the cancel flag, which stops the frame loop at its next check.
		if (e.id == Event.WINDOW_DESTROY) 
		{
			this.cancelled = true;
			return true;
		} 
		else 
		{
			return super.handleEvent(e);
		}
	}

	// Copies the file into parts of at most 64 KB each.
	private static final void splitFile( java.lang.String from, java.lang.String to )
	{
		byte[] bytes = new byte[ 1024 ];
		FileOutputStream out;
		try 
		{
			out = new FileOutputStream( to+".imv" );
			int volume     = 0;
			// A part closes once it reaches 64 KB, so it may run past that by less than one
			// buffer. The parts are named to+".imv", then to+"1.imv", to+"2.imv" and so on.
			int maxSize = 64 * 1024;		// Max size of one part
			int size     = 0;
			FileInputStream in = new java.io.FileInputStream( from+".imv" );
			while ( true ) 
			{
				int len;
				len = in.read( bytes );
				if ( len == -1 )
				{
					break;
				}
				out.write( bytes, 0, len );
				size += len;
				if ( size >= maxSize )	
				{
					out.close();
					volume++;
					out = new FileOutputStream( to+volume+".imv" );
					size = 0;
				}
			}
			out.close();
			in.close();
		}
		catch (IOException e)
        {
    		System.out.println( "fileCopy error: " + e );
			System.exit(1);
		}
	}

	private static String toFileUrl( java.lang.String path )
	{
		return "file:///"+path.replace( File.separatorChar, '/' );
	}

	private static boolean isNumber( String s )
	{
		try
		{
			Integer.parseInt( s );
			return true;
		}
		catch ( NumberFormatException e )
		{
			return false;
		}
	}

	/**
	 * Times the conversion and always exits with status 0 when run returns.
	 */
	public static final void main(String[] args)
	{
		long t0 = System.currentTimeMillis();
		run( args );
		long t1 = System.currentTimeMillis();
		System.out.println( "Seconds "+( t1-t0)/ 1000.0 );
		System.exit(0);
	}

	/**
	 * Arguments are: the film file, then optional width and height, an optional numeric depth, and
	 * options. Nothing happens without arguments.
	 */
	public static final void run( String[] args )
	{
		if (args.length != 0)
		{
			// No listener
			Encoder f = new Encoder( null );
			// The film is created here because the listener constructor builds no window or film.
			f.film = new FilmWriterBase();
			String fileName = args[0];
			String splitName    = null;
			if (!f.film.open( null, toFileUrl( fileName ) ))
			{
				System.out.println("Cannot find " + fileName);
				System.exit(1);
			}

			int width = 0;
			int height = 0;
			// first marks where options begin: 1, 3 after a size, or 4 after a depth.
			int first = 1;
			if ( args.length >= 3 )
			{
				width = Integer.parseInt( args[1] );
				height = Integer.parseInt( args[2] );
				first = 3;
			}

			int depth = 8;
			if ( args.length >= 4 && isNumber( args[3] ) )
			{
				depth = Integer.parseInt( args[3] );
				first = 4;
			}


			FilmWriterBase o_film = f.film;
			boolean color = false;
			boolean palette = false;
			for (int i = first; i < args.length; i++)
			{
				String p = args[i];
				if (p.equalsIgnoreCase("noaudio"))
				{
					f.audioEnabled = false;
				}
				else if (p.equalsIgnoreCase("color"))
				{
					// Colour and palette options are ignored above depth 8; depth is already
					// parsed when the options are read.
					if (depth <= 8) 
					{
						color = true;
					}
				}
				else if (p.equalsIgnoreCase("palette"))
				{
					if (depth <= 8) 
					{
						palette = true;
					}
				}
				else if (p.equalsIgnoreCase("sideways"))
				{
					f.sideways = true;
				}
				else if (p.equalsIgnoreCase("split")) 
				{
					i++;
					// "split" takes the following argument as the output name of the split parts.
					splitName = args[i];
				}
			}

			try
			{
				// Low quality is always on from the command line.
				f.encodeDefault( o_film, fileName, width, height, depth, color, palette, true );
			}
			catch ( IOException e )
			{
				System.out.println( "Error: " + e );
				System.exit(1);
			}

			if ( splitName != null ) 
			{
				splitFile( fileName, splitName );
			}

			f.dispose(); // may not return without this
		}

	}

	/**
	 * Returns the region's pixels in the default RGB model, or null when grabbing is interrupted
	 * or the grabber's status has the ImageObserver.ABORT bit (0x80).
	 */
	static final int[] getPixels( Image image, int x, int y, int width, int height )
	{
		int[] ret = new int[width * height];
		PixelGrabber pixelgrabber = new PixelGrabber(image, x, y, width, height, ret, 0, width);
		try
		{
			pixelgrabber.grabPixels();
		}
		catch(InterruptedException e)
		{
			ret = null;
		}
		if((pixelgrabber.status() & 0x80) != 0)
		{
			ret = null;
		}
		return ret;
	}

    /**
     * Unlike the no-argument constructor, this builds no window layout or film; the caller must
     * set film before encoding.
     */
    public Encoder( ConversionListener listener ) 
	{
		this.listener = listener;
    }

	// Reads the marker table and keeps the markers without a positive number.
	private final void readMarkers()
	{
		// Reads the table layout described at markerOffset: a count, the first start, then an id
		// and an end for each entry.
		film.selectStream(3);
		int N = film.readInt();
		markers = new int[N];
		int elem = 0;
		int start = film.readInt();
		int m;
		int nsigs;
		int record, pos;
		int offset;
		// Compute range of record
		for(record = 0; record < N; record++) 
		{
			int id	 	= film.readInt();
			int end	 	= film.readInt();
			/**
			 * The label spans from start to end; after reading it, the stream seeks back to the
			 * saved offset to read the next entry.
			 */
			int i 				= end - start;
			offset    = film.position();
			film.seek( start );
			char ch;

			/**
			 * Digits after a dash form the number: "1-0" gives 0 and "INTRO" stays 0, so both are
			 * kept. "S-12" gives 12 and is dropped, and so is "2-3B", where a trailing capital is
			 * allowed. Any other character after a dash gives -1, which is kept.
			 */
			boolean afterDash = false;
			nsigs = 0;
			for (pos=0; pos < i; pos++) 
			{
				ch = (char)film.readByte();
				if( ch == '-' ) 
				{
					afterDash = true;
				}
				else if (afterDash) 
				{
					if( ch >= '0' && ch <= '9' ) 
					{
						nsigs = nsigs * 10 + ( ch - '0' );
					}
					// Check last char has a character 'A-Z' or '0-9'
					else if( ch >= 'A' && ch <= 'Z' && pos == i - 1 ) 
					{
						// a trailing letter keeps the number valid
					}
					else 
					{
						nsigs = -1;	// not valid;
					}
				}
			}
			if (nsigs <= 0) 
			{
				m = elem++;
				markers[m] = id;
			}
			film.seek(offset);
			start = end;
		}
		film.closeStream();

		// The array is trimmed to the entries kept.
		if( elem < N ) 
		{
			int[] p = new int[elem];
			System.arraycopy(markers, 0, p, 0, elem);
			markers = p;
		}
	}
}
