/*
 * Static helper that asks the current PresentationExporter to render single slide, layout or
 * master shapes at 1.25 times the page size. It remembers which slideId_shapeId keys were exported
 * so repeats can be skipped. initialize must run first to set the exporter, and all state is
 * static and shared by every caller. Each shape kind has its own cache list, and a request
 * bypasses the cache when noRepeat is set or caching is off.
 */
package com.melrolin.poja;

import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SlideExporter {

    private static final Logger LOG = Logger.getLogger(SlideExporter.class);

    static PresentationExporter exporter;

    static ArrayList layoutExported = new ArrayList();

    static ArrayList masterExported = new ArrayList();

    static ArrayList slideExported = new ArrayList();

    /**
     * When false, every export request goes to the exporter.
     */
    static boolean cacheEnabled = true;

    private static String exportDirectory;

    private static String presentationId;

    /**
     * Returns true without exporting when the key is cached, otherwise the exporter's result; for
     * example a 720 by 540 page is exported at 900 by 675.
     */
    public static final boolean exportSlideShape(int slideId, int shapeId,
            boolean noRepeat) {
        boolean result = true;
        // For example slide 3 and shape 7 give the key 3_7.
        String key = slideId + "_" + shapeId;
        if (noRepeat || !cacheEnabled || !slideExported.contains(key)) {
            int width = Math
                    .round(exporter.getPageSize().width * 1.25F);
            int height = Math
                    .round(exporter.getPageSize().height * 1.25F);
            result = exporter.getPowerPointExporter().doExportSlideShapeCommand(
                    slideId, shapeId, width, height);
            if (result) {
                // Removing before adding keeps one entry for the key even when noRepeat forced a
                // second export.
                slideExported.remove(key);
                slideExported.add(key);
            }
            LOG.debug("extractSlideShapeAsPng ------" + slideId + " " + shapeId);
        }
        return result;
    }

    /**
     * Stores the presentation id; when the id changes it also replaces the exporter and clears all
     * three caches, otherwise exp is ignored.
     */
    public static final void initialize(PresentationExporter exp, String presId) {
        if (presId != presentationId) {
            exporter = exp;
            layoutExported.clear();
            masterExported.clear();
            slideExported.clear();

        }
        presentationId = presId;
    }

    /**
     * Sets the directory for the exported images and creates it when missing.
     * @param exportDir the directory path
     */
    public static final void setExportDirectory(String exportDir) {
        exportDirectory = exportDir;
        try {
            File dir = new File(exportDirectory);
            if (!dir.exists()) {
                dir.mkdir();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the exporter's temp directory when no directory was set; null when neither is
     * available.
     */
    public static final String getExportDirectory() {

        return exportDirectory != null ? exportDirectory : 
            (exporter != null && exporter.getPowerPointExporter()!= null ? exporter.getPowerPointExporter().getTempDir() : null);

    }

    /**
     * Same flow as exportSlideShape, but uses the layout command and the layout cache.
     */
    public static final boolean exportSlideLayoutShape(int slideId,
            int shapeId, boolean noRepeat) {
        boolean result = true;
        String key = slideId + "_" + shapeId;
        if (noRepeat || !cacheEnabled || !layoutExported.contains(key)) {
            int width = Math
                    .round(exporter.getPageSize().width * 1.25F);
            int height = Math
                    .round(exporter.getPageSize().height * 1.25F);
            result = exporter.getPowerPointExporter()
                    .doExportSlideLayoutShapeCommand(slideId, shapeId, width,
                            height);
            if (result) {
                layoutExported.add(key);
            }
        }
        return result;
    }

    /**
     * Same flow as exportSlideShape, but uses the master command and the master cache.
     */
    public static final boolean exportSlideMasterShape(int slideId,
            int shapeId, boolean noRepeat) {
        boolean result = true;
        String key = slideId + "_" + shapeId;
        if (noRepeat || !cacheEnabled || !masterExported.contains(key)) {

            int width = Math
                    .round(exporter.getPageSize().width * 1.25F);
            int height = Math
                    .round(exporter.getPageSize().height * 1.25F);
            result = exporter.getPowerPointExporter()
                    .doExportSlideMasterShapeCommand(slideId, shapeId, width,
                            height);
            if (result) {
                masterExported.add(key);
            }

        }

        return result;
    }
}
