/*
 * Converts DrawingML drawing properties read from slide XML (solid, gradient and picture fills,
 * line properties and outer-shadow effects) into the model objects the rest of the converter uses.
 * Subclasses call the protected final helpers, and each helper returns null when given null input.
 * Fill conversions hand the XML bean to a builder created for that call. Line and effect
 * conversions read the beans directly and turn enumerated tokens into small integer indices
 * through private lookup methods, which return -1 for any token they do not recognise. The class
 * has no fields, so no state carries over between calls.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.LineStyle;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.ImageElement;
import com.melrolin.util.GeneralUtils;
import com.melrolin.util.DrawingMlUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTBlipFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTEffectList;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTLineProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTOuterShadowEffect;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPresetColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSolidColorFillProperties;

public abstract class DrawingPropertiesConverter
{
	public DrawingPropertiesConverter()
	{
	}
	//TODO: These utility methods may well be put into a separate class...
	protected final ContentHolder convertSolidFill(CTSolidColorFillProperties solidFill)
	{
		ContentHolder colorElement = null;
		if(solidFill != null){
			// A new builder wraps each fill, and its content is read once and not cached.
			SolidColorFillBuilder solidFillBuilder = new SolidColorFillBuilder(solidFill);
			Object ep = solidFillBuilder.getContent();
			// A built element that is not a ContentHolder is dropped, and the method then
			// returns null.
			if(ep instanceof ContentHolder) {
				colorElement = (ContentHolder)ep;
			}
		}
		return colorElement;
	}

	/**
	 * Builds a LineStyle step by step in a fixed order (width, cap, fill colour, dash, join, arrow
	 * ends, then the no-fill flag), and each step runs only when its attribute or child element is
	 * present.
	 */
	protected final LineStyle convertLine(CTLineProperties ln)
	{
		LineStyle bodyProperties = null;
		if(ln != null) {
			bodyProperties = new LineStyle();
			// A width of 0 is treated as unset. A nonzero width is converted from EMU to points,
			// and if that rounds down to 0 it is raised to 1, so a nonzero width never comes out
			// as zero.
			if(ln.getW() != 0){
				bodyProperties.setLineWidth(DrawingMlUtils.emuToPoints((long)ln.getW()));
				if(bodyProperties.getLineWidth() == 0){
					bodyProperties.setLineWidth(1L);
				}
			}
			if(ln.getCap() != null) {
				bodyProperties.setStyleId(getCapIndex(ln));
			}
			// Colour is read only when there is no noFill element, and a solid fill takes
			// precedence over a gradient. For a gradient, the line colour is the colour of its
			// first stop.
			if(ln.getNoFill() == null){
				if(ln.getSolidFill() != null) {
					bodyProperties.setEffect(getSolidColor(ln.getSolidFill()));
				}
				else if(ln.getGradFill() != null) {
					// This assumes the gradient converts to a list with at least one effect; an
					// empty list would fail at getStop(0).
					bodyProperties.setEffect(convertGradientFill(ln.getGradFill()).getStop(0).getColor());
				}
				//TODO : Other fills : Blip and Pattern fills are disregarded for now.
			}
			if(ln.getPrstDash() != null) {
				bodyProperties.setDashType(getDashIndex(ln));
			}
			// Round is checked before miter, and miter before bevel, so only one join name is
			// recorded even if several are present.
			if(ln.getRound() != null){
				bodyProperties.setColorName("round");
			}
			else if(ln.getMiter() != null){
				bodyProperties.setColorName("miter");
			}
			else if(ln.getBevel() != null)
				bodyProperties.setColorName("bevel");
			// Arrow-end settings come last and go into their own LineStyle fields, so they do not
			// overwrite anything set above.
			applyLineEnds(ln, bodyProperties); // Reading from a different child element.
		}
		if(ln != null && ln.getNoFill() != null){
			// Indicate that there will be no fill
			bodyProperties.setEnabled(false);
		}
		return bodyProperties;
	}

	/**
	 * Returns null for null input; otherwise it returns whatever GradientFillBuilder produces for
	 * the bean.
	 */
	protected final GradientFill convertGradientFill(CTGradientFillProperties gradientFill)
	{
		GradientFill list = null;
		if (gradientFill != null) {
			GradientFillBuilder gradFillBuilder = new GradientFillBuilder(gradientFill);
			list = gradFillBuilder.getContent();
		}
		return list;
	}

	protected final ElementData convertBlipFill(CTBlipFillProperties blipFill)
	{
		ElementData slideElement = null;
		// The converter's content is cast to ElementData, so any other result type throws
		// ClassCastException.
		if(blipFill != null) {
			BlipFillConverter blipFillConverter = new BlipFillConverter(blipFill);
			slideElement = (ElementData)blipFillConverter.getContent();
		}
		return slideElement;
	}

	/**
	 * Only the outer shadow is read from the effect list. A list without one, or a null list,
	 * yields null.
	 */
	protected final ImageElement convertEffectList(CTEffectList effects)
	{
		ImageElement effect = null;
		if(effects != null) {
			if (effects.getOuterShdw() != null) {
				CTOuterShadowEffect outerEffect = effects.getOuterShdw();
				effect = new ImageElement();
				effect.setType("outer");
				// The blur radius is stored as given, with no unit conversion, while the distance
				// below goes through emuToPoints.
				effect.setImageId(outerEffect.getBlurRad());
				// For example, a dir of 5400000 gives 5400000 / 60000 = 90.0 degrees.
				effect.setWidth(outerEffect.getDir()/60000f); //Direction is given in 60000ths of a degree.
				effect.setHeight(DrawingMlUtils.emuToPoints((float)outerEffect.getDist()));// Distance of the shadow from the object.
				// Skew and scale values are copied raw, with no conversion.
				effect.setTopInset(outerEffect.getKx()); // Skew parameters for shadow.
				effect.setBottomInset(outerEffect.getKy());// Skew parameters for shadow.
				effect.setLeftInset(outerEffect.getSx());// Scaling multiplier as a percent.
				effect.setRightInset(outerEffect.getSy());// Scaling multiplier as a percent.
				effect.setText(outerEffect.getAlgn().toString());// Shadow alignment, typically center, top, bottom etc.
				// Colour precedence is sRGB, then scheme, then preset. If none is present, the
				// shape fill is left unset.
				if(outerEffect.getSrgbClr() != null) {
					ColorChoice color = new ColorChoice();
					color.setColor(GeneralUtils.colorFromBytes(outerEffect.getSrgbClr().getVal()));
					// Only the first alpha value is used, and it goes into cropTop. The same holds
					// for the scheme and preset branches.
					if (outerEffect.getSrgbClr().getAlphaArray().length != 0) {
						effect.setCropTop(outerEffect.getSrgbClr().getAlphaArray(0).getVal());
					}
					effect.setShapeFill(color);
				}
				else if(outerEffect.getSchemeClr() != null) {
					ColorChoice color = new ColorChoice();
					color.setSchemeName(outerEffect.getSchemeClr().getVal().toString());
					if (outerEffect.getSchemeClr().getAlphaArray().length != 0) {
						effect.setCropTop(outerEffect.getSchemeClr().getAlphaArray(0).getVal());
					}
					if (outerEffect.getSchemeClr().getShadeArray().length != 0) {
						// Only the first shade value is used, and it is stored as the colour's
						// green modulation.
						color.setGreenModulation(outerEffect.getSchemeClr().getShadeArray(0).getVal());
					}
					effect.setShapeFill(color);
				}
				else if(outerEffect.getPrstClr() != null) {
					CTPresetColor presetColor = outerEffect.getPrstClr();
					PresetColorConverter reader = new PresetColorConverter(presetColor);
					// The preset converter's content is cast to ColorChoice, so any other result
					// type throws ClassCastException.
					ColorChoice color = (ColorChoice)reader.getContent();
					if (outerEffect.getPrstClr().getAlphaArray().length != 0) {
						effect.setCropTop(outerEffect.getPrstClr().getAlphaArray(0).getVal());
					}
					effect.setShapeFill(color);
				}
			}
		}
		return effect;
	}

	/**
	 * Maps the cap token case-insensitively: rnd gives 0, sq gives 1, flat gives 2, and anything
	 * else gives -1.
	 */
	private int getCapIndex(CTLineProperties lineProperties)
	{
		String capString = lineProperties.getCap().toString();
		int index = -1;
		if(capString.equalsIgnoreCase("flat")) {
			index = 2;
		}
		else if(capString.equalsIgnoreCase("rnd")) {
			index = 0;
		}
		else if(capString.equalsIgnoreCase("sq")) {
			index = 1;
		}
		return index;
	}

	/**
	 * Maps an arrow-end type token case-insensitively: none 0, triangle 1, stealth 2, diamond 3,
	 * oval 4, arrow 5, and any other token -1.
	 */
	private int getArrowIndex(String str)
	{
		int index = -1;
		if(str.equalsIgnoreCase("arrow")) {
			index = 5;
		}
		else if(str.equalsIgnoreCase("diamond")) {
			index = 3;
		}
		else if(str.equalsIgnoreCase("none")) {
			index = 0;
		}
		else if(str.equalsIgnoreCase("oval")) {
			index = 4;
		}
		else if(str.equalsIgnoreCase("stealth")) {
			index = 2;
		}
		else if(str.equalsIgnoreCase("triangle")) {
			index = 1;
		}
		return index;
	}

	/**
	 * Maps sm, med and lg to 0, 1 and 2, and any other token to -1. getLengthIndex below uses the
	 * same mapping.
	 */
	private int getSizeIndex(String str)
	{
		int index = -1;
		if(str.equalsIgnoreCase("lg")) {
			index = 2;
		}
		else if(str.equalsIgnoreCase("med")) {
			index = 1;
		}
		else if(str.equalsIgnoreCase("sm")) {
			index = 0;
		}
		return index;
	}

	private int getLengthIndex(String str)
	{
		int index = -1;
		if(str.equalsIgnoreCase("lg")) {
			index = 2;
		}
		else if(str.equalsIgnoreCase("med")) {
			index = 1;
		}
		else if(str.equalsIgnoreCase("sm")) {
			index = 0;
		}
		return index;
	}

	/**
	 * Returns a ColorChoice even when neither a scheme nor an srgb colour is present, and the
	 * scheme colour takes precedence. Each modifier array contributes only its first value, and
	 * each value is passed to the setter named in that line.
	 */
	private ColorChoice getSolidColor(CTSolidColorFillProperties solidColor)
	{
		ColorChoice color = null;
		if(solidColor != null) {
			CTSchemeColor schemeColor = solidColor.getSchemeClr();
			CTSRgbColor sRgbColor = solidColor.getSrgbClr();
			color = new ColorChoice();
			if(schemeColor != null) {
				color.setSchemeName(schemeColor.getVal().toString());
				if(schemeColor.getShadeArray().length > 0) {
					color.setGreenModulation(schemeColor.getShadeArray(0).getVal());
				}
				if(schemeColor.getAlphaArray().length != 0) {
					color.setBlueModulation(schemeColor.getAlphaArray(0).getVal());
				}
				if (schemeColor.getTintArray().length != 0) {
					color.setRedModulation(schemeColor.getTintArray(0).getVal());
				}
				if (schemeColor.getSatModArray().length != 0) {
					color.setLumMod(schemeColor.getSatModArray(0).getVal());
				}
				if (schemeColor.getSatOffArray().length != 0) {
					color.setLumOff(schemeColor.getSatOffArray(0).getVal());
				}
				if (schemeColor.getLumModArray().length != 0) {
					color.setTint(schemeColor.getLumModArray(0).getVal());
				}
				if (schemeColor.getLumOffArray().length != 0) {
					color.setShade(schemeColor.getLumOffArray(0).getVal());
				}

			}
			else if(sRgbColor != null) {
				// The raw sRGB value bytes are handed to GeneralUtils.colorFromBytes, and none of
				// the sRGB modifiers are read.
				color.setColor(GeneralUtils.colorFromBytes(sRgbColor.getVal()));
			}
		}
		return color;
	}

	/**
	 * Head-end type, length and width go into compound, cap and join. Tail-end type, length and
	 * width go into miterLimit, headEnd and tailEnd. Each attribute is set only when present, and
	 * an unknown token becomes -1.
	 */
	private void applyLineEnds(CTLineProperties line, LineStyle bodyProperties)
	{
		if(line.getHeadEnd() != null) {
			if(line.getHeadEnd().getType() != null) {
				bodyProperties.setCompound(getArrowIndex(line.getHeadEnd().getType().toString()));
			}
			if(line.getHeadEnd().getLen() != null) {
				bodyProperties.setCap(getLengthIndex(line.getHeadEnd().getLen().toString()));
			}
			if(line.getHeadEnd().getW() != null) {
				bodyProperties.setJoin(getSizeIndex(line.getHeadEnd().getW().toString()));
			}
		}
		if(line.getTailEnd() != null) {
			if(line.getTailEnd().getType() != null) {
				bodyProperties.setMiterLimit(getArrowIndex(line.getTailEnd().getType().toString()));
			}
			if(line.getTailEnd().getLen() != null) {
				bodyProperties.setHeadEnd(getLengthIndex(line.getTailEnd().getLen().toString()));
			}
			if(line.getTailEnd().getW() != null) {
				bodyProperties.setTailEnd(getSizeIndex(line.getTailEnd().getW().toString()));
			}
		}
	}

	/**
	 * Maps the preset dash token case-insensitively to one of eleven indices from 0 (solid) to 10
	 * (lgDashDotDot), and returns -1 for anything else.
	 */
	private int getDashIndex(CTLineProperties lineProperties)
	{
		String dStr = lineProperties.getPrstDash().getVal().toString();
		int index = -1;
		if(dStr.equalsIgnoreCase("dash")) {
			index = 6;
		}
		else if(dStr.equalsIgnoreCase("dashDot")) {
			index = 8;
		}
		else if(dStr.equalsIgnoreCase("dot")) {
			index = 5;
		}
		else if(dStr.equalsIgnoreCase("lgDash")) {
			index = 7;
		}
		else if(dStr.equalsIgnoreCase("lgDashDot")) {
			index = 9;
		}
		else if(dStr.equalsIgnoreCase("lgDashDotDot")) {
			index = 10;
		}
		else if(dStr.equalsIgnoreCase("solid")) {
			index = 0;
		}
		else if(dStr.equalsIgnoreCase("sysDash")) {
			index = 1;
		}
		else if(dStr.equalsIgnoreCase("sysDashDot")) {
			index = 3;
		}
		else if(dStr.equalsIgnoreCase("sysDashDotDot")) {
			index = 4;
		}
		else if(dStr.equalsIgnoreCase("sysDot")) {
			index = 2;
		}
		return index;
	}
}
