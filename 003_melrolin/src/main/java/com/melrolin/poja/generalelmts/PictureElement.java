/*
 * Models a picture shape that draws its image data, click link, audio and image shape through a
 * PresentationView. render takes the bounds from the fill, mapped through a parent group when
 * there is one, then draws in a fixed order: element data, the link, the audio stream and the
 * image shape. For a placeholder when PowerPoint output is ready, renderInto replaces the element
 * data. Each later resource id replaces the one the links point to. The crop getters read those
 * bounds and return 0 until render has set them. buildImage is a static helper that loads a
 * picture's bytes through the slide or theme relationship and wraps them in an InterpolatedImage.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.poja.BaseElement;
import com.melrolin.poja.PresentationExporter;
import com.melrolin.slides.InterpolatedImage;
import com.melrolin.slides.SlideException;


import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.apache.log4j.Logger;

/** The Class PictureElement.*/
public class PictureElement extends SlideElement implements GeometryWriter {

    /**
     * Rendered with this element as parent, and skipped for placeholders when PowerPoint output is
     * ready.
     */
    private ElementData elementData;
    private AudioElement audioElement = null;

    private static final Logger LOGGER = org.apache.log4j.Logger.getLogger(PictureElement.class);

    /**
     * Crop values come straight from the bounds: bottom from the height points, right from the
     * width points, and left and top from the X and Y eighths.
     */
    @Override
    public final long getCropBottom() {
        return (this.bounds != null) ? this.bounds.getHeightPoints() : 0;
    }

    @Override
    public final long getCropRight() {
        return (this.bounds != null) ? this.bounds.getWidthPoints() : 0;
    }

    @Override
    public final long getCropLeft() {
        return (this.bounds != null) ? this.bounds.getXEighths() : 0;
    }

    @Override
    public final long getCropTop() {
        return (this.bounds != null) ? this.bounds.getYEighths() : 0;
    }

    /**
     * Instantiates a new image element2.
     */
    public PictureElement() {
    }

    @Override
    public final void render(PresentationView p) {
        final Presentation doc = (Presentation) this.findAncestorOfType(Presentation.class);
        final Slide elem = (Slide) findAncestorOfType(Slide.class);
        this.bounds = getFill();
        // Bounds inside a group are converted to the group's space and given its transform before
        // the data and the image shape are drawn.
        if (getParent() != null && getParent() instanceof GroupElement) {
            ((GroupElement) getParent()).mapBounds(this.bounds);
            ((GroupElement) getParent()).applyTransform(this, this.bounds);
        }

        if (this.elementData != null && (!isPlaceholder() || !PresentationExporter.isPowerPointReady())) {
            this.elementData.setParent(this);
            this.elementData.render(p);
        }
        // The binding's click link, when set, replaces the hover link given to setHyperlinks.
        final Hyperlink link = getBinding().getClickLink();
        if (link != null) {
            link.render(p);
            this.hoverLink = link;
        }
        if (this.audioElement != null) {
            this.audioElement.render(p);
            if (doc != null) {
                // The audio is registered under a key combining slide and element ids, so slide 3
                // with element 17 gives 3 * 1000 + 17 = 3017. The id found for that key becomes a
                // stream item, and the links resolve to that item's id.
                final int key = elem.getId() * 1000 + getId();
                doc.getDefaultStyles().register(key, this.audioElement);
                int audoId = doc.getDefaultStyles().findId(key);
                int bgId = p.addStreamItem(audoId);
                if (this.hoverLink != null) {
                    this.hoverLink.setResolvedSlide(bgId);
                    this.hoverLink.setApplied(true);
                    this.hoverLink.setHovered(true);
                }
                if (this.pressLink != null) {
                    this.pressLink.setResolvedSlide(bgId);
                    this.pressLink.setApplied(true);
                }
            }
        }
        final ShapeProperties properties = getProperties();
        // The image shape is built afresh on each render when the properties are linked or ready,
        // and its resource id overrides the stream id the links got above.
        if (properties.isLinked() || properties.isReady()) {
            this.imageShape = new ImageShape();
            this.imageShape.setParent(this);
            this.imageShape.render(p);
            final int imageResId = this.imageShape.getResourceId();
            if (this.hoverLink != null) {
                this.hoverLink.setResolvedSlide(imageResId);
                this.hoverLink.setApplied(true);
            }
            if (this.pressLink != null) {
                this.pressLink.setResolvedSlide(imageResId);
                this.pressLink.setApplied(true);
            }
        }
        if (isPlaceholder() && PresentationExporter.isPowerPointReady()) {
            int index = 0;
            renderInto(p, this.bounds, this.hoverLink, this.pressLink);
        }
    }

    private ImageShape imageShape = null;

