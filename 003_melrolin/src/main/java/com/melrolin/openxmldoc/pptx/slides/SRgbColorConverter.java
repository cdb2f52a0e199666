package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.util.MiscUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor;

/**
 * <b>Class name: SRgbColorConverter</b> 
 */

public class SRgbColorConverter implements com.melrolin.openxmldoc.ContentSource {

	private CTSRgbColor srgbColor = null;
	
	
	
	/**
     * Constructs SRgbColorConverter with CTSRgbColor as an Source 
     * @param srgbClr  given CTSRgbColor srgbClr as an Source 
     */

	public SRgbColorConverter(CTSRgbColor srgbClr) {
		srgbColor = srgbClr;
	}
	
	/**
	 * Converts srgbColor to TreeNode Tree Node Implementation in Poja Engine of CTSRgbColor srgbColor
	 * as a ColorChoice Object 
	 * @return correspondent TreeNode Tree Node Implementation in Poja of CTSRgbColor srgbColor 
	 */
	@Override
	public final TreeNode getContent() {
		
		com.melrolin.poja.generalelmts.ColorChoice cc = new com.melrolin.poja.generalelmts.ColorChoice();
		
		// Set converted value.
		cc.setColor(  MiscUtils.bytesToColor( srgbColor.getVal() ) );
		
		// Only the first element of each modifier list is used; any further alpha, shade and
		// similar entries are ignored.
		if ( srgbColor.getAlphaArray().length != 0 )
			cc.setBlueModulation(srgbColor.getAlphaArray(0).getVal());
		if ( srgbColor.getShadeArray().length != 0 )
			cc.setGreenModulation(srgbColor.getShadeArray(0).getVal());
		if ( srgbColor.getTintArray().length != 0 )
			cc.setRedModulation(srgbColor.getTintArray(0).getVal());
		
		if ( srgbColor.getSatModArray().length != 0 )
			cc.setLumMod(srgbColor.getSatModArray(0).getVal());
		if ( srgbColor.getSatOffArray().length != 0 )
			cc.setLumOff(srgbColor.getSatOffArray(0).getVal());
		
		if ( srgbColor.getLumModArray().length != 0 )
			cc.setTint(srgbColor.getLumModArray(0).getVal());
		if ( srgbColor.getLumOffArray().length != 0 )
			cc.setShade(srgbColor.getLumOffArray(0).getVal());
		
		return cc;
	}
}
