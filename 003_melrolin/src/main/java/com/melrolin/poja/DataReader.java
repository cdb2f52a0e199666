/*
 * Decodes little-endian integers, bytes and flags from a ChainedInputStream and offers small
 * array, formatting, type-check and min/max helpers. The Counted readers also call advance on the
 * given RecordNode with the number of bytes they consume, so a record can track how much of its
 * body has been read. Each I/O failure is passed to handleIOException, and the reader then returns
 * a fallback such as -1 or false instead of throwing.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import java.io.EOFException;
import java.io.IOException;

public class DataReader {
    /**
     * Every reader's catch block calls this; the body is empty, so a failed read shows up only as
     * the fallback value the reader returns.
     */
    public static final void handleIOException(IOException e) {}

    /**
     * Moves the stream to an absolute position through seekTo; a failure goes to handleIOException
     * and is otherwise ignored.
     */
    public static final void seek(ChainedInputStream in, long position) {
        try {
            in.seekTo(position);
        } catch (IOException e) {
            handleIOException(e);
        }
    }

    /**
     * Reads no bytes; returns the stream's current position, which InteractiveInfoAtom.readBody
     * keeps to find the end of a record body.
     */
    public static final long readLongValue(ChainedInputStream in) {
        return in.getPosition();
    }

    /**
     * A short skip raises EOFException inside the try, so it lands in the same catch as a stream
     * failure and the caller gets no signal beyond the handler.
     */
    public static final void skipBytes(ChainedInputStream in, long count) {
        try {
            if (in.skip(count) < count) { throw new EOFException(); }
        } catch (IOException e) {
            handleIOException(e);
        }
    }

    /**
     * Same as readLongValue: returns the current position and consumes nothing.
     */
    public static final long readLongRaw(ChainedInputStream in) {
        return in.getPosition();
    }

    /**
     * One byte; any nonzero value counts as true, and a failure yields false.
     */
    public static final boolean readBoolean(ChainedInputStream in) {
        try {
            return in.read() != 0x0;
        } catch (IOException e) {
            handleIOException(e);
            return false;
        }
    }

    /**
     * advance(2) runs before the two reads, so the node counts the bytes even when a read then
     * fails and -1 is returned. Bytes 0x34 then 0x12 give 0x1234 (4660).
     */
    public static final int readUnsignedShortCounted(ChainedInputStream in, RecordNode node) {
        int value = -1;
        try {
            node.advance(2);
            value = in.read() | (in.read() << 8);

        } catch (IOException e) {
            handleIOException(e);
        }
        return value;
    }

    /**
     * Low byte first; bytes 0xFF 0x00 give 255, and the result is not sign-extended.
     */
    public static final int readUnsignedShortLe(ChainedInputStream in) {
        try {
            return in.read() | (in.read() << 8);
        } catch (IOException e) {
            handleIOException(e);
            return -1;
        }
    }

    /**
     * Like readUnsignedShortCounted, but the short cast sign-extends: bytes 0xFE 0xFF give -2.
     * Here too the node is advanced before reading.
     */
    public static final short readShortCounted(ChainedInputStream in, RecordNode node) {
        short value = -1;
        try {
            node.advance(2);
            value = (short) (in.read() | (in.read() << 8));
        } catch (IOException e) {
            handleIOException(e);
        }
        return value;
    }

    /**
     * Uncounted signed form; on failure -1 is returned, which a read of 0xFF 0xFF also yields.
     */
    public static final short readShortLe(ChainedInputStream in) {
        try {
            return (short) (in.read() | (in.read() << 8));
        } catch (IOException e) {
            handleIOException(e);
            return -1;
        }
    }

    public static final int readIntCounted(ChainedInputStream in, RecordNode node) {
        int value = -1;

        try {
            int b0 = in.read();
            int b1 = in.read();
            int b2 = in.read();
            int b3 = in.read();

            // The fourth byte lands in the sign bit, so bytes 0x01 0x00 0x00 0x80 give 0x80000001,
            // a negative int.
            value = b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
            // Unlike the short readers, the node is advanced only after all four reads succeed, so
            // a failure leaves the count unchanged and returns -1.
            node.advance(4);

        } catch (IOException e) {
            handleIOException(e);
        }

        return value;
    }

    /**
     * Uncounted four-byte little-endian read returning -1 on failure.
     */
    public static final int readIntLe(ChainedInputStream in) {
        try {
            int b0 = in.read();
            int b1 = in.read();
            int b2 = in.read();
            int b3 = in.read();
            return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);

        } catch (IOException e) {
            handleIOException(e);
            return -1;
        }
    }

    /**
     * Same decoding as readIntLe; readLongLe builds on this one.
     */
    public static final int readInt32Le(ChainedInputStream in) {
        try {
            int b0 = in.read();
            int b1 = in.read();
            int b2 = in.read();
            int b3 = in.read();
            return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);

        } catch (IOException e) {
            handleIOException(e);
            return -1;
        }
    }

    public static final long readLongLe(ChainedInputStream in) {
        long low = readInt32Le(in);
        long high = readInt32Le(in);
        // Both halves are masked to 32 bits before joining, so a low half of -1 (0xFFFFFFFF) does
        // not spill ones into the high word; low 1 and high 2 give 0x0000000200000001.
        return (high & 0xFFFFFFFFL) << 32 | low & 0xFFFFFFFFL;
    }

    /**
     * Delegates to the stream's own readByte; -1 on failure.
     */
    public static final byte readByteValue(ChainedInputStream in) {
        try {
            return in.readByte();
        } catch (IOException e) {
            handleIOException(e);
            return (byte) -1;
        }
    }

    /**
     * The node is advanced by one only after the read succeeds.
     */
    public static final int readByteCounted(ChainedInputStream in, RecordNode node) {
        int value = -1;
        try {
            value = in.read();
            node.advance(1);
        } catch (IOException e) {
            handleIOException(e);
        }
        return value;
    }

    /**
     * Returns the raw read() value without masking or range checks.
     */
    public static final int readUnsignedByte(ChainedInputStream in) {
        try {
            return in.read();
        } catch (IOException e) {
            handleIOException(e);
            return -1;
        }
    }

    public static final int readSignedShort(ChainedInputStream in) {
        try {
            int b0 = in.read();
            int b1 = in.read();
            int combined = (b0 | b1);
            // The OR of the two values is negative only when at least one read returned a negative
            // value, which is turned into EOFException here.
            if (combined < 0) { throw new EOFException(); }
            // For bytes 0..255 the sum equals an OR; bytes 0x00 0x80 give (short) 0x8000 = -32768.
            return (short) ((b1 << 8) + b0);
        } catch (IOException e) {
            handleIOException(e);
            // -1 << 16 is -65536, outside the short range, so a caller can tell a failure from
            // every decoded value.
            return -1 << 16;
        }
    }

    /**
     * extractBit(0b100, 2) gives 1 and extractBit(0b100, 1) gives 0.
     */
    public static final byte extractBit(int value, int bit) {
        return (byte) ((value & (1 << bit)) >> bit);
    }

    /**
     * testBit(6, 1) is true because 6 has bit 1 set; InteractiveInfoAtom.isRepeat reads its flag
     * this way.
     */
    public static final boolean testBit(int value, int bit) {
        return (value & (1 << bit)) > 0;
    }

    /**
     * Returns a new array and leaves the input as it is; a null array throws NullPointerException
     * on length.
     */
    public static final double[] scaleDoubles(double[] value, double factor) {
        double[] scaled = new double[value.length];
        for (int i = 0; i < value.length; i++) {
            scaled[i] = value[i] * factor;
        }
        return scaled;
    }

    public static final float[] scaleFloats(float[] value, float factor) {
        float[] scaled = new float[value.length];
        for (int i = 0; i < value.length; i++) {
            // The product is formed in double and then narrowed back to float.
            scaled[i] = (float) ((double) value[i] * factor);
        }
        return scaled;
    }

    public static final int[] roundToInts(double[] value) {
        int[] rounded = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2; the long result is
            // narrowed to int.
            rounded[i] = (int) Math.round(value[i]);
        }
        return rounded;
    }

    public static final double fixedToDouble(int value) {
        // Reads a 16.16 fixed-point value: the arithmetic shift keeps the sign of the high half
        // and the low half adds a fraction. 0x00018000 gives 1.5 and 0xFFFF8000 gives -1 + 0.5 =
        // -0.5.
        return ((value & 0xFFFF) / (double) 0x10000 + (value >> 16));
    }

    /**
     * Prints {a, b, c} on one line; an empty array prints empty array and null prints null.
     */
    public static final void printStrings(String[] value) {
        if (value != null) {
            if (value.length > 0) {
                System.out.print("{");
                int i;
                // The loop stops one short so the last element gets the closing brace instead of a
                // separator.
                for (i = 0; i < (value.length - 1); i++) {
                    System.out.print(value[i] + ", ");
                }
                System.out.println(value[i] + "}");
            } else {
                System.out.println("empty array");
            }
        } else {
            System.out.println("null");
        }
    }

    /**
     * Unlike printStrings, null or empty input prints nothing at all.
     */
    public static final void printBytes(byte[] value) {
        if (value != null && value.length > 0) {
            System.out.print("{");
            int i;
            for (i = 0; i < (value.length - 1); i++) {
                System.out.print("" + value[i] + ", ");
            }
            System.out.println("" + value[i] + "}");
        }
    }

    /**
     * Same layout as printBytes for ints; null or empty prints nothing.
     */
    public static final void printInts(int[] value) {
        if (value != null && value.length > 0) {
            System.out.print("{");
            int i;
            for (i = 0; i < (value.length - 1); i++) {
                System.out.print(value[i] + ", ");
            }
            System.out.println(value[i] + "}");
        }
    }

    /**
     * Right-aligns the decimal text with leading spaces: padLeft(42, 5) gives three spaces then
     * 42; text already at or past width is returned unchanged.
     */
    public static final String padLeft(int val, int width) {
        String temp = new Integer(val).toString();
        int diff = width - temp.length();
        if (diff > 0) {
            temp = "                                 ".substring(0, diff) + temp;
        }
        return temp;
    }

    /**
     * Truncates value*100 toward zero and inserts a point before the last two digits. For 3.14159
     * and width 6: temp is 314, diff is 3, two spaces are added (one column is kept for the
     * point), giving "  3.14".
     */
    public static final String formatHundredths(double value, int width) {
        String temp = new Integer((int)(value * 100)).toString();
        int diff = width - temp.length();
        // With diff of 0 or 1 the bare digits come back without a point; a single digit, such as 5
        // from 0.05, also gets no point.
        if (diff > 1) {
            temp = "                                 ".substring(0, (diff - 1))
                + (temp.length() > 1 ? (temp.substring(0, (temp.length() - 2)) +
                "." + temp.substring((temp.length() - 2), temp.length())) : temp);
        }
        return temp;
    }

    /**
     * Always throws NullPointerException by calling toString on null.
     */
    public static final void triggerNullPointer() {
        ((Object)null).toString();
    }

    /**
     * A null type gives false.
     */
    public static final boolean isInstanceOfType(Object object, Class type) {
        return isOfType(object, type);
    }

    /**
     * Returns true at the first matching type; a null types array throws on length.
     */
    public static final boolean isInstanceOfAny(Object object, Class[] types) {
        for (int i = 0; i < types.length; i++) {
            if (isInstanceOfType(object, types[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Interfaces are checked against declared interface lists, other classes by walking
     * superclasses; both compare with ==, so only the exact Class object matches.
     */
    private static boolean isOfType(Object object, Class type) {
        boolean result = false;
        if (type != null) {
            if (type.isInterface()) {
                result = implementsInterface(object, type);
            } else {
                result = extendsClass(object, type);
            }
        }
        return result;
    }

    // walks the class chain looking for the given class
    private static boolean extendsClass(Object object, Class type) {
        // A null object is never of any type; the object's own class counts as a match.
        if (object != null && type != null) {
            Class current = object.getClass();
            while (current != null) {
                if (current == type) { return true; }
                current = current.getSuperclass();
            }
        } else {
            return false;
        }
        return false;
    }

    // looks at the interfaces declared directly on each class of the chain
    private static boolean implementsInterface(Object object, Class type) {
        if (object != null && type != null) {
            Class current = object.getClass();
            while (current != null) {
                // getInterfaces lists only direct declarations, so an interface inherited solely
                // through another interface's extends clause is not found.
                Class[] interfaces = current.getInterfaces();
                for (int i = 0; i < interfaces.length; i++) {
                    if (interfaces[i] == type) { return true; }
                }
                current = current.getSuperclass();
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Math.max semantics apply: a NaN argument makes the result NaN.
     */
    public static final float max(float a, float b) {
        return Math.max(a, b);
    }

    /**
     * The wider overloads fold pairwise through the two-argument form, so NaN in any position
     * still propagates.
     */
    public static final float max(float a, float b, float c) {
        return max(max(a, b), c);
    }

    public static final float max(float a, float b, float c, float d) {
        return max(max(a, b, c), d);
    }

    public static final float max(float a, float b, float c, float d, float e) {
        return max(max(a, b, c, d), e);
    }

    /**
     * Mirrors max; NaN also propagates through min.
     */
    public static final float min(float a, float b) {
        return Math.min(a, b);
    }

    public static final float min(float a, float b, float c) {
        return min(min(a, b), c);
    }

    public static final float min(float a, float b, float c, float d) {
        return min(min(a, b, c), d);
    }

    public static final float min(float a, float b, float c, float d, float e) {
        return min(min(a, b, c, d), e);
    }
}
