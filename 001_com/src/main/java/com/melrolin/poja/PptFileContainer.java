/*
 * Loads a binary presentation held in a compound file and exports it through
 * PresentationExporterV4, acting as the root of the record tree. It opens named streams on demand
 * and caches them. Loading follows the user-edit chain from the current-user stream to build a
 * persist id to offset map, then reads the document record and the slide records it refers to as
 * children. During conversion, other records register shapes, slides, strings and hyperlinks here.
 * Writing filters slide children by eligibility, and stops early when the listener's fireEvent
 * answer clears proceed. Call skipRecordSafely before writing, and setOptions before writeToFile.
 */
package com.melrolin.poja;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.melrolin.misc.CompoundFileReader;
import com.melrolin.misc.HyperlinkReader;
import com.melrolin.misc.ChainedInputStream;
import com.melrolin.util.Label2;

public class PptFileContainer extends ParentRecord
{
	private static final Logger DEBUG = Logger.getLogger(PptFileContainer.class);
	/**
	 * Keys for values stored with put and read back with lookup; HYPERLINKED_SLIDES_KEY must map
	 * to a Set of slide ids, and LAST_EDIT_VERSION_KEY is set from the newest user edit during
	 * loading.
	 */
	static final Object PICTURE_BULLET_KEY = new Label2("PPTFileContainer_pictureBullet");
	static final Object FIRST_SLIDE_KEY = new Label2("PPTFileContainer_firstslide");
	static final Object LAST_SLIDE_KEY = new Label2("PPTFileContainer_lastslide");
	static final Object HYPERLINKED_SLIDES_KEY = new Label2("PPTFileContainer_hyperlinkedToSlides");
	static final Object LAST_EDIT_VERSION_KEY = new Label2("lastEditVersion");

	private String fileName;
	private CompoundFileReader source;
	/**
	 * Stream caches filled by getStream on first use; skipRecordSafely replaces the document
	 * stream with the stream it is given.
	 */
	private ChainedInputStream documentStream = null;
	private ChainedInputStream pictureStream = null;
	private ChainedInputStream summaryStream = null;
	private ChainedInputStream currentUserStream = null;
	/**
	 * Hyperlink strings read from the source at construction; they stay null when reading fails,
	 * and putHyperlink consumes them in call order.
	 */
	private String[] hyperlinkArray = null;
	private PresentationConverter listener;
	/**
	 * The default slide size is 720 by 540 until setSlideSize is called.
	 */
	private int width = 720;
	private int height = 540;
	private Map groupsById = new HashMap(2);
	private int groupCount = 0;
	/**
	 * Shared by getOrCreateShape, which keys by its running counter, and by addShape and
	 * getShapeByName, which key by the int they are passed, so both key ranges live in one map.
	 */
	private Hashtable shapesById = new Hashtable(1);
	private int shapeCounter = 0;
	/**
	 * Cleared by updateValid once the listener answers false and never set back to true here; it
	 * ends the writeChildren loop and makes writeToFile return 3.
	 */
	private boolean proceed = true;
	private Hashtable hyperlinks = new Hashtable(1);
	Map properties = null;
	public boolean hasProperties = false;
	private static Properties defaultProperties = null;
	/**
	 * While this is false, neither the static block nor the constructors use the default
	 * properties, and defaultProperties stays null.
	 */
	private static boolean useDefaults = false;
	/**
	 * Stays null until loadImageRefs finds a usable img_ entry; it then holds both key to file
	 * name and file name to image source pairs.
	 */
	private Hashtable imageRefs = null;
	private int slideNumber = 0;
	private int shapeIndex = 0;
	private EmbeddedObjectTable editChain = new EmbeddedObjectTable();
	private long bytesWritten = 0;
	private Hashtable hyperlinkSlideNumbers = new Hashtable();
	private HeadersFootersContainer fileLoader = null;
	private SlideV4 nextSlide = null;
	private List slideRecords = null;
	private Hashtable strings = new Hashtable(1);
	private CharRunInfo currentEdit;
	private List slideIds = new ArrayList();
	private List slideIdList = new ArrayList(1);
	private List primarySlideLists = null;
	private List secondarySlideLists = null;
	private boolean fastMode = false;
	private boolean timingsEnabled = false;
	private KeyedObjectStore listenerSettings = null;
	private Hashtable slideCountsById = new Hashtable();
	private Hashtable slideIdsByHyperlink = new Hashtable();
	private PptShape masterSlide = null;
	private PptShape notesSlide = null;
	private PptShape handoutSlide = null;
	private PptShape titleMaster = null;
	private PptShape sourceSlide = null;
	private PptShape sourceMaster = null;
	private boolean dirty = false;
	private boolean writeTimings = false;
	private PresentationExporterV4 writer;
	static final Object MASTER_SLIDE_KEY = new Label2("master_slide");
	static final Object DOC_INFO_KEY = new Label2("PPTFileContainer_PPTSSDocInfoAtom");
	private Hashtable options = null;

