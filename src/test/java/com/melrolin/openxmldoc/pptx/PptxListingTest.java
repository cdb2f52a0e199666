package com.melrolin.openxmldoc.pptx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrolin.openxmldoc.PackageSource;
import com.melrolin.openxmldoc.Relationship;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** The .pptx listing of the v4 converter on a two-slide file made with LibreOffice. */
class PptxListingTest {

	static File sample() throws Exception {
		return new File(PptxListingTest.class.getResource("/pptx/sample.pptx").toURI());
	}

	@Test
	void listsSlideIdsAndShapes() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			PptxPackage.main(new String[] { sample().getPath() });
		} finally {
			System.setOut(old);
		}
		assertEquals(String.join("\n",
				"Presentation slide id: 256",
				"Presentation slide id: 257",
				"ID:41 Name: Title 1",
				"ID:42 Name: Blue box",
				"ID:43 Name: Yellow circle",
				"ID:44 Name: Title 2",
				"ID:45 Name: Green box"), out.toString().trim().replace("\r", ""));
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
}
