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

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.misc.CompoundFileReader;
import com.melrolin.misc.HyperlinkReader;
import com.melrolin.oncue.StatusListener;
import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.util.NullableText;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Top level container of a PowerPoint document.  Reads the record tree
 * from the compound file and drives the export of the presentation.
 */
public class DocumentContainer extends ParentRecord
{
   private static final Logger logger = Logger.getLogger(DocumentContainer.class);

/**
 * Picture bullet property key.
 */
   static final Object pictureBulletKey = new NullableText("PPTFileContainer_pictureBullet");

/**
 * First slide property key.
 */
   static final Object firstSlideKey = new NullableText("PPTFileContainer_firstslide");

/**
 * Last slide property key.
 */
   static final Object lastSlideKey = new NullableText("PPTFileContainer_lastslide");

/**
 * Hyperlinked to slides property key.
 */
   static final Object hyperlinkedToSlidesKey = new NullableText("PPTFileContainer_hyperlinkedToSlides");

/**
 * Last edit version property key.
 */
   static final Object lastEditVersionKey = new NullableText("lastEditVersion");

   private String fileName;

   private CompoundFileReader compoundFile;

   private ChainedInputStream mainStream = null;

   private ChainedInputStream picturesStream = null;

   private ChainedInputStream summaryStream = null;

   private ChainedInputStream currentUserStream = null;

//
// hyperlinks
//
   private String[] hyperlinks = null;

   private PresentationProcessor processor;

//
// slide size
//
   private int slideWidth = 720;

   private int slideHeight = 540;

//
// slide array
//
   private Map slidesById = new HashMap(2);
   private int slideRegistrations = 0;

   private Hashtable shapesById = new Hashtable(1);

   private int shapeCounter = 0;

   private boolean running = true;

   private Hashtable hyperlinkById = new Hashtable(1);

   Map options = null;

   public boolean hasOptions = false;     // options exist

   private static Properties defaultProperties = null;
   private static boolean useDefaultProperties = false;

   private Hashtable imagesByName = null;
   private int slideCounter = 0;

   private int iterationCount = 0;
   private EmbeddedObjectTable embeddedObjects = new EmbeddedObjectTable();
   private long totalBytes = 0;
   private Hashtable shapeLengths = new Hashtable();
   private HeadersFootersContainer extendedHeader = null;
   private Slide nextSlide = null;
   private List placeholders = null;
   private Hashtable textByIndex = new Hashtable(1);
   private CharRunInfo currentCharRun;

   private List slideIds = new ArrayList();
   private List slideIndices = new ArrayList(1);
   private List textElements = null;
   private List textElementsAlt = null;

   private boolean includeNotesView = false;

   private boolean hasStarted = false;

   private ObjectListContainer progressListener = null;
   private Hashtable typeCounts = new Hashtable();
   private Hashtable shapeOrdinals = new Hashtable();

   private ShapeContainer primaryMaster = null;
   private ShapeContainer secondaryMaster = null;
   private ShapeContainer titleMaster = null;
   private ShapeContainer notesMaster = null;
   private ShapeContainer handoutMaster = null;
   private ShapeContainer overrideMaster = null;

   private boolean pendingFlag = false;

   private boolean use2000Timings = false;

   static
   {
      if (defaultProperties == null && useDefaultProperties)
      {
         defaultProperties = new Properties();
         InputStream is = ShapeContainer.class.getResourceAsStream("data.properties");
         if (is != null)
         {
            try
            {
               defaultProperties.load(is);
            }
            catch (IOException ioe)
            {
               defaultProperties = null;
            }
         }
      }
   }

   public DocumentContainer()
   {
      this(null);
   }

/**
 * Creates a <code>DocumentContainer</code> for the given processor and
 * compound file.
 *
 * @param processor the <code>PresentationProcessor</code> driving the conversion.
 * @param compoundFile the compound file to read.
 * @param fileName the name of the presentation file.
 */
   public DocumentContainer(PresentationProcessor processor, CompoundFileReader compoundFile, String fileName)
   {
      this(processor, compoundFile, fileName, null);
   }

/**
 * Creates a <code>DocumentContainer</code> with the given processor and
 * options.
 *
 * @param processor the <code>PresentationProcessor</code> driving the
 * conversion or null.
 * @param compoundFile the compound file to read.
 * @param fileName the name of the presentation file.
 * @param options the options to use or null.
 */
   public DocumentContainer(PresentationProcessor processor, CompoundFileReader compoundFile, String fileName, Map options)
   {
      this(options);

      this.fileName = fileName;

      this.compoundFile = compoundFile;
      this.processor = processor;

      try
      {
         this.hyperlinks = HyperlinkReader.readHyperlinks(this.compoundFile);
      }
      catch (IOException ioe)
      {
         logger.debug("An exception occurred while reading hyperlinks: ", ioe);
      }
   }

   public DocumentContainer(Map options)
   {
      super();
      super.header = null;

      this.options = options;
      if (this.options != null)
      {
         this.hasOptions = true;
         loadImages();
      }

      if (defaultProperties != null && useDefaultProperties)
      {
         this.options = defaultProperties;
         this.hasOptions = true;
         loadImages();
      }

      setParent((ParentRecord)null);
      setRoot(this);
   }

