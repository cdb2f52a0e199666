/*
 * Turns a record that points into the document's external object list into output. readBody reads
 * the index and marks the referenced object used when it is a ContentObjectBase under a Slide. For
 * a FileSourceNode, write reports an unreadable file once. For a VideoContainer, write treats its
 * text as a media path and tries tryAddFile, then tryAddVideo, and falls back to a placeholder
 * ImageShape with an error. Each ImageShape goes to the renderer under the id from allocateId.
 */
package com.melrolin.poja;

import com.melrolin.common.MacOsUtil;
import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.generalelmts.ImageShape;
import com.melrolin.ui.AviReader;
import com.melrolin.util.MiscUtils;
import com.melrolin.video.QuickTimeMovieModel;
import com.melrolin.video.PlaybackControl;

import java.io.File;

public class FileElement extends ShapeLeaf {
    /**
     * Key passed to getProgressListener().getObject in both readBody and write.
     */
    private int objRefIndex;

    /**
     * Static, so shared by every FileElement; the first id drawn is Integer.MIN_VALUE, and each
     * later draw adds one.
     */
    private static int nextId = Integer.MIN_VALUE;
    /**
     * Holds this instance's drawn id so later allocateId calls return it again instead of drawing
     * a new one.
     */
    private Integer cachedId = null;
    /**
     * Shared by both error cases in write, so each element reports at most one error.
     */
    private boolean errorReported = false;

    /**
     * Tries path itself, then the enclosing shape's name via findLinkedFile, then the file name
     * under the base directory via resolveFallback; only a valid reader adds an ImageShape at the
     * shape's bounds.
     */
    private boolean tryAddFile(DocumentContainer publisher,
                               ShapeContainer shape, String path) {
        AviReader aviReader = new AviReader(path);
        int slashIndex = path.lastIndexOf(File.separatorChar);

        // If direct AviReader fails, try findLinkedFile, then fallback to parent folder
        if (!aviReader.isValid()) {
            aviReader = findLinkedFile(publisher);
            // findLinkedFile can return null, so that check precedes isValid; resolveFallback
            // never returns null.
            if (aviReader == null || !aviReader.isValid()) {
                aviReader = resolveFallback(publisher, slashIndex, path);
            }
            if (aviReader.isValid()) {
                // The path of the reader that opened replaces the input for the label and the
                // resolved path.
                path = aviReader.getPath();
                path.lastIndexOf(File.separatorChar);
            }
        }

        String name = MiscUtils.toImvName(path);
        boolean success = aviReader.isValid();

        if (success) {
            PresentationExporter renderer = publisher.getRenderer();
            ImageShape imageShape = new ImageShape();
            imageShape.setResolvedPath(path);
            imageShape.setSource(name);
            imageShape.setOffsetX(shape.sx);
            imageShape.setOffsetY(shape.sy);
            imageShape.setWidthEmu(shape.sw);
            imageShape.setHeightEmu(shape.sh);
            // Duration in milliseconds, truncated to int: 2.5 seconds gives 2500.
            imageShape.setSizeBytes((long)(int)(aviReader.getDurationSeconds() * 1000.0f));
            renderer.addImage(allocateId(), imageShape);
        }
        return success;
    }

    /**
     * Resolves fallback path using parent folder or base directory.
     */
    private AviReader resolveFallback(DocumentContainer publisher,
                                      int slashIndex, String path) {
        PresentationProcessor processor = publisher.getBridgeContext();
        ConversionSettings prefs = processor != null ? processor.document : null;

        // The settings' file directory wins when usesParentFile is set, else the processor's
        // baseDirectory, else the empty string, which yields a path starting with the separator.
        String baseDir;
        if (prefs != null && prefs.usesParentFile()) {
            baseDir = prefs.getFileDirectory();
        } else {
            baseDir = processor != null ? processor.baseDirectory : "";
        }

        String fallbackPath;
        // A slashIndex of -1 means no separator, so the whole path is appended; with '/',
        // "media/clip.avi" under "/docs" becomes "/docs/clip.avi".
        if (slashIndex >= 0) {
            fallbackPath = baseDir + File.separatorChar
                    + path.substring(slashIndex + 1);
        } else {
            fallbackPath = baseDir + File.separatorChar + path;
        }
        return new AviReader(fallbackPath);
    }

