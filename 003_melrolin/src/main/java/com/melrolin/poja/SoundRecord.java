package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * Record that reads its children and registers itself with the presentation
 * under its sound id.
 */
public class SoundRecord
    extends ParentRecord
{
    private int soundId = -1;
    
    private long startPosition;

    @Override
    public final int readBody(ChainedInputStream in)
    {
        // Read before anything else, while the record length still belongs to this record's
        // header.
        int size = getLength();
        long bodyStart = DataReader.readLongRaw(in);
        
        int result = 0;
        // Each child takes its body size plus an 8-byte header; a child that overruns the size
        // ends the loop past it.
        while (result < size)
        {
            RecordNode n = RecordNode.readRecord(in, this, getParent());
            
            if (n instanceof StringAtom)
            {
                addChild(n);
                result += n.getLength() + 8;   
                
                // A text child of type 2 holds the sound id as decimal text; non-numeric text
                // throws NumberFormatException.
                if (n.getInstance() == 2)
                {
                    soundId = Integer.parseInt(((StringAtom) n).getText());
                }
            }
            else
            {
                addChild(n);
                result += n.getLength() + 8;
            }
        }
        
        // set the position to the end
        DataReader.seek(in, bodyStart + size);

        ParentRecord ppb = getRootRecord();
        
        // Registers only when an id was found and the root record is the presentation.
        if (soundId != -1 &&  ppb instanceof DocumentContainer)
        {
            ((DocumentContainer) ppb).getEmbeddedObjects().addEmbedding(soundId, this);
        }
            
        // Body size plus the 8-byte header.
        return size + 8;  
    }
    
    // The data position that the SoundDataBlob (ExternalRefAtom) hands over; RecordNode's own start
    // position is the record's header offset.
    public final void setDataPosition(long position)
    {
        startPosition = position;
    }
    
    public final long getDataPosition()
    {
        return startPosition;
    }
    
    @Override
    public final void dump()
    {
        System.out.println("m_soundId = " + soundId);
    }
}