   /**
    * Every option whose key starts with "img_" names an image file. Available images are stored
    * twice: key to file name, and file name to image source, so a lookup by key can be followed
    * through to the image.
    */
   private void loadImages()
   {
      if (!hasOptions) return;

      if (options != null)
      {
         Iterator ikeys = options.keySet().iterator();
         while (ikeys.hasNext())
         {
            String key = (String)ikeys.next();
            if (key.startsWith("img_"))
            {
               if (imagesByName == null)
               {
                  imagesByName = new Hashtable();
               }
               String fileName = (String)options.get(key);
               ResourceImageSource newImg = new ResourceImageSource(key, "file:///" + fileName);
               if (newImg.isUsable())
               {
                  imagesByName.put(key, fileName);
                  imagesByName.put(fileName, newImg);
               }
            }
         }
      }
   }

   public final int countSlides(ChainedInputStream mainStream)
   {
      int i = 0;
      try
      {
         ChainedInputStream currentUserStream = getStream(4);

         DataReader.seek(currentUserStream, 0);
         RecordNode node = readRecord(currentUserStream, this, this);
         if (! (node instanceof IdentifiedRecord))
         {
            throw new Exception("countSlides found non PPTCurrentUserAtom: " + node.getClass().getName());
         }
         long userEditOffset = ((IdentifiedRecord)node).getId();
         DataReader.seek(mainStream, userEditOffset);

         node = readRecord(mainStream, this, getRoot());
         if (! (node instanceof DocumentInfo))
         {
            throw new Exception("countSlides found non PPTUserEditAtom: " + node.getClass().getName());
         }
         long psrOffset = ((DocumentInfo)node).getOffsetPersistDirectory();
         DataReader.seek(mainStream, psrOffset);

         node = readRecord(mainStream, this, getRoot());
         if (! (node instanceof OffsetTable))
         {
            throw new Exception("countSlides found non PPTPersistPtrIncrementalBlock: " + node.getClass().getName());
         }
         Vector psrGroups = ((OffsetTable)node).getGroups();
         int[] psrGroup = (int[])psrGroups.firstElement();
         // The first entry of the first persist group is taken as the document record's offset,
         // assuming the group starts at persist ID 1; only the newest persist directory is read
         // here.
         int presentationOffset = psrGroup[0];
         DataReader.seek(mainStream, presentationOffset);

         RecordHeader ph = new RecordHeader(mainStream);
         int documentType = ph.getType();
         if (documentType != 0x03E8)
         {
            throw new Exception("countSlides expected PPTDocument(1000): " + documentType);
         }

         long slideListWTlen = -1;
         ph = null;
         // Scans forward record by record until the first slide list with instance 0 is found;
         // every other record is skipped by its length so the stream stays aligned on headers.
         while (slideListWTlen == -1 && (mainStream.available() > 0))
         {
            ph = new RecordHeader(mainStream);
            if ( (ph.getType() == 0x0FF0) && (ph.getInstance() == 0) )
            {
               long slideListWithTextOffset = DataReader.readLongRaw(mainStream);
               slideListWTlen = slideListWithTextOffset + ph.getLength();
            }
            else
            {
               DataReader.skipBytes(mainStream, ph.getLength());
            }
         }
         if (slideListWTlen == -1)
         {
            throw new Exception("countSlides did not find slideListWText");
         }

         // Each loop test reads two longs from the stream, so the loop consumes stream bytes
         // before every record header it reads.
         while (DataReader.readLongRaw(mainStream) >= 0 && DataReader.readLongRaw(mainStream) < slideListWTlen)
         {
            ph = new RecordHeader(mainStream);
            if (ph.getType() == 0x3F3)
            {
               i++;
            }
            DataReader.skipBytes(mainStream, ph.getLength());
         }
      }
      catch (Exception ioe)
      {
      }

      return i;
   }

   public final ChainedInputStream getDocumentStream()
   {
      return getStream(1);
   }

   /**
    * Returns the cached stream for types 1 to 4, opening it from the compound file on first use;
    * any other type returns null. A stream that is not found is cached as null, so the directory
    * is searched again on the next call.
    */
   public final ChainedInputStream getStream(int streamType)
   {
      String streamName = null;
      ChainedInputStream stream = null;
      switch (streamType)
      {
         case 1:
            stream = mainStream;
            break;
         case 2:
            stream = picturesStream;
            break;
         case 3:
            stream = summaryStream;
            break;
         case 4:
            stream = currentUserStream;
            break;
         default:
            return null;
      }

      if (stream == null)
      {
         switch (streamType)
         {
            case 1:
               streamName = "/05PowerPoint Document";
               break;
            case 2:
               streamName = "Pictures";
               break;
            case 3:
               streamName = "SummaryInformation";
               break;
            case 4:
               streamName = "Current User";
               break;
         }
         try
         {
            // The directory is rewound so the search always starts from the first entry regardless
            // of earlier reads.
            compoundFile.rewind();
            int entryType;
            while ((entryType = compoundFile.nextEntry()) != 0)
            {
               if (streamName != null)
               {
                  String name = compoundFile.readName();
                  if (streamName.equals(name))
                  {
                     stream = compoundFile.openEntry(entryType);
                     break;
                  }
               }
            }
         }
         catch (IOException ioe)
         {
            System.out.println("Uh oh in getPicstream! " + ioe);
         }

         switch (streamType)
         {
            case 1:
               mainStream = stream;
               break;
            case 2:
               picturesStream = stream;
               break;
            case 3:
               summaryStream = stream;
               break;
            case 4:
               currentUserStream = stream;
               break;
         }
      }
      return stream;
   }

