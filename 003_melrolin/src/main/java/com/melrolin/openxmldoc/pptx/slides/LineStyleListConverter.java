/*
 * Builds an ItemGroup of LineStyle objects from a DrawingML line style list, one per ln entry, in
 * the list's order. getContent reads each entry's width, cap, solid fill, dash preset, join and
 * arrow ends. It hands the fill to applySolidFill and the ends to applyEnds, and uses the private
 * get helpers to turn enum values into ints. Each helper compares the enum's string form
 * case-insensitively and returns -1 for any value it does not list.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.Renderable;
import com.melrolin.util.MiscUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTLineProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTLineStyleList;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSolidColorFillProperties;

/**
 * <b>Class name: LineStyleListConverter</b> 
 *
 */
public class LineStyleListConverter implements com.melrolin.openxmldoc.ContentSource {

	/**
	 * Holds the source list, which getContent dereferences without a null check, so the
	 * constructor argument must be non-null before getContent is called.
	 */
	private CTLineStyleList lineStyles = null;
	
	/**
     * Constructs LineStyleListConverter with CTLineStyleList as an Source 
     * @param lst given CTLineStyleList as an Source 
     */
	public LineStyleListConverter(CTLineStyleList lst) {
		lineStyles = lst;
	}
	
	
	
	/**
	 * Converts lineStyles to Renderable Node Implementation in Poja Engine of CTLineStyleList 
	 * as an ElementList Object
	 * @return correspondent Renderable Node Implementation in Poja of CTLineStyleList 
	 */
	@Override
	public final Renderable getContent() {
		com.melrolin.poja.generalelmts.ItemGroup lstLineStyle = new com.melrolin.poja.generalelmts.ItemGroup();
		CTLineProperties[] lnArray = lineStyles.getLnArray();
		// A LineStyle is added for every index, even when the entry is null, so the output always
		// has the same length and order as the input array.
		for (int i=0; i<lnArray.length; i++) {
			com.melrolin.poja.generalelmts.LineStyle retStyle = new com.melrolin.poja.generalelmts.LineStyle();
			CTLineProperties lineProp = lineStyles.getLnArray(i);
			if (lineProp != null) {
				// A width of 0 leaves the style's width untouched. A non-zero width that converts
				// to 0 points is raised to 1.
				if (lineProp.getW() != 0) {
					retStyle.setLineWidth(com.melrolin.util.DrawingMlUtils.emuToPoints((long) lineProp.getW()));
					if (retStyle.getLineWidth() == 0)
						retStyle.setLineWidth(1L);
				}
				if (lineProp.getCap() != null) {
					retStyle.setStyleId(getCapType(lineProp));
				}
				
				// A noFill element suppresses the solid fill even when a solidFill element is also
				// present.
				if (lineProp.getNoFill() == null && lineProp.getSolidFill() != null) {
					applySolidFill(lineProp.getSolidFill(), retStyle);
				}
				
				if (lineProp.getPrstDash() != null) {
					retStyle.setDashType(getDashType(lineProp));
				}
				// Only one join kind is recorded: round wins over miter, and miter wins over
				// bevel.
				if (lineProp.getRound() != null)
					retStyle.setColorName("round");
				else if (lineProp.getMiter() != null)
					retStyle.setColorName("miter");
				else if (lineProp.getBevel() != null)
					retStyle.setColorName("bevel");
				
				// Arrow ends are applied last, after the fill and dash settings.
				applyEnds(lineProp, retStyle);
			}
			lstLineStyle.addItem(retStyle);
		}
		return lstLineStyle;
	}
	
	private void applySolidFill(CTSolidColorFillProperties solidColorFillProperties, com.melrolin.poja.generalelmts.LineStyle retStyle) {
		if (solidColorFillProperties != null) {
			CTSchemeColor schemeClr = solidColorFillProperties.getSchemeClr();
			CTSRgbColor sRgb = solidColorFillProperties.getSrgbClr();
			com.melrolin.poja.generalelmts.ColorChoice colorChoice = new com.melrolin.poja.generalelmts.ColorChoice();
			// A scheme color takes precedence over an sRGB color. If neither is present, an empty
			// ColorChoice is still set as the effect.
			if (schemeClr != null) {
				colorChoice.setSchemeName(schemeClr.getVal().toString());

				// Only the first element of each modifier array is read, and each array is checked
				// for length first, so a missing modifier leaves its field unset.
				if ( schemeClr.getShadeArray().length > 0 )
					colorChoice.setGreenModulation(schemeClr.getShadeArray(0).getVal());

				if ( schemeClr.getAlphaArray().length != 0 )
					colorChoice.setBlueModulation(schemeClr.getAlphaArray(0).getVal());
				
				if ( schemeClr.getTintArray().length != 0 )
					colorChoice.setRedModulation(schemeClr.getTintArray(0).getVal());
				if ( schemeClr.getSatModArray().length != 0 )
					colorChoice.setLumMod(schemeClr.getSatModArray(0).getVal());
				if ( schemeClr.getSatOffArray().length != 0 )
					colorChoice.setLumOff(schemeClr.getSatOffArray(0).getVal());
				if ( schemeClr.getLumModArray().length != 0 )
					colorChoice.setTint(schemeClr.getLumModArray(0).getVal());
				if ( schemeClr.getLumOffArray().length != 0 )
					colorChoice.setShade(schemeClr.getLumOffArray(0).getVal());				
				
			} else if (sRgb != null) {
				colorChoice.setColor(MiscUtils.bytesToColor(sRgb.getVal()));
			}
			
			retStyle.setEffect(colorChoice);
		}
		
	}


