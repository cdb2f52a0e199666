package com.melrolin.poja;

/**
 * A target screen size for the exported slides: a type id, a width and height and a display
 * name. The subclasses (SvgaFrame, VgaQualitySettings, QvgaSizePreset and the device profiles)
 * fix the values; {@link #ofType(int)} returns the target for a type id as stored in setting 129.
 * (The base that the profiles extend; 001's PojaOutputTarget and SizePreset stand for it.)
 */
public class OutputTarget {
    private final int id;
    private final int width;
    private final int height;
    private final boolean landscape;
    /**
     * Empty until setName; toString returns it, so an unnamed target shows as an empty string.
     */
    private String name = "";

    public OutputTarget(int id, int width, int height) {
        // Targets made with this constructor are never landscape.
        this(id, width, height, false);
    }

    public OutputTarget(int id, int width, int height, boolean landscape) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.landscape = landscape;
    }

    /**
     * Type 0 has no fixed size (width and height 0); unknown types give null.
     */
    public static OutputTarget ofType(int type) {
        // Every call builds a new object; ids 10, 15, 16, 18 and anything outside 0 to 20 return
        // null, so callers must handle null.
        switch (type) {
        // Type 0 has width and height 0 and is named "Default" here, not by a subclass.
        case 0: { OutputTarget t = new OutputTarget(0, 0, 0); t.setName("Default"); return t; }
        case 1: return new SvgaFrame();
        case 2: return new VgaQualitySettings();
        case 3: return new QvgaSizePreset();
        case 4: return new BlackBerry7200LandscapeDevice();
        case 5: return new BlackBerry7700Profile();
        case 6: return new BlackBerry7700Landscape();
        case 7: return new BlackBerry6700Device();
        case 8: return new BlackBerry6700Landscape();
        case 9: return new PocketPcBrowser();
        case 11: return new SonyEricssonV800Device();
        case 12: return new SonyEricssonV800Landscape();
        case 13: return new SonyEricssonK500Profile();
        case 14: return new SonyEricssonK500LandscapeProfile();
        case 17: return new SonyEricssonS700Profile();
        case 19: return new SiemensSK65Profile();
        case 20: return new SiemensSK65Landscape();
        default: return null;
        }
    }

    public final int getId() { return id; }
    public final int getWidth() { return width; }
    public final int getHeight() { return height; }
    public final boolean isLandscape() { return landscape; }
    public final String getName() { return name; }
    public final void setName(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
