/*
 * Copies a DrawingML preset geometry into plain objects: the preset name as text, and each
 * adjustment guide as a LabeledText whose label is the guide name and whose text is its formula.
 */
package com.melrolin.poja.generalelmts;

import java.util.ArrayList;

import org.openxmlformats.schemas.drawingml.x2006.main.CTGeomGuide;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPresetGeometry2D;

public class PresetGeometry implements Cloneable {

    String presetName;

    private ArrayList guides;

    public PresetGeometry(CTPresetGeometry2D prstGeom) {
        // guides stays null, not empty, when there is no avLst or it holds no gd entries, so
        // callers of getGuides must check for null.
        guides = null;
        presetName = prstGeom.getPrst().toString();
        if (prstGeom.getAvLst() != null) {
            // Entries keep the document's order.
            for (int i = 0; i < prstGeom.getAvLst().getGdArray().length; i++) {
                CTGeomGuide gd = prstGeom.getAvLst().getGdArray(i);
                LabeledText guide = new LabeledText();
                guide.setText(gd.getFmla());
                guide.setLabel(gd.getName());
                if (guides == null) {
                    guides = new ArrayList();
                }
                guides.add(guide);
            }
        }
    }

    public final String getPresetName() {
        return this.presetName;
    }

    public final ArrayList getGuides() {
        return this.guides;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        PresetGeometry copy = (PresetGeometry) super.clone();
        if (this.guides != null) {
            // The list is copied, but the LabeledText entries in it are shared with the original.
            copy.guides = (ArrayList) this.guides.clone();
        }
        return copy;
    }

}
