/*
 * Reads a list of slide records in two passes over the same body: the first collects slide ids
 * into the root container and rewinds the stream, and the second groups the text records that
 * follow each slide into an array and passes it to the root through addSlideList. During the
 * second pass, date and slide number fields are written into the latest text element, interactive
 * info is attached to text, and every record is kept as a child. Records with an instance above 1
 * are read by ParentRecord's generic code instead.
 */
package com.melrolin.poja;

import java.util.Date;
import java.util.Locale;

public class SlideTableRecord
    extends ParentRecord
{
    /**
     * Text elements of the slide being read; a new array replaces it at each SlideRecord, and
     * textCount is the next free slot in it.
     */
    private TextElement[] textElements = null;
    private int textCount;

    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream resource)
    {
        PptFileContainer parent = (PptFileContainer) getRootRecord();

        int                  position = 0;
        int                  limit    = header.getLength();
        RecordNode         record;
        TextElement           currentElement;
        InteractiveInfoAtomV4  interactiveInfo    = null;
        // The text type from the last TxTypeTag, -1 before any; isDatePending is true while that
        // type has no text element yet.
        int                  timescale     = -1;
        boolean              isDatePending = false;
        int                  slideNum      = -1;
        boolean              makeSlideList;

        if (header.getInstance() > 1)
        {
            return super.readBody(resource);
        }

        // Slide numbers are only tracked for records of instance 0.
        makeSlideList = header.getInstance() == 0;

        currentElement = null;

        if ( (getRecordInstance() == 0) || (getRecordInstance() == 1))
        {
            // Collect the slide ids first, then rewind to the start of the body.
            long savePos = DataReader.readLongValue(resource);
            // Each child takes 8 header bytes plus its body length, so the position sums those
            // until the body length is reached.
            while (position < limit)
            {
                record = readRecord(resource, this, getRootRecord());

                if (record instanceof SlideRecord)
                {
                    if ( (getRecordInstance() == 0))
                    {
                        // Instance 0 fills the root's second id list and instance 1 its first.
                        parent.addSlideId2( ( (SlideRecord) record).getSlideId());
                    }
                    else if (getRecordInstance() == 1)
                    {
                        parent.addSlideId( ( (SlideRecord) record).getSlideId());
                    }
                }

                position += record.header.getLength() + 8;
            }
            DataReader.seek(resource, savePos);
        }

        // The slide lists are set up only after every id is known; the second pass then counts
        // from 0 again.
        parent.initSlideLists();
        position = 0;

        while (position < limit)
        {
            record = readRecord(resource, this,
                                           getRootRecord());

            if (record instanceof SlideRecord)
            {
                if (makeSlideList)
                {
                    SlideRecord            slideIdAtom = (SlideRecord) record;
                    slideNum = parent.indexOfSlideId(slideIdAtom.getSlideId());
                }

                // Before starting a new slide, a type still waiting for text gets an empty
                // CharTextElement, then the finished array goes to the root.
                if (textElements != null)
                {

                    if (isDatePending)
                    {
                        addTextElement(new CharTextElement(), timescale,
                                       textElements);
                        isDatePending = false;
                    }
                    parent.addSlideList(textElements);
                }

                int textTotal = ( (SlideRecord) record).getNumberTexts();
                // Each record needs at least 8 bytes, so the slot count is capped by the bytes
                // left: 1000 declared texts with 400 bytes left give 50 slots, and a negative
                // count gives 0.
                int maxTexts = (limit - position) / 8;
                textElements = new TextElement[Math.max(0, Math.min(textTotal, maxTexts))];
                textCount = 0;
            }
            else if (record instanceof TxTypeTag)
            {

                // A second TxTypeTag arriving before any text gives the earlier type an empty
                // placeholder element.
                if (isDatePending)
                {
                    addTextElement(new CharTextElement(), timescale,
                                   textElements);
                }
                timescale = ((TxTypeTag) record).getTxType();
                isDatePending = true;

            }
            else if (record instanceof CharTextElement || record instanceof WideTextElement)
            {
                addTextElement( (TextElement) record, timescale,
                               textElements);
                isDatePending = false;
                currentElement = (TextElement)record;

            }
            else if (record instanceof InteractiveInfoContainerV4)
            {
                // The interactive info atom is held for the next TextInteractiveInfoAtomV4, which takes it and
                // then clears it.
                interactiveInfo = ((InteractiveInfoContainerV4) record).getInteractiveInfo();
            }
            else if (record instanceof TextInteractiveInfoAtomV4)
            {
                TextInteractiveInfoAtomV4            fdRecord = (TextInteractiveInfoAtomV4) record;
                fdRecord.setInteractiveInfo(interactiveInfo);
                interactiveInfo = null;
                if (currentElement != null)
                {
                    // The flag passed is true only when the interactive atom has instance 0.
                    currentElement.addFd( fdRecord, fdRecord.getRecordInstance() == 0);
                }
            }
            else if (record instanceof DateAtom)
            {
                DateAtom  atom = (DateAtom) record;
                int       loc = atom.getPosition();
                int      format = atom.getFormatStyle();
                // The single character at the atom's position is replaced by today's date in the
                // atom's format style and the default locale.
                String    date2 = DateFormatter.formatDate(new Date(), format, Locale.getDefault());
                if (currentElement != null)
                {
                    currentElement.replaceText(loc, loc + 1, date2);
                }
            }
            else if (record instanceof SlideNumberField)
            {
                // Slide numbers are written only for instance 0 and use the slide's index among
                // the collected ids.
                if (makeSlideList)
                {
                    String slideIdString = Integer.toString(slideNum);
                    SlideNumberField atom = (SlideNumberField) record;
                    int loc = atom.getIndex();
                    if (currentElement != null)
                    {
                        currentElement.replaceText(loc, loc + 1, slideIdString);
                    }
                }
            }
            addChild(record);

            position += record.header.getLength() + 8;

        }
        // The array of the last slide has no later SlideRecord to pass it on, so it is handed over
        // here; it is still null if no SlideRecord was read.
        parent.addSlideList(textElements);

        // The 8 added here covers this record's own header on top of the children read.
        return position + 8;
    }

    /**
     * Returns the most recently stored element of the current slide, or null before any slide or
     * text has been read.
     */
    public final TextElement getTextElement()
    {
        TextElement te = null;
        if (textElements != null)
        {
            if (textCount >= 1 && textCount <= textElements.length)
            {
                te = textElements[textCount - 1];
            }
        }
        return te;
    }

    /**
     * Elements beyond the array's capacity, and any element arriving while no array exists, are
     * dropped, and textCount then stays where it is.
     */
    private void addTextElement(TextElement te, int type, TextElement[] recordArray)
    {
        if (recordArray != null)
        {
            te.setType(type);

            if (textCount >= 0 && textCount < recordArray.length)
            {
                recordArray[textCount] = te;
                textCount++;
            }
        }
    }
}
