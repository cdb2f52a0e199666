package com.melrolin.poja;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 4.0 converter's writing step (PresentationConverter -> PresentationExporterV4 -> SlideWriter with
 * the slide, animation and text classes) writes a .imp film from a small presentation, read back by ImPeek.
 * The deck (made with LibreOffice) has a title, bullets with a sub-bullet, a gradient-filled ellipse and a
 * rectangle with an appear animation: a gradient fill once made the writer recurse without end on its image id.
 * At the change to slide 2 the film erases what slide 1 showed.
 */
class FilmWriteTest {

	@Test
	void convertedPresentationIsAFilmThatImPeekReads(@TempDir Path dir) throws Exception {
		Path ppt = dir.resolve("deck.ppt");
		try (InputStream in = getClass().getResourceAsStream("/slides001/deck.ppt")) {
			Files.copy(in, ppt, StandardCopyOption.REPLACE_EXISTING);
		}
		// what ImpExporter sets for the .imp format before it converts
		PresentationItem item = new PresentationItem(ppt.toFile().getAbsolutePath());
		item.setAttribute(116, Integer.valueOf(0));
		item.setAttribute(129, Integer.valueOf(0));
		item.setAttribute(133, Boolean.FALSE);
		item.setAttribute(134, Boolean.FALSE);
		PresentationConverter converter = new PresentationConverter();
		Object result = converter.convert(item, ProductInfo.getFullVersion(), "t", "", "", false);
		assertTrue(result instanceof Dimension, "conversion result " + result);
		assertEquals(2, converter.getSlideCount());

		File film = dir.resolve("deck.imp").toFile();
		try (OutputStream out = new FileOutputStream(film)) {
			converter.writeTo(out);
		}
		assertTrue(film.length() > 100);
		// written again (the ZIP package after the .imp): the same film, not one more ending
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		converter.writeTo(again);
		assertArrayEquals(Files.readAllBytes(film.toPath()), again.toByteArray());

		PrintStream saved = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// ImPeek lives in the default package: reached by name
			Class.forName("ImPeek").getMethod("main", String[].class)
					.invoke(null, (Object) new String[] { "-v", film.getPath() });
		} finally {
			System.setOut(saved);
		}
		assertEquals("40", printed.toString().trim());

		// at the slide change the film erases the display tracks slide 1 showed (op 41 first..last, op 2)
		printed.reset();
		System.setOut(new PrintStream(printed, true));
		try (InputStream in = new java.io.FileInputStream(film)) {
			com.melrolin.misc.FilmFile ops = new com.melrolin.misc.FilmFile();
			assertTrue(ops.setInput(in));
			ops.dump();
		} finally {
			System.setOut(saved);
		}
		String[] slides = printed.toString().split("2-0:");
		java.util.Set<Integer> shown = new java.util.TreeSet<>(), erased = new java.util.TreeSet<>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:Shape|Pic) track=(\\d+)").matcher(slides[0]);
		while (m.find()) shown.add(Integer.valueOf(m.group(1)));
		m = java.util.regex.Pattern.compile("EraseTracks (\\d+) (\\d+)").matcher(slides[1]);
		while (m.find()) for (int d = Integer.parseInt(m.group(1)); d <= Integer.parseInt(m.group(2)); d++) erased.add(d);
		assertTrue(!shown.isEmpty() && erased.containsAll(shown), "shown " + shown + ", erased " + erased);
	}

	@Test
	void aPptxConvertsThroughTheModelIntoPptFileContainer2(@TempDir Path dir) throws Exception {
		Path pptx = dir.resolve("reader.pptx");
		try (InputStream in = getClass().getResourceAsStream("/pptx001/reader.pptx")) {
			Files.copy(in, pptx, StandardCopyOption.REPLACE_EXISTING);
		}
		// the 003 model's groups render into PresentationExporterV4 (once a ClassCastException to PresentationExporter)
		assertEquals(2, convert(pptx.toFile()).getSlideCount());
	}

	/** A text box on the master whose text body has no a:lstStyle (LibreOffice leaves it out) is drawn on the slides in its colour. */
	@Test
	void aMasterTextBoxWithoutAListStyleIsDrawn(@TempDir Path dir) throws Exception {
		File pptx = dir.resolve("reader.pptx").toFile();
		PresentationFilmTest.readerDeck(pptx, (name, part) -> !name.equals("ppt/slideMasters/slideMaster1.xml") ? part : part.replaceFirst("</p:spTree>",
				"<p:sp><p:nvSpPr><p:cNvPr id=\"90\" name=\"Note\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"360000\" y=\"5000000\"/>"
				+ "<a:ext cx=\"3600000\" cy=\"400000\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr><p:txBody><a:bodyPr/><a:p><a:r>"
				+ "<a:rPr lang=\"en-US\"><a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill></a:rPr><a:t>Note</a:t></a:r></a:p></p:txBody></p:sp></p:spTree>")).close();
		assertTrue(film(pptx).contains("r= 255 g= 0 b= 0"));
	}

	/** A .pptx slide whose background is a picture: the 4.0 exporter finds the picture's graphic and places it over the slide. */
	@Test
	void aPptxPictureBackgroundReachesThe40Film(@TempDir Path dir) throws Exception {
		File pptx = dir.resolve("bg.pptx").toFile();
		try (java.util.zip.ZipOutputStream out = PresentationFilmTest.readerDeck(pptx, (name, part) -> name.equals("ppt/slides/slide2.xml")
				? part.replace("<p:cSld><p:spTree>", "<p:cSld><p:bg><p:bgPr><a:blipFill><a:blip xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/"
						+ "2006/relationships\" r:embed=\"rId9\"/><a:stretch><a:fillRect/></a:stretch></a:blipFill><a:effectLst/></p:bgPr></p:bg><p:spTree>")
				: !name.equals("ppt/slides/_rels/slide2.xml.rels") ? part : part.replace("</Relationships>", "<Relationship Id=\"rId9\" Target="
						+ "\"../media/image1.png\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\"/></Relationships>"))) {
			out.putNextEntry(new java.util.zip.ZipEntry("ppt/media/image1.png"));
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(10, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		}
		String ops = film(pptx);
		assertTrue(ops.matches("(?s).*2-0:.*Pic track=\\d+ id= \\d+ x= -360 y= -270 w= 720 h= 540 .*"), ops);
	}

	/** Converts a .pptx of 720 x 540 pt with the .imp format's settings. */
	private static PresentationConverter convert(File pptx) throws Exception {
		PresentationItem item = new PresentationItem(pptx.getAbsolutePath());
		item.setAttribute(116, Integer.valueOf(0));
		item.setAttribute(129, Integer.valueOf(0));
		item.setAttribute(133, Boolean.FALSE);
		item.setAttribute(134, Boolean.FALSE);
		PresentationConverter converter = new PresentationConverter();
		assertEquals(new Dimension(720, 540), converter.convert(item, ProductInfo.getFullVersion(), "t", "", "", false));
		return converter;
	}

	/** Converts a .pptx as convert does and gives its film as text. */
	private static String film(File pptx) throws Exception {
		PresentationConverter converter = convert(pptx);
		File film = new File(pptx.getPath().replaceFirst("\\.pptx$", ".imp"));
		try (OutputStream out = new FileOutputStream(film)) {
			converter.writeTo(out);
		}
		return PresentationFilmTest.dump(film);
	}
}
