/*
 * Reads a picture record: skips a 16- or 32-byte header, decodes metadata whose layout depends on
 * the picture kind derived from the record type, then copies or inflates the picture bytes into
 * pictureData. Kinds 2, 3 and 4 carry bounds, a size, a byte count and a compression flag; kinds
 * 5, 6 and 7 carry one extra byte and store the rest raw. When kinds 2 to 4 have no stored size,
 * it is derived from the picture bytes through the EMF, WMF or generic image readers. The kind and
 * size queries read the data built by readBody, so it must run first.
 */
package com.melrolin.poja;

import com.melrolin.common.ImageUtils;
import com.melrolin.metafiledecoder.gdi.EmfDecoder;
import com.melrolin.metafiledecoder.gdi.WmfDecoder;
import com.melrolin.misc.ChainedInputStream;
import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PictureShape extends ShapeLeaf implements BaseElement.Source {
    /**
     * Holds the decoded header: wrapMode is the picture kind, backgroundColor the bounds, size the
     * stored size, rotation the byte count to produce and depth the compressed length.
     */
    private PageDefaults data;
    private int endOffset;  // offset of the picture data within the record
    private boolean compressed = false;  // whether decompression is needed
    private int dataLength;       // stream length
    /**
     * Null until readBody copies or inflates bytes; clearRawData sets it back to null.
     */
    private byte[] pictureData;
    @Override
    public final int getRecordSize() { return dataLength; }

    /**
     * The kind tests dereference data, so they need readBody to have run; getBlipType guards
     * against null instead.
     */
    public final boolean isKindFive() { return data.wrapMode == 0x05; }
    public final boolean isKindSix() { return data.wrapMode == 0x06; }
    public final boolean isKindThree() { return data.wrapMode == 0x03; }
    public final boolean isKindTwo() { return data.wrapMode == 0x02; }
    public final boolean isKindFour() { return data.wrapMode == 0x04; }
    public final boolean isKindSeven() { return data.wrapMode == 0x07; }

    // stub from interface
    @Override
    public final void reset() {}

    // Uses the stored bounds when they are not empty, else the stored size.
    public final Dimension getSize() {
        // abs lets bounds with bottom < top or right < left still give a positive extent.
        int heightPx = Math.abs(Math.round(
            data.backgroundColor.bottom - data.backgroundColor.top));
        int widthPx = Math.abs(Math.round(
            data.backgroundColor.right - data.backgroundColor.left));
        if (heightPx < 1 || widthPx < 1) {
            heightPx = data.size.height;
            widthPx = data.size.width;
        }
        return new Dimension(widthPx, heightPx);
    }

    public final byte[] getRawData() { return pictureData; }

    /** The blip type: 2 EMF, 3 WMF, 4 PICT, 5 JPEG, 6 PNG, 7 DIB. */
    public final int getBlipType() { return data == null ? 0 : data.wrapMode; }

    @Override
    public final int readBody(ChainedInputStream in) {
        int anchorOffset = 16;
        // (kind ^ X) == 1 holds only for kind X+1 here, since each X is even, so the six tests
        // match 0x0217, 0x03D5, 0x0543, 0x06E1, 0x046B and 0x07A9.
        int kind = getInstance();
        // these instance values are followed by 16 more header bytes
        if ((((kind ^ 0x0216) == 1) || ((kind ^ 0x03D4) == 1)) ||
            (((kind ^ 0x0542) == 1) || (((kind ^ 0x06E0) == 1) ||
            (((kind ^ 0x046A) == 1) || ((kind ^ 0x07A8) == 1))))) {
            anchorOffset = anchorOffset + 16;
        }
        data = new PageDefaults();
        // Only the low 8 bits survive the byte cast, so record types differing by a multiple of
        // 256 give the same kind.
        data.wrapMode = (byte) (header.getType() + 4072);
        // Header bytes are consumed one by one and discarded.
        for (int i = 0; i < anchorOffset; i++) {
            DataReader.readUnsignedByte(in);
        }

        if (isKindThree() || isKindTwo() || isKindFour()) {
            // Eight ints and two bytes follow, 34 bytes in all, which is why endOffset adds 0x22.
            data.rotation = DataReader.readIntLe(in);

            data.backgroundColor.left = DataReader.readIntLe(in);
            data.backgroundColor.top = DataReader.readIntLe(in);
            data.backgroundColor.right = DataReader.readIntLe(in);
            data.backgroundColor.bottom = DataReader.readIntLe(in);

            data.size.width = DataReader.readIntLe(in);
            data.size.height = DataReader.readIntLe(in);

            data.depth = DataReader.readIntLe(in);

            data.alignH = (byte) DataReader.readUnsignedByte(in);
            data.alignV = (byte) DataReader.readUnsignedByte(in);
            // An alignH byte of 0 marks the picture bytes as deflate-compressed.
            if (data.alignH == 0) { compressed = true; }
            endOffset = anchorOffset + 0x22;
            dataLength = getLength() - endOffset;

        } else if (isKindSix() || isKindSeven() || isKindFive()) {
            data.anchorMode = (byte)DataReader.readUnsignedByte(in);
            endOffset = anchorOffset + 1;
            dataLength = getLength() - endOffset;
            // Everything after the single byte is raw picture data, so the byte count is set to
            // dataLength and the whole remainder is copied.
            data.rotation = dataLength;
        }

        // Added after dataLength was computed, so it shifts endOffset only.
        endOffset += 8;
        // With a byte count of zero or less, pictureData stays null.
        if (data.rotation > 0) {
            if (compressed) {
                Inflater inflater = new Inflater();
                int compressedSize = data.depth;  // compressed stream length
                // The compressed length is clamped to the bytes available after the header and
                // raised to 0 if negative.
                if (dataLength >= 0 && compressedSize > dataLength) {
                    compressedSize = dataLength;
                }
                if (compressedSize < 0) {
                    compressedSize = 0;
                }
                byte[] compressedData = new byte[compressedSize];
                for (int j = 0; j < compressedSize; j++) {
                    compressedData[j] = (byte)DataReader.readUnsignedByte(in);
                }
                inflater.setInput(compressedData);
                try {
                    // Inflation stops at rotation bytes; a stream that ends earlier yields a
                    // shorter array.
                    pictureData = inflate(inflater, data.rotation);
                } catch (DataFormatException e) { // bad compression
                    // On a DataFormatException, dataLength further bytes are read as raw data from
                    // where the compressed read stopped.
                    pictureData = new byte[dataLength];
                    for (int j = 0; j < dataLength; j++) {
                        pictureData[j] = (byte) DataReader.readUnsignedByte(in);
                    }
                }
            } else {
                int length = data.rotation;
                // Example: a count of 5000 with only 4000 bytes after the header copies 4000.
                if (dataLength >= 0 && length > dataLength) {
                    length = dataLength;
                }
                pictureData = new byte[length];
                for (int j = 0; j < length; j++) {
                    pictureData[j] = (byte)DataReader.readUnsignedByte(in);
                }
            }
        }

        // take the size from the picture data when none is stored
        if ((isKindTwo() || isKindThree() || isKindFour()) &&
            (data.size.height == 0 || data.size.width == 0)) {

            // EMF and placeable WMF headers give the size directly; anything else, including kind
            // 4 or a kind 3 without a placeable header, goes to ImageUtils.
            if (isKindTwo() && isEmfStream()) {
                data.size = EmfDecoder.readEmfSize(
                    new ByteArrayInputStream(pictureData));
            } else if (isKindThree() && isPlaceable()) {
                data.size = WmfDecoder.readPlaceableBounds(
                    new ByteArrayInputStream(pictureData));
            } else {
                data.size = ImageUtils.readImageSize(pictureData);
            }
        }

        return (getLength() + 8);
    }

    public final boolean isPlaceable() {
        boolean thing = false;
        // True only for kind 3 whose bytes pass the placeable check; pictureData must be non-null,
        // since ByteArrayInputStream throws on a null array.
        if (isKindThree()) {
            thing = WmfDecoder.isPlaceable(
                new ByteArrayInputStream(pictureData));
        }
        return thing;
    }

    public final boolean isEmfStream() {
        boolean thing = false;
        // Kind 2 counterpart of isPlaceable, with the same need for non-null pictureData.
        if (isKindTwo()) {
            thing = EmfDecoder.isEmfStream(
                new ByteArrayInputStream(pictureData));
        }
        return thing;
    }

    public final void clearRawData() {
        // Afterwards getRawData returns null and isGif and isAnimatedGif return false.
        pictureData = null;
    }

    /** The picture data is a GIF as such. */
    public final boolean isGif() {
        // Six bytes are required although only the first three, the ASCII letters GIF, are
        // compared.
        return pictureData != null && pictureData.length >= 6 && pictureData[0] == 'G'
            && pictureData[1] == 'I' && pictureData[2] == 'F';
    }

    /** A PNG picture that carries its original (possibly animated) GIF in an "msOG" chunk. */
    public final boolean isAnimatedGif() {
        if (!isKindSix() || pictureData == null) {
            return false;
        }
        // Scans every offset; i + 3 < length keeps the four-byte compare in range.
        for (int i = 0; i + 3 < pictureData.length; i++) {
            if (pictureData[i] == 'm' && pictureData[i + 1] == 's' && pictureData[i + 2] == 'O'
                && pictureData[i + 3] == 'G') {
                return true;
            }
        }
        return false;
    }

    // inflates up to size bytes, growing the buffer only as data is produced
    private static byte[] inflate(Inflater inflater, int size) throws DataFormatException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Each call asks for at most the remaining bytes, so the output never exceeds size; with
        // size 10000 the chunks are 4096, 4096 and 1808.
        while (out.size() < size && !inflater.finished()) {
            int n = inflater.inflate(buffer, 0, Math.min(buffer.length, size - out.size()));
            // Zero output means the inflater needs more input or a dictionary; the loop ends and
            // the shorter result is returned.
            if (n == 0) {
                break;
            }
            out.write(buffer, 0, n);
        }
        byte[] inflated = out.toByteArray();
        if (inflated.length == size) {
            return inflated;
        }
        return inflated;
    }
}