	static
	{
		// The defaults are read from data.properties found next to PptShape; on an IOException
		// they are dropped, so a partial load is never used.
		if (defaultProperties == null && useDefaults)
		{
			defaultProperties = new Properties();
			InputStream in = PptShape.class.getResourceAsStream("data.properties");
			if (in != null)
			{
				try
				{
					defaultProperties.load(in);
				}
				catch (IOException e)
				{
					defaultProperties = null;
				}
			}
		}
	}

	public PptFileContainer()
	{
		this((Map)null);
	}

	public PptFileContainer(PresentationConverter listener, CompoundFileReader fIn, String fileName)
	{
		this(listener, fIn, fileName, null);
	}

	public PptFileContainer(PresentationConverter listener, CompoundFileReader fIn, String fileName, Map properties)
	{
		this(properties);
		this.fileName = fileName;
		this.source = fIn;
		this.listener = listener;
		try
		{
			// Hyperlinks are read once here; on an IOException the array stays null and
			// putHyperlink stores only the targets callers pass.
			this.hyperlinkArray = HyperlinkReader.readHyperlinks(this.source);
			DEBUG.debug("m_hyperlinkArray = "+this.hyperlinkArray);
		}
		catch
			(IOException ioe) // OK just won't be any hyperlinks
		{
			DEBUG.debug("An exception occurred while reading hyperlinks: ", ioe);
		}

	}

	public PptFileContainer(Map properties)
	{
		super();
		header = null;
		this.properties = properties;

		if (this.properties != null)
		{
			this.hasProperties = true;
			loadImageRefs();
		}

		// When defaults are active they replace any properties passed in, and the image references
		// are rebuilt from them.
		if (defaultProperties != null && useDefaults)
		{
			this.properties = defaultProperties;
			this.hasProperties = true;
			loadImageRefs();
		}

		// The root has no parent and is its own sibling, so readRecord calls passing getRootRecord()
		// get this container as context.
		setParent((ParentRecord)null);
		setContainer(this);
	}

	private void loadImageRefs()
	{
		if (this.hasProperties == false)
		{
			return;
		}

		if (this.properties != null)
		{
			Set keys = this.properties.keySet();
			Iterator it = keys.iterator();

			while (it.hasNext())
			{
				String key = (String)it.next();
				if (key.startsWith("img_"))
				{
					if (this.imageRefs == null)
					{
						this.imageRefs = new Hashtable();
					}

					String fileName = (String)properties.get(key);
					ResourceImageSource fil = new ResourceImageSource(key, "file:///" + fileName);

					if (fil.isUsable())
					{
						imageRefs.put(key, fileName);
						imageRefs.put(fileName, fil);
					}
				}
			}
		}
	}

	/**
	 * The records below this container are the classes of the 001 reader (Record.createByType).
	 */
	@Override
	protected RecordNode newRecord(int type)
	{
		return Record.createByType(type);
	}

	/**
	 * Counts slide records by walking from the current-user atom to the newest user edit, then to
	 * its persist block, then to the offset of the first persisted record, which must be of type
	 * 1000. After that it scans for the first type-4080 record with instance 0 and counts
	 * type-1011 records until that record's end. Any exception ends the walk and returns the count
	 * reached so far, which is 0 if the scan never started.
	 */
	public final int countSlides(ChainedInputStream is)
	{
		int size = 0;
		try
		{
			ChainedInputStream is2 = getStream(4);
			DataReader.seek(is2, 0);
			RecordNode rec2 = readRecord(is2, this, this);
			if (rec2 instanceof ValueReader)
			{
				DataReader.seek(is, ((ValueReader)rec2).getValue());
			}
			else
			{
				throw new Exception("countSlides found non PPTCurrentUserAtom: " + rec2.getClass().getName());
			}
			RecordNode rec3 = readRecord(is, this, getRootRecord());
			if (rec3 instanceof DocumentInfo)
			{
				DataReader.seek(is, ((DocumentInfo)rec3).getOffsetPersistDirectory());
			}
			else
			{
				throw new Exception("countSlides found non PPTUserEditAtom: " + rec3.getClass().getName());
			}
			RecordNode rec4 = readRecord(is, this, getRootRecord());
			if (rec4 instanceof OffsetTableV4)
			{
				// The first payload is an int array of offsets, and its first entry is where the
				// document record starts.
				DataReader.seek(is, ((int[])((OffsetTableV4)rec4).getPayloads().firstElement())[0]);
			}
			else
			{
				throw new Exception("countSlides found non PPTPersistPtrIncrementalBlock: " + rec4.getClass().getName());
			}
			RecordHeader rh = new RecordHeader(is);
			if (rh.getType() != 1000)
			{
				throw new Exception("countSlides expected PPTDocument(1000): " + rh.getType());
			}
			long slideListWithText = -1;
			RecordHeader slideListWithTextHeader = null;
			while (slideListWithText == -1 && is.available() > 0)
			{
				rh = new RecordHeader(is);
				if (rh.getType() == 4080 && rh.getInstance() == 0)
				{
					// The value from readLongValue is compared against this bound in the loop
					// below, so it serves as the stream position; adding the record length gives
					// the position just past the list.
					slideListWithText = DataReader.readLongValue(is) + (long)rh.getLength();
				}
				else
				{
					DataReader.skipBytes(is, (long)rh.getLength());
				}
			}
			if (slideListWithText == -1)
			{
				throw new Exception("countSlides did not find slideListWText");
			}
			while (DataReader.readLongValue(is) >= 0 && DataReader.readLongValue(is) < slideListWithText)
			{
				rh = new RecordHeader(is);
				if (rh.getType() == 1011)
				{
					++size;
				}
				DataReader.skipBytes(is, (long)rh.getLength());
			}
		}
		catch (Exception ex) {}
		return size;
	}