   public final int getSlideCounter()
   {
      return slideCounter;
   }

/**
 * Reads the document records from the given PowerPoint stream by walking
 * the user edits and the persist directory.
 *
 * @param mainStream the powerpoint stream to use as input.
 */
   public final void read(ChainedInputStream mainStream)
   {
      if (logger.getLevel() == Level.DEBUG)
      {
         logger.debug("m_hyperlinkArray = ");
         DataReader.printStrings(hyperlinks);
      }

      RecordNode node;
      this.mainStream = mainStream;
      embeddedObjects.reset();
      totalBytes = 0;
      try
      {
         ChainedInputStream currentUserStream = getStream(4);

         DataReader.seek(currentUserStream, 0);
         node = readRecord(currentUserStream, this, this);
         if (! (node instanceof IdentifiedRecord))
         {
            throw new ConvertException(this, "walking edits expected PPTCurrentUserAtom: " + node.getClass().getName());
         }
         long userEditOffset = ((IdentifiedRecord)node).getId();
         DataReader.seek(mainStream, userEditOffset);

         /*
          * walk the edits, building a persistence lookup table along the way
          */
         boolean done = false;
         // User edits are walked from newest to oldest by following each edit's previous-edit
         // offset; the stack reverses that order so the persist directories are applied oldest
         // first.
         Stack usnEdits = new Stack();
         boolean first = true;
         while (!done)
         {
            node = readRecord(mainStream, this, getRoot());
            if (! (node instanceof DocumentInfo))
            {
               throw new ConvertException(this, "walking edits expected PPTUserEditAtom: " + node.getClass().getName());
            }
            // Only the first edit reached, which is the newest, supplies the last-edit version
            // property.
            if (first)
            {
               Integer ival = new Integer(((DocumentInfo)node).getVersion());
               setProperty(lastEditVersionKey, ival);
               first = false;
            }
            usnEdits.push((DocumentInfo)node);
            long lastUserEditOffset = ((DocumentInfo)node).getOffsetLastEdit();
            // An offset of zero or less marks the oldest edit and ends the walk.
            if (lastUserEditOffset <= 0)
            {
               done = true;
            }
            else
            {
               DataReader.seek(mainStream, lastUserEditOffset);
            }
         }
         // Because older directories are applied first, a later edit that maps the same persist ID
         // overwrites the earlier offset, so the map ends up holding the newest location of each
         // record.
         Map psrReferenceMap = new HashMap();
         while (!usnEdits.empty())
         {
            DocumentInfo usn = (DocumentInfo)usnEdits.pop();
            long psrOffset = usn.getOffsetPersistDirectory();
            DataReader.seek(mainStream, psrOffset);
            node = readRecord(mainStream, this, getRoot());
            if (! (node instanceof OffsetTable))
            {
               throw new ConvertException(this, "walking edits expected PPTPersistPtrIncrementalBlock: " + node.getClass().getName());
            }
            OffsetTable psr = (OffsetTable)node;
            Vector psrGroups = psr.getGroups();
            Vector psrStarts = psr.getStarts();
            Vector psrCounts = psr.getCounts();
            if (psrGroups.size() != psrStarts.size() || psrGroups.size() != psrCounts.size())
            {
               throw new ConvertException(this, "walking edits found inconsistent persistptr Vector lengths");
            }
            Enumeration g = psrGroups.elements();
            Enumeration s = psrStarts.elements();
            Enumeration c = psrCounts.elements();
            while (s.hasMoreElements())
            {
               int start = ((Integer)s.nextElement()).intValue();
               int count = ((Integer)c.nextElement()).intValue();
               int[] group = (int[])g.nextElement();
               // Each group must hold exactly count offsets; for example start 5 with count 3 maps
               // IDs 5, 6 and 7 to group[0], group[1] and group[2].
               if (count != group.length)
               {
                  throw new ConvertException(this, "walking edits found inconsistent persistptr Vector lengths");
               }
               for (int i = start; i < start + count; i++)
               {
                  psrReferenceMap.put(new Integer(i), new Integer(group[i - start]));
               }
            }
         }

         /* get the PPTDocument record */
         DataReader.seek(mainStream, ((Integer)psrReferenceMap.get(new Integer(1))).intValue());
         node = readRecord(mainStream, this, getRoot());
         if (! (node instanceof DocumentRecord))
         {
            throw new ConvertException(this, "walking edits expected PPTDocument: " + node.getClass().getName());
         }
         addChild(node);

         // The same iterator is shared by the three calls below, so each call resumes after the
         // slide list found by the previous one and the lists are taken in document order.
         Iterator children = ((DocumentRecord)node).childIterator();

         processSlideList(mainStream, psrReferenceMap, children);

         processSlideList(mainStream, psrReferenceMap, children);

         processSlideList(mainStream, psrReferenceMap, children);
      }
      catch (ConvertException ee)
      {
         // A structural error while walking the edits is turned into a NullPointerException for
         // the caller.
         DataReader.triggerNullPointer();
      }
   }

