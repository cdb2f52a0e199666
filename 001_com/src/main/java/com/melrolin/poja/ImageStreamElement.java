package com.melrolin.poja;

import java.io.InputStream;
import java.util.Enumeration;

import com.melrolin.misc.ChainedInputStream;

/**
 * Stream source that refers to picture data in the file.
 */
public class ImageStreamElement extends ContentObjectBase
{
  /**
   * Stream positioned at the referenced picture data, or null.
   */
  @Override
  public final InputStream openStream()
  {
    // The last matching SoundInfoTag decides the result; null when none leads to a
    // GroupElement.
    ChainedInputStream imageData = null;
    for (Enumeration children = children(); children.hasMoreElements();)
    {
      Object node = children.nextElement();
      if (node instanceof SoundInfoTag)
      {
        int id = ((SoundInfoTag)node).getSoundId();
        EmbeddedObjectTable editChain = ((PptFileContainer)getRootRecord()).getEditChain();
        RecordNode resourceRecord = editChain.getEntry(editChain.findIdByRefUnsaved(id));
        if (resourceRecord instanceof GroupElement)
        {
          ChainedInputStream collection = ((PptFileContainer)getRootRecord()).getDocumentStream();
          // The data stream is positioned at the resource's timestamp value.
          DataReader.seek(collection, ((GroupElement)resourceRecord).getTimestamp());
          imageData = collection;
        }
      }
    }
    return imageData;
  }

  public final SoundInfoTag getSource()
  {
    return (SoundInfoTag)findChild(SoundInfoTag.class);
  }

}
