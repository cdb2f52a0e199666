/*
 * Decodes an EMF metafile stream into draw records that are appended to a MetafileDocument, along
 * with text notes on the header fields. The constructor runs decode at once: readHeader reads the
 * fixed header and sets the canvas, viewport and window. Only if that succeeds does readRecords
 * loop over type/size records and translate each known type into a record, then call loadFinished.
 * State carries from one record to the next: the last pen or brush color, the text and background
 * colors, the open-path flag and the last DIB pattern bitmap. Records that read them depend on the
 * records that set them appearing earlier. The static helpers isEmfStream and readEmfSize probe a
 * stream without building a decoder.
 */
package com.melrolin.metafiledecoder.gdi;

import com.melrolin.ui.EncoderListener;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;

/** Decoder for EMF streams.
 * It decodes the metafile structure, extracts the drawing commands and stores
 * the generated draw records in the current metafile document.
 */

public class EmfDecoder implements Runnable, Handler {

	/** the metafile document, where the data items are stored */
	MetafileDocument document;

	/** input stream   */
	EmfInputStream input;

	/** background thread */
	private Thread worker;

	/** interval (in ms) between notifications */
	private int notifyInterval=1;

	/** progress value passed to the document */
	private int progressOffset=0;

	/** start offset used for progress reporting */
	private int startOffset=0;

	final boolean sizeFlag = true;

	final boolean heightFlag = true;

	/** flag, whether problems are reported to the document */
	boolean notify = false;

	/** generates detailed protocol output */
	boolean out = false;

	/** the color of the most recently created pen or brush */
	private Color currentColor;

	/** the most recently created font */
	private TextFont font;

	/** the EncoderListener, that is notified on failure */
	EncoderListener listener;

	/** true if the header carries the EMF signature */
	boolean isEmf = false;

	boolean widthSet = false;

	/** record id */
	int recordType;

	/** current record size */
	int recordSize;

	/** minimum x */
	int boundsLeft;

	/** minimum y */
	int boundsTop;

	/** maximum x */
	int boundsRight;

	/** maximum y */
	int boundsBottom;

	/** minimum x of the frame */
	int frameLeft;

	/** maximum x of the frame */
	int frameRight;

	/** minimum y of the frame */
	int frameTop;

	/** maximum y of the frame */
	int frameBottom;

	/** Version of the metafile. */
	int metafileVersion;

	/** Size of the EMF file in bytes. */
	int metafileSize;

	/** Number of records in the EMF file. */
	int recordCount;

	/** Number of handles in the handle table. */
	int handleCount;

	/** Size of description. */
	int descriptionSize;

	/** Offset of description in the EMF file */
	int descriptionOffset;

	/** Number of entries in the metafile palette. */
	int paletteEntries;

	/** Width of the reference device in pixels */
	int refDeviceWidthPx;

	/** Height of the reference device in pixels */
	int refDeviceHeightPx;

	/** Width of the reference device in millimeters */
	int refDeviceWidthMm;

	/** Height of the reference device in millimeters */
	int refDeviceHeightMm;

	/** Text color */
	int[] textColor;

	/** Bk color */
	int[] bkColor;

	/** Path open? */
	boolean pathIsOpen;

	/** image id reported to the listener */
	int imageId;

	/** last DIB pattern bitmap, used by BitBlt */
	BitmapReader patternBitmap;

	/** number of created DIB pattern brushes */
	int dibPatternCount=0;

	int pendingCount=0;


	/** Create the EMF decoder.
	@param document	metafile document, to which the data items are added
	@param input the input stream
	@param notifyInterval the period (in ms) between successive notifications of the  document
	@param testFile	not used
	@param notify	indicate whether problems are reported to the document
	@param debug	indicate if protocol output is logged via the help of the  document
	@param listener	the  listener
	@param imageId the  imageId
	*/
	public EmfDecoder(MetafileDocument document, EmfInputStream input, int notifyInterval,
		boolean testFile, boolean notify, boolean debug,
		EncoderListener listener, int imageId)
	{
		 // Only these arguments are kept; testFile is ignored, and the progress offsets keep their
		 // initial values.
		 this.document = document;
		 this.input = input;
		 this.notifyInterval = notifyInterval;
		 this.notify = notify;
		 this.out = debug;
		 this.listener=listener;
		 this.imageId = imageId;
		 // Decoding runs on the caller's thread inside the constructor, so the document has
		 // already received loadFinished when the constructor returns.
		 decode();
	}

	/** start the thread */
	protected final void start()
	{
		// The thread runs run(), which calls decode() on this same instance and document.
		worker = new Thread(this);
		worker.start();
	}

	/** runs the decoder */
	@Override
	public final void run()
	{
		decode();
	}

	/** report the loading progress to the document */
	@Override
	public final void reset()
	{
		// Reports startOffset minus the bytes still unread in the current record, together with
		// progressOffset; setLevel sends the same values.
		document.hasLoaded(startOffset-input.remaining,progressOffset);
	}

	/** report the loading progress to the document */
	@Override
	public final void setLevel(int level)
	{
		document.hasLoaded(startOffset-input.remaining,progressOffset);
	}

	/** main loop of decoder */
	protected final void decode()
	{
		 // The || short-circuits: if the header fails, no records are read, and loadFinished
		 // receives true to signal the error.
		 boolean error = !readHeader() || !readRecords();
		 document.loadFinished(error);
	}