   /**
    * Finds the next slide list in the shared iterator and reads the record each of its slide
    * entries points to through the persist map, adding it as a child. Returns the bytes read,
    * counting 8 header bytes per record; entries with no mapped offset or that fail to read are
    * skipped silently.
    */
   private int processSlideList(ChainedInputStream mainStream, Map psrReferenceMap, Iterator children)
   {
      int bytesFound = 0;

      SlideListWithText slideList = null;
      while (slideList == null && children.hasNext())
      {
         Object node = children.next();
         if (node instanceof SlideListWithText)
         {
            slideList = (SlideListWithText)node;
         }
      }
      if (slideList != null)
      {
         Iterator slideIter = slideList.childIterator();
         while (slideIter.hasNext())
            {
            Object node = slideIter.next();
            if (node instanceof SlideRecord)
            {
               int psrReferenceID = ((SlideRecord)node).getPsrReference();
               Object offset = psrReferenceMap.get(new Integer(psrReferenceID));
               if (offset != null)
               {
                  DataReader.seek(mainStream, ((Integer)offset).intValue());
                  try
                  {
                     RecordNode record = readRecord(mainStream, this, getRoot());
                     addChild(record);
                     bytesFound += record.getRecordLength() + 8;
                  }
                  catch (Exception e) {}
               }
            }
         }
      }
      return bytesFound;
   }
/**
 * Stores text under the given index.
 *
 * @param ord the index.
 * @param text the text.
 */
   public final void setTextByIndex(int ord, String text)
   {
      textByIndex.put(new Integer(ord), text);
   }

   public final String getTextByIndex(int ord)
   {
      return (String)textByIndex.get(new Integer(ord));
   }

/**
 * Adds a slide ID reference.
 *
 * @param slideId the slide ID to add.
 */
   public final void addSlideId(int slideId)
   {
      slideIds.add(new Integer(slideId));
   }

   final void addPlaceholder(PlaceholderContainer placeholder)
   {
      if (placeholders == null)
      {
         placeholders = new Vector(1);
      }
      placeholders.add(placeholder);
   }

   final void setCurrentCharRun(CharRunInfo charRun)
   {
      this.currentCharRun = charRun;
   }

   /**
    * The first call creates the primary element list; each later call replaces the alternate list,
    * and once it exists addTextElements and the getters use the alternate list.
    */
   final void initTextElements()
   {
      if (textElements == null)
      {
         textElements = new ArrayList(2);
      }
      else
      {
         textElementsAlt = new ArrayList();
      }
   }

   /**
    * Returns a 1-based index: a slide ID at list position 0 gives 1. An unknown ID gives 1 when
    * any IDs are registered and 0 when none are.
    */
   public final int getSlideIndex(int slideId)
   {
      int indx = slideIds.indexOf(new Integer(slideId));
      indx++;
      if (indx < 1 && slideIds.size() > 0)
      {
         // unknown slide IDs default to the first slide
         indx = 1;
      }
      return indx;
   }

   final void addTextElements(TextElement[] elements)
   {
      if (textElementsAlt == null)
         textElements.add(elements);
      else
         textElementsAlt.add(elements);
   }

   final void addSlideIndex(int ref)
   {
      slideIndices.add(new Integer(ref));
   }

   public final int getSlideId(int ref)
   {
      int slideId = -1;
      if (ref >= 0 && ref < slideIds.size())
      {
         Object id = slideIds.get(ref);
         if (id != null && id instanceof Integer)
         {
            slideId = ((Integer)id).intValue();
         }
      }
      return slideId;
   }

   final int getSlideIndexRef(int ref)
   {
      int slideIndx = -1;
      if (ref >= 0 && ref < slideIndices.size())
      {
         Object indx = slideIndices.get(ref);
         if (indx != null && indx instanceof Integer)
         {
            slideIndx = ((Integer)indx).intValue();
         }
      }
      return slideIndx;
   }

/**
 * Returns the width of slides for this presentation.
 *
 * @return the width of slides for this presentation.
 */
   public final int getWidth()
   {
      return slideWidth;
   }

/**
 * Returns the height of slides for this presentation.
 *
 * @return the height of slides for this presentation.
 */
   public final int getHeight()
   {
      return slideHeight;
   }

/**
 * Sets the size of slides for this presentation.
 *
 * @param width the slide width.
 * @param height the slide height.
 */
   public final void setSize(int width, int height)
   {
      slideWidth = width;
      slideHeight = height;
   }

/**
 * Returns the slide for the given slide ID.
 *
 * @param slideId the slide ID of the slide to return.
 * @return the <code>Slide</code> for the given slide ID if known;
 * otherwise, null.
 */
   final Slide getSlideById(int slideId)
   {
      return (Slide)slidesById.get(new Integer(slideId));
   }

   public final int incrementSlideCounter()
   {
      return ++slideCounter;
   }

   final CharRunInfo getCurrentCharRun()
   {
      return currentCharRun;
   }

