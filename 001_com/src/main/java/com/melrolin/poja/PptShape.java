/*
 * Reads one shape container record and later draws it through the container's
 * PresentationExporterV4 writer. readBody runs first: it reads the child records until the header
 * length is used up, keeps the flags atom, bounds, text box and property table, links a
 * placeholder to a master shape when markInheritsFromMaster and setContext are in effect,
 * registers picture data with the PptFileContainer, and caches fill, line, rotation and dash
 * settings. The write and render entry points lead either to renderCore or straight to
 * renderShape. renderShape resolves colors, builds an AbstractShape through ShapeUtil, passes it
 * to the writer and lays out any text box. Property getters read the shape's own table and fall
 * back to the master's table when one was linked, while cachedShape, boundsRotated and hasFill
 * keep their values between renders.
 */
package com.melrolin.poja;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.ppt2001.Ppt2001Record;
import com.melrolin.poja.shape.ShapeUtil;
import com.melrolin.poja.shape.AbstractShape;
import com.melrolin.slides.FillPaint;
import com.melrolin.slides.GradientFill;

/**
 * The static keys below name values stored on the record and read through hasValue and lookup,
 * such as the shape id read by getShapeId and the cached text layout read in renderShape.
 */
public class PptShape extends ParentRecord implements com.melrolin.poja.txtout.BulletStyle {
    /**
     * Key under which getShapeId finds the shape id; unlike the other keys it is a plain String,
     * assigned in the static block at the end of the class.
     */
    public static final Object SHAPE_ID_KEY;
    static final Object PICTURE_BULLET_REF_KEY;
    static final Object BULLET_TYPE_KEY;
    static final Object NUMBER_BULLET_STYLE_KEY;
    static final Object NUMBER_BULLET_START_KEY;
    static final Object TEXT_INFO_KEY;

    /**
     * Nearest SlideV4 ancestor, found at the start of readBody; the master link, shouldRender,
     * renderCore and the color lookups assume it was found.
     */
    SlideV4 group;
    AnimatedElement fill = null;
    Ppt2001Record ppt2001Record = null;
    InteractiveInfoAtomV4 buildInfo = null;
    InteractiveInfoAtomV4 transformBuild = null;
    /**
     * Shape in the parent group with the same placeholder type, found in readBody for a linked
     * shape outside the top-level group; its fill, record and property table serve as fallbacks
     * for this shape.
     */
    PptShape master = null;
    /**
     * Supplies the placeholder type used as the key when a linked shape is registered or looked up
     * in readBody; it is read only while pendingLink is true.
     */
    PlaceholderAtom context;
    /**
     * Set by markInheritsFromMaster and checked once, after readBody's child loop; on a top-level
     * group it also keeps the shape from drawing unless rendering is forced.
     */
    boolean pendingLink = false;
    /**
     * True once a RectangleAtom child was read; it decides whether the flags atom, rotation and
     * animations are also pushed to an owning ShapeGroupV4, and whether a BoundsElement goes to
     * that group instead of to this shape.
     */
    boolean hasBounds = false;
    int groupLeft;
    int groupTop;
    int groupWidth;
    int shapeId;

    BoundsElement boundsElement = null;
    BoundsRecord boundsRecord = null;

    TextBoxV4 textBox = null;
    PropertyTableRecord properties = null;
    String pictureName = null;
    FlagsAtom flagsAtom = null;
    /**
     * Taken from FlagsAtom.getSize(); the value 75 switches readBody and renderShape to their
     * separate picture paths.
     */
    int shapeType = 0;
    /**
     * Index of a picture, or -1 for none; readBody may set it from the low 16 bits of property 390
     * and, for shape type 75, overwrite it from property 260.
     */
    int pictureIndex = -1;
    /**
     * Stays -1 unless the type 75 path reads property 263, whose red and blue bytes are then
     * swapped.
     */
    int colorValue = -1;
    float insetLeft = 0;
    float insetTop = 0;
    float insetRight = 0;
    float insetBottom = 0;
    float scaleX = 0;
    float scaleY = 1;
    /**
     * Mask-reduced value of property 319 for type 75 shapes, passed with the picture to the
     * container and the writer.
     */
    int blendFlags = 0;

    int lineWidth;
    /**
     * Master's property table, set only when readBody links this shape to a master; while it is
     * non-null, every property getter falls back to it for keys missing from properties.
     */
    PropertyTableRecord inheritedProperties = null;
    boolean flipHorizontal = false;
    boolean flipVertical = false;
    boolean isPlaceholder = false;

    /**
     * Shape bounds in the record's units; ShapeUtil receives them divided by 8 and rendered
     * positions are multiplied back by 8. renderShape may replace them in place through
     * rotateBounds90.
     */
    int boundsLeft = 0;
    int boundsTop = 0;
    int boundsWidth = 0;
    int boundsHeight = 0;

    boolean hasFill = false;
    Color fillColor;
    float fillOpacity = 1.0F;
    boolean hasLine = false;
    float lineOpacity = 1.0F;
    Color lineColor;
    /**
     * Line width as read from property 459; pixel widths come from dividing by 12700 and rounding
     * up, so 25400 gives 2 and the -1 of an absent property gives 0.
     */
    int lineWidthEmu = 1;
    /**
     * Stays 0, meaning no dash pattern, unless property 462 is present; getDashArray and
     * getDashFlag both switch on it.
     */
    int dashStyle = 0;
    /**
     * Property 4 as a 16.16 fixed value, turned by fixedToDouble into the degrees used in
     * renderShape.
     */
    int rotation = 0;
    /**
     * When false, renderWith and renderCore return without output, so only renderBounds still
     * draws.
     */
    private boolean renderEnabled = true;

    /**
     * Shape built by the last recompute in renderShape, reused when the enclosing SlideV4 exists
     * and is not top-level.
     */
    private AbstractShape cachedShape = null;
    /**
     * Makes the 90-degree bounds swap in renderShape happen at most once, since each swap rewrites
     * the stored bounds and a second one would turn them back.
     */
    private boolean boundsRotated = false;

    // set when the shape name starts with the reserved "McK" prefix
    private boolean hasReservedNamePrefix;

