package com.melrolin.openxmldoc.pptx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrolin.openxmldoc.OpenXmlPackage;
import com.melrolin.openxmldoc.PackageSource;
import com.melrolin.openxmldoc.Relationship;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** The .pptx listings of the v4 and v5 converters on a two-slide file made with LibreOffice. */
class PptxListingTest {

	/**
	 * Both converters must print exactly this: the slide ids of presentation.xml first, then each
	 * slide's shapes with their ids.
	 */
	static final String LISTING = String.join("\n",
			"Presentation slide id: 256",
			"Presentation slide id: 257",
			"ID:41 Name: Title 1",
			"ID:42 Name: Blue box",
			"ID:43 Name: Yellow circle",
			"ID:44 Name: Title 2",
			"ID:45 Name: Green box");

	/**
	 * Lets both converters' main methods, which throw Exception, be passed as method references.
	 */
	interface Main {
		void run(String[] args) throws Exception;
	}

	static String output(Main main) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			main.run(new String[] { sample().getPath() });
		} finally {
			System.setOut(old);
		}
		// Trimmed and with CR removed so the expected text, joined with \n, matches whatever line
		// separator the platform prints.
		return out.toString().trim().replace("\r", "");
	}

	static File sample() throws Exception {
		// new File on a URI needs a file: URI, so the resource must lie on disk, not inside a jar.
		return new File(PptxListingTest.class.getResource("/pptx/sample.pptx").toURI());
	}

	@Test
	void v4ListsSlideIdsAndShapes() throws Exception {
		assertEquals(LISTING, output(PptxPackage::main));
	}

	@Test
	void v5ListsSlideIdsAndShapes() throws Exception {
		assertEquals(LISTING, output(PresentationPackage::main));
	}

	@Test
	void partsFollowRelationshipTypeSuffixAndRelativeTargets() throws Exception {
		PackageSource source = new PackageSource(sample());
		PptxPackage pptx = new PptxPackage(source, source.loadPresentation(), source.loadPresentationRels());
		// "slide" must not pick up the slideMaster relationship of the presentation
		assertEquals(2, pptx.getSlideParts().size());
		assertEquals(1, pptx.getMasters().size());
		// a layout is named "../slideLayouts/..." from the slide: the "../" is dropped under "ppt/"
		ArrayList rels = pptx.getSlideRelationships("slide1.xml.rels");
		ArrayList layouts = pptx.getLayouts(rels);
		assertEquals(1, layouts.size());
		// Layouts come back as open streams; try-with-resources closes this one.
		try (InputStream in = (InputStream) layouts.get(0)) {
			assertTrue(in != null && in.read() >= 0);
		}
		assertTrue(((Relationship) rels.get(0)).getTarget().startsWith("../"));
		// a missing part gives null, not an exception
		assertNull(source.readDocument("ppt/none.xml"));
		assertNull(pptx.readBytes("ppt/none.xml"));
		assertNull(pptx.getThemeRelationships("theme1.xml.rels"));
		source.close();
	}

	@Test
	void v5PartsFollowRelationshipsAndMissingPartsGiveNull() throws Exception {
		OpenXmlPackage pkg = new OpenXmlPackage(sample());
		PresentationPackage pptx = new PresentationPackage(pkg, pkg.loadPresentation(), pkg.loadPresentationRels());
		assertEquals(2, pptx.getSlides().size());
		assertEquals(1, pptx.getSlideMasters().size());
		ArrayList rels = pptx.getSlideRelationships("slide2.xml.rels");
		assertEquals(1, pptx.getSlideLayouts(rels).size());
		// no vmlDrawing relationship: an empty path, and no notes for a null list
		assertEquals("", pptx.getVmlDrawingPath(rels));
		assertEquals(0, pptx.getNotesSlides(null).size());
		assertNull(pptx.getPartBytes("ppt/none.xml"));
		assertNull(pptx.getThemeDocument("theme1.xml.rels"));
		pkg.close();
	}
}
