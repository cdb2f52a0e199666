/*
 * Reads one shape container record's child records and turns them into renderer elements through
 * the document's PresentationExporter. readBody reads each child record and keeps the shape atom,
 * property table, anchors and text box. It then links a placeholder to its master counterpart,
 * registers picture data with the DocumentContainer and builds BulletText from the text box.
 * Output then flows from render or renderAll into renderContents, which calls drawShape for this
 * shape before calling write on each child that is not a ShapeAtom. Property reads go through the
 * getXOrFallback helpers, which use this shape's own table and fall back to masterProperties.
 * readBody has to run before any render call, because drawing depends on the fields it fills.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

import com.melrolin.poja.shape.AbstractShape;
import com.melrolin.poja.shape.ShapeBuilder;
import com.melrolin.poja.shape.ShapeData;
import com.melrolin.poja.shape.ShapeStyle;
import com.melrolin.poja.shape.ShapeUtil;
import com.melrolin.poja.shape.TextShape;
import com.melrolin.poja.txtout.BulletStyle;
import com.melrolin.poja.txtout.BulletText;
import com.melrolin.poja.txtout.ListPosition;
import com.melrolin.slides.ImageFill;
import com.melrolin.slides.FillPaint;
import com.melrolin.slides.FrameRange;
import com.melrolin.slides.GradientFill;
import com.melrolin.slides.ImageFillElement;
import com.melrolin.slides.PatternFill;
import com.melrolin.slides.SlideException;
import com.melrolin.slides.SlideOptions;
import com.melrolin.util.NullableText;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shape container record (MsofbtSpContainer).
 */
public class ShapeContainer extends ParentRecord implements BulletStyle {
    /**
     * Attribute key for the shape's id. getShapeId expects the stored value to be an Integer and
     * returns -1 when the attribute is absent.
     */
    public static final Object SHAPE_ID = "shape_id";
    
    static final Object PICTURE_BULLET_REFERENCE = new NullableText("MsofbtSpContainer_pictureBulletReference");

    static final Object BULLET_TYPE = new NullableText("MsofbtSpContainer_bulletType");

    static final Object NUMBER_BULLET_STYLE = new NullableText("MsofbtSpContainer_numberBulletStyle");

    static final Object NUMBER_BULLET_START = new NullableText("MsofbtSpContainer_numberBulletStart");

    /**
     * Attribute key for a RichTextSource that drawShape sends straight to the renderer when the
     * cached shape is reused rather than rebuilt.
     */
    static final Object TEXT_INFO = new NullableText("MsofbtSpContainer_textinfo");

    /**
     * Set by readBody from the nearest Slide ancestor and left null when there is none.
     * needsRender, renderContents, emitText and toColor's scheme lookup all read it.
     */
    Slide slide;
    EffectSettings animationInfo = null;
    EffectSettings exitAnimationInfo = null;
    InteractiveInfoAtom fillPicture = null;
    InteractiveInfoAtom linePicture = null;
    /**
     * Master slide shape with the same placeholder type, found in readBody. It supplies inherited
     * animation settings and is the source of masterProperties.
     */
    ShapeContainer parentShape = null;
    PlaceholderAtom placeholderInfo;
    boolean placeholder = false;
    /**
     * Set when a GroupShapeAtom child is read. Such a shape forwards its layout, anchors,
     * animations, rotation and shape atom to the enclosing ShapeGroup.
     */
    boolean hasGroupShape = false;
    /**
     * Written only by setBounds and read only by dump. Drawing uses sx, sy, sw and sh instead.
     */
    int anchorX;
    int anchorY;
    int anchorW;
    int anchorH;
    /**
     * Anchors kept from the child records. readBody prefers clientAnchor for the bounds and uses
     * childAnchor only inside a ShapeGroup.
     */
    RectangleAtom childAnchor = null;
    PenObject clientAnchor = null;
    TextBox clientTextBox = null;
    PropertyTableRecord properties = null;
    String shapeName = null;
    ShapeAtom shapeAtom = null;
    int shapeNum = 0;
    /**
     * -1 means no picture. readBody sets it from property 390 masked to 16 bits, or from property
     * 260 for shape type 75. drawShape treats any value above -1 as a picture to place.
     */
    int blipId = -1;
    int transparentColor = -1;
    float cropTop = 0;
    float cropBottom = 0;
    float cropLeft = 0;
    float cropRight = 0;
    float brightness = 0;
    float contrast = 1;
    int color = 0;
    int textFlow;
    /**
     * Property table of the master counterpart. It stays null unless this is a placeholder on a
     * normal slide whose master has a matching shape, and while it is null every lookup reads only
     * the shape's own table.
     */
    PropertyTableRecord masterProperties;
    boolean flipH = false;
    boolean flipV = false;
    boolean background = false;
    /**
     * Working bounds. Shapes are built from these values divided by 8, and rotateBoundsQuarter may
     * replace them once.
     */
    int sx = 0;
    int sy = 0;
    int sw = 0;
    int sh = 0;
    boolean fillFlag = false;
    Color fillColor;
    float fillOpacity = 1;
    boolean lineFlag = false;
    float lineOpacity = 1;
    Color lineColor;
    int lineWidth = 1;
    int guideType = 0;
    /**
     * Raw 16.16 fixed-point rotation from property 4. drawShape converts it to degrees with
     * fixedToDouble.
     */
    int rotation = 0;
    private boolean updatesEnabled = true;
    /**
     * Geometry built on the first drawShape call and reused only while the shape sits on a
     * non-master Slide.
     */
    private AbstractShape cachedShape = null;
    private boolean mcKFlag;
    /**
     * Guards rotateBoundsQuarter, so the bounds turn a quarter only once however often drawShape
     * runs.
     */
    private boolean boundsRotated = false;
    static int instanceCount = 0;