    /**
     * Returns the bytes consumed including the record's own 8-byte header. All child records are
     * read and sorted by type first; only then are the master link, bounds, picture registration
     * and fill and line settings derived, because these steps need the FlagsAtom and
     * PropertyTableRecord to be in place.
     */
    @Override
    public final int readBody(ChainedInputStream input) {
        int bytesLeft = this.header.getLength();
        int bytesRead = 0;
        int traverseCount = 0;
        ParentRecord ancestor = this.findAncestor(SlideV4.class);
        if (ancestor instanceof SlideV4)
            this.group = (SlideV4) ancestor;
        ParentRecord owner = this.parentRecord();
        // Each child counts its length plus 8 header bytes. With a header length of 40 and
        // children of lengths 8 and 16 the loop stops at 16 + 24 = 40 and readBody returns 48; a
        // child that overshoots simply ends the loop with bytesRead above the header length.
        while (bytesRead < bytesLeft) {
            RecordNode child = this.readRecord(input, this, this.getRootRecord());
            this.addChild(child);
            bytesRead += 8 + child.getLength();
            if (child instanceof FlagsAtom){
                this.flagsAtom = (FlagsAtom) child;
                // A placeholder registers itself with its slide as soon as its flags atom is read;
                // the same atom supplies the shape type and both flip flags.
                this.isPlaceholder = this.flagsAtom.isEmbedded();
                if (this.isPlaceholder && this.group != null){
                    this.group.setShape(this);
                }
                this.shapeType = this.flagsAtom.getSize();
                // traverseCount only marks shape type 75; it selects the extra picture block and
                // the stricter fill and line rule further down.
                if (this.shapeType == 75){
                    traverseCount = 1;
                }
                this.flipHorizontal = this.flagsAtom.isLocked();
                this.flipVertical = this.flagsAtom.isHidden();
            }else if (child instanceof RectangleAtom){
                this.hasBounds = true;
                // A RectangleAtom makes this shape hand the layout to an enclosing ShapeGroupV4.
                if (owner instanceof ShapeGroupV4){
                    ((ShapeGroupV4) owner).setLayout((RectangleAtom) child);
                }
            }else if (child instanceof TextBoxV4){
                this.textBox = (TextBoxV4) child;
            }else if (child instanceof PropertyTableRecord){
                this.properties = (PropertyTableRecord) child;
                // The picture name is read only when the container reports hasProperties, and it
                // is trimmed before the later name lookups use it.
                if (((PptFileContainer) this.container).hasProperties){
                    this.pictureName = getStringProperty(897);
                    if (this.pictureName != null){
                        this.pictureName = this.pictureName.trim();
                    }
                }
                // Property 896 may be absent, in which case the shape has no reserved name. The
                // flag set here suppresses rendering in master groups in
                // renderCore.
                String shapeName = this.getStringProperty(896);
                if (shapeName != null && shapeName.trim().startsWith("McK")){
                    this.hasReservedNamePrefix = true;
                }
            }else if (child instanceof BoundsRecord){
                this.boundsRecord = (BoundsRecord) child;
            }else if (child instanceof BoundsElement) {
                this.boundsElement = (BoundsElement) child;
            }
        }

        // Links a shape marked by markInheritsFromMaster. In the top-level group the shape is
        // registered under its placeholder type; in any other group the parent group's shape of
        // the same type becomes master and its property table becomes the fallback for every
        // property getter. If no such shape exists, master and inheritedProperties stay null.
        if (this.pendingLink){
            if (this.group.isTopLevel()){
                this.group.putShape(this.context.getPlaceholderType(), this);
            }else{
                this.master = this.group.findParentGroup().getShapeByType(this.context.getPlaceholderType());
                if (this.master != null){
                    this.inheritedProperties = this.master.getProperties();
                }
            }
        }

        // Bounds come from one source in order of precedence: a BoundsRecord, else the full slide
        // size for a placeholder with left and top left at 0, else a BoundsElement, which only
        // sets this shape's bounds when the owner is a ShapeGroupV4 and no RectangleAtom was read.
        if (this.boundsRecord != null){
            this.boundsLeft = boundsRecord.getTop();
            this.boundsTop = boundsRecord.getLeft();
            this.boundsWidth = boundsRecord.getHeight();
            this.boundsHeight = boundsRecord.getWidth();
            if (this.hasBounds){
                if (owner instanceof ShapeGroupV4){
                    ((ShapeGroupV4) owner).setShape(this.boundsRecord);
                }
            }
        }else if (this.isPlaceholder){
            this.boundsWidth = ((PptFileContainer) this.container).getSlideWidth();
            this.boundsHeight = ((PptFileContainer) this.container).getSlideHeight();
        }else if (this.boundsElement != null){
            if (owner instanceof ShapeGroupV4){
                if (this.hasBounds){
                    ((ShapeGroupV4) owner).setBounds(this.boundsElement);
                }else{
                    this.boundsLeft = this.boundsElement.getLeft();
                    this.boundsTop = this.boundsElement.getTop();
                    this.boundsWidth = this.boundsElement.getWidth();
                    this.boundsHeight = this.boundsElement.getHeight();
                }
            }
        }

        if (this.properties != null){
            if (this.properties.hasKey(390)){ // Picture reference
                // Only the low 16 bits of property 390 are kept, so 0x00050003 gives picture index
                // 3.
                this.pictureIndex = this.getIntProperty(390) & 0xffff;
                boolean isUndefined = false;
                boolean isScaledByBounds = false;
                // isUndefined holds only when all four of properties 408 to 411 equal -32767; a
                // fill style of 1 or 2 clears it again and sets isScaledByBounds instead.
                if (this.getIntProperty(408) == -32767
                    && this.getIntProperty(409) == -32767
                    && this.getIntProperty(410) == -32767
                    && this.getIntProperty(411) == -32767){
                    isUndefined = true;
                }

                // The container entry made on this path always carries zero insets, scaleX 0,
                // scaleY 1, blend flags 0 and the colorValue as it stands at this point.
                this.insetLeft = 0;
                this.insetTop = 0;
                this.insetRight = 0;
                this.insetBottom = 0;
                this.scaleX = 0;
                this.scaleY = 1;
                this.blendFlags = 0;

                int width = 0,
                    height = 0;

                // The registered size is in bounds units divided by 8: a placeholder uses the
                // whole slide, so a slide width of 5760 gives 720, and also overwrites its own
                // bounds size; any other shape uses the rounded size of a ShapeUtil shape built
                // from its bounds.
                if (this.isPlaceholder){
                    this.boundsWidth = ((PptFileContainer) this.container).getSlideWidth();
                    this.boundsHeight = ((PptFileContainer) this.container).getSlideHeight();
                    width = this.boundsWidth / 8;
                    height = this.boundsHeight / 8;
                }else{
                    AbstractShape shapeElement = ShapeUtil.createShape(this.shapeType,
                            this.boundsLeft / 8,
                            this.boundsTop / 8,
                            this.boundsWidth / 8,
                            this.boundsHeight / 8);
                    width = shapeElement.getRoundedWidth();
                    height = shapeElement.getRoundedHeight();
                    // Property 384 picks the fill style here; styles 1 and 2 mark the picture as
                    // scaled by the shape's bounds, while 3 and every other value leave the flags
                    // as computed above.
                    switch (this.getIntProperty(384)){
                        case 1:
                        case 2:
                            isScaledByBounds = true;
                            isUndefined = false;
                            break;
                        case 3:
                        default:
                    }
                }

                ((PptFileContainer) this.container).addShape(width, height, this.insetLeft,
                        this.insetRight, this.insetTop, this.insetBottom, this.colorValue,
                        this.pictureIndex,
                        isUndefined, isScaledByBounds,
                        this.pictureName, this.blendFlags, this.scaleX, this.scaleY);
            }
        }
        // Shape type 75 takes its picture settings from its own properties: the index comes from
        // property 260 or -1, and the container gets an entry only when that index is 0 or more.
        // The ShapeUtil shape goes through the parent group's applyTransform before its rounded
        // size is read.
        if (traverseCount != 0 && this.properties != null) {
            this.pictureIndex = this.getIntPropertyOr(260, -1);
            this.colorValue = this.getIntProperty(263);
            if (this.colorValue != -1){
                // Swaps the low and high color bytes, keeps the middle one and drops the top byte:
                // 0x123456 becomes 0x563412. The -1 sentinel is left untouched.
                this.colorValue = (this.colorValue & 0xff00) | ((this.colorValue & 0xff0000) >> 16) | ((this.colorValue & 0xff) << 16);
            }
            this.insetLeft = fixedToFloat(this.getIntProperty(256));
            this.insetTop = fixedToFloat(this.getIntProperty(257));
            this.insetRight = fixedToFloat(this.getIntProperty(258));
            this.insetBottom = fixedToFloat(this.getIntProperty(259));
            // Absent scale properties default to 0 and 65536, which fixedToFloat turns into 0.0
            // and 1.0.
            this.scaleX = fixedToFloat(this.getIntPropertyOr(265, 0));
            this.scaleY = fixedToFloat(this.getIntPropertyOr(264, 65536));
            this.blendFlags = this.getIntPropertyOr(319, 0);
            // The upper 16 bits act as a mask on the whole value: 0x00050007 gives mask 5, and
            // 0x00050007 & 5 is 5; an absent property gives 0.
            int blendMask = this.blendFlags >> 16;
            this.blendFlags &= blendMask;

            AbstractShape sm = ShapeUtil.createShape(
                    this.shapeType,
                    this.boundsLeft / 8, this.boundsTop / 8,
                    this.boundsWidth / 8, this.boundsHeight / 8
            );
            if (this.parent instanceof ShapeGroupV4){
                ((ShapeGroupV4) this.parent).applyTransform(sm);
            }
            if (this.pictureIndex > -1) {
                ((PptFileContainer) this.container).addShape(
                        sm.getRoundedWidth(), sm.getRoundedHeight(),
                        this.insetLeft, this.insetRight, this.insetTop, this.insetBottom,
                        this.colorValue, this.pictureIndex,
                        this.pictureName,
                        this.blendFlags, this.scaleX, this.scaleY);
            }
        }
        // For ordinary shapes hasFill and hasLine use getBoolProperty, which falls back to a
        // master's table for keys missing locally. For type 75 the keys must be in the shape's own
        // table, otherwise both flags are false even when a master sets them.
        if (this.properties != null) {
            if (traverseCount == 0){
                this.hasFill = this.getBoolProperty(443);
                this.hasLine = this.getBoolProperty(508);
            }else{
                if (this.properties.hasKey(443)){ // Has fill record
                    this.hasFill = this.getBoolProperty(443);
                }else{
                    this.hasFill = false;
                }
                if (this.properties.hasKey(508)){ // Has line record
                    this.hasLine = this.getBoolProperty(508);
                }else{
                    this.hasLine = false;
                }
            }
            // getIntProperty returns -1 for absent keys, so a missing line width, rotation or
            // property 135 becomes -1 here rather than 0.
            this.lineWidthEmu = this.getIntProperty(459);
            this.rotation = this.getIntProperty(4);
            this.lineWidth = this.getIntProperty(135);
            if (hasProperty(462)) {
                this.dashStyle = this.getIntProperty(462);
            }
        }

        // When a RectangleAtom was read, the owning ShapeGroupV4 also receives this shape's
        // animation element, Ppt2001Record, rotation and flags atom, as setFill and
        // setPpt2001Record had stored them by this point.
        if (this.hasBounds){
            if (owner instanceof ShapeGroupV4){
                ((ShapeGroupV4) owner).setEntrance(this.fill);
                ((ShapeGroupV4) owner).setExit(this.ppt2001Record);
                ((ShapeGroupV4) owner).setRotationIndex(this.rotation);
                ((ShapeGroupV4) owner).setTransform(this.flagsAtom);
            }
        }

        // The fill animation is published in the slide's map under getShapeId(), which is -1 if no
        // shape id value was stored.
        if (this.fill != null){
            this.group.putAnimatedElement(new Integer(this.getShapeId()), this.fill);
        }
        // Text outline export runs during reading only while PresentationExporterV4.enabled is
        // set; renderHyperlink receives the direct parent record.
        if (PresentationExporterV4.enabled){
            this.renderHyperlink(this.parentRecord());
        }
        return bytesRead + 8;
    }

    public final void setFill(AnimatedElement fill){
        this.fill = fill;
    }

    public final void setPpt2001Record(Ppt2001Record ppt2001Record){
        this.ppt2001Record = ppt2001Record;
    }

    /**
     * The fourth argument is stored in the shapeId field; getShapeId does not read this field but
     * the value stored under SHAPE_ID_KEY.
     */
    public final void setGroupGeometry(int arg0, int arg1, int arg2, int arg3){
        this.groupLeft = arg0;
        this.groupTop = arg1;
        this.groupWidth = arg2;
        this.shapeId = arg3;
    }

    /**
     * Only the first non-null value is kept: once buildInfo is set later calls are ignored, while
     * a null argument leaves room for a later one. setTransformBuild follows the same rule.
     */
    public final void setBuildInfo(InteractiveInfoAtomV4 buildInfo) {
        if (this.buildInfo == null) {
            this.buildInfo = buildInfo;
        }
    }

    public final void setTransformBuild(InteractiveInfoAtomV4 buildInfo){
        if (this.transformBuild == null) {
            this.transformBuild = buildInfo;
        }
    }

    /**
     * pendingLink is checked once, after readBody's child loop, so this call and setContext have
     * to be in effect by then for a master link to be made.
     */
    public final void markInheritsFromMaster(){
        this.pendingLink = true;
    }

    final boolean isInheritsFromMaster(){
        return this.pendingLink;
    }

    final void setContext(PlaceholderAtom context){
        this.context = context;
    }

    private AnimatedElement getFill(){
        return this.fill;
    }

    private Ppt2001Record getPpt2001Record(){
        return this.ppt2001Record;
    }

    public final PropertyTableRecord getProperties(){
        return this.properties;
    }

    /**
     * False only for a linked shape in the top-level group, which readBody registered under its
     * placeholder type instead of linking; renderWith honours this unless forced.
     */
    public final boolean shouldRender(){
        return (!this.pendingLink || !this.group.isTopLevel());
    }

    final PptShape getMaster(){
        return this.master;
    }

    final boolean hasMaster(){
        return this.getMaster() != null;
    }

    /**
     * True when the fill animation would come from the master; renderWith then hides that
     * inherited animation. ppt2001FromMaster does the same for the Ppt2001Record.
     */
    private boolean fillFromMaster(){
        return this.fill == null && this.master != null;
    }

    private boolean ppt2001FromMaster(){
        return this.ppt2001Record == null && this.master != null;
    }

    /**
     * Prefers this shape's own fill animation, then the master's, and gives null when neither
     * exists.
     */
    public final AnimatedElement getEffectiveFill(){
        if (this.getFill() != null){
            return this.getFill();
        }else if (this.master != null){
            AnimatedElement masterFill = this.master.getFill();
            if (masterFill != null){
                return masterFill;
            }
        }
        return null;
    }

    /**
     * Same order as getEffectiveFill, applied to the Ppt2001Record and returned as an
     * AnimatedElement.
     */
    public final AnimatedElement getEffectiveRecord(){
        if (this.getPpt2001Record() != null){
            return this.getPpt2001Record();
        }else if (this.master != null){
            Ppt2001Record masterRecord = this.master.getPpt2001Record();
            if (masterRecord != null){
                return masterRecord;
            }
        }
        return null;
    }

    /**
     * Returns the group that contains this shape.
     */
    public final SlideV4 getGroup() {
        return this.group;
    }

    public final int getShapeType() {
        return this.shapeType;
    }

    /**
     * Reads the id stored under SHAPE_ID_KEY, or -1 when none is stored; the shapeId field is not
     * consulted.
     */
    public final int getShapeId() {
        if (this.hasValue(SHAPE_ID_KEY)) {
            return ((Integer) this.lookup(SHAPE_ID_KEY)).intValue();
        }
        return -1;
    }

