/*
 * Turns a DrawingML preset color into a ColorChoice. The preset name is mapped to a color through
 * DrawingMlUtils, then the first lumOff value, if any, is stored as shade and the first lumMod
 * value as tint.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.util.DrawingMlUtils;

import java.awt.Color;
import java.util.List;

import org.openxmlformats.schemas.drawingml.x2006.main.CTPercentage;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPresetColor;

/**
 * <p>Description: Converter for preset colors</p>
 */
public class PresetColorConverter implements ContentSource {
    private CTPresetColor presetColor = null;

    public PresetColorConverter(CTPresetColor presetColor) {
      this.presetColor = presetColor;
    }

      @Override
      public final TreeNode getContent() {
      ColorChoice colorChoice = new ColorChoice();
      // Black is set first and then replaced by the mapped preset.
      colorChoice.setColor(Color.BLACK);
      colorChoice.setColor(
      DrawingMlUtils.presetColor(presetColor.getVal().toString())
      );
      // Later entries of either list are ignored; a null or empty list leaves shade or tint unset.
      List lum = presetColor.getLumOffList();
      List tnt = presetColor.getLumModList();
      if (lum != null && lum.size() > 0) {
      colorChoice.setShade(
      ( (CTPercentage) lum.get(0)).getVal()
      );
      }
      if (tnt != null && tnt.size() > 0) {
      colorChoice.setTint(
      ( (CTPercentage) tnt.get(0)).getVal()
      );
      }
     return (TreeNode) colorChoice;



  }

}
