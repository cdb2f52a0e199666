/*
 * Locates an image through a relationship id or a direct path, reads its bytes from the
 * presentation on first use and caches them in the presentation's media map under a number derived
 * from the file name. render does this for the enclosing picture: it stores the number in the
 * parent ElementData and hands bytes, data and type code to the PictureElement ancestor.
 * resolveImage does it for a separately set image store and relation map, and returns an Image
 * built from pictureSource. Both use parseImageIndex and getImageType to turn the path into a
 * cache number and a type code.
 */
package com.melrolin.poja.generalelmts;

import java.awt.Image;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class PictureRef extends PresentationElement implements Cloneable {

    private static final Logger debug = Logger.getLogger(PictureRef.class);

    private String relationshipId;
    private String imagePath;
    private String externalPath;
    private int imageIndex = 0;
    private int multiplier = 1;
    private int transparency = 0;
    /**
     * Cache key used by resolveImage: imageKeyBase (set by setImageKey) combined with the number
     * of the image last resolved.
     */
    private int imageKey = 0;
    /**
     * Base given to setImageKey; resolveImage multiplies it by 10000 before adding the image
     * number, so base 2 and image 7 give key 20007.
     */
    private int imageKeyBase = 0;
    /**
     * When set, relationship ids are resolved through this map instead of the slide's properties.
     */
    private HashMap relationMap;
    private ElementBounds pictureSource;
    private Presentation imageStore;
    private boolean processed;
    private boolean rotateWithShape;

    /** Marks a picture that was recoloured (duotone) or compressed for print or screen. */
    public final void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public final void setRotateWithShape(boolean rotateWithShape) {
        this.rotateWithShape = rotateWithShape;
    }

    public final void setRelationshipId(String relationshipId) {
        this.relationshipId = relationshipId;
    }

    public final String getRelationshipId() {
        return relationshipId;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public final void setExternalPath(String externalPath) {
        this.externalPath = externalPath;
    }

    public final int getImageIndex() {
        return imageIndex;
    }

    public final void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public final int getMultiplier() {
        return multiplier;
    }

    public final void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public final int getTransparency() {
        return transparency;
    }

    public final void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    @Override
    public final void render(PresentationView view) {
        // The Presentation ancestor must exist, since its media map is read outside the try block;
        // the parent must be an ElementData, since it receives the parsed image number.
        Presentation presentation = (Presentation) findAncestorOfType(Presentation.class);
        Slide slide = (Slide) findAncestorOfType(Slide.class);
        PictureElement imageElement = (PictureElement) findAncestorOfType(PictureElement.class);
        ElementData data = (ElementData) getParent();
        HashMap map = presentation.getMediaMap();
        byte[] bs = null;
        byte b = 0;
        if (this.relationshipId != null || this.imagePath != null) {
            try {
                String path = null;
                // A direct imagePath takes precedence over the relationship id.
                if (this.imagePath != null) {
                    path = this.imagePath;
                } else {
                    path = slide.getProperty(this.relationshipId);
                }
                if (path != null) {
                    // The index is stored on the ElementData first, so the same number serves as
                    // the cache key for both the lookup and the insert below.
                    data.setIndex(this.parseImageIndex(path));
                    b = getImageType(path);
                    bs = (byte[]) presentation.getMediaMap().get(data.getIndex());
                    if (bs == null) {
                        bs = presentation.readPartBytes(path);
                        map.put(data.getIndex(), bs);
                    }
                }
            } catch (Exception e) {
                // A failure here (a bad number in the path, an unreadable part) is printed, and
                // rendering continues with whatever bytes and type were obtained, possibly null
                // and 0.
                e.printStackTrace();
            }
        }

        // Without a PictureElement ancestor nothing is drawn, though the bytes are still cached.
        if (imageElement != null) {
            imageElement.renderImage(view, bs, data, b);

        }
    }

    public final Image resolveImage(PresentationView view) {
        Image image = null;
        // imageStore must have been set through setImageStore before this is called.
        Presentation imageStore = this.imageStore;
        Slide slide = (Slide)findAncestorOfType(Slide.class);
        HashMap map = (imageStore != null ? imageStore.getMediaMap() : null);
        byte[] bs = null;
        byte b = 0;
        if (this.relationshipId != null) {
            String path = null;
            if (path == null) {
                if (this.relationMap != null) {
                    path = (String) this.relationMap.get(this.relationshipId);
                } else {
                    path = slide.getProperty(this.relationshipId);
                }
            }
            try {
                // For base 2 and the path media/image7.png, imageKey becomes 2 * 10000 + 7 =
                // 20007, used for both lookup and insert; imageKeyBase is untouched, so repeated
                // calls give the same key.
                if (path != null) {
                    // combine the stored key with the image number
                    this.imageKey = this.imageKeyBase * 10000 + parseImageIndex(path);
                    b = getImageType(path);
                    bs = (byte[]) imageStore.getMediaMap().get(this.imageKey);
                    if (bs == null) {
                        bs = imageStore.readPartBytes(path);
                        map.put(this.imageKey, bs);
                    }
                }
            } catch (Exception e) {
                // Errors are logged, and the image is still built with the key and type computed
                // so far.
                debug.warn("Error while trying to process image.");
                debug.debug("The image relationship likely corrupt, probably pointing to a non image file.", e);
            }

            // null is returned when there is no relationship id or no pictureSource.
            if (pictureSource != null) {
                image = view.renderImage(
                    imageStore.createRenderableById(pictureSource, this.imageKey, b), false);
            }
        }

        return image;
    }

    /**
     * parse the image index from its full path string
     */
    public static final int parseImageIndex(String imagePathString) {
        // The number is the text between the last "image" and the last dot, so media/image12.png
        // gives 12; a path without a dot, or with non-digits there, throws.
        int k = imagePathString.lastIndexOf(".");
        return Integer.parseInt(imagePathString.substring(imagePathString.lastIndexOf("image") + 5, k));
    }

    public final static byte getImageType(String str) {
        int c = 0;

        //convert str to lower case.
        str = str.toLowerCase();

        // The extension match ignores case; .jpg and .jpeg share a code, and any unlisted
        // extension gives 0.
        if (str.endsWith(".wmf")) {                         //Windows Metafile.
            c = 3;
        } else if (str.endsWith(".emf")) {                  //Enhanced Windows Metafile.
            c = 2;
        } else if (str.endsWith(".png")) {              //Portable Network Graphics (PNG).
            c = 6;
        } else if (str.endsWith(".jpg")) {             //(Joint Photographic Experts Group (JPEG) format)
            c = 5;
        } else if (str.endsWith(".jpeg")) {             //(Joint Photographic Experts Group (JPEG) format)
            c = 5;
        } else if (str.endsWith(".dib")) {                 //Windows Device Independent Bitmap.
            c = 7;
        } else if (str.endsWith(".gif")) {              //Windows Graphic Interchange Format (GIF)
            c = 78;
        } else if (str.endsWith(".pict")) {              //Macintosh PICT format.
            c = 4;
        } else if (str.endsWith(".tiff")) {             //Tag Image File Format (TIFF)
            c = 65;
        }
        return (byte) c;
    }

    public final int getImageKey() {
        return imageKey;
    }

    public final void setRelationMap(HashMap map) {
        relationMap = map;
    }

    /**
     * Sets both the current key and the base that resolveImage later combines with the image
     * number.
     */
    public final void setImageKey(int i) {
        imageKey = i;
        imageKeyBase = i;
    }

    public final void setPictureSource(ElementBounds bounds) {
        pictureSource = bounds;
    }

    public final void setImageStore(Presentation presentation) {
        imageStore = presentation;
    }

}
