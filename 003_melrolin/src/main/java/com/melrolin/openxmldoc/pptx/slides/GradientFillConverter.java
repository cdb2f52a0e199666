/*
 * Builds a GradientFill from the DrawingML gradient fill properties given at construction. build
 * runs three steps in a fixed order. addStops copies each gradient stop with its position and
 * colour, then normalizes the stop list; setShadePath records the linear angle or the path shade
 * settings; setTileRect copies the tile rectangle edges. The steps write different setters on the
 * same fill, and each step skips its part when the matching source element is absent.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.GradientStop;

import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientStop;
import org.openxmlformats.schemas.drawingml.x2006.main.CTLinearShadeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPathShadeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTRelativeRect;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.STPathShadeType;

/**
 * This class builds a gradient fill from the open xml
 * gradient fill properties.
 */

public class GradientFillConverter {

    /**
     * Source properties, read by every build step; they are not checked for null, so a null here
     * fails on the first access in build.
     */
    private CTGradientFillProperties properties = null;

    public GradientFillConverter(CTGradientFillProperties fill) {
        this.properties = fill;
    }
    /**
     * this method is to build the gradient fill by calling
     * all the different methods.
     * @return the GradientFill.
     */
    public final GradientFill build() {
        GradientFill fill = new GradientFill();
        addStops(fill);
        setShadePath(fill);
        setTileRect(fill);
        return fill;
    }

    /**
     * this method is to add the different gradient stops.
     * @param fill is the GradientFill.
     */
    private void addStops(GradientFill fill) {
        // Without a gradient stop list no stops are added and normalizeStops is never called.
        if (properties.getGsLst() != null) {
            CTGradientStop[] stops = properties.getGsLst().getGsArray();
            for (int i = 0; i < stops.length; i++) {
                GradientStop stop = new GradientStop();
                stop.setPosition(stops[i].getPos());
                ColorChoice clr = new ColorChoice();
                // A scheme colour takes precedence over an sRGB colour; a stop with neither still
                // gets an empty ColorChoice.
                if (stops[i].getSchemeClr() != null) {
                    CTSchemeColor color = stops[i].getSchemeClr();
                    clr.setSchemeName(color.getVal().toString());
                    // For each colour modifier only the first entry is copied; any later entries
                    // of the same kind are ignored.
                    if (stops[i].getSchemeClr().getTintArray().length
                                != 0) {
                        clr.setRedModulation(
                                    color.getTintArray(0).getVal());
                    }
                    if (stops[i].getSchemeClr().getShadeArray().length
                                != 0) {
                        clr.setGreenModulation(
                                    color.getShadeArray(0).getVal());
                    }
                    if (stops[i].getSchemeClr().getSatArray().length
                                != 0) {
                        clr.setLumMod(color.getSatArray(0).getVal());
                    }
                    if (stops[i].getSchemeClr().getSatOffArray().length
                                != 0) {
                        clr.setLumOff(color.getSatOffArray(0).getVal());
                    }
                    if (stops[i].getSchemeClr().getAlphaArray().length
                                != 0) {
                        clr.setBlueModulation(
                                    color.getAlphaArray(0).getVal());
                    }
                    if (stops[i].getSchemeClr().getLumModArray().length
                                != 0
                            ) {
                        clr.setTint(color.getLumModArray(0).getVal());
                    }
                    if (stops[i].getSchemeClr().getLumOffArray().length
                                != 0
                            ) {
                        clr.setShade(color.getLumOffArray(0).getVal());
                    }
                } else if (stops[i].getSrgbClr() != null) {
                    clr.setPictureData(stops[i].getSrgbClr().getVal());
                }
                stop.setColor(clr);
                fill.addStop(stop);
            }
            // Normalization runs once, after all stops have been added.
            fill.normalizeStops();
        }
    }

    /**
     * this method is to set the shade path for gradient fill.
     * @param fill is the GradientFill.
     */
    private void setShadePath(GradientFill fill) {
        // The linear settings win if both lin and path are present; with neither, the tint code
        // falls back to 9, the same value the linear branch sets.
        if (properties.getLin() != null) {
            CTLinearShadeProperties shadeProp = properties.getLin();
            String name = new String();
            // The linear angle goes to setType and the scaled flag to setRotWithShape.
            fill.setType(shadeProp.getAng());
            fill.setFlipX(100);
            fill.setRotWithShape(shadeProp.getScaled());
            fill.setTint(9);
        } else if (properties.getPath() != null) {
            CTPathShadeProperties path = properties.getPath();
            // A path element without a path type leaves the scheme colour and flip unset.
            if (path.getPath() != null) {
                fill.setSchemeColor(properties.getPath().getPath().toString());
                fill.setFlipX(100);
            }
            if (properties.getPath().getFillToRect() != null) {
                CTRelativeRect rect = properties.getPath().getFillToRect();
                STPathShadeType.Enum type
                            = properties.getPath().getPath();
                // A missing path type becomes an empty string, so none of the tint branches below
                // match and the tint stays unset.
                String types = type == null ? "" : type.toString();
                // Each non-zero edge of the fill-to rectangle sets its own flag to 1; for example
                // l=50000, t=0, r=50000, b=0 sets only the angle and alpha flags.
                if (rect.getB() != 0) {
                    fill.setFlipY(1);
                }
                if (rect.getT() != 0) {
                    fill.setTileFlag(1);
                }
                if (rect.getR() != 0) {
                    fill.setAlpha(1);
                }
                if (rect.getL() != 0) {
                    fill.setAngle(1);
                }
                // The circle and rect tests are case-sensitive while shape and path ignore case;
                // rect and path share code 10.
                if (types.equals("circle")) {
                    fill.setTint(11);
                } else if (types.equals("rect")) {
                    fill.setTint(10);
                } else if (types.equalsIgnoreCase("shape")) {
                    fill.setTint(12);
                } else if (types.equalsIgnoreCase("path")) {
                    fill.setTint(10);
                }
            }
        } else {
            fill.setTint(9);
        }
    }

    /**
     *this method is to set the tile rectangle.
     * @param fill is the GradientFill.
     */

    private void setTileRect(GradientFill fill) {
        // All four tile edges are copied only when a tile rectangle exists; otherwise those fill
        // values are left untouched.
        if (properties.getTileRect() != null) {
            CTRelativeRect rect = properties.getTileRect();
            fill.setPrstIndex(rect.getB());
            fill.setLumOff(rect.getT());
            fill.setLumMod(rect.getL());
            fill.setShade(rect.getR());
        }
    }

}
