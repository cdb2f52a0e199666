/*
 * Stores the geometry and metadata of a picture element (position, size, rotation, offsets, scale,
 * z-order, name, description, timestamps) together with the PictureRef that draws it. Rendering
 * hands off to that PictureRef after re-pointing its parent here. PictureRef.render then writes
 * the image number it parses from the picture path back through setIndex. Copies made by clone are
 * shallow, so they share one PictureRef with the original.
 */
package com.melrolin.poja.generalelmts;

public class ElementData extends PresentationElement implements Cloneable {

    private PictureRef picture;
    private int top;
    private int left;
    private int width;
    private int height;
    private String name;
    private String description;
    private long lastModified;
    private boolean hidden;
    private int rotation;
    private int offsetX;
    private int offsetY;
    private int zOrder;
    private int scaleX;
    private int scaleY;
    private long createdTime;
    private long modifiedTime;
    /**
     * Image number parsed from the picture path by PictureRef.render, which also uses it as the
     * key into the presentation's media map; it stays -1 until a render with a resolvable path.
     */
    private int index = -1;

    public ElementData() {
    }

    @Override
    public final void render(PresentationView view) {
        // The parent is reset on every render because a clone shares this PictureRef and its
        // parent may still be the other copy. PictureRef.render casts its parent to ElementData
        // and writes the index there, so the index must land on the object being rendered. A null
        // picture renders nothing.
        if (picture != null) {
            picture.setParent(this);
            picture.render(view);
        }
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setPicture(PictureRef picture) {
        this.picture = picture;
        // The argument must be non-null; the parent link lets the picture find its slide and
        // presentation ancestors.
        this.picture.setParent(this);
    }

    public final PictureRef getPicture() {
        return this.picture;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public final long getModifiedTime() {
        return this.modifiedTime;
    }

    public final void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public final long getCreatedTime() {
        return this.createdTime;
    }

    public final void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int left) {
        this.left = left;
    }

    public final int getTop() {
        return top;
    }

    public final void setTop(int top) {
        this.top = top;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public final int getZOrder3() {
        return this.zOrder;
    }

    public final void setZOrder3(int zOrder) {
        this.zOrder = zOrder;
    }

    public final int getScaleX() {
        return scaleX;
    }

    public final void setScaleX(int scaleX) {
        this.scaleX = scaleX;
    }

    public final int getScaleY() {
        return scaleY;
    }

    public final void setScaleY(int scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * Field-by-field copy: numbers and Strings become independent, while the PictureRef stays
     * shared until render re-parents it.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
