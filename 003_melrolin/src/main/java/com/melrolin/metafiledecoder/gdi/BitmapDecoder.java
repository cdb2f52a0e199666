/*
 * Decodes device-independent bitmap data from an EmfInputStream into an array of opaque ARGB ints,
 * one per pixel, stored top row first. A constructor reads an optional preamble, then a header,
 * palette and pixel rows in stream order, and records in valid whether decoding succeeded. The
 * pixel array, palette and size are then read back through getWidth, getHeight and
 * getColoredPixels. Rows in the stream run bottom-up, so every decoder fills from the last row
 * upward and reports each finished row to the optional Handler via setLevel. Each decoder skips
 * the row padding its format needs, and the RLE decoders write through a bounds-checked setter.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;

/**
 * Decodes bitmap data.
 *
 * <p>Only uncompressed, RLE4, RLE8 and 16-bit masked data are supported.
 *
 */
public class BitmapDecoder {
    /** true if the bitmap was decoded */
    private boolean valid;
    /** true for monochrome bitmaps, whose pixels are recolored by getColoredPixels */
    private boolean usePalette;
    /** the data stream */
    private EmfInputStream reader;
    /** the image callback */
    private Handler handler;
    /** the color palette */
    private int[] palette;
    /** the bitmap dimension */
    private Dimension size;
    private final boolean verbose = false;
    /** whether the preamble exists */
    private boolean hasExtraBytes;
    /** the number of extra bytes */
    private int extraBytes;
    /** the pixels */
    private int[] pixels;

    /**
     * Constructor
     * @param reader - the input stream of bytes
     * @param handler the ihandler interface to use
     * @param hasExtraBytes whether the preamble exists
     * @throws IOException if errors are encountered.
     */
    public BitmapDecoder(EmfInputStream reader, Handler handler, boolean hasExtraBytes) throws IOException {
        this.reader = reader;
        this.handler = handler;
        this.hasExtraBytes = hasExtraBytes;

        extraBytes = 0;
        // The && short-circuits: if the preamble cannot be read, the header is never parsed and
        // valid stays false. readPreamble turns its IOException into false, while one thrown from
        // readInfoHeader leaves the constructor.
        valid = (!hasExtraBytes || readPreamble()) && readInfoHeader();
    }

    /**
     * Constructor
     * @param reader - the input stream of bytes
     * @param handler the ihandler interface to use
     * @param rgb_zero the RGB components of color 0.
     * @param rgb_one the RGB components of color 1.
     * @throws IOException if errors are encountered.
     */
    public BitmapDecoder(EmfInputStream reader,
    		Handler handler,
                         int[] rgb_zero,
                         int[] rgb_one)
            throws IOException {
        this.reader = reader;
        this.handler = handler;
        // Only a 1-bit image is accepted on this path, and its two palette colors come from the
        // caller rather than from the stream.
        valid = (!hasExtraBytes || readPreamble()) && readMonochrome(rgb_zero, rgb_one);
    }

    /**
     * Checks if the bitmap is valid.
     */
    public final boolean isValid() {
        return valid;
    }

    /**
     * True only after a 1-bit decode, which tells getColoredPixels to map pixels onto the two
     * colors it is given.
     */
    public final boolean usesPalette() {
        return usePalette;
    }

    public final int getWidth() {
        return size.width;
    }

    public final int getHeight() {
        return size.height;
    }

    /**
     * Returns null when decoding failed. For 1-bit images a new array is built in which every
     * pixel equal to palette entry 0 becomes zero and every other pixel becomes one. For all other
     * depths the decoder's own pixel array is returned directly, so changes the caller makes show
     * up in later calls.
     */
    public final int[] getColoredPixels(Color zero, Color one) {
        int[] replaced_pixels = null;
        if (valid) {
            if (usesPalette()) {
                replaced_pixels = new int[pixels.length];
                for (int i = 0; i < pixels.length; i++) {
                    if (pixels[i] != palette[0]) {
                        replaced_pixels[i] = one.getRGB();
                    } else {
                        replaced_pixels[i] = zero.getRGB();
                    }
                }
            } else {
                replaced_pixels = pixels;
            }
        }
        return replaced_pixels;
    }

    protected final boolean readPreamble() {
        try {
            // Rewinds the stream to offset 0 before reading, so the preamble must sit at the start
            // of the stream. The fourth field read becomes the offset where pixel data begins,
            // which skipExtraBytes uses later.
            reader.position = 0;
            reader.readWord();
            reader.readDWord();
            reader.readDWord();
            extraBytes = reader.readDWord();
        } catch (IOException e) {
            return false;
        }
        return true;

    }

