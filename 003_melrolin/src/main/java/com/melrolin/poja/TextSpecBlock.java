package com.melrolin.poja;

import java.util.ArrayList;
import java.util.List;

import com.melrolin.misc.ChainedInputStream;

/**
 * The text special info atom (record type 4010): runs of characters with their language
 * settings. Read after a text atom, it is handed to that text as its run information.
 */
public class TextSpecBlock extends ShapeLeaf {

    /**
     * Empty rather than null before readBody runs.
     */
    private CharRunInfo[] entries = new CharRunInfo[0];

    @Override
    public final int readBody(ChainedInputStream in) {
        int length = getLength();
        List runs = new ArrayList();
        int read = 0;
        int index = 0;
        CharRunInfo previous = null;
        // Each run takes 4 bytes for its count plus the size readFlags reports, and the loop ends
        // once the body length is reached. Start indexes add up: counts 5 and 3 give runs starting
        // at 0 and 5.
        while (read < length) {
            int count = DataReader.readIntCounted(in, this);
            read += 4;
            CharRunInfo run = new CharRunInfo(index, count);
            read += run.readFlags(in, this, previous);
            runs.add(run);
            index += count;
            previous = run;
        }
        entries = (CharRunInfo[]) runs.toArray(new CharRunInfo[runs.size()]);
        // the text read just before this atom gets its run information
        ParentRecord parent = getParent();
        // Walks the parent's children backward from the last one. With no parent, nothing is
        // linked.
        for (int i = parent == null ? -1 : parent.getChildCount() - 1; i >= 0; i--) {
            Object before = parent.getChildAt(i);
            if (before instanceof TextElement) {
                ((TextElement) before).setOutHandler(this);
                break;
            }
            // a text header starts the next text
            if (before instanceof TxTypeTag) {
                break;
            }
        }
        return length + 8;
    }

    public final CharRunInfo[] getEntries() {
        return entries;
    }
}
