/*
 * Builds a Presentation model from a PPTX package. getContent parses ppt/presentation.xml,
 * converts the slide size to points, registers slide and master ids by matching the presentation
 * relationships, and applies show properties and the default text style. It then loads themes,
 * slides, and masters with their layouts. loadSlides must run before loadMastersAndLayouts,
 * because it fills layoutIndices, the shared list of layout numbers that decides which layouts get
 * built. Part numbers come from relationship targets by cutting a fixed prefix and the .xml
 * suffix, and findPartIndex pairs the i-th part stream with the i-th relationship of that kind.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.OpenXmlPackage;
import com.melrolin.openxmldoc.Relationship;
import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.openxmldoc.pptx.smartart.ColorTransformConverter;
import com.melrolin.openxmldoc.pptx.smartart.DataModelConverter;
import com.melrolin.openxmldoc.pptx.smartart.DiagramDefinitionConverter;
import com.melrolin.openxmldoc.pptx.smartart.StyleDefinitionConverter;
import com.melrolin.openxmldoc.shapexmlengine.ShapeXmlEngine;
import com.melrolin.poja.PresentationExporter;
import com.melrolin.poja.generalelmts.LayoutSlide;
import com.melrolin.poja.generalelmts.SlideMaster;
import com.melrolin.poja.generalelmts.BodyTextSlide;
import com.melrolin.poja.generalelmts.ShapeProperties2;
import com.melrolin.poja.generalelmts.PropertyList;
import com.melrolin.poja.generalelmts.PictureElement;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.Renderable;
import com.melrolin.poja.generalelmts.Theme;
import com.melrolin.poja.generalelmts.ElementBounds;
import com.melrolin.poja.generalelmts.AnimatedSlide;
import com.melrolin.poja.generalelmts.Slide;
import com.melrolin.poja.generalelmts.PictureRef;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.HyperlinkContainer;
import com.melrolin.poja.generalelmts.ShapeProperties;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.util.DrawingMlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTColorTransform;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTDataModel;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTDiagramDefinition;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTStyleDefinition;
import org.openxmlformats.schemas.drawingml.x2006.diagram.ColorsDefDocument;
import org.openxmlformats.schemas.drawingml.x2006.diagram.DataModelDocument;
import org.openxmlformats.schemas.drawingml.x2006.diagram.LayoutDefDocument;
import org.openxmlformats.schemas.drawingml.x2006.diagram.StyleDefDocument;
import org.openxmlformats.schemas.drawingml.x2006.diagram.impl.CTDiagramDefinitionImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.CTOfficeStyleSheet;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextListStyle;
import org.openxmlformats.schemas.drawingml.x2006.main.ThemeDocument;
import org.openxmlformats.schemas.presentationml.x2006.main.CTNotesSlide;
import org.openxmlformats.schemas.presentationml.x2006.main.CTPresentation;
import org.openxmlformats.schemas.presentationml.x2006.main.CTPresentationProperties;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShowProperties;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlide;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideIdListEntry;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideLayout;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideMaster;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideMasterIdListEntry;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideSize;
import org.openxmlformats.schemas.presentationml.x2006.main.CTStringTag;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTagList;
import org.openxmlformats.schemas.presentationml.x2006.main.NotesDocument;
import org.openxmlformats.schemas.presentationml.x2006.main.PresentationDocument;
import org.openxmlformats.schemas.presentationml.x2006.main.PresentationPrDocument;
import org.openxmlformats.schemas.presentationml.x2006.main.SldDocument;
import org.openxmlformats.schemas.presentationml.x2006.main.SldLayoutDocument;
import org.openxmlformats.schemas.presentationml.x2006.main.SldMasterDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.microsoft.schemas.vml.CTShape;

/**
 * <p>
 * Description: This class reads MS Office 2007 PPTX docs and loads the required
 * slides, layout, master, theme
 * </p>
 */
public class PptxSlideReader {
    private static final Logger logger = Logger.getLogger(PptxSlideReader.class);

    /**
     * Package the reader opens raw entries from by path, such as ppt/presentation.xml, theme parts
     * and tag parts.
     */
    private OpenXmlPackage openXmlPackage = null;
    /**
     * Created on first use by getDataModel and reused afterwards; getContent stores it before any
     * loader runs, and loadSlides and loadVmlDrawings read this field directly besides their pkg
     * argument.
     */
    private PresentationPackage presentationPackage;
    private ArrayList<Object> pendingEntries = new ArrayList<Object>();
    /**
     * Layout numbers referenced by the slides loaded in loadSlides; loadMastersAndLayouts builds
     * only these layouts. It is never cleared, so repeated getContent calls on one reader keep
     * adding to it.
     */
    private ArrayList<Integer> layoutIndices = new ArrayList<Integer>();

