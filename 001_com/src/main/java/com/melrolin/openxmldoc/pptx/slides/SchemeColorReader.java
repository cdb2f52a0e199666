/*
 * Converts a DrawingML scheme color reference into a ColorElement that keeps the scheme name and
 * any shade, alpha, tint, saturation and luminance modifiers, with no RGB value computed here.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ColorElement;
import com.melrolin.poja.generalelmts.ParentAware;

import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;

public class SchemeColorReader implements ContentSource {
    private CTSchemeColor schemeColor = null;

    public SchemeColorReader(CTSchemeColor schemeColor) {
        this.schemeColor = schemeColor;
    }    

    public final ParentAware getContent() {
        ColorElement colorElement = new ColorElement();
        colorElement.setSchemeColor(schemeColor.getVal().toString());
        int x;
        // Each modifier is read from index 0 only, so repeats are ignored, and an absent modifier
        // leaves the ColorElement's default. Values stay in DrawingML thousandths of a percent, so
        // 75000 means 75%.
        if (schemeColor.getShadeArray().length != 0) {
            x= (schemeColor.getShadeArray(0).getVal());
            colorElement.setShade(x);
        }
        if (schemeColor.getAlphaArray().length != 0) {            
            x= (schemeColor.getAlphaArray(0).getVal());
            // The alpha value is stored through setAlphaMod.
            colorElement.setAlphaMod(x);
        }

        if (schemeColor.getTintArray().length != 0) {
            x= (schemeColor.getTintArray(0).getVal());
            colorElement.setTint(x);
        }

        if (schemeColor.getSatModArray().length != 0) {
            x= (schemeColor.getSatModArray(0).getVal());
            colorElement.setSatMod(x);
        }

        if (schemeColor.getSatOffArray().length != 0) {
            x= (schemeColor.getSatOffArray(0).getVal());
            colorElement.setSatOff(x);
        }
        if (schemeColor.getLumModArray().length != 0) {
            x= (schemeColor.getLumModArray(0).getVal());
            colorElement.setLumMod(x);
        }
        if (schemeColor.getLumOffArray().length != 0) {
            x= (schemeColor.getLumOffArray(0).getVal());
            colorElement.setLumOff(x);
        }

        return colorElement;
    }
}
