/*
 * Static helpers that turn DrawingML and PresentationML values read from a slide into values a
 * Java renderer can use: EMU lengths become points, XMLBeans enum codes become small int indexes,
 * colour names become AWT colours, and RGB triples are tinted, shaded or adjusted in HSL space.
 * The class has no fields, so calls share no state and can come in any order. Scheme colours take
 * two steps: resolveSchemeColor maps a slot name such as "tx1" through the colour map to a theme
 * colour name, and themeColorByName reads that colour from the Theme. The colour adjusters all
 * take and return an int[3] of red, green and blue, so the result of one can feed the next.
 */
package com.melrolin.util;

import com.melrolin.poja.generalelmts.Theme;
import com.melrolin.poja.generalelmts.ThemeColors;
import com.melrolin.slides.BulletStyle;

import java.awt.Color;
import java.awt.SystemColor;

import org.openxmlformats.schemas.drawingml.x2006.main.STSystemColorVal;
import org.openxmlformats.schemas.drawingml.x2006.main.STTextAnchoringType;
import org.openxmlformats.schemas.drawingml.x2006.main.STTextCapsType;
import org.openxmlformats.schemas.presentationml.x2006.main.STDirection;
import org.openxmlformats.schemas.presentationml.x2006.main.STTransitionInOutDirectionType;
import org.openxmlformats.schemas.presentationml.x2006.main.STTransitionSpeed;

/**
 * Holds only static methods; it is never instantiated by the code shown, and every method reads
 * just its arguments plus the AWT, BulletStyle and MiscUtils helpers.
 */
public class DrawingMlUtils {

    /**
     * Converts EMU to whole points at 12700 EMU per point, rounding up so any part of a point
     * counts as a full one: 12700 gives 1, 12701 gives 2, 0 gives 0, and -12701 gives -1 because
     * ceil moves toward positive infinity. An int argument widens to long, so calls with int
     * values land here rather than in the float overload.
     */
    public static final long emuToPoints(long emu) {
        return ((long) Math.ceil(emu / 12700.0));
    }
    /**
     * Float overload with no rounding, so fractions survive: 91440 EMU gives 7.2 points and 6350
     * gives 0.5.
     */
    public static final float emuToPoints(float emu) {
        return (emu / 12700.0f);
    }
    /**
     * The f suffix forces the float overload; the long one would round 7.2 up to 8.
     */
    public static final float defaultHorizontalInset() {
        return (emuToPoints(91440f));
    }
    /**
     * 45720 EMU over 12700 gives 3.6 points, half the horizontal inset.
     */
    public static final float defaultVerticalInset() {
        return (emuToPoints(45720f));
    }
    /**
     * Reduces the in/out transition direction to 0 or 1: enum code 1 gives 1, and every other code
     * gives 0.
     */
    public static final int transitionInOutIndex(STTransitionInOutDirectionType.Enum inOutDirection) {
        int direction = 0;
        if (inOutDirection.intValue() == 1) {
            direction = 1;
        }
        return direction;
    }
    /**
     * Returns 0 only for enum code 2 and 1 for every other code, so an unexpected code reads the
     * same as the non-2 case.
     */
    public static final int directionIndex(STDirection.Enum direction) {
        int index = 1;
        if (direction.intValue() == 2) {
            index = 0;
        }
        return index;
    }
    /**
     * Maps a direction keyword to an index from 0 to 7. The match is exact and case-sensitive, so
     * "D" or any unknown string falls through to the starting value 2, the same index as "l".
     */
    public static final int arrowDirectionIndex(String direction) {
        int index = 2;
        // Single letters give the four straight directions (u 0, d 1, l 2, r 3); the two-letter
        // combinations give the diagonals 4 to 7.
        if (direction.equals("d")) {
            index = 1;
        } else if (direction.equals("u")) {
            index = 0;
        } else if (direction.equals("r")) {
            index = 3;
        } else if (direction.equals("l")) {
            index = 2;
        } else if (direction.equals("lu")) {
            index = 4;
        } else if (direction.equals("ru")) {
            index = 5;
        } else if (direction.equals("ld")) {
            index = 6;
        } else if (direction.equals("rd")) {
            index = 7;
        }
        return index;
    }

    // Maps the DrawingML system colour index to the closest AWT system colour
    public static final Color systemColor(STSystemColorVal.Enum system) {
        // Starting value, kept for codes 10 and any code the switch does not list.
        Color color = SystemColor.text;
        // Several codes share one AWT colour: 2, 13 and 27 all give desktop; 14 and 26 give
        // textHighlight; 12 and 28 give inactiveCaptionBorder; 21 and 29 give controlHighlight; 16
        // and 30 give control.
        switch (system.intValue()) {
            case 1:
                color = SystemColor.scrollbar;
                break;
            case 2:
                color = SystemColor.desktop;
                break;
            case 3:
                color = SystemColor.activeCaption;
                break;
            case 4:
                color = SystemColor.inactiveCaption;
                break;
            case 5:
                color = SystemColor.menu;
                break;
            case 6:
                color = SystemColor.window;
                break;
            case 7:
                color = SystemColor.windowBorder;
                break;
            case 8:
                color = SystemColor.menuText;
                break;
            case 9:
                color = SystemColor.windowText;
                break;
            case 10:
                color = SystemColor.text;
                break;
            case 11:
                color = SystemColor.activeCaptionBorder;
                break;
            case 12:
                color = SystemColor.inactiveCaptionBorder;
                break;
            case 13:
                color = SystemColor.desktop;
                break;
            case 14:
                color = SystemColor.textHighlight;
                break;
            case 15:
                color = SystemColor.textHighlightText;
                break;
            case 16:
                color = SystemColor.control;
                break;
            case 17:
                color = SystemColor.controlShadow;
                break;
            case 18:
                color = SystemColor.textInactiveText;
                break;
            case 19:
                color = SystemColor.controlText;
                break;
            case 20:
                color = SystemColor.inactiveCaptionText;
                break;
            case 21:
                color = SystemColor.controlHighlight;
                break;
            case 22:
                color = SystemColor.controlDkShadow;
                break;
            case 23:
                color = SystemColor.controlLtHighlight;
                break;
            case 24:
                color = SystemColor.infoText;
                break;
            case 25:
                color = SystemColor.info;
                break;
            case 26:
                color = SystemColor.textHighlight;
                break;
            case 27:
                color = SystemColor.desktop;
                break;
            case 28:
                color = SystemColor.inactiveCaptionBorder;
                break;
            case 29:
                color = SystemColor.controlHighlight;
                break;
            case 30:
                color = SystemColor.control;
                break;
            // A code outside 1 to 30 leaves color at SystemColor.text.
            default:
        }
        return color;
    }