   final TextElement[] getTextElementArray(int slideIndex)
   {
      TextElement[] elementArray = null;
      // These getters read only the alternate list, so they need initTextElements to have been
      // called twice first.
      if (slideIndex < textElementsAlt.size())
      {
         elementArray = (TextElement[])textElementsAlt.get(slideIndex);
      }
      return elementArray;
   }

   final TextElement getTextElement(int slideIndex, int elementIndex)
   {
     TextElement element = null;
     if (slideIndex < textElementsAlt.size())
     {
        TextElement[] elementArray = (TextElement[])textElementsAlt.get(slideIndex);
        if (elementIndex < elementArray.length)
        {
           element = elementArray[elementIndex];
        }
     }
     return element;
   }

   public final void setStarted(boolean started)
   {
      // Once set to true the flag can no longer be cleared.
      if (!hasStarted) // once started, the flag stays set
      {
         hasStarted = started;
      }
   }

   final int incrementIterationCount()
   {
      return ++iterationCount;
   }

   final void registerSlide(int slideId, Slide slide)
   {
      slidesById.put(new Integer(slideId), slide);
      ++slideRegistrations;
   }

   public final void setExtendedHeader(HeadersFootersContainer shdrLoader)
   {
      this.extendedHeader = shdrLoader;
   }

   public final HeadersFootersContainer getLoader()
   {
      return this.extendedHeader;
   }

   /**
    * Shape numbers come from a running counter, so each call addresses the next slot. When the
    * slot is new the created shape is stored and returned; a reused slot returns its
    * reinitialised shape.
    */
   public final BaseElement getOrCreateShape(byte type, long fileStart, int shapeType)
   {
      shapeCounter++;
      BaseElement shape = (BaseElement)shapesById.get(new Integer(shapeCounter));
      if (shape == null)
      {
         shape = new BaseElement(type, fileStart, shapeType, shapeCounter);
         shapesById.put(new Integer(shapeCounter), shape);
      }
      else
      {
         shape.init(type, fileStart, shapeType, shapeCounter);
      }
      return shape;
   }

   public final BaseElement createShape(int shapeType, int shapeFlags, float x, float y, float width, float height, int rot, int spId, String bitmapImageLink, int mirror, float scaleX, float scaleY)
   {
      return createShapeFull(shapeType, shapeFlags, x, y, width, height, rot, spId, false, false, bitmapImageLink, mirror, scaleX, scaleY);
   }

   /**
    * A bitmap link is resolved through the image table, following a key to its file name and then
    * to the stored object. When that yields nothing, the shape stored under spId is reused or
    * created, so repeated calls with one spId update a single shape.
    */
   public final BaseElement createShapeFull(int shapeType, int shapeFlags, float x, float y, float width, float height, int rot, int spId, boolean fHitTest, boolean opaque, String bitmapImageLink, int mirror, float scaleX, float scaleY)
   {
      BaseElement obj = null;
      if (bitmapImageLink != null)
      {
         Object result = imagesByName.get(bitmapImageLink);
         if (result instanceof String)
         {
            result = imagesByName.get(result);
         }
         obj = (BaseElement)result;
         if (obj != null)
         {
            if (opaque)
            {
               obj.setOpaque(opaque);
            }
            obj.setGeometry(shapeType, shapeFlags, x, y, width, height, fHitTest, mirror, scaleX, scaleY);
            obj.setRotation(rot);
         }
      }
      if (obj == null)
      {
         // see if it already exists
         obj = (BaseElement)shapesById.get(new Integer(spId));
         if (obj == null)
         {
            shapesById.put(new Integer(spId), obj = new BaseElement(spId));
         }
         if (opaque)
         {
            obj.setOpaque(opaque);
         }
         obj.setGeometry(shapeType, shapeFlags, x, y, width, height, fHitTest, mirror, scaleX, scaleY);
         obj.setRotation(rot);
      }
      return obj;
   }

/**
 * Returns the base name of the file of this presentation.
 * For example, if this presentation is read from "c:\foo.ppt",
 * "foo" is returned.
 *
 * @return  a String that is the base filename.
 */
   public final String getFileBaseName()
   {
      // Only a lowercase ".ppt" suffix is removed; for example "deck.ppt" gives "deck" and
      // "deck.PPT" is returned unchanged.
      String baseName = new File(fileName).getName();
      if (baseName != null && baseName.endsWith(".ppt"))
      {
         baseName = baseName.substring(0, baseName.length() - 4);
      }
      return baseName;
   }

   /**
    * slideNo is 1-based while the slide index is 0-based, so slide 1 matches index 0.
    */
   final Slide findSlideRecord(int slideNo)
   {
      int sz = childList.size();
      for (int i = 0; i < sz; i++)
      {
         RecordNode ptn = (RecordNode)childList.get(i);
         if (ptn instanceof Slide)
         {
            if (((Slide)ptn).getSlideIndex() == (slideNo - 1))
            {
               return (Slide)ptn;
            }
         }
      }
      return null;
   }

   public final void setProgressListener(ObjectListContainer listener)
   {
      progressListener = listener;
   }

   public final ObjectListContainer getProgressListener()
   {
      return progressListener;
   }

   public final EmbeddedObjectTable getEmbeddedObjects()
   {
      return embeddedObjects;
   }