	public final ChainedInputStream getDocumentStream()
	{
		return getStream(1);
	}

	/**
	 * Choices 1 to 4 select the document, pictures, summary and current-user streams; any other
	 * value returns null without touching the caches. On a cache miss the source is rewound and
	 * scanned until nextEntry returns 0 or an entry name matches.
	 */
	public final ChainedInputStream getStream(int choice)
	{
		ChainedInputStream mis = null;
		String targetName = null;
		switch (choice)
		{
			case 1:
				targetName = "/05PowerPoint Document";
				mis = documentStream;
				break;
			case 2:
				targetName = "Pictures";
				mis = pictureStream;
				break;
			case 3:
				targetName = "SummaryInformation";
				mis = summaryStream;
				break;
			case 4:
				targetName = "Current User";
				mis = currentUserStream;
				break;
			default:
				return null;
		}
		if (mis == null)
		{
			try
			{
				int item;
				source.rewind();
				while ((item = source.nextEntry()) != 0)
				{
					if (targetName != null && targetName.equals(source.readName()))
					{
						mis = source.openEntry(item);
						break;
					}
				}
			}
			catch (IOException ioe)
			{
				System.out.println("Uh oh in getPicstream! " + ioe);
			}
		}
		// The result is written back even when it is null, so a stream that was not found is
		// searched for again on the next call.
		switch (choice)
		{
			case 1:
				documentStream = mis;
				break;
			case 2:
				pictureStream = mis;
				break;
			case 3:
				summaryStream = mis;
				break;
			case 4:
				currentUserStream = mis;
				break;
		}
		return mis;

	}

	public final int getSlideNumber()
	{
		return slideNumber;
	}

	@Override
	public final void skipRecordSafely(ChainedInputStream is)
	{
		if (DEBUG.getLevel() == Level.DEBUG){
			DEBUG.debug("m_hyperlinkArray = ");
			DataReader.printStrings(hyperlinkArray);
		}
		// The stream being loaded becomes the cached document stream, so getStream(1) returns it
		// from here on.
		documentStream = is;
		// The edit table and byte count are reset so that repeated loads start clean.
		editChain.reset();
		bytesWritten = 0;
		try
		{
			ChainedInputStream is2 = getStream(4);
			DataReader.seek(is2, 0);
			RecordNode rec2 = readRecord(is2, this, this);
			if (rec2 instanceof ValueReader)
			{
				DataReader.seek(is, ((ValueReader)rec2).getValue());
			}
			else
			{
				throw new ProfileException(this, "walking edits expected PPTCurrentUserAtom: " + rec2.getClass().getName());
			}
			Stack editStack = new Stack();
			Integer lastEditVersion = null;
			// The chain is read newest first, so only the first edit read supplies the version
			// stored under LAST_EDIT_VERSION_KEY.
			boolean isFirstEdit = true;
			boolean done = false;
			while (!done)
			{
				RecordNode rec3 = readRecord(is, this, getRootRecord());
				if (rec3 instanceof DocumentInfo)
				{
					if (isFirstEdit)
					{
						lastEditVersion = new Integer(((DocumentInfo)rec3).getVersion());
						put(LAST_EDIT_VERSION_KEY, lastEditVersion);
						isFirstEdit = false;
					}
					editStack.push(rec3);
					long offsetToPrevEdit = ((DocumentInfo)rec3).getOffsetLastEdit();
					// An offset of zero or less marks the oldest edit and ends the walk.
					if (offsetToPrevEdit > 0)
					{
						DataReader.seek(is, offsetToPrevEdit);
					}
					else
					{
						done = true;
					}
				}
				else
				{
					throw new ProfileException(this, "walking edits expected PPTUserEditAtom: " + rec3.getClass().getName());
				}
			}
			Map slideOffsets = new HashMap();
			// Popping yields the oldest edit first, so persist entries from newer edits overwrite
			// older ones for the same id.
			while (!editStack.empty())
			{
				DocumentInfo rh = (DocumentInfo)editStack.pop();
				DataReader.seek(is, rh.getOffsetPersistDirectory());
				RecordNode maybeSlideIndex = readRecord(is, this, getRootRecord());
				if (maybeSlideIndex instanceof OffsetTableV4)
				{
					OffsetTableV4 ib = (OffsetTableV4)maybeSlideIndex;
					Vector offsetsVector = ib.getPayloads();
					Vector offsetsStartIds = ib.getIds();
					Vector offsetsSlideCounts = ib.getCounts();
					// The payload, start-id and count vectors must line up one to one; any
					// mismatch aborts loading.
					if (offsetsVector.size() == offsetsStartIds.size() &&
						offsetsVector.size() == offsetsSlideCounts.size())
					{
						Enumeration offsetsE = offsetsVector.elements();
						Enumeration slotStartIds = offsetsStartIds.elements();
						Enumeration slotSlideCounts = offsetsSlideCounts.elements();
						while (slotStartIds.hasMoreElements())
						{
							int slotStartID = ((Integer)slotStartIds.nextElement()).intValue();
							int slotSlideCount = ((Integer)slotSlideCounts.nextElement()).intValue();
							int[] offsetsContents = (int[] )offsetsE.nextElement();
							if (slotSlideCount == offsetsContents.length)
							{
								// Each run covers consecutive ids: a run starting at 5 with count
								// 3 and offsets {100, 200, 300} maps 5 to 100, 6 to 200 and 7 to
								// 300.
								for (int key = slotStartID; key < slotStartID + slotSlideCount; ++key)
								{
									slideOffsets.put(new Integer(key), new Integer(offsetsContents[key - slotStartID]));
								}
							}
							else
							{
								throw new ProfileException(this, "walking edits found inconsistent persistptr Vector lengths");
							}
						}
					}
					else
					{
						throw new ProfileException(this, "walking edits found inconsistent persistptr Vector lengths");
					}
				}
				else
				{
					throw new ProfileException(this, "walking edits expected PPTPersistPtrIncrementalBlock: " + maybeSlideIndex.getClass().getName());
				}
			}
			// Persist id 1 must be present in the map; it must point at the document record, which
			// becomes the first child.
			DataReader.seek(is, ((Integer)slideOffsets.get(new Integer(1))).intValue());
			RecordNode rec8 = readRecord(is, this, getRootRecord());
			Iterator mts = null;
			if (rec8 instanceof DocumentContainerV4)
			{
				addChild(rec8);
				mts = ((DocumentContainerV4)rec8).childIterator();
			}
			else
			{
				throw new ProfileException(this, "walking edits expected PPTDocument: " + rec8.getClass().getName());
			}
			// The three calls share the iterator mts, so each one consumes the next
			// SlideTableRecord child of the document in child order; reordering them changes which
			// table each call reads.
			int slideDocInfoBytes = countSlideBytes(is, slideOffsets, mts);
			int mainMasterDocInfoBytes = countSlideBytes(is, slideOffsets, mts);
			int notesMasterDocInfoBytes = countSlideBytes(is, slideOffsets, mts);
		}
		catch (ProfileException pe)
		{
			DataReader.triggerNullPointer();
		}
	}