	/** the main method to detect an EMF stream.
	@param in the input stream
	@return true, if supported file format */
	public final static boolean isEmfStream(InputStream in)
	{
		EmfInputStream st= new EmfInputStream(in);
		   // The limit of 64 bytes covers the type, size, two rectangles and signature that are
		   // read here: 4 + 16 + 16 + 4 = 40 bytes.
		   st.mark(64);
		   try
		   {
				st.readUint16();					// record type
				st.remaining=st.readUint16() -8;						// number of bytes
				st.readInt32();					// left =min x
				st.readInt32();					// top = min y
				st.readInt32();					// right = max x
				st.readInt32();					// bottom =max y
				st.readInt32();					// left frame x
				st.readInt32();         // top frame y
				st.readInt32();					// right frame x
				st.readInt32();         // bottom frame y
				// The four bytes are compared one at a time, and reading stops at the first
				// mismatch; any IOException also gives false.
				if (st.read()!=32 || st.read()!=69 || st.read()!=77 || st.read()!=70) return false;	// for EMF
		   }
			catch (IOException e) { return false;}
		return true;
	}

	/** reads the size of the bounds rectangle, or null on a read error */
	public final static Dimension readEmfSize(InputStream in)
	{
		EmfInputStream st= new EmfInputStream(in);
		Dimension res=null;
		   st.mark(64);
		   try
		   {
				st.readUint16();								// record type
				st.remaining=st.readUint16() -8;						// number of bytes
				int l=st.readInt32();					// left = min x
				int t=st.readInt32();					// top = min y
				int r=st.readInt32();			      // right = max x
				int b=st.readInt32();		      // bottom = max y
				// The size is the bounds rectangle extent. For example, left 10 and right 650 give
				// a width of 640. The result stays null if a read throws.
				res = new Dimension(r-l,b-t);
			}
			catch (IOException ie) { /* no errorhandling here */ }
		return res;
	}

	/** read header information */
	protected final boolean readHeader()
	{
		/** trouble throughout parsing */
		boolean trouble = false;

		/** actual dimension */
		Dimension actualSize = new Dimension();

		/** current screen resolution [dpi] of processing device */
		int res = Toolkit.getDefaultToolkit().getScreenResolution();

		 /** helper variables used throughout parsing */
		int a=0,b=0;
		int actualHeight=0,actualWidth = 0;
		try {
				// From here on every field is also echoed to the document as a comment, which
				// gives a readable header dump alongside the records.
				input.mark(128);
				recordType = input.readUint16();								// record type
				document.appendComment("Record Type = "+recordType);
				recordSize= input.readUint16();									// number of bytes
				// remaining counts the record bytes after the 8 already taken by type and size;
				// readRecords and the stream helpers use it to bound their reads.
				input.remaining=recordSize-8;
				document.appendComment("Record Size (bytes) = "+recordSize);

				boundsLeft = input.readInt32();					// left = min x
				document.appendComment("Left Bounds = "+boundsLeft);
				boundsTop = input.readInt32();					// top = min y
				document.appendComment("Top Bounds = "+boundsTop);
				boundsRight = input.readInt32();								// right = max x
				document.appendComment("Right Bounds = "+boundsRight);
				a = boundsLeft;
				// Width and height are right minus left and bottom minus top. For example, bounds
				// (10,20)-(110,220) give a 100 by 200 image with origin (10,20).
				actualWidth=boundsRight-boundsLeft;
				boundsBottom = input.readInt32();                         // bottom = max y
				document.appendComment("Bottom Bounds = "+boundsBottom);
				b = boundsTop;
				actualHeight=boundsBottom-boundsTop;

				frameLeft = input.readInt32();							// left frame x
				document.appendComment("Left frame = "+frameLeft);
				frameTop = input.readInt32();                           // top frame y
				document.appendComment("Top frame = "+frameTop);
				frameRight = input.readInt32();							// right frame x
				document.appendComment("Right frame = "+frameRight);
				frameBottom = input.readInt32();                        // bottom frame y
				document.appendComment("Bottom frame = "+frameBottom);

				// isEmf only records whether the signature matched; a mismatch does not stop the
				// rest of the header from being parsed.
				if (input.read()==32 && input.read()==69 && input.read()==77 && input.read()==70) isEmf = true;	// for EMF

				metafileVersion = input.readUint16();
				document.appendComment("Metafile Version = "+metafileVersion);
				metafileSize = input.readUint16();
				document.appendComment("Metafile Size (in bytes) = "+metafileSize);

				recordCount = input.readUint16();
				document.appendComment("Number of records = "+recordCount);
				handleCount = input.readUint32();
				// The handle count is passed on as the first real record, before any drawing
				// records.
				document.addRecord(new  HandleCountRecord(handleCount));
				document.appendComment("Number of handles = "+handleCount);
				input.readUint32();

				descriptionSize = input.readUint16();
				document.appendComment("Description size = "+descriptionSize);
				descriptionOffset = input.readUint16();
				document.appendComment("Description offset = "+descriptionOffset);

				paletteEntries = input.readUint16();
				document.appendComment("Num of palette entries = "+paletteEntries);

				refDeviceWidthPx = input.readUint16();
				document.appendComment("Width of reference device (pixels) = "+refDeviceWidthPx);
				refDeviceHeightPx = input.readUint16();
				document.appendComment("Height of reference device (pixels) = "+refDeviceHeightPx);
				refDeviceWidthMm = input.readUint16();
				document.appendComment("Width of reference device (MM) = "+refDeviceWidthMm);
				refDeviceHeightMm = input.readUint16();
				document.appendComment("Height of reference device (MM) = "+refDeviceHeightMm);
				actualSize.width= actualWidth;
				actualSize.height= actualHeight;
				// The image rectangle is placed at the bounds origin and is tagged with the
				// current screen resolution in dpi.
				document.setImageInfo(
					new Rectangle(a,b,actualWidth,actualHeight),res);

				// Skips whatever the header record holds beyond 88 bytes. For example, a
				// recordSize of 108 skips 20 bytes; sizes of 88 or less skip nothing.
				int skip=recordSize-88;
				if (skip > 0) input.skip(skip);

		   }
			catch (IOException ie) { trouble = true;}

		// These three calls also run after an IOException, using whatever fields had been read by
		// then (0 for any that a fresh decoder never reached).
		document.setCanvasSize(refDeviceWidthMm,refDeviceHeightMm);
		document.setViewport(boundsRight - boundsLeft, boundsBottom - boundsTop);
		document.setWindow(boundsLeft, boundsTop);

		return !trouble;
	}