    /**
     * getBoolPropertyOr uses its default only when the shape has neither its own nor a master
     * property table, so with a table present an absent key counts as false; the result is true
     * when either property 508 or 443 is true.
     */
    private boolean isBoundsFlagged(){
        return this.getBoolPropertyOr(508, true) || this.getBoolPropertyOr(443, true);
    }

    /**
     * Writing this record means rendering it unforced, through renderSelf and renderCore.
     */
    @Override
    public final void write() throws IOException{
        this.renderSelf(false);
    }

    /**
     * Renders with the shape's animation elements, without forcing past shouldRender.
     */
    public final void renderAll() throws IOException {
        this.renderWith(false);
    }

    /**
     * For each of two animation slots, decides whether the writer adds the animation or finishes
     * its current output, then renders the shape with that animation if the animation is not
     * animated. arg0 forces rendering past shouldRender and is passed on to renderCore. Depending
     * on the slots, the shape can be rendered zero, one or two times.
     */
    public final void renderWith(boolean arg0) throws IOException {
        PptShape current = this;
        if (!this.renderEnabled || (!arg0 && !current.shouldRender())) {
            return;
        }
        // Slot 0 holds the effective fill and slot 1 the effective Ppt2001Record; the slot index
        // decides which master check and which render rule apply.
        AnimatedElement[] animations = new AnimatedElement[2];
        animations[0] = current.getEffectiveFill();
        animations[1] = current.getEffectiveRecord();
        for (int i = 0; i < animations.length; i++){
            AnimatedElement animation = animations[i];
            if (animation != null){
                boolean writingFinished = false;
                // With build enabled, an animation taken from the master is hidden first. A
                // reversed animation is then added when the shape has a fill or line flag, is type
                // 75, or has bottom margin 1 with indent 0; in every other case a shadowed
                // animation is added and an unshadowed one makes the writer finish writing.
                if (animation.isBuildEnabled()){
                    if (i == 0){
                        if (current.fillFromMaster()){
                            animation.hide();
                        }
                    }else if (current.ppt2001FromMaster()){
                        animation.hide();
                    }
                    if (animation.isReversed()){
                        if (current.isBoundsFlagged()
                        || current.getShapeType() == 75
                        || (animation.getMarginBottom() == 1 && animation.getIndent() == 0)){
                            ((PptFileContainer) current.container).getWriter().addAnimation(animation);
                        }else{
                            if (animation.isShadowed()){
                                ((PptFileContainer) current.container).getWriter().addAnimation(animation);
                            }else{
                                ((PptFileContainer) current.container).getWriter().finishWriting();
                                writingFinished = true;
                            }
                        }
                    }else{
                        if (animation.isShadowed()){
                            ((PptFileContainer) current.container).getWriter().addAnimation(animation);
                        }else{
                            ((PptFileContainer) current.container).getWriter().finishWriting();
                            writingFinished = true;
                        }
                    }
                }else{
                    if (animation.isShadowed()){
                        ((PptFileContainer) current.container).getWriter().addAnimation(animation);
                    }else{
                        ((PptFileContainer) current.container).getWriter().finishWriting();
                        writingFinished = true;
                    }
                }
                // A non-animated element from slot 0 is always rendered; one from slot 1 only when
                // the writer was not just finished or its bottom margin is not 0. A slot 1 record
                // that triggered finishWriting and has bottom margin 0 is therefore not rendered.
                if (animation.isNotAnimated()){
                    if (i == 0){
                        current.renderInternal(arg0, new com.melrolin.slides.SlideOptions[]{animation});
                        continue;
                    }
                    if (!writingFinished){
                        current.renderInternal(arg0, new com.melrolin.slides.SlideOptions[]{animation});
                        continue;
                    }
                    if (animation.getMarginBottom() != 0){
                        current.renderInternal(arg0, new com.melrolin.slides.SlideOptions[]{animation});
                        continue;
                    }
                }
            }else if (i == 0){
                ((PptFileContainer) current.container).getWriter().finishWriting();
                // With no effective fill the writer is finished and the shape is rendered once
                // without animations; a missing slot 1 record adds nothing.
                current.renderInternal(arg0, null);
            }
        }
    }

    /**
     * Forwards to renderCore with both drawing flags on and -1 for the two text indices, arg0
     * forcing the render; renderWithSlides and renderInternal differ only in the animation array
     * and the force flag.
     */
    public final void renderSelf(boolean arg0) throws IOException {
        this.renderCore(true, true, -1, -1, arg0, null);
    }

    public final void renderWithSlides(com.melrolin.slides.SlideOptions[] animatables) throws IOException {
        this.renderCore(true, true, -1, -1, false, animatables);
    }

    /**
     * Lets a caller choose both drawing flags and pass x and y, which renderShape receives as the
     * start and end index for the text box.
     */
    public final void renderPart(boolean arg0, boolean arg1, int x, int y, com.melrolin.slides.SlideOptions[] animatables) throws IOException {
        this.renderCore(arg0, arg1, x, y, false, animatables);
    }

    private void renderInternal(boolean arg0, com.melrolin.slides.SlideOptions[] animatables) throws IOException {
        this.renderCore(true, true, -1, -1, arg0, animatables);
    }

    /**
     * Stops when rendering is disabled, when a linked shape sits in the top-level group and
     * rendering is not forced, or when the shape's name carries the reserved prefix in the
     * top-level group whatever the force flag. renderBase and renderText reach renderShape as
     * renderAnims and renderShapes.
     */
    private void renderCore(boolean renderBase,
            boolean renderText,
            int unusedX,
            int unusedY,
            boolean forceRender,
            com.melrolin.slides.SlideOptions[] extraAnimatables) throws IOException {
        if (!this.renderEnabled
                || (!forceRender
                        && this.pendingLink
                        && this.group.isTopLevel())
                || (this.hasReservedNamePrefix
                        && this.group.isTopLevel())){
            return;
        }
        // The shape itself is drawn only when a FlagsAtom was read and both isVisible() and
        // isPlaceholder are false; the non-short-circuit | evaluates both operands.
        if (this.flagsAtom != null
                && !(this.flagsAtom.isVisible()
                        | this.isPlaceholder)){
            this.renderShape(renderBase, renderText, unusedX, unusedY, extraAnimatables);
        }
        // Child records are then written in stored order, except the FlagsAtom, whether or not the
        // shape itself was drawn.
        int childCount = this.childList.size();
        for (int index = 0; index < childCount; index++){
            Object rec = this.childList.get(index);
            if (!(rec instanceof FlagsAtom)){
                ((RecordNode) rec).write();
            }
        }
    }

    public final void setRenderEnabled(boolean arg0){
        this.renderEnabled = arg0;
    }

    /**
     * Draws through renderShape directly, skipping renderCore's renderEnabled, master-link and
     * flags checks and writing no child records.
     */
    public final void renderBounds() {
        this.renderDefault();
    }

    private void renderDefault() {
        this.renderShape(true, true, -1, -1, null);
    }

