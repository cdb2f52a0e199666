package com.melrolin.slides;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.BitSet;

/**
 * Percent-encodes every character outside a fixed set of URL-safe characters.
 */
public class UrlEncoder {

    static BitSet unreserved = new BitSet(256);

    static {
        int i;
        // can also have alpha-numeric
        for (i = 97; i <= 122; i++) {
            unreserved.set(i);
        }
        for (i = 65; i <= 90; i++) {
            unreserved.set(i);
        }
        for (i = 48; i <= 57; i++) {
            unreserved.set(i);
        }
        // can also have these punctuation marks w/o encoding
        unreserved.set((int)'$');
        unreserved.set((int)'-');
        unreserved.set((int)'_');
        unreserved.set((int)'.');
        unreserved.set((int)'!');
        unreserved.set((int)'+');
        unreserved.set((int) '\'');
        unreserved.set((int) '(');
        unreserved.set((int) ')');
        unreserved.set((int) ',');
        unreserved.set((int) '*');
        unreserved.set((int) ';');
        unreserved.set((int) '/');
        unreserved.set((int) '?');
        unreserved.set((int) ':');
        unreserved.set((int) '@');
        unreserved.set((int) '=');
        unreserved.set((int) '&');
    }

    private UrlEncoder() {}

    /**
     * Encodes every character that is not in the unreserved set as a % followed
     * by two uppercase hexadecimal digits per byte, using the platform default charset.
     *
     * @param str the String to be translated.
     * @return the translated String.
     */
    public static final String encode(String str) {
    	final int initialBufferLength = 10;
        StringBuffer buf = new StringBuffer(str.length());
        ByteArrayOutputStream bos = new ByteArrayOutputStream(initialBufferLength);
        OutputStreamWriter writer = new OutputStreamWriter( bos );

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // The BitSet has 256 bits, and get() returns false for indexes past the set bits, so
            // every non-Latin-1 character is encoded.
            if (unreserved.get(c)) {
                buf.append(c);
            }
            else {
                try {
                    writer.write(c);
                    writer.flush();
                }
                catch(IOException e) {
                    bos.reset();
                    continue;
                }
                byte[] ba = bos.toByteArray();
                for (int j = 0; j < ba.length; j++) {
                    buf.append('%');
                    char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
                    // converting to use uppercase letter as part of
                    // the hex value if ch is a letter.
                    if (Character.isLetter(ch)) {
                        ch -= 32;
                    }
                    buf.append(ch);
                    ch = Character.forDigit(ba[j] & 0xF, 16);
                    if (Character.isLetter(ch)) {
                        ch -= 32;
                    }
                    buf.append(ch);
                }
                bos.reset();
            }
        }
        return buf.toString();
    }
}
