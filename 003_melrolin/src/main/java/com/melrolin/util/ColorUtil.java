package com.melrolin.util;

/**
 * Derives a contrasting colour from an RGB triple: a dark colour is moved toward white, a light
 * colour toward black, by the given fraction (0 keeps it, 1 reaches white or black).
 */
public class ColorUtil {

    /**
     * Moves each channel toward 255 by the fraction. For example, channel 100 at 0.5 gives 100 +
     * 155 * 0.5 = 177.5, which rounds to 178.
     */
    public static final int[] adjustDarkColor(int[] rgb, double fraction) {
        int[] out = new int[3];
        for (int i = 0; i < 3; i++) {
            out[i] = (int) Math.round(rgb[i] + (255 - rgb[i]) * fraction);
        }
        return out;
    }

    /**
     * Scales each channel toward 0. For example, 200 at 0.25 gives 150. Fractions outside 0 to 1
     * are not clamped.
     */
    public static final int[] adjustLightColor(int[] rgb, double fraction) {
        int[] out = new int[3];
        for (int i = 0; i < 3; i++) {
            out[i] = (int) Math.round(rgb[i] * (1 - fraction));
        }
        return out;
    }
}
