/*
 * Turns a DrawingML scheme color element into a ColorChoice. The scheme name is copied as its enum
 * text. For each of the seven modifier kinds read here that has entries, the value of its first
 * entry goes to one ColorChoice setter.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.TreeNode;

import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;

public class SchemeColorBuilder implements ContentSource {
	
	private CTSchemeColor schemeColor = null;
	
	public SchemeColorBuilder(CTSchemeColor schemeColor){
		this.schemeColor = schemeColor;
	}

	@Override
	public final TreeNode getContent() {
		ColorChoice m = new ColorChoice();
		// Only the first modifier of each kind is taken over:
		m.setSchemeName(schemeColor.getVal().toString());
		// Each length check guards the index-0 read below. A kind with no entries leaves its
		// setter uncalled, so that field of the ColorChoice keeps whatever default it has.
		if (schemeColor.getShadeArray().length != 0) {
			m.setGreenModulation(schemeColor.getShadeArray(0).getVal());
		}
		if (schemeColor.getAlphaArray().length != 0) {
			m.setBlueModulation(schemeColor.getAlphaArray(0).getVal());
		}
		if (schemeColor.getTintArray().length != 0) {
			m.setRedModulation(schemeColor.getTintArray(0).getVal());
		}
		if (schemeColor.getSatModArray().length != 0) {
			m.setLumMod(schemeColor.getSatModArray(0).getVal());
		}
		if (schemeColor.getSatOffArray().length != 0) {
			m.setLumOff(schemeColor.getSatOffArray(0).getVal());
		}
		if (schemeColor.getLumModArray().length != 0) {
			m.setTint(schemeColor.getLumModArray(0).getVal());
		}
		if (schemeColor.getLumOffArray().length != 0) {
			m.setShade(schemeColor.getLumOffArray(0).getVal());
		}
		return m;
	}

}