    /**
     * Resolves fill and line colors, then either emits a filled rectangle for a placeholder or
     * builds and caches an AbstractShape for any other shape, writes it and lays out the text box
     * against it. renderAnims gates the writer calls for the shape, renderShapes gates the text
     * box, and the two indices and the animation array go to the text box. Every exception is
     * caught and reported to the root container with the slide position.
     */
    private void renderShape(boolean renderAnims,
                             boolean renderShapes,
                             int childStartIndex,
                             int childEndIndex,
                             com.melrolin.slides.SlideOptions[] extraAnimatables){
        try {
            // A positive hyperlink reference id is resolved through the writer's measureImage; the
            // returned index replaces the build info's current index unless it is -1.
            if (this.buildInfo != null) {
                int i = this.buildInfo.getHyperlinkRefId();
                if (i > 0) {
                    PresentationExporterV4 writer = ((PptFileContainer) this.container).getWriter();
                    int index = writer.measureImage(i);
                    if (index != -1) {
                        this.buildInfo.setCurrentIndex(index);
                    }
                }
            }

            // Colors and opacities are resolved on every render from properties 385 and 386, and
            // 448 and 449; toColor yields null for color kinds it does not handle.
            if (this.hasFill) {
                this.fillColor = this.toColor(getIntProperty(385));
                this.fillOpacity = fixedToFloat(getIntProperty(386));
            }

            if (this.hasLine) {
                this.lineColor = this.toColor(getIntProperty(448));
                this.lineOpacity = fixedToFloat(getIntProperty(449));
            }

            // hasPictureFill becomes true when the fill element is a PatternFill, ImageFill,
            // FrameRange or GradientFill; a null element fails each instanceof test.
            boolean hasPictureFill = false;
            if (this.isPlaceholder && this.hasFill && this.fillColor != null && renderAnims){
                FillPaint fillElement = this.getFillElement();
                if (fillElement != null && fillElement instanceof com.melrolin.slides.PatternFill
                        || fillElement instanceof com.melrolin.slides.ImageFill
                        || fillElement instanceof com.melrolin.slides.FrameRange
                        || fillElement instanceof GradientFill){
                    hasPictureFill = true;
                }
            }
            // A placeholder with a resolved fill color is drawn as a rectangle over its bounds.
            // Without a fill element, or with one of the picture-like fills, the rectangle is made
            // 8 units wider and 16 taller; any other fill element gets the exact bounds. Nothing
            // is drawn when the fill color is null or renderAnims is false.
            if (this.isPlaceholder){
                if (this.hasFill && this.fillColor != null){
                    FillPaint placeholderFill = this.getFillElement();
                    if (renderAnims){
                        PresentationExporterV4 writer = ((PptFileContainer)this.container).getWriter();
                        if (placeholderFill == null){
                            writer.addAnimatedShape(this.getShapeId(),
                                this.boundsLeft, this.boundsTop,
                                this.boundsWidth + 8, this.boundsHeight + 16,
                                this.fillColor.getRed(), this.fillColor.getGreen(), this.fillColor.getBlue(),
                                true,
                                null);
                        }else{
                            if (!hasPictureFill){
                                writer.addAnimatedShape(this.getShapeId(),
                                    this.boundsLeft, this.boundsTop,
                                    this.boundsWidth, this.boundsHeight,
                                    this.fillColor.getRed(), this.fillColor.getGreen(), this.fillColor.getBlue(),
                                    true,
                                    this.getFillElement());
                            }else{
                                writer.addAnimatedShape(this.getShapeId(),
                                    this.boundsLeft, this.boundsTop,
                                    this.boundsWidth + 8, this.boundsHeight + 16,
                                    this.fillColor.getRed(), this.fillColor.getGreen(), this.fillColor.getBlue(),
                                    true,
                                    this.getFillElement());
                            }
                        }
                    }
                }
            }else{
                // Rotation becomes degrees and only negative values are normalized, so -90 becomes
                // 270. An absent rotation reads as -1, which becomes just under 360 and lies
                // outside both swap bands.
                double degrees = fixedToDouble(this.rotation);
                while (degrees < 0.0d){
                    degrees += 360.0d;
                }
                // For angles from 45 up to 135 or from 225 up to 315 degrees the stored bounds are
                // turned a quarter turn about their center, once per shape: 0, 0, 200, 100 becomes
                // about 50, -50, 100, 200.
                if (((degrees >= 45.0d && degrees < 135.0d)
                        || (degrees >= 225.0d && degrees < 315.0d)) && !boundsRotated){
                    rotateBounds90();
                    boundsRotated = true;
                }
                // A shape is rebuilt when there is no cache or the nearest SlideV4 is missing or
                // top-level; otherwise the cached shape is reused and the steps gated by recompute
                // are skipped, so the group transform is not applied to it a second time.
                AbstractShape sm = this.cachedShape;
                boolean recompute = sm == null;
                if (!recompute){
                    SlideV4 groupTag = (SlideV4)this.findAncestor(SlideV4.class);
                    if (groupTag == null || groupTag.isTopLevel()){
                        recompute = true;
                    }
                }
                if (recompute){
                    // Ten adjust values from properties 327 to 336 are passed in order; an entry
                    // is null when neither table has the key, and a present value goes through
                    // fixedToFloat, so 0x00008000 becomes 0.5.
                    Float[] adts = new Float[10];
                    int lc = 0;
                    adts[lc++] = this.hasProperty(327) ? new Float(fixedToFloat(getIntPropertyOr(327, 0))) : null;
                    adts[lc++] = this.hasProperty(328) ? new Float(fixedToFloat(getIntPropertyOr(328, 0))) : null;
                    adts[lc++] = this.hasProperty(329) ? new Float(fixedToFloat(getIntPropertyOr(329, 0))) : null;
                    adts[lc++] = this.hasProperty(330) ? new Float(fixedToFloat(getIntPropertyOr(330, 0))) : null;
                    adts[lc++] = this.hasProperty(331) ? new Float(fixedToFloat(getIntPropertyOr(331, 0))) : null;
                    adts[lc++] = this.hasProperty(332) ? new Float(fixedToFloat(getIntPropertyOr(332, 0))) : null;
                    adts[lc++] = this.hasProperty(333) ? new Float(fixedToFloat(getIntPropertyOr(333, 0))) : null;
                    adts[lc++] = this.hasProperty(334) ? new Float(fixedToFloat(getIntPropertyOr(334, 0))) : null;
                    adts[lc++] = this.hasProperty(335) ? new Float(fixedToFloat(getIntPropertyOr(335, 0))) : null;
                    adts[lc++] = this.hasProperty(336) ? new Float(fixedToFloat(getIntPropertyOr(336, 0))) : null;
                    // Six integers from properties 464 to 469 with defaults 0 or 1; their array
                    // order is 464, 466, 467, 465, 468, 469, and renderDefinedShape reads them in
                    // the same order.
                    int adt0 = getIntPropertyOr(464, 0);
                    int adt1 = getIntPropertyOr(466, 1);
                    int adt2 = getIntPropertyOr(467, 1);
                    int adt3 = getIntPropertyOr(465, 0);
                    int adt4 = getIntPropertyOr(468, 1);
                    int adt5 = getIntPropertyOr(469, 1);
                    int[] adtis = new int[]{adt0, adt1, adt2, adt3, adt4, adt5};
                    // Coordinates are divided by 8.0 in floating point, unlike readBody's integer
                    // division, and the line width by 12700.0, so a width of 12700 becomes 1.0.
                    sm = ShapeUtil.createShape(
                            this.shapeType,
                            (float)(this.boundsLeft / 8.0d), (float)(this.boundsTop / 8.0d),
                            (float)(this.boundsWidth / 8.0d), (float)(this.boundsHeight / 8.0d),
                            (float)(this.lineWidthEmu / 12700.0d),
                            adts,
                            adtis,
                            this.getDashArray(),
                            this.getDashFlag()
                    );
                    this.cachedShape = sm;
                }
                // Type 75 shapes are drawn as up to three writer items: an outlined shape when
                // there is a line and no picture, else a filled shape when there is a fill; the
                // picture when pictureIndex is 0 or more; and a line over the picture. With
                // renderAnims on and a line or fill, these are bracketed by beginGroup and
                // endGroup under the negated shape id.
                if (this.shapeType == 75){
                    PresentationExporterV4 writer = ((PptFileContainer)this.getRootRecord()).getWriter();
                    boolean limited = renderAnims && (this.hasLine || this.hasFill);
                    if (limited){
                        writer.beginGroup(-this.getShapeId());
                    }
                    // The parent group's transform is applied only to a freshly built shape; a
                    // cached one already carries it.
                    if (recompute){
                        if (this.parent instanceof ShapeGroupV4){
                            ((ShapeGroupV4) this.parent).applyTransform(sm);
                        }
                    }
                    if (renderAnims
                            && this.hasLine
                            && this.pictureIndex <= -1
                            && sm != null) {
                        writer.addFilledShape(this.getShapeId(),
                                sm.getLeftOffset(), sm.getTopOffset(),
                                sm, false,
                                (int)Math.ceil(this.lineWidthEmu / 12700.0d),
                                this.getDashArray(),
                                this.getDashFlag(),
                                this.lineColor, this.lineOpacity,
                                this.hasFill, this.fillColor, this.getFillElement(),
                                this.fillOpacity, this.buildInfo, this.transformBuild);
                    }else if (renderAnims
                            && this.hasFill && sm != null){
                        writer.addFilledShape(this.getShapeId(),
                                sm.getLeftOffset(), sm.getTopOffset(),
                                sm, false,
                                (int)Math.ceil(this.lineWidthEmu / 12700.0d),
                                this.getDashArray(), this.getDashFlag(), this.lineColor, this.lineOpacity,
                                this.hasFill, this.fillColor, this.getFillElement(),
                                this.fillOpacity, this.buildInfo, this.transformBuild);
                    }
                    if (renderAnims
                            && this.pictureIndex > -1
                            && sm != null){
                        writer.addTextRun(
                                this.getShapeId(),
                                sm.getRoundedLeft(),
                                sm.getRoundedTop(),
                                sm.getRoundedWidth(),
                                sm.getRoundedHeight(),
                                this.insetLeft, this.insetRight,
                                this.insetTop, this.insetBottom, this.pictureIndex, this.pictureName,
                                this.blendFlags, this.scaleX, this.scaleY,
                                this.buildInfo, this.transformBuild);
                    }
                    if (renderAnims && this.hasLine && this.pictureIndex > -1 && sm != null) {
                        // The line over a picture uses the shape id plus 65536 as its own id and
                        // is placed at the shape's crop offsets multiplied back by 8; it carries
                        // no fill.
                        writer.addFilledShape(this.getShapeId() + 65536L,
                                Math.round((sm.getCropLeft()) * 8L),
                                Math.round((sm.getCropTop()) * 8L),
                                sm, false,
                                (int)Math.ceil(this.lineWidthEmu / 12700.0d),
                                this.getDashArray(),
                                this.getDashFlag(),
                                this.lineColor,
                                this.lineOpacity,
                                false,
                                null, null, this.fillOpacity,
                                this.buildInfo, this.transformBuild);
                    }
                    if (limited){
                        writer.endGroup();
                    }
                }else if (sm instanceof com.melrolin.poja.shape.ShapeData){
                    if (renderAnims){
                        this.renderDefinedShape(recompute, (com.melrolin.poja.shape.ShapeData)sm, degrees);
                    }
                }else{
                    // A ShapeBuilder takes its path from the property table: property 896 as
                    // filter, 325 as vertex data and 326 as an int array, both of the latter
                    // expected to be present. Plain int vertices are built against a width of
                    // property 322 minus 320 and a height of 323 minus 321; otherwise the packed
                    // form is used, with property 342 as optional extra data and the four values
                    // passed separately.
                    if (sm instanceof com.melrolin.poja.shape.ShapeBuilder && this.properties != null) {
                        ((com.melrolin.poja.shape.ShapeBuilder) sm).setFilter((String)this.properties.getValue(896));
                        ArrayRecord vertices = (ArrayRecord)this.properties.getValue(325);
                        int[] intArray = ((ArrayRecord)this.properties.getValue(326)).getIntValues();
                        if (vertices.getIntValues() != null) {
                            ((com.melrolin.poja.shape.ShapeBuilder)sm).buildShapes(vertices.getIntValues(),
                                    this.getIntProperty(322) - this.getIntProperty(320),
                                    this.getIntProperty(323) - this.getIntProperty(321),
                                    intArray);
                        } else if (vertices.triggerNullPointer() != null) {
                            ArrayRecord extraData = (ArrayRecord) this.properties.getValue(342);
                            ((com.melrolin.poja.shape.ShapeBuilder)sm).buildPackedShapes(vertices.triggerNullPointer(),
                                    extraData != null ? extraData.triggerNullPointer() : null,
                                    this.getIntProperty(322),
                                    this.getIntProperty(320),
                                    this.getIntProperty(323),
                                    this.getIntProperty(321), intArray);
                        }
                        // For a flagged, visible builder the close-path setting takes the earlier
                        // hasFill, and hasFill is then set to true on the shape itself, so it
                        // stays true for the writer calls below and for later renders.
                        if (((com.melrolin.poja.shape.ShapeBuilder)sm).isFlagged()
                        && ((com.melrolin.poja.shape.ShapeBuilder)sm).isVisible()) {
                            ((com.melrolin.poja.shape.ShapeBuilder)sm).setClosePath(this.hasFill);
                            this.hasFill = true;
                        }
                    }else if (sm instanceof com.melrolin.poja.shape.TextShape) {
                        // A TextShape gets its outline options only when freshly built and
                        // renderAnims is on.
                        if (recompute && renderAnims){
                            this.applyTextOutline(sm);
                        }
                    }

                    // A freshly built shape receives the rotation in radians, both flips and the
                    // parent group's transform, then whether property 379 exists and the boolean
                    // property 574. With 574 set it also gets applyExtraShapes, unless it has a
                    // text box and neither a fill nor a line color, in which case the selection is
                    // cleared again.
                    if (recompute && sm != null){
                        sm.setRotation(degreesToRadians(degrees));
                        sm.setFlips(this.flipHorizontal, this.flipVertical);
                        if (this.parent instanceof ShapeGroupV4){
                            ((ShapeGroupV4) this.parent).applyTransform(sm);
                        }
                        boolean isCompound = false;
                        boolean isReverse = false;
                        if (this.properties != null) {
                            isCompound = this.getBoolProperty(574);
                            isReverse = this.hasProperty(379);
                        }

                        sm.setInGroup(isReverse);

                        sm.setSelected(isCompound);
                        if (isCompound){
                            if (this.textBox != null
                            && this.fillColor == null
                            && this.lineColor == null){
                                sm.setSelected(false);
                            }else{
                                this.applyExtraShapes(sm);
                            }
                        }
                    }
                    float[] sa = this.getDashArray();

                    // The three writer calls differ in what they draw: with a line, outline plus
                    // the optional fill; with fill only, width 0, no line color and the fill;
                    // otherwise neither. Positions are the shape's rounded offsets multiplied back
                    // by 8.
                    if (renderAnims && sm != null){
                        PresentationExporterV4 writer = ((PptFileContainer)this.container).getWriter();
                        if (this.hasLine){
                            writer.addFilledShape(this.getShapeId(), sm.getRoundedLeft() * 8, sm.getRoundedTop() * 8, sm, sm.isFlagged(),
                                    (int)Math.ceil((this.lineWidthEmu / 12700.0D)), sa, this.getDashFlag(), this.lineColor, this.lineOpacity,
                                    this.hasFill, this.fillColor, this.hasFill ? this.getFillElement() : null,
                                    this.fillOpacity, this.buildInfo, this.transformBuild);
                        }else if (this.hasFill){
                            writer.addFilledShape(this.getShapeId(), sm.getRoundedLeft() * 8, sm.getRoundedTop() * 8, sm, sm.isFlagged(),
                                    0, sa, this.getDashFlag(), null, this.lineOpacity,
                                    this.hasFill, this.fillColor, this.getFillElement(),
                                    this.fillOpacity, this.buildInfo, this.transformBuild);
                        }else{
                            writer.addFilledShape(this.getShapeId(), sm.getRoundedLeft() * 8, sm.getRoundedTop() * 8, sm, sm.isFlagged(),
                                    0, sa, this.getDashFlag(), null, this.lineOpacity,
                                    false, null, null,
                                    this.fillOpacity, this.buildInfo, this.transformBuild);
                        }
                    }
                }
                // The text box is laid out only when renderShapes is on and a shape exists. A
                // layout stored under TEXT_INFO_KEY is reused with the new animation array when
                // the shape came from the cache; otherwise the rectangle, margins, angle and pivot
                // are computed here and passed to the text box.
                if (this.textBox != null && renderShapes && sm != null){
                    if (this.hasValue(TEXT_INFO_KEY) && !recompute){
                        RichTextSource layout = (RichTextSource) this.lookup(TEXT_INFO_KEY);
                        layout.setBorders(extraAnimatables);
                        ((PptFileContainer) this.container).getWriter().addGraphic(this.getShapeId(), layout, childStartIndex, childEndIndex, null, null);

                    }else{
                        // The ratio rectangle is scaled back by 8 to bounds units; aw, ah, bw and
                        // bh keep these first values for the center computed later, since objectX,
                        // objectY and both sizes may be swapped below.
                        Rectangle2D rectangle2D = sm.getRatioRect();
                        float objectWidth = (float)rectangle2D.getWidth() * 8;
                        float objectHeight = (float)rectangle2D.getHeight() * 8;
                        float objectX = (float)rectangle2D.getX() * 8;
                        float objectY = (float)rectangle2D.getY() * 8;
                        double aw = objectX;
                        double ah = objectY;
                        double bw = objectWidth;
                        double bh = objectHeight;
                        // Text margins come from properties 129 to 132 in the order top, bottom,
                        // left, right, each divided by 1587.5, so 3175 gives 2.0 and an absent
                        // property about -0.0006.
                        float topPercent = (float)(this.getIntProperty(129) / 1587.5D);
                        float bottomPercent = (float)(this.getIntProperty(131) / 1587.5D);
                        float leftPercent = (float)(this.getIntProperty(130) / 1587.5D);
                        float rightPercent = (float)(this.getIntProperty(132) / 1587.5D);
                        // When the top and bottom margins together reach objectWidth, both are set
                        // to 0.
                        if ((topPercent + bottomPercent) >= objectWidth){
                            topPercent = 0;
                            bottomPercent = 0;
                        }
                        int transparency = this.getIntProperty(135);
                        // rx starts as the shape angle; property 136 equal to 1 adds 90 degrees
                        // and sets rxzp, which is also passed to the text box and stops the
                        // horizontal flip below.
                        double rx = degrees;
                        boolean rxzp = false;
                        if (this.getIntPropertyOr(136, 0) == 1) {
                            rx += 90.0D;
                            rxzp = true;
                        }
                        // Property 137 adds a quarter turn per step from 0 to 3; any other value
                        // adds nothing.
                        int dir = this.getIntPropertyOr(137, 0);
                        switch (dir) {
                            case 0:
                                break;
                            case 1:
                                rx += 90.0D;
                                break;
                            case 2:
                                rx += 180.0D;
                                break;
                            case 3:
                                rx += 270.0D;
                                break;
                        }

                        // A vertical flip mirrors the angle to 180 minus rx, so 30 becomes 150.
                        // Case 1 has no break and falls into case 2's break, so directions 1 and 3
                        // both add 180 while 0 and 2 add nothing.
                        if (this.flipVertical){
                            rx = rx + (180.0D - rx * 2.0D);
                            switch (dir) {
                                case 0:
                                    break;
                                case 1:
                                    rx += 180.0D;
                                case 2:
                                    break;
                                case 3:
                                    rx += 180.0D;
                                    break;
                            }

                        }
                        // A horizontal flip negates the angle unless property 136 already turned
                        // it.
                        if (this.flipHorizontal && !rxzp){
                            rx = -rx;
                        }

                        // -- Normalize the rotation angle into the range 0.0 .. 360.0
                        // ----------
                        while (rx < 0.0D) {
                            rx += 360.0D;
                        }
                        while (rx > 360.0D) {
                            rx -= 360.0D;
                        }

                        // The integer part of the turn added on top of the shape angle picks how
                        // margins and box are rearranged. At 90 or 270 the four margins rotate one
                        // step and width and height swap around the same center: x 0, y 0, width
                        // 200, height 100 becomes x 50, y -50, width 100, height 200. A negative
                        // difference, such as -270 from degrees 300 with direction 1, is handled
                        // like 90, and other positive values such as 89 change nothing.
                        switch ((int)(rx - degrees)) {
                            default:
                                if (rx - degrees < 0.0D) {
                                    float tempPrecentW = topPercent;
                                    topPercent = leftPercent;
                                    leftPercent = bottomPercent;
                                    bottomPercent = rightPercent;
                                    rightPercent = tempPrecentW;
                                    objectX += (objectWidth - objectHeight) / 2;
                                    objectY -= (objectWidth - objectHeight) / 2;
                                    float temp = objectHeight;
                                    objectHeight = objectWidth;
                                    objectWidth = temp;
                                }
                                break;
                            case 270:
                                float tempPrecentW2 = topPercent;
                                topPercent = rightPercent;
                                rightPercent = bottomPercent;
                                bottomPercent = leftPercent;
                                leftPercent = tempPrecentW2;
                                objectX += (objectWidth - objectHeight) / 2;
                                objectY -= (objectWidth - objectHeight) / 2;
                                float temp1 = objectHeight;
                                objectHeight = objectWidth;
                                objectWidth = temp1;
                                break;
                            case 180:
                                float xL = topPercent;
                                topPercent = bottomPercent;
                                float tempPrecentH = xL;
                                rightPercent = leftPercent;
                                leftPercent = tempPrecentH;
                                break;
                            case 90:
                                float PrecentWL = topPercent;
                                topPercent = leftPercent;
                                leftPercent = bottomPercent;
                                bottomPercent = rightPercent;
                                rightPercent = PrecentWL;
                                objectX += (objectWidth - objectHeight) / 2;
                                objectY -= (objectWidth - objectHeight) / 2;
                                float temp2 = objectHeight;
                                objectHeight = objectWidth;
                                objectWidth = temp2;
                        }

                        // centerOffset is half the crop-right value plus the crop-left value, each
                        // multiplied by 8, and is used only for the single-flip shift below; the
                        // original center is taken from the values before any swap.
                        double centerOffset = sm.getCropRight() * 8L / 2.0D
                                                    + sm.getCropLeft() * 8L;
                        final double originalCenterX = aw + bw / 2;
                        final double originalCenterY = ah + bh / 2;
                        double ccW = originalCenterX;
                        double ccH = originalCenterY;

                        // Inside a rotated or flipped ShapeGroupV4, the text angle and pivot are
                        // combined with the group's rotation about its center; the group flags are
                        // read with the same isLocked and isHidden tests that readBody maps to
                        // flipHorizontal and flipVertical.
                        ParentRecord groupAncestor = this.findAncestor(ShapeGroupV4.class);
                        if (groupAncestor instanceof ShapeGroupV4){
                            ShapeGroupV4 animatedGroup = (ShapeGroupV4)groupAncestor;
                            FlagsAtom groupFlags = animatedGroup.getTransform();
                            if (animatedGroup.getRotation() != 0.0D
                            || (groupFlags != null
                                    && (groupFlags.isLocked()
                                    || groupFlags.isHidden()))){

                                double chaosCenterRotation = animatedGroup.getRotation();
                                double chaosCenterX = animatedGroup.x + animatedGroup.width / 2.0D;
                                double chaosCenterY = animatedGroup.y + animatedGroup.height / 2.0D;
                                // A hidden flag mirrors the group angle to 180 minus itself and a
                                // locked flag negates it, each also negating rx. With exactly one
                                // of the two flags the box is shifted by twice the distance
                                // between the group center x and centerOffset, along the angle rx.
                                if (groupFlags != null
                                        && (groupFlags.isHidden()
                                                || groupFlags.isLocked())){
                                    if (groupFlags.isHidden()){
                                        chaosCenterRotation = chaosCenterRotation + (180.0D - chaosCenterRotation * 2.0D);
                                        rx = -rx;
                                    }
                                    if (groupFlags.isLocked()){
                                        chaosCenterRotation = -chaosCenterRotation;
                                        rx = -rx;
                                    }
                                    if (groupFlags.isLocked() ^ groupFlags.isHidden()){
                                        objectX = (float)(objectX + ((chaosCenterX - centerOffset) * 2.0D * Math.cos(degreesToRadians(rx))));
                                        objectY = (float)(objectY - ((chaosCenterX - centerOffset) * 2.0D * Math.sin(degreesToRadians(rx))));
                                    }
                                }
                                // The group angle is brought into 0 up to but not including 360
                                // before building the rotation about the group center, which is
                                // divided by 8 like the shape coordinates.
                                while (chaosCenterRotation < 0.0D){
                                    chaosCenterRotation += 360.0D;
                                }
                                while (chaosCenterRotation >= 360.0D){
                                    chaosCenterRotation -= 360.0D;
                                }
                                AffineTransform chaosTransform = AffineTransform.getRotateInstance(degreesToRadians(chaosCenterRotation), chaosCenterX / 8, chaosCenterY / 8);
                                // With a text angle, the rotation about the text center is
                                // followed by the group rotation, and one pivot is worked out from
                                // the combined matrix. getMatrix fills m00, m10, m01, m11, m02,
                                // m12, so a00 and a10 are the cosine and sine of the combined
                                // angle and a02 and a12 its translation; the pivot is scaled by 4.
                                // Without a text angle the pivot is the group center.
                                if (rx != 0.0D){
                                    AffineTransform centerTransform = AffineTransform.getRotateInstance(degreesToRadians(rx), ccW / 8, ccH / 8);
                                    centerTransform.preConcatenate(chaosTransform);
                                    double[] matrix = new double[6];
                                    centerTransform.getMatrix(matrix);
                                    double a00 = matrix[0];
                                    double a10 = matrix[1];
                                    double a02 = matrix[4];
                                    double a12 = matrix[5];

                                    ccW = (a02 - (a12 * a10 / (1.0 - a00))) * 4.0D;
                                    ccH = (a12 + (a02 * (1 + a00) / a10)) * 4.0D;
                                }else{
                                    ccW = chaosCenterX;
                                    ccH = chaosCenterY;
                                }
                                // Inside such a group the final text angle is the text angle plus
                                // the normalized group angle; it is not normalized again before
                                // the conversion to radians.
                                rx += chaosCenterRotation;
                            }
                        }

                        double normalizedAngle = degreesToRadians(rx);

                        // The text box gets the rearranged rectangle and margins, the constants
                        // 255, 255, 255, the angle in radians and the pivot, the value of property
                        // 135, whether property 133 differs from 2 (true when absent), the slide
                        // width divided by 8, the fill and line flag, the effective color and fill
                        // style, color 6 of the slide and both build infos.
                        this.textBox.render(
                                childStartIndex,
                                childEndIndex,
                                objectX,
                                objectY,
                                objectWidth,
                                objectHeight,
                                255, 255, 255,
                                topPercent,
                                bottomPercent,
                                leftPercent,
                                rightPercent,
                                rxzp,
                                normalizedAngle, (float)ccW, (float)ccH,
                                transparency,
                                this.getIntProperty(133) != 2,
                                ((PptFileContainer) this.container).getSlideWidth() / 8,
                                extraAnimatables, this.isBoundsFlagged(),
                                this.getEffectiveColor(),
                                this.getIntProperty(384),
                                this.group.getColor(6),
                                this.buildInfo,
                                this.transformBuild
                        );
                    }
                }

            }
        } catch (Exception exception) {
            // The error position is the enclosing SlideV4's getIndex() plus 1, or 0 without one; a
            // SlideException is reported with the unsupported picture message and any other
            // exception with the shape error message, so a failing shape does not propagate to the
            // caller.
            ParentRecord groupAncestor = this.findAncestor(SlideV4.class);
            int skippedItemCount = 0;
            if (groupAncestor instanceof SlideV4) {
                skippedItemCount = ((SlideV4) groupAncestor).getIndex() + 1;
            }
            if (exception instanceof com.melrolin.slides.SlideException) {
                ((PptFileContainer) this.getRootRecord()).reportError(skippedItemCount,
                        exception,
                        PresentationConverter.UNSUPPORTED_PICTURE_MESSAGE);
            } else {
                ((PptFileContainer) this.getRootRecord()).reportError(skippedItemCount,
                        exception,
                        PresentationConverter.SHAPE_ERROR_MESSAGE);
            }
        }
    }

