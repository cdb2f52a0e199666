/*
 * Reads a record body as a list of runs: each run is a little-endian int length followed by flags
 * that CharRunInfo reads, with the container's current edit passed along. The runs get consecutive
 * start offsets. Afterwards the record registers itself as owner of its parent's text element.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

import java.util.ArrayList;
import java.util.List;

public class EntryParser extends ExtendedRecord {
    private List entries = null;

    @Override
    public final int readBody(ChainedInputStream in) {
        int bodySize = header.getLength();

        int leftInBody = bodySize;
        int imageStart = 0;
        CharRunInfo prev = ((PptFileContainer) container).getCurrentEdit();

        // The remaining size drops by 4 per length and by whatever readFlags returns, so the loop
        // ends once the body is used up.
        while (leftInBody > 0) {
            int size = DataReader.readIntLe(in);
            leftInBody -= 4;

            if (entries == null) {
                entries = new ArrayList();
            }

            // Each run starts where the previous one ended: lengths 3 and 5 give runs starting at
            // 0 and 3.
            CharRunInfo sh = new CharRunInfo(imageStart, size);
            leftInBody -= sh.readFlags(in, this, prev);

            entries.add(sh);

            imageStart += size;
        }

        // hand the entries to the parent's text element
        ParentRecord x = parentRecord();
        if (x instanceof SlideTableRecord) {
            TextElement tb = ((SlideTableRecord) x).getTextElement();

            if (tb instanceof CharTextElement) {
                ((CharTextElement) tb).setOwner(this);
            } else if (tb instanceof WideTextElement) {
                ((WideTextElement) tb).setOwner(this);
            }
        }

        return bodySize + 8;
    }

    public final CharRunInfo[] getEntries() {
        // Returns null, not an empty array, when no run was read.
        if (entries == null || entries.size() == 0) {
            return null;
        } else {
            CharRunInfo[] sha = new CharRunInfo[entries.size()];

            for (int i = 0; i < entries.size(); i++) {
                sha[i] = (CharRunInfo) entries.get(i);
            }

            return sha;
        }
    }
}