    /**
     * Constructor taking the openXmlPackage
     * @param openXmlPackage OpenXmlPackage
     */
    public PptxSlideReader(OpenXmlPackage openXmlPackage) {
        this.openXmlPackage = openXmlPackage;
    }

    /**
     * getContent: reads the presentation part and builds the presentation
     * with its slides, masters, layouts and themes.
     * @return Renderable
     */
    // Not a ContentSource: getContent throws XmlException and IOException, which ContentSource.getContent does not.
    public final Renderable getContent() throws XmlException, IOException {
        logger.debug("Reading pptx file.");
        // Parse failures of the presentation part propagate to the caller as XmlException or
        // IOException, before any model is built.
        PresentationDocument pDoc = PresentationDocument.
                Factory.parse(openXmlPackage.getEntryStream("ppt/presentation.xml"));
        // Builds or reuses the package view so the relationship, master, slide and properties
        // lists below are available.
        this.presentationPackage = getDataModel();
        Presentation ti =  new Presentation();

        CTPresentation cp = pDoc.getPresentation();
        //Set slide dimensions
        CTSlideSize ctSld = cp.getSldSz();
        int x = ctSld.getCx();
        int y = ctSld.getCy();

        // Slide size is given in EMUs and is converted to points, then truncated to int; e.g. a cx
        // of 9144000 gives 720 under the 12700 EMU-per-point rule of DrawingML.
        int pageWidth = (int) DrawingMlUtils.emuToPoints((long) x);
        int pageHeight = (int) DrawingMlUtils.emuToPoints((long) y);
        ti.setPageWidth(pageWidth);
        ti.setPageHeight(pageHeight);
        logger.debug("Slide Dimensions: [" + pageWidth + " x " + pageHeight +
                     "]");

        //Create slides identifications system
        CTSlideIdListEntry[] slideIdListEntry = pDoc.getPresentation().
                                                getSldIdLst().getSldIdArray();
        // The presentation relationships map the r:id of each slide and master id entry to a part
        // target.
        ArrayList<Relationship> prels = presentationPackage.getRelationships();

        String partName = null;
        int i = 0;
        int sid = -1;
        String prefix = "slides/slide";
        // For each slide id entry, the relationship with the same r:id gives the slide number;
        // e.g. slides/slide4.xml yields 4 once the 12-character prefix is cut. That number is
        // registered against the entry's numeric id. An entry with no matching relationship
        // registers nothing.
        for (i = 0; i < slideIdListEntry.length; i++) {
            String currId = slideIdListEntry[i].getId2();
            for (Relationship rl : prels) {
                if (rl.getId().equals(currId)) {
                    partName = rl.getTarget();
                    sid = Integer.parseInt(partName.substring(prefix.length(), partName.indexOf(".xml")));
                    ti.registerId(sid, slideIdListEntry[i].getId());
                    break;
                }
            }
        }
        //Create slide master identifications system
        java.util.List master = pDoc.getPresentation().getSldMasterIdLst().
                                getSldMasterIdList();
        // Same matching for masters, with the number taken after slideMasters/slideMaster and
        // registered through registerLegacyId.
        prefix = "slideMasters/slideMaster";
        for (i = 0; i < master.size(); i++) {
            String currId =
                    ( (CTSlideMasterIdListEntry) master.get(i)).getId2();
            for (Relationship rl : prels) {
                if (rl.getId().equals(currId)) {
                    partName = rl.getTarget();
                    sid = Integer.parseInt(partName.substring(prefix.length(),
                            partName.indexOf(".xml")));
                    ti.registerLegacyId(sid,
                                        ( (CTSlideMasterIdListEntry) master.
                                         get(i)).getId());
                    break;
                }
            }
        }

        //Get Presentation Properties
        CTShowProperties props = null;
        CTPresentationProperties presprops = null;
        ArrayList presprs = presentationPackage.getPresProps();
        // Each presentation-properties stream is parsed in turn; when several set loop or
        // useTimings, the last one read wins.
        for (i = 0; i < presprs.size(); i++) {
            presprops = PresentationPrDocument.Factory.parse( (InputStream) presprs.get(i)).getPresentationPr();
            if (presprops.isSetShowPr()) {
                props = presprops.getShowPr();
                if (props.isSetLoop()) {
                    ti.setRepeat(props.getLoop());
                }
                if (props.isSetUseTimings()) {
                    ti.setReady(props.getUseTimings());
                }
            }
        }
        // The presentation-wide default text style is converted to a PropertyList and stored only
        // when present.
        if (cp.isSetDefaultTextStyle()) {
            CTTextListStyle tls = cp.getDefaultTextStyle();
            ti.setRelationships( (PropertyList) new ListStyleConverter(tls).
                                getContent());

        }

        // Order matters: themes are added and compacted first, and slides run before masters and
        // layouts so layoutIndices is filled. compactLists runs only after every list is filled.
        loadThemes(presentationPackage, ti);
        ti.compactThemes();
        loadSlides(presentationPackage, ti);
        loadMastersAndLayouts(presentationPackage, ti);
        ti.compactLists();
        ti.setPackageReader(presentationPackage);

        return ti;
    }