    /**
     * Resolves a scheme colour name to an AWT colour. The name is first swapped for currentColor
     * if it is the placeholder, then matched against the slot names, and each matched slot is
     * resolved through themeColorByName. Never returns null: anything unmatched becomes white. For
     * example, if the colour map's getDark1() returns "dk1", then name "tx1" resolves through
     * themeColorByName("dk1") to shapeStyle.getColor7().
     */
    public static final Color resolveSchemeColor(String name, Theme shapeStyle, ThemeColors colorScheme,
            String currentColor) {
        Color color = null;
        // "phClr" stands for the colour of the element being drawn, so the caller passes that
        // colour's scheme name in currentColor; an empty currentColor leaves "phClr" as the name,
        // which then matches no branch and ends up white.
        if (name.equalsIgnoreCase("phClr") && !currentColor.equalsIgnoreCase("")) {
            name = currentColor;
        }
        // The colour map redirects each scheme slot to a theme colour name
        String dk1 = null;
        // Each slot is read separately under the same null check, so a null colorScheme leaves all
        // twelve values null and disables every mapped branch below.
        if (colorScheme != null) {
            dk1 = colorScheme.getDark1();
        }
        String lt1 = null;
        if (colorScheme != null) {
            lt1 = colorScheme.getLight1();
        }
        String dk2 = null;
        if (colorScheme != null) {
            dk2 = colorScheme.getDark2();
        }
        String lt2 = null;
        if (colorScheme != null) {
            lt2 = colorScheme.getLight2();
        }
        String accent1 = null;
        if (colorScheme != null) {
            accent1 = colorScheme.getAccent1();
        }
        String accent2 = null;
        if (colorScheme != null) {
            accent2 = colorScheme.getAccent2();
        }
        String accent3 = null;
        if (colorScheme != null) {
            accent3 = colorScheme.getAccent3();
        }
        String accent5 = null;
        if (colorScheme != null) {
            accent5 = colorScheme.getAccent5();
        }
        String folHlink = null;
        if (colorScheme != null) {
            folHlink = colorScheme.getFollowedHyperlink();
        }
        String hlink = null;
        if (colorScheme != null) {
            hlink = colorScheme.getHyperlink();
        }
        String accent4 = null;
        if (colorScheme != null) {
            accent4 = colorScheme.getAccent4();
        }
        String accent6 = null;
        if (colorScheme != null) {
            accent6 = colorScheme.getAccent6();
        }
        // Mapped slots resolve only when the colour map supplied a value; bg1 and bg2 go through
        // the light entries, tx1 and tx2 through the dark entries. The branches are tested in
        // order and the first match wins.
        if (name.equalsIgnoreCase("accent1") && (accent1 != null)) {
            color = themeColorByName(accent1, shapeStyle);
        } else if (name.equalsIgnoreCase("accent2") && (accent2 != null)) {
            color = themeColorByName(accent2, shapeStyle);
        } else if (name.equalsIgnoreCase("accent3") && (accent3 != null)) {
            color = themeColorByName(accent3, shapeStyle);
        } else if (name.equalsIgnoreCase("accent4") && (accent4 != null)) {
            color = themeColorByName(accent4, shapeStyle);
        } else if (name.equalsIgnoreCase("accent5") && (accent5 != null)) {
            color = themeColorByName(accent5, shapeStyle);
        } else if (name.equalsIgnoreCase("accent6") && (accent6 != null)) {
            color = themeColorByName(accent6, shapeStyle);
        } else if (name.equalsIgnoreCase("bg1") && (lt1 != null)) {
            color = themeColorByName(lt1, shapeStyle);
        } else if (name.equalsIgnoreCase("bg2") && (lt2 != null)) {
            color = themeColorByName(lt2, shapeStyle);
        } else if (name.equalsIgnoreCase("folHlink") && (folHlink != null)) {
            color = themeColorByName(folHlink, shapeStyle);
        } else if (name.equalsIgnoreCase("hlink") && (hlink != null)) {
            color = themeColorByName(hlink, shapeStyle);
        } else if (name.equalsIgnoreCase("tx1") && (dk1 != null)) {
            color = themeColorByName(dk1, shapeStyle);
        } else if (name.equalsIgnoreCase("tx2") && (dk2 != null)) {
            color = themeColorByName(dk2, shapeStyle);
        } else if (name.equalsIgnoreCase("dk1")) {
            color = themeColorByName("dk1", shapeStyle);
        } else if (name.equalsIgnoreCase("dk2")) {
            color = themeColorByName("dk2", shapeStyle);
        } else if (name.equalsIgnoreCase("lt1")) {
            color = themeColorByName("lt1", shapeStyle);
        } else if (name.equalsIgnoreCase("lt2")) {
            color = themeColorByName("lt2", shapeStyle);
        }
        // Catches three cases with one fallback: no branch matched, the colour map named something
        // themeColorByName does not know, or the Theme getter itself returned null.
        if (color == null) {
            color = Color.white;
        }
        return color;
    }