    /**
     * Copies the text-related properties into a fresh ConversionOptions, strings 192, 193 and 197,
     * integers 194 to 196 and booleans from 242 to 255, then lays out the TextShape with it.
     */
    private void applyTextOutline(AbstractShape shapeElement){
        ConversionOptions options = new ConversionOptions();
        options.setName(this.getStringProperty(192));
        options.setDescription(this.getStringProperty(193));
        options.setWidth(this.getIntProperty(194));
        options.setHeight(this.getIntProperty(195));
        options.setScale(this.getIntProperty(196));
        options.setVisible(this.getBoolProperty(250));
        options.setEmbedded(this.getBoolProperty(251));
        options.setCompressed(this.getBoolProperty(252));
        options.setSelected(this.getBoolProperty(254));
        options.setLocked(this.getBoolProperty(255));
        options.setExtension(this.getStringProperty(197));
        options.setEnabled(this.getBoolProperty(242));
        options.setReadonly(this.getBoolProperty(244));
        options.setFlagM(this.getBoolProperty(245));
        options.setProtectedFlag(this.getBoolProperty(246));
        options.setFlagK(this.getBoolProperty(247));
        options.setFlagL(this.getBoolProperty(248));
        ((com.melrolin.poja.shape.TextShape) shapeElement).layoutText(options, false, true);
    }

