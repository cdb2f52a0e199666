/*
 * Resolves an image's file and placement at render time and registers it with the view under an id
 * shared by equal sources. render takes the path or source from the nearest PictureElement and
 * maps it through the enclosing slide's properties. It turns file: URIs into local paths, and
 * falls back to the presentation part's directory when the file is missing. Size and offset come
 * from the PictureElement's bounds.
 */
package com.melrolin.poja.generalelmts;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.ResourceBundle;

import com.melrolin.util.MiscUtils;

/**
 * Image leaf whose fill and id come from the nearest PictureElement ancestor.
 */
public class ImageShape extends PresentationElement
        implements Fillable {
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("com.melrolin.poja.PojaResource");
    private int widthEmu = 0;
    private int heightEmu = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    private long sizeBytes = 0L;
    /**
     * Set by render to the final path; source holds MiscUtils.toImvName of it and is the key
     * resolveImageId looks up.
     */
    private String resolvedPath = null;
    private String source = null;
    private int resourceId;


    public final String getSource() {
        return this.source;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final int getHeightEmu() {
        return this.heightEmu;
    }

    public final void setHeightEmu(int i) {
        this.heightEmu = i;
    }

    public final String getResolvedPath() {
        return this.resolvedPath;
    }

    public final void setResolvedPath(String imageFileName) {
        this.resolvedPath = imageFileName;
    }

    public final int getWidthEmu() {
        return this.widthEmu;
    }

    public final void setWidthEmu(int i) {
        this.widthEmu = i;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final void setOffsetX(int i) {
        this.offsetX = i;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetY(int i) {
        this.offsetY = i;
    }

    public final long getSizeBytes() {
        return this.sizeBytes;
    }

    public final void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    @Override
    public final ElementBounds getFill() {
        return (((PictureElement) this.findAncestorOfType(PictureElement.class)).getFill());
    }

    @Override
    public final void setFill(ElementBounds bounds) {
    }

    @Override
    public final void render(PresentationView view) {
        PictureElement image = (PictureElement) this.findAncestorOfType(PictureElement.class);
        String s1 = image.getProperties().getPath();
        if (s1 == null) {
            s1 = image.getProperties().getSource();
        }

        Slide slide = (Slide) this.findAncestorOfType(Slide.class);
        String s2 = slide.getProperty(s1);
        if (s2.startsWith("file:")) {
            try {
                s2 = s2.replace("\\", "/");
                URI uri = new URI(s2);
                s2 = (new File(uri)).getAbsolutePath();
            } catch (URISyntaxException urisyntaxexception) {
                urisyntaxexception.printStackTrace();
            }
        }

        File file = new File(s2);
        if (!file.exists()) {
            Presentation presentation = (Presentation) this.findAncestorOfType(Presentation.class);
            String s3 = presentation.getPartPath();
            // Uses the part path up to its last backslash plus the file name:
            // C:\deck\slides\s1.xml and a.png give C:\deck\slides\a.png; with no backslash only
            // the file name remains.
            String s = s3.substring(0, s3.lastIndexOf("\\") + 1);
            s2 = s + file.getName();
        }

        this.setResolvedPath(s2);
        ElementBounds bounds = this.getFill();
        // The cast truncates the points before multiplying by 8, so 10.7 points give 80; left and
        // top are truncated too.
        int k = (int) bounds.getWidthPoints() * 8;
        int l = (int) bounds.getHeightPoints() * 8;
        int i = (int) bounds.getLeft();
        int j = (int) bounds.getTop();
        this.setOffsetX(i);
        this.setOffsetY(j);
        this.setHeightEmu(l);
        this.setWidthEmu(k);
        this.setSource(MiscUtils.toImvName(s2));
        view.addImage(this.resolveImageId(), this);
    }

    /**
     * Reads source, so render must have set it first. The first image with a given source stores
     * its PictureElement's id in the presentation's master map, and later ones reuse it: pictures
     * 4 and 9 sharing a source both get 4.
     */
    public final int resolveImageId() {
        Presentation presentation = (Presentation) this.findAncestorOfType(Presentation.class);
        Slide slide = (Slide) this.findAncestorOfType(Slide.class);
        HashMap hashmap = presentation.getMasterMap();
        if (hashmap.containsKey(source)) {
            return ((int) (Integer) hashmap.get(source));
        } else {
            int i = ((PictureElement) this.findAncestorOfType(PictureElement.class)).getId();
            hashmap.put(source, i);
            return i;
        }
    }

    public final void setResourceId(int i) {
        this.resourceId = i;
    }

    public final int getResourceId() {
        return this.resourceId;
    }
}