    /**
     * Looks up a theme colour by its canonical name, ignoring case, and returns null for any other
     * name so the caller can apply its own fallback. The Theme is read only after a name matches.
     */
    private static Color themeColorByName(String name, Theme shapeStyle) {
        Color color = null;
        // The six accents use Color1 to Color6 in order, the dark pair uses Color7 and Color8, and
        // the light pair uses Color9 and Color10.
        if (name.equalsIgnoreCase("accent1")) {
            color = shapeStyle.getColor1();
        } else if (name.equalsIgnoreCase("accent2")) {
            color = shapeStyle.getColor2();
        } else if (name.equalsIgnoreCase("accent3")) {
            color = shapeStyle.getColor3();
        } else if (name.equalsIgnoreCase("accent4")) {
            color = shapeStyle.getColor4();
        } else if (name.equalsIgnoreCase("accent5")) {
            color = shapeStyle.getColor5();
        } else if (name.equalsIgnoreCase("accent6")) {
            color = shapeStyle.getColor6();
        } else if (name.equalsIgnoreCase("dk1")) {
            color = shapeStyle.getColor7();
        } else if (name.equalsIgnoreCase("dk2")) {
            color = shapeStyle.getColor8();
        } else if (name.equalsIgnoreCase("folHlink")) {
            // The hyperlink pair is crossed relative to the order of the checks: folHlink reads
            // Color12 and hlink reads Color11.
            color = shapeStyle.getColor12();
        } else if (name.equalsIgnoreCase("hlink")) {
            color = shapeStyle.getColor11();
        } else if (name.equalsIgnoreCase("lt1")) {
            color = shapeStyle.getColor9();
        } else if (name.equalsIgnoreCase("lt2")) {
            color = shapeStyle.getColor10();
        }
        return color;
    }

    // Scales the RGB vector between the colour and white
    public static final int[] tint(int[] rgb, double tintLH) {
        // Moves the colour toward white along the straight line between them. The result is rgb +
        // s * (white - rgb), where s is 1 - tintLH, or 1 when tintLH lies strictly between -0.1
        // and 0.1. Each channel is truncated to an int.
        int[] output = new int[3];
        int[] white = {
            255, 255, 255
        };
        // Offset from the colour to white on each channel; for channel values in 0..255 these are
        // all zero or positive.
        double x1 = white[0] - rgb[0];
        double x2 = white[1] - rgb[1];
        double x3 = white[2] - rgb[2];
        double hyp1_2 = 0;
        double hyp_2 = 0;
        double hyp_total = 0;
        double angle2 = 0;
        double angle1 = 0;
        double outcome_hyp = 0;
        double outcome_hyp_2 = 0;
        double outcome_altitude = 0;
        double outcome_base = 0;
        // Length of the offset vector, built up one squared component at a time and then
        // square-rooted.
        hyp1_2 = Math.pow(x1, 2);
        hyp_2 = Math.pow(x2, 2) + hyp1_2;
        hyp_total = Math.pow(x3, 2) + hyp_2;
        hyp_total = Math.pow(hyp_total, 0.5);
        // A colour that is already white has zero length, so the angle is set to 0 rather than
        // dividing by zero.
        if (hyp_total != 0) {
            angle2 = Math.asin(x3 / hyp_total);
        } else {
            angle2 = 0;
        }
        // For tint values this close to zero the length is left alone, so the whole offset is
        // added back and the colour lands on white. For example, 0.05 gives white, while 0.4 keeps
        // 60% of the offset.
        if (tintLH < 0.1 && tintLH > -0.1) {
        } else {
            // With tintLH 0.4 and input (45, 162, 191), the offset (210, 93, 64) is scaled by 0.6
            // to about (126, 55.8, 38.4).
            hyp_total = hyp_total * (1 - (tintLH));
        }
        // Splits the scaled length back into components: the blue part comes from the elevation
        // angle, and the rest is the red-green projection.
        outcome_altitude = Math.sin(angle2) * hyp_total;
        outcome_hyp_2 = Math.cos(angle2) * hyp_total;
        output[2] = (int) outcome_altitude + rgb[2];
        // The ratio of red to green offset fixes the angle within the red-green plane, so sin
        // gives the red share and cos the green share. Together with the blue step this rebuilds
        // the offset vector times s.
        angle1 = Math.atan(x1 / x2);
        outcome_base = Math.sin(angle1) * outcome_hyp_2;
        outcome_hyp = Math.cos(angle1) * outcome_hyp_2;
        // Adding the input back gives about (171, 217, 229) for the sample values, before int
        // truncation.
        output[0] = (int) outcome_base + rgb[0];
        output[1] = (int) outcome_hyp + rgb[1];
        return output;
    }

    // Scales the RGB vector between black and the colour
    public static final int[] shade(int[] rgb, double shadeLH) {
        // Pulls the colour toward black. Because black is all zeros, the result is just rgb *
        // shadeLH per channel, truncated to int, with the same trigonometric rebuild as tint.
        int[] output = new int[3];
        int[] black = {
            0, 0, 0
        };
        // With black at zero these offsets equal the input channels themselves.
        double x1 = rgb[0] - black[0];
        double x2 = rgb[1] - black[1];
        double x3 = rgb[2] - black[2];
        double hyp1_2 = 0;
        double hyp_2 = 0;
        double hyp_total = 0;
        double angle2 = 0;
        double angle1 = 0;
        double outcome_hyp = 0;
        double outcome_hyp_2 = 0;
        double outcome_altitude = 0;
        double outcome_base = 0;
        hyp1_2 = Math.pow(x1, 2);
        hyp_2 = Math.pow(x2, 2) + hyp1_2;
        hyp_total = Math.pow(x3, 2) + hyp_2;
        hyp_total = Math.pow(hyp_total, 0.5);
        if (hyp_total != 0) {
            angle2 = Math.asin(x3 / hyp_total);
        } else {
            angle2 = 0;
        }
        // Values strictly between -0.1 and 0.1 leave the length unchanged, so the output equals
        // the input colour rather than black.
        if (shadeLH < 0.1 && shadeLH > -0.1) {
        } else {
            // Unlike tint, the factor scales the length directly: shadeLH 0.75 keeps 75% of the
            // colour, so (45, 162, 191) becomes about (33, 121, 143).
            hyp_total = hyp_total * (shadeLH);
        }
        outcome_altitude = Math.sin(angle2) * hyp_total;
        outcome_hyp_2 = Math.cos(angle2) * hyp_total;
        // Adding black's zero components leaves the scaled components as the final channels.
        output[2] = (int) outcome_altitude + black[2];
        angle1 = Math.atan(x1 / x2);
        outcome_base = Math.sin(angle1) * outcome_hyp_2;
        outcome_hyp = Math.cos(angle1) * outcome_hyp_2;
        output[0] = (int) outcome_base + black[0];
        output[1] = (int) outcome_hyp + black[1];
        return output;
    }