	/**
	 * Advances mts to the next SlideTableRecord, then reads the record at the persisted offset of
	 * each SlideRecord's reference and adds it as a child. It returns the sum of body length plus
	 * the 8 header bytes. References with no offset, and reads that throw, are skipped and not
	 * counted.
	 */
	private int countSlideBytes(ChainedInputStream is, Map idOffsets, Iterator mts)
	{
		SlideTableRecord mt = null;
		int bytes = 0;
		while (mt == null && mts.hasNext())
		{
			Object tmp = mts.next();
			if (tmp instanceof SlideTableRecord)
			{
				mt = (SlideTableRecord)tmp;
			}
		}
		if (mt != null)
		{
			Iterator ms = mt.childIterator();
			while (ms.hasNext())
			{
				Object tmp = ms.next();
				if (tmp instanceof SlideRecord)
				{
					int id = ((SlideRecord)tmp).getPsrReference();
					Object tmp2 = idOffsets.get(new Integer(id));
					if (tmp2 != null)
					{
						DataReader.seek(is, ((Integer)tmp2).intValue());
						try
						{
							RecordNode rec = readRecord(is, this, getRootRecord());
							addChild(rec);
							bytes += rec.getLength() + 8;
						}
						catch (Exception ex) {}
					}
				}
			}
		}
		return bytes;
	}

	public final void putString(int nStrCode, String str)
	{
		// A repeated code replaces the earlier string.
		strings.put(new Integer(nStrCode), str);
	}

	public final String getString(int nStrCode)
	{
		return (String)strings.get(new Integer(nStrCode));
	}

	public final void addSlideId2(int id)
	{
		slideIds.add(new Integer(id));
	}

	final void addSlideRecord(TextRunContainer psr)
	{
		if (slideRecords == null)
		{
			slideRecords = new Vector(1);
		}
		slideRecords.add(psr);
	}

	final void setCurrentEdit(CharRunInfo ue)
	{
		currentEdit = ue;
	}

	/**
	 * The first call creates the primary list, and each later call replaces the secondary list
	 * with an empty one, which discards what it held.
	 */
	final void initSlideLists()
	{
		if (primarySlideLists == null)
		{
			primarySlideLists = new ArrayList(2);
		}
		else
		{
			secondarySlideLists = new ArrayList();
		}
	}

	/**
	 * Returns a 1-based position: with ids {256, 257}, id 257 gives 2. An unknown id gives 1 when
	 * the list is non-empty, and 0 when it is empty.
	 */
	public final int indexOfSlideId(int id)
	{
		Integer theId = new Integer(id);
		int position = slideIds.indexOf(theId) + 1;
		if (position < 1 && slideIds.size() > 0)
		{
			position = 1;
		}
		return position;
	}

