package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.Renderable;
import com.melrolin.poja.generalelmts.anim.ParallelGroup;

import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideTiming;

/**
 * Source to turn a slide animation node into something designed for the
 * application.  All conversions are handled through getContent()
 * methods.
 * 
 */
public class SlideTiming extends TimeNodeContainer {

	public SlideTiming(CTSlideTiming node, PresentationPackage context,String prefix, int depth) {
		super(node.getTnLst(), context,prefix,depth);
	}

	@Override
	public final Renderable getContent() {
		// The child arrays must be loaded before appendChildren, which skips any array still null;
		// with no node list the returned group is empty.
		super.loadNodeArrays();
		ParallelGroup pg = new ParallelGroup();
		appendChildren(pg);

		return pg;

	}

}