    /**
     * Converts to HSL with MiscUtils, multiplies only the lightness component, converts back, and
     * clamps each channel to 0..255.
     */
    public static final int[] scaleLuminance(int[] rgb, double factor) {
        double[] hsl = MiscUtils.rgbToHsl(rgb[0], rgb[1], rgb[2]);
        // A factor of 1 keeps lightness, values below 1 darken and values above 1 brighten until
        // the clamp takes over.
        hsl[2] = hsl[2] * factor;
        int[] output = MiscUtils.hslToRgb(hsl[0], hsl[1], hsl[2]);
        // The HSL round trip can produce channels outside 0..255 once lightness has been scaled,
        // so each channel is pinned to that range separately.
        if (output[0] < 0) {
            output[0] = 0;
        } else if (output[0] > 255) {
            output[0] = 255;
        }
        if (output[1] < 0) {
            output[1] = 0;
        } else if (output[1] > 255) {
            output[1] = 255;
        }
        if (output[2] < 0) {
            output[2] = 0;
        } else if (output[2] > 255) {
            output[2] = 255;
        }
        return output;
    }
    
    /**
     * Multiplies the HSL hue by the factor (001 ColorElement's hue modulation), clamped like the
     * other adjustments.
     */
    public static final int[] scaleHue(int[] rgb, double factor) {
        double[] hsl = MiscUtils.rgbToHsl(rgb[0], rgb[1], rgb[2]);
        hsl[0] = hsl[0] * factor;
        int[] output = MiscUtils.hslToRgb(hsl[0], hsl[1], hsl[2]);
        // Same per-channel clamp as the if chains in the other adjusters, written as a loop.
        for (int i = 0; i < 3; i++) {
            output[i] = Math.max(0, Math.min(255, output[i]));
        }
        return output;
    }

    /**
     * Alpha modulation on an RGB triple (001 ColorElement): the triple carries no alpha, so the
     * channels come back unchanged.
     */
    public static final int[] scaleAlpha(int[] rgb, double factor) {
        // factor is ignored, and a new array is returned, so callers may change the result without
        // touching the input.
        return new int[] {rgb[0], rgb[1], rgb[2]};
    }

    /**
     * Adds to lightness rather than scaling it; the amount is multiplied by 255 before adding, so
     * 0.1 adds 25.5 and a negative amount darkens.
     */
    public static final int[] offsetLuminance(int[] rgb, double amount) {
        double[] hsl = MiscUtils.rgbToHsl(rgb[0], rgb[1], rgb[2]);
        // The change is additive, so a dark and a light colour move by the same lightness step;
        // the clamp below absorbs overshoot.
        hsl[2] = hsl[2] + (255*amount);
        int[] output = MiscUtils.hslToRgb(hsl[0], hsl[1], hsl[2]);
        if (output[0] < 0) {
            output[0] = 0;
        } else if (output[0] > 255) {
            output[0] = 255;
        }
        if (output[1] < 0) {
            output[1] = 0;
        } else if (output[1] > 255) {
            output[1] = 255;
        }
        if (output[2] < 0) {
            output[2] = 0;
        } else if (output[2] > 255) {
            output[2] = 255;
        }
        return output;
    }

    /**
     * Scales only the saturation component; a factor of 0 leaves lightness and hue but drops all
     * saturation, and the result is clamped like the other adjusters.
     */
    public static final int[] scaleSaturation(int[] rgb, double factor) {
        double[] hsl = MiscUtils.rgbToHsl(rgb[0], rgb[1], rgb[2]);
        // Hue and lightness pass through untouched.
        hsl[1] = hsl[1] * factor;
        int[] output = MiscUtils.hslToRgb(hsl[0], hsl[1], hsl[2]);
        if (output[0] < 0) {
            output[0] = 0;
        } else if (output[0] > 255) {
            output[0] = 255;
        }
        if (output[1] < 0) {
            output[1] = 0;
        } else if (output[1] > 255) {
            output[1] = 255;
        }
        if (output[2] < 0) {
            output[2] = 0;
        } else if (output[2] > 255) {
            output[2] = 255;
        }
        return output;
    }
    
    /**
     * Additive counterpart of scaleSaturation: 255 * amount is added to saturation, then the
     * channels are clamped to 0..255.
     */
    public static final int[] offsetSaturation(int[] rgb, double amount) {
        double[] hsl = MiscUtils.rgbToHsl(rgb[0], rgb[1], rgb[2]);
        // An amount of -0.2 subtracts 51 from saturation before the conversion back.
        hsl[1] = hsl[1] + (255*amount);
        int[] output = MiscUtils.hslToRgb(hsl[0], hsl[1], hsl[2]);
        if (output[0] < 0) {
            output[0] = 0;
        } else if (output[0] > 255) {
            output[0] = 255;
        }
        if (output[1] < 0) {
            output[1] = 0;
        } else if (output[1] > 255) {
            output[1] = 255;
        }
        if (output[2] < 0) {
            output[2] = 0;
        } else if (output[2] > 255) {
            output[2] = 255;
        }
        return output;
    }

    
    /**
     * Integer division truncates toward zero: 250 gives 2, 99 gives 0, and -150 gives -1.
     */
    public static final int hundredthsToUnits(int hundredths) {
        return (hundredths / 100);
    }

