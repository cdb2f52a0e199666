package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ElementProcessor;
import com.melrolin.poja.generalelmts.anim.AnimationEffect;

import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideTiming;

/**
 * Reads the timing element of a slide, i.e. the time line of its animations.
 */
public class SlideTiming extends TimeNodeBase
{
	public SlideTiming(final CTSlideTiming slideTiming, final PptxPackage slidePkg, final String xPath,
			final int level)
	{
		super(slideTiming.getTnLst(), slidePkg, xPath, level);
	}

	/**
	 * The root of the timing tree: loads its children and returns one AnimationEffect filled from
	 * the common fields.
	 */
	public final ElementProcessor build()
	{
		super.loadChildArrays();
		AnimationEffect anmtn = new AnimationEffect();
		populate(anmtn);
		return anmtn;
	}
}
