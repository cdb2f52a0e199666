/*
 * Decodes a picture record's data into one or more AWT images. It stores them in the container
 * under a picture-bullet path, together with any frame delays and the record's instance number.
 * EMF, WMF and PICT data is rendered to pixels at a reduced size and turned into an image. PNG
 * data is first searched for an embedded GIF whose frames become the images; JPEG data, and PNG
 * data without a usable GIF, goes to the AWT toolkit. Instance numbers come from a sequence shared
 * by every instance.
 */
package com.melrolin.poja;

import com.melrolin.ImpImage;
import com.melrolin.common.ImageDecoder;
import com.melrolin.misc.GifDecoder;
import com.melrolin.misc.ChainedInputStream;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ImageLoader extends ParentRecord {
    /**
     * One renderer shared by every instance, used for WMF and EMF rendering and for turning pixel
     * arrays into images.
     */
    private static ImpImage impImage = ImpImage.createImpImage();
    private byte[] imageData = null;
    private byte flags;
    public static int maxSize = 65536;

    // the picture record read from the body
    private PictureElement pictureElement;

    @Override
    public final int readBody(ChainedInputStream in) {
        int bodySize = header.getLength();

        flags = (byte) DataReader.readUnsignedByte(in);

        // skipped value
        DataReader.readUnsignedByte(in);

        // The next record must be a PictureElement; any other record type makes this cast throw.
        pictureElement = (PictureElement) RecordNode.readRecord(in, this, getRootRecord());

        imageData = pictureElement.getRawData();

        Image image = null;
        Image[] images = null;
        int[] delays = null;

        if (pictureElement.isEmf() ||
            pictureElement.isWmf() ||
            pictureElement.isPict()) 
        {
            int maxX = pictureElement.getSize().width;
            int maxY = pictureElement.getSize().height;

            // halve the target size until it fits within 256 x 256
            while (maxX > 256 || maxY > 256) {
                // Both sides are halved together, so the aspect ratio is roughly kept. For
                // example, 1000 x 600 becomes 500 x 300, then 250 x 150.
                maxX = maxX / 2;
                maxY = maxY / 2;
            }

            int[] pixels = null;
            // A failed decode leaves pixels null, so no image is stored for this vector or PICT
            // data.
            try {
                if (pictureElement.isWmf()) {
                    pixels = impImage.readWMF(imageData, maxX, maxY, null, getRecordInstance());
                } else if (pictureElement.isEmf()) {
                    pixels = impImage.readEMF(imageData, maxX, maxY, null, getRecordInstance());
                } else {
                    pixels = ImageDecoder.decode(new ByteArrayInputStream(imageData), maxX, maxY);
                }
            } catch (IOException e) { 
            }

            if (pixels != null) {
                IndexColorModel paletteMap = ImpImage.paletteGet(pixels, 256, -1);
                image = impImage.rgb2image(pixels, maxX, maxY, paletteMap);
            }

            if (image != null) {
                images = new Image[1];
                images[0] = image;
            }
        } else if (pictureElement.isJpeg() ||
                   pictureElement.isPng()) {

            if (pictureElement.isPng()) {
                byte[] gifData = extractImageData(imageData);

                // decode the frames of the embedded GIF
                if (gifData != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(gifData);
                    GifDecoder decoder = new GifDecoder();
                    decoder.read(new BufferedInputStream(bais));

                    // Each frame's delay is kept at the same index as its image.
                    int frames = decoder.getFrameCount();
                    if (frames > 0) {
                        images = new Image[frames];
                        delays = new int[frames];

                        for (int i = 0; i < frames; i++) {
                            images[i] = decoder.getFrame(i);
                            delays[i] = decoder.getDelay(i);
                        }
                    }
                }
            }

            // fall back to the toolkit's image decoder
            if (images == null) {
                try {
                    if (pictureElement.isPng()) {
                        image = Toolkit.getDefaultToolkit().createImage(imageData);
                    } else {
                        image = Toolkit.getDefaultToolkit().createImage(imageData);
                    }

                    // wait up to five seconds for the image to load
                    if (image != null) {
                        // MediaTracker needs a component, so a new Canvas is used. After five
                        // seconds or an interruption, the image is used in whatever state it has
                        // reached.
                        MediaTracker mt = new MediaTracker(new Canvas());
                        mt.addImage(image, 0);
                        try {
                            mt.waitForAll(5000);
                        } catch (InterruptedException ignored) { }
                    }
                } catch (Exception ignored) {
                    image = null;
                }

                if (image != null) {
                    images = new Image[1];
                    images[0] = image;
                }
            }
        }

        // Nothing is stored when no image could be made.
        if (images != null || delays != null) {
            Object values[] = new Object [] {
                images,
                delays,
                new Integer(getRecordInstance()),
            };

            putPathInContainer(new Object [] {
                PptFileContainer.PICTURE_BULLET_KEY,
                new Integer(getRecordInstance())
            }, values);
        }

        return bodySize + 8;
    }

    /**
     * Finds the first occurrence of the tag and reads a big-endian length from the four bytes
     * before it, then subtracts 11 to get the GIF size. For example, a tag at offset 20 preceded
     * by 0, 0, 1, 0 gives 256 - 11 = 245 bytes copied from offset 35. Returns null when the tag is
     * missing or has fewer than four bytes before it, when the size or offset falls outside the
     * data, or when the copy lacks a GIF signature.
     */
    private byte[] extractImageData(final byte[] data) {
        byte[] imageData = null;

        byte[] magic1 = {(byte)'m',(byte)'s',(byte)'O',(byte)'G'};

        int who = indexOf(data, 0, data.length, magic1);
        if (who >= 4) {
            int bigSize = (((int) data[who-1]) & 0xff) +
                          ((((int) data[who-2]) & 0xff) << 8) +
                          ((((int) data[who-3]) & 0xff) << 16) +
                          ((((int) data[who-4]) & 0xff) << 24) - 11;

            // the four bytes before the tag hold the chunk length;
            // the GIF starts 11 bytes after the tag
            int gif_off = who + (11 + magic1.length);

            if (bigSize < 0 || gif_off > data.length || bigSize > data.length - gif_off) {
                return null;
            }
            
            imageData = new byte[bigSize];
            System.arraycopy(data, gif_off, imageData, 0, bigSize);

            // only accept GIF data
            if (!isGif(imageData)) {
                imageData = null;
            }
        }

        return imageData;
    }

    /**
     * Accepts only the six-byte signatures GIF87a and GIF89a.
     */
    private boolean isGif(byte[] data) {
        if (data == null || data.length < 6) {
            return false;
        }
        return ((data[0] == (byte) 'G') &&
                (data[1] == (byte) 'I') &&
                (data[2] == (byte) 'F') &&
                (data[3] == (byte) '8') &&
                ((data[4] == (byte) '7') || (data[4] == (byte) '9')) &&
                (data[5] == (byte) 'a'));
    }

    /**
     * Plain byte search over array from offset for count bytes, returning the start of the first
     * match or -1. A prefix of target that runs up to the end of the range also counts as a match,
     * so callers must check that the whole target fits.
     */
    public final static int indexOf( byte[] array, int offset, int count, byte[] target) {
         int k, m, j;
         final int end = offset + count;
         final int tcount = target.length;

         for ( j = offset; j < end; ++j ) {
               for ( k = 0, m = j; m < end && k < tcount; ++k, ++m )
                    if ( array[m] != target[k] )
                         break;
               if ( m == end  ||  k == tcount )
                    return  m -k;
         }

         return  -1;
    }

    /**
     * Shared by every instance; holds the last number returned by getRecordInstance.
     */
    private static int frameSequence = 0;

    // continues the sequence (mod 128) or restarts it from the header's value
    @Override
    public final int getRecordInstance() {
        int seq = header.getInstance();

        // With frameSequence at 4, a header instance of 5 gives 5, while a header instance of 2
        // restarts the sequence at 2. Each call can change the shared value.
        if (((frameSequence + 1) % 128) == seq) {
            ++frameSequence;
        } else {
            frameSequence = seq;
        }

        return frameSequence;
    }
}
