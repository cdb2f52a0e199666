package com.melrolin.poja;

/**
 * The target screen sizes of the version 4 converter (setting 129): the device profiles of
 * this package extend it; {@link #create(int)} gives the target for a type id.
 */
public class PojaOutputTarget extends OutputTarget {

    public PojaOutputTarget(int id, int width, int height) {
        super(id, width, height);
    }

    public PojaOutputTarget(int id, int width, int height, boolean landscape) {
        super(id, width, height, landscape);
    }

    /**
     * Unknown type ids give null.
     */
    public static PojaOutputTarget create(int type) {
        // Type ids are not contiguous. 4, 5, 8, 10, 12, 17, 18 and anything above 21 give null, so
        // callers must check the result.
        switch (type) {
        case 0: return new AutomaticOption();
        case 1: return new SvgaPreset();
        case 2: return new VgaSettings();
        case 3: return new GoodQvgaPreset();
        case 6: return new BlackBerry7700LandscapeScreen();
        case 7: return new BlackBerry6700Screen();
        case 9: return new PocketPcBrowserOutputTarget();
        case 11: return new SonyEricssonV800OutputTarget();
        case 13: return new SonyEricssonK500Screen();
        case 14: return new SonyEricssonK500Landscape();
        case 15: return new K700Profile();
        case 16: return new SonyEricssonK700LandscapeProfile();
        case 19: return new SiemensSK65Screen();
        case 20: return new SiemensSK65Screen2();
        case 21: return new CustomOutputTarget();
        default: return null;
        }
    }
}
