/*
 * Reads an image record and decodes its embedded picture into one or more AWT images, which it
 * registers in the owning container. readBody reads a kind byte and a padding byte, then a child
 * PictureShape whose raw bytes are decoded by kind. The WMF and EMF kinds go through ImpImage, the
 * third kind through ImageDecoder, and GIFs through GifDecoder or the AWT toolkit. extractGif and
 * indexOfBytes locate a GIF stream embedded after a marker. nextInstance keeps a static counter
 * shared by all records, so its results depend on the order in which records are read.
 */
package com.melrolin.poja;

import com.melrolin.ImpImage;
import com.melrolin.misc.ChainedInputStream;
import com.melrolin.misc.GifDecoder;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ImageRecord extends ParentRecord {
    /**
     * One decoder shared by every record.
     */
    private static ImpImage impImage = ImpImage.createImpImage();

    /**
     * Shared by all ImageRecord objects; nextInstance either advances it or resets it to the
     * header's instance.
     */
    private static int instanceCounter = 0;

    private byte imageKind;
    private PictureShape picture;
    private byte[] imageBytes = null;

    public ImageRecord() {
    }

    @Override
    public final int readBody(ChainedInputStream di) {
        int len = header.getLength();

        // The kind byte is stored, and the byte after it is read only to advance the stream.
        imageKind = (byte) DataReader.readUnsignedByte(di);
        DataReader.readUnsignedByte(di);//dummy

        // The next record must be a PictureShape, or the cast throws.
        picture = ((PictureShape) RecordNode.read(di, this, getOwner()));

        imageBytes = picture.getRawData();
        Image img = null;
        Image[] frames = null;
        int[] dtimes = null;

        //if EMF, WMF, JPEG
        if (picture.isKindTwo() || picture.isKindThree() || picture.isKindFive()) {
            byte[] data = imageBytes;

            int w = picture.getSize().width;
            int h = picture.getSize().height;
            // Halves both sides until neither exceeds 256, which keeps the aspect ratio: 1000 by
            // 600 becomes 500 by 300, then 250 by 150.
            while (w > 256 || h > 256) {
                w /= 2;
                h /= 2;
            }

            int[] rgb = null;
            // A failed decode leaves rgb null, so no frame is produced for this picture.
            try {
                if (picture.isKindThree()) {
                    rgb = impImage.readWMF(data, w, h, null, nextInstance());
                } else if (picture.isKindTwo()) {
                    rgb = impImage.readEMF(data, w, h, null, nextInstance());
                } else {
                    rgb = com.melrolin.common.ImageDecoder.decode(new ByteArrayInputStream(data), w, h);
                }
            } catch (IOException ignored) {
            }
            if (rgb != null) {
        		// Builds a palette of up to 256 entries from the pixels before converting them to
        		// an Image.
        		IndexColorModel cm = ImpImage.paletteGet(rgb, 256, -1);//index 256, transparent <> -1
    			img = impImage.rgb2image(rgb, w, h, cm);
			}
            if (img != null) {
                frames = new Image[1];
                frames[0] = img;
            }
        } //END if EMF, WMF, JPEG
        else if (picture.isGif() || picture.isAnimatedGif()) { //if GIF animated or not
            // For an animated GIF, GifDecoder first reads the stream found by extractGif and
            // yields every frame with its delay.
            if (picture.isAnimatedGif()) { //animated
                byte[] gifData = extractGif(imageBytes);
                if (gifData != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(gifData);
                    GifDecoder i = new GifDecoder();
                    i.read(new BufferedInputStream(bais));
                    int nframes = i.getFrameCount();
                    if (nframes > 0) {
                        frames = new Image[nframes];
                        dtimes = new int[nframes];
                        for (int f = 0; f < nframes; f++) {
                            frames[f] = i.getFrame(f);
                            dtimes[f] = i.getDelay(f);
                        }
                    }
                }
            }
            // When no frames were decoded, the toolkit reads the whole raw data instead, waiting
            // up to 5 seconds for it to load; any exception drops the image.
            if (frames == null) {
                Image im = null;
                try {
                    if (picture.isAnimatedGif()) {
                        im = Toolkit.getDefaultToolkit().createImage(imageBytes);
                    } else {
                        im = Toolkit.getDefaultToolkit().createImage(imageBytes);
                    }
                    if (im != null) {
                        MediaTracker i = new MediaTracker(new Canvas());
                        i.addImage(im, 0);
                        try {
                            i.waitForAll(5000);
                        } catch (InterruptedException ignored) {
                        }
                    }
                } catch (Exception e) {
                    im = null;
                }
                if (im != null) {
                    frames = new Image[1];
                    frames[0] = im;
                }
            }

        } //END if GIF animated or not

        // Frames, delays and an instance number are stored under a key made of the picture bullet
        // key and another instance number.
        if (frames != null || dtimes != null) {
            Object[] val = new Object[]{frames, dtimes, new Integer(nextInstance())};
            Object[] key = new Object[]{DocumentContainer.pictureBulletKey, new Integer(nextInstance())};
            putPathInContainer(key, val);
        }

        return 8 + len;
    }

    /**
     * Returns null when the marker is missing or lies within 4 bytes of the start, when the bounds
     * do not fit, or when the copied bytes lack a GIF header. For example, size bytes 00 00 01 00
     * give 256, minus 11 leaves 245 bytes, copied from 15 bytes past the marker's start.
     */
    private byte[] extractGif(byte[] data) {
        byte[] gifData = null;

        byte[] markGIF = new byte[]{(byte) 'm', (byte) 's', (byte) 'O', (byte) 'G'};
        int intGIFSize = ImageRecord.indexOfBytes(data, 0, data.length, markGIF);
        if (intGIFSize >= 4) {
            // the four bytes before the marker hold the block size
            int length = (data[intGIFSize - 1] & 0x000000FF) + ((data[intGIFSize - 2] & 0x000000FF) << 8) + ((data[intGIFSize - 3] & 0x000000FF) << 16) + ((data[intGIFSize - 4] & 0x000000FF) << 24);
            length -= 11;
            int s = intGIFSize + (11 + markGIF.length); // GIF data follows the marker and 11 more bytes

            // A length of at least 6 lets isGifHeader read six bytes. The other two tests keep the
            // copy inside data, and comparing against data.length - s avoids overflowing an
            // addition.
            if (length >= 6 && s <= data.length && length <= data.length - s) {
                gifData = new byte[length];
                System.arraycopy(data, s, gifData, 0, gifData.length);

                if (!isGifHeader(gifData)) {
                    gifData = null;
                }
            }
        }
        return gifData;
    }

    /**
     * Matches the six-byte signatures GIF87a and GIF89a; callers must supply at least six bytes.
     */
    private boolean isGifHeader(byte[] data) {
        return data[0] == (byte) 'G'
                && data[1] == (byte) 'I'
                && data[2] == (byte) 'F'
                && data[3] == (byte) '8'
                && (data[4] == (byte) '7' || data[4] == (byte) '9')
                && data[5] == (byte) 'a';
    }

    /**
     * Searches data from offset up to offset + length for the first full match of pattern and
     * returns its start, or -1. After a partial match it restarts one past the previous start, so
     * overlapping candidates are still tried. For example, searching for "aab" in "aaab" matches
     * two bytes at 0, restarts at 1 and returns 1. An empty pattern returns offset when the range
     * is non-empty.
     */
    public static final int indexOfBytes(byte[] data, int offset, int length, byte[] pattern) {
        int endOffset = offset + length;
        int patternLength = pattern.length;
        for (int index = offset; index < endOffset; ) {
            int matched = 0;
            while (index < endOffset && matched < patternLength && data[index] == pattern[matched]) {
                index++;
                matched++;
            }

            if (matched == patternLength) {
                return index - matched;
            }

            // Running off the end mid-match means any later start has even fewer bytes left, so
            // none can match.
            if (index == endOffset) {
                return -1;
            }

            index -= matched;
            index++;
        }

        return -1;
    }

    public final int nextInstance() {
        // continue the running count if it follows the header's instance, else restart from it
        int initial = header.getInstance();
        // With header instance 5, a counter of 4 becomes 5, while a counter of 5 or 9 is reset to
        // 5. The result is always congruent to the header's instance modulo 128.
        if ((instanceCounter + 1) % 128 == initial) {
            instanceCounter++;
        } else {
            instanceCounter = initial;
        }
        return instanceCounter;
    }

    @Override
    public final void dump() {
        super.dump();
        System.out.println();
        // Calling nextInstance here can change the shared counter.
        System.out.println("instance= " + nextInstance());
        System.out.println();
        DataReader.printBytes(imageBytes);
    }

}
