package com.melrolin.poja;

import com.melrolin.slides.CropInsets;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A picture of the slide model (001 calls it SlideImage). The .ppt reader creates one per blip
 * store entry (picture type, offset and length of the picture record in the "Pictures" stream,
 * running id) and one per picture shape id; the picture shape then sets its crop, colour mode,
 * brightness and contrast. The picture bytes are set from the picture record when it is read
 * (setPicture), or by subclasses that load them from elsewhere. Format codes are the blip types:
 * 2 EMF, 3 WMF, 4 PICT, 5 JPEG, 6 PNG, 7 DIB, 78 GIF.
 */
public class BaseElement {
    /** The picture format (blip type); 127 is unknown. */
    protected byte imageFormat = 127;
    /** The size of the picture. */
    public Dimension dimension;
    /** Set once the dimension is swapped for a quarter-turned shape. */
    public boolean dimensionRotated;

    private int uniqueId;
    private long dataOffset;
    private int dataLength;
    private byte[] data;

    private float cropTop;
    private float cropLeft;
    private float cropBottom;
    private float cropRight;
    private int rotation;
    private boolean opaque;
    private boolean noBorder;
    private int colorMode;
    private float brightness;
    /**
     * 1 means unchanged contrast, so a new element counts as not adjusted.
     */
    private float contrast = 1f;

    public BaseElement(int id) {
        this.uniqueId = id;
    }

    public BaseElement(byte type, long fileStart, int length, int id) {
        init(type, fileStart, length, id);
    }

    /** (Re)sets the blip store entry: type, record offset and length in the picture stream, id. */
    public void init(byte type, long fileStart, int length, int id) {
        this.imageFormat = type;
        this.dataOffset = fileStart;
        this.dataLength = length;
        this.uniqueId = id;
    }

    public final void setGeometry(int width, int height, float cropTop, float cropLeft,
            float cropBottom, float cropRight, boolean noBorder, int colorMode, float brightness,
            float contrast) {
        // The size is set only once and only from positive values; later calls keep the first
        // size.
        if (dimension == null && width > 0 && height > 0) {
            dimension = new Dimension(width, height);
        }
        this.cropTop = cropTop;
        this.cropLeft = cropLeft;
        this.cropBottom = cropBottom;
        this.cropRight = cropRight;
        this.noBorder = noBorder;
        setImageAdjustments(colorMode, brightness, contrast);
    }

