/*
 * Opens a sound's data for reading. The sound id comes from a SoundInfoTag child and is looked up
 * in the owner's embedded object table, and the document stream is then positioned at that sound's
 * data.
 */
package com.melrolin.poja;

import java.io.InputStream;
import java.util.Enumeration;

import com.melrolin.misc.ChainedInputStream;

public class ProcessedStreamSource extends ContentObjectBase {
    
    @Override
    public final InputStream openStream() {
        ChainedInputStream result = null;
        
        Enumeration e = children();
        // Every child is checked, so if several tags resolve to sounds the last one wins; null is
        // returned when none do.
        while (e.hasMoreElements()) {
            Object obj = e.nextElement();
            if (obj instanceof SoundInfoTag) {
                int sound_id = ((SoundInfoTag)obj).getSoundId();
                
                // The owner must be a DocumentContainer, or these casts throw.
                EmbeddedObjectTable defs = ((DocumentContainer)getOwner()).getEmbeddedObjects();
                RecordNode sound_obj = defs.getEntry(defs.findIdByRefUnsaved(sound_id));
                if (sound_obj instanceof SoundRecord) {
                    result = ((DocumentContainer)getOwner()).getDocumentStream();
                    DataReader.seek(result, ((SoundRecord)sound_obj).getDataPosition());
                }
            }
        }
        
        return result;
    }
    
    public final SoundInfoTag getSoundInfo() {
        return (SoundInfoTag) findChild(SoundInfoTag.class);
    }
}
