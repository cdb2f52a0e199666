/*
 * Holds a reference id into the root container's listener settings and acts on the referenced
 * record when written. For a FileSourceNode, an unreadable file is reported once. For a
 * VideoContainerV4 under a PptShape, the media is located by trying AviReader paths first, then
 * QuickTime paths when the major version is at least 5, and a MovieElement is registered with the
 * exporter. If neither opens, a placeholder movie with duration -1 is still registered and an
 * error is reported once. The reported flag limits errors to one per instance, and allocateId
 * gives each instance a stable movie id.
 */
package com.melrolin.poja;

import java.io.File;

import com.melrolin.common.PlatformUtil;
import com.melrolin.common.QuickTimeSession;
import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.generalelmts.MovieElement;
import com.melrolin.ui.AviReader;
import com.melrolin.util.GeneralUtils;
import com.melrolin.video.QuickTimeVideoModel;
import com.melrolin.video.VideoPlayer;

/**
 * Record referencing an external media stream.
 */
public class ExObjRefAtomV4 extends ExtendedRecord
{
  /**
   * Counter shared by every instance; each fresh allocation takes the current value and advances
   * it, starting from Integer.MIN_VALUE.
   */
  static private int nextId = Integer.MIN_VALUE;

  private int refId;
  /**
   * Keeps the id from the first allocation, so repeated writes reuse it.
   */
  private Integer cachedId = null;
  /** True once a missing media error has been reported. */
  private boolean reported = false;


  /**
   * Candidates are tried in order: the given path, then the enclosing shape's text value (raw,
   * then resolved by PlatformUtil), then the file name joined to the document directory. Only a
   * valid fallback replaces localFile.
   */
  private boolean tryLocalImage(PptFileContainer pptFile, PptShape pptShape, String localFile) {
    AviReader reader = new AviReader(localFile);
    String fileName = localFile;
    int index = fileName.lastIndexOf(File.separatorChar);
    if (!reader.isValid()) {
        reader = findHyperlinkFile(pptFile);
        // The index passed here comes from the original path. For example, "/old/media/clip.avi"
        // becomes the document directory plus "/clip.avi".
        if (reader == null || !reader.isValid())
          reader = buildCandidatePath(pptFile, index, fileName);
        if (reader.isValid()) {
          localFile = reader.getPath();
          fileName = localFile;
          index = fileName.lastIndexOf(File.separatorChar);
        }
    }
    String key = GeneralUtils.buildImvFileName(fileName, pptShape.boundsWidth / 8, pptShape.shapeId / 8);
    final boolean found = reader.isValid();
    if (found) {
      PresentationExporterV4 toWriter = pptFile.getWriter();
      MovieElement ume = new MovieElement();
      ume.setPath(localFile);
      ume.setKey(key);
      ume.setOffsetX(pptShape.boundsLeft);
      ume.setOffsetY(pptShape.boundsTop);
      ume.setWidth(pptShape.boundsWidth);
      ume.setHeight(pptShape.boundsHeight);
      // The duration is in seconds and scaled by 1000 with truncation; 2.5 becomes 2500.
      int duration = (int)(reader.getDurationSeconds() * 1000);
      ume.setDuration(duration);
      toWriter.addMovie(allocateId(), ume);
    }
    return found;
  }

  private AviReader buildCandidatePath(PptFileContainer pptFileContainer, int index, String localFile) {
    PresentationConverter listener = pptFileContainer.getListener();
    PresentationItem source = (listener != null) ? listener.documentSource : null;
    // A shared document source supplies its own directory, otherwise the listener's directory is
    // used. With no listener the directory is "", so the path starts with the separator.
    String pptDir = ((source != null) && source.isShared()) ? source.getDirectory() : ((listener != null) ? listener.directory : "");
    String localPath;
    if (index >= 0)
      localPath = pptDir + File.separatorChar + localFile.substring(index + 1);
    else
      localPath = pptDir + File.separatorChar + localFile;
    return new AviReader(localPath);
  }