    /**
     * Reads the same header fields as readInfoHeader after one leading DWord, but takes the
     * compression as a full DWord and skips no header bytes beyond the fixed fields. Most fields
     * are read only to advance the stream.
     */
    protected final boolean readMonochrome(int[] rgb_zero, int[] rgb_one) throws IOException {
        pixels = null;
        reader.readDWord();
        int header_size = reader.readDWord();
        int width = reader.readDWord();
        int height = reader.readDWord();
        int planes = reader.readWord();
        int bpp = reader.readWord();

        int compression = reader.readDWord();
        int image_size = reader.readDWord();

        int hres = reader.readDWord();
        int vres = reader.readDWord();
        int color_use = reader.readDWord();
        int necolors = reader.readDWord();

        if (handler != null) {
            handler.reset();
        }

        if (!isValidSize(width, height)) {
            return false;
        }
        size = new Dimension(width, height);

        // Any depth other than 1 makes the bitmap invalid. When the caller gives no colors, the
        // palette defaults to white for index 0 and black for index 1.
        switch (bpp) {
            case 1:
                usePalette = true;
                if (color_use == 0) {
                    color_use = 2;
                }
                if (rgb_zero != null && rgb_one != null) {
                    setPalette(rgb_zero, rgb_one);
                } else {
                    setPalette(new int[]{255, 255, 255}, new int[]{0, 0, 0});
                }

                skipExtraBytes();
                return decode1BitRows();
        }
        return false;
    }

    /**
     * Parses the header in stream order, validates the size and palette count, reads the palette,
     * then dispatches on bit depth and compression to a single decoder. Unsupported combinations,
     * such as 4-bit with compression 1, return false.
     */
    protected final boolean readInfoHeader() throws IOException {
        pixels = null;

        int header_size = reader.readDWord();
        int width = reader.readDWord();
        int height = reader.readDWord();
        int planes = reader.readWord();
        int bpp = reader.readWord();
        // Compression is taken from a 16-bit field and the next 16 bits are discarded, so the pair
        // spans the same four bytes as a DWord.
        int compression = reader.readShort();
        reader.readWord();
        int image_size = reader.readDWord();

        int hres = reader.readDWord();
        int vres = reader.readDWord();
        int color_use = reader.readDWord();
        int necolors = reader.readDWord();

        int mask_red = 0x7c00;
        int mask_green = 0x03e0;
        int mask_blue = 0x001f;
        // Masks are read when the header is 0x34 bytes or larger or compression is 3. header_size
        // is then reduced by the 12 mask bytes, so the loop below skips only what lies past the
        // 0x28-byte base header. Example: header_size 0x38 reads the masks, becomes 0x2c, and
        // skips 4 bytes. Otherwise the default masks give 5 bits per channel.
        if (header_size >= 0x34 || compression == 3) {
            mask_red = reader.readDWord();
            mask_green = reader.readDWord();
            mask_blue = reader.readDWord();
            header_size -= 0xc;
        }
        for (int i = 0; i < header_size - 0x28; i++) {
            reader.readByte();
        }
        if (handler != null) {
            handler.reset();
        }

        if (!isValidSize(width, height)) {
            return false;
        }
        // Palette-based depths may list at most 2^bpp entries, for example 16 for 4-bit. A count
        // of 0 is allowed and later means a full table.
        if ((bpp == 1 || bpp == 4 || bpp == 8)
                && (color_use < 0 || color_use > (1 << bpp))) {
            return false;
        }
        size = new Dimension(width, height);

        // For 16, 24 and 32 bits no palette is read, even when color_use is nonzero.
        switch (bpp) {
            case 1:
                usePalette = true;
                if (color_use == 0) {
                    color_use = 2;
                }
                readPalette(color_use);
                // skipExtraBytes positions the stream at the start of pixel data, past any gap
                // after the palette, before the rows are decoded.
                skipExtraBytes();
                return decode1BitRows();
            case 4:
                usePalette = false;
                if (color_use == 0) {
                    color_use = 16;
                }
                readPalette(color_use);
                skipExtraBytes();
                switch (compression) {
                    case 0:
                        return decode4BitRows();
                    case 2:
                        return decodeRle4();
                }
                return false;
            case 8:
                usePalette = false;
                if (color_use == 0) {
                    color_use = 256;
                }
                readPalette(color_use);
                skipExtraBytes();
                switch (compression) {
                    case 0:
                        return decode8BitRows();
                    case 1:
                        return decodeRle8();
                }
                return false;
            case 16:
                usePalette = false;
                skipExtraBytes();
                return decode16BitMasked(mask_red, mask_green, mask_blue);
            case 24:
                usePalette = false;
                skipExtraBytes();
                return decode24BitRows();
            case 32:
                usePalette = false;
                skipExtraBytes();
                return decode32BitRows();
        }
        return false;
    }

