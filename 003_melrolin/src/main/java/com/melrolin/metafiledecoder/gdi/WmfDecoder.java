/*
 * Decodes a Windows Metafile stream into drawing records handed to an EmfParser, optionally
 * preceded by a placeable header that sets the picture bounds and resolution. Decoding runs as
 * parse(): readPlaceableHeader() then readRecords(), both on the shared EmfInputStream, with
 * loadFinished() told whether either failed. readRecords() reads the standard header, then loops
 * over records, using input.remaining as the byte count left in the current record and skipping
 * any unread rest before the next one. Progress flows back through hasLoaded() using the position
 * and fileLength fields, and waiters on the parser are woken with notify() under its monitor.
 */
package com.melrolin.metafiledecoder.gdi;

import com.melrolin.ui.EncoderListener;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;

/**
 * This decoder class parses a Windows Metafile (WMF).
 */
public class WmfDecoder implements Runnable, Handler
{
	EmfParser parser;
	EmfInputStream input;
	private Thread thread;
	/**
	 * Set only after the placeable key matches; while false, each SETWINDOWEXT record sets the
	 * picture bounds itself.
	 */
	private boolean placeable;
	/**
	 * Minimum milliseconds between progress reports in readRecords(), compared against the
	 * difference of two currentTimeMillis() values.
	 */
	private int progressInterval = 1;
	/**
	 * Whole file size in bytes, taken from the standard header as a word count times two; the
	 * total passed to hasLoaded().
	 */
	private int fileLength = 0;
	/**
	 * Byte offset of the end of the record being decoded, so position minus input.remaining is the
	 * count of bytes consumed so far.
	 */
	private int position = 0;
	boolean verbose = true;
	boolean warnings = true;
	boolean trace = true;
	EncoderListener uiContext;
	int mode;
	
	/**
	 * Stores the settings and then runs parse() at once on the calling thread, so construction
	 * returns only after the whole stream has been decoded and loadFinished() has been called.
	 */
	public WmfDecoder(EmfParser parser, EmfInputStream input, int progressInterval, 
    		boolean verbose, boolean warnings, boolean trace, EncoderListener uiContext, int mode) 
	{
		this.parser = parser;
		this.input = input;
		this.progressInterval = progressInterval;
		this.verbose = verbose;
		this.warnings = warnings;
		this.trace = trace;
		this.uiContext = uiContext;
		this.mode = mode;
		parse();
	}
	
	/**
	 * Runs parse() again through run() on a new thread kept in the thread field.
	 */
	protected final void startThread() {
		thread = new Thread(this);
		thread.start();
	}
		
    @Override
    public final void run() {
        parse();
    }

    /**
     * Reports progress as bytes consumed so far: the end offset of the current record minus what
     * is still unread in it.
     */
    @Override
    public final void reset() {
    	parser.hasLoaded(position-input.remaining, fileLength);
    }

    @Override
    public final void setLevel(int level) {
    	parser.hasLoaded(position-input.remaining, fileLength);
	}
    
    protected final void parse() {
    	// both parts are always read, even if the header fails
    	boolean headerError = !readPlaceableHeader();
    	// Without a placeable header the stream has been reset to its start, so readRecords()
    	// begins at the standard header either way.
    	boolean recordsError = !readRecords();
    	// Passes true when either step failed, so one flag covers both parts.
    	parser.loadFinished(headerError || recordsError);
    }

    /**
     * Returns if this input stream starts with a placeable metafile header. 
     * @param inputStream input stream
     * @return true if viable input of WMF parser
     */
    public final static boolean isPlaceable(InputStream inputStream) {
		EmfInputStream input = new EmfInputStream(inputStream);
		input.mark(128);
        try
        {
            if ((input.read() != 215) || (input.read() != 205) || (input.read() != 198) ||
            	(input.read() != 154))
			{
				return false;
			}			
			return true;
        }
        catch (IOException io)
        {
			return false;
        }
	}
    
    /**
     * Reads the bounding box of the picture from a placeable metafile header.
     * The header key is not checked.
     * @return the picture size, or null if the stream could not be read
     */
    public final static Dimension readPlaceableBounds(InputStream inputStream) 
    {
		EmfInputStream input = new EmfInputStream(inputStream);
		Dimension dimension = null;
		input.mark(128);
        try
        {
            input.read();
            input.read();
            input.read();
            input.read();
			input.readUInt16(); // skip file handle
			int left = input.readInt16();
			int top = input.readInt16();
			int width = input.readInt16() - left;
			int height = input.readInt16() - top;
			// The resolution word, read here only to move past it.
			input.readUInt16();
			dimension = new Dimension(width, height);
        }
        catch (IOException ioe) {}
        return dimension;
	}
	
