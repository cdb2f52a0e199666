/*
 * Image element that can hold its own bytes, size and a one-byte type code. getData prefers the
 * local bytes, and each format check compares the code with a single fixed value.
 */
package com.melrolin.poja.generalelmts;

import java.awt.Dimension;

import com.melrolin.poja.BaseElement;
import com.melrolin.slides.CropInsets;

public class TypedElement extends BaseElement {
    private byte[] imageData;
    private Dimension dimension;
    /**
     * Defaults to 0, which matches no format check, so the element is unsupported until
     * setTypeCode runs.
     */
    private byte typeCode;
    
    public TypedElement(int id){
        super(id);
    }
    
    @Override
    public final byte[] getData() {
        // Falls back to the base class's data while no local bytes are set.
        return imageData != null ? imageData : super.getData();
    }

    public final void setImageData(byte[] data) {
        this.imageData = data;
    }

    @Override
    public final boolean isDibFormat() {
        return typeCode == 7;
    }

    @Override
    public final boolean isEmfFormat() {
        return typeCode == 2;
    }

    @Override
    public final boolean isSupportedType() {
        // True for the PNG, JPEG, DIB and GIF codes and for code 65; the EMF, WMF and PICT codes
        // are not included.
        return isPngFormat() || isJpegFormat() || isDibFormat() || typeCode == 78 || typeCode == 65;
    }

    @Override
    public final boolean isJpegFormat() {
        return typeCode == 5;
    }

    @Override
    public final boolean isPictFormat() {
        return typeCode == 4;
    }

    @Override
    public final boolean isPngFormat() {
        return typeCode == 6;
    }
    
    @Override
    public final boolean isGifFormat(){
        return typeCode == 78;
    }

    @Override
    public final boolean isAvailable() {
        return super.isAvailable();
    }

    @Override
    public final boolean isWmfFormat() {
        return typeCode == 3;
    }

    @Override
    public final Dimension getDimension() {
        return dimension;
    }

    public final void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }

    @Override
    public final Dimension getSize() {
        // Returns the same object as getDimension.
        return dimension;
    }

    @Override
    public final CropInsets getCropInsets() {
        return super.getCropInsets();
    }

    public final void setTypeCode(byte typeCode) {
        this.typeCode = typeCode;
    }
}
