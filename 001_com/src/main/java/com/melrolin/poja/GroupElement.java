/*
 * Parses a group record: child records are read and attached until the header's declared length is
 * used up, then the stream is positioned at the record's end. A StringAtom child with record
 * instance 2 holds the group id as decimal text. Once that id is found, the group registers itself
 * under it in the root PptFileContainer's embedded-object table.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * Reads child records until the declared length is used up; a StringAtom with record size 2 supplies
 * the group id.
 */
public class GroupElement extends ParentRecord
{
    private int groupId = -1;
    private long timestamp;

    @Override
    public final int readBody(ChainedInputStream y)
    {
        int bytesRead = 0;
        int dataSize = header.getLength();

        // get our current position
        long pos = DataReader.readLongValue(y);

        // Each child adds 8 header bytes plus its length, so children of 40 and 24 bytes fill an
        // 80-byte group in two passes.
        while (bytesRead < dataSize)
        {
            RecordNode child = RecordNode.readRecord(y, this, getRootRecord());
            if (child instanceof StringAtom)
            {
                addChild(child);
                bytesRead += 8 + child.getLength();
                if (child.getRecordInstance() == 2)
                {
                    // Text that is not a decimal number makes Integer.parseInt throw
                    // NumberFormatException out of readBody.
                    groupId = Integer.parseInt(
                            ((StringAtom) child).getText());
                }
            }
            else
            {
                addChild(child);
                bytesRead += 8 + child.getLength();
            }
        }
        DataReader.seek(y, pos + dataSize);    
        ParentRecord tempParent = getRootRecord();
        if ((groupId != -1) && (tempParent instanceof
                    PptFileContainer))
        {
            PptFileContainer container =
                (PptFileContainer) tempParent;
            EmbeddedObjectTable store = container.getEditChain();
            store.addEmbedding(groupId, this);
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
