/*
 * Turns DrawingML shape property elements into the poja model objects that subclasses use: solid,
 * gradient and picture fills, line properties and effect lists. Each public method returns null
 * when its input is null. Solid, gradient and picture fills go to a dedicated converter class,
 * while convertLine and convertEffectList build a LineStyle or ImageElement field by field. Line
 * conversion uses private helpers that map cap, dash and end keywords to small integer indexes,
 * buildColorChoice for the line colour, and applyLineEnds for the head and tail ends. The class
 * holds no fields, so its methods can be called in any order.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.ImageElement;
import com.melrolin.poja.generalelmts.LineStyle;
import com.melrolin.poja.generalelmts.TreeNode;

import com.melrolin.util.DrawingMlUtils;
import com.melrolin.util.MiscUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTBlipFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTEffectList;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTInnerShadowEffect;
import org.openxmlformats.schemas.drawingml.x2006.main.CTLineProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTOuterShadowEffect;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPresetColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSolidColorFillProperties;

/**
 * Holds no fields; subclasses inherit the final conversion methods, and the keyword-to-index
 * helpers stay private.
 */
public abstract class PropertyConverter
{
	/**
	 * Returns the converter's content only when it is a ContentHolder; any other node type, or a
	 * null fill, yields null.
	 */
	protected final ContentHolder convertSolidFill(CTSolidColorFillProperties solidFill)
	{
		ContentHolder resultHolder = null;
		
		if (solidFill != null)
		{
			TreeNode result = (new SolidFillConverter(solidFill).getContent());
			if (result instanceof ContentHolder)
			{
				resultHolder = (ContentHolder)result;
			}
		}

		return resultHolder;
	}
	
	/**
	 * Returns null for a null element; otherwise returns a LineStyle with only the attributes
	 * present in the element applied, so unset attributes keep LineStyle's defaults.
	 */
	protected final LineStyle convertLine(CTLineProperties line)
	{
		LineStyle lineStyle = null;
		
		if (line != null)
		{
			lineStyle = new LineStyle();
			// A width of zero is treated as unset and leaves the default width in place.
			if (line.getW() != 0)
			{
				lineStyle.setLineWidth(DrawingMlUtils.emuToPoints(line.getW()));

				if(lineStyle.getLineWidth() == 0)
				{
	                // very thin lines round to zero points, keep them visible
	                lineStyle.setLineWidth(1);
				}
			}

			if(line.getCap() != null)
			{
                // getCapIndex maps flat, rnd and sq to 2, 0 and 1; an unrecognised value stores
                // -1.
                lineStyle.setStyleId(getCapIndex(line));
			}

			if(line.getCmpd() != null)
            {
                // A compound line type marks the style fixed unless the line also has noFill; the
                // compound value itself is not read.
                if (!line.isSetNoFill()) lineStyle.setFixed(true);
            }

			// line fill: solid colour or gradient
			if(line.getNoFill() == null && line.getSolidFill() != null)
			{
                // Solid fill wins over gradient when both are present, and neither is applied when
                // noFill is set.
                lineStyle.setEffect(buildColorChoice(line.getSolidFill()));
			}
			else if (line.getNoFill() == null && line.getGradFill() != null)
			{
				// Never null here, because getGradFill was checked to be non-null before the call.
				GradientFill gf = convertGradientFill(line.getGradFill());
				lineStyle.setPattern(gf);
				// The colour name comes from the scheme name of the first stop's colour; the join
				// branch below writes the same colorName field, so a join element replaces this
				// value.
				lineStyle.setColorName(gf.getStop(0).getColor().getSchemeName());
			}

			if(line.getPrstDash() != null)
			{
                // getDashIndex maps preset dash names to 0-10, for example sysDot gives 2; unknown
                // names give -1.
                lineStyle.setDashType(getDashIndex(line));
			}

			// line join type, the first one set wins
			if(line.getRound()!=null)
			{
				lineStyle.setColorName("round");
			}
			else if(line.getMiter() != null)
			{
				lineStyle.setColorName("miter");
			}
			else if(line.getBevel() != null)
			{
				lineStyle.setColorName("bevel");
			}

			// Head and tail end settings are applied last and do not depend on the fill.
			applyLineEnds(line, lineStyle);
		}
		// Checked outside the main branch: a line with noFill keeps its width, cap, dash and ends
		// but is marked disabled.
		if (line != null && line.getNoFill() != null)
		{
			lineStyle.setEnabled(false);
		}

		return lineStyle;
	}
	