    /**
     * Reads the preceding placeable header if any.
     */
    protected final boolean readPlaceableHeader()
    {
    	boolean error = false;
        Dimension dimension = new Dimension();
		try
		{			
			// The mark lets the key bytes be given back when they do not match, so the standard
			// header can be read from the first byte.
			input.mark(128);
			
            if ((input.read() != 215) || (input.read() != 205) || (input.read() != 198) ||
            	(input.read() != 154))
			{
                input.reset();
				if (verbose) parser.log("Not a placeable WMF-Format");
				// A stream without this header is not an error, so true is returned.
				return true;
			}
			placeable = true;
             			
			input.readUInt16(); // skip file handle
			
			int left = input.readInt16();
			if (verbose) parser.log("Left: " + left);
			
			int top = input.readInt16();
			if (verbose) parser.log("Top: " + top);
			
			// The header stores right and bottom, so width and height are differences, e.g. left 0
			// and right 1000 give width 1000.
			int width = input.readInt16() - left;
			if (verbose) parser.log("Width: " + width);
			
			int height = input.readInt16() - top;
			if (verbose) parser.log("Height: " + height);
			
			int dpi = input.readUInt16();
			if (verbose) parser.log("Scale: " + dpi + " dpi");
			
			// A 32-bit and a 16-bit field follow the resolution; both are read and ignored so the
			// stream lands on the standard header.
			input.readInt32();
			input.readUInt16();
			
			dimension.width = width;
			dimension.height = height;

			Rectangle bounds = new Rectangle(left, top, width, height);
			// Hands the rectangle and resolution to the parser; later SETWINDOWEXT records no
			// longer override it because placeable is now true.
			parser.setBounds(bounds, dpi);	  
        }
        catch (IOException ioe)
        {
			error = true;
        }
		return !(error);
    }
    
