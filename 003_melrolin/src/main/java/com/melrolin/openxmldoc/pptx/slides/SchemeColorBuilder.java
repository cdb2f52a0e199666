package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.SchemeColor;
import com.melrolin.poja.generalelmts.TreeNode;

import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;

public class SchemeColorBuilder implements ContentSource {
	
	private CTSchemeColor schemeColor = null;
	
	public SchemeColorBuilder(CTSchemeColor schemeColor){
		this.schemeColor = schemeColor;
	}

	@Override
	public final TreeNode getContent() {
		// Builds a SchemeColor from the XML element; the scheme value is always set, each modifier
		// only when at least one is present.
		SchemeColor m = new SchemeColor();
		// Only the first modifier of each kind is taken over:
		m.setValue(schemeColor.getVal().toString());
		// Each array check guards the index-0 read, which would fail on an empty array; any second
		// entry of a kind is ignored.
		if (schemeColor.getShadeArray().length != 0) {
			m.setShade(schemeColor.getShadeArray(0).getVal());
		}
		if (schemeColor.getAlphaArray().length != 0) {
			m.setAlpha(schemeColor.getAlphaArray(0).getVal());
		}
		if (schemeColor.getTintArray().length != 0) {
			m.setTint(schemeColor.getTintArray(0).getVal());
		}
		if (schemeColor.getSatModArray().length != 0) {
			m.setSaturationMod(schemeColor.getSatModArray(0).getVal());
		}
		if (schemeColor.getSatOffArray().length != 0) {
			m.setSaturationOff(schemeColor.getSatOffArray(0).getVal());
		}
		if (schemeColor.getLumModArray().length != 0) {
			m.setLuminanceMod(schemeColor.getLumModArray(0).getVal());
		}
		if (schemeColor.getLumOffArray().length != 0) {
			m.setLuminanceOff(schemeColor.getLumOffArray(0).getVal());
		}
		return m;
	}

}