	final void addSlideList(TextElement[] titleList)
	{
		if (secondarySlideLists == null)
		{
			primarySlideLists.add(titleList);
		}
		else
		{
			secondarySlideLists.add(titleList);
		}
	}

	final void addSlideId(int id)
	{
		slideIdList.add(new Integer(id));
	}

	public final int getSlideId(int index)
	{
		// Returns -1 for an index outside slideIds or for a non-Integer entry.
		int returnValue = -1;
		if (index >= 0 && index < slideIds.size())
		{
			Object theId = slideIds.get(index);
			if (theId != null && theId instanceof Integer)
			{
				returnValue = ((Integer)theId).intValue();
			}
		}
		return returnValue;
	}

	/**
	 * Reads slideIdList, which addSlideId fills; this list is separate from the one addSlideId2
	 * fills.
	 */
	final int getSlideIdAt(int index)
	{
		int returnValue = -1;
		if (index >= 0 && index < slideIdList.size())
		{
			Object theId = slideIdList.get(index);
			if (theId != null && theId instanceof Integer)
			{
				returnValue = ((Integer)theId).intValue();
			}
		}
		return returnValue;
	}

	public final int getSlideWidth()
	{
		return width;
	}

	public final int getSlideHeight()
	{
		return height;
	}

	public final void setSlideSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	final SlideV4 getGroup(int slideId)
	{
		return (SlideV4)groupsById.get(new Integer(slideId));
	}

	/**
	 * Pre-increments, so the first call returns 1; slideNumber also serves as the slide count in
	 * writeToFile and as the last slide in isEligibleGroup.
	 */
	public final int nextSlideNumber()
	{
		++slideNumber;
		return slideNumber;
	}

	final CharRunInfo getCurrentEdit()
	{
		return currentEdit;
	}

	final TextElement[] getSlideList(int index)
	{
		TextElement[] returnValue = null;
		// Reads only the secondary lists, so initSlideLists must have been called at least twice
		// before this.
		if (index < secondarySlideLists.size())
		{
			returnValue = (TextElement[])secondarySlideLists.get(index);
		}
		return returnValue;
	}

	final TextElement getSlideListEntry(int index, int subindex)
	{
		TextElement returnValue = null;
		if (index < secondarySlideLists.size())
		{
			TextElement[] tmp = (TextElement[])secondarySlideLists.get(index);
			if (subindex < tmp.length)
			{
				returnValue = tmp[subindex];
			}
		}
		return returnValue;
	}

	public final void setTimingsEnabled(boolean enabled)
	{
		// Once enabled, timings stay enabled; a later false is ignored.
		if (!timingsEnabled)
		{
			timingsEnabled = enabled;
		}
	}

	final int nextShapeIndex()
	{
		++shapeIndex;
		return shapeIndex;
	}

	final void putSlide(int id, SlideV4 gt)
	{
		groupsById.put(new Integer(id), gt);
		// groupCount counts calls, including those that replace an existing id.
		++groupCount;
	}

	public final void setFileLoader(HeadersFootersContainer ldr)
	{
		fileLoader = ldr;
	}

	public final HeadersFootersContainer getFileLoader()
	{
		return fileLoader;
	}

	// Returns the previously registered shape, or the newly registered one
	public final BaseElement getOrCreateShape(byte shapeEnd, long hr, int spawnId)
	{
		// The counter rises on every call, so shape numbers run 1, 2, 3 and so on; an entry found
		// under that number, for example one that addShape registered, is reinitialized rather
		// than replaced.
		++shapeCounter;
		BaseElement shape = (BaseElement)shapesById.get(new Integer(shapeCounter));
		if (shape == null)
		{
			shape = new BaseElement(shapeEnd, hr, spawnId, shapeCounter);
			shapesById.put(new Integer(shapeCounter), shape);
		}
		else
		{
			shape.init(shapeEnd, hr, spawnId, shapeCounter);
		}
		return shape;
	}

	public final BaseElement addShape(int index, int order, float lotNumber, float drawX, float drawY, float drawWidth, int drawHeight, int transparency, String source, int switchPic, float picX, float picY)
	{
		return addShape(index, order, lotNumber, drawX, drawY, drawWidth, drawHeight, transparency, false, false, source, switchPic, picX, picY);
	}

	/**
	 * Looks the shape up first through the image references by source, then in shapesById under
	 * transparency, creating and registering a BaseElement there when none exists. The int
	 * drawHeight is passed to setRotation, not setGeometry.
	 */
	public final BaseElement addShape(int index, int order, float lotNumber, float drawX, float drawY, float drawWidth, int drawHeight, int transparency, boolean micr, boolean clear, String source, int switchPic, float picX, float picY)
	{
		BaseElement shape = null;
		if (source != null)
		{
			Object tmp = imageRefs.get(source);
			if (tmp instanceof String)
			{
				// The first lookup may return a file name; the second lookup turns it into the
				// stored object.
				tmp = imageRefs.get(tmp);
			}
			shape = (BaseElement)tmp;
			if (shape != null)
			{
				// setOpaque is only ever called with true, so a false clear never resets an
				// earlier opaque setting.
				if (clear)
				{
					shape.setOpaque(clear);
				}
				shape.setGeometry(index, order, lotNumber, drawX, drawY, drawWidth, micr, switchPic, picX, picY);
				shape.setRotation(drawHeight);
			}
		}
		if (shape == null)
		{
			shape = (BaseElement)shapesById.get(new Integer(transparency));
			if (shape == null)
			{
				shape = new BaseElement(transparency);
				shapesById.put(new Integer(transparency), shape);
			}
			if (clear)
			{
				shape.setOpaque(clear);
			}
			shape.setGeometry(index, order, lotNumber, drawX, drawY, drawWidth, micr, switchPic, picX, picY);
			shape.setRotation(drawHeight);
		}
		return (shape);
	}

