/*
 * Holds the whole presentation model and feeds the renderer. Slides, masters, layouts, connectors
 * and themes are added with this object as parent. render walks the slides into a
 * PresentationView, and createRenderable builds cached TypedElement objects from element data and
 * bytes in the media map. Part bytes and streams come from the PresentationPackage that
 * setPackageReader must supply first. The id registry maps are static, so every Presentation in
 * the process shares them.
 */
package com.melrolin.poja.generalelmts;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.BaseElement;
import com.melrolin.util.ListSorter;
import com.melrolin.util.MiscUtils;

import org.apache.log4j.Logger;

/**
 * Root of the document model. Slides, masters and layouts are kept both in order and in id maps,
 * so adds and removals must keep the two in step.
 */
public class Presentation extends PresentationElement
{
    private static final Logger logger = Logger.getLogger(Presentation.class);

    private HashMap slideById = null;

    private HashMap masterById = null;

    private HashMap layoutById = null;

    private ArrayList slides = null;

    private ArrayList masters = null;

    private ArrayList layouts = null;

    private ArrayList connectors = null;

    private ArrayList themes = null;

    private ArrayList reserved = null;

    private PropertyList relationships = null;

    private String title;

    private boolean repeat = false;

    private boolean ready = true;

    // ////////////////////////////////////////////////////////////////////////////////////
    // instance data
    private HashMap mediaMap;

    /**
     * Written by createRenderable and createRenderableById under the boxed element index or id,
     * and read by getCachedPart under a type code, so all three share one key space.
     */
    private HashMap cachedParts;

    private PresentationPackage packageReader;

    private int pageWidth;

    private int pageHeight;

    private ElementRegistry defaultStyles;

    private HashMap layoutMap;

    private HashMap masterMap;

    private String partPath = null;

    private HashMap partRenderers;

    // ////////////////////////////////////////////////////////////////////////////////////
    // static data
    private static HashMap legacyIdByType = new HashMap();

    private static HashMap legacyTypeById = new HashMap();

    /**
     * Shared by all instances and written only through registerId; lookupId reads it.
     */
    private static HashMap idByType = new HashMap();

    private static HashMap typeById = new HashMap();

    public Presentation()
    {
        slides = new ArrayList();
        masters = new ArrayList();
        layouts = new ArrayList();
        connectors = new ArrayList();
        themes = new ArrayList();
        slideById = new HashMap();
        masterById = new HashMap();
        layoutById = new HashMap();
        mediaMap = new HashMap();
        cachedParts = new HashMap();
        layoutMap = new HashMap();
        masterMap = new HashMap();
    }

    public final boolean isRepeat()
    {
        return repeat;
    }

    /**
     * First tells the view a slide count, then renders and adds slides in list order. Each index
     * for which view.hasSlide is false lowers that count: with 5 slides and two not held,
     * selectSlide gets 3. Once view.isReady is false the loop stops and finish is skipped. With no
     * slides, nothing is called on the view.
     */
    @Override
    public final void render(final PresentationView view)
    {
        logger.debug("Begin rendering Presentation.");
        if (getSlideCount() > 0)
        {
            int totalSlides = countVisibleSlides();
            final int rawTotal = totalSlides;

            for (int index = 0; index < rawTotal; index++)
            {
                final boolean notHidden = view.hasSlide(index);
                if (! notHidden)
                {
                    totalSlides--;
                }
            }

            view.selectSlide(totalSlides);

            boolean shouldContinue = true;

            final Iterator slideIterator = slides.iterator();

            while (slideIterator.hasNext())
            {
                // Every list entry must be an AnimatedSlide, or the cast throws.
                final AnimatedSlide s = (AnimatedSlide) slideIterator.next();

                s.render(view);

                view.addSlide(s);

                shouldContinue = view.isReady();

                if (! shouldContinue)
                {
                    break;
                }
            }

            if (shouldContinue)
            {
                view.finish();
            }
        }
    }

    public final void compactLists()
    {
        // Only the lists are replaced; the id maps keep their entries.
        slides = ListSorter.sort(slides);
        masters = ListSorter.sort(masters);
        layouts = ListSorter.sort(layouts);
    }

    public final void compactThemes()
    {
        themes = ListSorter.sort(themes);
    }

    /**
     * Counts every entry in the slide list, hidden or not, and gives 0 only for a null or empty
     * list.
     */
    public final int countVisibleSlides()
    {
        int count = 0;

        final ArrayList childSlides = getSlides();

        if (childSlides != null)
        {
            count = childSlides.size();
        }

        return count;
    }

    public final ArrayList getSlides()
    {
        return slides;
    }