    /**
     * Returns null when there is no ShapeContainer ancestor or its name is null. The caller checks
     * for null before calling isValid on the result.
     */
    private AviReader findLinkedFile(DocumentContainer publisher) {
        AviReader localAviReader = null;
        ParentRecord parent = findAncestor(ShapeContainer.class);
        if (parent instanceof ShapeContainer) {
            ShapeContainer dgcontainer = (ShapeContainer) parent;
            String name = dgcontainer.getShapeName();
            if (name != null) {
                // The result is returned even when both attempts are invalid; the caller checks
                // it.
                localAviReader = new AviReader(name);
                if (!localAviReader.isValid()) {
                    // Second attempt after the raw shape name fails: the name as mapped by
                    // MacOsUtil.
                    String viewPath = MacOsUtil.resolvePath(name);
                    localAviReader = new AviReader(viewPath);
                }
            }
        }
        return localAviReader;
    }

    private PlaybackControl findVideoSource() {
        return null;
    }

    /**
     * Checks if the path is a video file and adds it as an ImageShape placeholder.
     */
    private boolean tryAddVideo(DocumentContainer publisher,
                                ShapeContainer shape, String path) {
        // Mirrors tryAddFile's three steps through QuickTimeMovieModel.open, which signals failure
        // with null.
        PlaybackControl videoRecord = QuickTimeMovieModel.open(new File(path));
        int slashIndex = path.lastIndexOf(File.separatorChar);

        if (videoRecord == null) {
            videoRecord = findVideoSource();

            // Try associated shape name
            if (findAncestor(ShapeContainer.class) instanceof ShapeContainer) {
                String shapeName = shape.getShapeName();

                if (shapeName != null) {
                    videoRecord = QuickTimeMovieModel.open(new File(shapeName));
                }
                if (shapeName != null && videoRecord == null) {
                    shapeName = MacOsUtil.resolvePath(shapeName);
                    videoRecord = QuickTimeMovieModel.open(new File(shapeName));
                }
                if (videoRecord != null) {
                    // The name that opened becomes path for the label and the resolved path.
                    path = shapeName;
                    slashIndex = path.lastIndexOf(File.separatorChar);
                }
            }

            // Fallback to parent folder
            if (videoRecord == null) {
                PresentationProcessor processor = publisher.getBridgeContext();
                ConversionSettings prefs = processor != null ? processor.document : null;

                String baseDir;
                if (prefs != null && prefs.usesParentFile()) {
                    baseDir = prefs.getFileDirectory();
                } else {
                    baseDir = processor != null ? processor.baseDirectory : "";
                }

                String fallbackPath;
                if (slashIndex >= 0) {
                    fallbackPath = baseDir + File.separatorChar
                            + path.substring(slashIndex + 1);
                } else {
                    fallbackPath = baseDir + File.separatorChar + path;
                }

                // path is replaced before opening, so on success the ImageShape records the
                // base-directory path.
                path = fallbackPath;
                File file = new File(fallbackPath);
                videoRecord = QuickTimeMovieModel.open(file);

                if (videoRecord != null) {
                    fallbackPath.lastIndexOf(File.separatorChar);
                }
            }
        }

        boolean validAndSupportedVideo = false;
        // A non-null record also needs isOpen to be true before anything is added.
        if (videoRecord != null && videoRecord.isOpen()) {
            validAndSupportedVideo = true;
        }

        if (validAndSupportedVideo) {
            String fileName = MiscUtils.toImvName(path);
            int duration = 0;
            if (videoRecord != null) {
                // Integer division drops the remainder: a getDuration of 12345 stores 12.
                duration = videoRecord.getDuration() / 1000;
            }
            // Unlike tryAddFile, the label is sanitized and each '#' becomes '-'.
            fileName = MiscUtils.sanitizeFileName(fileName);
            fileName = fileName.replace('#', '-');

            ImageShape imageShape = new ImageShape();
            imageShape.setResolvedPath(path);
            imageShape.setSource(fileName);
            imageShape.setOffsetX(shape.sx);
            imageShape.setOffsetY(shape.sy);
            imageShape.setWidthEmu(shape.sw);
            imageShape.setHeightEmu(shape.sh);
            imageShape.setSizeBytes((long) duration);

            PresentationExporter renderer = publisher.getRenderer();
            renderer.addImage(allocateId(), imageShape);
        }
        return validAndSupportedVideo;
    }