  /**
   * Returns null when there is no PptShape ancestor or its text value is null; the caller checks
   * for null before isValid.
   */
  private AviReader findHyperlinkFile(PptFileContainer pptFile) {
    AviReader reader = null;
    ParentRecord ancestor = findAncestor(PptShape.class);
    if (ancestor instanceof PptShape) {
      String link = ((PptShape)ancestor).getTextValue();
      if (link != null) {
        reader = new AviReader(link);
        if (!reader.isValid()) {
          link = PlatformUtil.resolvePath(link);
          reader = new AviReader(link);
        }
      }
    }
    return reader;
  }

  private VideoPlayer findVideoFallback() {
    return null;
  }

  private boolean tryLocalVideo(PptFileContainer pptFile, PptShape pptShape, String localFile) {
    // Success requires both a non-null player and isFinished(). The fallback order mirrors
    // tryLocalImage but opens files through QuickTimeVideoModel.
    VideoPlayer player = QuickTimeVideoModel.open(new File(localFile));
    String fileName = localFile;
    int index = fileName.lastIndexOf(File.separatorChar);
    if (player == null) {
      player = findVideoFallback();
      ParentRecord pptShapeCandidate = findAncestor(PptShape.class);

      if (pptShapeCandidate instanceof PptShape) {
        String link = pptShape.getTextValue();
        if (link != null) player = QuickTimeVideoModel.open(new File(link));
        if (link != null && player == null) {
          link = PlatformUtil.resolvePath(link);
          player = QuickTimeVideoModel.open(new File(link));
        }
        if (player != null) {
          fileName = link;
          localFile = fileName;
          index = fileName.lastIndexOf(File.separatorChar);
        }
      }
      // Reached only when every earlier attempt failed, so index still refers to the original
      // localFile.
      if (player == null) {
        // Reconstruct local path.
        String localPath;
        PresentationConverter listener = pptFile.getListener();
        String pptDir = ((listener != null) && (listener.documentSource != null)  && listener.documentSource.isShared()) ? listener.documentSource.getDirectory() : ((listener != null) ? listener.directory : "");
        if (index >= 0) {
          localPath = pptDir + File.separatorChar + localFile.substring(index + 1);
        } else {
          localPath = pptDir + File.separatorChar + localFile;
        }
        fileName = localPath;

        player = QuickTimeVideoModel.open(new File(fileName));
        if (player != null) index = fileName.lastIndexOf(File.separatorChar);
      }
    }
    final boolean found = ((player != null) && (player.isFinished()));
    if (found) {
      String key = GeneralUtils.buildImvFileName(fileName, pptShape.boundsWidth / 8, pptShape.shapeId / 8);
      int duration = 0;
      // getFrameCount() is divided by 1000 with integer truncation; 4500 gives 4.
      if (player != null) duration = player.getFrameCount() / 1000;
      key = GeneralUtils.sanitizeFileName(key);
      // The '#' replacement runs after sanitizeFileName, so it applies to the sanitized key.
      key = key.replace('#', '-');
      // Mark in movies collection.
      MovieElement movie = new MovieElement();
      movie.setPath(fileName);
      movie.setKey(key);
      movie.setOffsetX(pptShape.boundsLeft);
      movie.setOffsetY(pptShape.boundsTop);
      movie.setWidth(pptShape.boundsWidth);
      movie.setHeight(pptShape.boundsHeight);
      movie.setDuration(duration);
      PresentationExporterV4 toWriter = pptFile.getWriter();
      toWriter.addMovie(allocateId(), movie);
    }
    return found;
  }

  @Override
  public final int readBody(ChainedInputStream inputStream)
  {
    int byteCount = getLength();

    // The return value is the header length plus 8.
    refId = DataReader.readIntLe(inputStream);

    ParentRecord parent = parentRecord();

    // readBody requires the root to be a PptFileContainer with non-null listener settings; the
    // cast and the getRecord call rely on it.
    PptFileContainer pptFile = (PptFileContainer)getRootRecord();

    RecordNode r = pptFile.getListenerSettings().getRecord(refId);
    if (r != null) {
        if (r instanceof ContentObjectBase) {
          // Walks up until a SlideV4 is found or the file container is reached.
          while (!(parent instanceof SlideV4) && (parent != pptFile))
              parent = parent.parentRecord();
          if (parent instanceof SlideV4) {
              EmbeddedObjectTable ec = pptFile.getEditChain();
              ec.findIdByRef(refId);
          }
        } else if (r instanceof VideoContainerV4) {
        }
    }
    return byteCount + 8;
  }

