package com.melrolin.openxmldoc.pptx.slides;

import java.awt.Color;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ColorElement;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.util.DrawingMlUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTPresetColor;

/**
 * Builds a ColorElement from a preset color name: black is set first, then replaced by the preset
 * color.
 */
public class PresetColorReader implements ContentSource {
    private CTPresetColor presetColor = null;

    public PresetColorReader(CTPresetColor presetColor) {
        this.presetColor = presetColor;        
    }

    public final ParentAware getContent() {
        ColorElement colorElement = new ColorElement();
        colorElement.setColor(Color.BLACK);
        // The preset name is handed to DrawingMlUtils.presetColor as its string form.
        colorElement.setColor(DrawingMlUtils.presetColor(presetColor.getVal().toString()));
        return colorElement;
    }
}