    /**
     * Reads child records until the header length is used up, then derives bounds, picture
     * registration, fill and line flags, group settings and text output from them. Placeholder
     * linking comes before every getXOrFallback call, so those calls already see the master table.
     * Bounds are set before any shape is built from them. Returns the bytes consumed, including
     * this record's own header.
     */
    @Override
    public final int readBody(ChainedInputStream cis) {
        int bytesRead = 0;
        int len = header.getLength();
        // findAncestor may return null or some other record type, so slide is set only when a
        // Slide is found. Later steps test slide for null before doing placeholder and background
        // work.
        ParentRecord parent = findAncestor(Slide.class);

        if (parent instanceof Slide) {
            slide = (Slide) parent;
        }
        ParentRecord grandParent = getParentRecord();

        boolean isTextShape = false;
        
        while (bytesRead < len) {
            RecordNode mr = readRecord(cis, this, getConverter());
            addChild(mr);
            // Each child costs its body length plus its own 8-byte header, so a child with 40 body
            // bytes adds 48. The loop stops once the total reaches the declared length.
            bytesRead += mr.getRecordLength() + 8;

            if (mr instanceof ShapeAtom) {
                shapeAtom = (ShapeAtom) mr;
                background = shapeAtom.isBackground();
                // A background shape is handed to its slide through setNotes. This is skipped when
                // there is no Slide ancestor.
                if (background && slide != null) {
                    slide.setNotes(this);
                }
                
                shapeNum = shapeAtom.getShapeType();
                // Shape type 75 enables the blip and crop reading further down, and it gets its
                // own drawing branch in drawShape.
                if (shapeNum == 75) {
                    isTextShape = true;
                }
                
                flipH = shapeAtom.isFlipH();
                flipV = shapeAtom.isFlipV();
                
            } else if (mr instanceof GroupShapeAtom) {
                hasGroupShape = true;
                // The group atom's layout is passed on only when this container's parent record is
                // a ShapeGroup.
                if (grandParent instanceof ShapeGroup) {
                    ((ShapeGroup) grandParent).setLayout((GroupShapeAtom) mr);
                }
            } else if (mr instanceof TextBox) {
                clientTextBox = (TextBox) mr;
            } else if (mr instanceof PropertyTableRecord) {
                properties = (PropertyTableRecord) mr;
                // The name from property 897 is read and trimmed only when the document has
                // options. Otherwise shapeName stays null, and findShape and the renderer calls
                // receive that null.
                if (((DocumentContainer) container).hasOptions) {
                    shapeName = getStringOrFallback(897);
                    if (shapeName != null) {
                        shapeName = shapeName.trim();
                    }
                }
                
                String shapeStyle =
                    getStringOrFallback(896);
                if (shapeStyle != null && shapeStyle.trim().startsWith("McK")) {
                    mcKFlag = true; // such shapes are skipped when rendering master slides
                }
            } else if (mr instanceof PenObject) {
                clientAnchor = (PenObject) mr;
            } else if (mr instanceof RectangleAtom) {
                childAnchor = (RectangleAtom) mr;
            }
        }
            
        // Placeholder handling needs a non-null slide (a placeholder of a notes page has none, as for
        // the background above). On a master slide the shape is indexed by placeholder type. On a
        // normal slide the shape looks up its master counterpart, whose properties become the
        // fallback table for every getXOrFallback call.
        if (placeholder && slide != null) {
            if (slide.isMaster()) {
                slide.putNotes(placeholderInfo.getPlaceholderType(), this);
            } else {
                parentShape =
                    slide.getMasterSlide().getNotesByType(placeholderInfo.getPlaceholderType());
                if (parentShape != null) {
                    masterProperties = parentShape.getProperties();
                }
                // Placeholder types 13 and 15 also make this shape the slide's master through
                // setMasterSlide.
                if (placeholderInfo.getPlaceholderType() == 13 ||
                    placeholderInfo.getPlaceholderType() == 15) {
                    slide.setMasterSlide(this);
                }
            }
        }

        // Bounds come from the first source available: the client anchor, then the whole document
        // size for a background, then a child anchor inside a ShapeGroup. A group shape with only
        // a child anchor hands it to the ShapeGroup and leaves its own sx, sy, sw and sh at 0.
        if (clientAnchor != null) {
            sx = clientAnchor.getX();
            sy = clientAnchor.getY();
            sw = clientAnchor.getWidth();
            sh = clientAnchor.getHeight();
            
            if (hasGroupShape && grandParent instanceof ShapeGroup) {
                ((ShapeGroup) grandParent).setShapeInfo(clientAnchor);
            }
        } else if (background) {
            DocumentContainer pb =
                (DocumentContainer) container;
            sw = pb.getWidth();
            sh = pb.getHeight();
        } else if (childAnchor != null && grandParent instanceof ShapeGroup) {
            if (hasGroupShape) {
                ((ShapeGroup) grandParent).setFrameInfo(childAnchor);
            } else {
                sx = childAnchor.getLeft();
                sy = childAnchor.getTop();
                sw = childAnchor.getWidth();
                sh = childAnchor.getHeight();
            }
        }

        if (properties != null) {
            // Property 390 holds a blip id. Masking with 0xFFFF keeps the low 16 bits, so a
            // non-integer value, which reads as -1, would become 65535.
            if (properties.hasKey(390)) {
                blipId = getIntOrFallback(390) & 0xFFFF;
                boolean removeShapeBorder;
                boolean removeBgShape = false;
                
                // The border is removed only when properties 408 to 411 all equal -32767.
                // getIntOrFallback returns -1 for values that are not Integers, and that keeps the
                // border.
                if (getIntOrFallback(408) == -32767 &&
                    getIntOrFallback(409) == -32767 &&
                    getIntOrFallback(410) == -32767 &&
                    getIntOrFallback(411) == -32767) {
                    removeShapeBorder = true;
                } else {
                    removeShapeBorder = false;
                }
                
                // Neutral crop, brightness, contrast and color values are passed for this
                // registration. At this point the fields still hold the same values they started
                // with.
                cropTop = 0;
                cropBottom = 0;
                cropLeft = 0;
                cropRight = 0;
                brightness = 0;
                contrast = 1;
                color = 0;
                
                int xform_x;
                int xform_y;
                
                if (background) {
                    DocumentContainer slides =
                        (DocumentContainer) container;
                    sw = slides.getWidth();
                    sh = slides.getHeight();
                    // A background registers the document size divided by 8. Other shapes use the
                    // rounded size of a temporary shape built from the bounds divided by 8, so sw
                    // 1600 is passed in as 200.
                    xform_x = sw/8;
                    xform_y = sh/8;
                } else {
                    AbstractShape baseShape =
                        ShapeUtil.createShape(shapeNum,
                        sx/8,
                        sy/8,
                        sw/8,
                        sh/8);
                    
                    xform_x = baseShape.getRoundedWidth();
                    xform_y = baseShape.getRoundedHeight();
                    
                    // For a non-background shape, fill mode 1 or 2 from property 384 keeps the
                    // border and sets removeBgShape. Other modes leave both flags as computed
                    // above.
                    switch (getIntOrFallback(384)) {
                        case 1:
                        case 2:
                            removeShapeBorder = false;
                            removeBgShape = true;
                            break;
                    }
                }
                
                ((DocumentContainer) container).createShapeFull(
                    xform_x,
                    xform_y,
                    cropTop,
                    cropLeft, // note the misplaced order
                    cropBottom,
                    cropRight,
                    transparentColor,
                    blipId,
                    removeShapeBorder,
                    removeBgShape,
                    shapeName,
                    color,
                    brightness,
                    contrast);
            }

            // Property 700 prints the output of dumpToString to standard output.
            if (properties.hasKey(700)) {
                System.out.println(dumpToString());
            }
        }

        if (isTextShape && properties != null) {
            // For shape type 75 the blip id is read again from property 260, with -1 as the
            // default. This replaces any value taken from property 390 above.
            blipId = getIntOrDefault(260, -1);
            transparentColor =
                getIntOrFallback(263);
            
            // -1 means no transparent color and is left alone. Any other value is reordered, so
            // 0x112233 becomes 0x332211.
            if (transparentColor != -1) {
                // swap the red and blue bytes
                transparentColor =
                    (0xFF0000 & transparentColor) >> 16 |
                    0xFF00 & transparentColor |
                    (0xFF & transparentColor) << 16;
            }
            
            // Crop edges are 16.16 fixed point, so 0x00008000 gives 0.5. Contrast defaults to
            // 0x10000, which is 1.0, and brightness defaults to 0.
            cropTop = fixedToFloat(getIntOrFallback(256));
            cropBottom = fixedToFloat(getIntOrFallback(257));
            cropLeft = fixedToFloat(getIntOrFallback(258));
            cropRight = fixedToFloat(getIntOrFallback(259));
            brightness =
                fixedToFloat(getIntOrDefault(265, 0));
            contrast =
                fixedToFloat(getIntOrDefault(264, 0x10000));
            color = getIntOrDefault(319, 0);
            
            int stretchTile = color >> 16;
            color = color & stretchTile;
            
            AbstractShape textShape =
                ShapeUtil.createShape(shapeNum,
                sx/8,
                sy/8,
                sw/8,
                sh/8);
            
            if (parent instanceof ShapeGroup) {
                ((ShapeGroup) parent).applyTransform(textShape);
            }
            
            // Only a real blip id registers the shape; the default of -1 skips registration.
            if (blipId > -1) {
                ((DocumentContainer) container).createShape(
                    textShape.getRoundedWidth(),
                    textShape.getRoundedHeight(),
                    cropTop,
                    cropLeft, // note the misplaced order
                    cropBottom,
                    cropRight,
                    transparentColor,
                    blipId,
                    shapeName,
                    color,
                    brightness,
                    contrast);
            }
        }
        
        // Shape type 75 gets fill and line only when its own table holds keys 443 and 508. Other
        // shapes may also inherit these flags from the master table.
        if (properties != null) {
            if (isTextShape) {
                if (properties.hasKey(443)) {
                    fillFlag = getBoolOrFallback(443);
                } else {
                    fillFlag = false;
                }
                
                if (properties.hasKey(508)) {
                    lineFlag = getBoolOrFallback(508);
                } else {
                    lineFlag = false;
                }
            } else {
                fillFlag = getBoolOrFallback(443);
                lineFlag = getBoolOrFallback(508);
            }
            
            // Values that are not Integers read as -1. A line width of -1 gives a stroke of
            // ceil(-1 / 12700), which casts to 0 points.
            lineWidth = getIntOrFallback(459);
            rotation = getIntOrFallback(4);
            textFlow = getIntOrFallback(135);

            // guideType stays 0, which gives no dash pattern in getDashArray, unless one of the
            // property tables has key 462.
            if (hasProp(462)) {
                guideType = getIntOrFallback(462);
            }
        }

        // A group shape hands its entry and exit animations, its rotation and its shape atom to
        // the enclosing ShapeGroup.
        if (hasGroupShape && grandParent instanceof ShapeGroup) {
            ((ShapeGroup) grandParent).setEntryAnim(animationInfo);
            ((ShapeGroup) grandParent).setExitAnim(exitAnimationInfo);
            ((ShapeGroup) grandParent).setRotation(rotation);
            ((ShapeGroup) grandParent).setTransform(shapeAtom);
        }
        
        if (animationInfo != null) {
            // The animation is stored on the slide under the boxed shape id. slide has to be
            // non-null at this point.
            slide.putStyle(new Integer(getShapeId()), animationInfo);
        }
        
        // Text is emitted once per read. Its position is made relative to the parent record when
        // that record is a ShapeGroup.
        emitText(getParentRecord());

        // Adds this container's own 8-byte header to the bytes read for its children.
        return (bytesRead + 8);
    }

    /**
     * Entry animation for this shape. When it is absent, getEffectiveAnimationInfo falls back to
     * the master counterpart's setting.
     */
    public final void setAnimationInfo(EffectSettings ai) {
        animationInfo = ai;
    }

    public final void setExitAnimationInfo(EffectSettings exitAnimationInfo) {
        this.exitAnimationInfo = exitAnimationInfo;
    }

    public final void setBounds(int aX, int aY, int aW, int aH) {
        anchorX = aX;
        anchorY = aY;
        anchorW = aW;
        anchorH = aH;
    }

    /**
     * Only the first record set is kept; later calls are ignored while fillPicture is non-null.
     */
    public final void setFillPicture(InteractiveInfoAtom rec) {
        if (fillPicture == null) {
            fillPicture = rec;
        }
    }

    /**
     * Follows the same first-one-wins rule as setFillPicture.
     */
    public final void setLinePicture(InteractiveInfoAtom rec) {
        if (linePicture == null) {
            linePicture = rec;
        }
    }
    
    /**
     * readBody's placeholder step needs this flag and placeholderInfo to be set by the time all
     * child records have been read.
     */
    public final void markPlaceholder() {
        placeholder = true;
    }

    final boolean isPlaceholder() {
        return placeholder;
    }

    final void setPlaceholder(PlaceholderAtom pi) {
        placeholderInfo = pi;
    }

    private EffectSettings getAnimationInfo() {
        return animationInfo;
    }

    private EffectSettings getExitAnimationInfo() {
        return exitAnimationInfo;
    }

    public final PropertyTableRecord getProperties() {
        return properties;
    }

    /**
     * Indicates whether the shape can be directly rendered or not.
     * Placeholder shapes in master slides are not rendered.
     */
    public final boolean needsRender() {
        // A placeholder on a master slide is not rendered. A non-placeholder returns true without
        // reading slide.
        return !placeholder || !slide.isMaster();
    }

    final ShapeContainer getParentShape() {
        return parentShape;
    }

    final boolean hasParentShape() {
        return getParentShape() != null;
    }

    private boolean needsAnimationFromParent() {
        return animationInfo == null && parentShape != null;
    }

    private boolean needsExitAnimationFromParent() {
        return exitAnimationInfo == null && parentShape != null;
    }

    /**
     * Returns the shape's own entry animation first, then the master counterpart's, else null.
     * render uses needsAnimationFromParent to hide an inherited setting.
     */
    public final EffectSettings getEffectiveAnimationInfo() {
        if (getAnimationInfo() != null) {
            return getAnimationInfo();
        }
        if (parentShape != null) {
            EffectSettings asi = parentShape.getAnimationInfo();
            if (asi != null) {
                return asi;
            }
            return null;
        }
        return  null;
    }

    /**
     * Exit-side twin of getEffectiveAnimationInfo, with the same lookup order.
     */
    public final EffectSettings getEffectiveExitAnimationInfo() {
        if (getExitAnimationInfo() != null) {
            return getExitAnimationInfo();
        }
        if (parentShape != null) {
            EffectSettings asi = parentShape.getExitAnimationInfo();
            if (asi != null) {
                return asi;
            }
            return null;
        }
        return  null;
    }

    public final Slide getGroup() {
        return slide;
    }

    public final int getShapeNum() {
        return shapeNum;
    }

    public final int getShapeId() {
        if (hasAttribute(SHAPE_ID)) {
            return ((Integer) getAttribute(SHAPE_ID)).intValue();
        }
        return -1;
    }

    /**
     * True when property 508 or 443 reads true. Each defaults to true only when neither table
     * exists; when a table is present, a missing or non-Boolean value reads false.
     */
    private boolean usesTextOrFill() {
        return getBoolOrDefault(508,
            true) ||
            getBoolOrDefault(443, true);
    }

    /**
     * Writing this record renders its shape and its children without forcing.
     */
    @Override
    public final void write() throws IOException {
        renderAll(false);
    }

    public final void renderSelf() throws IOException {
        render(false);
    }