    /**
     * Reads the records of a metafile.
     */
    protected final boolean readRecords()
    {
		boolean error = false;
		boolean end = false;
		try
		{
			long tme = System.currentTimeMillis();			
			// Starts the byte count at -2 before the header size, given in 16-bit words, is
			// doubled and added; a negative result aborts with an error.
			input.remaining = -2;
			
			int filetype = input.readUInt16();
			if (verbose) parser.log("Filetype: " + filetype);			
						
			input.remaining += 2 * input.readUInt16(); //Header size
			// The header's byte count becomes the first stretch of position, from which later
			// records accumulate.
			position += input.remaining;
			if (input.remaining < 0)
			{
				error = true;
				throw new IOException();
			}
			if (verbose) parser.log("Length Header: " + input.remaining);
			
			// Joins the two bytes as decimal text, e.g. bytes 1 and 0 give "10".
			String wmfVersion = "" + input.readUnsignedByte() + input.readUnsignedByte();
			if (verbose) parser.log("Version number: " + wmfVersion);
			
			fileLength = 2 * input.readInt32(); //Length Filesize
			if (verbose) parser.log("Length File: " + fileLength);
			
			int objNumber = input.readUInt16(); //Number Objects in MetaFile Object Table
			// The object table size is passed on as a record so the object indices used by later
			// records can be resolved.
			parser.addRecord(new HandleCountRecord(objNumber));
			if (verbose) parser.log("GDI object number: " + objNumber);

			int recordSize = input.readInt32(); 
			// The header gives the largest record in 16-bit words, so it is doubled for the log.
			if (verbose) parser.log("Largest record: " + 2*recordSize);

			//Skip based on Header size
			while (input.remaining > 0)
			{
			    // Drops any header bytes beyond the fields read; this loop ends only when reads
			    // bring input.remaining to zero or throw.
			    input.readUnsignedByte();
			}	
			parser.hasLoaded(position, fileLength);
			// Stops at end of stream or after a type 0 record; each pass decodes exactly one
			// record.
			while (!input.endOfFile && !end)
			{
				//Record Length
				input.remaining = 2 * input.readInt32() - 4;
				// Adds back the 4 size bytes so position moves by the whole record, e.g. 10 bytes
				// for a size of 5.
				position += input.remaining + 4;
				//Record Type				
				int recordType = input.readUInt16();
				//check Type
				switch(recordType)
				{
					case 0x0000: //End of File
						end = true;
						break;			
					case 0x001E: //SAVEDC
					{
						if (trace) parser.trace("SaveDC");
						parser.addRecord(new SaveStateOp());	
					} break;
					case 0x0035: //REALIZEPALETTE
						if (warnings) parser.warn("RELEALIZEPALETTE not supported");
						if (trace) parser.trace("RELEALIZEPALETTE not supported");
						break;
					case 0x0037: //SETPALETTEENTRIES
						if (warnings) parser.warn("SETPALETTEENTRIES not supported");
						if (trace) parser.trace("SETPALETTEENTRIES not supported");
						break;
					case 0x00F7: //CREATEPALETTE
						if (warnings) parser.warn("CREATEPALETTE not supported");
						if (trace) parser.trace("CREATEPALETTE not supported");
						// A plain DrawStyle stands in for the palette, so this created object
						// still yields a record and object indices used by SELECTOBJECT and
						// DELETEOBJECT stay in step.
						parser.addRecord(new ObjectSelectRecord(new DrawStyle()));
						break;
					case 0x0102: //SETBKMODE
					{					
						if (trace) parser.trace("SetBKMode");
						int bkStyle = input.readUInt16();
						parser.addRecord(new BkModeRecord(bkStyle));						
					} break;							
					case 0x0103: //SETMAPMODE
					{
						if (trace) parser.trace("SetMapMode");
						int mapmode = input.readUInt16();	
						parser.addRecord(new MapModeRecord(mapmode));						
					} break;				
					case 0x0104: //SETROP2
					{
						int rop2 = input.readUInt16();
						if (trace) parser.trace("SetROP2: " + rop2);
						parser.addRecord(new RasterOpRecord(rop2));
					} break;																				
					case 0x0106: //SETPOLYFILLMODE
					{
						int fillMode = input.readUInt16();
						if (trace) parser.trace("SetPolyFillMode: " + fillMode);
						parser.addRecord(new IntValueRecord(fillMode));
					} break;
					case 0x0107: //SETSTRETCHBLTMODE
						if (warnings) parser.warn("SETSTRETCHBLTMODE not supported");
						if (trace) parser.trace("SETSTRETCHBLTMODE not supported");
						break;
					case 0x0108: //SETTEXTCHAREXTRA
						if (warnings) parser.warn("SETTEXTCHAREXTRA not supported");
						if (trace) parser.trace("SETTEXTCHAREXTRA not supported");
						break;
					case 0x0127: //RESTOREDC
					{
						if (trace) parser.trace("RestoreDC");
						int savedDC = input.readInt16();
						parser.addRecord(new SelectClipOp(savedDC));
					} break;
					case 0x012C: //SELECTCLIPREGION
					{
						int mode = input.readUInt16(); 
						if (trace) parser.trace("SelectClipRgn: " + mode);
						// Only mode 0 is turned into a record; any other mode is warned about and
						// otherwise dropped.
						if (mode == 0) parser.addRecord(new ClearClip(mode));
						else  {
					    	if (warnings) parser.warn("SELECTCLIPRGN not " + 
			    				"supported: " + mode);
						}
					} break;
					case 0x012D: //SELECTOBJECT
					{
						int objectID = input.readUInt16();
						if (trace) parser.trace("SelectObject " + objectID);
						parser.addRecord(new SelectObject(objectID));
					} break;
					case 0x012E: //SETTEXTALIGN
					{
						if (trace) parser.trace("SetTextAlign");
						int alignmode = input.readUInt16();
						parser.addRecord(new TextAlignRecord(alignmode));
					} break;				
					case 0x0139: //RESIZEPALETTE
						if (warnings) parser.warn("RESIZEPALETTE not supported");
						if (trace) parser.trace("RESIZEPALETTE not supported");
						break;
					case 0x0142: //DIBCREATEPATTERNBRUSH
					{
						if (trace) parser.trace("CreatePatternBrush3");
						input.readUInt16();
						int bitmaptype = input.readUInt16();
						if(bitmaptype == 0)
						{
							// The reader takes the same stream and this decoder as its Handler;
							// when the bitmap is usable the inner break leaves the switch so no
							// placeholder is added.
							BitmapReader bmpData = new BitmapReader(input, this);	
							if (bmpData.isSupported()) {
								parser.addRecord(new ObjectSelectRecord(new Brush(bmpData)));
								break;
							}
						}
						// Reached for a nonzero bitmap type or an unusable bitmap; the placeholder
						// keeps the object count in step.
						parser.addRecord(new ObjectSelectRecord(new DrawStyle()));
						break;
					}
					case 0x01F0: //DELETEOBJECT
					{
						int objectID = input.readUInt16();
						if (trace) parser.trace("DeleteObject " + objectID);
						parser.addRecord(new DeleteObjectRecord(objectID));
					} break;
					case 0x01F9: //CREATEPATTERNBRUSH
						if (warnings) parser.warn("CREATEPATTERNBRUSH not supported");
						if (trace) parser.trace("CREATEPATTERNBRUSH not supported");
						parser.addRecord(new ObjectSelectRecord(new DrawStyle()));
						break;
					case 0x0201: //SETBKCOLOR
					{
						if (trace) parser.trace("SetBKColor");
						int red = input.readUnsignedByte();
						int green = input.readUnsignedByte();
						int blue = input.readUnsignedByte();
						// The fourth byte of the colour is read only to move past it.
						input.readUnsignedByte(); 
						parser.addRecord(new BkColorRecord(
							new Color(red,green,blue)));	
					} break;
					case 0x0209: //SETTEXTCOLOR
					{
						if (trace) parser.trace("SetTextColor");
						int red = input.readUnsignedByte();
						int green = input.readUnsignedByte();
						int blue = input.readUnsignedByte();
						input.readUnsignedByte(); 
						parser.addRecord(new TextColorRecord(
							new Color(red,green,blue)));						
					} break;
					case 0x020A: //SETTEXTJUSTIFICATION
						if (warnings) parser.warn("SETTEXTJUSTIFICATION not supported");
						if (trace) parser.trace("SETTEXTJUSTIFICATION not supported");
						break;
					case 0x020B: //SETWINDOWORG
					{
						// Record parameters are stored last-first, so y is read before x here and
						// in the other point records.
						int y = input.readInt16();
						int x = input.readInt16();
						parser.addRecord(new SetWindowOrgRecord(x, y));	
						if (trace) parser.trace("SetWindowOrg " + x + " " + y);
					} break;
					case 0x020C: //SETWINDOWEXT
					{
						int height = input.readInt16();
						int width =  input.readInt16();
						parser.addRecord(new SetWindowExtRecord(width, height));
						if (trace) parser.trace("SetWindowExt " + width + " " + height);
						// Without a placeable header the window extent becomes the bounds at 72
						// dpi, e.g. extent 800 by 600 gives Rectangle(0, 0, 800, 600); each such
						// record sets them again.
						if (!placeable) parser.setBounds(new Rectangle(0, 0, width, height), 72);
					} break;	
					case 0x020D: //SETVIEWPORTORG
					{
						if (trace) parser.trace("SetViewportOrg");
						int y = input.readInt16();
						int x = input.readInt16();
						parser.addRecord(new SetViewportOrgRecord(x, y));
					} break;
					case 0x020E: //SETVIEWPORTEXT
					{
						if (trace) parser.trace("SetViewportExt");
						int height = input.readInt16();
						int width = input.readInt16();
						parser.addRecord(new SetViewportExtRecord(width, height));
					} break;	
					case 0x020F: //OFFSETWINDOWORG
					{
						if (trace) parser.trace("OffsetWindowOrg");
						int y = input.readInt16();
						int x = input.readInt16();
						parser.addRecord(new OffsetWindowOrgOp(x, y));
					} break;				
					case 0x0211: //OFFSETVIEWPORTORG
					{
						if (trace) parser.trace("OffsetViewportOrg");
                        int y = input.readInt16();
                        int x = input.readInt16();
						parser.addRecord(new OffsetViewportOrgOp(x, y));
					} break;
					case 0x0213: //LINETO
					{
						if (trace) parser.trace("LineTo");
						int y = input.readInt16();
						int x = input.readInt16();
						parser.addRecord(new LineTo(x, y));
					} break;
					case 0x0214: //MOVETO
					{
						if (trace) parser.trace("MoveTo");
						int y = input.readInt16();
						int x = input.readInt16();
						parser.addRecord(new MoveToRecord(x, y));
					} break;
					case 0x0220: //OFFSETCLIPRGN(Offset x,y)
					{
						if (trace) parser.trace("OffsetClipRgn");
						int y = input.readInt16();
						int x = input.readInt16(); 
						parser.addRecord(new TranslatedClipRecord(x, y));
					} break;	
					case 0x0231: //SETMAPPERFLAGS
						if (warnings) parser.warn("SETMAPPERFLAGS not supported");
						if (trace) parser.trace("SETMAPPERFLAGS not supported");
						break;
					case 0x0234: //SELECTPALETTE
						if (warnings) parser.warn("SELECTPALETTE not supported");
						if (trace) parser.trace("SELECTPALETTE not supported");
						break;					
					case 0x02FA: //CREATEPENINDIRECT
					{  
						if (trace) parser.trace("CreatePen");
						// The pen width is one 16-bit value followed by a word that is read and
						// ignored before the colour bytes.
						int penstyle = input.readUInt16(); 
						int penwidth = input.readInt16();
						input.readUInt16();
						int red = input.readUnsignedByte();
						int green = input.readUnsignedByte();
						int blue = input.readUnsignedByte();
						input.readUnsignedByte(); 
						parser.addRecord(new ObjectSelectRecord(new PenRecord(
								penstyle, penwidth, new Color(red, green, blue)))); 
					} break;					
					case 0x02FB: //CREATEFONTINDIRECT
					{
						if (trace) parser.trace("CreateFontIndirekt");
						// The second height-like value, the 16-bit field after escapement and the
						// 32-bit field after the flags are read only to reach the face name.
						int height = input.readInt16();
						input.readInt16();
						int escapement = input.readInt16();
						input.readInt16();
						int weight = input.readUInt16();
						boolean italic = input.readUnsignedByte() != 0;
						boolean underline = input.readUnsignedByte() != 0;
						boolean strikeOut = input.readUnsignedByte() != 0;
						input.readInt32();
						int pitchAndFamily = input.readUnsignedByte();
						// reads the face name; the terminating zero is appended as well
						String faceName = "";
						// Stops at a zero byte, at 64 characters or when the record has no bytes
						// left, whichever comes first.
						for (int ch = 1; ch != 0 && faceName.length() < 64 && input.remaining > 0; ch = input.readUnsignedByte(), faceName = faceName
								+ (char) ch) {}
						// A zero height becomes 12, and the sign is dropped, e.g. -16 gives size
						// 16.
						if (height == 0) height = 12;
						int size = Math.abs(height);
						parser.addRecord(new ObjectSelectRecord(new TextFont(
								size, escapement, weight, italic, underline, strikeOut, (byte) pitchAndFamily, faceName)));
					} break;
					case 0x02FC: //CREATEBRUSHINDIRECT
					{
						if (trace) parser.trace("CreateBrush");
						int brushStyle = input.readUInt16();
						int red = input.readUnsignedByte();
						int green = input.readUnsignedByte();
						int blue = input.readUnsignedByte();
						input.readUnsignedByte(); 
						int hatch = input.readUInt16();	
						DrawStyle brush = null; 
						// Style 0 makes a colour brush, 1 the no-argument Brush, 2 a brush from
						// hatch and colour; any other style gets a plain DrawStyle so a record is
						// still added.
						switch (brushStyle) 
						{
							case 0x0000:
								brush = new Brush(new Color(red, green, blue));
								break;			
							case 0x0001:
								brush = new Brush();
								break;
							case 0x0002:
								brush = new Brush(hatch, new Color(red, green, blue)); 
								break;
							default:
								brush = new DrawStyle();
								break;	
						}	
						parser.addRecord(new ObjectSelectRecord(brush));
					} break;
					case 0x0324: //POLYGON
					{
						if (trace) parser.trace("Polygon");
						int number = input.readUInt16();
						Polygon polygon = new Polygon();
						for (int n = 0; n < number; n++) {
							// Java evaluates the arguments left to right, so each point is read as
							// x then y.
							polygon.addPoint(input.readInt16(), input.readInt16());
						}
						parser.addRecord(new PolygonRecord(polygon));
					} break;
					case 0x0325: //POLYLINE
					{
						if (trace) parser.trace("Polyline");
						int number = input.readUInt16();
						Polygon polygon = new Polygon();
						for (int n = 0; n < number; n++) {
							polygon.addPoint(input.readInt16(), input.readInt16());
						}
						parser.addRecord(new PolylineRecord(polygon));
					} break;
					case 0x0410: //SCALEWINDOWEXT
					{
						if (trace) parser.trace("ScaleWindowExt");
						int yDenom = input.readInt16();
						int yNum = input.readInt16();
						int xDenom = input.readInt16();
						int xNum = input.readInt16();
						parser.addRecord(new ScaleWindowExtRecord(
								xNum, xDenom, yNum, yDenom));
					} break;				
					case 0x0412: //SCALEVIEWPORTEXT
					{
						if (trace) parser.trace("ScaleViewportExt");
						int yDenom = input.readInt16();
						int yNum = input.readInt16();
						int xDenom = input.readInt16();
						int xNum = input.readInt16();
						parser.addRecord(new ScaleViewportExtRecord(xNum, xDenom, yNum, yDenom));					
					} break;					
					case 0x0415: //EXCLUDECLIPRECT
					{					
						if (trace) parser.trace("ExcludeClipRect");
						int y1 = input.readInt16();
						int x1 = input.readInt16();
						int y0 = input.readInt16();
						int x0 = input.readInt16();
						parser.addRecord(new ExcludeClipOp(x0, y0, x1, y1));
					} break;
					case 0x0416: //INTERSECTCLIPRECT
					{
						if (trace) parser.trace("IntersectClipRect");
						int y1 = input.readInt16();
						int x1 = input.readInt16();
						int y0 = input.readInt16();
						int x0 = input.readInt16();
						parser.addRecord(new ClipRegion(x0, y0, x1, y1)); 
					} break;		
					case 0x0418: //ELLIPSE
					{
						if (trace) parser.trace("Ellipse");
						int bottomEllipse = input.readInt16();
						int rightEllipse = input.readInt16();
						int topEllipse = input.readInt16();
						int leftEllipse = input.readInt16();
						parser.addRecord(new EllipseOp(leftEllipse, topEllipse, rightEllipse, bottomEllipse));
					} break;
					case 0x0419: //FLOODFILL
						if (warnings) parser.warn("FLOODFILL not supported");
						if (trace) parser.trace("FLOODFILL not supported");
						break;
					case 0x041B: //RECTANGLE
					{
						if (trace) parser.trace("Rectangle");
						int y1 = input.readInt16();
						int x1 = input.readInt16();
						int y0 = input.readInt16();
						int x0 = input.readInt16();
						parser.addRecord(new BoundedShape(x0, y0, x1, y1));
					} break;
					case 0x041F: //SETPIXEL
					{
						if (trace) parser.trace("SetPixel");
						int red = input.readUnsignedByte();
						int green = input.readUnsignedByte();
						int blue = input.readUnsignedByte();
						input.readUnsignedByte();
						int y = input.readInt16();
						int x = input.readInt16();
						// This record stores the color bytes in the same order as SETBKCOLOR,
						// so the Color arguments follow that order.
						parser.addRecord(new PixelRecord(x, y, new Color(red,green,blue)));
					} break;		
					case 0x0436: //ANIMATEPALETTE
						if (warnings) parser.warn("ANIMATEPALETTE not supported");
						if (trace) parser.trace("ANIMATEPALETTE not supported");
						break;
					case 0x0521: //TEXTOUT
					{
						if (trace) parser.trace("TextOut");
						int length = input.readUInt16();
						String theText = "";
						char ch = '0';
						int count;					
						// Reads at most length bytes and stops after a zero byte; count then says
						// how many were consumed.
						for(count = 0; count < length && ch != 0; count++)
						{
						    ch = (char)input.readUnsignedByte();
						    if (ch != 0) theText+=ch;
						}
						// Consumes the bytes left after a zero so the position fields that follow
						// are read from the right place.
						for (int i = count; i < length; i++) {
							input.readUnsignedByte();
						}
						// Odd text lengths carry one pad byte, e.g. length 5 takes 6 bytes before
						// the position.
						if (length%2 != 0) input.readUnsignedByte();								
						int yPos = input.readInt16();
						int xPos = input.readInt16();
						parser.addRecord(new TextOp(xPos,yPos,theText));
					} break;
					case 0x0538: // POLYPOLYGON
					{
						if (trace) parser.trace("PolyPolygon");
						// All per-polygon point counts come first, then the points of each polygon
						// in turn, e.g. counts 3 and 4 mean 3 points then 4 points.
						int number = input.readUInt16();
						int[] counts = new int[number];
						for(int n = 0; n < number; n++) {
							counts[n] = input.readUInt16();
						}
						Polygon[] poly = new Polygon[number];
						for (int n = 0; n < number; n++) {
							int total = counts[n];
							Polygon actualPoly = new Polygon();
							for (int m = 0; m < total; m++) {
								int xx = input.readInt16();
								int yy = input.readInt16();
								actualPoly.addPoint(xx, yy);
							}
							poly[n] = actualPoly;
						}
						parser.addRecord(new PolyPolygonRecord(poly));
					} break; 
					case 0x061C: //ROUNDRECT
					{
						if (trace) parser.trace("RoundRect");
						int heightEllipse = input.readInt16();
						int widthEllipse = input.readInt16();
						int	y1 = input.readInt16();
						int	x1 = input.readInt16();
						int	y0 = input.readInt16();
						int	x0 = input.readInt16();
						parser.addRecord(new RoundRectOp(x0, y0, x1, y1, widthEllipse, heightEllipse));
					} break;		
					case 0x061D: //PATBLT
					{
						if (trace) parser.trace("PatBlt");
						// The raster operation is a 32-bit value read before the rectangle, which
						// is stored height, width, y, x.
						int rop3 = input.readInt32();
						int height = input.readInt16();
						int width = input.readInt16();
						int y0 = input.readInt16();
						int x0 = input.readInt16();
						parser.addRecord(new FillRectRecord(x0, y0, width, height, rop3));
					} break;
					case 0x0626: //ESCAPE
					{
						if (trace) parser.trace("Escape");
						// Only the first parameter word is read; the rest of the escape record is
						// skipped after the switch.
						input.readUInt16();												
					} break;
					case 0x062F: //DRAWTEXT
						if (warnings) parser.warn("DRAWTEXT not supported");
						if (trace) parser.trace("DRAWTEXT not supported");
						break;
					case 0x06FF: //CREATEREGION
						if (warnings) parser.warn("CREATEREGION not supported");
						if (trace) parser.trace("CREATEREGION not supported");
						parser.addRecord(new ObjectSelectRecord(new DrawStyle()));
						break;
					case 0x0817: //ARC
					{
						if (trace) parser.trace("Arc");
						int yEnd = input.readInt16();
						int xEnd = input.readInt16();
						int yStart = input.readInt16();
						int xStart = input.readInt16();
						int bottom = input.readInt16();
						int right = input.readInt16();
						int top = input.readInt16();
						int left = input.readInt16();
						parser.addRecord(new ArcAngleRecord(left, top, right, bottom, xStart, yStart, xEnd, yEnd));
					} break;
					case 0x081A: //PIE
					{
						if (trace) parser.trace("Pie");
						int yEnd = input.readInt16();
						int xEnd = input.readInt16();
						int yStart = input.readInt16();
						int xStart = input.readInt16();
						int bottom = input.readInt16();
						int right = input.readInt16();
						int top = input.readInt16();
						int left = input.readInt16();
						parser.addRecord(new PieRecord(left, top, right, bottom, xStart, yStart, xEnd, yEnd));
					} break;
					case 0x0830: //CHORD
					{
						if (trace) parser.trace("Chord (not correctly supported)");
						int yEnd = input.readInt16();
						int xEnd = input.readInt16();
						int yStart = input.readInt16();
						int xStart = input.readInt16();
						int bottom = input.readInt16();
						int right = input.readInt16();
						int top = input.readInt16();
						int left = input.readInt16();
						parser.addRecord(new ChordRecord(left, top, right, bottom, xStart, yStart, xEnd, yEnd));
					} break;
					case 0x0922: //BITBLT
						if (warnings) parser.warn("BITBLT not supported");
						if (trace) parser.trace("BITBLT not supported");
						break;
					case 0x0940: // DIBBITBLT
					{
						if (trace) parser.trace("BitBlt3");
						int rop = input.readInt32();
						int src_y = input.readInt16();
						int src_x = input.readInt16();
						int hei = input.readInt16();
						int wid = input.readInt16();
						int dest_y = input.readInt16();
						int dest_x = input.readInt16();
						// Fewer than 40 bytes left means no bitmap is read and nothing is added;
						// the unread bytes are skipped after the switch.
						if (input.remaining < 40) break;
						BitmapReader bmpData = new BitmapReader(input, this);	
						if (bmpData.isSupported()) {
							parser.addRecord(new BitmapRecord(
								src_x, src_y, dest_x, dest_y,
								wid, hei, rop, bmpData));
						} else if (warnings) parser.warn("Bitmap format not supported");
					} break;
					case 0x0A32: //EXTTEXTOUT
					{
						if (trace) parser.trace("ExtTextOut");
						int Y = input.readInt16();
						int X = input.readInt16();
						int length = input.readUInt16();
						int temp2 = input.readUInt16();
						int left = 0;
						int top = 0;
						int right = 0;
                        int bottom=0;
						// The rectangle is present only when the options word is nonzero;
						// otherwise all four edges stay 0.
						if(temp2 != 0)
						{
							left = input.readInt16();
							top = input.readInt16();
							right = input.readInt16();
							bottom =input.readInt16();
						}
						String theText = "";
						char ch = '0';
						// Text stops at a zero byte or after length bytes; bytes not read here are
						// skipped after the switch.
						for(int count = 0; count < length && ch != 0; count++)
						{
						    ch = (char)input.readUnsignedByte();
						    if (ch != 0) theText+=ch; 
						}	
						parser.addRecord(new OpaqueTextOp(X, Y, theText, temp2, left, top, right, bottom));
					} break;
					case 0x0B23: //STRETCHBLT
						if (warnings) parser.warn("STRETCHBLT not supported");
						if (trace) parser.trace("STRETCHBLT not supported");
						break;
					case 0x0B41: //DIBSTRETCHBLT
					{					
						if (trace) parser.trace("StretchBlt3");
						int rop = input.readInt32();
						int srcHeight = input.readInt16();
						int srcWidth = input.readInt16();
						int ySrc = input.readInt16();
						int xSrc = input.readInt16();
						int destHeight = input.readInt16();
						int destWidth = input.readInt16();
						int yDest = input.readInt16();
						int xDest = input.readInt16();
						// Same guard as DIBBITBLT: too few bytes left means no bitmap and no
						// record.
						if (input.remaining < 40) break;
						BitmapReader bmpData = new BitmapReader(input, this);	
						if (bmpData.isSupported()) {
							parser.addRecord(new BitmapRecord(
								xSrc, ySrc, srcWidth, srcHeight,
								xDest, yDest, destWidth, destHeight, rop, bmpData));
						} else if (warnings) parser.warn("Bitmap format not supported");
					} break;
					case 0x0D33: //SETDIBTODEV
						if (warnings) parser.warn("SETBITSTODEVICE not supported");
						if (trace) parser.trace("SETBITSTODEVICE not supported");
						break;
					case 0x0F43: //STRETCHDIB
					{
						if (trace) parser.trace("StretchDIBits");
						int rop = input.readInt32();
						int usage = input.readUInt16();
						int srcHeight = input.readInt16();
						int srcWidth = input.readInt16();
						int ySrc = input.readInt16();
						int xSrc = input.readInt16();
						int destHeight = input.readInt16();
						int destWidth = input.readInt16();
						int yDest = input.readInt16();
						int xDest = input.readInt16();
						if (input.remaining < 40) break;
						BitmapReader bmpData = new BitmapReader(input, this);	
						// Besides a usable bitmap, only usage 0 is accepted; any other value leads
						// to a warning and no record.
						if (bmpData.isSupported() && usage == 0) {
							parser.addRecord(new BitmapRecord(
								xSrc, ySrc, srcWidth, srcHeight,
								xDest, yDest, destWidth, destHeight, rop, bmpData));
						} else if (warnings) parser.warn("Bitmap format not supported");
					} break;	
					default:
						if (warnings) parser.warn("Unknown Code:" + recordType);
						if (trace) parser.trace("Unknown Code:" + recordType);
						break;
				}
				// Progress is reported at most once per progressInterval milliseconds, so short
				// intervals give more frequent updates.
				if (System.currentTimeMillis() - tme >= this.progressInterval)
				{
					// notify() needs the parser's monitor, so the call is made inside a block
					// synchronized on it.
					synchronized (parser)
					{
						parser.notify();
						parser.hasLoaded(position, fileLength);
					}	
					tme = System.currentTimeMillis();												
				}
				long read;
				// Skips whatever the case left unread so the next pass starts at a record header;
				// a skip returning 0 changes nothing and the loop tries again, and it does not run
				// once the end record was seen.
				while (input.remaining > 0 && !input.endOfFile && !end)
				{
					read = input.skip(input.remaining);
					if (read > 0) input.remaining -= read;
				}
			}			
			input.close();			
		}
		catch (IOException e)
		{
			error = true;
		}  
		// Done after success or failure, so anything waiting on the parser is always released.
		parser.setParsing(false);
		synchronized (parser)
		{
			parser.notify();
		}		
		if (verbose) parser.log("End of parsing");
		return !error;
	}		     
}