    /**
     * Zero width or height passes and negatives fail. The product is formed in long, so for
     * example 70000 by 70000 (4.9 billion) is rejected instead of wrapping to an int that would
     * size the pixel array.
     */
    private static boolean isValidSize(int width, int height) {
        return width >= 0 && height >= 0
                && (long) width * (long) height <= Integer.MAX_VALUE;
    }

    /**
     * Indices outside the table read as opaque black, so a pixel value beyond a short palette (say
     * index 200 with 16 entries) still decodes.
     */
    private int paletteColor(int index) {
        return index >= 0 && index < palette.length ? palette[index] : 0xff000000;
    }

    /**
     * Writes outside the array are dropped, which keeps RLE runs and deltas that overshoot the
     * image from throwing.
     */
    private void setPixel(int index, int color) {
        if (index >= 0 && index < pixels.length) {
            pixels[index] = color;
        }
    }

    /**
     * Packs each three-element array, read as red, green, blue, into an opaque ARGB int.
     * Components are expected in 0..255, since larger values would spill into neighbouring
     * channels.
     */
    protected final boolean setPalette(int[] rgb_zero, int[] rgb_one) {
        palette = new int[2];
        palette[0] = 0xff000000 | (rgb_zero[0] << 16) | (rgb_zero[1] << 8) | rgb_zero[2];
        palette[1] = 0xff000000 | (rgb_one[0] << 16) | (rgb_one[1] << 8) | rgb_one[2];
        return true;
    }

    protected final boolean readPalette(int color_use) throws IOException {
        palette = new int[color_use];
        for (int i = 0; i < color_use; i++) {
            // Alpha is forced to 0xff in every entry, so the top byte of each palette DWord is
            // ignored.
            palette[i] = reader.readDWord() | 0xff000000;

        }
        return true;
    }

    protected final boolean skipExtraBytes() throws IOException {
        if (hasExtraBytes) {
            // Skips forward to the offset read by readPreamble. When the stream is already at or
            // past it, the loop runs zero times, and nothing happens when no preamble is expected.
            int target = extraBytes - reader.position;
            for (int i = 0; i < target; i++) {
                reader.readByte();
            }

        }
        return true;
    }

    protected final boolean decode1BitRows() throws IOException {
        pixels = new int[size.width * size.height];
        int pixel;
        int b;

        // Bytes per row before padding are ceil(width/8), and rows are padded to a multiple of 4
        // bytes. Example: width 10 gives 2 data bytes and 2 padding bytes.
        int unpaddedRowWidth = ((size.width - 1) >> 3) + 1;
        int paddingBytes = (4 - (unpaddedRowWidth % 4)) % 4;

        // y runs from the last row to row 0 because rows are stored bottom-up. b starts at 8, so
        // the first pixel of every row loads a fresh byte, and bits are taken most significant
        // first via 0x80 >> b.
        for (int y = size.height - 1, x = 0; y >= 0; y--) {
            for (x = 0, b = 8, pixel = 0; x < size.width; x++, b++) {
                if (b == 8) {
                    b = 0;
                    pixel = reader.readByte();


                }
                if ((pixel & (0x80 >> b)) != 0) {
                    pixels[y * size.width + x] = paletteColor(1);
                } else {
                    pixels[y * size.width + x] = paletteColor(0);
                }
            }
            //Skip the row padding
            for (int i = 0; i < paddingBytes; i++) {
                reader.readByte();
            }

            // Reports progress with the row just finished; the values count down from height-1 to
            // 0.
            if (handler != null) {
                handler.setLevel(y);
            }
        }
        return true;
    }

    protected final boolean decode4BitRows() throws IOException {
        pixels = new int[size.width * size.height];
        int pixel;

        // Two pixels per byte, high nibble first. Example: width 5 reads 2 full bytes, then one
        // byte whose high nibble is the last pixel, 3 bytes in all, plus 1 padding byte.
        int unpaddedRowWidth = (((size.width - 1) / 2) + 1);
        int paddingBytes = (4 - (unpaddedRowWidth % 4)) % 4;

        System.out.println(size.width + " " + paddingBytes);
        for (int y = size.height - 1; y >= 0; y--) {
            for (int x = 0; x < size.width / 2; x++) {
                pixel = reader.readByte();
                pixels[y * size.width + x * 2] = paletteColor((pixel & 0xF0) >>> 4);
                pixels[y * size.width + x * 2 + 1] = paletteColor(pixel & 0xF);
            }
            if (size.width % 2 != 0) {
                pixel = reader.readByte();
                pixels[(y + 1) * size.width - 1] = paletteColor((pixel & 0xF0) >>> 4);
            }
            for (int i = 0; i < paddingBytes; i++) {
                reader.readByte();
            }

            if (handler != null) {
                handler.setLevel(y);
            }
        }
        return true;
    }