    /**
     * Handles the entry setting (index 0) and then the exit setting (index 1). For each non-null
     * setting it adds an animation or a default filter to the renderer, then renders the contents
     * if the setting is not animated. A null entry setting adds a default filter and renders
     * plainly; a null exit setting does nothing.
     */
    public final void render(boolean forced) throws IOException {
        ShapeContainer pict = this;
        if (updatesEnabled && (forced || pict.needsRender())) {
            EffectSettings[] sos =
                {pict.getEffectiveAnimationInfo(),
                pict.getEffectiveExitAnimationInfo()};
            for (int j = 0; j < sos.length; j++) {
                EffectSettings soe = sos[j];
                if (soe != null) {
                    boolean isFrame = false;
                    if (soe.isBuildEnabled()) {
                        if (j == 0) {
                            // An inherited setting, meaning the shape has none of its own but has
                            // a master counterpart, is hidden before use.
                            if (pict.needsAnimationFromParent()) {
                                soe.hide();
                            }
                        } else {
                            if (pict.needsExitAnimationFromParent()) {
                                soe.hide();
                            }
                        }
                        
                        // A reversed setting adds an animation when the shape uses line or fill,
                        // is shape type 75, or has margin bottom 1 with indent 0. isFrame records
                        // the cases where only a default filter was added.
                        if (soe.isReversed() &&
                            (usesTextOrFill() ||
                            getShapeNum() == 75 ||
                            (soe.getMarginBottom() == 1 &&
                            soe.getIndent() == 0))) {
                            ((DocumentContainer) container).getRenderer()
                                .addAnimation(soe);
                        } else if (soe.isBuildEnabled()) {
                            ((DocumentContainer) container).getRenderer()
                                .addAnimation(soe);
                        } else {
                            ((DocumentContainer) container).getRenderer()
                                .addDefaultFilter();
                            isFrame = true;
                        }
                    } else {
                        if (soe.isBuildEnabled()) {
                            ((DocumentContainer) container).getRenderer()
                                .addAnimation(soe);
                        } else {
                            ((DocumentContainer) container).getRenderer()
                                .addDefaultFilter();
                            isFrame = true;
                        }
                    }
                    // A non-animated setting renders contents when it is the entry setting, when
                    // an animation rather than a default filter was added, or when its margin
                    // bottom is non-zero. For example, a non-animated exit setting that added only
                    // a default filter and has margin bottom 0 renders nothing.
                    if (soe.isNotAnimated() &&
                        (j == 0 ||
                        isFrame == false ||
                        soe.getMarginBottom() != 0)) {
                        pict.renderSlides(forced, new SlideOptions[] {soe});
                    }
                } else if (j == 0) {
                    ((DocumentContainer) container).getRenderer().addDefaultFilter();
                    pict.renderSlides(forced, null);
                }
            }
        }
    }

    /**
     * Renders everything with drawing and text on, no rotation or clip override (-1) and no slide
     * options.
     */
    public final void renderAll(boolean forced) throws IOException {
        renderContents(true, true, -1, -1, forced, null);
    }

    public final void renderTo(SlideOptions[] options)
            throws IOException {
        renderContents(true, true, -1, -1, false, options);
    }

    /**
     * Lets the caller turn shape drawing or text off and pass a rotation, clip flag and options,
     * without forcing.
     */
    public final void renderRegion(boolean draw, boolean drawText,
            int rotation, int spClipFl, SlideOptions[] options)
            throws IOException {
        renderContents(draw, drawText, rotation,
            spClipFl, false, options);
    }

    private void renderSlides(boolean force, SlideOptions[] options)
            throws IOException {
        renderContents(true, true, -1, -1, force, options);
    }

    /**
     * Renders only when updates are on, the shape is not a master placeholder (unless forced) and
     * it is not a McK-styled shape on a master, which forcing does not override. The shape itself
     * is drawn unless it lacks a shape atom, is a group or is a background. Then each child except
     * the ShapeAtom has write called on it, in list order.
     */
    private void renderContents(boolean draw, boolean drawText,
            int rotation, int spClipFl, boolean force, SlideOptions[] options)
            throws IOException {
        if (updatesEnabled && (force || !placeholder || !slide.isMaster()) &&
                (!mcKFlag || !slide.isMaster())) {
            if ((shapeAtom != null && !(shapeAtom.isGroup() | background))) {
                drawShape(draw, drawText, rotation, spClipFl, options);
            }
            int len = childList.size();
            for (int j = 0; j < len; j++) {
                Object svObj = childList.get(j);
                if (!(svObj instanceof ShapeAtom)) {
                    ((RecordNode) svObj).write();
                }
            }
        }
    }

    /**
     * While this is false, render and renderContents do nothing, but refresh still draws.
     */
    public final void setUpdatesEnabled(boolean updatesEnabled) {
        this.updatesEnabled = updatesEnabled;
    }

    /**
     * Redraws the shape and its text with no options, bypassing the update and placeholder checks
     * in renderContents.
     */
    public final void refresh() {
        renderShape();
    }

    private void renderShape() {
        drawShape(true, true, -1, -1, null);
    }
    
