/*
 * Copies every slot of a colour mapping into a ThemeColors node as the string of its mapped value.
 * The tx1 and tx2 slots go to the dark setters, and bg1 and bg2 go to the light ones. No slot is
 * null-checked, so the mapping given to the constructor must be non-null with all twelve values
 * present.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.ThemeColors;

import org.openxmlformats.schemas.drawingml.x2006.main.CTColorMapping;

public class ColorSchemeBuilder implements ContentSource 
{
	private CTColorMapping colorMapping = null;

	public ColorSchemeBuilder(CTColorMapping colorMapping)
	{
		this.colorMapping = colorMapping;
	}
	@Override
	public final TreeNode getContent() {
		ThemeColors themeColors = new ThemeColors();

		themeColors.setDark1(colorMapping.getTx1().toString());
		themeColors.setLight1(colorMapping.getBg1().toString());
		themeColors.setDark2(colorMapping.getTx2().toString());
		themeColors.setLight2(colorMapping.getBg2().toString());
		themeColors.setAccent1(colorMapping.getAccent1().toString());
		themeColors.setAccent2(colorMapping.getAccent2().toString());
		themeColors.setAccent3(colorMapping.getAccent3().toString());
		themeColors.setAccent5(colorMapping.getAccent5().toString());
		themeColors.setAccent4(colorMapping.getAccent4().toString());
		themeColors.setAccent6(colorMapping.getAccent6().toString());
		themeColors.setFollowedHyperlink(colorMapping.getFolHlink().toString());
		themeColors.setHyperlink(colorMapping.getHlink().toString());
		return themeColors;

	}



}