	public final String getFileBaseName()
	{
		// Strips the directory and a trailing ".ppt": "/tmp/talk.ppt" gives "talk". The match is
		// case-sensitive, so ".PPT" stays.
		String baseName = new File(fileName).getName();
		if (baseName != null && baseName.endsWith(".ppt"))
		{
			baseName = baseName.substring(0, baseName.length() - 4);
		}
		return baseName;
	}

	final SlideV4 findGroup(int slideNumber)
	{
		RecordNode rec;
		int count = childList.size();
		for (int i = 0; i < count; ++i)
		{
			rec = (RecordNode)childList.get(i);
			// Slide numbers are 1-based and group indexes 0-based; the first matching child wins.
			if (rec instanceof SlideV4 && ((SlideV4)rec).getIndex() == slideNumber - 1)
			{
				return (SlideV4)rec;
			}
		}
		return null;
	}

	public final void setListenerSettings(KeyedObjectStore settings)
	{
		listenerSettings = settings;
	}

	public final KeyedObjectStore getListenerSettings()
	{
		return listenerSettings;
	}

	public final EmbeddedObjectTable getEditChain()
	{
		return editChain;
	}

	public final PresentationExporterV4 getWriter()
	{
		// The writer is built once with the options current at that moment; writeToFile passes
		// options again through setSettings.
		if (writer == null)
		{
			writer = new PresentationExporterV4(this, options);
		}
		return writer;
	}

	/**
	 * Keeps a running count for each target: the first call for a target returns 1, the next
	 * returns 2.
	 */
	public final int countHyperlink(int target)
	{
		Integer targetId = new Integer(target);
		int next = 1;
		Integer count = (Integer)slideCountsById.get(targetId);
		if (count != null)
		{
			next = count.intValue() + 1;
		}
		slideCountsById.put(targetId, new Integer(next));
		return next;
	}

	public final void putHyperlinkSlide(PptShape slide, int number)
	{
		if (slide != null)
		{
			hyperlinkSlideNumbers.put(slide, new Integer(number));
		}
	}

	public final Enumeration getHyperlinkSlides()
	{
		return hyperlinkSlideNumbers.keys();
	}

	public final void putHyperlinkTarget(PptShape slide, int target)
	{
		if (slide != null)
		{
			slideIdsByHyperlink.put(slide, new Integer(target));
		}
	}

	public final Enumeration getHyperlinkTargets()
	{
		return slideIdsByHyperlink.keys();
	}

	public final void setMasterSlide(PptShape shape)
	{
		masterSlide = shape;
	}

	public final PptShape getMasterSlide()
	{
		return masterSlide;
	}

	public final void setNotesSlide(PptShape shape)
	{
		notesSlide = shape;
	}

	public final PptShape getNotesSlide()
	{
		return notesSlide;
	}

	public final void setHandoutSlide(PptShape shape)
	{
		handoutSlide = shape;
	}

	public final PptShape getHandoutSlide()
	{
		return handoutSlide;
	}

	public final void setTitleMaster(PptShape shape)
	{
		titleMaster = shape;
	}

	public final PptShape getTitleMaster()
	{
		// Falls back to the master slide when no title master is set.
		PptShape returnValue = titleMaster;
		if (returnValue == null)
		{
			returnValue = masterSlide;
		}
		return returnValue;
	}

	public final void setSourceSlide(PptShape ss)
	{
		sourceSlide = ss;
	}

	public final PptShape getSourceSlide()
	{
		// Falls back to the notes slide when no source slide is set.
		PptShape returnValue = sourceSlide;
		if (returnValue == null)
		{
			returnValue = notesSlide;
		}
		return returnValue;
	}

	public final void setSourceMaster(PptShape sm)
	{
		sourceMaster = sm;
	}

	public final PptShape getSourceMaster()
	{
		// Falls back to the handout slide when no source master is set.
		PptShape returnValue = sourceMaster;
		if (returnValue == null)
		{
			returnValue = handoutSlide;
		}
		return returnValue;
	}

	final void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	final boolean isDirty()
	{
		return dirty;
	}

	public final void addBytesWritten(long size)
	{
		// Sizes of zero or less are ignored.
		if (size > 0)
		{
			bytesWritten += size;
		}
	}