   private Hashtable settings;

   private PresentationView renderer;


   /**
    * Creates the exporter lazily. Without settings a default exporter is built; once settings
    * exist, an exporter that has none is replaced by one built with them, keeping its status
    * listener.
    */
   public final PresentationExporter getRenderer()
   {
      if (settings == null && renderer == null)
         renderer = new PresentationExporter(this);
      else if (renderer != null)
      {
         if (renderer instanceof PresentationExporter)
         {
            PresentationExporter exporter = (PresentationExporter)renderer;
            StatusListener sl = exporter.getStatusListener();
            if (exporter.getSettings() == null && settings != null)
            {
               renderer = new PresentationExporter(this, settings, processor.getFilePath());
               renderer.addStatusListener(sl);
            }
         }
      }
      else if (renderer == null)
         renderer = new PresentationExporter(this, settings, processor.getFilePath());
      return (PresentationExporter)renderer;
   }

   static final Object masterSlideKey = new NullableText("master_slide");


   /**
    * Returns how many times this type has been counted, including this call: the first call for a
    * type returns 1, the next 2.
    */
   public final int countViews(int type)
   {
      Integer v = new Integer(type);
      int count = 1;
      Integer num = (Integer)typeCounts.get(v);
      if (num != null)
         count = num.intValue() + 1;
      typeCounts.put(v, new Integer(count));

      return count;
   }

   public final void putShapeLength(ShapeContainer shape, int length)
   {
      if (shape != null)
         shapeLengths.put(shape, new Integer(length));
   }

   public final Enumeration shapeLengthKeys()
   {
      return shapeLengths.keys();
   }

   public final void putShapeOrdinal(ShapeContainer shape, int ordinal)
   {
      if (shape != null)
         shapeOrdinals.put(shape, new Integer(ordinal));
   }

   public final Enumeration shapeOrdinalKeys()
   {
      return shapeOrdinals.keys();
   }

   public final void setPrimaryMaster(ShapeContainer shape)
   {
      primaryMaster = shape;
   }

   public final ShapeContainer getPrimaryMaster()
   {
      return primaryMaster;
   }

   public final void setSecondaryMaster(ShapeContainer shape)
   {
      secondaryMaster = shape;
   }

   public final ShapeContainer getSecondaryMaster()
   {
      return secondaryMaster;
   }

   public final void setTitleMaster(ShapeContainer shape)
   {
      titleMaster = shape;
   }

   public final ShapeContainer getTitleMaster()
   {
      return titleMaster;
   }

   public final void setNotesMaster(ShapeContainer shape)
   {
      notesMaster = shape;
   }

   public final ShapeContainer getNotesMaster()
   {
      // The notes, handout and override masters fall back to the primary, secondary and title
      // masters when not set.
      return (notesMaster != null) ? notesMaster : primaryMaster;
   }

   public final void setHandoutMaster(ShapeContainer shape)
   {
      handoutMaster = shape;
   }

   public final ShapeContainer getHandoutMaster()
   {
      return (handoutMaster != null) ? handoutMaster : secondaryMaster;
   }

   public final void setOverrideMaster(ShapeContainer shape)
   {
      overrideMaster = shape;
   }

   public final ShapeContainer getOverrideMaster()
   {
      return (overrideMaster != null) ? overrideMaster : titleMaster;
   }

   final void setPending(boolean value)
   {
      pendingFlag = value;
   }

   private final boolean isHiddenFromShow(Slide slide)
   {
      // Ensures the exporter exists before its hidden-slides option is read.
      getRenderer();
      return (!PresentationExporter.includeHiddenSlides() && slide.isTimingEnabled());
   }

   final boolean isPending()
   {
      return pendingFlag;
   }

   public final void addBytes(long bytes)
   {
      if (bytes > 0)
         totalBytes += bytes;
   }

   /**
    * The title of the slide at the given position among the included slides, or null.
    */
   public final String getSlideName(int index)
   {
      int idx = 0;
      Iterator memberIter = childList.iterator();
      while (memberIter.hasNext())
      {
         Object member = memberIter.next();
         if (member instanceof Slide && isSlideIncluded((Slide)member) && idx++ == index)
            return ((Slide)member).getTitle();
      }
      return null;
   }

   /**
    * When hasVisibleSlides is true the slide counter is used directly. Otherwise included slides
    * are numbered from 1 in child order and counted only when the renderer selects that number.
    */
   private int countVisibleSlides()
   {
      if (hasVisibleSlides())
         return getSlideCounter();
      else
      {
         int idx = 0, count = 0;
         Iterator memberIter = childList.iterator();
         while (memberIter.hasNext())
         {
            Object member = memberIter.next();
            if (member instanceof Slide && isSlideIncluded((Slide)member))
            {
               if (renderer.hasSlide(idx + 1))
                  count++;
               idx++;
            }
         }
         return count;
      }
   }

