/*
 * Turns ARGB pixel arrays and metafile records into indexed color models and GIF89a streams.
 * Metafile rendering and the sound routines are native and loaded once in the static initializer.
 * emfRead and wmfRead read a header, take the record length from it, buffer the whole record and
 * pass it to the native renderer, which fills an ARGB array. paletteGet collects distinct colors
 * as sorted bit-interleaved keys, merges close keys down to a requested count and builds an
 * IndexColorModel, which rgb2gif and image2gif use to map pixels to indices. GifEncode writes the
 * header, then LZW-compresses the indices; the hash table, bit buffer and pixel cursor are
 * instance fields, so an instance encodes one image at a time.
 */
package com.melrolin;

import com.melrolin.ui.EncoderListener;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImpImage
{
    boolean m_Interlace;

    /**
     * Pixel cursor for GIFNextPixel: the column, the row, and the row start offset (m_cury *
     * m_Width) into m_image.
     */
    int m_curx;
    int m_cury;
    int m_currow;
    /**
     * Pixels still to deliver; once it reaches zero GIFNextPixel returns EOF.
     */
    int m_CountDown;
    /**
     * Interlace pass 0 to 3, advanced by BumpPixelRow.
     */
    int m_Pass;

    byte[] m_image;

    /**
     * LZW minimum code size written at the start of the image data; GifEncodeHeader sets it and
     * GifEncodeBody reads it.
     */
    int m_InitCodeSize;

    static final boolean USEC = false;

    static final int EOF = -1;

    /**
     * Widest LZW code is 12 bits, so codes run 0..4095 and free_ent stays below maxmaxcode (4096).
     */
    static final int BITS = 12;

    /**
     * Size of htab and codetab, which compress probes with xor hashing plus a secondary step.
     */
    static final int HSIZE = 5003;

    int n_bits; /* number of bits/code */

    static final int maxbits = BITS; /* max # bits/code */

    int maxcode; /* maximum code, given n_bits */

    static final int maxmaxcode = 1 << BITS; /* should NEVER generate this code */

    /**
     * htab holds the key (c << 12) + prefix for each slot, with -1 meaning empty; codetab holds
     * the code assigned to that key at the same index.
     */
    int[] htab = new int[HSIZE];
    int[] codetab = new int[HSIZE];

    static final int hsize = HSIZE;

    int free_ent; /* first unused entry */

    /**
     * Set by cl_block so that the next output call returns n_bits to g_init_bits once the clear
     * code has been written.
     */
    boolean clear_flg;

    int g_init_bits;

    /**
     * ClearCode is 1 << (init_bits - 1) and EOFCode is the next value; compress sets both.
     */
    int ClearCode;

    int EOFCode;

    /**
     * Bit accumulator: the low cur_bits bits of cur_accum are pending and not yet written as a
     * byte.
     */
    int cur_accum;
    int cur_bits;

    /**
     * masks[n] has the low n bits set; output uses it to drop bits above cur_bits before new code
     * bits are ORed in.
     */
    static final int masks[] =
    { 0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F, 0x007F, 0x00FF, 0x01FF, 0x03FF, 0x07FF, 0x0FFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF };

    /**
     * Current data sub-block; a_count bytes are buffered and flushed as a length byte plus the
     * data.
     */
    byte accum[] = new byte[256];
    int a_count;

    /**
     * True only after the native library loads in the static initializer.
     */
    private static boolean m_impImageLibInstalled = false;

    /**
     * Fixed byte counts that emfRead and wmfRead read before they know the record size.
     */
    private static final int ENHMETAHEADERSIZE = 52;
    private static final int METAHEADERSIZE = 18;

    static
    {
        try
        {
            // Any Throwable, such as UnsatisfiedLinkError when the library is absent, is swallowed
            // so the class still loads; the native methods then throw when called.
            System.loadLibrary("ImpImage");
            m_impImageLibInstalled = true;
        }
        catch (Throwable e)
        {
        }
    }

    public static final int[] emfRead(InputStream in, int width, int height)
            throws IOException
    {
        return emfRead(in, width, height, "XXX");
    }

    public static final int[] emfRead(InputStream in, int width, int height,
            String fileName) throws IOException
    {
        byte b[] = new byte[ENHMETAHEADERSIZE];
        // Reads exactly the header first; readFully throws EOFException if the stream ends early.
        readFully(in, b, 0, ENHMETAHEADERSIZE);

        int emfSize = 0;
        // Assembles the record size little-endian from header bytes 48..51: b[51] is shifted in
        // first and ends as the high byte, so bytes 10 00 00 00 give 16.
        for (int i = ENHMETAHEADERSIZE - 1; i >= ENHMETAHEADERSIZE - 4; i--)
            emfSize = (emfSize << 8) | (b[i] & 0xFF);
        // A size smaller than the header already read cannot describe the record, so it is
        // rejected before anything is allocated.
        if (emfSize < ENHMETAHEADERSIZE)
            throw new IOException();
        // The whole record is buffered: the header is copied in, the rest is read after it, and
        // the native renderer gets the complete byte array.
        byte[] emf = new byte[emfSize];
        System.arraycopy(b, 0, emf, 0, ENHMETAHEADERSIZE);
        readFully(in, emf, ENHMETAHEADERSIZE, emfSize - ENHMETAHEADERSIZE);

        // One ARGB int per output pixel, row-major, filled by the native renderer.
        int[] result = new int[width * height];
        emf2argb(emf, emf.length, result, width, height);

        return result;
    }

    /**
     * Native methods have no Java body; calling one when the library did not load throws
     * UnsatisfiedLinkError.
     */
    public static native int emf2argb(byte[] emf, int emfSize, int[] result,
            int width, int height);

    public static native int paletteGetC(int[] rgbs, int offset, int maxColors,
            int[] palette, int maxColorsFound, int imageTransparent);

    /**
     * Uses 0 as the transparent color, so a transparent slot ends up holding 0 and becomes index 0
     * of the model.
     */
    public static final IndexColorModel paletteGet(int[] rgbs,
            int maxColorsRequired, int maxColorsAllowed)
    {
        return paletteGet(rgbs, maxColorsRequired, maxColorsAllowed, 0);
    }

    public static final IndexColorModel paletteGet(int[] rgbs,
            int maxColorsRequired, int maxColorsAllowed,
            int transparentImageColor)
    {
        // Starts with 256 slots; entries hold interleaved color keys in ascending order, with -1
        // in slot 0 once a transparent pixel was seen.
        int[] palette = new int[256];
        int paletteBits = 8;
        int maxColorsFound = 0;
        int maxColorsSeen = 0;
        int colorsFound;
        // Rescans from pixel 0 after each growth; colors already stored are found by the binary
        // search and not added twice.
        for (;;)
        {
            colorsFound = paletteGet(rgbs, 0, palette, maxColorsFound,
                    transparentImageColor);
            if (colorsFound >= 0)
                break;
            // palette is full: double its size and scan again
            maxColorsFound = 1 << paletteBits;
            // maxColorsFound is the old capacity, which equals the entries held, since the scan
            // stopped only when full; 256 slots become 512, then 1024.
            paletteBits++;
            int[] newPalette = new int[1 << paletteBits];
            System.arraycopy(palette, 0, newPalette, 0, maxColorsFound);
            palette = newPalette;
        }
        // colorsFound is now the final distinct count, including any transparent slot.
        maxColorsFound = colorsFound;
        // -1 disables the limit; otherwise too many colors yields null, except when slot 0 holds a
        // transparent entry.
        if (maxColorsAllowed != -1)
            if (maxColorsFound > maxColorsAllowed
                    && palette[0] != -1)
            {
                return null;
            }
        // Merges close keys until at most maxColorsRequired remain and turns the keys back into
        // ARGB values.
        paletteReduce(palette, maxColorsFound, maxColorsRequired,
                transparentImageColor);
        maxColorsFound = maxColorsFound < maxColorsRequired ? maxColorsFound
                : maxColorsRequired;

        // Bits per index: one per halving of count - 1, at least 2; for example 5 colors gives 4,
        // 2, 1, so 3 bits and an 8-entry model.
        maxColorsSeen = 0;
        for (int temp = maxColorsFound - 1; temp > 0; temp >>= 1)
            maxColorsSeen++;
        if (maxColorsSeen < 2)
            maxColorsSeen = 2;

        // A transparent slot now holds imageTransparent with alpha cleared, which is 0 for the
        // default, so it becomes the transparent index; slot 0 is then given an opaque ARGB value,
        // and the model's trans argument makes index 0 fully transparent.
        int imageTransparentIndex = palette[0] == 0 ? 0 : -1;
        if (imageTransparentIndex == 0)
            palette[0] = 255 << 24 | 255 << 16 | 1 << 8 | 255;

        // hasalpha is true and transferType 0 is DataBuffer.TYPE_BYTE; the map has 1 << bits
        // entries read from the start of palette.
        IndexColorModel cm = new IndexColorModel(maxColorsSeen,
                1 << maxColorsSeen, palette, 0, true, imageTransparentIndex, 0);

        return cm;
    }

    private static int paletteGet(int[] rgbs, int offset, int[] palette,
            int maxColorsFound, int imageTransparent)
    {
        // previous starts at 1 so a run of identical pixels skips the search; only a change of
        // pixel value triggers a lookup.
        int previous = 1;
        int temp = 1;
        // A transparent entry counts as present only if slot 0 already holds -1 from an earlier
        // scan.
        boolean transparent = maxColorsFound != 0 && palette[0] == -1;
        int mid;
        int end = rgbs.length;
        int start = offset;
        int j;
        int k;
        for (int i = start; i < end; i++)
        {
            if (rgbs[i] == previous)
                continue;
            previous = rgbs[i];
            // The search skips slot 0 once it holds the transparent -1.
            j = transparent ? 1 : 0;
            k = maxColorsFound - 1;
            // Pixels with nonzero alpha that differ from imageTransparent are keyed; other pixels
            // take the transparent branch.
            if (previous != imageTransparent && (previous & (255 << 24)) != 0)
            {
                // interleave the bits of r, g and b so that similar colors sort together
                int mask = 128;
                int r = (previous >> 16) & 0xFF;
                int g = (previous >> 8) & 0xFF;
                int b = previous & 0xFF;
                // Builds a 24-bit key from the top bit of r, g and b down to the lowest, three
                // bits per step; r = 0x80 with g = b = 0 gives 4, then 21 more bits of shift, so
                // 0x800000.
                temp = 0;
                do
                {
                    temp <<= 3;
                    if ((r & mask) != 0)
                        temp |= 4;
                    if ((g & mask) != 0)
                        temp |= 2;
                    if ((b & mask) != 0)
                        temp |= 1;
                    mask >>= 1;
                } while (mask != 0);

                // Binary search over j..k; a hit breaks with k >= j, while a miss ends with j as
                // the insertion point and k = j - 1.
                while (k >= j)
                {
                    mid = (k + j) >> 1;
                    int diff = temp - palette[mid];
                    if (diff == 0)
                        break;
                    if (diff < 0)
                        k = mid - 1;
                    else
                        j = mid + 1;
                }
            } else if (!transparent)
            {
                // First transparent pixel: forces an insert at slot 0 with key -1, which sorts
                // below every nonnegative key.
                transparent = true;
                k = -1;
                temp = -1;

                j = 0;

            }
            // k < j only on a miss or on the first transparent pixel.
            if (k < j)
            {
                // When full, the negative pixel index tells the caller to grow the palette and
                // scan again.
                if (maxColorsFound >= palette.length)
                    return -i;
                // Shifts the entries from j upward by one to keep ascending order before
                // inserting.
                int num = maxColorsFound - j;
                if (num != 0)
                    System.arraycopy(palette, j, palette, j + 1, num);
                palette[j] = temp;
                maxColorsFound++;
            }
        }
        return maxColorsFound;
    }

    /**
     * Shrinks the sorted key list by dropping neighbours whose gap is within a threshold that
     * doubles from 1 to 2^23, then decodes each remaining key to opaque ARGB in place.
     */
    private static final void paletteReduce(int[] palette, int maxColorsFound,
            int maxColorsRequired, int imageTransparent)
    {
        int temp;
        boolean transparentSet = palette[0] == -1;
        int i, j;
        for (i = 1; i <= (1 << 23); i <<= 1)
        {
            if (maxColorsFound <= maxColorsRequired)
                break;
            // Starts past slot 0 when it holds the transparent -1, so that entry is never merged.
            for (j = (transparentSet ? 1 : 0) + 1; j < maxColorsFound;)
            {
                // A gap above the threshold keeps both keys. Otherwise palette[j - 1] is
                // overwritten by the entries from j on, which drops the lower key, and j is
                // compared again with its new neighbour.
                if (palette[j] - palette[j - 1] > i)
                {
                    j++;
                    continue;
                }
                System.arraycopy(palette, j, palette, j - 1, maxColorsFound - j);
                maxColorsFound--;
                // Stops exactly at the requested count, even in the middle of a pass.
                if (maxColorsFound == maxColorsRequired)
                    break;
            }
        }
        // Reverses the interleave: it reads three bits at a time from the low end, so bit 0 of r,
        // g and b comes first; the key 0x800000 decodes back to r = 0x80.
        for (i = 0; i < maxColorsFound; i++)
        {
            j = (temp = palette[i]) & 7;
            int b = 0, g = 0, r = 0, mask = 1;
            temp >>= 3;
            do
            {
                if ((j & 4) != 0)
                    r |= mask;
                if ((j & 2) != 0)
                    g |= mask;
                if ((j & 1) != 0)
                    b |= mask;
                mask <<= 1;
                j = temp & 7;
                temp >>= 3;
            } while (mask <= 128);
            palette[i] = 255 << 24 | r << 16 | g << 8 | b;
        }
        // Slot 0 was decoded from -1 like any other key; here it is replaced by the transparent
        // color with alpha zero.
        if (transparentSet)
            palette[0] = imageTransparent & 0xFFFFFF;
    }

    private static final void readFully(InputStream in, byte b[], int offset,
            int length) throws IOException
    {
        // Loops because InputStream.read may return fewer bytes than asked; a -1 before length
        // bytes arrive throws EOFException.
        while (length != 0)
        {
            int bytesRead = in.read(b, offset, length);
            if (bytesRead == -1)
                throw new EOFException();
            length -= bytesRead;
            offset += bytesRead;
        }
    }

    public final void image2gif(BufferedImage bi, int width, int height,
            OutputStream out) throws IOException
    {
        // Takes the ARGB pixels row-major and builds up to 256 colors with no limit, so paletteGet
        // cannot return null here.
        int[] rgbs = bi.getRGB(0, 0, width, height, null, 0, width);
        rgb2gif(rgbs, width, height, paletteGet(rgbs, 256, -1), out);
    }

    public final Image rgb2image(final int[] rgbs, int width, int height,
            IndexColorModel cm)
    {
        // setRGB maps each ARGB value to an index of cm.
        BufferedImage bi = new BufferedImage(width, height,
                BufferedImage.TYPE_BYTE_INDEXED, cm);
        bi.setRGB(0, 0, width, height, rgbs, 0, width);
        bi.flush();
        return bi;
    }

    public final void rgb2gif(int[] rgbs, int width, int height,
            IndexColorModel cm, OutputStream out) throws IOException
    {
        // Same mapping as rgb2image; the indices are then encoded, and the image is flushed after
        // encoding.
        BufferedImage bi = new BufferedImage(width, height,
                BufferedImage.TYPE_BYTE_INDEXED, cm);
        bi.setRGB(0, 0, width, height, rgbs, 0, width);
        image2gif(bi, width, height, cm, out);
        bi.flush();
    }

    public final void image2gif(BufferedImage bi, int width, int height,
            IndexColorModel cm, OutputStream out) throws IOException
    {
        // An indexed raster returns one palette index byte per pixel, which is what GifEncode
        // compresses.
        byte[] gifRGBs = new byte[width * height];
        bi.getRaster().getDataElements(0, 0, width, height, gifRGBs);

        // -1 when cm has no transparent pixel, which makes GifEncodeHeader skip the Graphic
        // Control Extension.
        int transparent = cm.getTransparentPixel();
        // The color table is the model's full map; when cm comes from paletteGet its size is a
        // power of two, which the header's bit count covers exactly.
        int[] var = new int[cm.getMapSize()];
        cm.getRGBs(var);

        GifEncode(out, gifRGBs, width, height, false, 0, transparent, var);
    }

    /**
     * Image size copied in GifEncodeBody for BumpPixelRow and GIFNextPixel; parameters of the same
     * name shadow these fields in the encode methods.
     */
    int m_Width;
    int m_Height;

    public static final int[] wmfRead(InputStream in, int width, int height)
            throws IOException
    {
        return wmfRead(in, width, height, "XXX");
    }

    public static final int[] wmfRead(InputStream in, int width, int height,
            String fileName) throws IOException
    {
        byte b[] = new byte[METAHEADERSIZE];
        readFully(in, b, 0, METAHEADERSIZE);
        int wmfSize = 0;
        // Reads a 32-bit little-endian count from header bytes 6..9 and doubles it to get the byte
        // length, so bytes 40 00 00 00 give 128.
        for (int i = 9; i >= 6; i--)
            wmfSize = (wmfSize << 8) | (b[i] & 0xFF);
        wmfSize <<= 1;
        // Rejects a size below the header and any header whose byte 2 is not 9.
        if (wmfSize < METAHEADERSIZE || b[2] != 9)
            throw new IOException();
        byte[] wmf = new byte[wmfSize];
        System.arraycopy(b, 0, wmf, 0, METAHEADERSIZE);
        // A stream that ends early is accepted, and the unread tail of wmf stays zero.
        try
        {
            readFully(in, wmf, METAHEADERSIZE, wmfSize - METAHEADERSIZE);
        } catch (EOFException e)
        {
        }
        int[] result = new int[width * height];
        // Any Exception or Error from the native call, including UnsatisfiedLinkError when the
        // library did not load, makes the method return null.
        try
        {
            wmf2argb(wmf, wmf.length, result, width, height);
        } catch (Exception e)
        {
            result = null;
        } catch (UnsatisfiedLinkError e)
        {
            result = null;
        } catch (Error e)
        {
            result = null;
        }
        return result;
    }

    public static native int wmf2argb(byte[] wmf, int wmfSize, int[] result,
            int width, int height);

    public static final ImpImage createImpImage()
    {
        ImpImage retval = null;

        // The native library draws metafiles only on Windows, where it is installed (elsewhere a
        // library of that name is a stand-in that draws nothing); otherwise the built-in decoder
        // does.
        if (System.getProperty("mrj.version") == null && m_impImageLibInstalled
                && System.getProperty("os.name", "").startsWith("Windows"))
            retval = new FallbackMetafileImage();
        else
            retval = new MetafileOnlyImage();
        return retval;
    }

    public static native int soundCompressE(byte[] sourceBytes,
            int destIndex, int sourceNumSamples);

    public static native int soundResample(byte[] sourceBytes, int sourceIndex,
            int sourceNumSamples, int sourceFrequency, int destFrequency);

    // begin LZW compression code
    public final void GifEncode(OutputStream fos, byte[] image, int m_Width,
            int m_Height, boolean m_Interlace, int background,
            int transparent, int[] var) throws IOException
    {
        // The header must be written first: it sets m_InitCodeSize, which GifEncodeBody uses as
        // the LZW start size.
        GifEncodeHeader(fos, image, m_Width, m_Height, m_Interlace, background,
                transparent, var);
        GifEncodeBody(fos, image, m_Width, m_Height, m_Interlace, background,
                transparent, var);
    }

    public final void GifEncodeHeader(OutputStream fos, byte[] image,
            int m_Width, int m_Height, boolean m_Interlace, int background,
            int transparent, int[] var) throws IOException
    {
        int num;
        int numbits;
        int left, top, width, height;
        int i;
        left = 0;
        top = 0;
        width = m_Width;
        height = m_Height;

        num = var.length;

        /*
         * * Find number of bits necessary to contain given number of colors
         */
        numbits = 1;
        // numbits counts halvings of the color count down to 2, so 256 gives 8, 4 gives 2, and 2
        // or fewer gives 1; GIF needs a minimum code size of at least 2, so 1-bit palettes still
        // start at 2.
        i = num;
        while (i > 2)
        {
            i >>= 1;
            numbits++;
        }

        /*
         * * Set number of bits necessary to contain given number of colors.
         */
        if (numbits <= 1)
            m_InitCodeSize = 2;
        else
            m_InitCodeSize = numbits;

        /*
         * * Wrtite GIF header
         */
        /*
         * * Write string "GIF89a" to start the GIF data stream
         */
        fos.write('G');
        fos.write('I');
        fos.write('F');
        fos.write('8');
        fos.write('9');
        fos.write('a');

        /*
         * * Write Logical Screen Descriptor
         */
        Putword(m_Width, fos);
        Putword(m_Height, fos);

        /*
         * * Write the Packed Fields byte
         */
        i = (byte) 0x80; /* Global Colormap flag */
        /*
         * * Color Resolution -- 3 bits, we send 7
         */
        i |= (byte) ((8 - 1) << 4);
        // (byte) 0x80 sign-extends to a negative int, but only the low byte reaches Putbyte: 0x80
        // table flag, 0x70 resolution, numbits - 1 size; 8 bits gives 0xF7.
        i |= (byte) (numbits - 1); /* size of global color table */
        Putbyte((byte) i, fos);

        /*
         * * write the background byte
         */
        i = background;
        Putbyte((byte) i, fos);
        /*
         * * Write the aspect ratio byte (byte)
         */
        Putbyte((byte) 0, fos);

        // ------------------------------------------------------------

        /*
         * * Write out the GIF global colormap
         */
        for (i = 0; i < num; i++)
        {
            // Each table entry is three bytes, r, g and b, taken from the ARGB value; alpha is
            // dropped.
            fos.write((var[i] >> 16) & 0xff);
            fos.write((var[i] >> 8) & 0xff);
            fos.write(var[i] & 0xff);
        }
        /* fill unused entries of gct */
        for (i = num; i < (1 << numbits); i++)
        {
            // Pads the table to 1 << numbits entries, the size the packed byte declares.
            fos.write(0);
            fos.write(0);
            fos.write(0);
        }
        // The Graphic Control Extension is written only when a transparent index exists; its
        // packed byte 1 sets the transparency flag.
        if (transparent != -1)
        /* now write gfx ctrl extn */
        {
            Putbyte((byte) ('!'), fos);
            Putbyte((byte) (0xf9), fos); /* Graphic Control Extension */
            Putbyte((byte) (4), fos); /* block size */
            Putbyte((byte) (1), fos); /* packed byte: transparent flag set */
            Putbyte((byte) (0), fos); /* delay time */
            Putbyte((byte) (0), fos);
            Putbyte((byte) (transparent), fos); /* transparent color
             index */
            Putbyte((byte) (0), fos); /* end ext */
        }

        i = ',';

        Putbyte((byte) i, fos);

        /*
         * * Write the Image header
         */

        Putword(left, fos);
        Putword(top, fos);
        Putword(width, fos);
        Putword(height, fos);

        // Image descriptor packed byte: there is no local table, and 0x40 sets the interlace bit,
        // which GifEncodeBody then follows through BumpPixelRow.
        if (m_Interlace)
        {
            /*
             * Use global colormap and set interlace bit
             */
            Putbyte((byte) 0x40, fos);
        } else
        {
            /*
             * * donot use local colormap, no interlace
             */
            Putbyte((byte) 0, fos);
        }
        // Minimum code size that starts the image data; compress uses one more bit for its first
        // codes.
        Putbyte((byte) m_InitCodeSize, fos);
    } /* end GifEncodeHeader */

    public final void GifEncodeBody(OutputStream fos, byte[] image,
            int m_Width, int m_Height, boolean m_Interlace, int background,
            int transparent, int[] var) throws IOException
    {
        // Resets all encoder state, so the same instance can encode another image after a finished
        // one.
        clear_flg = false;
        cur_accum = 0;
        cur_bits = 0;
        free_ent = 0;

        m_CountDown = m_Width * m_Height;
        m_Pass = 0;
        m_image = image;
        this.m_Width = m_Width;
        this.m_Height = m_Height;
        this.m_Interlace = m_Interlace;
        m_cury = m_currow = m_curx = 0;

        // init_bits is m_InitCodeSize + 1, so a size of 8 gives 9-bit codes with ClearCode 256.
        compress(m_InitCodeSize + 1, fos);
        /* Write out a Zero-length packet (to end the series) */
        Putbyte((byte) 0, fos);
        /* Write the GIF file terminator */
        Putbyte((byte) ';', fos);
    } /* end GifEncodeBody */

    /**
     * Advances to the next row in output order: rows in sequence, or, when interlaced, every 8th
     * row from 0, every 8th from 4, every 4th from 2, then every 2nd from 1; height 10 gives 0, 8,
     * 4, 2, 6, 1, 3, 5, 7, 9.
     */
    private final void BumpPixelRow()
    {
        m_curx = 0;
        if (!m_Interlace)
            m_cury++;
        else
            switch (m_Pass)
            {
                case 0:
                    m_cury += 8;
                    if (m_cury >= m_Height)
                    {
                        m_Pass++;
                        m_cury = 4;
                    }
                    break;

                case 1:
                    m_cury += 8;
                    if (m_cury >= m_Height)
                    {
                        m_Pass++;
                        m_cury = 2;
                    }
                    break;

                case 2:
                    m_cury += 4;
                    if (m_cury >= m_Height)
                    {
                        m_Pass++;
                        m_cury = 1;
                    }
                    break;

                case 3:
                    m_cury += 2;
                    // Pass 3 never wraps; m_CountDown ends the image before a row past the last is
                    // read.
                    break;
                default:
                    break;
            }
        // Offset of the row start in the row-major index array.
        m_currow = m_cury * m_Width;
    } /* end BumpPixelRow */

    /*
     * * * GIFNextPixel - return the next pixel from the
     * image *
     */
    final int GIFNextPixel()
    {
        // Returns EOF (-1) once all width * height pixels have been delivered; otherwise the index
        // masked to 0..255, so a negative byte cannot look like EOF.
        byte retval;
        if (m_CountDown == 0)
            return EOF;
        m_CountDown--;
        retval = m_image[m_currow + m_curx];
        m_curx++;
        if (m_curx == m_Width)
            BumpPixelRow();

        return retval & 0xff;
    } /* end GIFNextPixel */

    /**
     * Writes the low 16 bits least significant byte first, as GIF stores words.
     */
    static final void Putword(int w, OutputStream fos) throws IOException
    {
        Putbyte((byte) (w & 0xFF), fos);
        Putbyte((byte) ((w >> 8) & 0xFF), fos);
    } /* end Putword */

    static final void Putbyte(byte b0, OutputStream fos) throws IOException
    {
        fos.write(b0);
    } /* end Putbyte */

    /**
     * Largest code for a given width; 9 bits gives 511.
     */
    final int MAXCODE(int n_bits)
    {
        return (1 << n_bits) - 1;
    }

    final void compress(int init_bits, OutputStream outs) throws IOException
    {
        int fcode;
        int i;
        int c;
        int ent;
        int disp;
        int hsize_reg;
        int hshift;

        /*
         * * Set up the globals: g_init_bits - initial number of bits
         */
        g_init_bits = init_bits;

        /* * Set up the necessary values */
        clear_flg = false;
        // Codes start g_init_bits wide: roots are 0..ClearCode-1, followed by ClearCode, EOFCode
        // and the first free code.
        n_bits = g_init_bits;
        maxcode = MAXCODE(n_bits);

        // With init_bits 9 this gives ClearCode 256, EOFCode 257 and free_ent 258.
        ClearCode = 1 << (init_bits - 1);
        EOFCode = ClearCode + 1;
        free_ent = ClearCode + 2;

        char_init();

        // ent is the code of the prefix matched so far, starting with the first pixel.
        ent = GIFNextPixel();

        // Counts the doublings of HSIZE needed to reach 65536 (5003 to 80048 takes 4), so hshift
        // is 4 and (c << 4) ^ ent stays within 0..4095, inside the 5003-slot table.
        hshift = 0;
        for (fcode = HSIZE; fcode < 65536; fcode *= 2)
            ++hshift;
        hshift = 8 - hshift; /* set hash code range */
        hsize_reg = HSIZE;
        cl_hash(hsize_reg); /* clear hash table */

        // The stream opens with a clear code so a decoder starts from a fresh table.
        output(ClearCode, outs);

        outer_loop: while ((c = GIFNextPixel()) != EOF)
        {
            // Key for prefix ent followed by pixel c; ent < 4096, so the key fits under c << 12
            // without colliding.
            fcode = (c << maxbits) + ent;
            i = (c << hshift) ^ ent; /* xor hashing */

            // Hit: the string prefix+c already has a code, so the match is extended and the next
            // pixel read.
            if (htab[i] == fcode)
            {
                ent = codetab[i];
                continue;
            } else if (htab[i] >= 0)
            /* non-empty slot */
            {
                // Collision: probes backwards in steps of hsize_reg - i, wrapping at zero, until
                // the key or an empty slot (-1) is found; i is left at the empty slot for the
                // insert.
                disp = hsize_reg - i; /* secondary hash */
                // Slot 0 would give a step of the whole table size, which lands on 0 again
                // forever, so the step becomes 1.
                if (i == 0)
                    disp = 1;
                do
                {
                    if ((i -= disp) < 0)
                        i += hsize_reg;

                    if (htab[i] == fcode)
                    {
                        ent = codetab[i];
                        continue outer_loop;
                    }
                } while (htab[i] >= 0);
            }
            // Miss: emits the longest match, then starts a new match at c.
            output(ent, outs);
            ent = c;
            // Below 4096 the new string takes the next code; at the limit the table is cleared and
            // a ClearCode is sent instead.
            if (free_ent < maxmaxcode)
            {
                codetab[i] = free_ent++; /* code -> hashtable */
                htab[i] = fcode;
            } else
                cl_block(outs);
        } /* end outer_loop */

        /*
         * * Put out the final code.
         */
        output(ent, outs);
        // Final match, then EOFCode, which makes output flush the bit buffer and the last packet.
        output(EOFCode, outs);
    } /* end compress */

    /*
     * Output the given code. Inputs: code: A n_bits-bit integer. Outputs: Outputs code to the stream. Assumptions:
     * Chars are 8 bits long. Algorithm: Codes are packed into an accumulator; whole bytes are moved into the current
     * packet, which is written out when it fills up or at EOFCode.
     */

    private final void output(int code, OutputStream outs) throws IOException
    {
        // Keeps only the cur_bits pending bits, then places code above them; codes are packed
        // least significant bit first.
        cur_accum &= masks[cur_bits];
        if (cur_bits > 0)
            cur_accum |= (code << cur_bits);
        else
            cur_accum = code;
        // n_bits is read before any width change below, so each code is written at the width in
        // force when it was chosen.
        cur_bits += n_bits;

        // Emits every whole byte, leaving at most 7 bits pending.
        while (cur_bits >= 8)
        {
            char_out((byte) (cur_accum & 0xff), outs);
            cur_accum >>= 8;
            cur_bits -= 8;
        }

        /*
         * * If the next entry is going to be too big for the code size, then increase it, if possible.
         */
        if (free_ent > maxcode || clear_flg)
        {
            // After a clear the width returns to the start; otherwise it grows by one once
            // free_ent passes maxcode, and at 12 bits maxcode becomes 4096, so it stops growing.
            if (clear_flg)
            {
                maxcode = MAXCODE(n_bits = g_init_bits);
                clear_flg = false;
            } else
            {
                ++n_bits;
                if (n_bits == maxbits)
                    maxcode = maxmaxcode;
                else
                    maxcode = MAXCODE(n_bits);
            }
        }
        // The partial last byte is written with zero high bits; cur_bits may end below zero, and
        // GifEncodeBody resets it before the next image.
        if (code == EOFCode)
        {
            /* At EOF, write the rest of the buffer. */
            while (cur_bits > 0)
            {
                char_out((byte) (cur_accum & 0xff), outs);
                cur_accum >>= 8;
                cur_bits -= 8;
            }
            flush_char(outs);
        }
    }    /* end output */

    /*
     * * * TAG( cl_block ) * * Table clear for block compress * *
     */

    private final void cl_block(OutputStream outs) throws IOException
    {
        // Empties the hash, restarts codes after EOFCode and sets clear_flg, so the width drops
        // back only after the ClearCode has gone out at the current width.
        cl_hash(HSIZE);
        free_ent = ClearCode + 2;
        clear_flg = true;

        output(ClearCode, outs);
    }

    /*
     * * * TAG( cl_hash ) * * Reset code table * *
     */

    private final void cl_hash(int hsize) /* reset code table */
    {
        // -1 marks an empty slot; keys are nonnegative, so they never equal it.
        for (int i = 0; i < hsize; ++i)
            htab[i] = -1;
    }

    /*
     * * * TAG( char_init ) * * Set up the `byte output' routine * *
     */

    private final void char_init()
    {
        // Empties the packet buffer before compression starts.
        a_count = 0;
    }

    /*
     * * * TAG( char_out ) * * Add a character to the end of the current `byte',
     * and * output it if it is full. * *
     */

    private final void char_out(byte c, OutputStream outs) throws IOException
    {
        accum[a_count++] = c;
        // Flushes at 254 bytes, within GIF's 255-byte sub-block limit.
        if (a_count >= 254)
            flush_char(outs);
    }

    /*
     * * * TAG( flush_char ) * * Flush the packet to the stream, and reset the
     * accumulator * *
     */

    private final void flush_char(OutputStream outs) throws IOException
    {
        if (a_count > 0)
        {
            // A length byte and then the data form one GIF data sub-block; an empty buffer writes
            // nothing, so the zero terminator comes only from GifEncodeBody.
            outs.write(a_count);
            outs.write(accum, 0, a_count);
            a_count = 0;
        }
    } /* end flush_char */

    public static final void main(String[] args)
    {
    }

    /**
     * Counts pixels whose alpha byte is 0, whatever their color bits.
     */
    private static final int countTransparentPixels(int[] rgbs)
    {
        int count = 0;
        for (int i = 0; i < rgbs.length; i++)
            if ((rgbs[i] & (255 << 24)) == 0)
                count++;
        return count;
    }

    /**
     * Reports whether System.loadLibrary succeeded when the class was initialized.
     */
    public static final boolean isImpImageLibInstalled()
    {
        return m_impImageLibInstalled;
    }

    /**
     * Prints a notice to standard output, then wraps the array in a stream and delegates to
     * emfRead.
     */
    public int[] readEMF(byte[] emf, int width, int height,
            EncoderListener listener, int parms) throws IOException
    {
        System.out.println("readEMF should be called directly from ImpImage.");
        return emfRead(new ByteArrayInputStream(emf), width, height);
    }

    /**
     * Prints a notice, then delegates to wmfRead, so a short array leaves zeros in the tail and
     * native failures return null.
     */
    public int[] readWMF(byte[] wmf, int width, int height,
            EncoderListener listener, int parms) throws IOException
    {
        System.out.println("readWMF should be called directly from ImpImage.");
        return wmfRead(new ByteArrayInputStream(wmf), width, height);
    }
}