    /**
     * Console check of tint and shade on one sample colour; it prints the tinted triple first and
     * the shaded triple second.
     */
    public static final void main(String[] arg) {
        int[] TestInput = {
            45, 162, 191
        };
        double TINT_PERCENTAGE = 0.4;
        double SHADE_PERCENTAGE = 0.75;
        // With 0.4 and 0.75 both outside the ±0.1 band, the expected output is near (171, 217,
        // 229) for tint and (33, 121, 143) for shade.
        int[] Tinted = tint(TestInput, TINT_PERCENTAGE);
        int[] Shaded = shade(TestInput, SHADE_PERCENTAGE);
        System.out.println("Output RGB is: " + Tinted[0] + ", " + Tinted[1] + ", " + Tinted[2]);
        System.out.println("Output RGB is: " + Shaded[0] + ", " + Shaded[1] + ", " + Shaded[2]);
    }

    /**
     * Turns a 1-based level from 1 to 4 into 0 to 3. Any other value, including 0, 5 and
     * negatives, gives 0, the same result as level 1.
     */
    public static final int toZeroBasedIndex(int lvl) {
        int zeroIdx = 0;

        switch (lvl) {
            case 1:
                zeroIdx = 0;
                break;
            case 2:
                zeroIdx = 1;
                break;
            case 3:
                zeroIdx = 2;
                break;
            case 4:
                zeroIdx = 3;
                break;
        }

        return zeroIdx;
    }

    /**
     * Like toZeroBasedIndex but also accepts level 6 as index 4; level 5 is not listed and falls
     * back to 0.
     */
    public static final int toZeroBasedIndexWithSix(int lvl) {
        int zeroIdx = 0;

        switch (lvl) {
            case 1:
                zeroIdx = 0;
                break;
            case 2:
                zeroIdx = 1;
                break;
            case 3:
                zeroIdx = 2;
                break;
            case 4:
                zeroIdx = 3;
                break;
            // Level 6 takes the slot right after level 4, so the indexes stay contiguous from 0 to
            // 4.
            case 6:
                zeroIdx = 4;
                break;
        }

        return zeroIdx;
    }
    
    /**
     * Builds an auto-number label pattern from a numbering code: one BulletStyle marker character
     * followed by "." or ")". Character plus String is string concatenation, so the marker sits
     * before the punctuation.
     */
    public static final String autoNumberLabel(int type) {
      Character NUM = BulletStyle.NUMBER_MARK;
      Character UPPER = BulletStyle.UPPER_LETTER_MARK;
      Character LOWER = BulletStyle.LOWER_LETTER_MARK;
      Character ROMAN_LOWER = BulletStyle.LOWER_ROMAN_MARK;
      Character ROMAN_UPPER = BulletStyle.UPPER_ROMAN_MARK;
      
      String label = "";

      // default shares its branch with the listed codes, so every int lands in some branch and the
      // empty starting label is never returned.
      switch (type) {
        case 0:
        case 1:
        case 2:
        case 4:
        case 7:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        // Any code not listed below, including negatives, yields the number marker with a period.
        default:
          label = NUM + ".";
          break;
        // Only code 8 gives the number marker with ")"; code 9 gives the same result as the
        // default.
        case 8:
          label = NUM + ")";
          break;
        case 3:
          label = UPPER + ")";
          break;
        case 5:
          label = UPPER + ".";
          break;
        case 6:
          label = LOWER + ".";
          break;
        case 9:
          label = NUM + ".";
          break;
        case 15:
          label = ROMAN_UPPER + "."; 
          break;
        case 16:
          label = ROMAN_LOWER + ".";
          break;
      }

      return label;
    }
    