    protected final boolean decode8BitRows() throws IOException {
        pixels = new int[size.width * size.height];

        // One byte per pixel; width 5 is followed by 3 padding bytes to reach 8.
        int paddingBytes = (4 - (size.width % 4)) % 4;
        for (int y = size.height - 1; y >= 0; y--) {
            for (int x = 0; x < size.width; x++) {
                pixels[y * size.width + x] = paletteColor(reader.readByte());
            }
            for (int i = 0; i < paddingBytes; i++) {
                reader.readByte();
            }
            if (handler != null) {
                handler.setLevel(y);
            }
        }


        return true;
    }

    /**
     * RLE8: a nonzero first byte is a run count followed by one palette index repeated that many
     * times. A zero byte introduces a command: 0 ends the line and moves up one row, 1 ends the
     * bitmap, 2 moves by the dx and dy bytes that follow, and any larger value is a literal run of
     * that many indices.
     */
    protected final boolean decodeRle8() throws IOException {
        pixels = new int[size.width * size.height];
        int pixel;
        boolean end_of_bitmap = false;
        int x = 0;
        int y = size.height - 1;
        int target_pixel = y * size.width;

        while (!end_of_bitmap) {
            int special_tag = reader.readByte();
            if (special_tag == 0) {
                int action = reader.readByte();
                switch (action) {
                    case 0:
                        if (handler != null) {
                            handler.setLevel(y);
                        }
                        y--;
                        // After an end of line, decoding resumes at column 0 of the next row up,
                        // since y decreases.
                        target_pixel = y * size.width;
                        x = 0;
                        break;
                    case 1:
                        end_of_bitmap = true;
                        break;
                    case 2:
                        x += reader.readByte();
                        y -= reader.readByte();
                        target_pixel = y * size.width + x;
                        break;
                    default:
                        for (int i = 0; i < action; i++) {
                            setPixel(target_pixel++, paletteColor(reader.readByte()));
                        }
                        x += action;
                        // Literal runs are padded to an even byte count, so an odd count is
                        // followed by one byte that is read and discarded.
                        if (action % 2 != 0) {
                            pixel = reader.readByte();
                        }
                }
            } else {
                int run_length = special_tag;
                pixel = paletteColor(reader.readByte());
                for (int i = 0; i < run_length; i++) {
                    setPixel(target_pixel++, pixel);
                }
                x += run_length;
            }
        }
        return true;
    }

    /**
     * RLE4 follows the same command scheme with 4-bit indices, high nibble first. Every write is
     * skipped once x reaches the width, so a run never wraps into the next row.
     */
    protected final boolean decodeRle4() throws IOException {
        pixels = new int[size.width * size.height];
        int pixel;
        boolean end_of_bitmap = false;
        int x = 0;
        int y = size.height - 1;
        int target_pixel = y * size.width;

        while (!end_of_bitmap) {
            int special_tag = reader.readByte();
            if (special_tag == 0) {
                int action = reader.readByte();
                switch (action) {
                    case 0:
                        if (handler != null) {
                            handler.setLevel(y);
                        }
                        y--;
                        target_pixel = y * size.width;
                        x = 0;
                        break;
                    case 1:
                        end_of_bitmap = true;
                        break;
                    case 2:
                        x += reader.readByte();
                        y -= reader.readByte();
                        target_pixel = y * size.width + x;
                        break;
                    default:
                        for (int i = 0; i < action / 2; i++) {
                            pixel = reader.readByte();
                            if (x < size.width) {
                                setPixel(target_pixel++, paletteColor((pixel & 0xF0) >> 4));
                                x++;
                            }
                            if (x < size.width) {
                                setPixel(target_pixel++, paletteColor(pixel & 0xF));
                                x++;
                            }
                        }
                        if (action % 2 != 0) {
                            pixel = reader.readByte();
                            if (x < size.width) {
                                setPixel(target_pixel++, paletteColor((pixel & 0xF0) >> 4));
                                x++;
                            }
                        }
                        // A literal run of n nibbles occupies (n+1)/2 bytes and is padded to an
                        // even byte count. Example: 5 nibbles read 3 bytes, which is odd, so one
                        // padding byte follows.
                        action = ((action + 1) / 2);
                        if (action % 2 != 0) {
                            pixel = reader.readByte(); // padding
                        }

                        break;
                }
            } else {
                // An encoded run alternates the two nibble colors: a count of 3 with byte 0x12
                // yields indices 1, 2, 1.
                int run_length = special_tag;
                pixel = reader.readByte();
                int palPixel1 = paletteColor((pixel & 0xF0) >> 4);
                int palPixel2 = paletteColor(pixel & 0xF);
                for (int i = 0; i < run_length / 2; i++) {
                    if (x < size.width) {
                        setPixel(target_pixel++, palPixel1);
                        x++;
                    }
                    if (x < size.width) {
                        setPixel(target_pixel++, palPixel2);
                        x++;
                    }
                }
                if (run_length % 2 != 0) {
                    if (x < size.width) {
                        setPixel(target_pixel++, palPixel1);
                        x++;
                    }

                }
            }

        }
        return true;
    }

