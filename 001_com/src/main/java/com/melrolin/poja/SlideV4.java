/*
 * Parent record for one slide or master. It holds the slide's flags, palette, typed shapes, notes,
 * transition entry and sorted outline paragraphs. After its children are read, a top-level record
 * registers itself in the root container under its slide id. Colours and style tables resolve
 * either locally or through the parent group picked by groupIndex. write() marks this slide as
 * current in the container and renders the frame from the transition values. It then writes the
 * drawing group, the hyperlink shapes and the other children, and finally the outline and title
 * text.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.txtout.QuickSort;
import com.melrolin.poja.txtout.Sortable;
import com.melrolin.poja.txtout.OutlineTextFormatter;
import com.melrolin.util.NullableText;
import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class SlideV4 extends ParentRecord
    implements Sortable
{

    public final int getIndex()
    {
        return index;
    }

    private int getMasterIndex()
    {
        return masterIndex;
    }

    /**
     * Index plus the stored slide count when one is present, else plus one. For example, index 3
     * with a count of 2 gives 5.
     */
    final int getNextIndex()
    {
        int i = getIndex();
        if(hasValue(PresentationExporterV4.slideCountKey))
            return i + ((Integer)lookup(PresentationExporterV4.slideCountKey)).intValue();
        else
            return i + 1;
    }

    /**
     * Top-level records resolve their id by masterIndex, other slides by index. The result is -1
     * when no root record exists.
     */
    public final int getSlideId()
    {
        int i = -1;
        ParentRecord parent = getRootRecord();
        if(parent != null)
            if(isTopLevel())
                i = ((PptFileContainer)parent).getSlideIdAt(getMasterIndex());
            else
                i = ((PptFileContainer)parent).getSlideId(getIndex());
        return i;
    }

    final boolean inheritsColors()
    {
        return inheritsColors;
    }

    public final boolean isTopLevel()
    {
        return topLevel;
    }

    /**
     * True only for top-level records that are not MainMasterV4 instances.
     */
    public final boolean isStandalone()
    {
        return !(this instanceof MainMasterV4) && topLevel;
    }

    /**
     * Takes the version of the first RenderAtom child. With no such child the version stays -1, so
     * only a groupIndex of 1 can make the result true.
     */
    public final boolean isAutoAdvance()
    {
        int i = -1;
        Iterator iterator = childIterator();
        while(iterator.hasNext())
        {
            RecordNode record = (RecordNode)iterator.next();
            if(record.isInstanceOf(RenderAtom.class))
            {
                i = ((RenderAtom)record).getVersion();
                break;
            }
        }

        return groupIndex == 1 || i == 0;
    }

    final SlideV4 findParentGroup()
    {
        return ((PptFileContainer)container).getGroup(groupIndex);
    }

    /**
     * The lookup key is the pair [TX_MASTER_STYLE_KEY, i]. Non-top-level slides go straight to the
     * root. Top-level records check themselves first, then recurse through the parent group chain,
     * and fall back to the root.
     */
    final SlideTable findSlideTable(int i)
    {
        Object aobj[] = {
            TX_MASTER_STYLE_KEY, new Integer(i)
        };
        if(!isTopLevel())
            return (SlideTable)getRootRecord().lookup(aobj);
        SlideTable slidetable = (SlideTable)lookup(aobj);
        if(slidetable != null)
            return slidetable;
        SlideV4 grouptag;
        if((grouptag = findParentGroup()) != null)
            return grouptag.findSlideTable(i);
        else
            return (SlideTable)getRootRecord().lookup(aobj);
    }

    final void setFlags(boolean flag, boolean flag1, boolean flag2, boolean flag3)
    {
        topLevel = flag;
        animated = flag1;
        inheritsColors = flag2;
        hasBuildSteps = flag3;
    }

    /**
     * The parent group is resolved and stored at call time, so the container must already know
     * that group for MASTER_SLIDE_KEY to hold it.
     */
    final void setGroupIndex(int i)
    {
        groupIndex = i;
        put(MAIN_MASTER_REF_KEY, new Integer(groupIndex));
        put(MASTER_SLIDE_KEY, findParentGroup());
    }

    final void setEntry(SlideTransitionV4 entryheader)
    {
        entry = entryheader;
    }

    final boolean hasBuildSteps()
    {
        return hasBuildSteps;
    }

    public final void setPalette(PaletteRecord paletterecord)
    {
        palette = paletterecord;
    }

    public final PaletteRecord getPalette()
    {
        return palette;
    }

    /**
     * When colours are inherited, the call recurses to the parent group and returns null if there
     * is none. Otherwise it uses the palette, and returns null if no palette is set.
     */
    public final Color getColor(int i)
    {
        Color color = null;
        if(inheritsColors)
        {
            SlideV4 grouptag;
            if((grouptag = findParentGroup()) != null)
                color = grouptag.getColor(i);
        } else
        if(palette != null)
            color = palette.getColor(i);
        return color;
    }

    // ColorAtom.toColorWithMaster for the 001 slide: getColor turns to the parent group when the slide inherits its colours
    final Color resolveColor(ColorAtom coloratom)
    {
        // 0xfe is 254, the same explicit-RGB marker that ColorAtom checks.
        return coloratom.getIndex() != 0xfe ? getColor(coloratom.getIndex()) : new Color(coloratom.getRed(), coloratom.getGreen(), coloratom.getBlue());
    }

    /**
     * Only takes effect while the value is 0 or below. The initial value is -1, so the first
     * positive value sticks and later calls are ignored.
     */
    public final void setAppendOrder(int i)
    {
        if(appendOrder <= 0)
            appendOrder = i;
    }

    public final void setShape(PptShape pptshape)
    {
        shape = pptshape;
    }

    public final PptShape getShape()
    {
        return shape;
    }

    public final boolean isEntryHidden()
    {
        return entry == null ? false : entry.isHidden();
    }

    /**
     * The table is created on first use. Storing the same type again replaces the earlier shape.
     */
    public final void putShape(int i, PptShape pptshape)
    {
        if(shapesByType == null)
            shapesByType = new Hashtable();
        shapesByType.put(new Integer(i), pptshape);
    }

    // Maps the requested type to a stored shape slot, falling back to related slots
    public final PptShape getShapeByType(int i)
    {
        PptShape pptshape = null;
        if(shapesByType != null)
        {
            int j;
            switch(i)
            {
            case 13:
                j = 1;
                break;

            case 14:
                j = 2;
                break;

            case 15:
                j = 3;
                break;

            case 16:
                j = 10;
                break;

            default:
                j = 2;
                break;
            }
            // Slot order by request: 13 uses 1; 14 and unknown types use 2; 15 tries 3 then 1; 16
            // tries 10, then 2, then 4.
            pptshape = (PptShape)shapesByType.get(new Integer(j));
            if(pptshape == null)
            {
                PptShape pptshape1;
                switch(i)
                {
                case 15:
                    pptshape1 = (PptShape)shapesByType.get(new Integer(1));
                    break;

                case 16:
                    pptshape1 = (PptShape)shapesByType.get(new Integer(2));
                    break;

                default:
                    pptshape1 = null;
                    break;
                }
                pptshape = pptshape1;
                if(pptshape == null && i == 16)
                    pptshape = (PptShape)shapesByType.get(new Integer(4));
            }
        }
        return pptshape;
    }

    @Override
    public final int readBody(ChainedInputStream recordstream)
    {
        // The id used in the key comes from masterIndex, so computeIndex should already have run
        // for a top-level record.
        int i = super.readBody(recordstream);
        if(isTopLevel())
            putInAncestor(PptFileContainer.class, new Object[] {
                PptFileContainer.MASTER_SLIDE_KEY, new Integer(getSlideId())
            }, this);
        return i;
    }

    /**
     * Returns the first headers/footers child, falling back to the root container's loader.
     */
    final HeadersFootersContainer findFileLoader()
    {
        int i = childList.size();
        for(int j = 0; j < i; j++)
        {
            Object obj = childList.get(j);
            if(obj instanceof HeadersFootersContainer)
                return (HeadersFootersContainer)obj;
        }

        return ((PptFileContainer)getRootRecord()).getFileLoader();
    }

    @Override
    public final void write()
        throws IOException
    {
        PptFileContainer presentation = (PptFileContainer)getRootRecord();
        PresentationExporterV4 pptwriter = presentation.getWriter();
        presentation.setNextSlide(this);
        // These are the defaults used without a transition entry: advance time -1, opcode 0, delay
        // 1000, locked true and every other flag false.
        int i = -1;
        int j = 0;
        int k = 1000;
        boolean flag = true;
        boolean flag1 = false;
        boolean flag2 = false;
        int l = -1;
        boolean flag3 = false;
        if(entry != null)
        {
            i = entry.getAdvanceTime();
            j = entry.getOpcode();
            k = entry.getDelay();
            flag = entry.isLocked();
            flag1 = entry.isCompressed();
            l = entry.getIndex2();
            // This flag is also set whenever index2 is positive, and that same case appends the
            // stream that the edit chain finds for it.
            flag2 = entry.isPrimary() || l > 0;
            flag3 = entry.hasOffset();
        }
        pptwriter.renderSlideFrame(topLevel, animated, hasBuildSteps, groupIndex, i, j, k, flag1, flag, flag2, levels, flag3, getSlideId());
        if(l > 0)
            pptwriter.appendStreamWithFlag(presentation.getEditChain().findIdByRefUnsaved(l));
        // Bounds are skipped only for non-top-level slides that have build steps and also inherit
        // colours.
        if(shape != null && (topLevel || !hasBuildSteps || hasBuildSteps && !inheritsColors))
            shape.renderBounds();
        HeadersFootersContainer loader = null;
        DrawingRecordV4 group = null;
        int i1 = childList.size();
        // If several drawing or headers/footers children exist, the last of each kind wins.
        for(int j1 = 0; j1 < i1; j1++)
        {
            Object obj = childList.get(j1);
            if(obj instanceof DrawingRecordV4)
                group = (DrawingRecordV4)obj;
            else
            if(obj instanceof HeadersFootersContainer)
                loader = (HeadersFootersContainer)obj;
        }

        // For animated non-top-level slides, the loader's hidden state follows isAutoAdvance. The
        // exception is an auto-advance slide whose omitTitlePlaceholder lookup is true. The
        // slide's own loader is preferred over the container default.
        if(!isTopLevel())
        {
            boolean flag4;
            if(!animated)
                flag4 = false;
            else
            if(isAutoAdvance())
            {
                Boolean boolean1 = (Boolean)lookup(PresentationExporterV4.omitTitlePlaceholderKey);
                if(boolean1 != null && boolean1.booleanValue())
                    flag4 = false;
                else
                    flag4 = true;
            } else
            {
                flag4 = true;
            }
            if(flag4)
            {
                HeadersFootersContainer defaultLoader = presentation.getFileLoader();
                if(loader != null)
                    loader.setHidden(isAutoAdvance());
                else
                if(defaultLoader != null)
                    defaultLoader.setHiddenOverride(isAutoAdvance());
            }
        }
        if(group != null)
            group.write();
        if(!isTopLevel())
        {
            Object obj1 = null;
            Enumeration enumeration;
            // Auto-advance slides render the container's hyperlink targets. Other slides render
            // its hyperlink slides.
            if(isAutoAdvance())
                enumeration = presentation.getHyperlinkTargets();
            else
                enumeration = presentation.getHyperlinkSlides();
            while(enumeration != null && enumeration.hasMoreElements()) 
            {
                PptShape pptshape = (PptShape)enumeration.nextElement();
                pptshape.renderBounds();
            }
        }
        // Element groups and loaders were handled above; write the remaining children
        for(int k1 = 0; k1 < i1; k1++)
        {
            Object obj2 = childList.get(k1);
            if(!(obj2 instanceof DrawingRecordV4) && !(obj2 instanceof HeadersFootersContainer))
                ((RecordNode)obj2).write();
        }

        String s = getOutlineText();
        if(s != null)
            pptwriter.addSetting(s);
        String s1 = getTitleLine();
        if(s1 != null)
            pptwriter.addLine(s1);
        // Notes titles are applied only in fast mode, after all children are written.
        if(presentation.isFastMode())
        {
            NotesContainerV4 textblock = getNotesContainer();
            if(textblock != null)
                textblock.applyTitle();
        }
        // The container receives the one-based slide number, so index 0 reports 1.
        if(getIndex() >= 0)
            presentation.updateValid(getIndex() + 1);
    }

    /**
     * Each counter's value minus one is stored. Top-level records set masterIndex, other slides
     * set index, and the field not set stays -1.
     */
    final void computeIndex()
    {
        if(isTopLevel())
            masterIndex = ((PptFileContainer)container).nextShapeIndex() - 1;
        else
            index = ((PptFileContainer)container).nextSlideNumber() - 1;
    }

    public final void setNotesContainer(NotesContainerV4 textblock)
    {
        notesContainer = textblock;
    }

    public final NotesContainerV4 getNotesContainer()
    {
        return notesContainer;
    }

    /**
     * Returns the text of the first non-null default-type element in the root's list for this
     * index. It returns null for a negative index or when nothing matches.
     */
    public final String getSlideText()
    {
        String s = null;
        if(getIndex() >= 0)
        {
            TextElement atextelement[] = ((PptFileContainer)getRootRecord()).getSlideList(getIndex());
            if(atextelement != null)
            {
                for(int i = 0; i < atextelement.length; i++)
                {
                    TextElement textelement = atextelement[i];
                    if(textelement == null || !textelement.isDefaultType())
                        continue;
                    s = textelement.getText();
                    break;
                }

            }
        }
        return s;
    }

    final void setLevels(int ai[])
    {
        levels = ai;
    }

    /**
     * Backed by a Hashtable, so a null key or null element throws NullPointerException.
     */
    public final void putAnimatedElement(Integer integer, AnimatedElement animatedelement)
    {
        animatedElements.put(integer, animatedelement);
    }

    /**
     * A missing key, or a stored value that is not an AnimatedElement, yields null.
     */
    public final AnimatedElement getAnimatedElement(Integer integer)
    {
        Object obj = animatedElements.get(integer);
        if(!(obj instanceof AnimatedElement))
            obj = null;
        return (AnimatedElement)obj;
    }

    /**
     * Ignored for top-level records. Items are appended to any earlier paragraphs and the whole
     * list is re-sorted, so repeated calls accumulate.
     */
    public void sort(ArrayList arraylist)
    {
        if(isTopLevel())
            return;
        if(paragraphs == null)
            paragraphs = new ArrayList();
        int i = arraylist.size();
        for(int j = 0; j < i; j++)
            paragraphs.add(arraylist.get(j));

        QuickSort.sort(paragraphs, 0, paragraphs.size() - 1, true);
    }

    /**
     * Non-empty paragraphs are joined by "\n", prefixed by "<i4b" plus the one-based index, and
     * closed with "\r\n". Index 2 with "A" and "B" gives "<i4b3>A\nB\r\n". If every paragraph is
     * empty, only "\r\n" is returned.
     */
    public final String getOutlineText()
    {
        if(paragraphs == null)
            return null;
        StringBuffer stringbuffer = new StringBuffer();
        int i = paragraphs.size();
        for(int j = 0; j < i; j++)
        {
            OutlineTextFormatter paragraph = (OutlineTextFormatter)paragraphs.get(j);
            if(paragraph == null || paragraph.getText().equals(""))
                continue;
            if(stringbuffer.length() == 0)
                stringbuffer.append("<i4b" + (getIndex() + 1) + ">");
            else
                stringbuffer.append("\n");
            stringbuffer.append(paragraph.getText());
        }

        stringbuffer.append("\r\n");
        return stringbuffer.toString();
    }

    /**
     * Index 0 with text "Intro" gives "1 Intro\r\n". A null or empty slide text gives null.
     */
    public final String getTitleLine()
    {
        String s = getSlideText();
        if(s == null)
            return null;
        if(s.equals(""))
            return null;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getIndex() + 1 + " ");
        stringbuffer.append(s);
        stringbuffer.append("\r\n");
        return stringbuffer.toString();
    }

    /**
     * Lookup key for the animation info group container.
     */
    public static final Object ANIMATION_INFO_KEY = new NullableText("PowerPoint2002_animation_info_group_container");
    private PaletteRecord palette;
    private int appendOrder;
    private PptShape shape;
    private Hashtable shapesByType;
    private boolean topLevel;
    private boolean animated;
    private boolean hasBuildSteps;
    private boolean inheritsColors;
    private SlideTransitionV4 entry;
    private int groupIndex;
    static final Object MAIN_MASTER_REF_KEY = new NullableText("mainMasterReference");
    static final Object TX_MASTER_STYLE_KEY = new NullableText("txMasterStyle");
    static final Object MASTER_SLIDE_KEY = new NullableText("masterSlide");
    private NotesContainerV4 notesContainer;
    private int levels[];
    private int index;
    private int masterIndex;
    private Hashtable animatedElements;
    DrawingRecordV4 elementGroup;
    /**
     * Outline paragraphs, null until the first sort call.
     */
    ArrayList paragraphs;

    /**
     * New records start as top-level with both indices at -1 and no group, entry, shapes or notes.
     */
    public SlideV4()
    {
        appendOrder = -1;
        shape = null;
        topLevel = true;
        animated = false;
        hasBuildSteps = false;
        inheritsColors = false;
        entry = null;
        groupIndex = 0;
        shapesByType = null;
        notesContainer = null;
        levels = null;
        index = -1;
        masterIndex = -1;
        animatedElements = new Hashtable();
        elementGroup = null;
    }
}