    /**
     * Copies the relationship ids and targets into the element's properties
     * @param proprel ArrayList
     * @param pralit Slide
     */
    private void addProperties(ArrayList proprel, Slide pralit) {
        Relationship rel = null;
        for (int i = 0; i < proprel.size(); i++) {
            rel = (Relationship) proprel.get(i);
            pralit.putProperty(rel.getId(), rel.getTarget());
        }
    }

    /**
     * Theme counterpart of addProperties: each relationship id and target is stored as a theme
     * attribute.
     */
    private void appendProperties(ArrayList proprel, Theme pralit) {
        Relationship rel = null;
        for (int i = 0; i < proprel.size(); i++) {
            rel = (Relationship) proprel.get(i);
            pralit.putAttribute(rel.getId(), rel.getTarget());
        }
    }

    /**
     * Returns the number of the slide layout referenced by the relationships, or -1
     * @param rels ArrayList
     * @return int
     */
    private int findLayoutIndex(ArrayList rels) {
        int i;
        Relationship r = null;
        // Only the first relationship whose target starts with ../slideLayouts/ counts. The number
        // sits between ../slideLayouts/slideLayout and .xml, e.g. ../slideLayouts/slideLayout2.xml
        // gives 2.
        String prefix = "../slideLayouts/";
        int prefixLenth = "../slideLayouts/slideLayout".length();

        String target = null;
        for (i = 0; i < rels.size(); i++) {
            r = (Relationship) rels.get(i);
            target = r.getTarget();
            if (target.startsWith(prefix)) {

                return Integer.parseInt(r.getTarget().substring(prefixLenth,
                        r.getTarget().indexOf(".xml")));
            }
        }
        return -1;
    }

    /**
     * Find the tag index of a particular slide
     * @param rels ArrayList
     * @return int
     */
    private int findTagIndex(ArrayList rels) {
        int i;
        Relationship r = null;
        // Returns the number from the first ../tags/ target, e.g. ../tags/tag5.xml gives 5, or -1
        // when the slide has no tag relationship.
        String prefix = "../tags/";
        int prefixLenth = "../tags/tag".length();

        String target = null;
        for (i = 0; i < rels.size(); i++) {
            r = (Relationship) rels.get(i);
            target = r.getTarget();
            if (target.startsWith(prefix)) {

                int tagIndex = Integer.parseInt(r.getTarget().substring(
                        prefixLenth,
                        r.getTarget().indexOf(".xml")));
                return tagIndex;
            }
        }
        return -1;
    }

    /**
     * findNotesIndex returns the notesSlide number, or -1
     * @param rels ArrayList
     * @return int
     */
    private int findNotesIndex(ArrayList rels) {
        int i;
        Relationship r = null;
        // Same scheme for notes: ../notesSlides/notesSlide3.xml gives 3, and only the first notes
        // relationship is considered.
        String prefix = "../notesSlides/";
        int prefixLenth = "../notesSlides/notesSlide".length();

        String target = null;
        for (i = 0; i < rels.size(); i++) {
            r = (Relationship) rels.get(i);
            target = r.getTarget();
            if (target.startsWith(prefix)) {
                
                int notesIndex = Integer.parseInt(r.getTarget().substring(prefixLenth,r.getTarget().indexOf(".xml")));
                return notesIndex;
            }
        }
        return -1;
    }

