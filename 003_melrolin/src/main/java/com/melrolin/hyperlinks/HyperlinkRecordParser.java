/*
 * Reads a little-endian byte record once, in the constructor, and keeps the distinct joined
 * strings that look like web addresses. Each entry holds two length-prefixed UTF-16 strings that
 * are joined into one URL. getLinks returns that list, which is null when the size check fails or
 * the list was never created.
 */
package com.melrolin.hyperlinks;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.apache.poi.util.LittleEndian;

/**
 * Parses a hyperlink record and collects the web link targets it holds.
 */
public class HyperlinkRecordParser {

    ArrayList links;
    int count;

    public HyperlinkRecordParser(byte[] bytes){
        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(bytes);
            int size = LittleEndian.readInt(is);
            // The first int must equal the number of bytes after it, e.g. a 40-byte array needs
            // 36; otherwise links stays null.
            if (bytes.length != size + 4)
                return;

            // The second int divided by 6 gives the entry count, e.g. 18 gives 3.
            count = LittleEndian.readInt(is) / 6;
            links = new ArrayList(count);
            for(int i = 0; i < count; i++) {
                // skip a bunch of stuff
                for(int j = 0; j < 4; j++) {
                    // Nine ints (36 bytes) are skipped before the first string's length.
                    LittleEndian.readInt(is);
                    LittleEndian.readInt(is);
                }
                LittleEndian.readInt(is);

                int length = LittleEndian.readInt(is);
                StringBuffer field = new StringBuffer();
                for(int j = 0; j < length; j++) {
                    char ch = (char) LittleEndian.readShort(is);
                    field.append(ch);
                }
                // A string of odd length is followed by one extra 2-byte pad, e.g. 3 chars take 6
                // + 2 = 8 bytes.
                if (length % 2 != 0) {
                    LittleEndian.readShort(is);
                }

                String baseURL = field.toString();
                baseURL = baseURL.trim();

                // skip more stuff

                LittleEndian.readInt(is);

                length = LittleEndian.readInt(is);
                field = new StringBuffer();
                for(int j = 0; j < length; j++) {
                    char ch = (char) LittleEndian.readShort(is);
                    field.append(ch);
                }
                if (length % 2 != 0) {
                    LittleEndian.readShort(is);
                }

                String additionalURL = field.toString();
                additionalURL = additionalURL.trim();

                // Duplicates are dropped; a joined URL is kept only with one of these prefixes or
                // suffixes.
                if (!links.contains(baseURL + additionalURL)) {

                    String url = baseURL + additionalURL;
                    if(url.startsWith("http://") ||
                       url.startsWith("https://") ||
                       url.startsWith("ftp://") ||
                       url.endsWith(".html") ||
                       url.endsWith(".htm") ||
                       url.endsWith(".asp") ||
                       url.endsWith(".jsp"))
                        links.add(baseURL + additionalURL);

                }

                field = null;

            }
            is.close();
        } catch(Exception e) {
            // A read past the end lands here; links keeps the entries already added, or stays null
            // if it was never created.
            e.printStackTrace();
        }

    }

    public final ArrayList getLinks() {
        return links;
    }
}