    /**
     * Copies properties from the 512 to 529 and 576 to 587 ranges plus 639 into a ShapeStyle
     * attached to the shape as its layout; property 513 supplies both the fill and the alternate
     * color, and absent integer properties arrive as -1.
     */
    private void applyExtraShapes(AbstractShape shapeElement){
        com.melrolin.poja.shape.ShapeStyle extraShapes = new com.melrolin.poja.shape.ShapeStyle();
        extraShapes.setShape(shapeElement.getShape());
        extraShapes.setMode(this.getIntProperty(512));
        extraShapes.setFillColor(this.getColorProperty(513));
        extraShapes.setAltColor(this.getColorProperty(513));
        extraShapes.setOutlineColor(this.getColorProperty(514));
        extraShapes.setIntensity(this.fixedToFloat(this.getIntProperty(516)));
        extraShapes.setMarginLeft((double) this.getIntProperty(517));
        extraShapes.setMarginTop((double) this.getIntProperty(518));
        extraShapes.setMarginRight((double) this.getIntProperty(519));
        extraShapes.setMarginBottom(this.getIntProperty(520));
        extraShapes.setScaleX(this.getIntProperty(521));
        extraShapes.setShearX(this.getIntProperty(522));
        extraShapes.setShearY(this.getIntProperty(523));
        extraShapes.setScaleY(this.getIntProperty(524));
        extraShapes.setOffsetX(this.getIntProperty(525));
        extraShapes.setOffsetY(this.getIntProperty(526));
        extraShapes.setRotation(this.getIntProperty(528));
        extraShapes.setSkew(this.getIntProperty(529));
        extraShapes.setAngle(this.getIntProperty(527));
        extraShapes.setPivot(this.getIntProperty(576));
        extraShapes.setTranslateX(this.getIntProperty(577));
        extraShapes.setTranslateY(this.getIntProperty(578));
        extraShapes.setOriginX(this.getIntProperty(579));
        extraShapes.setOriginY(this.getIntProperty(580));
        extraShapes.setCropLeft(this.getIntProperty(581));
        extraShapes.setCropTop(this.getIntProperty(582));
        extraShapes.setPadBottom(this.getIntProperty(583));
        extraShapes.setCropRight(this.getIntProperty(584));
        extraShapes.setCropBottom(this.getIntProperty(585));
        extraShapes.setPadX(this.getIntProperty(586));
        extraShapes.setPadY(this.getIntProperty(587));
        extraShapes.setFlipped(this.getBoolProperty(639));
        shapeElement.setLayout(extraShapes);
    }

    // the lines and connectors (5.0 ShapeData, what 4.0 named ShapeDefinitions), as 5.0 ShapeContainer.renderCustomGeometry
    private void renderDefinedShape(boolean needsNewShape, com.melrolin.poja.shape.ShapeData defaultShape,
                                    double degrees){
        AbstractShape sm = (AbstractShape)defaultShape;
        // Draws only when a line color was resolved, so a ShapeData shape without a line produces
        // nothing. The line width and color are used only for a closed shape, a filled shape is
        // filled with the line color, and no dash pattern is passed.
        if (this.lineColor != null){
            int adt0 = getIntPropertyOr(464, 0);
            int adt1 = getIntPropertyOr(466, 1);
            int adt2 = getIntPropertyOr(467, 1);
            int adt3 = getIntPropertyOr(465, 0);
            int adt4 = getIntPropertyOr(468, 1);
            int adt5 = getIntPropertyOr(469, 1);
            int edgeZoom = (int)Math.ceil(this.lineWidthEmu / 12700.0d);
            // A freshly built shape first draws its part from the six adjust integers, the
            // rounded-up line width and the dash settings, then gets rotation, flips and the
            // parent group transform.
            if (needsNewShape){
                defaultShape.drawPart(
                    adt0, adt1, adt2, adt3, adt4, adt5, edgeZoom, this.getDashArray(), this.getDashFlag());
                sm.setRotation(degreesToRadians(degrees));
                sm.setFlips(this.flipHorizontal, this.flipVertical);
                if (this.parent instanceof ShapeGroupV4){
                    ((ShapeGroupV4) this.parent).applyTransform(sm);
                }
            }
            PresentationExporterV4 writer = ((PptFileContainer)this.container).getWriter();
            writer.addFilledShape(
                this.getShapeId(), sm.getRoundedLeft() * 8, sm.getRoundedTop() * 8, sm,
                sm.isFlagged(),
                defaultShape.isClosed() ? (int)Math.ceil(this.lineWidthEmu / 12700.0d) : 0,
                null,
                0,
                defaultShape.isClosed() ? this.lineColor : null, this.lineOpacity,
                defaultShape.isFilled(), defaultShape.isFilled() ? this.lineColor : null,
                null, this.fillOpacity, this.buildInfo, this.transformBuild);
        }
    }

    /**
     * Returns -1 for an absent key or any non-Integer value, so callers cannot tell an absent key
     * from a stored -1.
     */
    private int getIntValue(int arg0){
        Object obj = this.properties.getValue(arg0);
        if (obj instanceof Integer){
            return ((Integer)obj).intValue();
        }
        return -1;
    }

    /**
     * Only an EmptyHolder value yields the default; any other value is cast to Integer.
     */
    private int getIntValueOr(int arg0, int arg1){
        Object obj = this.properties.getValue(arg0);
        if (obj instanceof EmptyHolder){
            return arg1;
        }
        return ((Integer)obj).intValue();
    }

    /**
     * A String value gets the container's substitutions through RichTextLayout.substituteText when
     * the container has properties and a property map; anything that is not a String gives null.
     */
    private String getStringValue(int arg0){
        Object obj = this.properties.getValue(arg0);
        if (obj instanceof String){
            String str = (String)obj;
            if (((PptFileContainer) this.container).hasProperties){
                if (((PptFileContainer) this.container).properties != null){
                    return RichTextLayout.substituteText(str, ((PptFileContainer) this.container).properties);
                }
            }
            return str;
        }
        return null;
    }

    /**
     * Anything but a Boolean counts as false.
     */
    private boolean getBoolValue(int arg0){
        Object obj = this.properties.getValue(arg0);
        if (obj instanceof Boolean){
            return ((Boolean)obj).booleanValue();
        }
        return false;
    }

    /**
     * The inherited readers mirror the local ones against the master's table, except that
     * getInheritedIntValueOr returns the default for any non-Integer value.
     */
    private int getInheritedIntValue(int arg0){
        Object obj = this.inheritedProperties.getValue(arg0);
        if (obj instanceof Integer){
            return ((Integer)obj).intValue();
        }
        return -1;
    }

    private int getInheritedIntValueOr(int arg0, int arg1){
        Object obj = this.inheritedProperties.getValue(arg0);
        if (obj instanceof Integer){
            return ((Integer)obj).intValue();
        }
        return arg1;
    }