    /**
     * Parses every theme named in each master's relationships and adds it to the presentation; a
     * theme shared by several masters is parsed and added once per master.
     */
    private void loadThemes(PresentationPackage pkg, Presentation ti) throws XmlException, IOException {
        ArrayList masters = pkg.getSlideMasters();
        String partName = null;
        int theme = -1;
        int masterIndex = -1;
        String themePath = null;
        for (int i = 0; i < masters.size(); i++) {
            // The i-th master stream is paired with the i-th slideMasters/slideMaster relationship
            // of the presentation to get its part number for the rels lookup.
            int mIndex = findPartIndex(pkg.getRelationships(), i,
                                       "slideMasters/slideMaster");
            ArrayList rels = pkg.getSlideMasterRelationships("slideMaster" +
                    mIndex + ".xml.rels");
            for (int j = 0; j < rels.size(); j++) {
                Relationship rl = (Relationship) rels.get(j);
                partName = rl.getTarget();
                if (partName.startsWith("../theme")) {
                    Theme psbj2 = null;
                    // Target ../theme/theme1.xml becomes ppt/theme/theme1.xml by dropping the
                    // leading two dots. The theme number is the text from index 14, the length of
                    // ../theme/theme, up to .xml, here 1.
                    themePath = "ppt" + rl.getTarget().substring(2);
                    theme = Integer.parseInt(rl.getTarget().substring(14,
                            rl.getTarget().indexOf(".xml")));
                    ThemeDocument td = ThemeDocument.Factory.parse(this.openXmlPackage.
                            getEntryStream(themePath));
                    CTOfficeStyleSheet sheet = td.getTheme();
                    // The theme number passed here is the same number loadMastersAndLayouts stores
                    // on the master as its sequence index.
                    ThemeReader sttRdr = new ThemeReader(sheet, theme);
                    Renderable reply = (Renderable) sttRdr.getContent();
                    if (reply instanceof Theme) {
                        psbj2 = (Theme) reply;
                        ti.addTheme(psbj2);
                    }
                    //check for master theme, to extract theme rels target
                    ArrayList<Relationship> pmrels = pkg.getThemeDocument(
                            "theme" + theme + ".xml.rels");
                    if (pmrels != null) {
                        // If the theme reader returns something other than Theme, psbj2 is
                        // still null here.
                        appendProperties(pmrels, psbj2);
                    }
                }
            }
        }
    }


    /**
     * Builds each slide master and, under it, only the layouts a loaded slide uses; masters are
     * therefore read after slides.
     */
    private void loadMastersAndLayouts(PresentationPackage pkg,
                                       Presentation ti) throws XmlException, IOException {
        int masterIndex = -1;
        int themeIndex = -1;
        ArrayList masters = pkg.getSlideMasters();

        for (int i = 0; i < masters.size(); i++) {
            SlideMaster smb = new SlideMaster();
            CTSlideMaster sld =
                    SldMasterDocument.Factory.parse( (InputStream) masters.get(i)).getSldMaster();

            int mIndex = findPartIndex(pkg.getRelationships(), i,
                                       "slideMasters/slideMaster");
            // Defaults to 0 when the master has no theme relationship; with several, the last one
            // seen wins.
            int theme = 0;
            ArrayList rels = pkg.getSlideMasterRelationships("slideMaster" +
                    mIndex + ".xml.rels");
            for (int j = 0; j < rels.size(); j++) {
                String target = ( (Relationship) rels.get(j)).getTarget();
                if (target.startsWith("../theme")) {
                    theme = Integer.parseInt(target.substring(14,
                            target.indexOf(".xml")));
                }
            }
            MasterSlideBuilder sbr = new MasterSlideBuilder(sld, pkg,
                    "slideMaster" + mIndex);
            // The builder result is cast to SlideMaster and gets the theme number as its sequence
            // index and its part number before being added.
            Renderable slideReply = (Renderable) sbr.getContent();
            // When the builder returns null the empty SlideMaster created above still receives
            // the master's relationships, but is not added to the presentation.
            if (slideReply != null) {
                smb = (SlideMaster) slideReply;
                smb.setSequenceIndex(theme);
                smb.setPartNumber(mIndex);
                ti.addMaster(smb);
            }
            ArrayList<Relationship> mpp = pkg.getSlideMasterRelationships(
                    "slideMaster" + mIndex + ".xml.rels");
            addProperties(mpp, smb);
            // Layout streams come from the master's relationships. The j-th stream is paired below
            // with the j-th ../slideLayouts/slideLayout relationship, so both lists must be in the
            // same order.
            ArrayList layouts = pkg.getSlideLayouts(mpp);

            for (int j = 0; j < layouts.size(); j++) {
                LayoutSlide llb = new LayoutSlide();
                CTSlideLayout ctlay =
                        SldLayoutDocument.Factory.parse( (InputStream) layouts.get(j)).getSldLayout();
                // showMasterSp decides whether master shapes show on this layout and is handed to
                // the builder.
                boolean masterVis = ctlay.getShowMasterSp();
                int lIndex = findPartIndex(mpp, j, "../slideLayouts/slideLayout");
                String layPartName =  "slideLayout" + lIndex;
                // Layouts no loaded slide refers to are parsed but never built or added.
                if (layoutIndices.contains(lIndex)) {
                    LayoutSlideBuilder lsb = new LayoutSlideBuilder(ctlay,
                            pkg, layPartName, masterVis);

                    Renderable lreply = (Renderable) lsb.getContent();
                    if (lreply != null) {
                        llb = (LayoutSlide) lreply;
                        ArrayList<Relationship> rlrls = pkg.getSlideLayoutRelationships(
                                layPartName + ".xml.rels");
                        addProperties(rlrls, llb);
                        llb.setPartNumber(lIndex);
                        // Layouts are found by id (Presentation.getLayout); as in 4.0 their id is
                        // the layout number shifted by 10000, clear of the slide numbers.
                        llb.setElementId(10000 + lIndex);
                        // The layout takes its master's id and inherits the master's theme number
                        // through the sequence index. When the master builder returned null, these
                        // come from the empty master that was not added.
                        llb.setSlideIndex(smb.getId());
                        llb.setSequenceIndex(smb.getSequenceIndex());

                        ti.addLayout(llb);
                    }
                }
            }
        }
    }