    protected final boolean decode16BitMasked(
            int mask_red, int mask_green, int mask_blue) throws IOException {
        pixels = new int[size.width * size.height];
        int pixel;
        // Each pixel is 2 bytes, so rows with an odd width need 2 padding bytes to reach a
        // multiple of 4.
        int unpaddedRowWidth = size.width % 2;
        int paddingBytes = unpaddedRowWidth * 2;
        // Masks and pixel are both moved into the upper 16 bits, and each loop below stops at the
        // smallest right shift that leaves the masked bits within the low byte. Example: red
        // 0x7c00 needs shift 23 and maps to at most 0xf8, and green 0x03e0 needs 18. Blue 0x001f
        // needs 16 and stays in 0..0x1f.
        mask_red <<= 16;
        mask_green <<= 16;
        mask_blue <<= 16;
        int actual_mask_red = 0, actual_mask_green = 0, actual_mask_blue = 0;

        // Find the shift that moves each mask into the lowest byte.
        while (((mask_red >>> actual_mask_red) & ~0xff) != 0) {
            actual_mask_red++;
        }
        while (((mask_green >>> actual_mask_green) & ~0xff) != 0) {
            actual_mask_green++;
        }
        while (((mask_blue >>> actual_mask_blue) & ~0xff) != 0) {
            actual_mask_blue++;
        }

        for (int y = size.height - 1; y >= 0; y--) {
            for (int x = 0; x < size.width; x++) {
                pixel = (reader.readWord() << 16) & 0xffff0000;
                pixels[y * size.width + x] = (((pixel & mask_red) >>> actual_mask_red) << 16) & 0xff0000
                        | (((pixel & mask_green) >>> actual_mask_green) << 8) & 0xff00
                        | (pixel & mask_blue) >>> actual_mask_blue & 0xff

                        | 0xff000000;
            }
            for (int i = 0; i < paddingBytes; i++) {
                reader.readByte();
            }
            if (handler != null) {
                handler.setLevel(y);
            }
        }
        return true;
    }

    protected final boolean decode24BitRows() throws IOException {
        pixels = new int[size.width * size.height];
        int blue, green, red;
        // Three bytes per pixel; width 5 makes 15 bytes, so 1 padding byte follows.
        int paddingBytes = (4 - ((size.width * 3) % 4)) % 4;

        for (int y = size.height - 1; y >= 0; y--) {
            for (int x = 0; x < size.width; x++) {
                // Bytes come in blue, green, red order.
                blue = reader.readByte();
                green = reader.readByte();
                red = reader.readByte();
                pixels[y * size.width + x] = (red << 16) & 0xff0000
                        | (green << 8) & 0xff00
                        | blue & 0xff
                        | 0xff000000;

            }
            for (int i = 0; i < paddingBytes; i++) {
                reader.readByte();
            }
            if (handler != null) {
                handler.setLevel(y);
            }
        }


        return true;
    }

    protected final boolean decode32BitRows() throws IOException {
        pixels = new int[size.width * size.height];
        int blue, green, red;

        for (int y = size.height - 1; y >= 0; y--) {
            for (int x = 0; x < size.width; x++) {
                blue = reader.readByte();
                green = reader.readByte();
                red = reader.readByte();
                // The fourth byte of each pixel is discarded. Rows of 4-byte pixels are always
                // 4-byte aligned, so no padding is skipped.
                reader.readByte();
                pixels[y * size.width + x] = (red << 16) & 0xff0000
                        | (green << 8) & 0xff00
                        | blue & 0xff
                        | 0xff000000;

            }
            if (handler != null) {
                handler.setLevel(y);
            }
        }
        return true;
    }
}