  /**
   * Convert record to PPT format.
   */
  @Override
  public final void write()
  {
    PptFileContainer pptFile = (PptFileContainer)getRootRecord();
    RecordNode r = pptFile.getListenerSettings().getRecord(refId);
    if (r != null) {
      ParentRecord ancestor = findAncestor(SlideV4.class);
      // The slide index plus one goes to reportError; with no SlideV4 ancestor it is 0. A slide at
      // index 2 gives 3.
      int numNestLevels = 0;
      if (ancestor instanceof SlideV4)
          numNestLevels = ((SlideV4)ancestor).getIndex() + 1;

      if (r instanceof ContentObjectBase) {
          // Check for local file.
          if (r instanceof FileSourceNode) {
            FileSourceNode fss = (FileSourceNode)r;
            File f = fss.getFile();
            // exists() separates an unreadable file from a missing one. The reported flag keeps
            // later writes from repeating the message.
            if (!f.canRead() && !reported) {
              String message = PresentationConverter.LINKED_AUDIO_NOT_FOUND_MESSAGE;
              if (f.exists()) {
                message = PresentationConverter.LINKED_AUDIO_UNREADABLE_MESSAGE;
              }
              pptFile.reportError(numNestLevels, null, message + ": " + fss.readPath());
              reported = true;
            }
          }
      } else if (r instanceof VideoContainerV4) {
          ancestor = findAncestor(PptShape.class);
          if (ancestor instanceof PptShape) {
            PptShape pptShape = (PptShape)ancestor;
            VideoContainerV4 text = (VideoContainerV4)r;
            String localFile = text.getText();
            boolean found = tryLocalImage(pptFile, pptShape, localFile);
            boolean foundVideo = false;
            // QuickTime is tried only after the AviReader attempt fails and only when the major
            // version is 5 or higher.
            if (!found) {
              if (QuickTimeSession.currentMajorVersion() >= 5)
                foundVideo = tryLocalVideo(pptFile, pptShape, localFile);
            }
            // A movie entry is still added with duration -1 and the original path, so the shape
            // keeps a slot even when no file opens.
            if (!found && !foundVideo) {
              String fileName = localFile;
              int index = fileName.lastIndexOf(File.separatorChar);

              String key = GeneralUtils.buildImvFileName(fileName, pptShape.boundsWidth / 8, pptShape.shapeId / 8);

              // Mark in movies collection.
              MovieElement movie = new MovieElement();
              movie.setPath(fileName);
              movie.setKey(key);
              movie.setOffsetX(pptShape.boundsLeft);
              movie.setOffsetY(pptShape.boundsTop);
              movie.setWidth(pptShape.boundsWidth);
              movie.setHeight(pptShape.boundsHeight);
              movie.setDuration(-1);
              PresentationExporterV4 toWriter = pptFile.getWriter();
              toWriter.addMovie(allocateId(), movie);
              if (!reported) {
                pptFile.reportError(numNestLevels, null, PresentationConverter.VIDEO_UNREADABLE_MESSAGE
                  + ": " + fileName);
                reported = true;
              }
            }
          }
      }
    }
  }


  public final int getRefId()
  {
    return refId;
  }

  /**
   * Shape id for the movie entry: the stored shape id if present, otherwise
   * a newly allocated one that is kept for later calls.
   */
  private int allocateId()
  {
    // Precedence: the SHAPE_ID_KEY property, then the cached id, then a new value from the shared
    // counter.
    int id;
    if (hasProperty(PptShape.SHAPE_ID_KEY))
      id = ((Integer)getProperty(PptShape.SHAPE_ID_KEY)).intValue();
    else if (this.cachedId != null)
      id = cachedId.intValue();
    else {
      id = nextId++;
      this.cachedId = new Integer(id);
    }
    return id;
  }

}