	private void applyEnds(CTLineProperties pLineProp,	com.melrolin.poja.generalelmts.LineStyle rStyle) {
		// The head end is applied first and the tail end second. When both set the same attribute,
		// the tail value overwrites the head value: an oval head (4) and a triangle tail (1) leave
		// 1 in setCompound.
		if (pLineProp.getHeadEnd() != null) {
			if (pLineProp.getHeadEnd().getType() != null)
				rStyle.setCompound(getArrowType(pLineProp.getHeadEnd().getType().toString()));
			if (pLineProp.getHeadEnd().getLen() != null)
				rStyle.setCap(getArrowLength(pLineProp.getHeadEnd().getLen().toString()));
			if (pLineProp.getHeadEnd().getW() != null)
				rStyle.setJoin(getArrowWidth(pLineProp.getHeadEnd().getW().toString()));
		}
		if (pLineProp.getTailEnd() != null) {
			if (pLineProp.getTailEnd().getType() != null)
				rStyle.setCompound(getArrowType(pLineProp.getTailEnd().getType().toString()));
			if (pLineProp.getTailEnd().getLen() != null)
				rStyle.setCap(getArrowLength(pLineProp.getTailEnd().getLen().toString()));
			if (pLineProp.getTailEnd().getW() != null)
				rStyle.setJoin(getArrowWidth(pLineProp.getTailEnd().getW().toString()));
		}
	}

	/**
	 * Maps the cap string to an int, so "rnd" gives 0, "sq" gives 1, "flat" gives 2 and anything
	 * else gives -1.
	 */
	private int getCapType(CTLineProperties lineProp) {
		int retVal = -1;
		String cap_str = lineProp.getCap().toString();
		if (cap_str.equalsIgnoreCase("flat"))
			retVal = 2;
		else if (cap_str.equalsIgnoreCase("rnd"))
			retVal = 0;
		else if (cap_str.equalsIgnoreCase("sq"))
			retVal = 1;
		return retVal;
	}
	
	/**
	 * Maps the arrow type string to an int: none 0, triangle 1, stealth 2, diamond 3, oval 4,
	 * arrow 5; any other value gives -1.
	 */
	private int getArrowType(String type) {
		int retVal = -1;
		if (type.equalsIgnoreCase("arrow"))
			retVal = 5;
		else if (type.equalsIgnoreCase("diamond"))
			retVal = 3;
		else if (type.equalsIgnoreCase("none"))
			retVal = 0;
		else if (type.equalsIgnoreCase("oval"))
			retVal = 4;
		else if (type.equalsIgnoreCase("stealth"))
			retVal = 2;
		else if (type.equalsIgnoreCase("triangle"))
			retVal = 1;
		return retVal;
	}

	/**
	 * Arrow width and arrow length use the same scale, with sm as 0, med as 1, lg as 2 and -1 for
	 * anything else.
	 */
	private int getArrowWidth(String type) {
		int retVal = -1;
		if (type.equalsIgnoreCase("lg"))
			retVal = 2;
		else if (type.equalsIgnoreCase("med"))
			retVal = 1;
		else if (type.equalsIgnoreCase("sm"))
			retVal = 0;
		return retVal;
	}
	
	private int getArrowLength(String type) {
		int retVal = -1;
		if (type.equalsIgnoreCase("lg"))
			retVal = 2;
		else if (type.equalsIgnoreCase("med"))
			retVal = 1;
		else if (type.equalsIgnoreCase("sm"))
			retVal = 0;
		return retVal;
	}

	/**
	 * The sysDash, sysDashDot and sysDashDotDot presets all map to 1, so they cannot be told apart
	 * afterwards. sysDot maps to 2, solid to 0, and an unlisted preset to -1.
	 */
	private int getDashType(CTLineProperties pLineProp) {
		int retVal = -1;
		String dash_str = pLineProp.getPrstDash().getVal().toString();
		if (dash_str.equalsIgnoreCase("dash"))
			retVal = 6;
		else if (dash_str.equalsIgnoreCase("dashDot"))
			retVal = 8;
		else if (dash_str.equalsIgnoreCase("dot"))
			retVal = 5;
		else if (dash_str.equalsIgnoreCase("lgDash"))
			retVal = 7;
		else if (dash_str.equalsIgnoreCase("lgDashDot"))
			retVal = 9;
		else if (dash_str.equalsIgnoreCase("lgDashDotDot"))
			retVal = 10;
		else if (dash_str.equalsIgnoreCase("solid"))
			retVal = 0;
		else if (dash_str.equalsIgnoreCase("sysDash"))
			retVal = 1;
		else if (dash_str.equalsIgnoreCase("sysDashDot"))
			retVal = 1;
		else if (dash_str.equalsIgnoreCase("sysDashDotDot"))
			retVal = 1;
		else if (dash_str.equalsIgnoreCase("sysDot"))
			retVal = 2;
		
		return retVal;
	}

}
