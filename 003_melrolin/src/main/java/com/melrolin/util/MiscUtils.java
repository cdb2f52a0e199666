/*
 * Static helpers of several kinds: copying streams and files, writing files into zip archives,
 * rewriting strings, file names and URLs, formatting numbers (letters, roman numerals, fractions,
 * base-128 lengths), converting colours, placing AWT windows and probing local ports. Most methods
 * stand alone; the main chains are copyFile into copyStream, addToZip into addToZipWithPrefix
 * (which uses readFully, withTrailingSlash and copyStreamDefault), normalizeUrl into normalizePath
 * and encodeSegments, the file-name methods into sanitizeFileName, and findFreePort into
 * canBindPort and isPortUnused. The only shared state is the static fields set when the class
 * loads.
 */
package com.melrolin.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.net.DatagramSocket;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Miscellaneous utility functions.
 */
public class MiscUtils {

    private static final Logger logger = Logger.getLogger(MiscUtils.class);
    /**
     * Filled by the static initializer, so loading this class for any method queries the local
     * graphics environment for its full font list.
     */
    private static Font[] FONTS = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    public static final Comparator DEFAULT_COMPARATOR = new GeneralComparator();

    /**
     * Tests if the "bit" bit of the value is on.
     */
    final public static boolean isBitSet(int value, int bit) {
        // The mask is a long, so value is sign-extended before the AND: bits 0 to 31 test value
        // directly, while bits 32 to 63 all report bit 31. Example: isBitSet(5, 2) gives 5 & 4 =
        // 4, so true.
        return (value & (1L << bit)) != 0L;
    }

    /**
     * Pumps bytes from in to out in chunks of at most buffersize until read returns -1. Returns
     * true only if the end was reached without an IOException, and false if either stream is null
     * or any read or write fails. Neither stream is flushed or closed here, so callers own both.
     * buffersize must be at least 1.
     */
    final public static boolean copyStream(InputStream in,
                                           final OutputStream out,
                                           int buffersize) {
        boolean returnValue = false;

        if(in != null && out != null) {
            // Holding both monitors, in then out, keeps other code that synchronizes on these same
            // streams from interleaving with the copy.
            synchronized(in) {
                synchronized(out) {
                    int numread;
                    byte[] buffer = new byte[buffersize];
                    boolean done = false;

                    try {
                        while(!done) {
                            if((numread = in.read(buffer)) == -1) {
                                done = true;
                            }
                            else {
                                // Only numread bytes are written, since read may fill the buffer
                                // partially.
                                out.write(buffer, 0, numread);
                            }
                        }
                        returnValue = true;
                    }
                    catch (IOException e) {
                        returnValue = false;
                    }
                }
            }
        }

        return returnValue;
    }

    /**
     * copyStream with a 256-byte buffer; addToZipWithPrefix uses it to stream file data into a zip
     * entry.
     */
    final public static boolean copyStreamDefault(InputStream in,
                                                  final OutputStream out) {
        return copyStream(in, out, 256);
    }

    final public static boolean copyFileDefault(File src, File dst) {
        return copyFile(src, dst, 256);
    }

    /**
     * Copies src into a newly created dst and never overwrites. Returns false when dst already
     * exists, when src is not a readable regular file, or when any step throws IOException. A
     * failed copy can leave a partly written dst behind.
     */
    final public static boolean copyFile(File src,
                                         File dst,
                                         int buffersize) {
        InputStream in;
        OutputStream out;

        try {
            // The checks short-circuit left to right, so createNewFile runs only after all the
            // others pass, and its false result for an existing file also aborts.
            if(src == null || dst == null || !src.isFile() || !src.canRead() ||
                    dst.exists() || !dst.createNewFile()) {
                return false;
            }

            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            try {
                if(!copyStream(in, out, buffersize)) {
                    // A false from copyStream is turned into an exception so the finally block
                    // still flushes and closes both files and the outer catch returns false.
                    throw new IOException("Error copying: " +
                            src.getAbsolutePath() + " to " +
                            dst.getAbsolutePath());
                }
            }
            finally {
                out.flush();
                in.close();
                out.close();
            }
        }
        catch (IOException e) {
            return false;
        }
        return true;
    }

     /**
     * The elements of the collection as strings, in its order (null stays null).
     */
    final public static String[] toStringArray(java.util.Collection c) {
        // A null collection throws NullPointerException here.
        String[] out = new String[c.size()];
        int i = 0;
        for (Object o : c) {
            out[i++] = (o == null) ? null : o.toString();
        }
        return out;
    }