    /**
     * Looks up a preset colour name, ignoring case, and returns a new AWT Color for it. Unknown
     * names return null, unlike resolveSchemeColor, so callers must handle null.
     */
    public static final Color presetColor(String presetColorName) {
        Color color = null;
        // A chain of equalsIgnoreCase tests, so a lookup costs one comparison per name until a
        // match. The first match wins, which only matters for aliases that share values.
        if (presetColorName.equalsIgnoreCase("aliceBlue")) {
            color = new Color(240, 248, 255);
        } else if (presetColorName.equalsIgnoreCase("antiqueWhite")) {
            color = new Color(250, 235, 215);
        } else if (presetColorName.equalsIgnoreCase("aqua")) {
            // aqua and cyan map to the same RGB value, as do fuchsia and magenta, so either name
            // gives an equal Color.
            color = new Color(0, 255, 255);
        } else if (presetColorName.equalsIgnoreCase("aquamarine")) {
            color = new Color(127, 255, 212);
        } else if (presetColorName.equalsIgnoreCase("azure")) {
            color = new Color(240, 255, 255);
        } else if (presetColorName.equalsIgnoreCase("beige")) {
            color = new Color(245, 245, 220);
        } else if (presetColorName.equalsIgnoreCase("bisque")) {
            color = new Color(255, 228, 196);
        } else if (presetColorName.equalsIgnoreCase("black")) {
            color = new Color(0, 0, 0);
        } else if (presetColorName.equalsIgnoreCase("blanchedAlmond")) {
            color = new Color(255, 235, 205);
        } else if (presetColorName.equalsIgnoreCase("blue")) {
            color = new Color(0, 0, 255);
        } else if (presetColorName.equalsIgnoreCase("blueviolet")) {
            color = new Color(138, 43, 226);
        } else if (presetColorName.equalsIgnoreCase("brown")) {
            color = new Color(165, 42, 42);
        } else if (presetColorName.equalsIgnoreCase("burlywood")) {
            color = new Color(222, 184, 135);
        } else if (presetColorName.equalsIgnoreCase("cadetblue")) {
            color = new Color(95, 158, 160);
        } else if (presetColorName.equalsIgnoreCase("chartreuse")) {
            color = new Color(127, 255, 0);
        } else if (presetColorName.equalsIgnoreCase("chocolate")) {
            color = new Color(210, 105, 30);
        } else if (presetColorName.equalsIgnoreCase("coral")) {
            color = new Color(255, 127, 80);
        } else if (presetColorName.equalsIgnoreCase("cornflowerblue")) {
            color = new Color(100, 149, 237);
        } else if (presetColorName.equalsIgnoreCase("cornsilk")) {
            color = new Color(255, 248, 220);
        } else if (presetColorName.equalsIgnoreCase("crimson")) {
            color = new Color(220, 20, 60);
        } else if (presetColorName.equalsIgnoreCase("cyan")) {
            color = new Color(0, 255, 255);
        } else if (presetColorName.equalsIgnoreCase("deeppink")) {
            color = new Color(255, 20, 147);
        } else if (presetColorName.equalsIgnoreCase("deepskyblue")) {
            color = new Color(0, 191, 255);
        } else if (presetColorName.equalsIgnoreCase("dimgray")) {
            // Names with dk, lt and med prefixes are matched as written here, with no expansion of
            // the abbreviation.
            color = new Color(105, 105, 105);
        } else if (presetColorName.equalsIgnoreCase("dkblue")) {
            color = new Color(0, 0, 139);
        } else if (presetColorName.equalsIgnoreCase("dkcyan")) {
            color = new Color(0, 139, 139);
        } else if (presetColorName.equalsIgnoreCase("dkgoldenrod")) {
            color = new Color(184, 134, 11);
        } else if (presetColorName.equalsIgnoreCase("dkgray")) {
            color = new Color(169, 169, 169);
        } else if (presetColorName.equalsIgnoreCase("dkgreen")) {
            color = new Color(0, 100, 0);
        } else if (presetColorName.equalsIgnoreCase("dkkhaki")) {
            color = new Color(189, 183, 107);
        } else if (presetColorName.equalsIgnoreCase("dkmagenta")) {
            color = new Color(139, 0, 139);
        } else if (presetColorName.equalsIgnoreCase("dkolivegreen")) {
            color = new Color(85, 107, 47);
        } else if (presetColorName.equalsIgnoreCase("dkorange")) {
            color = new Color(255, 140, 0);
        } else if (presetColorName.equalsIgnoreCase("dkorchid")) {
            color = new Color(153, 50, 204);
        } else if (presetColorName.equalsIgnoreCase("dkred")) {
            color = new Color(139, 0, 0);
        } else if (presetColorName.equalsIgnoreCase("dksalmon")) {
            color = new Color(233, 150, 122);
        } else if (presetColorName.equalsIgnoreCase("dkseagreen")) {
            color = new Color(143, 188, 139);
        } else if (presetColorName.equalsIgnoreCase("dkslateblue")) {
            color = new Color(72, 61, 139);
        } else if (presetColorName.equalsIgnoreCase("dkslategray")) {
            color = new Color(47, 79, 79);
        } else if (presetColorName.equalsIgnoreCase("dkturquoise")) {
            color = new Color(0, 206, 209);
        } else if (presetColorName.equalsIgnoreCase("dkviolet")) {
            color = new Color(148, 0, 211);
        } else if (presetColorName.equalsIgnoreCase("dodgerblue")) {
            color = new Color(30, 144, 255);
        } else if (presetColorName.equalsIgnoreCase("firebrick")) {
            color = new Color(178, 34, 34);
        } else if (presetColorName.equalsIgnoreCase("floralwhite")) {
            color = new Color(255, 250, 240);
        } else if (presetColorName.equalsIgnoreCase("forestgreen")) {
            color = new Color(34, 139, 34);
        } else if (presetColorName.equalsIgnoreCase("fuchsia")) {
            color = new Color(255, 0, 255);
        } else if (presetColorName.equalsIgnoreCase("gainsboro")) {
            color = new Color(220, 220, 220);
        } else if (presetColorName.equalsIgnoreCase("ghostwhite")) {
            color = new Color(248, 248, 255);
        } else if (presetColorName.equalsIgnoreCase("gold")) {
            color = new Color(255, 215, 0);
        } else if (presetColorName.equalsIgnoreCase("goldenrod")) {
            color = new Color(218, 165, 32);
        } else if (presetColorName.equalsIgnoreCase("gray")) {
            color = new Color(128, 128, 128);
        } else if (presetColorName.equalsIgnoreCase("green")) {
            color = new Color(0, 128, 0);
        } else if (presetColorName.equalsIgnoreCase("greenyellow")) {
            color = new Color(173, 255, 47);
        } else if (presetColorName.equalsIgnoreCase("honeydew")) {
            color = new Color(240, 255, 240);
        } else if (presetColorName.equalsIgnoreCase("hotpink")) {
            color = new Color(255, 105, 180);
        } else if (presetColorName.equalsIgnoreCase("indianred")) {
            color = new Color(205, 92, 92);
        } else if (presetColorName.equalsIgnoreCase("indigo")) {
            color = new Color(75, 0, 130);
        } else if (presetColorName.equalsIgnoreCase("ivory")) {
            color = new Color(255, 255, 240);
        } else if (presetColorName.equalsIgnoreCase("khaki")) {
            color = new Color(240, 230, 140);
        } else if (presetColorName.equalsIgnoreCase("lavender")) {
            color = new Color(230, 230, 250);
        } else if (presetColorName.equalsIgnoreCase("lavenderblush")) {
            color = new Color(255, 240, 245);
        } else if (presetColorName.equalsIgnoreCase("lawngreen")) {
            color = new Color(124, 252, 0);
        } else if (presetColorName.equalsIgnoreCase("lemonchiffon")) {
            color = new Color(255, 250, 205);
        } else if (presetColorName.equalsIgnoreCase("lime")) {
            color = new Color(0, 255, 0);
        } else if (presetColorName.equalsIgnoreCase("limegreen")) {
            color = new Color(50, 205, 50);
        } else if (presetColorName.equalsIgnoreCase("linen")) {
            color = new Color(250, 240, 230);
        } else if (presetColorName.equalsIgnoreCase("ltblue")) {
            color = new Color(173, 216, 230);
        } else if (presetColorName.equalsIgnoreCase("ltcoral")) {
            color = new Color(240, 128, 128);
        } else if (presetColorName.equalsIgnoreCase("ltcyan")) {
            color = new Color(224, 255, 255);
        } else if (presetColorName.equalsIgnoreCase("ltGoldenrodYellow")) {
            color = new Color(250, 250, 210);
        } else if (presetColorName.equalsIgnoreCase("ltgray")) {
            color = new Color(211, 211, 211);
        } else if (presetColorName.equalsIgnoreCase("ltgreen")) {
            color = new Color(144, 238, 144);
        } else if (presetColorName.equalsIgnoreCase("ltpink")) {
            color = new Color(255, 182, 193);
        } else if (presetColorName.equalsIgnoreCase("ltsalmon")) {
            color = new Color(255, 160, 122);
        } else if (presetColorName.equalsIgnoreCase("ltseagreen")) {
            color = new Color(32, 178, 170);
        } else if (presetColorName.equalsIgnoreCase("ltskyblue")) {
            color = new Color(135, 206, 250);
        } else if (presetColorName.equalsIgnoreCase("ltslategray")) {
            color = new Color(119, 136, 153);
        } else if (presetColorName.equalsIgnoreCase("ltsteelblue")) {
            color = new Color(176, 196, 222);
        } else if (presetColorName.equalsIgnoreCase("ltyellow")) {
            color = new Color(255, 255, 224);
        } else if (presetColorName.equalsIgnoreCase("magenta")) {
            color = new Color(255, 0, 255);
        } else if (presetColorName.equalsIgnoreCase("maroon")) {
            color = new Color(128, 0, 0);
        } else if (presetColorName.equalsIgnoreCase("medaquamarine")) {
            color = new Color(102, 205, 170);
        } else if (presetColorName.equalsIgnoreCase("medblue")) {
            color = new Color(0, 0, 205);
        } else if (presetColorName.equalsIgnoreCase("medorchid")) {
            color = new Color(186, 85, 211);
        } else if (presetColorName.equalsIgnoreCase("medpurple")) {
            color = new Color(147, 112, 219);
        } else if (presetColorName.equalsIgnoreCase("medseagreen")) {
            color = new Color(60, 179, 113);
        } else if (presetColorName.equalsIgnoreCase("medslateblue")) {
            color = new Color(123, 104, 238);
        } else if (presetColorName.equalsIgnoreCase("medspringgreen")) {
            color = new Color(0, 250, 154);
        } else if (presetColorName.equalsIgnoreCase("medturquoise")) {
            color = new Color(72, 209, 204);
        } else if (presetColorName.equalsIgnoreCase("medvioletred")) {
            color = new Color(199, 21, 133);
        } else if (presetColorName.equalsIgnoreCase("midnightblue")) {
            color = new Color(25, 25, 112);
        } else if (presetColorName.equalsIgnoreCase("mintcream")) {
            color = new Color(245, 255, 250);
        } else if (presetColorName.equalsIgnoreCase("mistyrose")) {
            color = new Color(255, 228, 225);
        } else if (presetColorName.equalsIgnoreCase("moccasin")) {
            color = new Color(255, 228, 181);
        } else if (presetColorName.equalsIgnoreCase("navajowhite")) {
            color = new Color(255, 222, 173);
        } else if (presetColorName.equalsIgnoreCase("navy")) {
            color = new Color(0, 0, 128);
        } else if (presetColorName.equalsIgnoreCase("oldlace")) {
            color = new Color(253, 245, 230);
        } else if (presetColorName.equalsIgnoreCase("olive")) {
            color = new Color(128, 128, 0);
        } else if (presetColorName.equalsIgnoreCase("olivedrab")) {
            color = new Color(107, 142, 35);
        } else if (presetColorName.equalsIgnoreCase("orange")) {
            color = new Color(255, 165, 0);
        } else if (presetColorName.equalsIgnoreCase("orangered")) {
            color = new Color(255, 69, 0);
        } else if (presetColorName.equalsIgnoreCase("orchid")) {
            color = new Color(218, 112, 214);
        } else if (presetColorName.equalsIgnoreCase("palegoldenrod")) {
            color = new Color(238, 232, 170);
        } else if (presetColorName.equalsIgnoreCase("palegreen")) {
            color = new Color(152, 251, 152);
        } else if (presetColorName.equalsIgnoreCase("paleturquoise")) {
            color = new Color(175, 238, 238);
        } else if (presetColorName.equalsIgnoreCase("palevioletred")) {
            color = new Color(219, 112, 147);
        } else if (presetColorName.equalsIgnoreCase("papayawhip")) {
            color = new Color(255, 239, 213);
        } else if (presetColorName.equalsIgnoreCase("peachpuff")) {
            color = new Color(255, 218, 185);
        } else if (presetColorName.equalsIgnoreCase("peru")) {
            color = new Color(205, 133, 63);
        } else if (presetColorName.equalsIgnoreCase("pink")) {
            color = new Color(255, 192, 203);
        } else if (presetColorName.equalsIgnoreCase("plum")) {
            color = new Color(221, 160, 221);
        } else if (presetColorName.equalsIgnoreCase("powderblue")) {
            color = new Color(176, 224, 230);
        } else if (presetColorName.equalsIgnoreCase("purple")) {
            color = new Color(128, 0, 128);
        } else if (presetColorName.equalsIgnoreCase("red")) {
            color = new Color(255, 0, 0);
        } else if (presetColorName.equalsIgnoreCase("rosybrown")) {
            color = new Color(188, 143, 143);
        } else if (presetColorName.equalsIgnoreCase("royalblue")) {
            color = new Color(65, 105, 225);
        } else if (presetColorName.equalsIgnoreCase("saddlebrown")) {
            color = new Color(139, 69, 19);
        } else if (presetColorName.equalsIgnoreCase("salmon")) {
            color = new Color(250, 128, 114);
        } else if (presetColorName.equalsIgnoreCase("sandybrown")) {
            color = new Color(244, 164, 96);
        } else if (presetColorName.equalsIgnoreCase("seagreen")) {
            color = new Color(46, 139, 87);
        } else if (presetColorName.equalsIgnoreCase("seashell")) {
            color = new Color(255, 245, 238);
        } else if (presetColorName.equalsIgnoreCase("sienna")) {
            color = new Color(160, 82, 45);
        } else if (presetColorName.equalsIgnoreCase("silver")) {
            color = new Color(192, 192, 192);
        } else if (presetColorName.equalsIgnoreCase("skyblue")) {
            color = new Color(135, 206, 235);
        } else if (presetColorName.equalsIgnoreCase("slateblue")) {
            color = new Color(106, 90, 205);
        } else if (presetColorName.equalsIgnoreCase("slategray")) {
            color = new Color(112, 128, 144);
        } else if (presetColorName.equalsIgnoreCase("snow")) {
            color = new Color(255, 250, 250);
        } else if (presetColorName.equalsIgnoreCase("springgreen")) {
            color = new Color(0, 255, 127);
        } else if (presetColorName.equalsIgnoreCase("steelblue")) {
            color = new Color(70, 130, 180);
        } else if (presetColorName.equalsIgnoreCase("tan")) {
            color = new Color(210, 180, 140);
        } else if (presetColorName.equalsIgnoreCase("teal")) {
            color = new Color(0, 128, 128);
        } else if (presetColorName.equalsIgnoreCase("thistle")) {
            color = new Color(216, 191, 216);
        } else if (presetColorName.equalsIgnoreCase("tomato")) {
            color = new Color(255, 99, 71);
        } else if (presetColorName.equalsIgnoreCase("turquoise")) {
            color = new Color(64, 224, 208);
        } else if (presetColorName.equalsIgnoreCase("violet")) {
            color = new Color(238, 130, 238);
        } else if (presetColorName.equalsIgnoreCase("wheat")) {
            color = new Color(245, 222, 179);
        } else if (presetColorName.equalsIgnoreCase("white")) {
            color = new Color(255, 255, 255);
        } else if (presetColorName.equalsIgnoreCase("whitesmoke")) {
            color = new Color(245, 245, 245);
        } else if (presetColorName.equalsIgnoreCase("yellow")) {
            color = new Color(255, 255, 0);
        } else if (presetColorName.equalsIgnoreCase("yellowgreen")) {
            color = new Color(154, 205, 50);
        }
        // Null when no name matched; each call otherwise builds a fresh Color.
        return color;
    }