    public final void setLayout(int width, int height, float cropTop, float cropLeft,
            float cropBottom, float cropRight, boolean opaque, boolean noBorder, float brightness,
            float contrast) {
        // The current colour mode is passed back, so setLayout leaves it unchanged.
        setGeometry(width, height, cropTop, cropLeft, cropBottom, cropRight, noBorder, colorMode,
                brightness, contrast);
        this.opaque = opaque;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /** The transparent colour (RGB), or -1 for none. */
    public int getTransparentColor() {
        return rotation <= 0 ? -1 : rotation & 0xFFFFFF;
    }

    public final void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public final boolean isOpaque() {
        return opaque;
    }

    public final boolean isBorderRemoved() {
        return noBorder;
    }

    public final void setImageAdjustments(int colorMode, float brightness, float contrast) {
        this.colorMode = colorMode;
        this.brightness = brightness;
        this.contrast = contrast;
    }

    public final int getColorMode() {
        return colorMode;
    }

    public final float getBrightness() {
        return brightness;
    }

    public final float getContrast() {
        return contrast;
    }

    public final boolean isGrayscale() {
        return colorMode == 1;
    }

    public final boolean isBilevel() {
        return colorMode == 2;
    }

    public final boolean isAdjusted() {
        // Brightness 0 and contrast 1 are the neutral values; anything else counts as an
        // adjustment.
        return brightness != 0f || contrast != 1f;
    }

    public final int getUniqueId() {
        return uniqueId;
    }

    public final byte getPictureType() {
        return imageFormat;
    }

    public final void setType(byte type) {
        imageFormat = type;
    }

    public final long getDataOffset() {
        return dataOffset;
    }

    public final int getDataLength() {
        return dataLength;
    }

    public final long getRecordOffset() {
        return dataOffset;
    }

    public final int getRecordSize() {
        return dataLength;
    }

    /** What a picture record gives its element: the bytes, the blip type and the size. */
    public interface Source {
        byte[] getRawData();

        int getBlipType();

        Dimension getSize();
    }

    /** Takes the bytes, format and size of the picture record read for this element. */
    public final void setPicture(Source picture) {
        data = picture.getRawData();
        int kind = picture.getBlipType();
        // Only blip types 2 to 7 replace the format; any other value keeps the type from the store
        // entry.
        if (kind >= 2 && kind <= 7) {
            imageFormat = (byte) kind;
        }
        dimension = picture.getSize();
        // bitmap records store no size: take the one the picture data gives
        if (dimension == null || dimension.width < 1 || dimension.height < 1) dimension = getNativeSize();
        // This runs last so GIF bytes win over the record's type: format 78 makes isGifFormat true
        // and isPngFormat false.
        if (isGif()) imageFormat = 78;
    }

    protected final void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Called by SlideWriter once the picture is imported ("no reuse"). The bytes are kept: this
     * element cannot read them again from the picture stream, and master pictures are imported
     * again for every slide.
     */
    public void releaseData() {
    }

    public byte[] getImageData() {
        return getData();
    }

    public CropInsets getCropInsets() {
        return new CropInsets(cropTop, cropLeft, cropBottom, cropRight);
    }

    public final CropInsets getCrop() {
        return getCropInsets();
    }

    public Dimension getSize() {
        return dimension;
    }

    public Dimension getDimension() {
        return dimension;
    }

    /** The size the picture data gives by itself (bitmaps), else the stored size. */
    public final Dimension getNativeSize() {
        BufferedImage image = decode();
        // For metafiles, or data no ImageIO reader handles, the stored size is returned and may be
        // null.
        return image != null ? new Dimension(image.getWidth(), image.getHeight()) : getSize();
    }

    public boolean isEmfFormat() { return imageFormat == 2; }
    public boolean isWmfFormat() { return imageFormat == 3; }
    public boolean isPictFormat() { return imageFormat == 4; }
    public boolean isJpegFormat() { return imageFormat == 5; }
    public boolean isPngFormat() { return imageFormat == 6; }
    public boolean isDibFormat() { return imageFormat == 7; }
    public boolean isGifFormat() { return imageFormat == 78; }

    public final boolean isEmf() { return isEmfFormat(); }
    public final boolean isWmf() { return isWmfFormat(); }
    public final boolean isPict() { return isPictFormat(); }
    public final boolean isJpeg() { return isJpegFormat(); }
    /**
     * A PNG format whose bytes start with the GIF signature does not count as PNG.
     */
    public final boolean isPng() { return isPngFormat() && !isGif(); }
    public final boolean isDib() { return isDibFormat(); }

    /** GIF data as such (format 78, or bytes starting with the GIF signature). */
    public final boolean isGif() {
        if (isGifFormat()) return true;
        byte[] d = getData();
        // Only the three signature letters are compared; the version bytes are not read, but six
        // bytes must be there.
        return d != null && d.length >= 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F';
    }

    /** A PNG that carries the original GIF in an "msOG" chunk. */
    public final boolean isWrappedGif() {
        byte[] d = getData();
        if (!isPngFormat() || d == null) return false;
        // The bytes are searched rather than parsed as chunks, so "msOG" anywhere in the data
        // counts.
        for (int i = 0; i + 3 < d.length; i++) {
            if (d[i] == 'm' && d[i + 1] == 's' && d[i + 2] == 'O' && d[i + 3] == 'G') return true;
        }
        return false;
    }

    public boolean isSupportedType() {
        // 78 (GIF) counts as supported; the default 127 does not.
        return isEmfFormat() || isWmfFormat() || isPictFormat() || isJpegFormat() || isPngFormat() || isDibFormat() || isGifFormat();
    }

    public final boolean isSupported() {
        return isSupportedType();
    }

    public boolean isUnsupported() {
        return !isSupportedType();
    }

    /** The picture has data of a known format. */
    public boolean isUsable() {
        return getData() != null && isSupportedType();
    }

    public boolean isAvailable() {
        return getData() != null;
    }

    public final boolean isLoaded() {
        return isAvailable();
    }

    public final boolean isReady() {
        return isUsable();
    }

    /** Bitmap formats that the JDK decodes into an image. */
    public final boolean hasImage() {
        // Metafiles are left out: only these formats have a reader in the JDK.
        return (isJpegFormat() || isPngFormat() || isDibFormat() || isGifFormat()) && getData() != null;
    }

    public final Image getImage() {
        BufferedImage image = createImage();
        // When ImageIO gives no image, the Toolkit is tried; its image loads lazily, so its size
        // may read -1 until loaded.
        if (image == null && getData() != null && (isJpegFormat() || isPngFormat() || isGifFormat())) {
            return Toolkit.getDefaultToolkit().createImage(getData());
        }
        return image;
    }

    /** Decodes a bitmap picture; metafiles and unknown data give null. */
    public BufferedImage createImage() {
        return decode();
    }

    private BufferedImage decode() {
        byte[] d = getData();
        // Metafiles are never decoded here; ImageIO.read gives null when no reader takes the data.
        if (d == null || isEmfFormat() || isWmfFormat() || isPictFormat()) return null;
        try {
            return ImageIO.read(new ByteArrayInputStream(d));
        } catch (IOException e) {
            return null;
        }
    }
}