	/**
	 * Delegates to GradientFillConverter.build; a null element gives null.
	 */
	protected final GradientFill convertGradientFill(CTGradientFillProperties gradientFill)
	{
		GradientFill gradFill = null;
        if (gradientFill != null)
        {
        	gradFill = new GradientFillConverter(gradientFill).build();
        }
        
		return gradFill;
	}
	
	/**
	 * Casts the BlipFillConverter content to ElementData; a null element yields null.
	 */
	protected final ElementData convertBlipFill(CTBlipFillProperties blipFill)
	{
		ElementData result = null;

        if(blipFill != null)
        {
            result = (ElementData)new BlipFillConverter(blipFill).getContent();
        }
        
		return result;
	}
	
	/**
	 * Converts only the first effect found, in the order outer shadow, inner shadow, reflection,
	 * preset shadow, blur, fill overlay, soft edge, glow. The last six give an ImageElement with
	 * no fields set, and a list with none of these effects yields null.
	 */
	protected final ImageElement convertEffectList(CTEffectList effects)
	{
		ImageElement effectList = null;

        if(effects != null)
        {
            if(effects.getOuterShdw()!=null)
            {
                CTOuterShadowEffect outerShdw = effects.getOuterShdw();
                effectList = new ImageElement();
                
                effectList.setType("outer");
                // ImageElement fields carry shadow values under other names: imageId holds the
                // blur radius, width the direction, height the distance, the four insets the skew
                // and scale factors, and text the alignment.
                effectList.setImageId(outerShdw.getBlurRad());//blurRad
                // Direction is in 60000ths of a degree, so 2700000 becomes 45.0 degrees.
                effectList.setWidth(outerShdw.getDir()/60000f); //dir
                // Distance is converted from EMU to points, while blurRad is stored as read.
                effectList.setHeight(DrawingMlUtils.emuToPoints((float) outerShdw.getDist()));//dist
                effectList.setRightInset(outerShdw.getKx());
                effectList.setLeftInset(outerShdw.getKy());
                effectList.setTopInset(outerShdw.getSx());
                effectList.setBottomInset(outerShdw.getSy());
                effectList.setText(outerShdw.getAlgn().toString());

                // The colour source is chosen in the order sRGB, scheme, preset; only the first
                // alpha modifier is kept, and it is stored in cropTop.
                if (outerShdw.getSrgbClr()!=null)
                {
                    ColorChoice cc = new ColorChoice();
                    cc.setColor(MiscUtils.bytesToColor(outerShdw.getSrgbClr().getVal()));

                    if (outerShdw.getSrgbClr().getAlphaArray().length != 0)
                    {
                        effectList.setCropTop(outerShdw.getSrgbClr().getAlphaArray(0).getVal());
                    }

                    effectList.setShapeFill(cc);
                } else if (outerShdw.getSchemeClr()!=null)
                {
                    ColorChoice cc = new ColorChoice();		

                    cc.setSchemeName(outerShdw.getSchemeClr().getVal().toString());
                    if (outerShdw.getSchemeClr().getAlphaArray().length != 0)
                    {
                        effectList.setCropTop(outerShdw.getSchemeClr().getAlphaArray(0).getVal());
                    }

                    if (outerShdw.getSchemeClr().getShadeArray().length != 0)
                    {
                        // The first shade modifier of a scheme colour goes into greenModulation,
                        // the same field buildColorChoice uses for shade.
                        cc.setGreenModulation(outerShdw.getSchemeClr().getShadeArray(0).getVal());
                    }

                    effectList.setShapeFill(cc);

                } else if(outerShdw.getPrstClr()!=null)
                {

                    CTPresetColor buClr = outerShdw.getPrstClr();
                    // The preset colour is resolved by PresetColorConverter, and its content is
                    // cast to ColorChoice.
                    PresetColorConverter prstClrConverter = new PresetColorConverter(buClr);
                    ColorChoice cc = (ColorChoice) prstClrConverter.getContent();

                    if (outerShdw.getPrstClr().getAlphaArray().length != 0)
                    {
                        effectList.setCropTop(outerShdw.getPrstClr().getAlphaArray(0).getVal());
                    }

                    effectList.setShapeFill(cc);
                } 
            }
            else if(effects.getInnerShdw()!=null)
            {
                CTInnerShadowEffect innerShdw = effects.getInnerShdw();
                effectList = new ImageElement();
                
                // The inner shadow keeps direction and distance in their raw units and reads only
                // an sRGB colour.
                effectList.setType("inner");
                effectList.setImageId(innerShdw.getBlurRad());
                effectList.setWidth((double)innerShdw.getDir());
                effectList.setHeight(innerShdw.getDist());
                if (innerShdw.getSrgbClr()!=null)
                {
                    ColorChoice cc = new ColorChoice();
                    cc.setColor(MiscUtils.bytesToColor(innerShdw.getSrgbClr().getVal()));
                    effectList.setShapeFill(cc);
                    if (innerShdw.getSrgbClr().getAlphaArray().length != 0)
                    {
                        effectList.setCropTop(innerShdw.getSrgbClr().getAlphaArray(0).getVal());
                    }
                }
            }
            else if(effects.getReflection()!=null)
            {
                effectList = new ImageElement();
            }
            else if(effects.getPrstShdw()!=null)
            {
                effectList = new ImageElement();
            }
            else if(effects.getBlur()!=null)
            {
                effectList = new ImageElement();
            }
            else if(effects.getFillOverlay()!=null)
            {
                effectList = new ImageElement();
            }
            else if(effects.getSoftEdge()!=null)
            {
                effectList = new ImageElement();
            }
            else if(effects.getGlow()!=null)
            {
                effectList = new ImageElement();
            }
        }

		return effectList;
	}
	
