/*
 * Reads a list of child records that groups text runs per slide and hands each slide's runs to the
 * parent DocumentContainer. For instance 0 or 1 a pre-scan first registers slide ids or indexes
 * with that container, then the stream is sought back and read again. In the main pass a
 * SlideRecord starts a new run array and a TxTypeTag sets the type for the next text. Text records
 * fill the array, while date and slide-number atoms rewrite one character of the last run.
 * Instances above 1 are read as a plain parent record.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import java.util.Date;
import java.util.Locale;

public class SlideListWithText extends ParentRecord {
    private TextElement textRuns[] = null;
    private int runCount;

    @Override
    public final int readBody(ChainedInputStream di) {
        // Assumes the parent is a DocumentContainer; any other parent throws a
        // ClassCastException here.
        DocumentContainer v = (DocumentContainer) getContainer();

        // get the length
        int pos = 0;
        int end = header.getLength();
        int textType = -1;
        boolean nextTexts = false;
        InteractiveInfoAtom actions = null;
        TextElement wostackslide = null;
        int slideNumber = -1;

        // This returns before any slide or text handling, but only after the parent has been cast
        // above.
        if (header.getInstance() > 1) {
            return super.readBody(di);
        }
        // Slide-number fields are substituted only for instance 0. slideNumber stays -1 until a
        // SlideRecord has been seen.
        boolean supportsSlideNumbering = (header.getInstance() == 0);

        if (getInstance() == 0 || getInstance() == 1) {
            applySlideRefs(di, pos, end, v);
        }

        v.initTextElements();

        while (pos < end) {
            RecordNode zj = readRecord(di, this, getParentNode());

            // Before the new array is allocated, the previous slide's array is handed to v. A type
            // tag still waiting for text first gets an empty TextRecord, so the type is not lost.
            if (zj instanceof SlideRecord) {
                if (supportsSlideNumbering) {
                    slideNumber = v.getSlideIndex(((SlideRecord) zj).getSlideId());
                }
                if (textRuns != null) {
                    if (nextTexts == true) {
                        addRun(new TextRecord(), textType, textRuns);
                        nextTexts = false;
                    }
                    v.addTextElements(textRuns);
                }
                // A negative text count gives an empty array, and addRun then drops every run for
                // that slide.
                textRuns = new TextElement[Math.max(0, ((SlideRecord) zj).getNumberTexts())];
                runCount = 0;
            } else if (zj instanceof TxTypeTag) {
                // When two type tags arrive in a row, the earlier type gets an empty placeholder
                // run. Example with a count of 2: tags of type 0 and type 1, then a TextRecord,
                // give runs[0] as an empty record of type 0 and runs[1] as the text of type 1.
                if (nextTexts == true) {
                    addRun(new TextRecord(), textType, textRuns);
                }
                int type = ((TxTypeTag) zj).getTxType();
                textType = type;
                nextTexts = true;
            } else if (zj instanceof TextRecord || zj instanceof CharArrayRecord) {
                addRun((TextElement) zj, textType, textRuns);
                nextTexts = false;
                wostackslide = (TextElement) zj;
            } else if (zj instanceof InteractiveInfoContainer) {
                actions = ((InteractiveInfoContainer) zj).getInteractiveInfo();
            } else if (zj instanceof TextInteractiveInfoAtom) {
                ((TextInteractiveInfoAtom) zj).setInteractiveInfo(actions);
                // The stored actions are used by only one TextInteractiveInfoAtom.
                actions = null;

                // attach the action to the last text run
                if (wostackslide != null) {

                    wostackslide.addAction(((TextInteractiveInfoAtom) zj),
                                           zj.getInstance() == 0);
                }

            } else if (zj instanceof DateTimeAtom) {
                int position = ((DateTimeAtom) zj).getPosition();
                int format = ((DateTimeAtom) zj).getFormatIndex();
                String text = DateFormats.formatDate(new Date(), format, Locale.getDefault());
                if (wostackslide != null) {
                    // One character at the given position is replaced by the current date,
                    // formatted with the atom's format index and the default locale.
                    wostackslide.replaceText(position, position + 1, text);
                }

            } else if (zj instanceof SlideNumberField) {
                if (supportsSlideNumbering) {

                    String text = Integer.toString(slideNumber);
                    int position = ((SlideNumberField) zj).getIndex();
                    if (wostackslide != null) {
                        wostackslide.replaceText(position, position + 1, text);
                    }
                }

            }
            addChild(zj);
            // The position advances by each child's length plus 8, and the loop stops once it
            // reaches the declared length.
            pos += zj.header.getLength() + 8;
        }

        // This hands the final slide's runs to v. It passes null if no SlideRecord appeared.
        v.addTextElements(textRuns);
        return pos + 8;
    }

    // pre-scans the slide records and restores the stream position afterwards
    private void applySlideRefs(ChainedInputStream di, int pos, int end, DocumentContainer v) {
        // pos is a copy, so the scan leaves the caller's counter unchanged. The stream is sought
        // to fp afterwards, so the main loop reads the same children again.
        long fp = DataReader.readLongValue(di);
        while (pos < end) {
            RecordNode zj = readRecord(di, this, getParentNode());

            if (zj instanceof SlideRecord) {
                if (getInstance() == 0) {
                    v.addSlideId(((SlideRecord) zj).getSlideId());
                } else if (getInstance() == 1) {
                    v.addSlideIndex(((SlideRecord) zj).getSlideId());
                }
            }
            pos += zj.header.getLength() + 8;
        }
        DataReader.seek(di, fp);
    }

    /**
     * Returns the most recently added run, or null when none has been added for the current slide.
     */
    public final TextElement currentRun() {
        TextElement rj = null;
        if (textRuns != null && runCount >= 1 && runCount <= textRuns.length) {
            rj = textRuns[runCount - 1];
        }
        return rj;
    }

    private void addRun(TextElement run, int type, TextElement runs[]) {
        // A run is silently dropped when the array is null or already full.
        if (runs != null && runCount >= 0 && runCount < runs.length) {
            run.setType(type);
            runs[runCount] = run;
            runCount++;
        }
    }

    @Override
    public final void dump() {
        System.out.println("PPTSlideListWText (instance= " + header.getInstance());
    }
}
