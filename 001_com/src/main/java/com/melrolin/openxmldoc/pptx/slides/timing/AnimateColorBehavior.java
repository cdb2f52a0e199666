/*
 * Turns a presentation colour-animation behaviour into a ColorAnimation. The constructor keeps the
 * by, from and to parts of the source element. getContent copies the shared timing data through
 * populate, converts the by transform into an RGB triple, and converts the from and to colours
 * into start and end colours. Only scheme and sRGB start and end colours are converted; any other
 * colour kind leaves that colour unset.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.openxmldoc.pptx.slides.SRgbColorConverter;
import com.melrolin.openxmldoc.pptx.slides.SchemeColorBuilder;
import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.anim.ColorAnimation;
import com.melrolin.util.GeneralUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTHslColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPresetColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTScRgbColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSystemColor;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateColorBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLByAnimateColorTransform;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLByHslColorTransform;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLByRgbColorTransform;

public class AnimateColorBehavior extends TimingBase
{
	/**
	 * Holds the relative change and may be null, in which case getContent passes a null RGB array
	 * to the animation.
	 */
	private CTTLByAnimateColorTransform	by;
	private CTColor						from;
	private CTColor						to;

	public AnimateColorBehavior(CTTLAnimateColorBehavior bay, PptxPackage pkg, String xPath)
	{
		super(bay.getCBhvr(), pkg, xPath);
		by = bay.getBy();
		from = bay.getFrom();
		to = bay.getTo();
	}

	@Override
	public final ParentAware getContent()
	{
		ParentAware processor = null;

		ColorAnimation clrAnim = new ColorAnimation();
		populate(clrAnim);

		int[] rgbValues = null;

		if (by != null)
		{
			CTTLByHslColorTransform hslTfm = by.getHsl();
			CTTLByRgbColorTransform rgbTfm = by.getRgb();

			if (hslTfm != null)
			{
				// S and L are divided as integers before the cast, so a saturation of 55500
				// becomes 55.0, not 55.5; H is passed unscaled.
				rgbValues = GeneralUtils.hslToRgb((double) hslTfm.getH(), (double) (hslTfm.getS() / 1000), (double) (hslTfm.getL() / 1000));
			}
			// The RGB transform is applied after the HSL one, so when both are present its
			// channels replace the converted HSL values.
			if (rgbTfm != null)
			{
				if (rgbValues == null)
				{
					rgbValues = new int[3];
				}
				// Each channel is divided by 1000 with integer truncation, e.g. 100000 gives 100
				// and 99999 gives 99.
				rgbValues[0] = rgbTfm.getR() / 1000;
				rgbValues[1] = rgbTfm.getG() / 1000;
				rgbValues[2] = rgbTfm.getB() / 1000;
			}
		}
		clrAnim.setColorRgb(rgbValues);
		if (from != null)
		{
			CTHslColor hsLcol = from.getHslClr();
			CTPresetColor preColr = from.getPrstClr();
			CTSchemeColor schmeColr = from.getSchemeClr();
			CTScRgbColor scRgbColr = from.getScrgbClr();
			CTSRgbColor rgbColr = from.getSrgbClr();
			CTSystemColor sysColr = from.getSysClr();
			
			if (schmeColr != null)
			{
				clrAnim.setStartColor((ColorChoice) new SchemeColorBuilder(schmeColr).getContent());
			}
			// This is checked after the scheme colour, so an sRGB colour wins when both are set;
			// the end colour below follows the same order.
			if (rgbColr != null)
			{
				clrAnim.setStartColor((ColorChoice) new SRgbColorConverter(rgbColr).getContent());
			}
		}
		if (to != null)
		{
			CTHslColor hsLcol = to.getHslClr();
			CTPresetColor preColr = to.getPrstClr();
			CTSchemeColor schmeColr = to.getSchemeClr();
			CTScRgbColor scRgbColr = to.getScrgbClr();
			CTSRgbColor rgbColr = to.getSrgbClr();
			CTSystemColor sysColr = to.getSysClr();
			if (schmeColr != null)
			{
				clrAnim.setEndColor((ColorChoice) new SchemeColorBuilder(schmeColr).getContent());
			}
			if (rgbColr != null)
			{
				clrAnim.setEndColor((ColorChoice) new SRgbColorConverter(rgbColr).getContent());
			}
		}
		processor = clrAnim;
		return processor;
	}
}
