package org.apache.tools.tar;

/**
 * This class provides static utility methods to works with byte fields.
 */
public class D {
    
    /**
     * Copy a name into a buffer. Copies characters from the name into the 
     * buffer starting at the specified offset. 
     * If the buffer is longer than the name, the buffer is
     * filled with trailing NULs.
     * If the name is longer than the length, then the name bytes are 
     * truncated to
     * fit in the buffer without a NUL.
     * @param source The header name from which to copy the characters.
     * @param buffer The buffer where the name is to be stored.
     * @param offset The starting offset into the buffer
     * @param length length of the bytes to copy
     * @return The index of the next element in the buffer.
     */
    public static final int I(
            StringBuffer source, byte[] buffer, int offset, int length) {
        // Each char is cast to a byte, so only its low 8 bits are stored.
        int i;

        for (i = 0; i < length && i < source.length(); ++i) {
            buffer[offset + i] = (byte) source.charAt(i);
        }
        for (; i < length; ++i) {
            buffer[offset + i] = 0;
        }

        // The result is always offset + length, however long the name is.
        return offset + length;
    }

    /**
     * Fill the buffer (starting at the offset and for length bytes) 
     * with an octal value, followed by a space and a trailing NUL and
     * padded with leading spaces.
     * If the value is too long to fit in the buffer, its leading digits
     * are dropped.
     * @param value The number that is to be converted into an octal string.
     * @param output The output buffer for the octal value.
     * @param offset The offset into the buffer where the value starts.
     * @param length The length of the octal value, padded with leading spaces.
     * @return The next free index in the buffer.
     */
    public static final int I(
            long value, byte[] output, int offset, int length) {
        
        // Start at the last byte of the field
        int currentIndex = length - 1;
        // Trailing NUL
        output[offset + currentIndex--] = 0;
        // Then a space before it
        output[offset + currentIndex--] = (byte)' ';

        // A zero value needs three bytes (the digit, space and NUL), so length must be at least 3.
        // Any other value needs at least 2.
        if (value == 0) {
            // Put a 0 and be over
            output [offset + currentIndex--] = '0'; 
        } else {
            // Digits are written from right to left, three bits each. For example, value 8 with
            // length 6 gives "  10 " followed by NUL. Negative values never enter this loop, so
            // they leave only spaces before the space and NUL.
            for (long remaining = value; currentIndex >= 0 && 
                                                remaining > 0; --currentIndex) {
                output[offset + currentIndex] = 
                                    (byte) ('0' + (byte) (remaining & 7));
                remaining >>= 3; 
            }
        }

        // Whatever the digits did not use is filled with leading spaces.
        for (; currentIndex >= 0; --currentIndex) { 
            output[offset + currentIndex] = (byte) ' '; 
        }

        return offset + length;
    }

    /**
     * Writes an octal value into a buffer. 
     * Uses I( long, byte[], int, int ) on a field one byte longer and
     * copies it without the trailing NUL, so the value ends with a space.
     * @param value The value to convert.
     * @param buffer The destination buffer.
     * @param offset the starting offset into the buffer.
     * @param length Maximum size of the buffer for the octal value.
     * @return index of the next unused char in the buffer.
     * @see #I( long, byte[], int, int )
     */
    public static final int Z(
            long value, byte[] buffer, int offset, int length) {
        
        // The octal value is formatted one byte wider and the NUL is dropped. For example, value 8
        // with length 6 gives "   10 ".
        byte[] temporal = new byte[length + 1];
        I(value, temporal, 0, length + 1);
        System.arraycopy(temporal, 0, buffer, offset, length);

        return offset + length;
    }

    /**
     * Writes an octal long integer into a buffer. Uses the same process as 
     * I( long, byte[], int, int ), then swaps the last two bytes so the
     * value is followed by a NUL and a trailing space.
     * @param value The value to write.
     * @param buffer The buffer to receive the output.
     * @param offset The starting offset into the buffer for the value.
     * @param length The length of the buffer reserved for the value.
     * @return The index of the next unused byte in the buffer.
     * @see #I( long, byte[], int, int )
     */
    public static final int C(
            long value, byte[] buffer, int offset, int length) {
        
        I(value, buffer, offset, length);

        // NUL followed by a trailing space
        buffer[offset + length - 1] = (byte)' ';
        // The NUL overwrites the space written by I. For example, value 8 with length 6 gives "
        // 10", then NUL, then a space.
        buffer[offset + length - 2] = (byte)'\0';

        return offset + length;
    }

    /**
     * Compute the checksum of a buffer as the sum of its unsigned bytes.
     * @param output The buffer from which to calculate the checksum.
     * @return The checksum value
     */
    public static final long I(byte[] output) {
        long value = 0;

        for (int i =0; i < output.length; ++i) {
            // The sum is a long, so it cannot overflow for any array length. An empty buffer gives
            // 0.
            value += 0xff & output[ i ]; // Since it is signed and Java has no 
                                         // "unsigned" i'll make sure that it 
                                         // will be converted as unsigned.
        }

        return value;
    }
}