	/**
	 * When allPendingGroupsReady holds, every numbered slide counts; otherwise it counts the slide
	 * children that pass isEligibleGroup.
	 */
	private int countEligibleGroups()
	{
		int result = 0;
		if (allPendingGroupsReady())
		{
			result = getSlideNumber();
		}
		else
		{
			Iterator iter = this.childList.iterator();
			while (iter.hasNext())
			{
				Object next = iter.next();
				if (next instanceof SlideV4 && isEligibleGroup((SlideV4)next))
				{
					++result;
				}
			}
		}
		return result;
	}

	/**
	 * Checks run in this order: top-level groups are excluded; a hyperlinked id is included;
	 * LAST_SLIDE_KEY in the set includes the last slide; a hidden slide is excluded; otherwise the
	 * slide range decides. With a range of 2 to 4, a group at index 4 has id 5 and is kept only if
	 * it is hyperlinked or is the last slide.
	 */
	private boolean isEligibleGroup(SlideV4 slideGroup)
	{
		Set slideIds = this.availableSlideIds();
		if (slideGroup == null)
		{
			return false;
		}
		if (slideGroup.isTopLevel())
		{
			return false;
		}
		int slideId = slideGroup.getIndex() + 1;
		if (slideIds.contains(new Integer(slideId)))
		{
			return true;
		}
		if (slideIds.contains(LAST_SLIDE_KEY) && slideId == getSlideNumber())
		{
			return true;
		}
		if (!slideGroup.isEntryHidden())
		{
			return isInSlideRange(slideId);
		}
		else
		{
			return false;
		}
	}

	private Set availableSlideIds()
	{
		Set slides = (Set)lookup(HYPERLINKED_SLIDES_KEY);
		if (slides == null)
		{
			// Without a stored set, an empty immutable set is used, so contains always answers
			// false.
			slides = Collections.EMPTY_SET;
		}
		return slides;
	}