    /**
     * Sets the element data.
     * @param elementData the element data
     */
    public final void setElementData(ElementData elementData) {
        // The argument must not be null, because its parent is set straight away.
        this.elementData = elementData;
        this.elementData.setParent(this);
    }

    /**
     * Gets the element data.
     * @return the element data
     */
    @Override
    public final ElementData getElementData() {
        return this.elementData;
    }

    /**
     * Sets the audio.
     * @param properties the new audio
     */
    public final void setAudio(ShapeProperties properties) {
        // Only one audio source is taken, checked in the order visible, locked, hidden. A visible
        // one gets duration and offset with their units, a locked one a source path from the name,
        // and a hidden one an embedded id from the MIME type. When none holds, any earlier audio
        // element is kept and still gets this element's id.
        if (properties.isVisible()) {
            this.audioElement = new AudioElement();
            this.audioElement.setParent(this);
            this.audioElement.setDuration(properties.getSize());
            this.audioElement.setUnit(properties.getSizeUnit());
            this.audioElement.setOffset(properties.getOffset());
            this.audioElement.setOffsetUnit(properties.getOffsetUnit());
        } else if (properties.isLocked()) {
            this.audioElement = new AudioElement();
            this.audioElement.setParent(this);
            this.audioElement.setSourcePath(properties.getName());
        } else if (properties.isHidden()) {
            this.audioElement = new AudioElement();
            this.audioElement.setParent(this);
            this.audioElement.setEmbeddedId(properties.getMimeType());
        }
        if (this.audioElement != null) {
            this.audioElement.setElementId(this.getId());
        }
    }

    /**
     * Resolved to the audio stream or image resource id during render.
     */
    private Hyperlink hoverLink;
    private Hyperlink pressLink;

    /**
     * Sets the hyperlinks.
     * @param hoverLink the hover link
     * @param pressLink the press link
     */
    public final void setHyperlinks(Hyperlink hoverLink, Hyperlink pressLink) {
        this.hoverLink = hoverLink;
        this.pressLink = pressLink;
    }

    /**
     * Set only by render, from the fill; the crop getters read it.
     */
    private ElementBounds bounds;

    /**
     * Render image.
     * @param p the p
     * @param data the data
     * @param el the el
     * @param resType the res type
     */
    public final void renderImage(PresentationView p, byte[] data, ElementData el, byte resType) {
        // Does nothing without data or fill bounds. Otherwise it registers a renderable with the
        // presentation and adds a picture reference carrying both links, and logs a warning when
        // adding it throws a SlideException.
        if (data == null) {
            return;
        }
        Presentation doc = (Presentation) this.findAncestorOfType(Presentation.class);

        ElementBounds bounds = this.getFill();
        if (bounds == null) {
            return;
        }
        doc.createRenderable(bounds, el, resType);
        try {
            p.addPictureRef(this.getId(), bounds, el, this.hoverLink, this.pressLink);
        } catch (SlideException ex) {
            LOGGER.warn("Unsupported Image type.");
        }
    }