    /**
     * Maps a transition speed code to milliseconds: code 1 gives 1000, code 2 gives 750, and code
     * 3 or any other code gives 500.
     */
    public static final int transitionDurationMs(STTransitionSpeed.Enum speed) {
        int durMs = 500;
        switch (speed.intValue()) {
            case 1:
                durMs = 1000;
                break;
            case 2:
                durMs = 750;
                break;
            case 3:
                durMs = 500;
                break;
            default:
                // taken care of in durMs initialization as initial default
                break;
        }
        return durMs;
    }

    /**
     * Turns a text anchoring code into an index: codes 1, 2 and 3 give 0, 1 and 2, and any other
     * code also gives 0, the same as code 1.
     */
    public static final int anchorIndex(STTextAnchoringType.Enum anchor) {
        int index = 0;
        
        switch (anchor.intValue()) {
            case 1 :
                index = 0;
                break;
            case 2 :
                index = 1;
                break;
            case 3 :
                index = 2;
                break;              
        }
        
        return index;
    }
    
    /**
     * Code 2 gives 2 and code 3 gives 1, so the index order is not the code order; every other
     * code, including 1, gives 0.
     */
    public static final int capsTypeIndex(STTextCapsType.Enum caps) {
        int index = 0;
        
        switch (caps.intValue()) {
            case 2 :
                index = 2;
                break;
            case 3 :
                index = 1;
                break;              
        }
        
        return index;
    }

    /**
     * Picks a theme font by its reference key: keys beginning "+mj" or "major" give the Theme's
     * title font, and keys beginning "+mn" or "minor" give its description font. A null key or any
     * other prefix returns null without reading the Theme.
     */
    public static final String themeFontName(String keyName, Theme shapeStyle) {
        String fontName = null;

        if (keyName != null) {
            // Lowercasing first makes the prefix tests case-insensitive, so "+MJ-LT" and
            // "MajorFont" both match.
            String lowerKeyName = keyName.toLowerCase();

            // The major prefixes are checked first; a key matching neither pair leaves fontName
            // null.
            if (lowerKeyName.startsWith("+mj") || lowerKeyName.startsWith("major")) {
                fontName = shapeStyle.getTitle();
            } else if (lowerKeyName.startsWith("+mn") || lowerKeyName.startsWith("minor")) {
                fontName = shapeStyle.getDescription();
            }

        }

        // Null here means the key was not a theme font reference, and the caller keeps the key as
        // a literal font name or its own default.
        return fontName;
    }

}