    /**
     * Parses every slide part and skips hidden ones unless hidden slides are included. For each
     * kept slide it gathers notes and the layout number, builds the slide, then adds SmartArt, VML
     * images, relationship targets and a timing tag.
     */
    private void loadSlides(PresentationPackage pkg, Presentation ti) throws XmlException, IOException {
        String partName = null;
        String slideBase = "slide";
        ArrayList slides = pkg.getSlides();
        int ssize = slides.size();
        for (int i = 0; i < ssize; i++) {
            String partId = slideBase;
            CTSlide sld =
                    SldDocument.Factory.parse( (InputStream) slides.get(i)).getSld();
            // Hidden slides are dropped before their layout is recorded, so a layout used only by
            // hidden slides is not built later.
            if (sld.getShow() || PresentationExporter.includeHiddenSlides()) {
                boolean masterShp = sld.getShowMasterSp();
                //find slide index
                int sIndex = findPartIndex(pkg.getRelationships(), i,
                                           "slides/slide");
                partName = partId + sIndex;
                int nIndex = -1;
                ArrayList<Relationship> rels = pkg.getSlideRelationships(partName +
                        ".xml.rels");
                
                //Get the slide notes
                ArrayList notes = presentationPackage.getNotesSlides(rels);
                if (notes != null && notes.size() > 0) {
                    CTNotesSlide cnotes = NotesDocument.Factory.parse((java.io.InputStream) notes.get(0)).getNotes();
                    BodyTextSlide notesNode = (BodyTextSlide) (new NotesSlideBuilder(cnotes, presentationPackage, partName)).getContent();
                    int Notind = findNotesIndex(rels);
                    notesNode.setLevel(Notind);
                    ti.addConnector(notesNode);
                }
                // A slide without a layout relationship records -1.
                int lIndex = findLayoutIndex(rels);
                if (!layoutIndices.contains(lIndex)) {
                    layoutIndices.add(lIndex); //store layouts indices
                }
                SlideConverter sbr = new SlideConverter(sld, pkg,
                                                      partName, masterShp);
                // A null result drops the slide, but its notes were already added and its layout
                // number already recorded above.
                Renderable reply = (Renderable) sbr.getContent();
                if (reply != null) {
                    AnimatedSlide slide = (AnimatedSlide) reply;
                    // The layout id uses the same 10000 offset that loadMastersAndLayouts applies
                    // to layout element ids, so layout 2 is referenced as 10002.
                    slide.setLayoutId(10000 + lIndex);
                    // The group index is the notes slide number, or -1 when the slide has no
                    // notes.
                    int groupIndex = findNotesIndex(rels);
                    if(groupIndex!=-1)
                        slide.setGroupIndex(groupIndex);
                    else
                        slide.setGroupIndex(-1);
                       
                    // SmartArt parts are registered on the presentation and VML images on the
                    // slide, and relationship targets are copied before the slide is added.
                    loadDiagrams(pkg, ti, rels);
                    loadVmlDrawings(slide, rels, presentationPackage);
                    addProperties(rels, slide);
                    ti.addSlide(slide);

                    // With no tag relationship the path becomes ppt/tags/tag-1.xml; the block
                    // below runs only when a stream comes back.
                    String tagPath = "ppt/tags/tag" + findTagIndex(rels) + ".xml";
                    InputStream tagIs = openXmlPackage.getEntryStream(tagPath);

                    logger.debug("Slide Id: " + slide.getId());
                    if (tagIs != null) {
                        CTTagList cTagList = CTTagList.Factory.parse(tagIs);
                        if (cTagList != null) {
                            // Only the first tag of the first child is checked. When its name is
                            // TIMING, ignoring case, its value becomes the slide's key times.
                            XmlObject[] list = cTagList.selectPath("./*");//tagLst
                            XmlObject[] tagList = list[0].selectPath("./*");//tag
                            CTStringTag stringTag = CTStringTag.Factory.parse(tagList[0].xmlText());
                            if (stringTag != null && (stringTag.getName().equalsIgnoreCase("TIMING"))) {
                                String keyTimes = stringTag.getVal();
                                slide.setKeyTimes(keyTimes);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * load handles SmartArt diagrams
     * @param pkg PresentationPackage
     * @param ti Presentation
     * @param rels ArrayList
     */
    private void loadDiagrams(PresentationPackage pkg, Presentation ti, ArrayList rels) throws XmlException, IOException {
        // The four SmartArt part kinds, each tried against every relationship of the slide.
        String parts[] = {
                "diagramData", "diagramColors", "diagramLayout", "diagramQuickStyle"};
        Relationship rel = null;
        String id = null;
        InputStream sd = null;
        for (int i = 0, size = rels.size(); i < size; i++) {
            rel = (Relationship) rels.get(i);
            for (String tag : parts) {
                // getRelatedStream is asked for each kind per relationship. Every kind that yields
                // a stream is parsed and converted, and the result is registered under that
                // relationship's id.
                sd = pkg.getRelatedStream("ppt/", tag, rel);
                if (sd != null) {
                    if (tag.equals("diagramData")) {
                        DataModelDocument ddm =
                                DataModelDocument.Factory.parse(sd);
                        if (ddm != null) {
                            CTDataModel ddmap = ddm.getDataModel();
                            DataModelConverter dmc = new DataModelConverter(ddmap);
                            ti.putPartRenderer(rel.getId(),(Renderable) dmc.getContent());
                        }
                    }
                    if (tag.equals("diagramColors")) {
                        ColorsDefDocument ctdef =
                                ColorsDefDocument.Factory.parse(sd);
                        if (ctdef != null) {
                            CTColorTransform ctct = ctdef.getColorsDef();
                            if (ctct != null) {
                                ColorTransformConverter tdc = new ColorTransformConverter(ctct);
                                ti.putPartRenderer(rel.getId(),(Renderable) tdc.getContent());
                            }
                        }
                    }
                    if (tag.equals("diagramLayout")) {
                        LayoutDefDocument diag =
                                LayoutDefDocument.Factory.parse(sd);
                        if (diag != null) {
                            CTDiagramDefinition cdid = diag.getLayoutDef();
                            if (cdid != null) {
                                DiagramDefinitionConverter dfc = new
                                        DiagramDefinitionConverter((CTDiagramDefinitionImpl) cdid);
                                ti.putPartRenderer(rel.getId(), (Renderable) dfc.getContent());
                            }
                        }
                    }
                    if (tag.equals("diagramQuickStyle")) {
                        StyleDefDocument stdd =
                                StyleDefDocument.Factory.parse(sd);
                        if (stdd != null) {
                            CTStyleDefinition stdef = stdd.getStyleDef();
                            if (stdef != null) {
                                StyleDefinitionConverter sdn = new StyleDefinitionConverter(
                                        stdef);
                                ti.putPartRenderer(rel.getId(), (Renderable) sdn.getContent());
                            }
                        }
                    }
                } //if(sd!=null)
            } //for parts (inner)
        } //for rels (outer)
    }

    /**
     * loadVmlDrawings
     *
     * Reads the VML drawings of a slide and adds each v:shape to the slide
     * as an image element, keyed by its shape id.
     * @param slide AnimatedSlide
     * @param rels ArrayList
     * @param pkg PresentationPackage
     */
    private void loadVmlDrawings(AnimatedSlide slide, ArrayList rels, PresentationPackage pkg) throws XmlException {
        // Reads all VML drawings of the slide through the presentationPackage field; nothing
        // happens when there are none.
        ArrayList vmlrefs = presentationPackage.getVmlDrawings(rels);
        if (vmlrefs != null && vmlrefs.size() > 0) {
            InputStream vis = null;
            DocumentBuilderFactory dbf =
                    DocumentBuilderFactory.newInstance();
            try {
                // drawing parts need no external entities or DTDs
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException pcx) {
                // If the parser rejects one of these features, the exception is only logged and
                // parsing continues.
                logger.debug(pcx.getMessage());
            }
            DocumentBuilder db = null;
            Document doc = null;
            Node drawingNode = null;
            Node docRoot = null;
            for (int i = 0, vsize = vmlrefs.size(); i < vsize; i++) {
                vis = (InputStream) vmlrefs.get(i);
                try {
                    // Each drawing gets a new builder. A ParserConfigurationException,
                    // SAXException or IOException skips the rest of that drawing only, while an
                    // XmlException from XMLBeans propagates to the caller.
                    db = dbf.newDocumentBuilder();
                    doc = db.parse(vis);
                    // The document's first child is taken as the drawing root, and its child nodes
                    // are walked one by one below.
                    docRoot = doc.getChildNodes().item(0);
                    NodeList nl = docRoot.getChildNodes();
                    XmlObject xo = XmlObject.Factory.newInstance();
                    // The first shape extracted from the root is extracted again into xop, which
                    // is read in step with the DOM children below.
                    xo = ShapeXmlEngine.extractShapes(XmlObject.Factory.parse(docRoot))[0];
                    XmlObject[] xop = ShapeXmlEngine.extractShapes(
                            xo);
                    for (int isp = 0; isp < nl.getLength(); isp++) {
                        drawingNode = nl.item(isp);
                        String nis = drawingNode.getNodeName();

                        /** This is a sample vml drawing with image.
                            <v:shape type="#_x0000_t75"
                            style="position:absolute;margin-left:0pt;margin-top:0pt;width:145.6pt;
                            height:108pt;rotation:0;" coordsize="100,100"><v:imagedata src="../media/image1.png" /><w10:wrap type="none" anchald="ctr" />
                            </v:shape>
                            <v:shape type="#_x0000_t75" alt="Ice Cream" style="position:absolute;margin-left:157.05pt;margin-top:0pt;
                            left:0.73pt;top:372.9pt;width:145.6pt;height:108pt;rotation:0;" coordsize="100,100">
                            <v:imagedata src="../media/image1.png " />
                            <w10:wrap type="none" anchald="ctr" />
                            </v:shape>
                         */
if (nis.equalsIgnoreCase("v:shape")) { //this node will provide the id
    // Each v:shape child, matched by name ignoring case, becomes a picture element; all other
    // children are skipped.
    String vstyp = "";
    // The shape XML comes from xop one position behind the DOM child index isp.
    String shapeXml = xop[isp - 1].xmlText();
    CTShape ctsp = (CTShape.Factory.parse(
            shapeXml));
    vstyp = ctsp.getStyle();
    ElementBounds szf = new ElementBounds();

    // The style attribute is split on semicolons into name:value pairs. Width and height go in as
    // points, and left and top as eighths of a point, e.g. top:372.9pt becomes 372 and then 2976.
    // Tokens without a colon, or starting with one, are ignored.
    StringTokenizer svlst = new StringTokenizer(
            vstyp, ";");
    while (svlst.hasMoreElements()) {

        String stok = svlst.nextToken();
        if (stok != null) {
            int spos = stok.indexOf(':');
            if (spos > 0) {
                String slmf = stok.substring(0,
                                             spos).trim();
                if (slmf.equalsIgnoreCase("width")) {
                  szf.setWidthPoints(
                          parseLength(stok.
                                              substring(spos +
                          1)));
                }

                if (slmf.equalsIgnoreCase("height")) {
                  szf.setHeightPoints(
                          parseLength(stok.
                                              substring(spos +
                          1)));
                }

                if (slmf.equalsIgnoreCase("left")) {
                  szf.setXEighths(
                          parseLength(stok.
                                              substring(spos +
                          1)) *
                          8);
                }

                if (slmf.equalsIgnoreCase("top")) {
                  szf.setYEighths(
                          parseLength(stok.
                                              substring(spos +
                          1)) *
                          8);
                }
            }
        }
    }

    String simgsrc = "", sshapeid = "";
    // The relationship id is read by position. For relid="rId2" title= the result is rId2: six
    // characters of relid= plus the opening quote are skipped, and the cut stops before the
    // closing quote. Without a following title attribute it stays empty.
    int idStPos = shapeXml.indexOf("relid=");
    int titlePos = shapeXml.indexOf(" title=");
    if (idStPos >= 0 && titlePos - 1 >= idStPos + 7) {
      simgsrc = shapeXml.substring(idStPos + 7,
                                   titlePos - 1);
    }
    Object eobjshape = null;
    // When spid= appears after the first character, the id is the twelve characters after spid and
    // its quote; otherwise the shape's id attribute is used.
    int slnt = shapeXml.indexOf("spid=");
    if (slnt > 0) {
      sshapeid = shapeXml.substring(slnt + 6,
                                    slnt + 18);
    }
    else {
      sshapeid = ctsp.getId();
    }

    // The drawing's relationships are looked up again for each shape. rId ends up holding the
    // target whose id matches simgsrc ignoring case, or stays empty when none match.
    ArrayList rls = pkg.getDrawingRelationships(
            presentationPackage.getVmlDrawingPath(rels) +
            ".rels");
    String rId = "";

    if ( (rls != null) && (rls.size() > 0)) {
      for (int ii = 0; ii < rls.size(); ii++) {
        String rpid = ( (Relationship) rls.get(ii)).getId();

        if (rpid.equalsIgnoreCase(simgsrc)) {
          rId = ( (Relationship) rls.get(ii)).getTarget();
          break;
        }
      }
    }
    PictureRef epr = new PictureRef();
    epr.setImagePath(rId);
    ElementData ed = new ElementData();
    ed.setPicture(epr);
    PictureElement im = new PictureElement();
    im.setElementData(ed);
    // The bounds parsed from the style are stored as the fill of the picture's shape properties.
    ShapeProperties2 jz = new ShapeProperties2();
    jz.setFill(szf);
    im.setShapeProperties(jz);
    HyperlinkContainer vd = new HyperlinkContainer();
    // The tooltip carries the child position, e.g. Vml Drawing3.
    vd.setTooltip("Vml Drawing" + isp);
    im.setBinding(vd);
    ShapeProperties knp = new ShapeProperties();
    im.setProperties(knp);
    im.setParent( (TreeNode) slide);
    // The picture gets the slide as its parent and is stored on it under the shape id.
    slide.putExtra(sshapeid, im);
}
                    }
                } catch (javax.xml.parsers.ParserConfigurationException pcx) {
                    logger.debug(pcx.getMessage());
                } catch (org.xml.sax.SAXException sxx) {
                    logger.debug(sxx.getMessage());
                } catch (java.io.IOException iox) {
                    logger.debug(iox.getMessage());
                }
            }
        }
    }

    /**
     * Converts a style length to whole points: 145.6pt gives 145, and 2in gives 144 (inches times
     * 72, truncated). Any other unit, or a bare number, gives 0.
     */
    private long parseLength(String szval) {
        long val = 0;
        int pos = 0;
        if (szval.endsWith("in")) {
            pos = szval.indexOf("in");
            val = (long)
                  (Float.parseFloat(szval.substring(0, pos)) * 72);
        }
        else if (szval.endsWith("pt")) {
            pos = szval.indexOf("pt");
            val = (long)
                  Float.parseFloat(szval.substring(0, pos));
        }
        return val;
    }

    /**
     * Counts relationships whose target starts with prefix, in list order, and returns the number
     * of the (index+1)-th match. E.g. index 1 over slides/slide3.xml, theme/theme1.xml,
     * slides/slide1.xml returns 1.
     */
    private int findPartIndex(ArrayList rels, int index, String prefix) {
        int instances = 0;
        int i = 0;
        while (instances != index + 1) {
            Relationship r = (Relationship) rels.get(i);
            String partName = r.getTarget();
            if (partName.startsWith(prefix)) {
                instances++;
            }
            if (instances == index + 1) {
                return Integer.parseInt(partName.substring(prefix.length(),
                        partName.indexOf(".xml")));
            }
            i++;
        }
        return -1;
    }

    /**
     * getDataModel returns the pptxDataModel
     * @return PresentationPackage
     */
    public final PresentationPackage getDataModel() {
        if(presentationPackage == null) {
            presentationPackage = new PresentationPackage(
                    this.openXmlPackage,
                    openXmlPackage.loadPresentation(),
                    openXmlPackage.loadPresentationRels());
        }
        return presentationPackage;
    }

}
