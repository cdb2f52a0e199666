/*
 * Holds a deck's slides, placeholders and color schemes together with slide size, image bytes and
 * a geometry cache. Package parts are read through the reader passed to setPackageReader, which
 * must be called before readBytes or openStream receive a non-null name. process reorders the
 * slides so masters come before the slides that use them, then renders them into the builder.
 * buildPicture turns a picture element's crop and image settings into a Geometry cached under the
 * element's index.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.util.ListUtil;
import com.melrolin.util.Util;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class Presentation extends SlideElement2 {
	private static final Logger LOG= Logger.getLogger(Presentation.class);
	private ArrayList shapes= null;
	private ArrayList placeholders= null;
	private ArrayList groups= null;
	private ParagraphList theme= null;
	private String partName;
	private boolean hidden= false;
	private boolean enabled= true;
	private HashMap imageBytes; // image data keyed by id
	private HashMap geometryMap;
	private PptxPackage pptxPackage;
	private int slideWidth;
	private int slideHeight;
	private ImageRegistry imageRegistry;
	private HashMap mediaMap;
	private HashMap notesMap;

	public Presentation() {
		shapes= new ArrayList();
		groups= new ArrayList();
		placeholders= new ArrayList();
		imageBytes= new HashMap();
		geometryMap= new HashMap();
		mediaMap= new HashMap();
		notesMap= new HashMap();
	}

	public final boolean isHidden() {
		return hidden;
	}

	/**
	 * Orders masters before the slides that use them, drops slides with no matching master and
	 * layout-derived ones, and replaces the shape list with that order before rendering. Rendering
	 * stops at the first slide after which the builder is not empty; addTextTracks runs only when every
	 * slide left it empty.
	 */
	@Override
	public final void process(SlideBuilder builder) {
		LOG.debug("Begin rendering Presentation.");
		if (getShapeCount() > 0) {
			// The count covers ordinary slides only, those that are neither masters nor
			// layout-derived.
			builder.selectSlide(countTopLevel());
			ArrayList ordered= new ArrayList();
			// Masters are appended where they are met. Each ordinary slide first pulls in the
			// slide whose id equals its master id, and the contains checks stop either from being
			// listed twice by that step.
			for (int k= 0; k < shapes.size(); k++) {
				Slide layoutShape= (Slide) shapes.get(k);
				if (layoutShape.isMaster()) {
					ordered.add(layoutShape);
				} else if (!layoutShape.isFromLayout()) {
					for (int p= 0; p < shapes.size(); p++) {
						Slide master= (Slide) shapes.get(p);
						if (layoutShape.getMasterId() == master.getId()) {
							if (!ordered.contains(master))
								ordered.add(master);
							if (!ordered.contains(layoutShape))
								ordered.add(layoutShape);
							break;
						}
					}
				}
			}
			// The reordered list replaces the stored one, so later calls such as getShapeAt see
			// the new order.
			shapes= ordered;
			boolean keepGoing= true;
			Slide shape;
			for (Iterator it= shapes.iterator(); it.hasNext();) {
				shape= (Slide) it.next();
				shape.process(builder);
				builder.setContext(shape);
				keepGoing= builder.isEmpty();
				if (!keepGoing)
					break;
			}

			if (keepGoing)
				builder.addTextTracks();
		}
	}

	public final void compactShapes() {
		this.shapes= ListUtil.compact(this.shapes);
	}

	public final void compactGroups() {
		this.groups= ListUtil.compact(this.groups);
	}

	public final int countTopLevel() {
		int count= 0;
		ArrayList common= getTopLevelShapes();
		if (common != null)
			count= common.size();
		return count;
	}

	/**
	 * Builds a fresh list on each call, keeping the current order and leaving out masters and
	 * layout-derived slides.
	 */
	public final ArrayList getTopLevelShapes() {
		ArrayList sublayout= new ArrayList();
		Slide shape;
		for (Iterator i= shapes.iterator(); i.hasNext();) {
			shape= (Slide) i.next();
			if ((!shape.isFromLayout()) && (!shape.isMaster()))
				sublayout.add(shape);
		}
		return sublayout;
	}

	public final void addShape(Slide shape) {
		shapes.add(shape);
		shape.setParent((ElementParent) this);
	}

	public final Slide getShapeAt(int index) {
		return (Slide) shapes.get(index);
	}

	/**
	 * Scans the whole list without stopping, so with duplicate ids the last match wins; returns
	 * null when none match.
	 */
	public final Slide findShapeById(int index) {
		Slide search= null;
		for (int i= 0; i < shapes.size(); i++)
			if (((Slide) shapes.get(i)).getId() == index)
				search= (Slide) shapes.get(i);
		return search;
	}

	public final int getShapeCount() {
		return shapes.size();
	}

	public final void addPlaceholder(Slide placeholder) {
		placeholders.add(placeholder);
		placeholder.setParent((ElementParent) this);
	}

	/**
	 * Returns the first placeholder with the given index, or null when none has it.
	 */
	public final Slide findPlaceholder(int x) {
		Slide search= null;
		for (int k= 0; k < placeholders.size(); k++) {
			search= (Slide) placeholders.get(k);
			if (search.getIndex() == x)
				return search;
			search= null;

		}
		return search;
	}

	public final String getFontName(int id) {
		LOG.debug("NEED TO IMPLEMENT getFont()");
		return null;
	}

	/**
	 * Created on first use, then the same instance is returned on every later call.
	 */
	public final ImageRegistry getRenderContext() {
		if (imageRegistry == null)
			imageRegistry= new ImageRegistry();
		return imageRegistry;
	}

	/**
	 * Looks up the shared geometry cache using the width as key; the color argument is ignored.
	 */
	public final com.melrolin.poja.SlideImage findFont(int width, String color) {
		return (com.melrolin.poja.SlideImage) geometryMap.get(new Integer(width));
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled= enabled;
	}

	public final void setHidden(boolean hidden) {
		this.hidden= hidden;
	}

	/**
	 * As with slides, the last scheme with a matching id wins.
	 */
	public final ColorScheme findGroupById(int index) {
		ColorScheme search= null;
		for (int i= 0; i < groups.size(); i++)
			if (((ColorScheme) groups.get(i)).getId() == index)
				search= (ColorScheme) groups.get(i);
		return search;
	}

	public final void addGroup(ColorScheme group) {
		groups.add(group);
		group.setParent(this);
	}

	/**
	 * A null name returns null without touching the package; otherwise the name is mapped under
	 * "ppt/" first.
	 */
	protected final byte[] readBytes(String fn) throws IOException {
		byte[] bytes= null;
		if (fn != null) {
			String partName= resolvePartPath(fn);
			bytes= pptxPackage.readPart(partName);
		}
		return bytes;
	}

	protected final InputStream openStream(String fn) {
		InputStream is= null;
		if (fn != null) {
			String partName= resolvePartPath(fn);
			is= pptxPackage.openPart(partName);
		}
		return is;
	}

	/**
	 * Maps a relative part name to one under "ppt/" by keeping the text after the first "../";
	 * with no "../" the whole name is kept, e.g. "abc.xml"
	 * becomes "ppt/abc.xml".
	 */
	private String resolvePartPath(String fileName) {
		int ridx= fileName.indexOf("../");
		String partPath= "ppt/" + (ridx < 0 ? fileName : fileName.substring(ridx + 3));
		return partPath;
	}

	public final void setSlideWidth(int width) {
		this.slideWidth= width;
	}

	public final void setSlideHeight(int height) {
		this.slideHeight= height;
	}

	/**
	 * The stored int is widened to long.
	 */
	public final long getSlideWidth() {
		return this.slideWidth;
	}

	public final long getSlideHeight() {
		return this.slideHeight;
	}

	public final void setTheme(ParagraphList theme) {
		this.theme= theme;
	}

	public final void setPackageReader(PptxPackage reader) {
		this.pptxPackage= reader;
	}

	/**
	 * Reuses or creates the Geometry for the picture's index, then overwrites its size, crop and
	 * data on each call. The int id is boxed to Integer, so it matches the Integer.valueOf keys
	 * used for imageBytes.
	 */
	public final Geometry buildPicture(ShapeBounds bounds, SlideElement pic, byte fmt) {
		int id= pic.getIndex();
		Geometry geometry= (Geometry) geometryMap.get(id);
		if (geometry == null) {
			geometry= new Geometry(id);
			geometryMap.put(id, geometry);
		}
		PictureElement picProps= pic.getGeometry();
		// The size is taken from the bounds' top and bottom margin fields, truncated to int.
		int width= (int) bounds.getTopMargin();
		int height= (int) bounds.getBottomMargin();
		geometry.setSizeDimension(new Dimension(width, height));
		// Crop values are fractions of 100000, so 25000 becomes 0.25. Brightness is divided by
		// 200000, and contrast is compression/100000 + 1 rounded to 3 places, so 50000 gives 1.5.
		float offsetLeft= pic.getFlags() / 100000f;
		float offsetTop= pic.getOpacity() / 100000f;
		float offsetWidth= pic.getRotation() / 100000f;
		float offsetHeight= pic.getZOrder() / 100000f;
		float brightness= picProps.getImageIndex() / 200000f;
		float contrast= (float) Util.round(picProps.getCompression() / 100000f + 1.0f, 3);
		geometry.setCropInsets(width, height, offsetLeft, offsetTop, offsetWidth, offsetHeight, false, picProps.getQuality(), brightness, contrast);
		geometry.setType2(fmt);
		geometry.setData((byte[]) imageBytes.get(Integer.valueOf(id)));
		return geometry;
	}

	public final HashMap getImageBytes() {
		return imageBytes;
	}

	public final ArrayList getShapes() {
		return shapes;
	}

	public final String getPartName() {
		return partName;
	}

	public final void setPartName(String partName) {
		this.partName= partName;
	}

	public final HashMap getMediaMap() {
		return mediaMap;
	}

	public final HashMap getNotesMap() {
		return notesMap;
	}
}