    private String getInheritedStringValue(int arg0){
        Object obj = this.inheritedProperties.getValue(arg0);
        if (obj instanceof String){
            String str = (String)obj;
            if (((PptFileContainer) this.container).hasProperties){
                if (((PptFileContainer) this.container).properties != null){
                    return RichTextLayout.substituteText(str, ((PptFileContainer) this.container).properties);
                }
            }
            return str;
        }
        return null;
    }

    private boolean getInheritedBoolValue(int arg0){
        Object obj = this.inheritedProperties.getValue(arg0);
        if (obj instanceof Boolean){
            return ((Boolean)obj).booleanValue();
        }
        return false;
    }

    /**
     * With a master table, a key missing from the shape's own table is read from the master;
     * without one, the own table is read directly. Both paths dereference properties, so callers
     * need a property table; getBoolProperty and getStringProperty follow the same rule.
     */
    private int getIntProperty(int arg0){
        int prop;
        if (this.inheritedProperties != null){
            if (this.properties.hasKey(arg0)){
                prop = this.getIntValue(arg0);
            }else{
                prop = this.getInheritedIntValue(arg0);
            }
        }else{
            prop = this.getIntValue(arg0);
        }
        return prop;
    }

    /**
     * Null-safe variant: the default is used when neither table exists, when the chosen local
     * value is an EmptyHolder, or when the inherited value is not an Integer.
     */
    private int getIntPropertyOr(int arg0, int arg1){
        int prop;
        if (this.properties != null){
            if (this.inheritedProperties != null){
                if (this.properties.hasKey(arg0)){
                    prop = this.getIntValueOr(arg0, arg1);
                }else{
                    prop = this.getInheritedIntValueOr(arg0, arg1);
                }
            }else{
                prop = this.getIntValueOr(arg0, arg1);
            }
        }else{
            if (this.inheritedProperties != null){
                prop = this.getInheritedIntValueOr(arg0, arg1);
            }else{
                prop = arg1;
            }
        }
        return prop;
    }

    private boolean getBoolProperty(int arg0){
        boolean prop;
        if (this.inheritedProperties != null){
            if (this.properties.hasKey(arg0)){
                prop = this.getBoolValue(arg0);
            }else{
                prop = this.getInheritedBoolValue(arg0);
            }
        }else{
            prop = this.getBoolValue(arg0);
        }
        return prop;
    }

    /**
     * Unlike getIntPropertyOr, the default applies only when neither table exists; an absent key
     * in an existing table reads as false.
     */
    private boolean getBoolPropertyOr(int arg0, boolean arg1){
        boolean prop;
        if (this.properties != null){
            if (this.inheritedProperties != null){
                if (this.properties.hasKey(arg0)){
                    prop = this.getBoolValue(arg0);
                }else{
                    prop = this.getInheritedBoolValue(arg0);
                }
            }else{
                prop = this.getBoolValue(arg0);
            }
        }else{
            if (this.inheritedProperties != null){
                prop = this.getInheritedBoolValue(arg0);
            }else{
                prop = arg1;
            }
        }
        return prop;
    }

    private Color getColorProperty(int arg0){
        return this.toColor(this.getIntProperty(arg0));
    }

    private String getStringProperty(int arg0){
        String prop;
        if (this.inheritedProperties != null){
            if (this.properties.hasKey(arg0)){
                prop = this.getStringValue(arg0);
            }else{
                prop = this.getInheritedStringValue(arg0);
            }
        }else{
            prop = this.getStringValue(arg0);
        }
        return prop;
    }

    /**
     * True when either table has the key, without touching a missing table.
     */
    private boolean hasProperty(int arg0){
        return (this.properties != null && this.properties.hasKey(arg0)) || (this.inheritedProperties != null && this.inheritedProperties.hasKey(arg0));
    }

    /**
     * The top byte selects the color kind, sign-extended for values of 0x80000000 and up. When
     * DataReader.testBit(type, 3) is true, the low 24 bits are looked up through the slide's
     * getColor; kind 0 is read with red in the low byte, green in the middle and blue in the third
     * byte, so 0x00FF8000 gives red 0, green 128, blue 255. Any other kind gives null.
     */
    private Color toColor(int arg0){
        int type = (arg0 & 0xff000000) >> 24;
        Color color = null;
        if (DataReader.testBit(type, 3)){
            color = this.group.getColor(arg0 & 0xffffff);
        }else{
            if (type == 0){
                color = new Color(arg0 & 0xff, (arg0 & 0xff00) >> 8, (arg0 & 0xff0000) >> 16);
            }
        }
        return color;
    }

    /**
     * Fill style 384 chooses the element: 1 a PatternFill, 2 an ImageFill, 3 an ImageFillElement,
     * and every other value createGradientElement, which only returns something for styles 5 to 8;
     * style 4, 0 or an absent property (-1) therefore gives null.
     */
    private FillPaint getFillElement(){
        if (this.properties != null){
            switch (this.getIntProperty(384)){
                case 1:
                    return this.createGifRenderer();
                case 2:
                    return this.createTextureElement();
                case 3:
                    return this.createPatternElement();
                case 4:
                case 5:
                case 6:
                    return this.createGradientElement();
                case 7:
                    return this.createGradientElement();
                default:
                    return this.createGradientElement();
            }
        }
        return null;
    }

    private com.melrolin.slides.ImageFillElement createPatternElement(){
        if (this.properties != null){
            if (this.getIntProperty(384) != 3){
                return null;
            }
            int angle = this.getIntProperty(395);
            int focus = this.getIntProperty(396);
            // Packs properties 397 to 400 as bits, the first one highest: nonzero, zero, nonzero,
            // nonzero gives 8 + 2 + 1 = 11. The other three fill builders use the same packing.
            int adjust = ((((this.getIntProperty(397) == 0 ? 0 : 1) << 1) + (this.getIntProperty(398) == 0 ? 0 : 1) << 1)
                    + (this.getIntProperty(399) == 0 ? 0 : 1) << 1) + (this.getIntProperty(400) == 0 ? 0 : 1);
            int picRef = this.getIntProperty(390) & 0xffff;
            int alphaVariant = 2;
            Color color2 = this.getColorProperty(387);
            Color color1 = this.getColorProperty(385);
            // loseThatAlpha repeats readBody's test that all four of properties 408 to 411 equal
            // -32767.
            boolean loseThatAlpha = false;
            if (this.getIntProperty(408) == -32767
                    && this.getIntProperty(409) == -32767
                    && this.getIntProperty(410) == -32767
                    && this.getIntProperty(411) == -32767){
                loseThatAlpha = true;
            }
            PptFileContainer ppc = (PptFileContainer) this.container;
            // The picture is looked up in the container by reference and name, and its picture
            // type is passed to the element.
            BaseElement s = ppc.getShapeByName(picRef, this.pictureName);
            byte imageType = s.getPictureType();
            com.melrolin.slides.ImageFillElement pattern = new com.melrolin.slides.ImageFillElement(ppc.getWriter(), picRef, this.pictureName, imageType,
                    angle, focus, adjust, color1, color2, loseThatAlpha);
            return pattern;
        }
        return null;
    }

    private com.melrolin.slides.ImageFill createTextureElement(){
        com.melrolin.slides.ImageFill texture = null;
        if (this.properties != null) {
            if (this.getIntProperty(384) != 2)
                return null;
            int angle = this.getIntProperty(395);
            int focus = this.getIntProperty(396);
            int adjust = ((((this.getIntProperty(397) == 0 ? 0 : 1) << 1) + (this.getIntProperty(398) == 0 ? 0 : 1) << 1)
                    + (this.getIntProperty(399) == 0 ? 0 : 1) << 1) + (this.getIntProperty(400) == 0 ? 0 : 1);
            int picRef = this.getIntProperty(390) & 0xFFFF;
            int alphaVariant = 2;
            PptFileContainer ppc = (PptFileContainer) this.container;
            ppc.getWriter();
            Color color2 = getColorProperty(387);
            Color color1 = getColorProperty(385);
            BaseElement s = ppc.getShapeByName(picRef, this.pictureName);
            // The texture is built only when the container finds the picture; its data is read
            // from container stream 2, positioned 25 bytes past the picture's data offset.
            if (s != null) {
                byte imageType = s.getPictureType();
                long pos = s.getDataOffset();
                int len = s.getDataLength();
                ChainedInputStream input = ppc.getStream(alphaVariant);
                DataReader.seek(input, pos + 25L);
                texture = new com.melrolin.slides.ImageFill(imageType, angle, focus, adjust, s, input, len, color1, color2);
            }
        }
        return texture;
    }

    /**
     * Same setup as the texture builder, except that the picture found by the container is used
     * directly and no data length is passed.
     */
    private com.melrolin.slides.PatternFill createGifRenderer(){
        if (this.properties != null){
            int angle = this.getIntProperty(395);
            int focus = this.getIntProperty(396);
            int adjust = ((((this.getIntProperty(397) == 0 ? 0 : 1) << 1) + (this.getIntProperty(398) == 0 ? 0 : 1) << 1)
                    + (this.getIntProperty(399) == 0 ? 0 : 1) << 1) + (this.getIntProperty(400) == 0 ? 0 : 1);
            Color color2 = this.getColorProperty(387);
            Color color1 = this.getColorProperty(385);
            int picRef = this.getIntProperty(390) & 0xffff;
            int alternateVariant = 2;
            PptFileContainer ppc = (PptFileContainer) this.container;
            ppc.getWriter();
            BaseElement s = ppc.getShapeByName(picRef, this.pictureName);
            byte imageType = s.getPictureType();
            long pos = s.getDataOffset();
            ChainedInputStream input = ppc.getStream(alternateVariant);
            DataReader.seek(input, pos + 25L);
            return new com.melrolin.slides.PatternFill(imageType, angle, focus, adjust, s, input, color1, color2);
        }
        return null;
    }