    public final void addSlide(final AnimatedSlide slide)
    {
        if (slide == null)
        {
            return;
        }

        // containsValue scans every value, so adding the same slide object twice is ignored. A
        // different slide whose id is already present replaces the map entry, while both stay in
        // the list.
        if (! slideById.containsValue(slide))
        {
            slideById.put(slide.getId(), slide);
            slides.add(slide);
            slide.setParent((TreeNode) this);
        }
    }

    /**
     * Same rules as addSlide, applied to the master list and map.
     */
    public final void addMaster(final SlideMaster master)
    {
        if (master == null)
        {
            return;
        }

        if (! masterById.containsValue(master))
        {
            masterById.put(master.getId(), master);
            masters.add(master);
            master.setParent((TreeNode) this);
        }
    }

    public final void addLayout(final LayoutSlide layout)
    {
        if (layout == null)
        {
            return;
        }

        if (! layoutById.containsValue(layout))
        {
            layoutById.put(layout.getId(), layout);
            layouts.add(layout);
            layout.setParent((TreeNode) this);
        }
    }

    /**
     * Reads by list position, unlike getLayout and getMaster, which look up by id.
     */
    public final AnimatedSlide getSlide(final int index)
    {
        return (AnimatedSlide) slides.get(index);
    }

    public final LayoutSlide getLayout(final int index)
    {
        // The int is boxed to an Integer key here, so the lookup is by id, not by position in the
        // layouts list.
        return (LayoutSlide) layoutById.get(index);
    }

    public final SlideMaster getMaster(final int index)
    {
        return (SlideMaster) masterById.get(index);
    }

    public final int getSlideCount()
    {
        return slides.size();
    }

    public final void addConnector(final BodyTextSlide connector)
    {
        connectors.add(connector);
        connector.setParent((TreeNode) this);
    }

    /**
     * Returns the first connector whose level matches, or null. Each miss resets connector to
     * null, so a miss on the last entry is not returned.
     */
    public final BodyTextSlide getConnector(final int level)
    {
        BodyTextSlide connector = null;

        for (int j = 0; j < connectors.size(); j++)
        {
            connector = (BodyTextSlide) connectors.get(j);
            if (connector.getLevel() == level)
            {
                break;
            }
            else
            {
                connector = null;
            }
        }
        return connector;
    }

    public final String getFont(final int id)
    {
        logger.debug("NEED TO IMPLEMENT getFont()");

        return null;

    }

    /**
     * Created on first use and reused for every later call.
     */
    public final ElementRegistry getDefaultStyles()
    {
        if (defaultStyles == null)
        {
            defaultStyles = new ElementRegistry();
        }

        return defaultStyles;
    }

    /**
     * Looks up by the boxed type code alone.
     */
    public final BaseElement getCachedPart(final int type, final String path)
    {
        return (BaseElement) cachedParts.get(new Integer(type));
    }

    public final boolean isReady()
    {
        return ready;
    }

    public final void setReady(final boolean ready)
    {
        this.ready = ready;
    }

    public final void setRepeat(final boolean repeat)
    {
        this.repeat = repeat;
    }

    public final Theme getTheme(final int themeIndex)
    {
        Theme state = null;

        // No break follows a match, so if ids repeat, the last matching theme is the one
        // returned.
        for (int j = 0; j < themes.size(); j++)
        {
            if (((Theme) themes.get(j)).getId() == themeIndex)
            {
                state = (Theme) themes.get(j);
            }
        }
        return state;
    }

    public final void addTheme(final Theme state)
    {
        themes.add(state);
        state.setParent(this);
    }

    public final void setPageWidth(final int pageWidth)
    {
        this.pageWidth = pageWidth;
    }

    /**
     * Widens the stored int, so the result always fits the int range.
     */
    public final long getPageWidth()
    {
        return pageWidth;
    }

    public final void setPageHeight(final int pageHeight)
    {
        this.pageHeight = pageHeight;
    }

    public final long getPageHeight()
    {
        return pageHeight;
    }

    public final PropertyList getRelationships()
    {
        return relationships;
    }

    public final void setRelationships(final PropertyList relationships)
    {
        this.relationships = relationships;
    }

    public final void setPackageReader(final PresentationPackage packageReader)
    {
        this.packageReader = packageReader;
    }

    public final void setTitle(final String title)
    {
        this.title = title;
    }