    /**
     * Builds the image.
     * @param p the p
     * @param data the data
     * @param slide the slide
     * @return the interpolated image
     */
    public static final InterpolatedImage buildImage(PresentationView p, ElementData data, TreeElement slide) {
        // Bounds come from the shape's fill, or from the full page size when the target is not a
        // SlideShape. The picture's relationship id is looked up in the nearest Slide or Theme
        // ancestor of the data, and the resolved path gives the image index and type. The bytes
        // are read from the part only when the media map holds none for that index, and are then
        // stored there. A failure while loading is printed and leaves the stream null with size 0.
        Object image = null;
        byte resType = 0;
        byte[] fileData = null;
        ByteArrayInputStream output = null;
        int partSize = 0;
        Class[] classes = new Class[]{Slide.class, Theme.class};
        Presentation doc = (Presentation) slide.findAncestorOfType(Presentation.class);
        TreeNode elemStyle = data.findAncestorOfTypes(classes);
        String partName = "";
        ElementBounds bounds;
        if (slide instanceof SlideShape) {
            bounds = ((SlideShape) slide).getFill();
        } else {
            bounds = new ElementBounds();
            bounds.setWidthPoints(doc.getPageWidth());
            bounds.setHeightPoints(doc.getPageHeight());
        }
        final HashMap map = doc.getMediaMap();
        if (data.getPicture().getRelationshipId() != null) {
            String partPath = "";
            if (elemStyle instanceof Slide) {
                partPath = ((Slide) elemStyle).getProperty(data.getPicture().getRelationshipId());
            } else if (elemStyle instanceof Theme) {
                partPath = ((Theme) elemStyle).getAttribute(data.getPicture().getRelationshipId());
            }
            if (partPath != null) {
                try {
                    data.setIndex(PictureRef.parseImageIndex(partPath));
                    resType = PictureRef.getImageType(partPath);
                    fileData = (byte[]) doc.getMediaMap().get(data.getIndex());
                    if (fileData == null) {
                        fileData = doc.readPartBytes(partPath);
                        map.put(data.getIndex(), fileData);
                    }
                    output = new ByteArrayInputStream(fileData);
                    partSize = fileData.length;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A renderable is created only when bytes were found.
        if (fileData != null) {
            doc.createRenderable(bounds, data, resType);
        }
        // The remaining image fields are fixed: zero width, height and alpha density, white
        // shades, not embedded, and the image type passed as mirror.
        int resourceId = data.getIndex();
        boolean embedded = false;
        byte mirror = resType;
        int width = 0;
        int height = 0;
        int alphaDensity = 0;
        final Color shadeBase = Color.WHITE;
        final Color shadeMid = Color.WHITE;
        BaseElement part = doc.getCachedPart(resourceId, partName);
        return new InterpolatedImage(p, resourceId, partName, mirror, width, height, alphaDensity, shadeBase, shadeMid, embedded, data, part, output, partSize);
    }

    private boolean visible;

    @Override
    public final void setRotationAround(double angle, float x, float y) {}

    @Override
    public final void setFlipsAndCrop(boolean flipX, boolean flipY, float x, float y) {
        // Crop left and top are in eighths, and integer division by 8 truncates them before
        // subtracting, so x = 100 with a crop left of 20 gives 100 - 2 = 98.
        float scaleX = x - this.getCropLeft() / 8;
        float scaleY = y - this.getCropTop() / 8;
        this.applyFlipsAndCrop(flipX, flipY, scaleX, scaleY);
    }

    /**
     * Apply flips and crop.
     * @param flipX the flip x
     * @param flipY the flip y
     * @param scaleX the scale x
     * @param scaleY the scale y
     */
    public final void applyFlipsAndCrop(boolean flipX, boolean flipY, float scaleX, float scaleY) {}

    @Override
    public final void setFlips(boolean x, boolean y) {}

    @Override
    public final void setRotation(double angle) {}

    @Override
    public final void setCrop(float x0, float y0, float x1, float y1) {}

    @Override
    public final void setScale(float x, float y) {}

    /**
     * Sets the visible.
     * @param value the new visible
     */
    public final void setVisible(boolean value) {
        this.visible = value;
    }

    private ShapeStyle style;

    @Override
    public final ShapeStyle createGeometry() {
        return this.style;
    }

    /**
     * Copies the base fields, then merges the source's geometry into this element's style only
     * when this element already has one; a non-null source that is not a SlideElement fails the
     * cast.
     */
    @Override
    public final void copyFrom(PresentationElement b) {
        if (b != null) {
            final SlideElement src = (SlideElement) b;
            super.copyFrom(b);
            if (src.createGeometry() != null) {
                final ShapeStyle shapeStyle = src.createGeometry();
                if (this.style != null) {
                    this.style.mergeFrom(shapeStyle);
                }
            }
        }
    }

    /**
     * Builds a fresh picture from the theme's primary styles. Their properties are merged into the
     * copy's own when it has some and set otherwise, and size info is merged only into an existing
     * geometry. The copy then takes this element's parent, properties and binding.
     */
    @Override
    public final SlideElement createRenderer(Theme style) {
        PictureElement copy = new PictureElement();
        if (style.getPrimaryStyles() != null) {
            ShapeProperties2 properties = style.getPrimaryStyles().getProperties();
            if (copy.getShapeProperties() != null) {
                copy.getShapeProperties().mergeFrom(properties);
            } else {
                copy.setShapeProperties(properties);
            }
            if (style.getPrimaryStyles().getSizeInfo() != null && copy.createGeometry() != null) {
                ShapeStyle shapeStyle = style.getPrimaryStyles().getSizeInfo();
                copy.createGeometry().mergeFrom(shapeStyle);
            }
        }
        copy.setParent(this.getParent());
        copy.setProperties(this.getProperties());
        copy.setBinding(this.getBinding());

        return copy;
    }

    /**
     * After the superclass copy, the element data, audio and image shape are cloned in turn and
     * reparented to the copy, so the copy owns its own children; other fields are as super.clone
     * leaves them.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        PictureElement image = (PictureElement) super.clone();
        if (this.elementData != null) {
            image.elementData = (ElementData) this.elementData.clone();
            image.elementData.setParent(image);
        }
        if (this.audioElement != null) {
            image.audioElement = (AudioElement) this.audioElement.clone();
            image.audioElement.setParent(image);
        }
        if (this.imageShape != null) {
            image.imageShape = (ImageShape) this.imageShape.clone();
            image.imageShape.setParent(image);
        }
        return image;
    }
}