    /**
     * Builds a two-stop gradient, since hexColors is empty: the start is fillColor, which
     * renderShape sets beforehand, and the end is the color of property 387. If that color cannot
     * be resolved and its top byte is 16, the end is derived from the start.
     */
    private FillPaint createGradientElement(){
        if (this.properties != null){
            int style = this.getIntProperty(384);
            if (style < 5 || style > 8){
                return null;
            }
            int angle = this.getIntProperty(395);
            int focus = this.getIntProperty(396);
            int adjust = ((((this.getIntProperty(397) == 0 ? 0 : 1) << 1) + (this.getIntProperty(398) == 0 ? 0 : 1) << 1)
                    + (this.getIntProperty(399) == 0 ? 0 : 1) << 1) + (this.getIntProperty(400) == 0 ? 0 : 1);
            int[] hexColors = new int[0];
            int reds[] = new int[hexColors.length + 2];
            int greens[] = new int[hexColors.length + 2];
            int blues[] = new int[hexColors.length + 2];
            reds[0] = this.fillColor.getRed();
            greens[0] = this.fillColor.getGreen();
            blues[0] = this.fillColor.getBlue();
            for (int index = 1; index <= hexColors.length; index++){
                Color color = this.toColor(hexColors[index - 1]);
                reds[index] = color.getRed();
                greens[index] = color.getGreen();
                blues[index] = color.getBlue();
            }
            int index = reds.length - 1;
            Color color = this.getColorProperty(387);
            if (color != null){
                reds[index] = color.getRed();
                greens[index] = color.getGreen();
                blues[index] = color.getBlue();
            }else{
                int prop = this.getIntProperty(387);
                int type = (prop & 0xff000000) >> 24;
                // Bits 8 to 15 give the method and bits 16 to 23 a ratio out of 255: method 1
                // darkens each channel to channel times ratio, method 2 lightens it toward 255 by
                // 1 minus ratio. With red 200 and ratio byte 128, method 1 gives 100 and method 2
                // gives 227; any other case leaves the end channels at 0.
                if (type == 16){
                    int method = (prop & 0xff00) >> 8;
                    float ratio = (float)((0xff0000 & prop) >> 16) / 255;
                    if (method == 1){
                        reds[index] = Math.round(reds[0] * ratio);
                        greens[index] = Math.round(greens[0] * ratio);
                        blues[index] = Math.round(blues[0] * ratio);
                    }else if (method == 2){
                        reds[index] = reds[0] + Math.round((1.0f - ratio) * (255 - reds[0]));
                        greens[index] = greens[0] + Math.round((1.0f - ratio) * (255 - greens[0]));
                        blues[index] = blues[0] + Math.round((1.0f - ratio) * (255 - blues[0]));
                    }
                }
            }
            return new com.melrolin.slides.FrameRange(
                    style, angle, focus, adjust,
                    reds, greens, blues);
        }
        return null;
    }

    /**
     * Reads a 16.16 fixed value: the low 16 bits are the fraction and the arithmetic shift of the
     * high half keeps the sign, so 0x00018000 gives 1.5 and 0xFFFF8000 gives -0.5. fixedToFloat
     * does the same in float.
     */
    private final double fixedToDouble(int arg0){
        return (arg0 & 0xffff) / 65536.0D + (arg0 >> 16);
    }

    private final float fixedToFloat(int arg0){
        return (arg0 & 0xffff) / 65536.0F + (arg0 >> 16);
    }

    /**
     * Rotates the bounds rectangle a quarter turn about its integer center and stores the
     * enclosing integer rectangle, which swaps width and height while roughly keeping the center.
     */
    private final void rotateBounds90(){
        AffineTransform at = AffineTransform.getRotateInstance(Math.PI / 2.0d, this.boundsLeft + (this.boundsWidth / 2), this.boundsTop + (this.boundsHeight / 2));
        Shape shape = at.createTransformedShape(new Rectangle(this.boundsLeft, this.boundsTop, this.boundsWidth, this.boundsHeight));
        Rectangle bounds = shape.getBounds();
        this.boundsLeft = bounds.x;
        this.boundsTop = bounds.y;
        this.boundsWidth = bounds.width;
        this.boundsHeight = bounds.height;
    }

    /**
     * Returns exactly 0 for 0 and Math.toRadians otherwise.
     */
    private double degreesToRadians(double arg0){
        double result = 0.0d;
        if (arg0 != 0.0d){
            result = Math.toRadians(arg0);
        }
        return result;
    }

    /**
     * Falls back to red. A filled shape uses its fill color, which can be null. Otherwise, inside
     * a SlideV4: a slide that inherits colors gives its color 0; for a non-placeholder shape on a
     * slide without build steps, the nearest slide, starting with its own, whose shape has a fill
     * supplies the color; in remaining cases, unless the slide is a MainMasterV4, the parent
     * group's shape is asked.
     */
    public final Color getEffectiveColor() {
        Color color = Color.red;
        if (this.hasFill) {
            color = this.toColor(this.getIntProperty(385));
        } else {
            ParentRecord ancestor = this.findAncestor(SlideV4.class);
            if (ancestor instanceof SlideV4) {
                SlideV4 groupTag = (SlideV4) ancestor;
                if (groupTag.inheritsColors()) {
                    color = groupTag.getColor(0);
                } else if (!this.isPlaceholder && !groupTag.hasBuildSteps()) {
                    while (groupTag != null && !groupTag.getShape().hasFill) {
                        ParentRecord parentGroup = groupTag.findAncestor(SlideV4.class);
                        if (parentGroup instanceof SlideV4) {
                            groupTag = (SlideV4) parentGroup;
                            continue;
                        }
                        groupTag = null;
                    }
                    if (groupTag != null){
                        color = groupTag.getShape().getEffectiveColor();
                    }
                } else if (!(groupTag instanceof MainMasterV4)) {
                    color = groupTag.findParentGroup().getShape().getEffectiveColor();
                }
            }
        }
        return color;
    }

    /**
     * Dash patterns in line-width units are scaled through DataReader.scaleFloats with the pixel
     * line width. Styles 2 and 5 with dash flag 1 instead return an unscaled dot spaced at twice
     * the line width, and style 0 or any unlisted style gives null.
     */
    private float[] getDashArray() {
        float[] sa = null;
        switch (this.dashStyle) {
            case 2:
            case 5:
                if (this.getDashFlag() == 1) {
                    return new float[] { 1.0f, 2 * this.getLineWidthPx() };
                }
                sa = new float[] { 1.0f, 1.0f };
                break;
            case 1:
            case 6:
                sa = new float[] { 4.0f, 3.0f };
                break;
            case 3:
            case 8:
                sa = new float[] { 4.0f, 3.0f, 1.0f, 3.0f };
                break;
            case 7:
                sa = new float[] { 8f, 3.0f };
                break;
            case 9:
                sa = new float[] { 8f, 3.0f, 1.0f, 3.0f };
                break;
            case 10:
                sa = new float[] { 8f, 3.0f, 1.0f, 3.0f, 1.0f, 3.0f };
                break;
            case 4:
                sa = new float[] { 4.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f };
                break;
        }

        if (sa != null) {
            sa = DataReader.scaleFloats(sa, this.getLineWidthPx());
        }
        return sa;
    }

    /**
     * Returns 1 only for dash styles 2 and 5 on a shape with a property table whose property 471
     * is exactly 0; an absent 471 reads as -1 and gives 0.
     */
    private int getDashFlag() {
        switch (this.dashStyle) {
            case 2:
            case 5:
                if (this.properties != null) {
                    if (this.getIntProperty(471) == 0) {
                        return 1;
                    }
                    return 0;
                }
                else {
                    return 0;
                }
            default:
                return 0;
        }
    }

    private int getLineWidthPx() {
        return (int)Math.ceil(this.lineWidthEmu / 12700d);
    }

    /**
     * The text box's text, or null without a text box.
     */
    final String getTimelineName(){
        String str = null;
        if (this.textBox != null){
            str = this.textBox.getText();
        }
        return str;
    }

    /**
     * String property 261, after the container's text substitution.
     */
    final String getTextValue(){
        return this.getStringProperty(261);
    }

    final boolean hasTimeline(){
        return this.textBox != null;
    }

    /**
     * Needs a FlagsAtom; true when its mode is anything but 1.
     */
    public final boolean isModeNotOne() {
        return this.flagsAtom.getMode() != 1;
    }

    /**
     * Builds an outline text entry for a shape with non-blank text and hands it to the parent
     * group for sorting. It does nothing in a top-level group, without a text box, for blank text,
     * or in a notes container for a shape whose flags mode is 1.
     */
    public final void renderHyperlink(ParentRecord providedGang){
        if (this.group != null && this.group.isTopLevel()){
            return;
        }
        if (this.textBox != null){
            String str = this.textBox.getText();
            if (str == null || str.trim().equals("")){
                return;
            }

            com.melrolin.poja.txtout.OutlineTextFormatter formatter = new com.melrolin.poja.txtout.OutlineTextFormatter();
            this.textBox.prepareText();
            formatter.setIndentLevels(this.textBox.getTextStyle());
            formatter.setBulletStyles(this.textBox.getTextAttributes());
            // Inside a ShapeGroupV4 with a layout, and with a BoundsElement on this shape, the
            // position is shifted by each enclosing group's x and y minus its layout's left and
            // top: a group at x 100 with layout left 20 inside one at x 50 with layout left 50
            // adds 80, so a left of 10 becomes 90. Every enclosing group walked this way needs a
            // layout.
            if (providedGang instanceof ShapeGroupV4){
                if (((ShapeGroupV4) providedGang).layout != null
                        && this.boundsElement != null) {
                    int x = ((ShapeGroupV4)providedGang).x - ((ShapeGroupV4) providedGang).layout.getLeft();
                    int y = ((ShapeGroupV4)providedGang).y - ((ShapeGroupV4) providedGang).layout.getTop();
                    ParentRecord parentGroup = providedGang.getParent();
                    while (parentGroup instanceof ShapeGroupV4){
                        x += ((ShapeGroupV4)parentGroup).x - ((ShapeGroupV4) parentGroup).layout.getLeft();
                        y += ((ShapeGroupV4)parentGroup).y - ((ShapeGroupV4) parentGroup).layout.getTop();
                        parentGroup = parentGroup.getParent();
                    }
                    formatter.setPosition(new com.melrolin.poja.txtout.ListPosition(
                            this.boundsLeft + x,
                            this.boundsTop + y, this.boundsWidth, this.boundsHeight));
                }else{
                    formatter.setPosition(new com.melrolin.poja.txtout.ListPosition(this.boundsLeft, this.boundsTop, this.boundsWidth, this.boundsHeight));
                }
            }else{
                formatter.setPosition(new com.melrolin.poja.txtout.ListPosition(
                        this.boundsLeft, this.boundsTop, this.boundsWidth, this.boundsHeight));
            }
            // Notes text is formatted with prefixed lines.
            if (this.findAncestor(NotesContainerV4.class) != null){
                formatter.setPrefixLines(true);
                if (!this.isModeNotOne()){
                    return;
                }
                formatter.setText(str);
            }else{
                formatter.setText(str);
            }
            // Only a ShapeGroupV4 parent receives the entry, as a one-item list passed to sort;
            // with any other parent the formatter is built and dropped.
            if (providedGang != null
            && providedGang instanceof ShapeGroupV4){
                ArrayList items = new ArrayList(1);
                items.add(formatter);
                ((ShapeGroupV4)providedGang).sort(items);
            }
        }
    }

    static {
        // Keys for values stored on the record; the shape id key is a plain String, the others are
        // Label2 objects.
        SHAPE_ID_KEY = "shape_id";
        PICTURE_BULLET_REF_KEY= new com.melrolin.util.Label2("MsofbtSpContainer_pictureBulletReference");
        BULLET_TYPE_KEY= new com.melrolin.util.Label2("MsofbtSpContainer_bulletType");
        NUMBER_BULLET_STYLE_KEY= new com.melrolin.util.Label2("MsofbtSpContainer_numberBulletStyle");
        NUMBER_BULLET_START_KEY= new com.melrolin.util.Label2("MsofbtSpContainer_numberBulletStart");
        TEXT_INFO_KEY= new com.melrolin.util.Label2("MsofbtSpContainer_textinfo");
    }

    static int instanceCounter = 0;
}