   /**
    * Order matters: a hyperlink target is always kept, then the last slide when the last-slide
    * marker is set, before the hidden and range tests can drop a slide. Master and null slides
    * are never included.
    */
   private boolean isSlideIncluded(Slide slide)
   {
      Set hyperlinkedSlides = getHyperlinkedSlides();
      if (slide == null)
         return false;

      if (slide.isMaster())
         return false;

      // get the slide's index
      int slideIndex = slide.getSlideIndex() + 1;

      // if the slide is hyperlinked to, force inclusion
      if (hyperlinkedSlides.contains(new Integer(slideIndex)))
         return true;
      // ensure that the last slide is included
      else if (hyperlinkedSlides.contains(lastSlideKey) && slideIndex == getSlideCounter())
         return true;
      // skip the slide if 'hidden from show' was set and the appropriate option is off
      else if (isHiddenFromShow(slide))
         return false;
      // if the slide is not in the range (if one was specified), leave it out 
      else
         return isInSlideRange(slideIndex);
   }

   private Set getHyperlinkedSlides()
   {
      Set h = (Set)getProperty(hyperlinkedToSlidesKey);
      if (h == null)
         h = Collections.EMPTY_SET;
      return h;
   }

   private boolean isInSlideRange(int slideIndex)
   {
      boolean inRange = true;
      int[] range = getSlideRange();
      if (range != null)
      {
         // The range is inclusive at both ends and uses 1-based slide numbers.
         inRange = (slideIndex >= range[0] && slideIndex <= range[1]);
      }
      return inRange;
   }

   private int[] getSlideRange()
   {
      int[] range = null;
      SlideShowInfo info = (SlideShowInfo)getProperty(documentInfoKey);
      if (info != null && info.isUseSlideRange())
         range = new int[] { info.getStartSlide(), info.getEndSlide() };
      return range;
   }

   private void renderAll() throws java.io.IOException
   {
      boolean hasVisible = hasVisibleSlides();
      int sz = childList.size();
      // Rendering stops early when running is cleared or the document is cancelled; children that
      // are not slides, and masters, are always written.
      for (int i = 0; i < sz && running; i++)
      {
         if (processor.getDocument().isSkipped())
         {
            break;
         }
         Object ptn = childList.get(i);
         if (hasVisible || !(ptn instanceof Slide) || ((Slide)ptn).isMaster() || isSlideIncluded((Slide)ptn))
         {
            ((RecordNode)ptn).write();
         }
      }
   }

   /**
    * Despite its name, this returns true only when there is at least one slide that is not a
    * master and every such slide is hidden from the show; any showable slide makes it return false.
    */
   private boolean hasVisibleSlides()
   {
      boolean hasSlides = false;
      int sz = childList.size();
      for (int i = 0; i < sz; i++)
      {
         Object ptn = childList.get(i);
         if (ptn instanceof Slide && !((Slide)ptn).isMaster())
         {
            hasSlides = true;
            if (!isHiddenFromShow((Slide)ptn))
            {
               return false;
            }
         }
      }
      return hasSlides;
   }

/**
 * Exports the presentation with default options.
 */
   @Override
   public final void write() throws java.io.IOException
   {
      exportPresentation(null, null, 1, 70, true, true, true, true, 1, true, true, false);
   }

   public final void exportPresentation(String outputDirectory, String title, int cacheBmpFormat, int cacheBmpQuality, boolean cacheBigBoard, boolean cacheSlideInfo, boolean cacheTOC, boolean cacheThumbnail, int renderRetry, boolean renderBkgWidth, boolean cacheBinaryFormat, boolean use2000Timings) throws java.io.IOException
   {
      PresentationExporter renderer = getRenderer();
      renderer.setRenderRetry(renderRetry);

      this.use2000Timings = use2000Timings;

      isPending();
      renderAll();

      if (cacheBinaryFormat == true)
      {
         String destFile;
         // The output file name is the file's name without its directory plus ".imp", placed in
         // the working directory when no directory is given.
         if (outputDirectory == null)
         {
            destFile = new String(System.getProperty("user.dir") +
                                  System.getProperty("file.separator") + new File(fileName).getName() + ".imp");
         }
         else
         {
            destFile = new String(outputDirectory +
                                  System.getProperty("file.separator") + new File(fileName).getName() + ".imp");
         }
         renderer.saveToFile(destFile, title);
      }
   }

/**
 * Renders the presentation and optionally writes it to the given file.
 *
 * @param file the destination file.
 * @param presentationTitle the title of the presentation.
 * @param doWrite whether the result is written to the file.
 * @return a <code>int</code> of 0 on successful completion; non-zero
 * on error condition.
 */
   public final int convertToFile(File file, String presentationTitle, boolean doWrite)
      throws java.io.IOException
   {
      int convertErrorStatus = 0;

      PresentationExporter renderer = getRenderer();
      renderer.loadSettings(settings);

      // The settings must already be set and hold Boolean values for these keys; otherwise this
      // throws before rendering starts.
      use2000Timings = ((Boolean)settings.get("use2000Timings")).booleanValue();

      /* identify slides to skip */
      boolean includeTextView = ((Boolean)settings.get("includeShowmateSlideTextView")).booleanValue();
      // The text view implies the notes view.
      includeNotesView = ((Boolean)settings.get("includeShowmateSlideNotesView")).booleanValue() || includeTextView;

      // Returns 0 on success, 3 when rendering was stopped, and 1 when there are no slides, which
      // is also reported to the processor.
      if (getSlideCounter() > 0)
      {
         renderer.selectSlide(countVisibleSlides());
         renderAll();
         renderer.finish();

         if (!running)
         {
            convertErrorStatus = 3;
         }
         else
         {
            /* write the IMP file only when requested */
            if (doWrite)
            {
               renderer.saveToFile(file.getAbsolutePath(), presentationTitle);
            }
         }
      }
      else
      {
         convertErrorStatus = 1;
         reportError(0, null, PresentationProcessor.noSlidesMessage);
      }

      return convertErrorStatus;
   }

/**
 * Updates the running status of this presentation depending on the state of the
 * processor.
 *
 * @param errorCode the errorCode.
 */
   final void updateRunning(int errorCode)
   {
      if (processor != null)
      {
         boolean keepGoing = processor.notifyCode(errorCode);
         // Once running turns false it stays false, whatever the processor answers later.
         if (running == true)
         {
            running = keepGoing;
         }
      }
   }

/**
 * Reports an error to the processor.
 *
 * @param errorType the type of the error.
 * @param ex the exception that caused the error or null.
 * @param message the error message or null.
 */
   final void reportError(int errorType, Exception ex, String message)
   {
      if (processor != null)
      {
         processor.reportError(errorType, ex, message);
      }
   }

/**
 * Dumps diagnostic information to standard out.
 */
   @Override
   public final void dump()
   {
      System.out.println("DocumentContainer");
      System.out.print("m_hyperlinkArray = ");
      DataReader.printStrings(hyperlinks);
      System.out.println("m_hyperlinkHashtable" + hyperlinkById);
      System.out.println("m_slideIdVector" + slideIds);
   }