    public final TypedElement createRenderable(final ElementBounds bounds,
            final ElementData element, final byte elementType)
    {
        final int index = element.getIndex();
        // Reuses the cached element for this index, so repeated calls update one object instead of
        // making new ones.
        TypedElement renderable = (TypedElement) cachedParts.get(index);
        if (renderable == null)
        {
            renderable = new TypedElement(index);
            cachedParts.put(index, renderable);
        }

        final PictureRef pic = element.getPicture();

        final int width = (int) bounds.getWidthPoints();
        final int height = (int) bounds.getHeightPoints();

        renderable.setDimension(new Dimension(width, height));

        // Stored values are in hundred-thousandths: an offsetY of 50000 gives an ascent of 0.5.
        final float depth = element.getZOrder3() / 100000f;
        final float ascent = element.getOffsetY() / 100000f;
        final float descent = element.getRotation() / 100000f;
        final float baseline = element.getOffsetX() / 100000f;
        // imageIndex is divided by 200000, so 100000 gives 0.5.
        final float width2 = (pic.getImageIndex()) / 200000f;
        // One plus the multiplier fraction, rounded to three places: a multiplier of 25000 gives
        // 1.25.
        final float scale = (float) MiscUtils
                .round(((pic.getMultiplier()) / 100000f) + 1f, 3);
        final boolean opaque = false;
        final int asPercentage = pic.getTransparency();

        renderable.setGeometry(width, height, depth, ascent, descent, baseline,
                opaque, asPercentage, width2, scale);

        renderable.setTypeCode(elementType);
        // Media bytes are keyed by the same index. mediaMap is null after clearCaches, so this
        // call must come before that.
        renderable.setImageData((byte[]) mediaMap.get(new Integer(index)));
        return renderable;
    }

    public final HashMap getMediaMap()
    {
        return mediaMap;
    }

    public final String getTitleText()
    {
        return title;
    }

    public final HashMap getLayouts()
    {
        return layoutMap;
    }

    public final HashMap getMasterMap()
    {
        return masterMap;
    }

    public final TypedElement createRenderableById(final ElementBounds bounds,
            final int elementId, final byte elementType)
    {
        // Uses the same cache and media lookup as createRenderable, keyed by elementId, but sets
        // only the size and type code.
        TypedElement renderable = (TypedElement) cachedParts.get(elementId);
        if (renderable == null)
        {
            renderable = new TypedElement(elementId);
            cachedParts.put(elementId, renderable);
        }

        final int width = (int) bounds.getWidthPoints();
        final int height = (int) bounds.getHeightPoints();

        renderable.setDimension(new Dimension(width, height));

        renderable.setTypeCode(elementType);
        renderable.setImageData((byte[]) mediaMap.get(new Integer(elementId)));
        return renderable;
    }

    public final String getPartPath()
    {
        return partPath;
    }

    public final void setPartPath(final String partPath)
    {
        this.partPath = partPath;
    }

    public final void putPartRenderer(final String id, final Renderable what)
    {
        if (partRenderers == null)
        {
            partRenderers = new HashMap();
        }

        partRenderers.put(id, what);
    }

    /**
     * putPartRenderer rebuilds its map on demand, but the media map is not recreated, so
     * getMediaMap then returns null.
     */
    public final void clearCaches()
    {
        partRenderers = null;

        mediaMap = null;
    }

    // /////////////////////////////////////////////////////////////////////////////////
    // statics
    public static final long lookupId(final int type)
    {
        // Returns -1 when no id was registered for this type.
        if (! idByType.keySet().contains(new Integer(type)))
        {
            return -1L;
        }

        return ((Long) idByType.get(new Integer(type))).longValue();
    }

    /**
     * Writes both directions so a lookup works by type or by id; registering a second id for a
     * type overwrites the first in idByType.
     */
    public final void registerId(final int type, final long id)
    {
        idByType.put(new Integer(type), new Long(id));
        typeById.put(new Long(id), new Integer(type));
    }

    public final void registerLegacyId(final int type, final long id)
    {
        legacyIdByType.put(new Integer(type), new Long(id));
        legacyTypeById.put(new Long(id), new Integer(type));
    }

    /**
     * A null path returns null without touching the reader; any other path needs packageReader
     * set.
     */
    protected final byte[] readPartBytes(final String path) throws IOException
    {
        byte[] data = null;

        if (path != null)
        {
            final String p = resolvePartPath(path);
            data = packageReader.getPartBytes(p);
        }

        return data;
    }

    /**
     * Same path handling as readPartBytes, but returns a stream.
     */
    protected final InputStream openPartStream(final String path)
    {
        InputStream stream = null;

        if (path != null)
        {
            final String p = resolvePartPath(path);
            stream = packageReader.getPartStream(p);
        }

        return stream;
    }

    // maps a relative "../" reference onto the "ppt/" folder of the package
    private String resolvePartPath(final String path)
    {
        // "../media/image1.png" becomes "ppt/media/image1.png". Only the first "../" is cut; if
        // there is none, indexOf gives -1 and the first two characters are dropped instead.
        return "ppt/" + path.substring(path.indexOf("../") + 3);
    }
}
