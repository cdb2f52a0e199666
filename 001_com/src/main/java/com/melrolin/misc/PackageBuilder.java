package com.melrolin.misc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the BlackBerry modules (.cod) of a presentation: the .imp data is cut into segments
 * that each fit one module; the first module carries the (name-patched) image resource in front
 * of its segment. A presentation of one module with no core module is written as a plain
 * &lt;codName&gt;.cod; otherwise &lt;codName&gt;.cod is a zip of the sibling modules
 * &lt;codName&gt;.cod, &lt;codName&gt;-1.cod, ... and the core module ImpCore.cod, the form in
 * which the handheld loader takes sibling modules.
 */
public class PackageBuilder {

    /** The most .imp bytes one module holds. */
    public static final int SEGMENT_SIZE = 60000;

    /**
     * Entry name of the core module inside the zip; it is written only when core is non-empty.
     */
    public static final String CORE_NAME = "ImpCore.cod";

    /**
     * Reads the whole stream and returns its bytes cut into segments of at most SEGMENT_SIZE
     * bytes (byte[] each, in order). codName and srcName name the package being built.
     */
    public static final Vector loadCodSegments(InputStream in, String codName, String srcName)
            throws IOException {
        Vector segments = new Vector();
        byte[] buffer = new byte[SEGMENT_SIZE];
        int filled = 0;
        int n;
        // read may return fewer bytes than asked for, so the same buffer keeps filling until it is
        // full. Every segment but the last is exactly SEGMENT_SIZE: 130000 bytes give 60000, 60000
        // and 10000.
        while ((n = in.read(buffer, filled, SEGMENT_SIZE - filled)) != -1) {
            filled += n;
            if (filled == SEGMENT_SIZE) {
                // The full buffer itself is stored, so a fresh one must be allocated before
                // reading on.
                segments.add(buffer);
                buffer = new byte[SEGMENT_SIZE];
                filled = 0;
            }
        }
        // An empty stream still yields one zero-length segment, so callers always get at least one
        // segment.
        if (filled > 0 || segments.isEmpty()) {
            byte[] last = new byte[filled];
            System.arraycopy(buffer, 0, last, 0, filled);
            segments.add(last);
        }
        return segments;
    }

    /**
     * Writes &lt;dir&gt;&lt;codName&gt;.cod from the segments, the core module and the image resource.
     * dir ends with a file separator.
     */
    public static final void writeCodFiles(String dir, String codName, Vector segments,
            byte[] core, byte[] imageResource) throws IOException {
        File codFile = new File(dir + codName + ".cod");
        // A plain .cod is written only for one segment and no core; anything else becomes a zip.
        boolean single = segments.size() == 1 && (core == null || core.length == 0);
        FileOutputStream out = new FileOutputStream(codFile);
        try {
            if (single) {
                out.write(module(imageResource, (byte[]) segments.get(0)));
            } else {
                ZipOutputStream zip = new ZipOutputStream(out);
                for (int i = 0; i < segments.size(); i++) {
                    // The first module keeps the bare name and later ones are numbered from 1, as
                    // in name-1.cod and name-2.cod.
                    String name = (i == 0) ? codName + ".cod" : codName + "-" + i + ".cod";
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(i == 0 ? module(imageResource, (byte[]) segments.get(0))
                                     : (byte[]) segments.get(i));
                    zip.closeEntry();
                }
                if (core != null && core.length > 0) {
                    zip.putNextEntry(new ZipEntry(CORE_NAME));
                    zip.write(core);
                    zip.closeEntry();
                }
                // finish writes the zip directory without closing out, which the finally block
                // closes.
                zip.finish();
            }
        } finally {
            out.close();
        }
    }

    /**
     * The resource bytes, when given, are followed by the segment bytes.
     */
    private static byte[] module(byte[] resource, byte[] segment) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (resource != null) {
            bytes.write(resource);
        }
        bytes.write(segment);
        return bytes.toByteArray();
    }
}
