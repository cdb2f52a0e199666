/*
 * Reads a PresentationML package into one Presentation model. build first parses presentation.xml
 * for the slide size, the slide id registrations, the show flags and the default text style. It
 * then adds themes, then masters with their layouts, then slides; layouts take their ids from
 * their master, and slides find their layout by id, so this order must hold. Parts are paired with
 * their file numbers by their position in relationship lists, through findPartNumber. Parts are
 * read through PptxPackage, while converters and the finished Presentation get a
 * PresentationPackage opened on the same file.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.OpenXmlPackage;
import com.melrolin.openxmldoc.PackageSource;
import com.melrolin.openxmldoc.Relationship;
import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.AnimatedSlide;
import com.melrolin.poja.generalelmts.BodyTextSlide;
import com.melrolin.poja.generalelmts.GroupElement;
import com.melrolin.poja.generalelmts.PresetShape;
import com.melrolin.poja.generalelmts.Theme;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.PropertyList;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.SlideElement;
import com.melrolin.poja.generalelmts.SlideShape;
import com.melrolin.poja.generalelmts.Slide;
import com.melrolin.poja.generalelmts.SlideMaster;
import com.melrolin.poja.generalelmts.LayoutSlide;
import com.melrolin.util.DrawingMlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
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
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideSize;
import org.openxmlformats.schemas.presentationml.x2006.main.NotesDocument;
import org.openxmlformats.schemas.presentationml.x2006.main.PresentationDocument;
import org.openxmlformats.schemas.presentationml.x2006.main.PresentationPrDocument;
import org.openxmlformats.schemas.presentationml.x2006.main.SldDocument;
import org.openxmlformats.schemas.presentationml.x2006.main.SldLayoutDocument;
import org.openxmlformats.schemas.presentationml.x2006.main.SldMasterDocument;

public class PresentationReader {
	private static final Logger LOG = Logger.getLogger(PresentationReader.class);

	/*************************** Instance Variables *********************************************/
	private PackageSource packageSource = null;
	private Presentation presentation;
	private ArrayList entries = new ArrayList();
	/**
	 * Created lazily by getPackage, which build calls first; every add* step reads masters,
	 * layouts, slides and relationships from this one instance.
	 */
	private PptxPackage pptxPackage;
	/**
	 * A second view of the same file, created on first use by getPresentationPackage and shared by
	 * the notes builder, the slide converters and the Presentation.
	 */
	private PresentationPackage presentationPackage;

	public PresentationReader(PackageSource packageSource) {
		this.packageSource = packageSource;
		this.presentation = new Presentation();
	}

	/**
	 * After initializing the reader for the presentation, a call to build
	 * should be made to create a Presentation temp object
	 *
	 * @return ParentAware - a Presentation
	 */
	public final ParentAware build() throws XmlException, IOException {
		LOG.debug("Reading pptx file.");
		// presentation.xml is parsed before anything else, because it alone supplies the slide
		// size, the slide id list and the default text style.
		PresentationDocument presentationDoc = PresentationDocument.Factory.parse(
			packageSource.getEntryStream("ppt/presentation.xml"));
		pptxPackage = getPackage();

		CTPresentation ctPresentation = presentationDoc.getPresentation();

		CTSlideSize slideSize = ctPresentation.getSldSz();
		int x = slideSize.getCx();
		int y = slideSize.getCy();
		// Slide size is stored in EMUs and converted with DrawingMlUtils.emuToPoints before being kept as
		// int width and height.
		int slideWidth = (int) DrawingMlUtils.emuToPoints( (long) x);
		// The int cast drops any fractional points from both width and height.
		int slideHeight = (int) DrawingMlUtils.emuToPoints( (long) y);
		this.presentation.setPageWidth(slideWidth);
		this.presentation.setPageHeight(slideHeight);
		LOG.debug("Slide Dimensions: [" + slideWidth + " x " + slideHeight + "]");
		// The slides (SlideConverter's AnimatedSlide) take their rank from the presentation's slide
		// ids, registered by slide number as the v5 reader does.
		CTSlideIdListEntry[] slideIds = ctPresentation.getSldIdLst().getSldIdArray();
		// Each slide id is matched to the presentation relationship whose id equals its getId2.
		// The slide number is cut from that target: slides/slide5.xml gives substring(12, 13),
		// which is 5, and it is registered with the numeric slide id. A slide id with no matching
		// relationship registers nothing.
		for (int i = 0; i < slideIds.length; i++) {
			ArrayList rels = pptxPackage.getRelationships();
			for (int r = 0; r < rels.size(); r++) {
				String target = ((Relationship) rels.get(r)).getTarget();
				if (((Relationship) rels.get(r)).getId().equals(slideIds[i].getId2())) {
					this.presentation.registerId(Integer.parseInt(target.substring("slides/slide".length(), target.indexOf(".xml"))), slideIds[i].getId());
				}
			}
		}
		// Each presentation-properties stream is parsed in turn, so when several of them set loop
		// or useTimings, the last one read wins.
		ArrayList presentationPrEntries = pptxPackage.getPresProps();
		for (int i = 0; i < presentationPrEntries.size(); i++) {
			InputStream presentationPrEntry = (InputStream)presentationPrEntries.get(i);

			PresentationPrDocument presentationPrDoc = PresentationPrDocument.Factory.parse(presentationPrEntry);
			CTPresentationProperties presentationPr = presentationPrDoc.getPresentationPr();
			if (presentationPr.isSetShowPr()) {
				CTShowProperties showProperties = presentationPr.getShowPr();
				if (showProperties.isSetLoop()) {
					// The loop flag of the show properties is stored as repeat, and useTimings as
					// ready.
					presentation.setRepeat(showProperties.getLoop());
				}
				if (showProperties.isSetUseTimings()) {
					presentation.setReady(showProperties.getUseTimings());
				}
			}
		}
		// presentation-wide default text style
		if (ctPresentation.isSetDefaultTextStyle()) {
			CTTextListStyle defStyle = ctPresentation.getDefaultTextStyle();
			// The default list style is converted to a PropertyList and stored through
			// setRelationships.
			ListStyleConverter tlsc = new ListStyleConverter(defStyle);
			PropertyList paragraphList = (PropertyList) tlsc.getContent();
			this.presentation.setRelationships(paragraphList);
		}
		// Themes are added and compacted before any master is read. Masters and layouts must be
		// registered before addSlides runs, since it looks layouts up by id.
		addThemes(pptxPackage);
		this.presentation.compactThemes();

		addMastersAndLayouts(pptxPackage);
		addSlides(pptxPackage);
		// compactLists runs only after every slide and notes body has been added.
		this.presentation.compactLists();
		this.presentation.setPackageReader(getPresentationPackage());
		return this.presentation;
	}

	/**
	 * Copies each relationship into the slide's properties, with the id as key and the target as
	 * value, for example rId2 to ../slideLayouts/slideLayout1.xml.
	 */
	private void addRelationshipsTo(ArrayList relationships, Slide slide) {
		for (int x = 0; x < relationships.size(); x++) {
			slide.putProperty(((Relationship) relationships.get(x)).getId(),
				((Relationship) relationships.get(x)).getTarget());
		}
	}

	/**
	 * The same copy as addRelationshipsTo, made into a theme through putAttribute.
	 */
	private void addThemeRelationships(ArrayList relationships, Theme theme) {
		for (int x = 0; x < relationships.size(); x++) {
			theme.putAttribute(((Relationship) relationships.get(x)).getId(),
				((Relationship) relationships.get(x)).getTarget());

		}
	}

	/**
	 * Returns the number of the first relationship that targets a slide layout, after the
	 * 27-character prefix ../slideLayouts/slideLayout: ../slideLayouts/slideLayout4.xml gives 4.
	 * Returns -1 when no target matches.
	 */
	private int findLayoutIndex(ArrayList refs) {
		for (int x = 0; x < refs.size(); x++) {
			if (((Relationship) refs.get(x)).getTarget().startsWith("../slideLayouts/")) {
				return Integer.parseInt(((Relationship) refs.get(x))
										.getTarget().
										substring(27, ((Relationship) refs.get(x)).getTarget().
												  indexOf(".xml")));

			}
		}
		return -1;
	}

	/**
	 * Works like findLayoutIndex, for notes. The prefix ../notesSlides/notesSlide is 25 characters
	 * long, so ../notesSlides/notesSlide7.xml gives 7. Returns -1 when the slide has no notes
	 * relationship.
	 */
	private int findNotesIndex(ArrayList refs) {
		for (int x = 0; x < refs.size(); x++) {
			if (((Relationship) refs.get(x)).getTarget().startsWith("../notesSlides/")) {
				return Integer.parseInt(((Relationship) refs.get(x))
										.getTarget().
										substring(25, ((Relationship) refs.get(x)).getTarget().
												  indexOf(".xml")));

			}
		}
		return -1;
	}

	/**
	 * Parses each theme that a slide master refers to and adds it as a Theme, carrying
	 * over the theme's own relationships.
	 */
	private void addThemes(PptxPackage pptxPkg) throws XmlException, IOException {
		// Masters are visited by position. Position x is turned into a master number through the
		// x-th slideMaster relationship of the presentation, and that master's .rels then name its
		// theme.
		ArrayList masters = pptxPkg.getMasters();
		int slideIndex = -1;
		int slideMasterNum = -1;
		for (int x = 0; x < masters.size(); x++) {
			slideIndex = findPartNumber(pptxPkg.getRelationships(), x, "slideMasters/slideMaster");
			ArrayList relationships = pptxPkg.getMasterRelationships("slideMaster"+slideIndex+".xml.rels");
			for (int n = 0; n < relationships.size(); n++) {
				if (((Relationship)relationships.get(n)).getTarget().startsWith("../theme")) {
					// A theme target such as ../theme/theme2.xml becomes the entry path
					// ppt/theme/theme2.xml by dropping the leading two dots.
					String ref = "ppt"+((Relationship)relationships.get(n)).getTarget().substring(2);
					// The theme number is read from after the 14-character prefix ../theme/theme,
					// up to .xml: ../theme/theme2.xml gives 2.
					int index = Integer.parseInt(((Relationship)relationships.get(n)).
												 getTarget().
												 substring(14, ((Relationship)relationships.get(n)).getTarget().
														   indexOf(".xml")));
					CTOfficeStyleSheet theme = null;

					// A theme named by two masters is parsed and added once for each of them.
					theme = ThemeDocument.Factory.parse( packageSource.getEntryStream(ref)).
						getTheme();
					ThemeReader themeReader = new ThemeReader(theme, index);
					Theme p = null;

					Object ep = themeReader.getContent();
					if (ep instanceof Theme) {
						p = (Theme) ep;
						// Only a Theme result is added; otherwise p stays null and is still
						// passed on when theme relationships exist.
						this.presentation.addTheme(p);

					}
					// A null relationship list is skipped, so nothing is copied onto the theme.
					ArrayList tmRels = pptxPkg.getThemeRelationships("theme"+index+".xml.rels");
					if (tmRels != null) {
						addThemeRelationships(tmRels, p);
					}

				}
			}
		}
	}

	/**
	 * For each master stream this finds the master's number and theme number, then converts the
	 * master with SlideMasterReader. It then converts every layout named in that master's .rels
	 * and links each layout to the master through its id and sequence index.
	 */
	private void addMastersAndLayouts(PptxPackage pptxPkg) throws XmlException, IOException {
		InputStream master;
		ParentAware ep;
		int slideMasterNum = -1;
		int slideindex = -1;
		ArrayList masters = pptxPkg.getMasters();

		for (int x = 0; x < masters.size(); x++) {
			Slide p = new SlideMaster();
			SldMasterDocument md;
			CTSlideMaster master2 = null;
			master = (InputStream) masters.get(x);
			md = SldMasterDocument.Factory.parse(master);
			master2 = md.getSldMaster();
			int baseId = 0;
			// Uses the same positional pairing as addThemes: the x-th master stream is taken to be
			// the part named by the x-th slideMaster relationship, so both lists must share one
			// order.
			slideindex = findPartNumber(pptxPkg.getRelationships(), x, "slideMasters/slideMaster");
			ArrayList relationships = pptxPkg.getMasterRelationships("slideMaster"+slideindex+".xml.rels");
			for (int n = 0; n < relationships.size(); n++) {
				if (((Relationship)relationships.get(n)).getTarget().startsWith("../theme")) {
					int index =Integer.parseInt(((Relationship)relationships.get(n)).
												getTarget().
												substring(14, 15));
					baseId = index;
				}
			}

			slideMasterNum = slideindex;
			String title = "slideMaster" + slideMasterNum;
			SlideMasterReader smr = new SlideMasterReader(master2, pptxPkg, title);
			ep = smr.getContent();
			// If the reader returns something other than a Slide, p stays the empty SlideMaster
			// created above and is not added, but its layouts still take their slide index and
			// sequence index from it.
			if (ep instanceof Slide) {
				p = (Slide) ep;
				p.setSequenceIndex(baseId);
				// Master ids are the master number, layout ids the layout number plus 10000.
				p.setElementId(slideMasterNum);
				presentation.addMaster((SlideMaster) p);

			}
			ArrayList slideRels = pptxPkg.getMasterRelationships("slideMaster" + slideMasterNum +
					".xml.rels");
			addRelationshipsTo(slideRels,p);
			// Layouts come from the master's relationships, not the presentation's, so only
			// layouts that some master references are converted.
			ArrayList layouts = pptxPkg.getLayouts(slideRels);
			for (int y = 0; y < layouts.size(); y++) {
				Slide p2 = new LayoutSlide();
				InputStream layout = (InputStream) layouts.get(y);
				SldLayoutDocument ld = SldLayoutDocument.Factory.parse(layout);
				CTSlideLayout layout2 = ld.getSldLayout();
				// The layout's showMasterSp flag is handed to the converter.
				boolean masterCheck = layout2.getShowMasterSp();
				// The layout number comes from the y-th relationship in the master's .rels whose
				// target starts with ../slideLayouts/slideLayout, paired by position with the y-th
				// layout stream.
				int slideLayoutNum = findPartNumber(slideRels,y,"../slideLayouts/slideLayout");
					title = "slideLayout" + slideLayoutNum;
					LayoutSlideConverter lsc = new LayoutSlideConverter(layout2, pptxPkg, title, masterCheck);
					ep = lsc.getContent();
					if (ep instanceof Slide) {
						p2 = (Slide) ep;
						addRelationshipsTo(pptxPkg.getLayoutRelationships(title+".xml.rels"), p2);
						p2.setPartNumber(slideLayoutNum);
						// For example, slideLayout3 gets element id 10003, which addSlides
						// rebuilds as findLayoutIndex plus 10000 to look the layout up.
						p2.setElementId(10000 + slideLayoutNum);
						// A layout keeps its master's id as slide index and the master's theme
						// number as sequence index, which slides then read through it.
						((LayoutSlide) p2).setSlideIndex(p.getId());
						p2.setSequenceIndex(p.getSequenceIndex());
						presentation.addLayout((LayoutSlide) p2);
					}
			}
		}
	}

	/**
	 * Converts each visible slide and attaches its notes body. It links the slide to its layout
	 * and notes number, copies the layout's sequence index and the slide's relationships, and then
	 * pulls placeholder fill and text settings from the layout and master.
	 */
	private void addSlides(PptxPackage pptxPkg) throws XmlException, IOException {
		String title = "";
		ArrayList slides = pptxPkg.getSlideParts();

		for (int x = 0; x < slides.size(); x++) {

			int masterId = -1;

			InputStream slide = (InputStream) slides.get(x);
			SldDocument sd = SldDocument.Factory.parse(slide);
			CTSlide cslide = sd.getSld();
			// Slides with show set to false are skipped, notes included. x still advances, so the
			// positional pairing with the slide relationships holds.
			if (cslide.getShow()) {
				boolean showMaster = cslide.getShowMasterSp();

				// Stream x is paired with the x-th relationship whose target starts with
				// slides/slide, so slideNumber names the .rels file read below.
				int slideNumber = findPartNumber(pptxPkg.getRelationships(),x,"slides/slide");
				title = "slide" + slideNumber;
				ArrayList slideRels  = pptxPkg.getSlideRelationships(title + ".xml.rels");
				// Only the first notes part is used, and its body's level is set to the notes
				// number from the slide's notesSlide relationship.
				ArrayList notesEntries = pptxPackage.getNotesSlides(slideRels);

				if (notesEntries != null && notesEntries.size() > 0) {
					InputStream notesStream = (InputStream)notesEntries.get(0);
					NotesDocument ndoc = NotesDocument.Factory.parse(notesStream);
					CTNotesSlide notes = ndoc.getNotes();
					BodyTextSlide textBody = (BodyTextSlide)new NotesSlideBuilder(notes, getPresentationPackage(), title).getContent();
					int nIndex = findNotesIndex(slideRels);
					textBody.setLevel( nIndex);
					// Notes are added before the layout check below, so a slide that is dropped
					// for lacking a layout still leaves its notes in the presentation.
					presentation.addConnector(textBody);
				}

				int layoutId = findLayoutIndex(slideRels);
				// A slide with no layout relationship gives -1 plus 10000, so it looks up id 9999.
				layoutId+= 10000;
				Slide layoutBase = presentation.getLayout(layoutId);
				SlideConverter sc = new SlideConverter(cslide, getPresentationPackage(), title, showMaster);
				ParentAware n = sc.getContent();
				// only slides whose layout was found are added
				if (n instanceof Slide && layoutBase != null) {
					AnimatedSlide p = (AnimatedSlide) n;
					//Add Elements from Layout or Master: the layout is found by its id, its master through it
					p.setLayoutId(layoutBase.getId());
					int nIndex = findNotesIndex(slideRels);

					if(nIndex != -1){
						p.setGroupIndex(nIndex);
					}else{
						p.setGroupIndex(-1);
					}

					// The slide takes the layout's sequence index, which the layout copied from
					// its master's theme number.
					p.setSequenceIndex(layoutBase.getSequenceIndex());

					addRelationshipsTo(slideRels, p);
					presentation.addSlide(p);
					// the layout and master hold 4.0 PresetShapes, which the slide's shape matching passes over
					inheritPlaceholderBounds(p.getShapeTree(), layoutBase);
				}
			}
		}

	}

	/**
	 * A slide placeholder without an xfrm of its own takes the shape properties (bounds) of the
	 * placeholder of the same type (title and ctrTitle alike, the same idx first) on the layout,
	 * or else on the master.
	 */
	private void inheritPlaceholderBounds(GroupElement shapes, Slide layout) {
		for (Object o : shapes.asList()) {
			if (!(o instanceof SlideElement) || !((SlideElement) o).isPlaceholder2())
				continue;
			SlideElement shape = (SlideElement) o;
			PresetShape onLayout = findPlaceholder(layout, shape);
			// The master lookup is skipped when the layout has no slide master.
			PresetShape onMaster = layout.getSlideMaster() == null ? null : findPlaceholder(layout.getSlideMaster(), shape);
			// A placeholder with no fill of its own merges the whole body of the layout
			// placeholder if that body has a fill, and otherwise the master's. When neither has a
			// fill, nothing is merged.
			if (shape.getFill() == null) {
				PresetShape from = onLayout != null && onLayout.getBody().getFill() != null ? onLayout : onMaster;
				if (from != null && from.getBody().getFill() != null) {
					shape.getShapeProperties().mergeFrom(from.getBody());
				}
			}
			// its text anchor (bodyPr anchor) comes from the layout placeholder, which takes it from the master's
			if (shape instanceof SlideShape && ((SlideShape) shape).getTextBody() != null) {
				// This writes into the layout placeholder's own text shape, so it runs again for
				// every slide that uses that layout.
				if (onLayout != null && onLayout.getTextShape() != null && onMaster != null && onMaster.getTextShape() != null)
					onLayout.getTextShape().inheritFrom(onMaster.getTextShape());
				// The column count comes from the layout placeholder whenever one matched, even if
				// it has no text shape, in which case nothing is inherited. The master's
				// placeholder is used only when the layout had no match.
				PresetShape from = onLayout != null ? onLayout : onMaster;
				if (from != null && from.getTextShape() != null)
					((SlideShape) shape).getTextBody().inheritColumns(from.getTextShape().getColumnCount());
			}
		}
	}

	/**
	 * Delegates to PresetShape.findPlaceholder, with the shape's description and timestamp as
	 * match keys and null as the fourth argument.
	 */
	private PresetShape findPlaceholder(Slide source, SlideElement shape) {
		return PresetShape.findPlaceholder(source, shape.getDescription(), shape.getTimestamp(), null);
	}

	/**
	 * Walks entries in order, counts the targets that start with Token, and returns the number
	 * between Token and .xml in the (index+1)-th match. Example: for targets slides/slide2.xml,
	 * theme/theme1.xml, slides/slide1.xml with Token slides/slide and index 1, the result is 1. If
	 * fewer than index+1 targets match, entries.get runs past the end and throws
	 * IndexOutOfBoundsException.
	 */
	private int findPartNumber(ArrayList entries,int index,String Token) {
		int counter=0;
		int partIndex=0;
		String etn="";

		while (counter != (index+1)) {
			Relationship rs = (Relationship) entries.get(partIndex);
			etn = rs.getTarget();

			if (etn.startsWith(Token)) {
				counter++;
			}

			if (counter == (index+1)) {

				int baseindex = Token.length();
				int stopIndex = etn.indexOf(".xml");
				int resultSlideNumber = Integer.parseInt(etn.substring(baseindex,stopIndex));
				return resultSlideNumber;
			}
			else {
				partIndex++;
			}
		}
        return -1;
	}

	/**
	 * build calls this before its add* steps, so they and any later caller share the one
	 * PptxPackage.
	 */
	public final PptxPackage getPackage() {
		if (pptxPackage == null) {
			pptxPackage = new PptxPackage(packageSource, packageSource.loadPresentation(), packageSource.loadPresentationRels());
		}
		return pptxPackage;
	}

	/**
	 * The same package read as the v5 model's PresentationPackage, which SlideConverter and the
	 * Presentation take; created on first use.
	 */
	public final PresentationPackage getPresentationPackage() throws IOException {
		// Opens the file again through OpenXmlPackage, separately from the PptxPackage built on
		// packageSource.
		if (presentationPackage == null) {
			OpenXmlPackage openXmlPackage = new OpenXmlPackage(packageSource.getFile());
			presentationPackage = new PresentationPackage(openXmlPackage, openXmlPackage.loadPresentation(), openXmlPackage.loadPresentationRels());
		}
		return presentationPackage;
	}
}
