package com.melrolin.poja.generalelmts;

import java.util.List;

import com.melrolin.poja.generalelmts.anim.ParallelGroup;
import com.melrolin.poja.generalelmts.slidetransitions.Transition;

import org.apache.log4j.Logger;

/**
 * Represents the layout slide of a powerpoint slide.
 * 
 * 
 */
public class LayoutSlide extends Slide
{

    private static final Logger LOG = Logger.getLogger(LayoutSlide.class);
    private boolean debug = false;
    private String layoutName = null;
    /**
     * -1 until setSlideIndex runs; getSlideMaster looks up the master with this index.
     */
    private int slideIndex = -1;

    /**
     * Renders this layout slide together with its slide master.
     * 
     * @param target
     */
    @Override
    public final void render(PresentationView target)
    {
        SlideMaster master = getSlideMaster();
        GroupElement masterShapeTree = getShapeTree();

        // Marked as rendered before the master renders, so the enclosing-group search in
        // PresentationElement.renderInto skips this tree.
        masterShapeTree.setNext(true);

        if (master != null)
        {
            // Reset first so the master starts fresh before it is attached to this layout's tree
            // and rendered.
            master.copyShapeTree();
            master.setParent(masterShapeTree);
            // render the master
            master.render(target);
        }

        super.render(target);

    }

    public final boolean isDebug()
    {
        return debug;
    }

    public final void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public final void setSlideIndex(int slideIndex)
    {
        this.slideIndex = slideIndex;
    }

    @Override
    public final SlideMaster getSlideMaster()
    {
        SlideMaster mgr = null;
        // Requires a Presentation ancestor; without one this throws NullPointerException.
        Presentation pres = (Presentation) findAncestorOfType(Presentation.class);
        mgr = pres.getMaster(slideIndex);
        return mgr;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.Slide#getShapeStyle()
     */
    @Override
    public final ThemeColors getShapeStyle()
    {
        ThemeColors stl = super.getShapeStyle();
        if (stl == null)
        {
            // Assumes a master exists whenever this slide has no style of its own.
            stl = getSlideMaster().getShapeStyle();
        }
        return stl;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.Slide#getTextBody()
     */
    @Override
    public final BackgroundElement getTextBody()
    {
        SlideMaster sld = getSlideMaster();
        BackgroundElement b = super.getTextBody();
        if (b == null && sld != null)
        {
            b = sld.getTextBody();
        }
        return b;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.Slide#getTransition()
     */
    @Override
    protected final Transition getTransition()
    {
        Transition td = super.getTransition();
        SlideMaster sld = getSlideMaster();
        if (td == null && sld != null)
        {
            td = sld.getTransition();
        }
        return td;
    }

    /*
     * Layout slides report no content of their own.
     */
    @Override
    public final boolean hasContent()
    {
        return false;
    }

    /**
     * Renders the shape tree of the slide master and builds the animations of
     * the given layout tree.
     */
    public final void renderMaster(GroupElement layout,PresentationView target)
    {
		// Any exception is only logged at debug level, so a failure here never stops the caller.
		try {
			SlideMaster slideMaster = this.getSlideMaster();
			if (slideMaster != null && this.isShowOnSlide()) {
				GroupElement master = slideMaster.getLayoutTree();
				ParallelGroup anim = slideMaster.getTimingSequence();
				if (master != null && anim != null) {
					// render the shape tree of the master
					slideMaster.render(master, target);
					LOG.debug("Master shape tree Clone: "
							+ master.toString());
				}
			}
			// Builds animations only for a top-level layout tree, one whose parent is not a group.
			if (layout != null && !(layout.getParent() instanceof GroupElement)) {
				new AnimationBuilder(target, this, layout).build();
			}
		} catch (Exception e) {
			LOG.debug("Exception while rendering animation.", e);
		}
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.melrolin.poja.generalelmts.Slide#writeTo(com.melrolin.poja.generalelmts.PresentationView)
     */
    @Override
    public final void writeTo(PresentationView target)
    {
        SlideMaster slideMaster = this.getSlideMaster();

        if (slideMaster != null && this.isShowOnSlide())
        {
            slideMaster.setPartNumber(getPartNumber());
            slideMaster.writeTo(target);
        }

        GroupElement master = this.getShapeTree();
        master.setNext(true);
        GroupElement layout = this.getLayoutTree();
        layout.setNext(true);
        // layout element ids are shifted by the layout offset
        for (PresentationElement layoutElement : (List<PresentationElement>) layout.asList())
        {
            // The 100000 shift matches getIndexOffset and the offset renderInto subtracts for
            // layout slides; an id of 5 becomes 100005. Each call shifts the ids again.
            layoutElement.setElementId(layoutElement.getId() + 100000);
        }
        this.renderTree(target, layout);
    }

    private void renderTree(PresentationView target, GroupElement tree)
    {
        if (tree != null)
        {
            tree.render(target);
        }
    }

    /**
     * Renders the next step of the slide master and applies the timing
     * sequence of this slide.
     */
    public final void renderSlide(PresentationView target)
    {
        SlideMaster slideMaster = this.getSlideMaster();
        // render the slide master
        if (slideMaster != null)
        {
            slideMaster.renderNext(target);
        }
        super.applyAnimation(target, getTimingSequence());
    }

    @Override
    public final PresentationElement resolveParent(PresentationElement layoutElement)
    {
        PresentationElement element = null;
        // Throws if no slide master is found.
        List<PresentationElement> masterCanvas = getSlideMaster().getShapeTree().asList();
        element = resolveMatch(layoutElement, masterCanvas);
        return element;
    }

    public final void renderLayout(GroupElement layout)
    {
		SlideMaster slideMaster = this.getSlideMaster();
		// match the shapes of the master shape tree with the layout
		if (slideMaster != null)
		{
			GroupElement inherited = slideMaster.getShapeTree();
			matchShapes(inherited, layout);
		}
    }

    @Override
    public final void mergeAnimationFrom(Slide entry)
    {
        SlideMaster mgr = this.getSlideMaster();
        if (mgr != null)
        {
            mgr.setParent(this);
        }
        super.mergeAnimationFrom(entry);
    }

    /* (non-Javadoc)
     * @see com.melrolin.poja.generalelmts.Slide#getIndexOffset()
     */
    @Override
    public final int getIndexOffset()
    {
        // Must match the shift applied in writeTo and the 100000 that renderInto uses for layout
        // shapes.
        return 100000;
    }

    /* (non-Javadoc)
     * @see com.melrolin.poja.generalelmts.Slide#getParentSlide()
     */
    @Override
    public final Slide getParentSlide()
    {
        Slide parent = this.getSlideMaster();
        return parent;
    }
}