	/** read records from EMF file */
	protected final boolean readRecords()
	{
 		int recordType;
 		int recordSize;
 		boolean trouble = false;
		boolean theEnd = false;
 		int a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v, w,x,y,z;
 		int[] myArray;
 		Polygon plg;
 		DrawStyle myBrush = null;
 		long lastNotify = System.currentTimeMillis();
		float aa,ab,ac,ad,ae,af;
		boolean ba,bb,bc;
		String str;



		try {
				// Each pass reads one record header, handles its type, optionally notifies the
				// document, and then skips whatever count remaining still holds. That skip keeps
				// the stream aligned on the next record even when a case reads less than the whole
				// record.
				while (input.endOfStream == false && theEnd==false)
				{
					recordType = input.readUint16();              // Type der erzeugung
					recordSize = input.readUint16();
					// Sets the per-record byte budget that the point readers and several cases
					// check before reading further.
					input.remaining = recordSize - 8;
					switch (recordType)
					{
					case 0: { // Header
								break;
							}
					case 2:{					// PolyBezier
								if (out) document.appendTitle("PolyBezier");
								skipBounds(input);
								j=input.readUint16();
								i = input.readInt32();
								l = input.readInt32();
								// The first point is the start, and each segment adds three
								// points. For example, j=7 gives p=2 segments, and the end point
								// of each segment becomes the next start.
								p=(j-1)/3;
								// Outside an open path the control points are not read here; the
								// trailing skip loop consumes them instead.
								if (pathIsOpen)
								for (o=0;o<p;o++){
									n=input.readInt32();//"cx1"
									g=input.readInt32();
									h=input.readInt32();
									m=input.readInt32();//"cx2"
									k=input.readInt32();
									q=input.readInt32();
									document.addRecord(new PolyBezierRecord(i,l, n,g, h,m,k,q));
									i=k;
									l=q;
								}
									break;
								}
					case 3:{  // Polygon
								if (out) document.appendTitle("Polygon");
								skipBounds(input);
								j = input.readUint16();
								plg = new Polygon();
								readPoints(input,j,plg);
								document.addRecord(new PolygonRecord(plg));
								break;
							}
					case 4:{							// Polyline
								if (out) document.appendTitle("Polyline");
								skipBounds(input);          // read  bounds
								j = input.readUint16();
								plg = new Polygon();
								readPoints(input,j,plg);
								document.addRecord(new PolylineRecord(plg));
								break;
							}
					case 7: {
								if (out) document.appendTitle("PolyPolygon");
								skipBounds(input);
								p=input.readUint16();
								v=input.readUint16();
								// The per-polygon point counts come first, and the polygons'
								// points follow in the same order. v, the total count, is read
								// only to advance past it.
								myArray = new int[p];
								for (j=0;j<p;j++) myArray[j] = input.readUint16();
								Polygon[] myPolygons=new Polygon[p];
								for (j=0;j<p;j++){
									k = myArray[j];
									plg = new Polygon();
									readPoints(input,k,plg);
									myPolygons[j]=plg;
								}
								// Unlike case 8, each polygon becomes its own PolylineRecord
								// rather than one combined record.
								for (j=0;j<p;j++) document.addRecord(new PolylineRecord(myPolygons[j]));
								break;
							}
					case 8:{
									if (out) document.appendTitle("PolyPolygon");
									skipBounds(input);
									p=input.readUint16();
									v=input.readUint16();
									myArray = new int[p];
									for (j=0;j<p;j++) myArray[j] = input.readUint16();
									Polygon[] myPolygons=new Polygon[p];
									for (j=0;j<p;j++){
										k = myArray[j];
										plg = new Polygon();
										readPoints(input,k,plg);
										myPolygons[j]=plg;
									}
									document.addRecord(new PolyPolygonRecord(myPolygons));
									break;
								}
					case 9: {								//SetWindowExtEx
									i = input.readInt32();
									j = input.readInt32();
								document.setViewport(i,j);
									if (out) document.appendTitle("SetWindowExtEx "+i+" "+j);
									// The new extent also replaces the image info, now at origin
									// 0,0 and with a fixed resolution of 72.
									document.setImageInfo(new Rectangle(0,0,i,j),72);
									break;
					}
					case 10: {
							i = input.readInt32();
							j = input.readInt32();
							document.setWindow(i,j);
								if (out) document.appendTitle("SetWindowOrg "+i+" "+j);
								break;
					}
					case 11: {
									if (out) document.appendTitle("SetViewportExt");
									i = input.readUint16();
									j = input.readUint16();
									document.addRecord(new RectangleRecord(
										i, j,boundsRight-boundsLeft,boundsBottom-boundsTop));
									break;
					}
					case 12: {                                // Change the output origin
							if (out) document.appendTitle("SetViewportOrg");
							i = input.readUint16();			  // dx
							j = input.readUint16();   		  // dy
					 		document.addRecord(new SetViewportOrgRecord(i, j));
							break;
	 				}
					case 13: {       //SetBrushOrgEx
									break;
					}
					case 14: {
							 	// EOF
									break;
							}
					case 15:{									// SetPixel

									if (out) document.appendTitle("SetPixel");
									// Color components are read as three single bytes in the order
									// red, green, blue and passed straight to Color; the fourth
									// byte of the color value is left to the trailing skip.
									document.addRecord(new PixelRecord(
									    input.readInt32(),  	      				// x
										input.readInt32(),              // y
										new Color(input.readUint8(), 	// colorref
											  	 input.readUint8(),
											     input.readUint8())));
									break;
							}
					case 17: {
								if (out) document.appendTitle("SetMapMode");
								k = input.readUint16();
								document.addRecord(new MapModeRecord(k));
								break;
					}
					case 18:   // SetBKMode
							{
									if (out) document.appendTitle("SetBKMode");
									j = input.readUint16();
									document.addRecord(new BkModeRecord(j));
									break;
							}
					case 19: 	// SetPolyFillMode
								{
									i = input.readUint16();
									if (out) document.appendTitle("SetPolyFillMode: "+i);
									document.addRecord(new  IntValueRecord(i));
									break;
								}
					case 20:	// SetROP2
							{
									i = input.readUint16();
									if (out) document.appendTitle("SetROP2: "+i);
		      						document.addRecord(new RasterOpRecord(i));
									break;
							}
					case 22:	// SetTextAlign
								{
										if (out) document.appendTitle("SetTextAlign");
										k=input.readUint16();
										document.addRecord(new TextAlignRecord(k));
										break;
								}

					case 24: {
									if (out) document.appendTitle("SetTextColor");
									// The red, green and blue bytes are kept in textColor for the
									// pattern brush readers in cases 93 and 94; the fourth byte d
									// is read only to advance.
									textColor = new int[3];
									 a = input.readUint8();
									 b = input.readUint8();
									 c = input.readUint8();
									 d = input.readUint8();
									textColor[0] = a;
									textColor[1] = b;
									textColor[2] = c;
									document.addRecord(new TextColorRecord(new Color(a,b,c)));
									break;
					}
					case 25: {					// SetBKColor
									if (out) document.appendTitle("SetBKColor");
									// As with the text color, bkColor is kept for the two-color
									// pattern brush readers; it stays null until this record
									// appears.
									bkColor = new int[3];
									a = input.readUint8();
									b = input.readUint8();
									c = input.readUint8();
									d = input.readUint8();
									bkColor[0] = a;
									bkColor[1] = b;
									bkColor[2] = c;
									document.addRecord(new BkColorRecord(new Color(a,b,c)));
									break;
								}
					case 26: {
									if (out) document.appendTitle("OffsetClipRgn");
									// move the clipping region
									i = input.readInt32();		//xOffset
									j = input.readInt32();		//yOffset
									document.addRecord(new TranslatedClipRecord(i,j));
									break;
					}
					case 27: {            // MoveToEx
									if (out) document.appendTitle("MoveToEx");
									i = input.readInt32();
									j = input.readInt32();
									document.addRecord(new MoveToRecord(i, j));
									break;
					}
					case 29: { if (out) document.appendTitle("ExcludeClipRect");
									i = input.readInt32();
									j = input.readInt32();
									k = input.readInt32();
									l = input.readInt32();
									document.addRecord(new ExcludeClipOp(i,j,k,l));
									break;
					}
					case 30: {
									if (out) document.appendTitle("IntersectClipRect");
									// clip rectangular area
									i = input.readInt32();
									j = input.readInt32();
									k = input.readInt32();
									l = input.readInt32();
									document.addRecord(new ClipRegion(i, j,k, l));
									break;
					}
 					case 31: { if (out) document.appendTitle("ScaleViewportExt");
				 					i = input.readUint16();
				 					j = input.readUint16();
								 	k = input.readUint16();
								 	l = input.readUint16();
									document.addRecord(new ScaleViewportExtRecord(i,j,k,l));
									break;
					}
					case 32: {
								if (out) document.appendTitle("ScaleWindowExt");
			 						i = input.readUint16();
			 						j = input.readUint16();
					 		 		k = input.readUint16();
			 						l = input.readUint16();
									document.addRecord(new ScaleWindowExtRecord(i,j,k,l));
									break;
					 		}

				 	 case 33:	{    // save the state of the DC
					 				  if (out) document.appendTitle("SaveDC");
									document.addRecord(new SaveStateOp());
									break;
							}


					case 34: {	// RestoreDC
									if (out) document.appendTitle("RestoreDC");
									i=input.readUint16();
									document.addRecord(new SelectClipOp(i));
									break;
									}
	  				case 36: {							// ModifyWorldtransform
									if (out) document.appendTitle("ModifyWorldTransform");
									aa=input.readFloat();
									ab=input.readFloat();
									ac=input.readFloat();
									ad=input.readFloat();
									ae=input.readFloat();
									af=input.readFloat();
									i=input.readUint16();
									document.addRecord(new WorldTransform(aa,ab,ac,ad,ae,af,i));
									break;
							}
	 				case 37: {			// SelectObject
								 	// The handle is read as four single bytes. Only the low byte i
								 	// is used as the object index, and the high byte l marks a
								 	// stock object.
								 	i=input.readUint8();
								 	j=input.readUint8();
								 	k=input.readUint8();
									l=input.readUint8();
								 // For example, the bytes 7,0,0,128 add a black pen stock record
								 // followed by SelectObject(0). A stock index above 14 makes
								 // applyStockObject return false and adds nothing.
								 if (l==128) { // Stockobject
									 if (applyStockObject(i,document)) document.addRecord(new SelectObject(0));// 0 is used for stockobjects
									} else {
								 	 if (out) document.appendTitle("SelectObject "+i);
								     document.addRecord(new SelectObject(i));
									 }
								 break;
								}
					case 38: {							// CreatePen
									if (out) document.appendTitle("CreatePen");
									// The first value read into a is overwritten before it is
									// used. d and e are style and width, and f is read only to
									// advance to the color bytes.
									a=input.readUint16();
								 	d=input.readUint16();						// PenStyle
								 	e=input.readUint16();						// Penwidth
									f=input.readUint16();
									a=input.readUint8();
									b=input.readUint8();
									c=input.readUint8();
									input.readUint8();
									// currentColor is shared state: later path records (60, 62,
									// 64) use it as their stroke or fill color.
									currentColor=new Color(a,b,c);
									document.addRecord(new ObjectSelectRecord(new PenRecord(d,e,currentColor)));
									break;
							}
					case 39: {	// CreateBrushIndirect
									if (out) document.appendTitle("CreateBrush");
									a=input.readUint16();
								 a = input.readUint16();			// 0 BS_Solid

								 	b = input.readUint8();		// r
								 	c= input.readUint8();		// g
								 	d = input.readUint8();		// b
									currentColor = new Color(b,c,d);
									e = input.readUint8();		// 0
									f = input.readUint16();		// hatch
									// The brush style selects the variant: 0 solid in the brush
									// color, 1 hollow, 2 hatched with hatch code f, and any other
									// value a plain DrawStyle.
									switch (a){
										case 0:myBrush = new Brush(currentColor);       // BS_SOLID         The brush is solid.
												break;
								 		case 1:myBrush = new Brush();			  			   // BS_HOLLOW        The brush is hollow (transparent).
											    break;
										case 2:myBrush = new Brush(f,currentColor);     // BS_HATCHED       The brush is hatched.
												break;
										default:myBrush = new DrawStyle();
									}
							        document.addRecord(new ObjectSelectRecord(myBrush));
									break;
								}

					case 40: {					// deleteObject

									i = input.readUint16();
									if (out) document.appendTitle("DeleteObject "+i);
									// Handle values above 65355 are passed over without adding a
									// DeleteObjectRecord.
									if (i > 65355) break;
									document.addRecord(new DeleteObjectRecord(i));
									break;
								}
					case 41:{	// AngleArc
									if (out) document.appendTitle("AngleArc");
									i =input.readInt32();
									j =input.readInt32();
									k =input.readInt32();
									aa =input.readFloat();
									ab =input.readFloat();
									document.addRecord(new ArcRecord(
									i-k, j-k, i+k, j+k,	// coordinates
									aa,ab));
									break;
					}

					case 42: {					// Ellipse
									if (out) document.appendTitle("Ellipse");
									document.addRecord(new EllipseOp(
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32()));
									break;
							}
					case 43: {					// Rectangle
									if (out) document.appendTitle("Rectangle");
									document.addRecord(new BoundedShape(
									   input.readInt32(),
									   input.readInt32(),
									   input.readInt32(),
									   input.readInt32()));
									break;
					}
					case 44: {					// RoundRect
									if (out) document.appendTitle("RoundRect");
									document.addRecord(new RoundRectOp(
										input.readInt32(),	// left
										input.readInt32(),	// top
										input.readInt32(),	// right
										input.readInt32(),	// bottom
										input.readUint16(), // width
										input.readUint16()));// height
									break;
							}
					case 45: {					// Arc
									if (out) document.appendTitle("Arc");
									document.addRecord(new ArcAngleRecord(
										input.readInt32(),   // left
										input.readInt32(),   // top
										input.readInt32(),   // right
										input.readInt32(),   // bottom
										input.readInt32(),   // start x
										input.readInt32(),   // start y
										input.readInt32(),   // end x
										input.readInt32()));  //  endy
									break;
							}
					case 46: {					// Chord
									if (out) document.appendTitle("Chord (not correctly supported)");
									document.addRecord(new ChordRecord(
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32()));
									break;
					}
					case 47: { if (out) document.appendTitle("Pie");
									document.addRecord(new PieRecord(
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32()));
									break;
					}
					case 48:
					case 75: {
									break;
					}

					case 54: { if (out) document.appendTitle("LineTo");
									i = input.readInt32();				// xEnd
									j = input.readInt32();              			// yEnd
									document.addRecord(new LineTo(i,j));
									break;
					}
					case 55: {
									document.addRecord(new ArcToRecord(
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32(),
										input.readInt32()));
									break;
							}
					case 59:           {   // BeginPath=  59
								if (out) document.appendTitle("BeginPath");
								// pathIsOpen gates point reading in the PolyBezier cases 2 and 85.
								pathIsOpen=true;
								document.addRecord(new BeginPathOp());
								break;
					}
					case 60: {  // Close Path=  60
							if (out) document.appendTitle("ClosePath");
							pathIsOpen=false;
							// Clearing the flag here means later PolyBezier records are skipped
							// until the next BeginPath.
							document.addRecord(new StrokePathOp(currentColor));
							break;
					}
					case 61: {
							document.addRecord(new LineToRecord());
							break;
					}
					case 62: {
							document.addRecord(new FillPath(currentColor));
							break;
					}

					case 64: {
							document.addRecord(new StrokePathRecord(currentColor));
							break;
					}
					case 67: {							// SelectClipPath
									if (out) document.appendTitle("selectclippath");
									i=input.readUint16();
									document.addRecord(new SelectClipPath(i));
									break;
							}
					case 70:
							{
								i = input.readUint16();
								for (j = 0; j<input.remaining; j++)
								{
									l = input.readUint8();
								}
								break;
					}
					case 76:{  // BitBlt
						   			if (out) document.appendTitle("BitBlt3");
								a = input.readInt32();					// bounds
								b = input.readInt32();
								c = input.readInt32();
								d = input.readInt32();
								// dest rect
								e = input.readInt32();
								f = input.readInt32();
								g = input.readInt32();
								h = input.readInt32();

								o=input.readUint16();					// raster operation
								p=input.readUint16();        // source x
								r=input.readUint16();	    // source y

								// The six floats are passed to a WorldTransform with mode 0, so a
								// transform record always precedes the BitBlt output.
								aa = input.readFloat();				// ab cd ef
								ab = input.readFloat();
								ac = input.readFloat();
								ad = input.readFloat();
								ae = input.readFloat();
								af = input.readFloat();
								q =input.readUint16();
								s =input.readUint16();
								t =input.readUint16();
								u =input.readUint16();
								v =input.readUint16();
								z =input.readUint16();

		     					document.addRecord(new WorldTransform(aa,ab,ac,ad,ae,af,0));
									// When case 94 has stored a pattern bitmap, it is drawn with
									// the source origin (p,r), the bounds extent (c-a by d-b), the
									// destination rectangle and the raster operation; otherwise
									// the destination area is filled with the raster operation.
									if (patternBitmap!=null) document.addRecord(
										new BitmapRecord(p, r,c-a,d-b, e, f,g,h,o,patternBitmap));
								else    { document.addRecord(new FillRectRecord(e,f,g+1,h+2,o));

							}
							break;
					}

					case 81: {							// StretchDIBits

				   		   		if (out) document.appendTitle("StretchDIBits");

								a=input.readInt32();      // bounds (16 Bytes)
								b=input.readInt32();
								c=input.readInt32();
								d=input.readInt32();

								i=input.readInt32();	  // Dest x
								j=input.readInt32();	  // Dest y
								k=input.readInt32();	  // xSrc
								l=input.readInt32();	  // ySrc
								m=input.readInt32();	  // cxSrc
								n=input.readInt32();	  // cySrc

								input.readUint16();
								input.readUint16();
								input.readUint16();
								input.readUint16();
								input.readUint16();
								o=input.readUint16();	  // raster operation
								e=input.readInt32();      // width Rect
								f=input.readInt32();      // height Rect

								// A BitmapReader is built only when at least 40 bytes of the
								// record remain; otherwise the record adds nothing.
								if (input.remaining < 40) break;
								BitmapReader bitmap = new BitmapReader(input,this);
								// An unsupported bitmap adds no record, and it adds a text note
								// only when notify is set.
								if (bitmap.isSupported()) document.addRecord(
									new BitmapRecord(k, l,m,n, i, j,e,f,o,bitmap));
								else if (notify) document.appendText("Bitmap format not supported");
								break;
					}
					case 82: {						// create result font
									if (out) document.appendTitle("CreateFontIndirekt");
									// The first value read into i is overwritten two reads later.
									// The flags ba, bb and bc are true for any nonzero byte.
									i=input.readUint16();
									e=input.readInt32();
									f=input.readInt32();
									g=input.readInt32();
									h=input.readInt32();
									i=input.readInt32();
									ba = input.readUint8()!=0;
									bb = input.readUint8()!=0;
									bc = input.readUint8()!=0;
									j=input.readUint8();
									k=input.readUint8();
									l=input.readUint8();
									m=input.readUint8();
									n=input.readUint8();
									x=0;
									boolean end = false;
									byte dy;
									byte [] myBuffer = new byte[128];
									boolean b1 = false;
									// read the UTF-16 face name up to a double zero byte
									for (x=0; (end==false && x<128 && input.remaining > 0);x++) {
										dy= (byte) (input.readUint8());
										if (dy == 0 && b1) end=true;
										if (dy == 0 && b1 == false) b1 = true; else b1=false;
										myBuffer[x] = dy;
									}

									str = new String(myBuffer, 0 , myBuffer.length , "UTF-16LE");
									// A height of 0 becomes 12, and negative heights are made
									// positive. For example, e=-16 gives a font size of 16.
									if (e==0) e =12;
									a = Math.abs(e);
									font= new TextFont(a, g,i,ba,bb,bc,(byte)n,str);
									// The font is passed to both setHandler and a selection
									// record, so the document sees it before the select.
									document.setHandler(font);
									document.addRecord(new ObjectSelectRecord(font));
									break;
							}
					case 84: { if (out) document.appendTitle("ExtTextOut");
									skipBounds(input);
									j = input.readUint16();
									i = input.readInt32();
									l = input.readInt32();
									a = input.readInt32();                         // ref x
									b = input.readInt32();                         // ref y
									k = input.readUint16();                        // num chr
									z = input.readUint16();                        // offSTr
									y = input.readUint16();		                   // options

									// The extra rectangle arguments are passed as zeros; the
									// destination rectangle read below into g, h, q and r is not
									// forwarded.
									c = d = e = f = 0;
									g = input.readInt32();                   //		Dest Rect
									h = input.readInt32();
									q = input.readInt32();
									r = input.readInt32();
									w = input.readUint16();		             //		off Dx
									// The string holds two bytes per character in UTF-16LE.
									// Reading stops early if the record runs out, and trim removes
									// surrounding whitespace and control characters.
									byte[] s1 = new byte[k*2];
									for (m=0; (m<k*2 && input.remaining > 0);m++) s1[m] = (byte) input.readUint8();
									str = new String(s1,0,s1.length,"UTF-16LE").trim();
									// A spacing array is read only when its offset differs from
									// the string offset and bytes remain in the record.
									if (w!=z && input.remaining !=0){
										int[] dxArray = new int[k];
										// The padding between the string and the spacing array is
										// the dx offset minus the string bytes minus the string
										// offset. For example, k=5, z=76 and w=88 give 88-10-76 =
										// 2 bytes to skip.
										n = w-(k*2)-z;			// n Restbytes
										if (n>0) for (o=0;o<n;o++) m=input.readUint8();
										for (o=0;o<k;o++) dxArray[o] = input.readInt32();
										document.addRecord(new AntialiasedTextOp(
										a, b, str,y,c,d,e,f,i,l,dxArray));
										}

									else{						// if no dx
										document.addRecord(new AntialiasedTextOp(
										a, b, str,y,c,d,e,f,i,l,null));
									}
								break;
					}

					case 85: {		// PolyBezier16
									if (out) document.appendTitle("PolyBezier16");
									skipBounds(input);
									j=input.readUint16();
									i = input.readInt16();
									l = input.readInt16();
									p=(j-1)/3;
									if (pathIsOpen)
									for (o=0;o<p;o++){

										n=input.readInt16();//"cx1"
										g=input.readInt16();
										h=input.readInt16();
										m=input.readInt16();//"cx2"
										k=input.readInt16();
										q=input.readInt16();
										document.addRecord(new PolyBezierRecord(i,l, n,g, h,m,k,q));
										i=k;
										l=q;
									}
									break;
						}
					case 86: 							// Polygon16
							{
								if (out) document.appendTitle("Polygon16");
								skipBounds(input);
								j = input.readUint16();
								plg = new Polygon();
								readPoints16(input, j, plg);
								document.addRecord(new PolygonRecord(plg));
								break;
							}
					case 87: // Polyline16
							{
									if (out) document.appendTitle("Polyline16");
		  							skipBounds(input);
									j=input.readUint16();
									// Point counts above 32756 drop the whole record, and the
									// trailing skip consumes its bytes.
									if (j > 32756) break;
									plg = new Polygon();
									readPoints16(input, j, plg);
									document.addRecord(new PolylineRecord(plg));
									break;
							}
					case 88: {	// PolyBezierTo16
									if (out) document.appendTitle("PolyBezier16To");
									skipBounds(input);
									// The count is divided into three-point segments that continue
									// from the current position. For example, a count of 6 yields
									// two PolyBezierToRecords, and a remainder that does not form
									// a full segment is left for the trailing skip.
									j=input.readUint16() /3;
									for (i=0;i<j;i++){
											a = input.readInt16();
											b = input.readInt16();
											c=input.readInt16();
											d=input.readInt16();
											e = input.readInt16();
											f = input.readInt16();
											document.addRecord(new PolyBezierToRecord(a,b,c,d,e,f));
								   }
									break;
							}
					case 90: { if (out) document.appendTitle("PolyPolygon");
									skipBounds(input);
									p=input.readUint16();
									v=input.readUint16();
									myArray = new int[p];
									for (j=0;j<p;j++) myArray[j] = input.readUint16();
									Polygon[] myPolygons=new Polygon[p];
									for (j=0;j<p;j++){
										k = myArray[j];
										plg = new Polygon();
										readPoints16(input,k,plg);
										myPolygons[j]=plg;
									}
									for (j=0;j<p;j++) document.addRecord(new PolylineRecord(myPolygons[j]));
									break;
							 }
					case 91: {
									if (out) document.appendTitle("PolyPolygon");
									skipBounds(input);
									p=input.readUint16();
									v=input.readUint16();
									myArray = new int[p];
									for (j=0;j<p;j++) myArray[j] = input.readUint16();
									Polygon[] myPolygons=new Polygon[p];
									for (j=0;j<p;j++){
										k = myArray[j];
										plg = new Polygon();
										// The points are read inline rather than through
										// readPoints16, with the same early stop when the record
										// is exhausted.
										for (i=0;i<k && input.remaining > 0;i++){
												plg.addPoint(input.readInt16(),input.readInt16());
										}
									myPolygons[j]=plg;
									}
									document.addRecord(new PolyPolygonRecord(myPolygons));
									break;
							 }

					case 93:
									{					// CreatePatternBrush
										if (out) document.appendTitle("CreatePatternBrush3");
										i=input.readUint16();
										a=input.readUint16();			// usage
										b=input.readUint16();
										c=input.readUint16();
										d=input.readUint16();
										e=input.readUint16();
										// As in StretchDIBits, at least 40 bytes must remain. If
										// fewer do, no brush record is added and the handle gets
										// no object.
										if (input.remaining < 40) break;
										// A usage of 0 reads the bitmap alone, 2 reads it with the
										// stored text and background colors, and any other usage
										// gets a placeholder DrawStyle so that an object record is
										// still emitted.
										if (a==0){
											BitmapReader bitmap = new BitmapReader(input,this);
											if (bitmap.isSupported()) document.addRecord(new ObjectSelectRecord(new Brush(bitmap)));
											else document.addRecord(new ObjectSelectRecord(new DrawStyle()));
										}
										else{
											if (a==2){
												BitmapReader bitmap = new BitmapReader(input,this, textColor,bkColor);
												if (bitmap.isSupported()) document.addRecord(new ObjectSelectRecord(new Brush(bitmap)));
												else document.addRecord(new ObjectSelectRecord(new DrawStyle()));
											}
											else {
												document.addRecord(new ObjectSelectRecord(new DrawStyle()));
											}
										}


									break;

					}
					case 94: {
									dibPatternCount++;
									if (out) document.appendTitle("CreateDibPatternBrushPT");
									a=input.readUint16();
									a=input.readUint16();			// iUsage
									h=input.readUint16();			// cbPx
									b=input.readUint16();
									c=input.readUint16();
									d=input.readUint16();


									// Bytes between the fields read so far and the bitmap are
									// discarded, counted as cbPx minus 32. For example, h=52 skips
									// 20 bytes.
									n = h-32;
									for (k=0;k<n;k++) j = input.readUint8();
									if (a==0){
									BitmapReader bi;
										System.out.println(input.remaining);
										// The reader is kept in patternBitmap before it is checked
										// for support, so a later BitBlt (case 76) uses it either
										// way.
										patternBitmap =bi = new BitmapReader(input,this);
										System.out.println(input.remaining);

										if (bi.isSupported()){
											document.addRecord(new ObjectSelectRecord(new Brush(bi)));
										}
										else document.addRecord(new ObjectSelectRecord(new DrawStyle()));
									}
									else{
										if (a==2){
											BitmapReader bitmap;
										    System.out.println(input.remaining);
										    patternBitmap = bitmap = new BitmapReader(input,this,textColor,bkColor);
											System.out.println(input.remaining);
											if (bitmap.isSupported()) {
												document.addRecord(new ObjectSelectRecord(new Brush(bitmap)));
											} else document.addRecord(new ObjectSelectRecord(new DrawStyle()));
										}
				  					else{
				  						document.addRecord(new ObjectSelectRecord(new DrawStyle()));
				  					}
									}
									break;
					}
					case 95:{
								if (out) document.appendTitle("CreatePenExt");
								a=input.readUint16();
								a=input.readUint16();
								a=input.readUint16();
								a=input.readUint16();
								a=input.readUint16();
								u=input.readUint16();			// pen style
								// p keeps the low four bits of the pen style. For example, 0x2201
								// gives 1. The full value u is what reaches the Pen.
								p=u & 0xf;
								q = input.readUint16();			// EXT_PEN_STYLE_width
								o = input.readUint16();			// II BrushStyle
								a=input.readUint8();			// red
								b=input.readUint8();			// green
								c=input.readUint8();			// blue
								d=input.readUint8();			// reserviert
								currentColor=new Color(a,b,c);
								h = input.readUint16();			// hatch
								r = input.readUint16();			// style usw
								// r style entries follow the hatch value, each read as an unsigned
								// 16-bit value and stored as a float.
								float[] myStyle = new float[r];
								for (k=0;k<r;k++) myStyle[k]=(new Integer(input.readUint16())).floatValue();
								document.addRecord(new ObjectSelectRecord(new Pen(u,o,h,q,currentColor,myStyle)));
								break;
						}

					case 98:
						{
								a=input.readUint16();
								break;
						}
					default:
							 if (notify) document.appendText("Unknown Code:"+recordType);
							 if (out) document.appendTitle("Unknown Code:"+recordType);
					}
					// Waiters on the document are woken at most once per notifyInterval
					// milliseconds, holding the document's lock as notify requires.
					if (System.currentTimeMillis() - lastNotify >= notifyInterval) {
						synchronized(document) {
							document.notify();
							document.hasLoaded(startOffset,progressOffset);
						}
						lastNotify = System.currentTimeMillis();
					}
					// there may be additional bytes
					while (input.remaining > 0 && input.endOfStream == false && theEnd==false)
					{             // skip additional bytes
						// Skips the count still held in remaining. If skip makes no progress, the
						// stream is treated as ended, which also stops the outer loop.
						long skipped = input.skip(input.remaining);
						if (skipped > 0) input.remaining -= skipped;
						else  {
							input.endOfStream = true;
							input.remaining=0;
						}
					}
				}

				input.close();

		} catch (Exception ie) {
				// Any exception while reading records, including a failed string decode, is
				// reported once to the listener under this decoder's imageId, and parsing stops.
				listener.onFailure(imageId,ie,"Could not import EMF image.",2);
				trouble = true; }
		// These final steps run whether or not parsing failed, so threads waiting on the document
		// are always released.
		document.setBusy(false);

		synchronized(document){document.notify();}

		document.appendComment("End of parsing");

	return !trouble;
	}


