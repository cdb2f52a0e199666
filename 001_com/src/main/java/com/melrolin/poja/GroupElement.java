package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

/**
 * Reads child records until the declared length is used up; a TextNode with record size 2 supplies
 * the group id.
 */
public class GroupElement extends GroupRecord
{
    private int groupId = -1;
    private long timestamp;

    @Override
    public final int parseBody (RecordStream y)
    {
        int bytesRead = 0;
        int dataSize = header.getLength();

        // get our current position
        long pos = StreamUtil.getOffset(y);

        while (bytesRead < dataSize)
        {
            Record child = Record.readRecord(y, this, getSibling());
            if (child instanceof TextNode)
            {
                addChild(child);
                bytesRead += 8 + child.getDataSize();
                if (child.getRecordSize() == 2)
                {
                    // A text that is not a number throws NumberFormatException from here.
                    groupId = Integer.parseInt(
                            ((TextNode) child).getText());
                }
            }
            else
            {
                addChild(child);
                bytesRead += 8 + child.getDataSize();
            }
        }
        // Seeking realigns the stream even when the children read past or short of the declared
        // length.
        StreamUtil.seek(y, pos + dataSize);    
        GroupRecord tempParent = getSibling();
        // Only groups with an id are registered for resource lookups.
        if ((groupId != -1) && (tempParent instanceof
                    PptFileContainer2))
        {
            PptFileContainer2 container =
                (PptFileContainer2) tempParent;
            StreamRegistry store = container.getEditChain();
            store.addResourceSource(groupId, this);
        }
        return 8 + dataSize;
    }

    public final void setTimestamp (long newTimestamp)
    {
        timestamp = newTimestamp;
    }

    public final long getTimestamp ()
    {
        return timestamp;
    }
}