    /**
     * Produces the renderer elements for one shape. Colors are read again on every call.
     * Backgrounds, shape type 75, ShapeData geometry and all other shapes each take their own
     * branch, and text is laid out after the geometry. Any exception is caught at the end and
     * reported with the slide number instead of being thrown.
     */
    private void drawShape(boolean draw, boolean drawText, int rotation,
        int spClipFl, SlideOptions[] options) {
        try {
            // A fill picture whose hyperlink id is above 0 is pointed at the matching slide index,
            // but only when the renderer finds one (-1 means not found).
            if (fillPicture != null) {
                int slideID = fillPicture.getHyperlinkRefId();
                if (slideID > 0) {
                    int slideIdx = ((DocumentContainer) container).getRenderer()
                        .findSlideIndex(slideID);
                    if (slideIdx != -1) {
                        fillPicture.setCurrentIndex(slideIdx);
                    }
                }
            }
            // Fill uses properties 385 and 386 and line uses 448 and 449, with opacity as 16.16
            // fixed point where 0x10000 is 1.0. toColor can return null, and the checks below rely
            // on that.
            if (fillFlag) {
                fillColor = toColor(getIntOrFallback(385));
                fillOpacity =
                    fixedToFloat(getIntOrFallback(386));
            }
            if (lineFlag) {
                lineColor =
                    toColor(getIntOrFallback(448));
                lineOpacity =
                    fixedToFloat(getIntOrFallback(449));
            }
            boolean filling = false;
            if (background && fillFlag && fillColor != null && draw) {
                filling = hasFillStyle();
            }
            // A background draws only when it has a fill flag and a resolved color. Without a fill
            // paint it becomes a solid color element enlarged by 8 and 16 units. With a paint it
            // is drawn at its own bounds, but only when hasFillStyle is false and the table has no
            // extras.
            if (background) {
                if (!fillFlag || fillColor == null) {
                    return;
                }
                FillPaint fillPaint = getFillPaint();
                if (draw) {
                    PresentationExporter na =
                        ((DocumentContainer) container).getRenderer();
                    if (fillPaint == null) {
                        na.addPictureElement(getShapeId(),
                            sx,
                            sy,
                            sw + 8,
                            sh + 16,
                            fillColor.getRed(),
                            fillColor.getGreen(),
                            fillColor.getBlue(),
                            true,
                            null);
                    } else if (!filling) {
                        if (!properties.hasExtras()) {
                            na.addPictureElement(getShapeId(),
                                sx,
                                sy,
                                sw,
                                sh,
                                fillColor.getRed(),
                                fillColor.getGreen(),
                                fillColor.getBlue(),
                                true,
                                getFillPaint());
                        }
                    } else if (!filling &&
                        !properties.hasExtras()) {
                        na.addPictureElement(getShapeId(),
                            sx,
                            sy,
                            sw + 8,
                            sh + 16,
                            fillColor.getRed(),
                            fillColor.getGreen(),
                            fillColor.getBlue(),
                            true,
                            getFillPaint());
                    }
                }
            } else {
                // The fixed-point rotation is made non-negative, so -90 degrees becomes 270.
                // Angles in [45,135) or [225,315) turn the bounds a quarter once: a 200 by 100 box
                // at the origin becomes 100 by 200 at x 50, y -50.
                double rotationAngle = fixedToDouble(this.rotation);
                while (rotationAngle < 0) {
                    rotationAngle += 360;
                }
                if ((rotationAngle >= 45 && rotationAngle < 135 ||
                    rotationAngle >= 225 && rotationAngle < 315) && !boundsRotated) {
                    rotateBoundsQuarter();
                    boundsRotated = true;
                }
                // The cached shape is reused only when there is a non-master Slide ancestor. On a
                // first call, outside any slide or on a master slide, the shape is rebuilt each
                // time.
                boolean rebuildFromScratch = false;
                AbstractShape aShape = cachedShape;
                if (aShape == null) {
                    rebuildFromScratch = true;
                } else {
                    Slide slide =
                        (Slide) findAncestor(Slide.class);
                    if (slide == null || slide.isMaster()) {
                        rebuildFromScratch = true;
                    }
                }
                if (rebuildFromScratch) {
                    // Adjust values come from properties 327 to 336 in order, read as 16.16 fixed
                    // point. A slot is null when neither table has the key, so an absent value
                    // stays distinct from 0.
                    Float[] adjustValues = new Float[10];
                    int avIdx = -1;
                    adjustValues[++avIdx] =
                        hasProp(327)
                            ? new Float(fixedToFloat(getIntOrDefault(327, 0)))
                            : null;
                    adjustValues[++avIdx] =
                        hasProp(328)
                            ? new Float(fixedToFloat(getIntOrDefault(328, 0)))
                            : null;
                    adjustValues[++avIdx] =
                        hasProp(329)
                            ? new Float(fixedToFloat(getIntOrDefault(329, 0)))
                            : null;
                    adjustValues[++avIdx] =
                        hasProp(330)
                            ? new Float(fixedToFloat(getIntOrDefault(330, 0)))
                            : null;
                    adjustValues[++avIdx] =
                        hasProp(331)
                            ? new Float(fixedToFloat(getIntOrDefault(331, 0)))
                            : null;
                    adjustValues[++avIdx] =
                        hasProp(332)
                            ? new Float(fixedToFloat(getIntOrDefault(332, 0)))
                            : null;
                    adjustValues[++avIdx] =
                        hasProp(333)
                            ? new Float(fixedToFloat(getIntOrDefault(333, 0)))
                            : null;
                    adjustValues[++avIdx] =
                        hasProp(334)
                            ? new Float(fixedToFloat(getIntOrDefault(334, 0)))
                            : null;
                    adjustValues[++avIdx] =
                        hasProp(335)
                            ? new Float(fixedToFloat(getIntOrDefault(335, 0)))
                            : null;
                    adjustValues[++avIdx] =
                        hasProp(336)
                            ? new Float(fixedToFloat(getIntOrDefault(336, 0)))
                            : null;
                    // Six location values come from properties 464, 466, 467, 465, 468 and 469,
                    // with defaults 0, 1, 1, 0, 1 and 1. renderCustomGeometry reads the same keys
                    // as offX, scalingX, scalingY, offY, divisorX and divisorY.
                    int[] customShapeLocation = new int[6];
                    customShapeLocation[0] = getIntOrDefault(464, 0);
                    customShapeLocation[1] =
                        getIntOrDefault(466, 1);
                    customShapeLocation[2] =
                        getIntOrDefault(467, 1);
                    customShapeLocation[3] =
                        getIntOrDefault(465, 0);
                    customShapeLocation[4] =
                        getIntOrDefault(468, 1);
                    customShapeLocation[5] =
                        getIntOrDefault(469, 1);
                    // The geometry is built at one eighth of the bounds, so sx 800 becomes 100.0.
                    // The line width is divided by 12700 to give points.
                    aShape =
                        ShapeUtil.createCustomShape(
                            shapeNum,
                            (float) (sx / 8.0),
                            (float) (sy / 8.0),
                            (float) (sw / 8.0),
                            (float) (sh / 8.0),
                            (float) (lineWidth / 12700.0),
                            adjustValues,
                            customShapeLocation,
                            getDashArray(),
                            getDashFlag());
                    cachedShape = aShape;
                }
                // Shape type 75 can emit up to three elements: the outline or fill shape, the
                // picture, and a border over the picture. When drawing with a line or fill they
                // are wrapped in a renderer group keyed by the negated shape id, which is closed
                // at the end.
                if (shapeNum == 75) {
                    PresentationExporter na =
                        ((DocumentContainer) getConverter()).getRenderer();
                    boolean brokeWorld = false;
                    if (draw && (lineFlag || fillFlag)) {
                        brokeWorld = true;
                    }
                    if (brokeWorld) {
                        na.beginGroup(-getShapeId());
                    }
                    // The group transform is applied only to a freshly built shape; a reused
                    // cached shape skips this call.
                    if (rebuildFromScratch && parent instanceof ShapeGroup) {
                        ((ShapeGroup) parent).applyTransform(aShape);
                    }
                    // Without a picture but with a line, one element carries both line and fill.
                    // Otherwise a fill flag alone draws the shape with the same arguments.
                    if (draw &&
                        lineFlag &&
                        blipId <= -1 &&
                        aShape != null) {
                        na.addShapeElement(getShapeId(),
                            aShape.getLeftOffset(),
                            aShape.getTopOffset(),
                            aShape,
                            false,
                            (int) Math.ceil(lineWidth / 12700.0),
                            getDashArray(),
                            getDashFlag(),
                            lineColor,
                            lineOpacity,
                            fillFlag,
                            fillColor,
                            getFillPaint(),
                            fillOpacity,
                            fillPicture,
                            linePicture);
                    } else if (draw &&
                        fillFlag &&
                        aShape != null) {
                        na.addShapeElement(getShapeId(),
                            aShape.getLeftOffset(),
                            aShape.getTopOffset(),
                            aShape,
                            false,
                            (int) Math.ceil(lineWidth / 12700.0),
                            getDashArray(),
                            getDashFlag(),
                            lineColor,
                            lineOpacity,
                            fillFlag,
                            fillColor,
                            getFillPaint(),
                            fillOpacity,
                            fillPicture,
                            linePicture);
                    }
                    if (draw &&
                        blipId > -1 &&
                        aShape != null) {
                        if (rotationAngle >= 45 &&
                            rotationAngle < 135 ||
                            rotationAngle >= 225 &&
                            rotationAngle < 315) {
                            // The dimension is shared by every shape of the picture, so it is
                            // swapped once.
                            BaseElement picture =
                                ((DocumentContainer) container)
                                    .findShape(blipId, shapeName);
                            Dimension imageSize = picture.dimension;

                            // For example, a stored 640 by 480 dimension becomes 480 by 640, and
                            // dimensionRotated blocks a second swap.
                            if (!picture.dimensionRotated) {
                                imageSize.setSize(
                                    imageSize.getHeight(),
                                    imageSize.getWidth());
                                picture.dimensionRotated = true;
                            }
                        }
                        // The picture is placed at the shape's rounded position and size, with its
                        // crop values, color, brightness, contrast and the normalized rotation
                        // angle.
                        na.addStyledShape(
                            getShapeId(),
                            aShape.getRoundedLeft(),
                            aShape.getRoundedTop(),
                            aShape.getRoundedWidth(),
                            aShape.getRoundedHeight(),
                            cropTop,
                            cropLeft,
                            cropBottom,
                            cropRight,
                            blipId,
                            shapeName,
                            color,
                            brightness,
                            contrast,
                            fillPicture,
                            linePicture,
                            rotationAngle);
                    }
                    // The border over a picture uses id + 65536 so it stays distinct from the
                    // picture's id. Its offsets are scaled back up by 8. It is skipped inside a
                    // DrawingContainer.
                    if (draw &&
                        lineFlag &&
                        blipId > -1 &&
                        aShape != null &&
                        findAncestor(DrawingContainer.class) == null) {
                        na.addShapeElement(getShapeId() + 65536L,
                            Math.round(aShape.getCropLeft() * 8L),
                            Math.round(aShape.getCropTop() * 8L),
                            aShape,
                            false,
                            (int) Math.ceil(lineWidth / 12700.0),
                            getDashArray(),
                            getDashFlag(),
                            lineColor,
                            lineOpacity,
                            false,
                            null,
                            null,
                            fillOpacity,
                            fillPicture,
                            linePicture);
                    }
                    if (brokeWorld) {
                        na.endGroup();
                    }
                } else if (aShape instanceof ShapeData) {
                    if (draw) {
                        renderCustomGeometry(rebuildFromScratch,
                            (ShapeData) aShape,
                            rotationAngle);
                    }
                } else {
                    // A ShapeBuilder is filled from the property table: the filter name from 896,
                    // vertices from 325 and segments from 326. Integer vertices use the spans 322
                    // minus 320 and 323 minus 321, so 21600 and 0 give 21600. Otherwise the values
                    // from triggerNullPointer are used, along with the optional array from 342.
                    if (aShape instanceof ShapeBuilder &&
                        properties != null) {
                        ((ShapeBuilder) aShape).setFilter(
                            (String) properties.getValue(896));
                        ArrayRecord vertices =
                            (ArrayRecord) properties.getValue(325);
                        ArrayRecord segmentInfo =
                            (ArrayRecord) properties.getValue(326);
                        int[] segs = segmentInfo.getIntValues();
                        if (vertices.getIntValues() != null) {
                            ((ShapeBuilder) aShape).buildShapes(
                                vertices.getIntValues(),
                                getIntOrFallback(322) -
                                    getIntOrFallback(320),
                                getIntOrFallback(323) -
                                    getIntOrFallback(321),
                                segs);
                        } else if (vertices.triggerNullPointer() != null) {
                            ArrayRecord shapeType =
                                (ArrayRecord) properties.getValue(342);
                            ((ShapeBuilder) aShape).buildPackedShapes(
                                vertices.triggerNullPointer(),
                                (shapeType == null)
                                    ? null
                                    : shapeType.triggerNullPointer(),
                                getIntOrFallback(322),
                                getIntOrFallback(320),
                                getIntOrFallback(323),
                                getIntOrFallback(321),
                                segs);
                        }
                        // A flagged, visible builder takes the current fill flag as its close-path
                        // setting. fillFlag is then set to true, which affects this draw and all
                        // later ones.
                        if (((ShapeBuilder) aShape).isFlagged() &&
                            ((ShapeBuilder) aShape).isVisible()) {
                            ((ShapeBuilder) aShape).setClosePath(fillFlag);
                            fillFlag = true;
                        }
                    } else if (aShape instanceof TextShape &&
                        rebuildFromScratch &&
                        draw) {
                        applyTextShapeStyle(aShape);
                    }
                    // A rebuilt shape gets its rotation in radians, its flips and any group
                    // transform. Selection comes from property 574, and group membership from
                    // whether key 379 is present. A selected shape gets a ShapeStyle from
                    // applyShapeGeometry, unless it has a text box and neither a fill nor a line
                    // color, in which case it is deselected.
                    if (rebuildFromScratch && aShape != null) {
                        aShape.setRotation(
                            degreesToRadians(rotationAngle));
                        aShape.setFlips(this.flipH, this.flipV);
                        if (parent instanceof ShapeGroup) {
                            ((ShapeGroup) parent).applyTransform(aShape);
                        }
                        boolean shapeSelected = false;
                        boolean inGroup = false;
                        if (properties != null) {
                            shapeSelected =
                                getBoolOrFallback(574);
                            inGroup = hasProp(379);
                        }
                        aShape.setInGroup(inGroup);
                        aShape.setSelected(shapeSelected);
                        if (shapeSelected) {
                            if (clientTextBox == null ||
                                fillColor != null ||
                                lineColor != null) {
                                applyShapeGeometry(aShape);
                            } else {
                                aShape.setSelected(false);
                            }
                        }
                    }
                    float[] dashes = getDashArray();
                    // With a line, one element carries the width, the color and, if fillFlag is
                    // set, the fill paint. With only a fill, the element has zero width and no
                    // line color. With neither, the element has no line and no fill. Positions are
                    // the rounded coordinates multiplied back up by 8.
                    if (draw && aShape != null) {
                        PresentationExporter na =
                            ((DocumentContainer) container).getRenderer();
                        boolean brokeWorld = false;
                        if (!brokeWorld && lineFlag) {
                            na.addShapeElement(getShapeId(),
                                aShape.getRoundedLeft() * 8,
                                aShape.getRoundedTop() * 8,
                                aShape,
                                aShape.isFlagged(),
                                (int) Math.ceil(lineWidth / 12700.0),
                                dashes,
                                getDashFlag(),
                                lineColor,
                                lineOpacity,
                                fillFlag,
                                fillColor,
                                (fillFlag) ? getFillPaint() : null,
                                fillOpacity,
                                fillPicture,
                                linePicture);
                        } else if (!brokeWorld && fillFlag) {
                            na.addShapeElement(getShapeId(),
                                aShape.getRoundedLeft() * 8,
                                aShape.getRoundedTop() * 8,
                                aShape,
                                aShape.isFlagged(),
                                0,
                                dashes,
                                getDashFlag(),
                                null,
                                lineOpacity,
                                fillFlag,
                                fillColor,
                                getFillPaint(),
                                fillOpacity,
                                fillPicture,
                                linePicture);
                        } else {
                            na.addShapeElement(getShapeId(),
                                aShape.getRoundedLeft() * 8,
                                aShape.getRoundedTop() * 8,
                                aShape,
                                aShape.isFlagged(),
                                0,
                                dashes,
                                getDashFlag(),
                                null,
                                lineOpacity,
                                false,
                                null,
                                null,
                                fillOpacity,
                                fillPicture,
                                linePicture);
                        }
                    }
                }
                // Text is drawn only when drawText is set, a text box exists and a shape was
                // built. The font lookup needs a Slide ancestor.
                if ((drawText && clientTextBox != null) && (aShape != null)) {
                    PresentationExporter na =
                        ((DocumentContainer) container).getRenderer();
                    Slide slide =
                        (Slide) findAncestor(Slide.class);
                    HashMap semFonts =
                        na.buildLookup(slide.getSlideRefId(),
                            getShapeId(),
                            (String) properties.getValue(896),
                            slide.isMaster());

                    // When the cached shape is reused and a TEXT_INFO attribute exists, that
                    // RichTextSource receives the options as borders and, if one was found, the
                    // font lookup, and goes straight to the renderer. Otherwise the text box is
                    // laid out from the shape's geometry.
                    if (!rebuildFromScratch &&
                        hasAttribute(TEXT_INFO)) {
                        RichTextSource textInfo =
                            (RichTextSource) getAttribute(TEXT_INFO);
                        textInfo.setBorders(options);
                        if (semFonts != null) {
                            textInfo.setStyles(semFonts);
                        }
                        na.addRichTextElement(getShapeId(), textInfo, rotation,
                            spClipFl, null, null);
                    } else {
                        // The shape's ratio rectangle is multiplied by 8. The d-prefixed copies
                        // keep the original box for the center calculation after rx, ry, rw and rh
                        // change.
                        Rectangle2D r = aShape.getRatioRect();
                        float rw = (float) r.getWidth() * 8;
                        float rh = (float) r.getHeight() * 8;
                        float rx = (float) r.getX() * 8;
                        float ry = (float) r.getY() * 8;
                        double drx = rx;
                        double dry = ry;
                        double drw = rw;
                        double drh = rh;
                        // Margins from properties 129 to 132 are divided by 1587.5, which is 12700
                        // divided by 8, so 91440 becomes 57.6.
                        float t = (float) (getIntOrFallback(129) / 1587.5);
                        float w = (float) (getIntOrFallback(131) / 1587.5);
                        float l = (float) (getIntOrFallback(130) / 1587.5);
                        float h = (float) (getIntOrFallback(132) / 1587.5);
                        // When the margins from 129 and 131 together reach the box width, both are
                        // dropped. For example, 60 and 50 against a width of 100.
                        if (t + w >= rw) {
                            t = 0;
                            w = 0;
                        }
                        int textFlow =
                            getIntOrFallback(135);
                        double localRotation = rotationAngle;
                        boolean rotate90 = false;
                        // Property 136 equal to 1 adds 90 degrees and sets rotate90, which also
                        // turns off the horizontal-flip negation below. Values 1, 2 and 3 of
                        // property 137 add 90, 180 and 270 degrees.
                        if (getIntOrDefault(136, 0) == 1) {
                            localRotation += 90;
                            rotate90 = true;
                        }
                        int textRotation =
                            getIntOrDefault(137, 0);
                        switch (textRotation) {
                            case 1 :
                                localRotation += 90;
                                break;
                            case 2 :
                                localRotation =
                                    localRotation + 180;
                                break;
                            case 3 :
                                localRotation =
                                    localRotation + 270;
                                break;
                        }
                        // A vertical flip mirrors the angle to 180 minus itself, so 30 becomes
                        // 150, and adds another 180 for text rotations 1 and 3. A horizontal flip
                        // negates the angle.
                        if (flipV) {
                            localRotation +=
                                180 - 2 * localRotation;
                            if (textRotation == 3 ||
                                textRotation == 1) {
                                localRotation += 180;
                            }
                        }
                        if (flipH && !rotate90) {
                            localRotation = -localRotation;
                        }
                        // Brings the angle into 0 to 360 inclusive; 360 itself is kept.
                        while (localRotation < 0) {
                            localRotation += 360;
                        }
                        while (localRotation > 360) {
                            localRotation -= 360;
                        }
                        // The truncated difference between the text angle and the shape angle
                        // decides how the box turns. For 90 and 270 the four margins rotate one
                        // place and the box swaps width and height about its center: 200 by 100 at
                        // rx 0, ry 0 becomes 100 by 200 at rx 50, ry -50. For 180 the margins are
                        // exchanged and the box is unchanged. Any other difference turns the box
                        // as for 90 only when it is negative.
                        switch ((int) (localRotation - rotationAngle)) {
                            case 90 :
                                float tmp = t;
                                t = l;
                                l = w;
                                w = h;
                                h = tmp;
                                rx += (rw - rh) / 2;
                                ry -= (rw - rh) / 2;
                                tmp = rw;
                                rw = rh;
                                rh = tmp;
                                break;
                            case 180 :
                                tmp = t;
                                t = w;
                                h = l;
                                l = tmp;
                                break;
                            case 270 :
                                tmp = t;
                                t = h;
                                h = w;
                                w = l;
                                l = tmp;
                                rx += (rw - rh) / 2;
                                ry -= (rw - rh) / 2;
                                tmp = rw;
                                rw = rh;
                                rh = tmp;
                                break;
                            default :
                                if (localRotation - rotationAngle < 0) {
                                    tmp = t;
                                    t = l;
                                    l = w;
                                    w = h;
                                    h = tmp;
                                    rx += (rw - rh) / 2;
                                    ry -= (rw - rh) / 2;
                                    tmp = rw;
                                    rw = rh;
                                    rh = tmp;
                                }

                                break;
                        }
                        // Built from getCropRight and getCropLeft multiplied by 8. It is used only
                        // for the shift applied when a group is flipped on exactly one axis.
                        double shapeCenterX =
                            aShape.getCropRight() * 8L / 2.0 +
                                aShape.getCropLeft() * 8L;
                        double centerX = drx + drw / 2.0;
                        double centerY = dry + drh / 2.0;
                        double px = centerX;
                        double py = centerY;
                        
                        // The group adjustment runs only for a ShapeGroup ancestor that is rotated
                        // or flipped. Otherwise px and py stay at the center of the box before
                        // rotation.
                        ParentRecord gi =
                            findAncestor(ShapeGroup.class);
                        if (gi instanceof ShapeGroup) {
                            ShapeGroup it = (ShapeGroup) gi;
                            
                            ShapeAtom oi = it.getTransform();
                            if (it.getRotationRadians() != 0 ||
                                oi != null &&
                                    (oi.isFlipH() || oi.isFlipV())) {
                                
                                double groupRotation =
                                    it.getRotationRadians();
                                double groupCenterX =
                                    it.width / 2.0 + it.posX;
                                double groupCenterY =
                                    it.height / 2.0 + it.posY;
                                // Each group flip mirrors the group angle and negates the text
                                // angle. A flip on exactly one axis also shifts the box by twice
                                // the horizontal gap between the group and shape centers,
                                // projected along the text angle.
                                if (oi != null &&
                                    (oi.isFlipV() || oi.isFlipH())) {
                                    if (oi.isFlipV()) {
                                        groupRotation +=
                                            180 - 2 * groupRotation;
                                        localRotation =
                                            -localRotation;
                                    }
                                    if (oi.isFlipH()) {
                                        groupRotation = -groupRotation;
                                        localRotation =
                                            -localRotation;
                                    }
                                    if (oi.isFlipH() ^ oi.isFlipV()) {
                                        rx +=
                                            2 *
                                                (groupCenterX -
                                                    shapeCenterX) *
                                                Math.cos(
                                                    degreesToRadians(
                                                        localRotation));
                                        ry -=
                                            2 *
                                                (groupCenterX -
                                                    shapeCenterX) *
                                                Math.sin(
                                                    degreesToRadians(
                                                        localRotation));
                                    }
                                }
                                while (groupRotation < 0) {
                                    groupRotation += 360;
                                }
                                while (groupRotation >= 360) {
                                    groupRotation -= 360;
                                }
                                AffineTransform gAT =
                                    AffineTransform
                                        .getRotateInstance(
                                            degreesToRadians(
                                                groupRotation),
                                            groupCenterX / 8,
                                            groupCenterY / 8);
                                // When the text has its own angle, its rotation about the box
                                // center is combined with the group rotation about the group
                                // center. A single pivot is then taken from the combined matrix
                                // and multiplied by 4. With no text angle, the pivot is the group
                                // center.
                                if (localRotation != 0) {
                                    AffineTransform at =
                                        AffineTransform
                                            .getRotateInstance(
                                                degreesToRadians(
                                                    localRotation),
                                                px / 8,
                                                py / 8);
                                    at.preConcatenate(gAT);
                                    double[] matrix =
                                        new double[6];
                                    at.getMatrix(matrix);
                                    px =
                                        4 *
                                            (matrix[4] -
                                                (matrix[5] *
                                                    matrix[1]) /
                                                    (1 -
                                                        matrix[0]));
                                    py =
                                        4 *
                                            (matrix[5] +
                                                (matrix[4] *
                                                    (1 +
                                                        matrix[0])) /
                                                    matrix[1]);

                                } else {
                                    px = groupCenterX;
                                    py = groupCenterY;
                                }
                                // The group angle is added, so the text turns by both.
                                localRotation += groupRotation;

                            }
                        }

                        double dr = degreesToRadians(localRotation);
                        // Passes the adjusted box and margins, the triple 255, 255, 255, the total
                        // angle in radians and the pivot. It also passes the text flow, whether
                        // property 133 differs from 2, the document width divided by 8, the
                        // effective fill color, fill mode 384 and slide color 6.
                        clientTextBox.layoutText(
                            rotation,
                            spClipFl,
                            rx,
                            ry,
                            rw,
                            rh,
                            255,
                            255,
                            255,
                            t,
                            w,
                            l,
                            h,
                            rotate90,
                            dr,
                            (float) px,
                            (float) py,
                            textFlow,
                            getIntOrFallback(133) != 2,
                            ((DocumentContainer) container).getWidth() / 8,
                            options,
                            usesTextOrFill(),
                            getEffectiveFillColor(),
                            getIntOrFallback(384),
                            this.slide.getColor(6),
                            fillPicture,
                            linePicture,
                            semFonts);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are reported against a 1-based slide number, or 0 when there is no Slide
            // ancestor. A SlideException gets the unsupported-picture message; anything else gets
            // the shape-translation message.
            ParentRecord ptmp = findAncestor(Slide.class);
            int slideNo = 0;
            if (ptmp instanceof Slide) {
                slideNo = ((Slide) ptmp).getSlideIndex() + 1;
            }
            if (ex instanceof SlideException) {
                ((DocumentContainer) getConverter())
                    .reportError(
                        slideNo,
                        ex,
                        PresentationProcessor.unsupportedPictureMessage);
            } else {
                ((DocumentContainer) getConverter())
                    .reportError(
                        slideNo,
                        ex,
                        PresentationProcessor.shapeTranslationErrorMessage);
            }
        }
    }

    /**
     * Copies properties 192 to 197 and 242 to 255 into a ConversionOptions and lays out the
     * TextShape with it. drawShape calls it only for a rebuilt shape while drawing.
     */
    private void applyTextShapeStyle(AbstractShape aShape) {
        ConversionOptions bv = new ConversionOptions();
        bv.setName(getStringOrFallback(192));
        bv.setDescription(getStringOrFallback(193));
        bv.setWidth(getIntOrFallback(194));
        bv.setHeight(getIntOrFallback(195));
        bv.setScale(getIntOrFallback(196));
        bv.setVisible(getBoolOrFallback(250));
        bv.setEmbedded(getBoolOrFallback(251));
        bv.setCompressed(getBoolOrFallback(252));
        bv.setSelected(getBoolOrFallback(254));
        bv.setLocked(getBoolOrFallback(255));
        bv.setExtension(getStringOrFallback(197));
        bv.setEnabled(getBoolOrFallback(242));
        bv.setReadonly(getBoolOrFallback(244));
        bv.setFlagM(getBoolOrFallback(245));
        bv.setProtectedFlag(getBoolOrFallback(246));
        bv.setFlagK(getBoolOrFallback(247));
        bv.setFlagL(getBoolOrFallback(248));

        ((TextShape) aShape).layoutText(bv, false, true);
    }

    /**
     * Builds a ShapeStyle from the shape's outline and properties 512 to 587 plus 639, and sets it
     * as the shape's layout. Colors go through toColor and may be null; 516 is read as 16.16 fixed
     * point.
     */
    private void applyShapeGeometry(AbstractShape aShape) {
        ShapeStyle fd = new ShapeStyle();
        fd.setShape(aShape.getShape());
        fd.setMode(getIntOrFallback(512));

        fd.setFillColor(
            getColorAt(513));
        fd.setAltColor(
            getColorAt(513));
        fd.setOutlineColor(
            getColorAt(514));
        fd.setIntensity(fixedToFloat(getIntOrFallback(516)));
        fd.setMarginLeft((double) getIntOrFallback(517));
        fd.setMarginTop((double) getIntOrFallback(518));
        fd.setMarginRight((double) getIntOrFallback(519));
        fd.setMarginBottom(getIntOrFallback(520));

        fd.setScaleX(getIntOrFallback(521));
        fd.setShearX(getIntOrFallback(522));
        fd.setShearY(getIntOrFallback(523));
        fd.setScaleY(getIntOrFallback(524));
        fd.setOffsetX(getIntOrFallback(525));
        fd.setOffsetY(getIntOrFallback(526));

        fd.setRotation(
            getIntOrFallback(528));
        fd.setSkew(getIntOrFallback(529));

        fd.setAngle(getIntOrFallback(527));
        fd.setPivot(getIntOrFallback(576));
        fd.setTranslateX(getIntOrFallback(577));
        fd.setTranslateY(getIntOrFallback(578));
        fd.setOriginX(
            getIntOrFallback(579));
        fd.setOriginY(getIntOrFallback(580));

        fd.setCropLeft(getIntOrFallback(581));
        fd.setCropTop(getIntOrFallback(582));
        fd.setPadBottom(getIntOrFallback(583));
        fd.setCropRight(getIntOrFallback(584));
        fd.setCropBottom(getIntOrFallback(585));
        fd.setPadX(getIntOrFallback(586));
        fd.setPadY(getIntOrFallback(587));
        fd.setFlipped(getBoolOrFallback(639));

        aShape.setLayout(fd);
    }

    /**
     * Draws a ShapeData shape only when a line color exists. A new shape first draws its parts
     * using the same location keys as drawShape, then gets rotation, flips and the group
     * transform. Stroke width and color apply only to a closed shape, and a filled shape uses the
     * line color as its fill.
     */
    private void renderCustomGeometry(boolean newShape, ShapeData wc,
            double rotation) {
        AbstractShape aShape = (AbstractShape) wc;
        if (lineColor != null) {
            int offX = getIntOrDefault(464, 0);
            int scalingX = getIntOrDefault(466, 1);
            int scalingY = getIntOrDefault(467, 1);
            int offY = getIntOrDefault(465, 0);
            int divisorX = getIntOrDefault(468, 1);
            int divisorY = getIntOrDefault(469, 1);
            int lineW = (int) Math.ceil(lineWidth / 12700.0);
            if (newShape) {
                wc.drawPart(offX, scalingX, scalingY, offY, divisorX, divisorY,
                    lineW, getDashArray(), getDashFlag());
                aShape.setRotation(degreesToRadians(rotation));
                aShape.setFlips(flipH, flipV);
                if (parent instanceof ShapeGroup) {
                    ((ShapeGroup) parent).applyTransform(aShape);
                }
            }
            ((DocumentContainer) container).getRenderer().addShapeElement(getShapeId(),
                aShape.getRoundedLeft() * 8, aShape.getRoundedTop() * 8,
                aShape, aShape.isFlagged(),
                wc.isClosed() ? (int) Math.ceil(lineWidth / 12700.0) : 0, null,
                0, wc.isClosed() ? lineColor : null, lineOpacity,
                wc.isFilled(), wc.isFilled() ? lineColor : null, null,
                fillOpacity, fillPicture, linePicture);
        }
    }

    /**
     * Reads only the shape's own table; any value that is not an Integer gives -1.
     */
    private int getIntProp(int id) {
        Object obj = properties.getValue(id);
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        return -1;
    }

    /**
     * Any value other than an EmptyHolder is cast to Integer; only an EmptyHolder gives the
     * default.
     */
    private int getIntPropOrDefault(int id, int defaultValue) {
        Object obj = properties.getValue(id);
        if (!(obj instanceof EmptyHolder)) {
            return ((Integer) obj).intValue();
        }
        return defaultValue;
    }

    /**
     * When the document has options, markers in the string are replaced using the container's
     * options. Values that are not Strings give null.
     */
    private String getStringProp(int id) {
        Object obj = properties.getValue(id);
        if (obj instanceof String) {
            if (((DocumentContainer) container).hasOptions &&
                    ((DocumentContainer) container).options != null) {
                return RichTextSource
                        .replaceMarkers((String) obj, ((DocumentContainer) container).options);
            }
            return (String) obj;
        }
        return null;
    }

    private boolean getBoolProp(int id) {
        Object obj = properties.getValue(id);
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    /**
     * Master-table counterparts of the own-table readers, returning -1, the default, null or false
     * for values of other types. They require masterProperties to be non-null.
     */
    private int getMasterInt(int id) {
        Object obj = masterProperties.getValue(id);
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        return -1;
    }

    private int getMasterIntOrDefault(int id, int defaultValue) {
        Object obj = masterProperties.getValue(id);
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        return defaultValue;
    }

    private String getMasterString(int id) {
        Object obj = masterProperties.getValue(id);
        if (obj instanceof String) {
            if (((DocumentContainer) container).hasOptions &&
                    ((DocumentContainer) container).options != null) {
                return RichTextSource
                        .replaceMarkers((String) obj, ((DocumentContainer) container).options);
            }
            return (String) obj;
        }
        return null;
    }

    private boolean getMasterBool(int id) {
        Object obj = masterProperties.getValue(id);
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    /**
     * The own table wins when it has the key or when there is no master table; otherwise the
     * master value is used. For example, 385 missing locally but set on the master gives the
     * master's value. properties must be non-null.
     */
    private int getIntOrFallback(int id) {
        int val;
        if (masterProperties == null || properties.hasKey(id)) {
            val = getIntProp(id);
        } else {
            val = getMasterInt(id);
        }
        return val;
    }

    /**
     * Unlike getIntOrFallback, this works without an own table. With neither table it returns the
     * default; with only a master table it reads the master.
     */
    private int getIntOrDefault(int id, int defaultValue) {
        int val;
        if (properties == null) {
            if (masterProperties == null) {
                val = defaultValue;
            } else {
                val = getMasterIntOrDefault(id, defaultValue);
            }
        } else if (masterProperties == null || properties.hasKey(id)) {
            val = getIntPropOrDefault(id, defaultValue);
        } else {
            val = getMasterIntOrDefault(id, defaultValue);
        }
        return val;
    }

    /**
     * Same lookup order as getIntOrFallback; values that are not Booleans read false.
     */
    private boolean getBoolOrFallback(int id) {
        boolean val;
        if (masterProperties == null || properties.hasKey(id)) {
            val = getBoolProp(id);
        } else {
            val = getMasterBool(id);
        }
        return val;
    }

    /**
     * The default is used only when neither table exists. Otherwise a missing or non-Boolean value
     * reads false, whichever table is consulted.
     */
    private boolean getBoolOrDefault(int id, boolean defaultValue) {
        boolean val;
        if (properties == null) {
            if (masterProperties == null) {
                val = defaultValue;
            } else {
                val = getMasterBool(id);
            }
        } else if (masterProperties == null || properties.hasKey(id)) {
            val = getBoolProp(id);
        } else {
            val = getMasterBool(id);
        }
        return val;
    }

    private Color getColorAt(int index) {
        return toColor(getIntOrFallback(index));
    }

    /**
     * Can return null when the key holds no String. readBody checks the 896 result for null
     * before calling trim().
     */
    private String getStringOrFallback(int id) {
        String val;
        if (masterProperties == null || properties.hasKey(id)) {
            val = getStringProp(id);
        } else {
            val = getMasterString(id);
        }
        return val;
    }

    /**
     * True when either table has the key. The readers, by contrast, consult the master only when
     * the own table lacks the key.
     */
    private boolean hasProp(int id) {
        return (properties != null && properties.hasKey(id)) ||
                (masterProperties != null && masterProperties.hasKey(id));
    }

    /**
     * The top byte decides how the low 24 bits are read. When DataReader.testBit reports bit 3 of
     * it set, they index the slide's color scheme. When the top byte is 0 they are a literal in
     * blue-green-red order, so 0x00336699 gives red 0x99, green 0x66 and blue 0x33. Any other flag
     * value gives null.
     */
    private Color toColor(int zval) {
        int flags = (zval&0xFF000000)>>24;
        
        Color cc = null;
        if (DataReader.testBit(flags, 3)) {
            // color taken from the slide's scheme
            cc = slide.getColor((zval&0x00FFFFFF));
        } else if (flags == 0) {
            // literal value
            cc = new Color(
                zval&0x000000FF,
                (zval&0x0000FF00)>>8,
                (zval&0x00FF0000)>>16);
        }
        return cc;
    }

    /**
     * Fill mode 384 picks the paint: 1 is pattern, 2 is texture and 3 is picture. Anything else
     * goes to buildGradientFill, which returns null unless the mode is 5 to 8, so a missing mode,
     * read as -1, gives null.
     */
    private FillPaint getFillPaint() {
        if (properties != null) {
            int fillMode = getIntOrFallback(384);
            
            switch(fillMode) {
                case 1:
                    return buildPatternFill();
                case 2:
                    return buildTextureFill();
                case 3:
                    return buildPictureFill();
                case 6:
                    return buildGradientFill();    
                case 7:
                    return buildGradientFill(); 
                default:
                    return buildGradientFill();                    
            }
        } 
        return null;
    }

    /**
     * Picture fill for mode 3 only. The picture is looked up by the masked id from 390 and by
     * shapeName, and loadOnly uses the same 408 to 411 test as readBody.
     */
    private ImageFillElement buildPictureFill() {

        if (properties != null) {
            int fillMode = getIntOrFallback(384);
            
            switch(fillMode) {
                case 3:
                    break;
                default:
                    return null;
            }
            int fillWidth = getIntOrFallback(395);
            int fillHeight = getIntOrFallback(396);
            boolean dpi =
                    getIntOrFallback(397) == 0 ? false : true;
            boolean flag =
                    getIntOrFallback(398) == 0 ? false
                            : true;
            boolean bl =
                    getIntOrFallback(399) == 0 ? false : true;
            boolean bl2 =
                    getIntOrFallback(400) == 0 ? false : true;
            // Properties 397 to 400 are packed from high bit to low bit, so values 1, 0, 1, 1 give
            // binary 1011, which is 11. The other fill builders pack them the same way.
            int flags = (dpi ? 1 : 0);
            flags = (flags << 1) + (flag ? 1 : 0);
            flags = (flags << 1) + (bl ? 1 : 0);
            flags = (flags << 1) + (bl2 ? 1 : 0);
            int id = getIntOrFallback(390) & 0xFFFF;
            int subtype = 2;
            Color patternBG = getColorAt(387);
            Color patternFG = getColorAt(385);
            boolean loadOnly = false;
            if (getIntOrFallback(408) == -32767 && 
                getIntOrFallback(409) == -32767 &&
                getIntOrFallback(410) == -32767 &&
                getIntOrFallback(411) == -32767) {
                loadOnly = true;
            }
            
            DocumentContainer slides =
                (DocumentContainer) container;
            BaseElement imgShape = slides.findShape(id, shapeName);
            byte pIdx =
                imgShape.getPictureType();
            
            return new ImageFillElement(
                slides.getRenderer(),
                id,
                shapeName,
                pIdx,
                fillWidth,
                fillHeight,
                flags,
                patternFG,
                patternBG,
                loadOnly);
        }
        return null;
    }

    /**
     * Texture fill for mode 2 only, returning null when no shape matches the id and name. The
     * shape's data is read from stream subtype 2, starting 25 bytes past its data offset, and
     * passed to ImageFill together with its length.
     */
    private ImageFill buildTextureFill() {
        ImageFill ef = null;

        if (properties != null) {
            int fillMode = getIntOrFallback(384);
            switch(fillMode) {
                case 2:
                    break;
                default:
                    return null;
            }
            int fillWidth = getIntOrFallback(395);
            int fillHeight = getIntOrFallback(396);
            boolean dpi =
                    getIntOrFallback(397) == 0 ? false : true;
            boolean flag =
                    getIntOrFallback(398) == 0 ? false
                            : true;
            boolean bl =
                    getIntOrFallback(399) == 0 ? false : true;
            boolean bl2 =
                    getIntOrFallback(400) == 0 ? false : true;
            int flags = (dpi ? 1 : 0);
            flags = (flags << 1) + (flag ? 1 : 0);
            flags = (flags << 1) + (bl ? 1 : 0);
            flags = (flags << 1) + (bl2 ? 1 : 0);
            int id = getIntOrFallback(390) & 0xFFFF;
            int subtype = 2;
            DocumentContainer slides =
                (DocumentContainer) container;
            slides.getRenderer();
            Color patternBG = getColorAt(387);
            Color patternFG = getColorAt(385);
            BaseElement texShape = slides.findShape(id, shapeName);
            if (texShape == null) {
                return ef;
            }
            byte pIdx =
                texShape.getPictureType();
            long texPtr =
                texShape.getDataOffset();
            int len =
                texShape.getDataLength();
            ChainedInputStream cis =
                slides.getStream(subtype);
            DataReader.seek(cis, texPtr + 25);
            ef =
                new ImageFill(pIdx, fillWidth, fillHeight, flags, texShape, cis,
                    len, patternFG, patternBG);
        }
        return ef;
    }

    /**
     * Pattern fill read from stream subtype 2 at the data offset plus 25, like the texture fill.
     * It does not check the mode itself; getFillPaint calls it only for mode 1.
     */
    private PatternFill buildPatternFill() {
        
        if (properties != null) {
            int fillWidth = getIntOrFallback(395);
            int fillHeight = getIntOrFallback(396);
            boolean dpi =
                getIntOrFallback(397) == 0 ? false : true;
            boolean flag =
                getIntOrFallback(398) == 0 ? false : true;
            boolean bl =
                getIntOrFallback(399) == 0 ? false : true;
            boolean bl2 =
                getIntOrFallback(400) == 0 ? false : true;
            
            int flags = (dpi ? 1 : 0);
            flags = (flags << 1) + (flag ? 1 : 0);
            flags = (flags << 1) + (bl ? 1 : 0);
            flags = (flags << 1) + (bl2 ? 1 : 0);
            
            Color patternBG = getColorAt(387);
            Color patternFG = getColorAt(385);
            
            int id = getIntOrFallback(390) & 0xFFFF;
            int subtype = 2;
            
            DocumentContainer slides =
                (DocumentContainer) container;
            slides.getRenderer();
            
            BaseElement pShape = 
                slides.findShape(id, shapeName);
            byte pIdx = pShape.getPictureType();
            long texPtr = pShape.getDataOffset();
            ChainedInputStream cis =
                slides.getStream(subtype);
            DataReader.seek(cis, texPtr+25);
            
            return
                new PatternFill(pIdx, fillWidth, fillHeight, flags, pShape, cis,
                    patternFG, patternBG);
        }
        return null;
    }

    /**
     * Gradient for modes 5 to 8 with a start and an end color. The start is fillColor, which
     * drawShape sets when fillFlag is on and which must be non-null here. The end comes from
     * property 387.
     */
    private FillPaint buildGradientFill() {

        FillPaint ef = null;
        if (properties != null) {
            int fillMode =
                getIntOrFallback(384);
            
            switch(fillMode) {
                case 5:
                case 6:
                case 7:
                case 8:
                    break;
                default:
                    return null;
            }
            
            int fillWidth = getIntOrFallback(395);
            int fillHeight = getIntOrFallback(396);
            boolean dpi =
                getIntOrFallback(397) == 0 ? false : true;
            boolean flag =
                getIntOrFallback(398) == 0 ? false : true;
            boolean bl =
                getIntOrFallback(399) == 0 ? false : true;
            boolean bl2 =
                getIntOrFallback(400) == 0 ? false : true;
            
            int flags = (dpi ? 1 : 0);
            flags = (flags << 1) + (flag ? 1 : 0);
            flags = (flags << 1) + (bl ? 1 : 0);
            flags = (flags << 1) + (bl2 ? 1 : 0);
            
            // midValues is empty, so there are exactly two color stops, at index 0 and index 1.
            int[] midValues = new int[0];
            int midColorsCount = midValues.length + 2;
            
            int[] mc_red = new int[midColorsCount];
            int[] mc_green = new int[midColorsCount];
            int[] mc_blue = new int[midColorsCount];

            mc_red[0] = fillColor.getRed();
            mc_green[0] = fillColor.getGreen();
            mc_blue[0] = fillColor.getBlue();
            
            for (int j=1; j<=midValues.length; j++) {
                Color col = toColor(midValues[j-1]);
                mc_red[j] = col.getRed();
                mc_green[j] = col.getGreen();
                mc_blue[j] = col.getBlue();
            }
            
            Color endColor = getColorAt(387);
            if (endColor != null) {
                mc_red[midColorsCount-1] = endColor.getRed();
                mc_green[midColorsCount-1] = endColor.getGreen();
                mc_blue[midColorsCount-1] = endColor.getBlue();
            } else {
                // When 387 does not resolve through getColorAt, a top byte of 16 derives the end
                // color from the start color. The third byte over 255 is the factor and the second
                // byte is the mode. With factor 0x80, about 0.502, mode 1 turns red 200 into 100
                // and mode 2 turns it into 227. Any other case leaves the end color at 0.
                int egmCol = getIntOrFallback(387);
                int test = (egmCol&0xFF000000)>>24;
                if (test == 16) {
                    int mode = (egmCol&0x0000FF00)>>8;
                    float inputVal =
                        (float) ((egmCol&0x00FF0000)>>16)/(float)255;
                    if (mode == 1) {
                        // darker shade of the start color
                        mc_red[midColorsCount-1] =
                            Math.round(inputVal*mc_red[0]);
                        mc_green[midColorsCount-1] =
                            Math.round(inputVal*mc_green[0]);
                        mc_blue[midColorsCount-1] =
                            Math.round(inputVal*mc_blue[0]);
                    } else if (mode == 2) {
                        // lighter tint of the start color
                        mc_red[midColorsCount-1] =
                            mc_red[0] +
                            Math.round((1-inputVal)*(255-mc_red[0]));
                        mc_green[midColorsCount-1] =
                            mc_green[0] +
                            Math.round((1-inputVal)*(255-mc_green[0]));
                        mc_blue[midColorsCount-1] =
                            mc_blue[0] +
                            Math.round((1-inputVal)*(255-mc_blue[0]));
                    }
                }
            }
            ef =
                new FrameRange(fillMode, fillWidth, fillHeight, flags,
                mc_red, mc_green, mc_blue);
        }
        return ef;
    }

    /**
     * 16.16 fixed point: the high 16 bits, with the sign kept by the shift, plus the low 16 bits
     * over 65536. 0x00018000 gives 1.5 and 0xFFFF8000 gives -0.5.
     */
    private final double fixedToDouble(int val) {
        return ((val & 0x0000FFFF) / 65536.0) + (val >> 16);
    }

    private final float fixedToFloat(int val) {
        return ((val & 0x0000FFFF) / 65536.0f) + (val >> 16);
    }

    /**
     * Replaces the bounds with the bounding box of the box turned 90 degrees about its integer
     * center. drawShape's rotation comment traces an example.
     */
    private final void rotateBoundsQuarter() {
        Rectangle rect = new Rectangle(sx, sy, sw, sh);
        AffineTransform at =
            AffineTransform.getRotateInstance(Math.PI / 2, sx + sw / 2,
            sy + sh / 2);
        Rectangle bounds = at.createTransformedShape(rect).getBounds();
        sx = bounds.x;
        sy = bounds.y;
        sw = bounds.width;
        sh = bounds.height;
    }

    private double degreesToRadians(double degrees) {
        double rotationRadians = 0.0;
        if (degrees != 0) {
            rotationRadians = Math.toRadians(degrees);
        }
        return rotationRadians;
    }

    /**
     * Red is the default. With its own fill flag, the color from 385 is returned, and that may be
     * null. Otherwise the Slide ancestor decides. A master scheme gives scheme color 0. A
     * background, or a slide using the master footer, asks the master's notes shape unless the
     * slide is a PlaceholderRecord. In any other case the method walks up Slide ancestors to one
     * whose notes shape has a fill.
     */
    public final Color getEffectiveFillColor() {
        Color rVal = Color.red;
        if (fillFlag) {
            rVal = toColor(getIntOrFallback(385));
        } else {
            ParentRecord p =
                findAncestor(Slide.class);
            if (p instanceof Slide) {
                Slide slide = (Slide) p;
                if (slide.usesMasterScheme()) {
                    rVal = slide.getColor(0);
                } else if (background || slide.isUseMasterFooter()) {
                    if (!(slide instanceof PlaceholderRecord)) {
                        rVal =
                            slide.getMasterSlide()
                                .getNotes()
                                .getEffectiveFillColor();
                    }
                } else {
                    while (slide != null && !slide.getNotes().fillFlag) {
                        p = slide.findAncestor(Slide.class);
                        if (p instanceof Slide) {
                            slide = (Slide) p;
                        } else {
                            slide = null;
                        }
                    }
                    if (slide != null) {
                        rVal =
                            slide.getNotes()
                                .getEffectiveFillColor();
                    }
                }
            }
        }
        return rVal;
    }

    /**
     * guideType maps to a dash pattern, which is scaled through DataReader.scaleFloats using the
     * line width in points. Types 2 and 5 with dash flag 1 instead return 1 and twice the width,
     * unscaled, so a width of 25400 gives {1, 4}. Type 0 or an unlisted type gives null.
     */
    private float[] getDashArray() {
        float[] dashes = null;

        switch (guideType) {
            case 1:
            case 6:
                dashes = new float[] {4f, 3f};
                break;
            case 2:
            case 5:
                if (getDashFlag() == 1) {
                    return new float[] {1f, (2 * getLineWidthPoints())};
                }
                dashes = new float[] {1f, 1f};
                break;
            case 3:
            case 8:
                dashes = new float[] {4f, 3f, 1f, 3f};
                break;
            case 4:
                dashes = new float[] {4f, 1f, 1f, 1f, 1f, 1f};
                break;
            case 7:
                dashes = new float[] {8f, 3f};
                break;
            case 9:
                dashes = new float[] {8f, 3f, 1f, 3f};
                break;
            case 10:
                dashes = new float[] {8f, 3f, 1f, 3f, 1f, 3f};
                break;
        }

        if (dashes != null) {
            dashes = DataReader.scaleFloats(dashes, getLineWidthPoints());
        }

        return dashes;
    }

    /**
     * Returns 1 only for types 2 and 5 when property 471 reads 0. A missing 471 reads -1 and gives
     * 0.
     */
    private int getDashFlag() {
        switch (guideType) {
            case 2:
            case 5:
                if (properties != null) {
                    if (getIntOrFallback(471) == 0) {
                        return 1;
                    }
                    return 0;
                }
        }
        return 0;
    }

    /**
     * Rounds up, so 19050 gives 2 and 12700 gives 1.
     */
    private int getLineWidthPoints() {
        return (int) Math.ceil(lineWidth / 12700.0);
    }

    /**
     * Prints the shape's fields to standard output, with the rotation converted to degrees.
     */
    @Override
    public final void dump() {
        System.out.println();
        System.out.println("SHAPE CONTAINER (instance= " +
            header.getInstance() + ")");
        System.out.println("\t  shape ID = " + getShapeId());
        System.out.println("\t  m_animationInfo = " + animationInfo);
        System.out.println("\t  m_exitAnimationInfo = " + exitAnimationInfo);
        System.out.println("\t  m_isPlaceholder = " + placeholder);
        System.out.println("\t  m_hasGroupShape = " + hasGroupShape);
        System.out.println("\t\t\t\t  m_x = " + anchorX);
        System.out.println("\t\t\t\t  m_y = " + anchorY);
        System.out.println("\t\t\t\t  m_w = " + anchorW);
        System.out.println("\t\t\t\t  m_h = " + anchorH);
        System.out.println("\t  m_myChildAnchor = " + childAnchor);
        System.out.println("\t m_myClientAnchor = " + clientAnchor);
        System.out.println("\tm_myClientTextBox = " + clientTextBox);
        System.out.println("\t\t\t  m_myOPT = " + properties);
        System.out.println("\t\t\tm_myShape = " + shapeAtom);
        System.out.println("\t\t m_myShapeNum = " + shapeNum);
        System.out.println("\t\t   m_myBlipID = " + blipId);
        System.out.println("   m_transparentColor = " + transparentColor);
        System.out.println("            m_cropTop = " + cropTop);
        System.out.println("         m_cropBottom = " + cropBottom);
        System.out.println("           m_cropLeft = " + cropLeft);
        System.out.println("          m_cropRight = " + cropRight);
        System.out.println("          m_brightness = " + brightness);
        System.out.println("          m_contrast = " + contrast);
        System.out.println("          m_color = " + color);
        System.out.println("\t\t\t  m_flipH = " + flipH);
        System.out.println("\t\t\t  m_flipV = " + flipV);
        System.out.println("\t\t\t   m_isBg = " + background);
        System.out.println("\t\t\t\t m_sx = " + sx);
        System.out.println("\t\t\t\t m_sy = " + sy);
        System.out.println("\t\t\t\t m_sw = " + sw);
        System.out.println("\t\t\t\t m_sh = " + sh);
        System.out.println("\t\t   m_fillFlag = " + fillFlag);
        if (fillColor != null) {
            System.out.println("\t   m_fillColor = " + fillColor.getRed() +
                ", " + fillColor.getGreen() + ", " + fillColor.getBlue());
        } else {
            System.out.println("\t   m_fillColor = null");
        }
        System.out.println("\t\t   m_lineFlag = " + lineFlag);
        if (lineColor != null) {
            System.out.println("\t   m_lineColor = " + lineColor.getRed() +
                ", " + lineColor.getGreen() + ", " + lineColor.getBlue());
        } else {
            System.out.println("\t   m_lineColor = null");
        }
        System.out.println("\t\t  m_lineWidth = " + lineWidth);
        System.out.println("\t   m_rotation1616 = " + fixedToDouble(rotation) +
            " degrees");
        System.out.println();
    }

    final String getText() {
        String val = null;
        if (clientTextBox != null) {
            val = clientTextBox.getText();
        }
        return val;
    }

    /**
     * This name comes from property 261, not from 897, which readBody keeps in shapeName.
     */
    final String getShapeName() {
        return getStringOrFallback(261);
    }

    final boolean hasTextBox() {
        return (clientTextBox != null);
    }

    /**
     * Needs shapeAtom to be set. A deleted shape (fDeleted, bit 3) is hidden.
     */
    public final boolean isVisible() {
        return shapeAtom.getDeletedFlag() != 1;
    }

    /**
     * Builds a BulletText for a non-empty text box unless the shape is on a master slide.
     * Positions start at sx and sy. For a child-anchored shape in a ShapeGroup with a layout, each
     * enclosing group adds its posX minus its layout x1, so sx 100 in a group at posX 1000 with x1
     * 0 gives 1100. The result goes to the group's sort only when currentGroup is a ShapeGroup.
     */
    public final void emitText(ParentRecord currentGroup) {
        if (slide == null || !slide.isMaster()) {
            if (clientTextBox != null) {
                String textStr = clientTextBox.getText();
                if (textStr == null || textStr.trim().equals("")) {
                    return;
                }
                BulletText bt = new BulletText();

                clientTextBox.applyActions();
                
                bt.setLevels(clientTextBox.getRunIndices());
                bt.setStyles(clientTextBox.getFonts());
                int x = sx;
                int y = sy;
                if (currentGroup instanceof ShapeGroup &&
                        ((ShapeGroup) currentGroup).layout != null &&
                        childAnchor != null) {
                    x +=
                        ((ShapeGroup) currentGroup).posX -
                            ((ShapeGroup) currentGroup).layout.getX1();
                    y +=
                        ((ShapeGroup) currentGroup).posY -
                            ((ShapeGroup) currentGroup).layout.getY1();
                    ParentRecord ancestor =
                            currentGroup.getParent();
                    while (ancestor instanceof ShapeGroup) {
                        x +=
                            ((ShapeGroup) ancestor).posX -
                                ((ShapeGroup) ancestor).layout.getX1();
                        y +=
                            ((ShapeGroup) ancestor).posY -
                                ((ShapeGroup) ancestor).layout.getY1();
                        ancestor =
                            ancestor.getParent();
                    }
                    bt.setPosition(new ListPosition(x, y, sw, sh));
                } else {
                    bt.setPosition(new ListPosition(x, y, sw, sh));
                }

                // Inside a NotesContainer the text is marked bulleted and a deleted shape stops
                // here. Elsewhere, visibility is not checked.
                if (findAncestor(NotesContainer.class) != null) {
                    bt.setBulleted(true);
                    if (!isVisible()) {
                        return;
                    }
                    bt.setText(textStr);
                } else {
                    bt.setText(textStr);
                }

                if (currentGroup != null &&
                        currentGroup instanceof ShapeGroup) {
                    ArrayList list = new ArrayList(1);
                    list.add(bt);
                    ((ShapeGroup) currentGroup).sort(list);
                }
            }
        }
    }

    /**
     * True only when getFillPaint yields a PatternFill, ImageFill, FrameRange or GradientFill; any
     * other paint, or null, gives false.
     */
    public final boolean hasFillStyle() {
        FillPaint fillPaint = getFillPaint();
        if (fillPaint != null) {
            if (fillPaint instanceof PatternFill ||
               fillPaint instanceof ImageFill ||
                    fillPaint instanceof FrameRange ||
                        fillPaint instanceof GradientFill) {
                return true;
            }
        }
        return false;
    }
}
