/*
 * Registers embedded streams and other objects under sequential integer handles starting at 1, and
 * resolves handles back to objects, input streams or file names. Each add maps a PairKey of (id,
 * kind) to the new handle, and maps the handle to the object. The findIdByRef methods scan those
 * keys to turn an id back into a handle. For sound and group records, openStream seeks the
 * document stream to the object's data.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class EmbeddedObjectTable {

  Hashtable objects;

  Hashtable keys;

  int nextIndex;

  java.util.Set used = new java.util.HashSet();

  public EmbeddedObjectTable() {
    this.objects = new Hashtable();
    this.keys = new Hashtable();
    reset();
  }

  /**
   * Returns the new handle; adding an equal key again maps it to a fresh handle, and the old
   * handle still points to its earlier object.
   */
  public final int addStream(int id, ContentObjectBase stream) {
    PairKey key = new PairKey(this, id, true);
    Integer index = new Integer(nextIndex);
    keys.put(key, index);
    objects.put(index, stream);
    nextIndex += 1;
    return nextIndex - 1;
  }

  public final int addEmbedding(int id, RecordNode embedding) {
    PairKey key = new PairKey(this, id, false);
    Integer index = new Integer(nextIndex);
    keys.put(key, index);
    objects.put(index, embedding);
    nextIndex += 1;
    return nextIndex - 1;
  }

  public final void markUsed(int id) {
    used.add(new Integer(id));
  }

  public final RecordNode getEntry(int id) {
    return (RecordNode) objects.get(new Integer(id));
  }

  /**
   * Returns null for an unknown handle or any other record type; for sound and group records the
   * document stream is seeked to the data position before it is returned.
   */
  public final InputStream openStream(int id) {
    RecordNode object = getEntry(id);
    ChainedInputStream docStream = null;
    InputStream stream = null;
    if(object instanceof ContentObjectBase) {
      stream = ((ContentObjectBase)object).openStream();
    } else if(object instanceof SoundRecord) {
      docStream = ((DocumentContainer) ((SoundRecord) object).getRootRecord()).getDocumentStream();
      DataReader.seek(docStream, ((SoundRecord)object).getDataPosition());
      stream = docStream;
    } else if(object instanceof GroupElement) {
      docStream = ((PptFileContainer) object.getRootRecord()).getDocumentStream();
      DataReader.seek(docStream, ((GroupElement)object).getTimestamp());
      stream = docStream;
    }
    return stream;
  }

  /**
   * Returns only the last name element of the stored path; null when the object is not a
   * FileSourceNode or its path is null.
   */
  public final String getFileName(int id) {
    RecordNode object = getEntry(id);
    String name;
    if(object instanceof FileSourceNode) {
      name = ((FileSourceNode)object).readPath();
      if(name != null) name = new File(name).getName();
    } else {
      name = null;
    }
    return name;
  }

  /**
   * Scans every key and returns the handle of a stream entry (flag true) with this id, or -1;
   * findIdByRefUnsaved does the same for entries added by addEmbedding.
   */
  public final int findIdByRef(int probeRef) {
    Enumeration e = keys.keys();
    int ref;
    PairKey key;
    while(e.hasMoreElements()) {
      key = (PairKey)e.nextElement();
      if(key.flag && key.index == probeRef) {
        ref = ((Integer) keys.get(key)).intValue();
        return ref;
      }
    }
    return -1;
  }

  public final int findIdByRefUnsaved(int probeRef) {
    Enumeration e = keys.keys();
    PairKey key;
    int ref;
    while(e.hasMoreElements()) {
      key = (PairKey)e.nextElement();
      if(!key.flag && key.index == probeRef) {
        ref = ((Integer) keys.get(key)).intValue();
        return ref;
      }
    }
    return -1;
  }

  /**
   * Handles restart at 1, so 0 is never handed out after a reset.
   */
  final void reset() {
    objects.clear();
    keys.clear();
    nextIndex = 1;
  }

  /**
   * Key of an entry: the object id and whether the entry is a stream (true) or a sound (false).
   */
  static final class PairKey {

    final int index;

    final boolean flag;

    PairKey(EmbeddedObjectTable owner, int index, boolean flag) {
      this.index = index;
      this.flag = flag;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof PairKey && ((PairKey) o).index == index && ((PairKey) o).flag == flag;
    }

    @Override
    public int hashCode() {
      // Stream and embedding keys with the same id hash differently: id 5 gives 5 for a stream and
      // ~5 = -6 for an embedding.
      return flag ? index : ~index;
    }
  }
}
