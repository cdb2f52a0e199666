package com.melrolin.misc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hpsf.PropertySet;
import org.apache.poi.hpsf.Section;

/**
 * Reads the hyperlinks of an Office document from its compound file: the "_PID_HLINKS" property of
 * the user-defined section of the "\005DocumentSummaryInformation" stream (a blob of hyperlink
 * entries: hash, app, office document, info, address, sub-address). Each link gives its address,
 * or its sub-address when it has no address; the list is in document order.
 */
public class HyperlinkReader {

    private static final String STREAM = "\u0005DocumentSummaryInformation";
    private static final String PROPERTY = "_PID_HLINKS";

    /**
     * @return the links, or null when the file has no hyperlink list.
     */
    public static String[] readHyperlinks(CompoundFileReader file) throws IOException {
        if (file == null) {
            return null;
        }
        byte[] stream = readStream(file, STREAM);
        if (stream == null) {
            return null;
        }
        byte[] blob = null;
        try {
            PropertySet set = new PropertySet(stream);
            for (Iterator s = set.getSections().iterator(); s.hasNext() && blob == null;) {
                Section section = (Section) s.next();
                Map dictionary = section.getDictionary();
                if (dictionary == null) {
                    continue;
                }
                for (Iterator e = dictionary.entrySet().iterator(); e.hasNext();) {
                    Map.Entry entry = (Map.Entry) e.next();
                    if (PROPERTY.equals(entry.getValue())) {
                        Object value = section.getProperty(((Long) entry.getKey()).longValue());
                        if (value instanceof byte[]) {
                            blob = (byte[]) value;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw new IOException("Unreadable document summary information: " + e.getMessage());
        }
        return blob == null ? null : parseLinks(blob);
    }

    private static byte[] readStream(CompoundFileReader file, String name) throws IOException {
        file.rewind();
        int entry;
        while ((entry = file.nextEntry()) != 0) {
            if (name.equals(file.readName())) {
                ChainedInputStream in = file.openEntry(entry);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        }
        return null;
    }

    /** A VT_BLOB: its byte count, the element count, six variants per link; the links are stored last first. */
    private static String[] parseLinks(byte[] blob) {
        List links = new ArrayList();
        int[] pos = {8};
        int elements = blob.length >= 8 ? readInt(blob, 4) : 0;
        try {
            for (int i = 0; i + 6 <= elements; i += 6) {
                pos[0] += 32; // hash, app, office document, info: each a type word and a 4-byte value
                String address = readString(blob, pos);
                String location = readString(blob, pos);
                links.add(0, address != null && address.length() > 0 ? address : location);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // a cut blob keeps the links read so far
        }
        return (String[]) links.toArray(new String[links.size()]);
    }

    /** A VT_LPWSTR (0x1F) or VT_LPSTR (0x1E) variant: type, character count, characters, padding. */
    private static String readString(byte[] blob, int[] pos) {
        int type = readInt(blob, pos[0]) & 0xFFFF;
        int count = readInt(blob, pos[0] + 4);
        pos[0] += 8;
        StringBuilder sb = new StringBuilder();
        if (type == 0x1F) {
            for (int i = 0; i < count; i++) {
                char c = (char) ((blob[pos[0] + 2 * i] & 0xFF) | ((blob[pos[0] + 2 * i + 1] & 0xFF) << 8));
                if (c == 0) {
                    break;
                }
                sb.append(c);
            }
            pos[0] += count * 2;
        } else {
            for (int i = 0; i < count; i++) {
                char c = (char) (blob[pos[0] + i] & 0xFF);
                if (c == 0) {
                    break;
                }
                sb.append(c);
            }
            pos[0] += count;
        }
        pos[0] = (pos[0] + 3) & ~3;
        return sb.toString();
    }

    private static int readInt(byte[] b, int off) {
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
    }
}