    @Override
    public final int readBody(ChainedInputStream inputStream) {
        // The length is taken before the body is read and is the basis of the return value.
        int length = getLength();
        this.objRefIndex = DataReader.readIntLe(inputStream);

        ParentRecord parent = getParentRecord();
        DocumentContainer publisher = (DocumentContainer) getRoot();
        RecordNode node =  publisher.getProgressListener().getObject(objRefIndex);
        if (node != null) {
            if (node instanceof ContentObjectBase) {
                // Walk up to the enclosing Slide or the root
                while (!(parent instanceof Slide) && parent != publisher) {
                    parent = parent.getParentRecord();
                }
                if (parent instanceof Slide) {
                    publisher.getEmbeddedObjects().markUsed(objRefIndex);
                }
            } else if (node instanceof VideoContainer) {
            }
        }
        // Returns the record length plus 8: a length of 4 returns 12.
        return length + 8;
    }

    @Override
    public final void dump() {
        System.out.println("m_exObjRefListIndex " + objRefIndex);
    }

    @Override
    public final void write() {
        DocumentContainer publisher = (DocumentContainer) getRoot();
        RecordNode node = publisher.getProgressListener().getObject(objRefIndex);
        if (node != null) {
            // Slide numbers in error reports are 1-based, with 0 when there is no Slide ancestor.
            ParentRecord slideRecord = findAncestor(Slide.class);
            int slideNumber = 0;

            if (slideRecord instanceof Slide) {
                slideNumber = ((Slide) slideRecord).getSlideIndex() + 1;
            }

            if (node instanceof ContentObjectBase) {
                if (node instanceof FileSourceNode) {
                    FileSourceNode fileNode = (FileSourceNode) node;
                    File mediaFile = fileNode.getFile();

                    // An unreadable file is reported once; the message says unreadable when the
                    // file exists and not found otherwise, followed by the node's path.
                    if (!mediaFile.canRead() && !errorReported) {
                        String errorMessage = PresentationProcessor.linkedAudioNotFoundMessage;
                        if (mediaFile.exists()) {
                            errorMessage = PresentationProcessor.linkedAudioUnreadableMessage;
                        }
                        publisher.reportError(slideNumber, null,
                                errorMessage + ": " + fileNode.readPath());
                        errorReported = true;
                    }
                }
            } else if (node instanceof VideoContainer) {
                ParentRecord grandParent = findAncestor(ShapeContainer.class);
                if (grandParent instanceof ShapeContainer) {
                    ShapeContainer shape = (ShapeContainer) grandParent;
                    String path = ((VideoContainer) node).getText();
                    boolean added = false;
                    boolean videoError = false;

                    // Try adding as file reference
                    added = tryAddFile(publisher, shape, path);

                    // Try adding as video
                    if (!added) {
                        // getMajorVersion returns the constant 5, so this test passes and video
                        // lookup runs whenever tryAddFile fails.
                        int convVersion = ProductInfoV5.getMajorVersion();
                        // Video lookup is tried only when ProductInfoV5 reports major version 5 or later.
                        if (convVersion >= 5) {
                            // videoError holds tryAddVideo's result: true means a shape was added
                            // and the fallback below is skipped.
                            videoError = tryAddVideo(publisher, shape, path);
                        }
                    }

                    // Global fallback - file not found
                    if (!added && !videoError) {
                        int slashIndex = path.lastIndexOf(File.separatorChar);
                        String label = MiscUtils.toImvName(path);

                        ImageShape imageShape = new ImageShape();
                        imageShape.setResolvedPath(path);
                        imageShape.setSource(label);
                        imageShape.setOffsetX(shape.sx);
                        imageShape.setOffsetY(shape.sy);
                        imageShape.setWidthEmu(shape.sw);
                        imageShape.setHeightEmu(shape.sh);
                        imageShape.setSizeBytes(-1L);
                        publisher.getRenderer().addImage(allocateId(), imageShape);

                        if (!errorReported) {
                            publisher.reportError(slideNumber, null,
                                    PresentationProcessor.videoUnreadableMessage + ": " + path);
                            errorReported = true;
                        }
                    }
                }
            }
        }
    }

    public final int getObjRefIndex() { return objRefIndex; }

    private int allocateId() {
        int id;
        // A SHAPE_ID property takes precedence and must hold an Integer; only without it is an id
        // drawn from nextId.
        if (hasProperty(ShapeContainer.SHAPE_ID)) {
            id = ((Integer) getProperty(ShapeContainer.SHAPE_ID)).intValue();
        } else {
            if (cachedId != null) {
                id = cachedId.intValue();
            } else {
                // The first draw in the process returns Integer.MIN_VALUE, and the next instance
                // to draw gets Integer.MIN_VALUE + 1.
                id = nextId++;
                cachedId = new Integer(id);
            }
        }
        return id;
    }
}