	/**
	 * Called only when getCap is non-null; compares the enum's string form case-insensitively.
	 */
	private int getCapIndex(CTLineProperties line)
	{
		String cap = line.getCap().toString();
        int result = -1;
        if(cap.equalsIgnoreCase("flat"))
		{
			result = 2;
		}
		else if(cap.equalsIgnoreCase("rnd"))
		{
			result = 0;
		}
		else if(cap.equalsIgnoreCase("sq"))
		{
			result = 1;
		}

        return result;
	}
	
	/**
	 * The six end types map to 0-5 (none 0, triangle 1, stealth 2, diamond 3, oval 4, arrow 5);
	 * anything else gives -1.
	 */
	private int getEndTypeIndex(String s)
	{
		//arrow
		//diamond
		//none
		//oval
		//stealth
		//triangle
        int result = -1;
        if(s.equalsIgnoreCase("arrow"))
		{
			result = 5;		
		}			
		else if(s.equalsIgnoreCase("diamond"))
		{
			result = 3;
		}
		else if(s.equalsIgnoreCase("none"))
		{
			result = 0;
		}
		else if(s.equalsIgnoreCase("oval"))
		{
			result = 4;
		}
		else if(s.equalsIgnoreCase("stealth"))
		{
			result = 2;
		}
		else if(s.equalsIgnoreCase("triangle"))
		{
			result = 1;
		}

        return result;
	}
	
	/**
	 * Widths use the scale sm 0, med 1, lg 2; anything else gives -1.
	 */
	private int getEndWidthIndex(String s)
	{
		int result = -1;
		if(s.equalsIgnoreCase("lg"))
		{
			result = 2;
		}
		else if(s.equalsIgnoreCase("med"))
		{
			result = 1;
		}
		else if(s.equalsIgnoreCase("sm"))
		{
			result = 0;
		}
		
		return result;
	}
	
	/**
	 * Uses the same sm/med/lg scale as getEndWidthIndex, applied to the length attribute.
	 */
	private int getEndLengthIndex(String s)
	{
		int result = -1;
		if(s.equalsIgnoreCase("lg"))
		{
			result = 2;
		}
		else if(s.equalsIgnoreCase("med"))
		{
			result = 1;
		}
		else if(s.equalsIgnoreCase("sm"))
		{
			result = 0;
		}
		
		return result;
	}
	
