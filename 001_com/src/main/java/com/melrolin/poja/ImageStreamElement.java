package com.melrolin.poja;

import java.io.InputStream;
import java.util.Enumeration;

import com.melrolin.misc.RecordStream;

/**
 * Stream source that refers to picture data in the file.
 */
public class ImageStreamElement extends StreamSourceNode
{
  /**
   * Stream positioned at the referenced picture data, or null.
   */
  @Override
  public final InputStream openStream()
  {
    // The last matching FrameSizeRecord decides the result; null when none leads to a
    // GroupElement.
    RecordStream imageData = null;
    for (Enumeration children = children(); children.hasMoreElements();)
    {
      Object node = children.nextElement();
      if (node instanceof FrameSizeRecord)
      {
        int id = ((FrameSizeRecord)node).getFrameWidth();
        StreamRegistry editChain = ((PptFileContainer)getSibling()).getEditChain();
        Record resourceRecord = editChain.getEntry(editChain.findResourceId(id));
        if (resourceRecord instanceof GroupElement)
        {
          RecordStream collection = ((PptFileContainer)getSibling()).openDataStream();
          // The data stream is positioned at the resource's timestamp value.
          StreamUtil.seek(collection, ((GroupElement)resourceRecord).getTimestamp());
          imageData = collection;
        }
      }
    }
    return imageData;
  }

  public final FrameSizeRecord getSource()
  {
    return (FrameSizeRecord)findChild(FrameSizeRecord.class);
  }

}
