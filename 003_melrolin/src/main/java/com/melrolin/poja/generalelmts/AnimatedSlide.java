/*
 * Renders a slide that borrows defaults from a layout slide, and records the slide's text, notes,
 * title and the ids of its animated shapes. render runs a fixed sequence. It draws the background
 * fill, matches the slide's shapes to layout or master shapes and merges index maps, and marks
 * animated shapes into three per-shape maps. It then writes the layout and shape tree to the view,
 * paints, builds animations, and collects text and notes. The layout slide is looked up by
 * layoutId through the enclosing Presentation. Style, fill, sequence index and slide master fall
 * back to the layout when the slide has none of its own.
 */
package com.melrolin.poja.generalelmts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import com.melrolin.poja.Marker;
import com.melrolin.slides.SlideOptions;

public class AnimatedSlide extends Slide
        implements Marker {
    private static final Logger LOG = Logger.getLogger(AnimatedSlide.class);

    /**
     * Each starts at -1 in the constructor: layoutId picks the layout slide from the Presentation,
     * groupIndex picks the notes connector in getTextContent, and rank is handed to the layout as
     * its element id in writeTo.
     */
    private int layoutId;
    private int groupIndex;
    private int rank;
    private String text;
    private String notes;
    private String title;
    /**
     * Pipe-separated seconds, turned into milliseconds by getGeometry.
     */
    private String keyTimes;
    /**
     * One entry per paragraph, each ending in a newline; filled by collectText.
     */
    private String[] textLines;
    /**
     * Ids of the shapes collectIndices counts as animated; null until a render gets past
     * addToSlide.
     */
    private ArrayList animationList;
    /**
     * Keyed by shape element, filled by AnimationBuilder.markPlaceholders and read by
     * collectIndices: boolByShape and hiddenByShape hold Boolean values, intByShape holds Integer
     * indices.
     */
    final Map boolByShape;
    final Map intByShape;
    final Map hiddenByShape;

    public AnimatedSlide() {
        this.layoutId = -1;
        this.groupIndex = -1;
        this.rank = -1;
        this.boolByShape = new HashMap();
        this.intByShape = new HashMap();
        this.hiddenByShape = new HashMap();
    }

    @Override
    public final void render(PresentationView view) {
        // When addToSlide returns false nothing is drawn, and text, notes and animationList keep
        // their previous values.
        if (!this.addToSlide(view)) {
            return;
        }

        LayoutSlide layout = this.getLayoutSlide();
        BackgroundElement fill = this.getTextBody();
        GroupElement shapeTree = this.getShapeTree();
        if (fill != null) {
            fill.render(view);
        }

        if (shapeTree != null) {
            // Cleared before applyLayout; remapShapes reads its key set, so it relies on the
            // matching step to fill it again.
            this.indexedChildren = null;
            this.applyLayout(shapeTree);
            // Requires a layout slide with its own indexedChildren map; it is only reached when
            // the shape tree and the layout slide are present.
            if (layout != null) {
                this.remapShapes();
            }
        }

        if (layout != null) {
            this.propagateIndices();
        }

        // A new list per render, so ids from an earlier render are dropped; it stays empty when
        // there is no shape tree, view or animation.
        this.animationList = new ArrayList();
        this.applyAnimations(shapeTree, view);
        this.writeTo(view);
        this.paint(view);

        if (layout != null) {
            // The layout is re-parented to this slide after painting and before the children are
            // rendered.
            layout.setParent(this);
        }

        this.renderChildren(this.getShapeTree(), view);
        if (this.getShapeTree() != null) {
            // Text and textLines are rebuilt on each render, replacing anything getTextLines
            // computed earlier.
            this.collectText(this.getShapeTree());
        }
        BodyTextSlide textContent = this.getTextContent();
        if (textContent != null) {
            this.storeNotes(textContent.getText());
        }
    }

    /**
     * Marks the animated shapes from a clone, so the slide's own animation group is left as it
     * was; both a null tree and a null view skip the work.
     */
    private void applyAnimations(GroupElement shapeTree, PresentationView view) {
        if (shapeTree == null) {
            return;
        } else if (view == null) {
            return;
        }

        // The animation is loaded from the sequence first so that getAnimation sees it.
        this.loadAnimationFromSequence(this.getAnimationSequence());
        com.melrolin.poja.generalelmts.anim.EmptyGroup animation = this.getAnimation();
        List shapes = shapeTree.asList();
        if (animation != null) {
            try {
                com.melrolin.poja.generalelmts.anim.EmptyGroup animationCopy =
                        (com.melrolin.poja.generalelmts.anim.EmptyGroup) animation.clone();
                // only marks the shapes: renderChildren builds the effects once the shapes are written
                new AnimationBuilder(view, this, shapeTree).markPlaceholders(shapes, animationCopy, this.boolByShape, this.intByShape, this.hiddenByShape);
                this.collectIndices(shapes);
            } catch (CloneNotSupportedException cloneexception) {
                // On a clone failure the trace is printed and collectIndices is skipped, leaving
                // animationList empty.
                cloneexception.printStackTrace();
            }
        }
    }

    /**
     * Walks the shapes and, recursively, nested groups. A text container that is not hidden gets
     * its id added when boolByShape maps it to TRUE or intByShape gives a non-zero index. Example:
     * flag absent and index 2 adds the id; flag FALSE and index 0 does not. A shape with no
     * hiddenByShape entry counts as visible.
     */
    private void collectIndices(List shapes) {
        for (int i = 0; i < shapes.size(); ++i) {
            PresentationElement element = (PresentationElement) shapes.get(i);
            if (element instanceof TextContainer) {
                Integer index = (Integer) this.intByShape.get(element);
                if (index != null) {
                    SlideOptions[] options = {new SlideIdRef(this, index)};
                }

                Boolean hidden = (Boolean) this.hiddenByShape.get(element);
                if (hidden == null || !hidden) {
                    int emptyUnanimated = this.boolByShape.get(element) == Boolean.FALSE && ((TextContainer) element).isEmpty()
                            && (index == null || index.intValue() == 0) ? 1 : 0;
                    if (this.boolByShape.get(element) == Boolean.TRUE || index != null && index.intValue() != 0) {
                        this.animationList.add(Integer.valueOf(element.getId()));
                    }
                }
            } else if (element instanceof GroupElement) {
                this.collectIndices(((GroupElement) element).asList());
            }
        }
    }

    /**
     * Builds a new index map for the layout. For each layout key, each layout shape whose id
     * equals a key of this slide's own map brings in that own list, and several matches are
     * joined. A key with no match keeps its layout shapes. Example: layout key 1 holds shapes with
     * ids 5 and 7, and the own map has 5 to [A] and 7 to [B], so key 1 becomes [A, B].
     */
    private void remapShapes() {
        LayoutSlide layout = this.getLayoutSlide();
        HashMap ownMap = this.indexedChildren;
        HashMap layoutMap = layout.indexedChildren;
        HashMap merged = new HashMap();
        Set layoutKeys = layoutMap.keySet();
        Set ownKeys = ownMap.keySet();

        for (Integer key : (Set<Integer>) layoutKeys) {
            ArrayList layoutShapes = (ArrayList) layoutMap.get(key);
            ArrayList matched = null;

            for (int k = 0; k < layoutShapes.size(); ++k) {
                int id = ((PresentationElement) layoutShapes.get(k)).getId();
                for (Integer ownKey : (Set<Integer>) ownKeys) {
                    if (ownKey.intValue() != id) {
                        continue;
                    }
                    matched = (ArrayList) ownMap.get(ownKey);
                    ArrayList existing = (ArrayList) merged.get(key);
                    if (existing != null) {
                        existing.addAll(matched);
                    } else {
                        merged.put(key, matched);
                    }
                    break;
                }
            }

            if (matched == null) {
                merged.put(key, layoutShapes);
            }
        }

        // The merged map replaces the layout's map as a whole.
        layout.indexedChildren = merged;
    }

    /**
     * Reads only the direct children of the tree, not shapes inside nested groups, and skips
     * shapes described as dt, ftr or sldNum. Each paragraph becomes its runs joined plus a
     * newline: runs "Hello" and " world" give "Hello world" and a newline. text is all lines
     * joined; an empty tree gives an empty array and an empty string.
     */
    private void collectText(GroupElement shapeTree) {
        ArrayList lines = new ArrayList();

        for (PresentationElement element : (List<PresentationElement>) shapeTree.asList()) {
            if (element instanceof SlideShape) {
                SlideShape shape = (SlideShape) element;
                // The placeholder type (the description, as in getTitle) is compared by value.
                if (!"dt".equals(shape.getDescription()) && !"ftr".equals(shape.getDescription()) && !"sldNum".equals(shape.getDescription()) && shape.getTextBody() != null) {
                    TextBody body = shape.getTextBody();
                    if (body.getParagraphs() != null) {
                        for (ElementGroup paragraph : (ArrayList<ElementGroup>) body.getParagraphs()) {
                            ArrayList runs = paragraph.getRuns();
                            String s = "";

                            for (TextRun run : (ArrayList<TextRun>) runs) {
                                s = s + run.getText();
                            }

                            lines.add(s + "\n");
                        }
                    }
                }
            }
        }

        StringBuffer stringbuffer = new StringBuffer();
        this.textLines = new String[lines.size()];

        for (int j = 0; j < lines.size(); ++j) {
            String line = (String) lines.get(j);
            stringbuffer.append(line);
            this.textLines[j] = line;
        }

        this.storeText(stringbuffer.toString());
    }

    /**
     * Computes the lines on first call when no render has filled them, which also sets text.
     */
    public final String[] getTextLines() {
        if (this.textLines == null) {
            this.collectText(this.getShapeTree());
        }

        return this.textLines;
    }

    public final String getText() {
        return this.text;
    }

    private void storeText(String text) {
        this.text = text;
    }

    public final String getNotes() {
        return this.notes;
    }

    private void storeNotes(String notes) {
        this.notes = notes;
    }

    public final BodyTextSlide getTextContent() {
        Presentation presentation = (Presentation) this.findAncestorOfType(Presentation.class);
        // groupIndex is passed as is, including its default of -1.
        return presentation.getConnector(this.groupIndex);
    }

    public final void setGroupIndex(int i) {
        this.groupIndex = i;
    }

    @Override
    public final int getSequenceIndex() {
        // A negative index counts as unset and is taken from the layout slide, which must then
        // exist.
        int i = super.getSequenceIndex();
        if (i < 0) {
            i = this.getLayoutSlide().getSequenceIndex();
        }

        return i;
    }

    public final int getLayoutId() {
        return this.layoutId;
    }

    public final void setLayoutId(int j) {
        this.layoutId = j;
    }

    @Override
    public final SlideMaster getSlideMaster() {
        if (this.getLayoutSlide() != null) {
            return this.getLayoutSlide().getSlideMaster();
        } else {
            return null;
        }
    }

    /**
     * Looks the layout slide up by layoutId; with the default of -1 the result depends on
     * the presentation.
     */
    public final LayoutSlide getLayoutSlide() {
        Presentation presentation = (Presentation) this.findAncestorOfType(Presentation.class);
        return presentation.getLayout(this.getLayoutId());
    }

    @Override
    public final ThemeColors getShapeStyle() {
        ThemeColors style = super.getShapeStyle();
        if (style == null) {
            style = this.getLayoutSlide().getShapeStyle();
        }

        return style;
    }

    /**
     * Caches the text of the first shape described as ctrTitle or title (case ignored), with all
     * its runs joined without separators, so paragraphs "A" and "B" give "AB". An empty result is
     * cached too and render does not reset it. The search stops at that first title shape even
     * when it has no text body.
     */
    public final String getTitle() {
        if (this.title == null) {
            this.title = "";
            Iterator iterator = this.getShapeTree().iterator();

            while (iterator.hasNext()) {
                PresentationElement element = (PresentationElement) iterator.next();
                if (element instanceof SlideShape) {
                    SlideShape shape = (SlideShape) element;
                    String s = shape.getDescription();
                    if (!s.equalsIgnoreCase("ctrTitle") && !s.equalsIgnoreCase("title")) {
                        continue;
                    }

                    TextBody body = shape.getTextBody();
                    if (body != null && body.getParagraphs() != null) {
                        for (ElementGroup paragraph : (ArrayList<ElementGroup>) body.getParagraphs()) {
                            Iterator runs = paragraph.getRuns().iterator();
                            while (runs.hasNext()) {
                                this.title = this.title + ((TextRun) runs.next()).getText();
                            }
                        }
                    }
                    break;
                }
            }
        }

        return this.title;
    }

    @Override
    public final BackgroundElement getTextBody() {
        // Returns the slide's own background fill, or the layout's when the slide has none.
        BackgroundElement fill = super.getTextBody();
        if (fill == null) {
            LayoutSlide layout = this.getLayoutSlide();
            if (layout != null) {
                fill = layout.getTextBody();
            }
        }

        return fill;
    }

    @Override
    public final boolean hasContent() {
        return true;
    }

    /**
     * The master is rendered only when isShowOnSlide holds, and animations are built only for a
     * top-level tree whose parent is not a group. Any exception is logged at debug level and
     * swallowed, so render still goes on to collect text and notes.
     */
    public final void renderChildren(GroupElement shapeTree, PresentationView view) {
        this.getAnimationSequence();

        try {
            LayoutSlide layout = this.getLayoutSlide();
            if (layout != null && this.isShowOnSlide()) {
                layout.renderMaster(layout.getLayoutTree(), view);
            }

            if (shapeTree != null && !(shapeTree.getParent() instanceof GroupElement)) {
                new AnimationBuilder(view, this, shapeTree).build();
            }
        }
        catch (Exception exception) {
            LOG.debug("Exception while rendering animation.", exception);
        }
    }

    @Override
    public final void writeTo(PresentationView view) {
        LayoutSlide layout = this.getLayoutSlide();
        if ((layout != null) && (this.isShowOnSlide())) {
            // The layout is written first, with this slide's rank as its element id; then the
            // shape tree is flagged with setNext and rendered.
            layout.setElementId(this.getRank());
            layout.writeTo(view);
        }

        GroupElement shapeTree = this.getShapeTree();
        if (shapeTree != null) {
            shapeTree.setNext(true);
            shapeTree.render(view);
        }
    }

    public final void paint(PresentationView view) {
        LayoutSlide layout = this.getLayoutSlide();
        if (layout != null) {
            layout.renderSlide(view);
        }

        super.applyAnimation(view, this.getAnimationSequence());
    }

    @Override
    public final PresentationElement resolveParent(PresentationElement parent) {
        // Parents are matched against the layout slide's shapes, so a layout must exist here.
        List shapes = this.getLayoutSlide().getShapeTree().asList();
        return resolveMatch(parent, shapes);
    }

    @Override
    public final Slide getParentSlide() {
        return this.getLayoutSlide();
    }

    /**
     * Both branches run renderLayout on the layout's tree. The slide's shapes are matched to the
     * layout's shapes, or to the slide master's when the layout tree is empty. Without a layout
     * nothing happens.
     */
    public final void applyLayout(GroupElement shapeTree) {
        LayoutSlide layout = this.getLayoutSlide();
        if (layout != null) {
            if (!layout.hasEmptyLayoutTree()) {
                layout.renderLayout(layout.getShapeTree());
                matchShapes(layout.getShapeTree(), shapeTree);
            } else {
                layout.renderLayout(layout.getShapeTree());
                SlideMaster animationNode = layout.getSlideMaster();
                if (animationNode != null) {
                    matchShapes(animationNode.getShapeTree(), shapeTree);
                }
            }

        }
    }

    @Override
    public final GroupElement getLayoutTree() {
        return this.getShapeTree();
    }

    public final void setKeyTimes(String keytimes) {
        this.keyTimes = keytimes;
    }

    /**
     * Splits keyTimes on '|', skipping empty tokens, and converts each float to whole milliseconds
     * by truncation; unparseable tokens are dropped. Example: "0|0.5|x|1.25" gives [0, 500, 1250].
     * Returns null when keyTimes is null or no token parses.
     */
    @Override
    public final int[] getGeometry() {
        if (this.keyTimes != null) {
            ArrayList arraylist = new ArrayList();
            StringTokenizer stringtokenizer = new StringTokenizer(this.keyTimes, "|");

            while (stringtokenizer.hasMoreTokens()) {
                String s = stringtokenizer.nextToken();

                try {
                    float f = Float.parseFloat(s);
                    arraylist.add(new Integer((int) (f * 1000F)));
                } catch (NumberFormatException numberformatexception) {
                }
            }

            int i = arraylist.size();
            if (i > 0) {
                int ai[] = new int[i];
                for (int j = 0; j < i; ++j) {
                    ai[j] = (Integer) arraylist.get(j);
                }

                return ai;
            }
        }
        return null;
    }

    public final void setRank(int i) {
        this.rank = i;
    }

    public final int getRank() {
        return this.rank;
    }

    public final ArrayList getAnimationList() {
        return this.animationList;
    }
}