	/**
	 * A scheme colour takes precedence over sRGB; when both are absent, an empty ColorChoice is
	 * returned rather than null.
	 */
	private ColorChoice buildColorChoice(CTSolidColorFillProperties solidFill)
	{
		ColorChoice cc = null;

        if(solidFill != null)
        {
            CTSchemeColor schemeClr = solidFill.getSchemeClr();
            CTSRgbColor srgbClr = solidFill.getSrgbClr();
            cc = new ColorChoice();

            if(schemeClr!= null)
            {
                // Each modifier uses only its first occurrence and is stored in a ColorChoice
                // field with a different name: shade to greenModulation, alpha to blueModulation,
                // tint to redModulation, satMod and satOff to lumMod and lumOff, and lumMod and
                // lumOff to tint and shade.
                cc.setSchemeName(schemeClr.getVal().toString());
                if(schemeClr.getShadeArray().length > 0)
                {
                    cc.setGreenModulation(schemeClr.getShadeArray(0).getVal());
                }
                if(schemeClr.getAlphaArray().length != 0)
                {
                    cc.setBlueModulation(schemeClr.getAlphaArray(0).getVal());
                }
                if(schemeClr.getTintArray().length != 0)
                {
                    cc.setRedModulation(schemeClr.getTintArray(0).getVal());
                }
                if(schemeClr.getSatModArray().length != 0)
                {
                    cc.setLumMod(schemeClr.getSatModArray(0).getVal());
                }
                if(schemeClr.getSatOffArray().length != 0)
                {
                    cc.setLumOff(schemeClr.getSatOffArray(0).getVal());
                }
                if(schemeClr.getLumModArray().length != 0)
                {
                    cc.setTint(schemeClr.getLumModArray(0).getVal());
                }
                if(schemeClr.getLumOffArray().length != 0)
                {
                    cc.setShade(schemeClr.getLumOffArray(0).getVal());
                }
            }
            else if(srgbClr != null)
            {
                cc.setColor(MiscUtils.bytesToColor(srgbClr.getVal()));
            }
        }

		return cc;
	}
	
	/**
	 * Head type, length and width go to compound, cap and join; tail type, length and width go to
	 * miterLimit, headEnd and tailEnd. Each attribute is set only when present, and an
	 * unrecognised keyword stores -1.
	 */
	private void applyLineEnds(CTLineProperties line, LineStyle ls)
	{
		// arrow heads at both line ends
		if(line.getHeadEnd()!=null)
		{
			if(line.getHeadEnd().getType() != null)
			{
				ls.setCompound(getEndTypeIndex(line.getHeadEnd().getType().toString()));
			}

			if(line.getHeadEnd().getLen()!= null)
			{
				ls.setCap(getEndLengthIndex(line.getHeadEnd().getLen().toString()));
			}

			if(line.getHeadEnd().getW()!= null)
			{
				ls.setJoin(getEndWidthIndex(line.getHeadEnd().getW().toString()));
			}
		}

		if(line.getTailEnd()!=null)
		{
			if(line.getTailEnd().getType() != null)
			{
                ls.setMiterLimit(getEndTypeIndex(line.getTailEnd().getType().toString()));
			}

			if(line.getTailEnd().getLen() != null)
			{
                ls.setHeadEnd(getEndLengthIndex(line.getTailEnd().getLen().toString()));
			}

			if(line.getTailEnd().getW() != null)
			{
                ls.setTailEnd(getEndWidthIndex(line.getTailEnd().getW().toString()));
			}
		}
	}
	
	/**
	 * Called only when prstDash is set; the eleven preset names map to 0-10, with solid at 0 and
	 * the sys variants at 1-4.
	 */
	private int getDashIndex(CTLineProperties line)
	{
		String dash = line.getPrstDash().getVal().toString();
        int result = -1;
        if(dash.equalsIgnoreCase("dash"))
		{
			result = 6;
		}
		else if(dash.equalsIgnoreCase("dashDot"))
		{
			result = 8;
		}
		else if(dash.equalsIgnoreCase("dot"))
		{
			result = 5;
		}
		else if(dash.equalsIgnoreCase("lgDash"))
		{
			result = 7;
		}
		else if(dash.equalsIgnoreCase("lgDashDot"))
		{
			result = 9;
		}
		else if(dash.equalsIgnoreCase("lgDashDotDot"))
		{
			result = 10;
		}
		else if(dash.equalsIgnoreCase("solid"))
		{
			result = 0;
		}
		else if(dash.equalsIgnoreCase("sysDash"))
		{
			result = 1;
		}
		else if(dash.equalsIgnoreCase("sysDashDot"))
		{
			result = 3;
		}
		else if(dash.equalsIgnoreCase("sysDashDotDot"))
		{
			result = 4;
		}
		else if(dash.equalsIgnoreCase("sysDot"))
		{
			result = 2;
		}

        return result;
	}
}