   /**
    * While the preloaded hyperlink list lasts, the nth registered shape takes the nth entry and
    * the given link is ignored. Afterwards, or without a list, the given link is stored when not
    * null. Registering a shape ID again replaces its entry but does not grow the table, so it
    * shifts which list entry comes next.
    */
   public final void putHyperlink(int shapeId, String link)
   {
      if (hyperlinks != null)
      {
         int hlIdx = hyperlinkById.size();
         if (hlIdx < hyperlinks.length)
         {
            hyperlinkById.put(new Integer(shapeId), hyperlinks[hlIdx]);
         }
         else if (link != null)
         {
            hyperlinkById.put(new Integer(shapeId), link);
         }
      }
      else if (link != null)
      {
         hyperlinkById.put(new Integer(shapeId), link);
      }
   }

   public final String getHyperlink(int shapeId)
   {
      String link = null;
      Object obj = hyperlinkById.get(new Integer(shapeId));
      if (obj != null && obj instanceof String)
      {
         link = (String)obj;
      }
      return link;
   }

   public final void setNextSlide(Slide slide)
   {
      nextSlide = slide;
   }

   public final Slide getNextSlide()
   {
      return nextSlide;
   }

   final boolean isUse2000Timings()
   {
      return use2000Timings;
   }

/**
 * Returns the PresentationProcessor of this document.
 *
 * @return the processor.
 */
   final PresentationProcessor getBridgeContext()
   {
      return processor;
   }

   public final BaseElement findShape(int spId, String bitmapImageLink)
   {
      BaseElement shape = null;
      // A bitmap link takes precedence over spId; imagesByName must have been loaded from options
      // when a link is passed.
      if (bitmapImageLink != null)
      {
         Object result = imagesByName.get(bitmapImageLink);
         if (result instanceof String)
         {
            result = imagesByName.get(result);
         }
         shape = (BaseElement)result;
      }
      if (shape == null)
      {
         shape = (BaseElement)shapesById.get(new Integer(spId));
      }
      return shape;
   }

   static final Object documentInfoKey = new NullableText("PPTFileContainer_PPTSSDocInfoAtom");

/**
 * Sets the conversion settings.
 *
 * @param settings the <code>Hashtable</code> of settings.
 */
   public final void setSettings(Hashtable settings)
   {
      this.settings = settings;
   }

/**
 * Returns a boolean indicating whether the Presentation has the
 * slide show info object.
 *
 * @return boolean whether the Presentation has the slide show info object.
 */
   public final boolean hasEditInfo()
   {
      boolean hasInfo = false;
      SlideShowInfo info = (SlideShowInfo)getProperty(documentInfoKey);
      if (info != null)
      {
         hasInfo = true;
      }
      return hasInfo;
   }

/**
 * Returns a boolean indicating whether the Presentation has the
 * slide show info object with its auto advance flag set.
 *
 * @return boolean whether the Presentation has the slide show info object
 * and the auto advance flag is set.
 */
   public final boolean hasEditInfoWithFlag()
   {
      boolean hasFlag = false;
      SlideShowInfo info = (SlideShowInfo)getProperty(documentInfoKey);
      if (info != null && info.isAutoAdvance())
      {
         hasFlag = true;
      }
      return hasFlag;
   }

/**
 * Sets the <code>StatusListener</code> to receive notification about
 * conversion exceptions.
 *
 * @param listener the StatusListener to receive StatusEvents.
 */
   public final void setStatusListener(StatusListener listener)
   {
      PresentationExporter renderer = getRenderer();
      if (renderer != null)
      {
         renderer.addStatusListener(listener);
      }
   }
}