    /**
     * Deletes all files and subdirectories under dir, then dir itself.
     * Returns true if dir itself was deleted.
     */
    final public static boolean deleteRecursively(File dir) {
        boolean result = false;

        // A regular file or a missing path fails this test, so nothing is deleted and false is
        // returned.
        if(dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children) {
                if (child.isFile()) {
                    // The results of deleting children are not checked; any child left behind
                    // makes dir.delete() below fail, so the method returns false.
                    child.delete();
                } else {
                    deleteRecursively(child);
                }
            }
            result = dir.delete();
        }
        return result;
    }

    // converts 1-26 to 'a'-'z' (if lc is true) or 'A'-'Z'
    final public static char toLetter(int value, boolean lc) {
        if(value > 26 || value < 1) {
            throw new IllegalArgumentException("value out of range: " + value);
        }
        // Offsets from the character just before 'a' or 'A'. Example: toLetter(3, true) is 96 + 3
        // = 99, which is 'c'.
        return (char)(value + (((lc ? (byte)'a' : (byte)'A') - 1)));
    }

    /**
     * Calls the object's public clone() by reflection and returns null on any of the caught
     * failures, including a null obj. getMethod finds only public methods, so a Cloneable class
     * that keeps Object's protected clone() yields null.
     */
    final public static Object cloneObject(Cloneable obj) {
        Object clone;
        try {
            clone =
                    obj.getClass().getMethod("clone", null).invoke(obj, null);
        }
        catch(NullPointerException e) {
            return null;
        }
        catch (NoSuchMethodException e) {
            return null;
        }
        catch (SecurityException e) {
            return null;
        }
        catch (IllegalAccessException e) {
            return null;
        }
        catch (InvocationTargetException e) {
            return null;
        }

        return clone;
    }

    /**
     * returns roman numerals: I, II, III, IV, V... (lowercase if lc is true)
     */
    final public static String toRoman(int value, boolean lc) {
        if(value < 1) {
            throw new IllegalArgumentException("value out of range: " + value);
        }
        // Greedy, largest numeral first: single numerals repeat while the remainder allows, and
        // the subtractive pairs (CM, CD, XC, XL, IX, IV) use if, because after one of them the
        // remainder is below the next bound. Example 1994: M leaves 994, CM leaves 94, XC leaves
        // 4, IV leaves 0, giving MCMXCIV. There is no upper limit: 4000 gives MMMM.
        String roman = "";

        while(value >= 1000) {
            roman = roman + (lc ? "m" : "M");
            value -= 1000;
        }

        if(value >= 900) {
            roman = roman + (lc ? "cm" : "CM");
            value -= 900;
        }

        while(value >= 500) {
            roman = roman + (lc ? "d" : "D");
            value -= 500;
        }

        if(value >= 400) {
            roman = roman + (lc ? "cd" : "CD");
            value -= 400;
        }

        while(value >= 100) {
            roman = roman + (lc ? "c" : "C");
            value -= 100;
        }

        if(value >= 90) {
            roman = roman + (lc ? "xc" : "XC");
            value -= 90;
        }

        while(value >= 50) {
            roman = roman + (lc ? "l" : "L");
            value -= 50;
        }

        if(value >= 40) {
            roman = roman + (lc ? "xl" : "XL");
            value -= 40;
        }

        while(value >= 10) {
            roman = roman + (lc ? "x" : "X");
            value -= 10;
        }

        if(value >= 9) {
            roman = roman + (lc ? "ix" : "IX");
            value -= 9;
        }

        while(value >= 5) {
            roman = roman + (lc ? "v" : "V");
            value -= 5;
        }

        if(value >= 4) {
            roman = roman + (lc ? "iv" : "IV");
            value -= 4;
        }

        while (value > 0) {
            roman = roman + (lc ? "i" : "I");
            --value;
        }//while

        return roman;
    }

    /**
     * Multiplies every element in place, computing in double and narrowing back to float; a null
     * array is ignored.
     */
    final public static void scaleArray(float[] array, double scale) {
        if(array == null) {
            return;
        }

        for(int i = 0, end = array.length; i < end; i++) {
            array[i] = (float) ((double) array[i] * scale);
        }
    }

    /**
     * Replaces space, #, ?, %, & and @ with '-' only after the last File.separatorChar; the
     * directory part is kept as is. substring(index) keeps the separator at the front of fileName,
     * so parent + fileName rebuilds the whole path. Example with '/': "a b/c d?.txt" becomes "a
     * b/c-d-.txt". Null returns null.
     */
    final public static String sanitizeFileName(String fileName) {
        if(fileName != null) {
            int index = fileName.lastIndexOf(File.separatorChar);
            String parent = "";
            if(index >= 0) {
                parent = fileName.substring(0, index);
                fileName = fileName.length() > index ?
                        fileName.substring(index) : "";
            }

            fileName = parent + fileName
                    .replace(' ', '-')
                    .replace('#', '-')
                    .replace('?', '-')
                    .replace('%', '-')
                    .replace('&', '-')
                    .replace('@', '-');
        }
        return fileName;
    }

    /**
     * Grabs every pixel as a default-RGB int and returns the distinct colours in HashSet order.
     * Returns null when the image is null, when the grab is interrupted or aborted, when there are
     * no pixels, or when the pixels are not an int array. timeout is in milliseconds, as
     * PixelGrabber.grabPixels takes it.
     */
    final public static Color[] getPixelColors(Image image, int timeout) {
        if(image == null) return null;

        PixelGrabber grabber = new PixelGrabber(image,
                0, 0,
                image.getWidth(null), image.getHeight(null),
                true);
        try {
            grabber.grabPixels(timeout);
        }
        catch(InterruptedException e) {
            return null;
        }

        if((grabber.getStatus() & ImageObserver.ABORT) != 0) {
            return null;
        }

        Object generic = grabber.getPixels();
        Color[] array = null;
        if(generic instanceof int[]) {
            int[] data = (int[])generic;
            Set uniqueColors = new HashSet();
            for(int j = 0; j < data.length; j++) {
                // new Color(int) ignores the alpha byte, so pixels that differ only in alpha count
                // as one colour.
                uniqueColors.add(new Color(data[j]));
            }
            // Every element is a Color, so toTypedArray builds a Color[]; an empty set yields
            // null.
            array = (Color[]) toTypedArray(uniqueColors);
        }
        else if(generic instanceof byte[]) {
        }

        return array;
    }

    /**
     * Encodes a non-negative length as base-128 digits, most significant first, with the high bit
     * set on every byte except the last. Example 300: the call for 300 >> 7 = 2 returns {0x02},
     * its last byte becomes 0x82, and 300 & 0x7F = 44 (0x2C) is appended, giving {0x82, 0x2C}.
     * Values 0 to 127 take one byte.
     */
    final public static byte[] encodeLength(int len) throws IOException {
        ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

        if (len > 127){
            byte[] tmp = encodeLength(len >> 7);
            int tmp0 = len & 0x7f;

            // set the high bit of the last byte so far, signaling that at least one byte follows
            tmp[tmp.length - 1] = (byte)(tmp[tmp.length - 1] | (byte)0x80);

            dataStream.write(tmp);
            dataStream.write(tmp0);
        } else {
            dataStream.write((byte) len);
        }
        return dataStream.toByteArray();
    }

    /**
     * Returns a copy of the specified string with all occurrences of the
     * specified character removed
     */
    final public static String removeChar(String s, char ch) {
        if(s == null) return null;

        // Each search restarts at the index just removed, because the following character shifts
        // into that position. Example removeChar("aab", 'a'): index 0 gives "ab", index 0 again
        // gives "b", then there is no match.
        String previous = s;
        int index = 0;

        while(index != -1) {
            index = previous.indexOf(ch, index);
            if(index != -1) {
                s = previous.substring(0, index) + previous.substring(index + 1);
                previous = s;
            }
        }
        return s;
    }

    /**
     * Replaces every occurrence of oldStr left to right, resuming after each inserted newStr, so a
     * newStr that contains oldStr is not replaced again. Example ("aa", "a", "ab"): "aba", then
     * "abab". str must be non-null and oldStr non-empty.
     */
    final public static String replaceString(String str, String oldStr, String newStr) {
        int oldIndex = str.indexOf(oldStr);

        while(oldIndex != -1) {
            String a, b;
            a = str.substring(0, oldIndex);
            b = str.substring(oldIndex + oldStr.length(), str.length());
            str = a + newStr + b;

            oldIndex = str.indexOf(oldStr, oldIndex + newStr.length());
        }
        return str;
    }

    /**
     * Returns an array whose component type is the runtime class of the first non-null element.
     * Returns null when the collection is null, empty, all null or mixed. isInstance(null) is
     * false, so a null after the first non-null also counts as mixed. Example: [null, "a"] gives
     * String[]{null, "a"}, ["a", null] gives null, and [Integer, Long] gives null.
     */
    final public static Object toTypedArray(Collection c){
        if(c == null || c.isEmpty()) return null;

        Object[] objects = c.toArray();
        boolean homogeneous = true;
        Class type = null;

        // check if all objects are of the same class
        for(int i = 0; homogeneous && i < objects.length; i++){
            Object o = objects[i];

            if(type == null){
                if(o != null) {
                    type = o.getClass();
                }
            }
            else if(!type.isInstance(o)) {
                homogeneous = false;
            }
        }

        if(type == null || !homogeneous) return null;

        // create a properly-typed array
        Object typedArray = Array.newInstance(type, objects.length);

        // transfer entries into the typed array
        System.arraycopy(objects, 0, typedArray, 0, objects.length);
        return typedArray;
    }

    /**
     * Reads to the end of the stream into 1024-byte chunks, keeping a chunk only once it is
     * completely full, then joins them; the stream is not closed. Example 2500 bytes: two full
     * chunks plus 452 bytes in the current buffer give 2 * 1024 + 452 = 2500.
     */
    final public static byte[] readFully(InputStream in) throws IOException {
        List buffers = new ArrayList();
        byte[] buffer = new byte[1024];
        final int SIZE = buffer.length;

        int filledBytes = 0;
        boolean done = false;

        // read stream until end is reached
        // or "chunk" is full
        while(!done) {
            // Reads into the unfilled tail of the current chunk, so short reads keep filling the
            // same buffer.
            int read = in.read(buffer, filledBytes, SIZE - filledBytes);
            if(read == -1) {
                done = true;
                continue;
            }

            filledBytes += read;
            if(filledBytes == SIZE) {
                filledBytes = 0;
                buffers.add(buffer);
                buffer = new byte[1024];
            }
        }

        byte[] rawBytes = new byte[(buffers.size()*SIZE) + filledBytes];
        int destPos = 0;

        // copy bytes read so far to destination array
        for(int i = 0; i < buffers.size(); i++) {
            byte[] src = (byte[]) buffers.get(i);
            System.arraycopy(src, 0, rawBytes, destPos, SIZE);
            destPos += SIZE;
        }

        // copy any partially filled buffer
        if(filledBytes != 0) {
            System.arraycopy(buffer, 0, rawBytes, destPos, filledBytes);
        }

        return rawBytes;
    }

    /**
     * Returns the index of the entry nearest to c by squared RGB distance; the strict < keeps the
     * first of equal distances, and an empty array gives 0. Example: colors {0xFF0000, 0x00FF00}
     * and c = (200, 50, 0) give 55² + 50² = 5525 against 200² + 205² = 82025, so 0.
     */
    final public static int closestColorIndex(int[] colors, Color c) {
        double distance = Integer.MAX_VALUE;
        int r2 = c.getRed();
        int g2 = c.getGreen();
        int b2 = c.getBlue();
        int index = 0;

        for(int i = 0; i < colors.length; i++) {
            int rgb = colors[i];

            // Alpha is ignored
            int r1 = (rgb & 0xFF0000) >> 16;
            int g1 = (rgb & 0xFF00) >> 8;
            int b1 = rgb & 0xFF;

            double currDist = Math.pow(r1 - r2, 2) +
                    Math.pow(g1 - g2, 2) +
                    Math.pow(b1 - b2, 2);

            if(currDist < distance) {
                index = i;
                distance = currDist;
            }
        }
        return index;
    }

    /**
     * Position frame at center of parent component.
     */
    final public static void centerOn(Component frame, Component parent) {
        // Each component's coordinates are relative to its own parent, so the frame is centred
        // only when both share one coordinate space. Example: a parent at (100, 100) sized 400x300
        // and a frame 200x100 give (200, 200). A frame larger than the parent gets a smaller,
        // possibly negative, offset.
        frame.setLocation(
                parent.getX() + (parent.getWidth() - frame.getWidth()) / 2,
                parent.getY() + (parent.getHeight() - frame.getHeight()) / 2);
    }

    final public static void centerOnScreen(Window window) {
        window.setLocation(screenCenter(window.getWidth(), window.getHeight()));
    }

    /**
     * Centres within the width and height of the first screen device only; the bounds' x and y are
     * not used, so the point is relative to (0, 0). An object larger than the screen gets negative
     * coordinates.
     */
    final public static Point screenCenter(int objectWidth, int objectHeight) {
        Rectangle bounds =
                GraphicsEnvironment.getLocalGraphicsEnvironment()
                        .getScreenDevices()[0].getDefaultConfiguration().getBounds();

        int screenWidth = (int)bounds.getWidth();
        int screenHeight = (int)bounds.getHeight();

        int x = (screenWidth - objectWidth) / 2;
        int y = (screenHeight - objectHeight) / 2;
        return new Point(x, y);
    }

    /**
     * Approximates value by continued-fraction convergents and returns {numerator, denominator},
     * keeping the last convergent within the limits; a negative limit means no limit on that side.
     * The sign goes on the numerator only, and 0 returns {0, 1}. The first convergent,
     * floor(value)/1, is returned even when it exceeds maxNumerator.
     */
    final public static int[] approximateFraction(double value,
                                                  int maxNumerator,
                                                  int maxDenominator) {
        int[] result = new int[2];

        if(value == 0) {
            result[0] = 0;
            result[1] = 1;
            return result;
        }

        // convert to positive number
        int sign = (value < 0 ? -1 : 1);
        value = Math.abs(value);

        int a = 0;
        int b = 1;
        int step1 = 1;
        int step2 = 0;
        // Seeds the recurrence p = quotient * numerator + previousN, q = quotient * denominator +
        // previousD with the first convergent floor(value)/1 and the earlier pair 1/0.
        int numerator = (int) Math.floor(value);
        double remainder = value - numerator;
        int denominator = numerator * step2 + step1;

        numerator = numerator * b + a;

        int previousN = b;
        int previousD = step2;
        boolean done = false;
	try{
        // Example 0.75 with limits 10 and 10: the first convergent is 0/1, term 1 gives 1/1 and
        // term 3 gives 3/4. Rounding leaves at most a tiny remainder, whose huge next term makes p
        // exceed 10, so 3/4 is returned.
        while(!done && remainder != 0) {
            // The fractional part is inverted; its integer part is the next
            // continued-fraction term and the cycle repeats.
            double remainderInverse = 1 / remainder;
            int quotient = (int) Math.floor(remainderInverse);

            remainder = remainderInverse - quotient;

            int p = (numerator * quotient) + previousN;
            int q = (denominator * quotient) + previousD;

            // A non-positive p or q can only come from int overflow of a huge term; that or a
            // breached limit ends the loop with the current convergent kept.
            if(p <= 0 || q <= 0 ||
                    (maxNumerator  >= 0 && p > maxNumerator) ||
                    (maxDenominator  >= 0 && q > maxDenominator)) {
                done = true;
            }
            else {
                previousN = numerator;
                previousD = denominator;
                numerator = p;
                denominator = q;
            }
        }//while
	} catch(Exception e) {
	   // keep the last valid approximation
	}
        result[0] = sign * numerator;
        result[1] = denominator;

        return result;
    }

    /**
     * Each byte is sign-extended to int before the XOR, so bytes of 0x80 and above set the upper
     * 24 bits. Those bits end up set exactly when an odd number of such bytes occur, making the
     * result negative. Example {0x01, 0x80}: 1 ^ 0xFFFFFF80 = 0xFFFFFF81, which is -127.
     */
    final public static int xorChecksum(byte[] bytes) {
        int checksum = 0;
        for(int i = 0; i < bytes.length; i++) {
            checksum ^= bytes[i];
        }//for
        return checksum;
    }

    /**
     * Returns a new reversed copy and leaves the input unchanged.
     */
    final public static int[] reverseIntArray(int[] array) {
        int[] reversed = new int[array.length];
        for(int i = 0; i < array.length; i++) {
            reversed[i] = array[array.length - i - 1];
        }//for
        return reversed;
    }

    final public static float[] reverseFloatArray(float[] array) {
        float[] reversed = new float[array.length];
        for(int i = 0; i < array.length; i++) {
            reversed[i] = array[array.length - i - 1];
        }//for
        return reversed;
    }

    /**
     * ABCD -> DCBA
     */
    final public static int swapEndian(int value) {
        // The masks after each shift drop the sign bits that >> copies in. Example: 0x12345678
        // becomes 0x78563412.
        return ((value >> 24) & 0xFF) | // B3 -> B0
                ((value >> 8) & 0xFF00) | // B2 -> B1
                ((value << 8) & 0xFF0000) | // B1 -> B2
                ((value << 24) & 0xFF000000); // B0 -> B3
    }

    final public static double round(double d, int decimalPlace) {
        // Scales by 10^decimalPlace, rounds with Math.round (halves go toward positive infinity)
        // and scales back, so the result is the nearest double, not an exact decimal. Example
        // round(3.14159, 2): 314.159 rounds to 314, giving 3.14. A negative place rounds left of
        // the point: round(1234, -2) gives 1200.
        return Math.round(d * (Math.pow(10, decimalPlace))) /
                (Math.pow(10, decimalPlace));
    }

    // URL-encodes each part between delimiters; spaces become "%20"
    final private static String encodeSegments(String segments,
                                               String segmentDelim) {

        // URLEncoder.encode turns spaces into '+' and a literal '+' into %2B, so every '+' left at
        // the end came from a space and is rewritten as %20. prev = pos + 1 assumes a
        // one-character delimiter. Example "/a b/c+d": an empty segment, then "a+b", then "c%2Bd",
        // giving "/a%20b/c%2Bd".
        StringBuffer buf = new StringBuffer();

        int prev = 0;
        int pos = segments.indexOf(segmentDelim);

        while (pos > -1) {
            buf.append(URLEncoder.encode(segments.substring(prev, pos)));
            buf.append(segmentDelim);
            prev = pos + 1;
            pos = segments.indexOf(segmentDelim, prev);
        }

        if (prev < segments.length()) {
            buf.append(URLEncoder.encode(segments.substring(prev)));
        }
        pos = buf.toString().indexOf("+");
        while(pos>=0) {
            buf.replace(pos, pos+1, "%20");
            pos = buf.toString().indexOf("+");
        }
        return buf.toString();
    }

    /**
     * Turning backslashes into '/' first lets Windows-style separators split segments too.
     */
    final private static String normalizePath(String path) {
        // replace all "\" with "/" in the path
        path = path.replace('\\', '/');

        path = encodeSegments(path, "/");

        return path;
    }

    /**
     * Rebuilds a parsed URL from its protocol, host, port and encoded path, then appends the query
     * and fragment without encoding them; user info is not carried over. A '%' already in the path
     * is encoded again. A string that does not parse is encoded whole as a path: "C:\dir\my
     * file.txt" fails on the unknown protocol "c" and becomes "C%3A/dir/my%20file.txt".
     */
    final public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }

        URL oldUrl = null;
        URL newUrl = null;

        try {
            oldUrl = new URL(url);

            String path = normalizePath(oldUrl.getPath());
            if (oldUrl.getQuery() != null) {
                path += "?" + oldUrl.getQuery();
            }
            if (oldUrl.getRef() != null) {
                path += "#" + oldUrl.getRef();
            }

            if (oldUrl.getProtocol().startsWith("file")) {
                newUrl = new URL(oldUrl.getProtocol(),
                        oldUrl.getHost() + ":",
                        oldUrl.getPort(),
                        path);
            }
            else {
                newUrl = new URL(oldUrl.getProtocol(), oldUrl.getHost(),
                        oldUrl.getPort(), path);
            }
            url = newUrl.toString();
        }
        catch (MalformedURLException e) {
            url = normalizePath(url);                     // use path as relative
        }

        return url;
    }

    /**
     * Example: Color(0x00, 0xAB, 0x05) gives "ff00ab05", which is cut to "00AB05". Forcing the
     * alpha byte keeps the string at eight digits, so leading zeros survive. A null colour gives
     * "000000".
     */
    final public static String colorToHex(Color color) {
        if(color == null) color = Color.BLACK;

        // The alpha bits are set, so the last six hex digits are the RGB part.
        String hexStr = Integer.toHexString(color.getRGB() | 0xFF000000);
        int index = hexStr.length() - 6;
        hexStr = hexStr.substring(index).toUpperCase(); //chop alpha prefix
        return hexStr;
    }

    /**
     * Reads the first three bytes as unsigned red, green and blue; & 0xFF turns (byte) 0xFF into
     * 255 rather than -1. Fewer than three bytes throws ArrayIndexOutOfBoundsException.
     */
    final public static Color bytesToColor(byte[] bytes) {
        int red = bytes[0] & 0xFF;
        int green = bytes[1] & 0xFF;
        int blue = bytes[2] & 0xFF;

        return new Color(red, green, blue);
    }

    /**
     * Adds the file at the zip root by using an empty prefix.
     */
    final public static void addToZip(ZipOutputStream out,
                                      File in,
                                      boolean compress)
            throws IOException {
        addToZipWithPrefix(out, in, "", compress);
    }

    /**
     * Writes one file as the entry prefix plus file name. A STORED entry needs its size,
     * compressed size and CRC set before putNextEntry, so the file is first read whole into memory
     * through a second stream to compute them; DEFLATED entries leave these to the zip stream.
     * Example: prefix "/docs" and file a.txt give the entry "docs/a.txt".
     */
    final public static void addToZipWithPrefix(ZipOutputStream zip,
                                                File obj,
                                                String prefix,
                                                boolean compress)
            throws IOException {

        FileInputStream in = new FileInputStream(obj);

        // paths use "/" always
        prefix = withTrailingSlash(prefix);
        ZipEntry ze = new ZipEntry(prefix + obj.getName());
        if (compress) {
            ze.setMethod(ZipEntry.DEFLATED);
        }
        else {
            ze.setMethod(ZipEntry.STORED);
            byte[] data;
            FileInputStream crcIn = new FileInputStream(obj);
            try {
                data = readFully(crcIn);
            }
            finally {
                crcIn.close();
            }
            CRC32 crc = new CRC32();
            crc.update(data);
            ze.setSize(data.length);
            ze.setCompressedSize(data.length);
            ze.setCrc(crc.getValue());
        }
        zip.putNextEntry(ze);

        if (!copyStreamDefault(in, zip)) {
            in.close();
            throw new IOException("Error copying: " + obj.getAbsolutePath());
        }
        // The entry is closed only after the input is fully copied.
        if(in != null) in.close();
        // Finishing the entry lets the next putNextEntry start; the zip stream itself stays open
        // for the caller.
        zip.closeEntry();
    }

    /**
     * Strips one leading '/' and adds a trailing '/' unless the path is empty. Examples: "/a"
     * becomes "a/", "//a" becomes "/a/", and "" stays "" for entries at the root.
     */
    final public static String withTrailingSlash(String path) {
        if(path.startsWith("/")) {
            path = path.substring(1);
        }
        if(!path.endsWith("/") && path.length() > 0) {
            path = path + "/";
        }
        return path;
    }

    /**
     * Sanitizes the path, then finds the last occurrence of newSuffix in the file name. If it is
     * not found, the suffix is appended: "a.txt" with ".jar" gives "a.txt.jar". If it is followed
     * by '.', the name is cut there: "a.jar.tmp" gives "a.jar". If another character follows, it
     * counts as absent: "a.jarx" gives "a.jarx.jar". If it sits at the end, the name is unchanged.
     */
    final public static String changeFileSuffix(String path, String newSuffix) {

        path = sanitizeFileName(path);
        if(path == null || newSuffix == null) return path;

        File file = new File(path);

        // getParent is null for a bare name, and File(null, name) then uses the name alone.
        String dirName = file.getParent();
        String fileName = file.getName();

        int index = fileName.lastIndexOf(newSuffix);
        if(index != -1 && (index + newSuffix.length()) < fileName.length()) {
            char nextChar = fileName.charAt(index + newSuffix.length());
            if(nextChar != '.') {
                index = fileName.length();
            }
        }
        if(index < 0) {
            file = new File(dirName, fileName + newSuffix);
        }
        else {
            file = new File(dirName, fileName.substring(0, index) + newSuffix);
        }
        return file.getPath();
    }

    /**
     * Prefixes '_' when the first character cannot start an identifier and turns spaces into '_'.
     * Every other character that is not an identifier part, '$' included, becomes "0x" plus the
     * hex of its low byte. Processing stops at the first piece the 26-character checks reject; for
     * hex pieces the check counts only "0x". Example: "1a-b" gives "_1a0x2db". An empty string
     * throws StringIndexOutOfBoundsException.
     */
    final public static String toJavaIdentifier(String str) {
        StringBuffer buf = new StringBuffer();

        char ch = str.charAt(0);
        if(!Character.isJavaIdentifierStart(ch)) {
            buf.append('_');
        }

        for(int i = 0; i < str.length(); i++) {
            ch = str.charAt(i);

            if(Character.isJavaIdentifierPart(ch) && ch != '$') {
                if((buf.length() + 1) > 26) {
                    break;
                }
                buf.append(ch);
            }
            else if(ch == ' ') { // special case some white space
                if((buf.length() + 1) > 26) {
                    break;
                }
                buf.append('_');
            }
            else {
                if((buf.length() + "0x".length()) > 26) {
                    break;
                }

                // Replace other invalid chars with the hex value of their low byte:
                buf.append("0x");
                // The byte cast is sign-extended when widened back to int, so a char whose low
                // byte is 0x80 or above gives eight hex digits, such as "ffffffe9".
                buf.append(Integer.toHexString((byte) ch));
            }
        }

        return buf.toString();
    }

    /**
     * Example: "game" gives "game-midp20.jar"; a null prefix becomes "null-midp20.jar" through
     * string concatenation.
     */
    final public static String midp20JarName(String jarPrefix) {
        jarPrefix += "-midp20" + ".jar";
        return sanitizeFileName(jarPrefix);
    }

    /**
     * Takes channels in 0 to 255 and returns hue, saturation and lightness each scaled to 0 to 255
     * rather than degrees or percent; hue is the fraction of a full turn times 255. Greys, with
     * all channels equal, get hue and saturation 0. Example red (255, 0, 0): lightness 0.5,
     * saturation 1 and hue _bb - _gg = 0, giving {0, 255, 127.5}.
     */
    final public static double[] rgbToHsl(int r, int g, int b){
        float _r = (float)r/255f;
        float _g = (float)g/255f;
        float _b = (float)b/255f;
        float cmax = (_r>_g) ? _r : _g;

        if (_b>cmax) cmax = _b;
        float cmin = (_r<_g) ? _r : _g;
        if (_b < cmin) cmin = _b;

        float _h = 0f;
        float _s = 0f;
        float _l = (cmax+cmin)/2f;

        if (cmax != cmin) {
            if (_l < 0.5){
                _s = (cmax-cmin)/(cmax+cmin);
            } else {
                _s = (cmax-cmin)/(2f-cmax-cmin);
            }

            // These shifted distances from the maximum make each hue branch below a simple
            // difference; the branch follows the channel equal to cmax, checking red first on
            // ties.
            float _rr = ((cmax-_r)/6f + (cmax-cmin)/2f)/(cmax-cmin);
            float _gg = ((cmax-_g)/6f + (cmax-cmin)/2f)/(cmax-cmin);
            float _bb = ((cmax-_b)/6f + (cmax-cmin)/2f)/(cmax-cmin);

            if (_r == cmax) {
                _h = _bb-_gg;
            } else if (_g == cmax) {
                _h = (1f/3f)+_rr-_bb;
            } else if (_b == cmax) {
                _h = (2f/3f)+_gg-_rr;
            }

            if (_h < 0f) _h += 1f;
            if (_h > 1f) _h -= 1f;
        }

        double[] hsl = new double[3];

        hsl[0] = _h * 255;
        hsl[1] = _s * 255;
        hsl[2] = _l * 255;

        return hsl;

    }

    /**
     * Takes the 0-to-255 scales that rgbToHsl returns and clamps inputs to that range. Each
     * channel is computed from the hue shifted by +1/3, 0 and -1/3 of a turn, wrapped into 0 to 1.
     * The int cast truncates, so a round trip can come back one lower. Example {0, 255, 127.5}:
     * temp_2 = 1 and temp_1 = 0; red lands in the flat top, and green and blue give 0, so the
     * result is {255, 0, 0}.
     */
    final public static int[] hslToRgb(double h, double s, double l){

        int[] rgb = {0, 0, 0};

        double r = 0;
        double g = 0;
        double b = 0;

        if (h < 0)      h = 0;
        if (h > 255)    h = 255;
        if (s < 0)      s = 0;
        if (s > 255)    s = 255;
        if (l < 0)      l = 0;
        if (l > 255)    l = 255;

        h = h/255;
        s = s/255;
        l = l/255;

        if (s == 0) {
            r=l;
            g=l;
            b=l;
        } else {
            double temp_1,temp_2;

            if (l <= 0.5){
                temp_2 = l * (1+s);
            }
            else {
                temp_2 = (l+s)-(l*s);
            }

            temp_1 = 2*l-temp_2;

            double temp_r, temp_g, temp_b;
            temp_r = h + (1.0/3.0);
            temp_g = h;
            temp_b = h - (1.0/3.0);

            double[] temp = {temp_r, temp_g, temp_b};

            double[] color = {0,0,0};

            for (int i=0; i<temp.length;i++){
                if (temp[i] < 0) temp[i] = temp[i]+1;
                if (temp[i] > 1) temp[i] = temp[i]-1;

                // Piecewise ramp over the wrapped hue: it rises below 1/6, stays at temp_2 below
                // 1/2, falls below 2/3 and stays at temp_1 after that.
                if ((6*temp[i]) < 1) {
                    color[i] = temp_1 + (temp_2-temp_1)*temp[i]*6;
                } else if ((2*temp[i]) < 1) {
                    color[i] = temp_2;
                } else if ((3*temp[i]) < 2) {
                    color[i] = temp_1 + (temp_2-temp_1)*(2.0/3.0-temp[i])*6;
                } else {
                    color[i] = temp_1;
                }
            }

            r = color[0];
            g = color[1];
            b = color[2];
        }

        rgb[0] = (int)(255 * r);
        rgb[1] = (int)(255 * g);
        rgb[2] = (int)(255 * b);

        return rgb;

    }

    /**
     * Example: "img/pic.png" gives "pic.imv"; the directory is dropped.
     */
    final public static String toImvName(String pngName) {
        return changeExtension(pngName, ".imv");
    }

    /**
     * Keeps only the name part of file, drops everything from its last '.', sanitizes the rest and
     * appends suffix when it is not null. Example: "dir/my pic.png" with ".imv" gives
     * "my-pic.imv". A name like ".hidden" leaves an empty base, so only the suffix remains.
     */
    final public static String changeExtension(String file, String suffix) {
        String newFile = new File(file).getName();
        int i = newFile.lastIndexOf(".");
        if(i != -1) {
            newFile = newFile.substring(0, i);
        }
        newFile = sanitizeFileName(newFile);
        if(suffix != null) {
            newFile += suffix;
        }
        return newFile;
    }

    /**
     * Replaces each vertical tab (U+000B) with newstr; if either argument is null, the result is
     * an empty string, not null.
     */
    final public static String replaceVerticalTabs(String orig, String newstr){
        StringBuffer temp = new StringBuffer();
        if(orig == null || newstr == null)
            return temp.toString();

        for(int i=0;i<orig.length();i++){
            if(orig.charAt(i) == (char)0x0B){
                temp.append(newstr);
            }else{
                temp.append(orig.charAt(i));
            }
        }
        return temp.toString();
    }


    /**
     * padNumber(7, 3) gives "007". The minus sign counts toward length, so padNumber(-5, 3) gives
     * "0-5".
     */
    final public static String padNumber(int padString, int length){
        String pad = padString+"";
        pad = padWithZeros(pad, length);
        return pad;
    }

    /**
     * Prepends '0' until length is reached; longer strings are returned unchanged, and a null
     * padString pads the text "null".
     */
    final public static String padWithZeros(String padString, int length){
        String pad = padString+"";
        while(pad.length()<length){
            pad = "0"+pad;
        }
        return pad;
    }

    /**
     * Tests only TCP on localhost: a successful connect means something is listening, so false. An
     * exception whose message contains "refused" means nothing answered, so true; any other
     * failure is rethrown wrapped in RuntimeException.
     */
    public static final boolean isPortUnused(int port){
        try{
            Socket conn = new Socket("localhost", port);
            conn.close();
        }catch(Exception noServer){
            if(noServer.getMessage().contains("refused"))
                return true;
            else
                throw new RuntimeException(noServer);
        }
        return false;
    }

    /**
     * Requires a port from 1025 to 65535, then isPortUnused, then a successful bind of both a TCP
     * ServerSocket and a UDP DatagramSocket on the port. Both sockets are closed in finally before
     * returning, so true only means the port was free at that moment. An IOException while binding
     * yields false; a RuntimeException from isPortUnused propagates.
     */
    public static final boolean canBindPort(int port){
        ServerSocket sock = null;
        DatagramSocket ds = null;
        if(port < 1025 || port > 65535)
            throw new IllegalArgumentException("Invalid start port: "+port);
        if(isPortUnused(port)){
            try{
                sock = new ServerSocket(port);
                sock.setReuseAddress(true);
                ds = new DatagramSocket(port);
                ds.setReuseAddress(true);
                return true;
            }catch(IOException ioe){}
            finally{
                if (ds != null) {
                    ds.close();
                }
                if(sock != null){
                    try{
                        sock.close();
                    }catch(IOException i){}
                }
            }
        }
        return false;
    }

    /**
     * Scans from start to serverPort inclusive, ascending, and returns the first port canBindPort
     * accepts, or -1. A serverPort below start returns -1 without probing. This check accepts
     * start values from 1, but canBindPort throws for ports below 1025, so findFreePort(80, 9000)
     * throws at the first probe.
     */
    public static final int findFreePort(int start, int serverPort){
        int open = -1;
        if(start <= 0 || start >= 65535)
            throw new IllegalArgumentException("Port must be between 1 and 65535");
        boolean stop = false;
        for(int i=start; i<=serverPort && !stop; i++){
            if (canBindPort(i)) {
                open = i;
                stop = true;
            }
        }
        return open;
    }

    /**
     * When a subdirectory is named or numbered, the number is zero-padded to three digits and
     * appended to subDir: root /data, "run", 7 and "a.txt" give "/data/run007/a.txt". Both values
     * are joined as they are, so a null subDir appears as the text "null". A null fileName leaves
     * the path ending in the separator.
     */
    final public static String buildPath(File rootDir, String subDir, int subDirNum, String fileName){
        String path = null;
        if(subDirNum != -1 || subDir != null){
            String append = padNumber(subDirNum, 3);
            path = rootDir.getAbsolutePath()+File.separator+subDir+append+File.separator+(fileName!=null?fileName:"");
        }else{
            path = rootDir.getAbsolutePath()+File.separator+(fileName!=null?fileName:"");
        }
        return path;
    }

}