	private boolean isInSlideRange(int slideId)
	{
		// With no range configured, every slide is in range.
		boolean result = true;
		int[] range = this.slideRange();
		if (range != null)
		{
			if (slideId >= range[0] && slideId <= range[1])
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		return result;
	}

	private int[] slideRange()
	{
		int[] result = null;
		// The range is inclusive at both ends and applies only when the stored SlideShowInfo
		// enables it.
		SlideShowInfo docInfo = (SlideShowInfo)lookup(DOC_INFO_KEY);
		if (docInfo != null && docInfo.isUseSlideRange())
		{
			result = new int[] { docInfo.getStartSlide(), docInfo.getEndSlide() };
		}
		return result;
	}

	/**
	 * Writes children in order, stopping as soon as proceed turns false. Non-slide records and
	 * top-level slides are always written; other slides are written when all are ready or when
	 * they are eligible.
	 */
	private void writeChildren() throws IOException
	{
		boolean allReady = allPendingGroupsReady();
		RecordNode rec;
		int count = childList.size();
		for (int i = 0; i < count && proceed; ++i)
		{
			rec = (RecordNode)childList.get(i);
			if (allReady || !(rec instanceof SlideV4) || ((SlideV4)rec).isTopLevel() || isEligibleGroup((SlideV4)rec))
			{
				rec.write();
			}
		}
	}

	/**
	 * Returns true only when there is at least one non-top-level slide and every such slide is
	 * hidden. With no such slides it returns false, and one visible slide also makes it false.
	 */
	private boolean allPendingGroupsReady()
	{
		Object next;
		int count = this.childList.size();
		boolean result = false;
		for (int i = 0; i < count; ++i)
		{
			next = this.childList.get(i);
			if (next instanceof SlideV4 && !((SlideV4)next).isTopLevel())
			{
				result = true;
				if (!((SlideV4)next).isEntryHidden())
				{
					return false;
				}
			}
		}
		return result;
	}

	@Override
	public final void write() throws IOException
	{
		// Fixed settings: no directory, so the output goes to the working directory, and no
		// password.
		String directory = null;
		String password = null;
		int fileMode = 1;
		int imageQuality = 70;
		boolean includeText = true;
		boolean embedFonts = true;
		boolean includeImages = true;
		boolean includeSlideNotes = true;
		int soundMode = 1;
		boolean summarizeDynamic = true;
		boolean writeFile = true;
		boolean exportTimings = false;
		boolean fastMode = false;
		exportDocument(directory, password, fileMode, imageQuality, includeText,
				includeImages, includeSlideNotes, embedFonts, soundMode,
				summarizeDynamic, writeFile, exportTimings, fastMode);
	}

	public final void exportDocument(String directory, String password, int fileMode, int imageQuality, boolean includeText,
									 boolean includeImages, boolean includeSlideNotes, boolean embedFonts, int soundMode,
									 boolean summarizeDynamic, boolean saveFile, boolean exportTimings, boolean fastMode)
			throws IOException
	{
		// The writer is set up before the children are written, because child writes read
		// writeTimings and fastMode through their getters.
		PresentationExporterV4 writer = getWriter();
		writer.setCompression(soundMode);
		writeTimings = exportTimings;
		this.fastMode = fastMode;
		this.isDirty();
		this.writeChildren();
		if (saveFile)
		{
			String fileToSave;
			if (directory == null)
			{
				// Appends ".imp" to the file's name without its directory, e.g. "talk.ppt" becomes
				// "talk.ppt.imp" in the working directory when no directory is given.
				fileToSave = new String(System.getProperty("user.dir") + System.getProperty("file.separator") + new File(this.fileName).getName() + ".imp");
			}
			else
			{
				// The same ".imp" naming applies, placed in the given directory.
				fileToSave = new String(directory + System.getProperty("file.separator") + new File(this.fileName).getName() + ".imp");
			}
			writer.saveToFile(fileToSave, password);
		}
	}

	/**
	 * options must hold an Integer under soundFormat and a Boolean under use2000Timings, or the
	 * casts and unboxing throw. It returns 0 on success, even when saving is skipped; 3 when the
	 * listener stopped the run; and 1 when no slide number was ever assigned, after reporting
	 * NO_SLIDES_MESSAGE.
	 */
	public final int writeToFile(File TmpDir, String fNameWPath, boolean bSaveFile, boolean fastMode) throws IOException
	{
		int result = 0;
		PresentationExporterV4 writer = getWriter();
		writer.setSettings(options);
		Integer soundMode = (Integer)options.get("soundFormat");

		writer.setCompression(soundMode.intValue());
		writeTimings = ((Boolean)options.get("use2000Timings")).booleanValue();
		this.fastMode = fastMode;


		// A positive slide number means nextSlideNumber ran at least once during loading.
		if (this.getSlideNumber() > 0)
		{
			writer.selectSlide( this.countEligibleGroups());
			this.writeChildren();
			writer.addTextTracks();
			if (proceed)
			{
				if (bSaveFile) writer.saveToFile(TmpDir.getAbsolutePath(), fNameWPath);
				result = 0;
			}
			else
			{
				result = 3;
			}
		}
		else
		{
			this.reportError(0, null, PresentationConverter.NO_SLIDES_MESSAGE);
			result = 1;
		}
		return (result);
	}

	final void updateValid(int eventType)
	{
		// With no listener, proceed stays as it is; once the listener answers false, later true
		// answers do not restore it.
		if (listener != null)
		{
			boolean stillWorking = listener.fireEvent(eventType);
			if (proceed)
			{
				proceed = stillWorking;
			}
		}
	}

	final void reportError(int severity, Exception e, String message)
	{
		if (listener != null)
		{
			listener.reportError(severity, e, message);
		}
	}

	/**
	 * Prefers the hyperlinks read at construction, taken in order by the current table size: with
	 * two read links, the first two new indexes get links 0 and 1, and later ones get their
	 * target. A repeated index does not grow the table, so the next call takes the same link
	 * again. A null target with no read link left stores nothing.
	 */
	public final void putHyperlink(int index, String target)
	{
		int tableIndex;
		if (hyperlinkArray != null)
		{
			tableIndex = hyperlinks.size();
			if (tableIndex < hyperlinkArray.length)
			{
				hyperlinks.put(new Integer(index), hyperlinkArray[tableIndex]);
			}
			else if (target != null)
			{
				hyperlinks.put(new Integer(index), target);
			}
		}
		else if (target != null)
		{
			hyperlinks.put(new Integer(index), target);
		}
	}

	public final String getHyperlink(int index)
	{
		String returnValue = null;
		Object rawValue = hyperlinks.get(new Integer(index));
		// Returns null for an index never stored.
		if (rawValue != null && rawValue instanceof String)
		{
			returnValue = (String)rawValue;
		}
		return returnValue;
	}

	public final void setNextSlide(SlideV4 nextSlide)
	{
		this.nextSlide = nextSlide;
	}

	public final SlideV4 getNextSlide()
	{
		return nextSlide;
	}

	public final boolean isFastMode()
	{
		return fastMode;
	}

	final boolean isWriteTimings()
	{
		return writeTimings;
	}

	final PresentationConverter getListener()
	{
		return listener;
	}

	public final BaseElement getShapeByName(int id, String name)
	{
		// A name resolved through the image references takes precedence; shapesById is used only
		// when that gives nothing.
		BaseElement result = null;
		if (name != null)
		{
			Object tmp = imageRefs.get(name);
			if (tmp instanceof String)
			{
				tmp = imageRefs.get(tmp);
			}
			result = (BaseElement)tmp;
		}
		if (result == null)
		{
			Integer shapeId = new Integer(id);
			result = (BaseElement)shapesById.get(shapeId);
		}
		return result;
	}

	public final void setOptions(Hashtable options)
	{
		this.options = options;
	}

	public final boolean hasHyperlinkStreams()
	{
		// Reports true whenever a SlideShowInfo is stored, whatever its settings.
		boolean result = false;
		SlideShowInfo docInfo = (SlideShowInfo)lookup(DOC_INFO_KEY);
		if (docInfo != null)
		{
			result = true;
		}
		return result;
	}

	public final boolean hasDocInfo()
	{
		boolean result = false;
		SlideShowInfo docInfo = (SlideShowInfo)lookup(DOC_INFO_KEY);
		// Unlike hasHyperlinkStreams, this also requires the stored SlideShowInfo to have
		// auto-advance set.
		if (docInfo != null && docInfo.isAutoAdvance())
		{
			result = true;
		}
		return result;
	}

}
