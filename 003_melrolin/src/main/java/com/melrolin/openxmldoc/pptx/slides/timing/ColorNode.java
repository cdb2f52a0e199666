/*
 * Converts a color-animation behavior from a slide's timing tree into a ColorAnimation. The
 * constructors capture the optional by-transform and the from and to colors. getContent first
 * copies the shared timing values through the base applyTo. It then turns the by-transform into an
 * RGB triple, and turns the from and to colors into start and end color choices built by
 * SchemeColorBuilder or SRgbColorConverter. ParallelNode uses the shorter constructor to build the
 * color child of an effect.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.openxmldoc.pptx.slides.SRgbColorConverter;
import com.melrolin.openxmldoc.pptx.slides.SchemeColorBuilder;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.anim.ColorAnimation;
import com.melrolin.util.MiscUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateColorBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLByAnimateColorTransform;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLByHslColorTransform;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLByRgbColorTransform;

public class ColorNode extends TimingNode
{
	/**
	 * Optional by-transform; when it is null, the animation's RGB triple stays null.
	 */
	private CTTLByAnimateColorTransform byTrans;
	private CTColor from;
	private CTColor to;
	
	public ColorNode(CTTLAnimateColorBehavior colorBehavior, PresentationPackage pres, String name)
	{
		super(colorBehavior.getCBhvr(), pres, name);
		this.byTrans = colorBehavior.getBy();
		this.from = colorBehavior.getFrom();
		this.to = colorBehavior.getTo();
	}
	
	/**
	 * Used for a color child found inside a parallel effect node, so no package or name reaches
	 * the base.
	 */
	public ColorNode(CTTLAnimateColorBehavior colorBehavior)
	{
		super(colorBehavior.getCBhvr(), null, null);
		this.byTrans = colorBehavior.getBy();
		this.from = colorBehavior.getFrom();
		this.to = colorBehavior.getTo();
	}
	
	@Override
	public final TreeNode getContent()
	{
		ColorAnimation anim = new ColorAnimation();
		
		super.applyTo(anim);
		
		int[] rgb = null;
		
		if(this.byTrans != null)
		{
			CTTLByHslColorTransform hsl = byTrans.getHsl();
			CTTLByRgbColorTransform rgbTrans = byTrans.getRgb();
			
			if(hsl != null)
			{
				// Saturation and lightness are divided by 1000 before conversion, while hue is
				// passed as read.
				double h = hsl.getH(), s = hsl.getS()/1000, l = hsl.getL()/1000;
				rgb = MiscUtils.hslToRgb(h, s, l);
			}
			
			// divide by 1000 , since the ratio is out of 100,000
			if(rgbTrans != null)
			{
				// When both HSL and RGB transforms are present, the RGB values overwrite the
				// triple produced from HSL; for example, an r of 50000 gives 50.
				if(rgb == null)
					rgb = new int[3];
				rgb[0] = rgbTrans.getR() / 1000;
				rgb[1] = rgbTrans.getG() / 1000;
				rgb[2] = rgbTrans.getB() / 1000;	
			}
		}
		
		// Null when there is no by-transform, or when it has neither an HSL nor an RGB part.
		anim.setColorRgb(rgb);
		
    	anim.setTextStart(getTextStart());
    	anim.setTextEnd(getTextEnd());
		
    	// Both sides are read: the from color sets the start and the to color sets the end.
    	if(from != null)
		{
			from.getHslClr();
			from.getPrstClr();
			CTSchemeColor f3 = from.getSchemeClr();
			from.getScrgbClr();
			CTSRgbColor f5 = from.getSrgbClr();
			from.getSysClr();
			
			if(f3 != null)
			{
				SchemeColorBuilder scb = new SchemeColorBuilder(f3);
				anim.setStartColor((ColorChoice)scb.getContent());
			}
			// Checked after the scheme color, so when both are set the sRGB choice replaces the
			// scheme one as the start color.
			if(f5 != null)
			{
				SRgbColorConverter sRgb = new SRgbColorConverter(f5);
				anim.setStartColor((ColorChoice)sRgb.getContent());
			}
		}
		if(to != null)
		{
			to.getHslClr();
			to.getPrstClr();
			CTSchemeColor t3 = to.getSchemeClr();
			to.getScrgbClr();
			CTSRgbColor t5 = to.getSrgbClr();
			to.getSysClr();
			
			if(t3 != null)
			{
				SchemeColorBuilder scb = new SchemeColorBuilder(t3);
				anim.setEndColor((ColorChoice)scb.getContent());
			}
			
			// Same order as for the start color: an sRGB end color replaces a scheme end color.
			if(t5 != null)
			{
				SRgbColorConverter sRgb = new SRgbColorConverter(t5);
				anim.setEndColor((ColorChoice)sRgb.getContent());
			}
		}
		
		return anim;
	}
}