	 /**
	  * Indices 0 to 5 add a brush stock record and 6 to 8 add a pen stock record, with index 8
	  * built as PenRecord(5,1,null). Indices 9 to 14 add nothing but still return true, so the
	  * caller emits SelectObject(0). Any other index returns false.
	  */
	 public final boolean applyStockObject(int a,MetafileDocument document)
	 {

	 	Brush b=null;
 		switch (a){
 	 			case 0:	{	// white brush
 	 									b = new Brush(new Color(255,255,255));
 	 									document.addRecord(new StockObjectRecord(b));
 	 									break;
 	 								}

			case 1:	{	// light gray brush
									b = new Brush(new Color(192,192,192));
									document.addRecord(new StockObjectRecord(b));
									break;
								}
			case 2:	{	// gray brush
									b = new Brush(new Color(192,192,192));
									document.addRecord(new StockObjectRecord(b));
									break;
								}
			case 3:	// dark gray brush
									{
												b = new Brush(new Color(64,64,64));
												document.addRecord(new StockObjectRecord(b));
												break;
									}

			case 4:	{	// black brush
									b = new Brush(new Color(0,0,0));
									document.addRecord(new StockObjectRecord(b));
									break;
								}

			case 5:	{	// null brush
									b = new Brush();
									document.addRecord(new StockObjectRecord(b));
									break;
								}
			case 6:		{	// white pen
									document.addRecord(new StockObjectRecord(new PenRecord(new Color(255,255,255))));
									break;

								}

			case 7:		{	// black pen
									document.addRecord(new StockObjectRecord(new PenRecord(new Color(0,0,0))));
									break;

								}
			case 8:		{	// null pen
									PenRecord p = new PenRecord(5,1,null);
									document.addRecord(new StockObjectRecord(p));
									break;
								}
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
									{
									break;
								}


 	default:   return false;

 }

 return true;
 }

 /** skips the bounds rectangle of a record */
 public final void skipBounds(EmfInputStream in) throws IOException
 {
		// The four values are read as 16-bit numbers, 8 bytes in all, and discarded, which only
		// moves the stream past them.
		int left = in.readUint16();
		int top = in.readUint16();
		int right = in.readUint16();
		int bottom =	in.readUint16();
 }

 public final void readPoints(EmfInputStream in,int j,Polygon plg)throws IOException
 {
	int i;
	int left;
	int top;
	// At most j points are read as pairs of 32-bit values; the loop ends early once remaining is
	// no longer positive.
	for (i=0;i<j && in.remaining > 0;i++){
								left= in.readInt32();
								top = in.readInt32();
						       plg.addPoint(left,top);
 	}
 }

 public final void readPoints16(EmfInputStream in,int j,Polygon plg)throws IOException
 {
	int i;
	int left;
	int top;
	// This is the same as readPoints except that each coordinate is a signed 16-bit value.
	for (i=0;i<j && in.remaining > 0;i++){
								left= in.readInt16();
								top = in.readInt16();
						       plg.addPoint(left,top);
 	}
 }
} // END class EmfDecoder
