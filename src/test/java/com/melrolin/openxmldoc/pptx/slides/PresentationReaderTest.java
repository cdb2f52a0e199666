package com.melrolin.openxmldoc.pptx.slides;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melrolin.openxmldoc.PackageSource;
import com.melrolin.openxmldoc.pptx.slides.timing.ParallelTimeNode;
import com.melrolin.poja.generalelmts.AnimatedSlide;
import com.melrolin.poja.generalelmts.BodyTextSlide;
import com.melrolin.poja.generalelmts.LayoutSlide;
import com.melrolin.poja.generalelmts.Paragraph;
import com.melrolin.poja.generalelmts.PresentationElement;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.PresetShape;
import com.melrolin.poja.generalelmts.TextParagraph;
import com.melrolin.poja.generalelmts.TextRun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeParallel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The v4 .pptx reader (PresentationReader.build) on a two-slide file written by Apache POI: one
 * master, the two layouts the slides use, a title slide and a title-only slide with two shapes and
 * speaker notes.
 */
class PresentationReaderTest {

	@TempDir
	Path tmp;

	static File sample() throws Exception {
		return new File(PresentationReaderTest.class.getResource("/pptx001/reader.pptx").toURI());
	}

	static Presentation read(File file) throws Exception {
		return (Presentation) new PresentationReader(new PackageSource(file)).build();
	}

	static String text(PresetShape shape) {
		TextParagraph para = (TextParagraph) shape.getTextShape().getParagraphs().get(0);
		return ((TextRun) para.getRuns().get(0)).getText();
	}

	static List<String> names(AnimatedSlide slide) {
		List<String> names = new ArrayList<>();
		for (Object o : slide.getShapeTree().asList()) {
			names.add(((PresentationElement) o).getBinding().getLabel());
		}
		return names;
	}

	@Test
	void readsSlidesWithTheirLayoutsAndMaster() throws Exception {
		Presentation p = read(sample());
		assertEquals(720, p.getPageWidth());
		assertEquals(540, p.getPageHeight());
		assertEquals(2, p.getSlideCount());
		assertEquals(List.of("Title 1", "Subtitle 2"), names(p.getSlide(0)));
		assertEquals(List.of("Title 1", "AutoShape 2", "AutoShape 3"), names(p.getSlide(1)));
		// the slides' ranks are the slide ids of presentation.xml
		assertEquals(256, p.getSlide(0).getRank());
		assertEquals(257, p.getSlide(1).getRank());

		// each slide finds its own layout (slideLayout1, slideLayout6), and both layouts the one master
		LayoutSlide title = p.getSlide(0).getLayoutSlide();
		LayoutSlide titleOnly = p.getSlide(1).getLayoutSlide();
		assertNotNull(title);
		assertNotNull(titleOnly);
		assertEquals(5, title.getShapeTree().asList().size());
		assertEquals(4, titleOnly.getShapeTree().asList().size());
		assertNotNull(title.getSlideMaster());
		assertSame(title.getSlideMaster(), titleOnly.getSlideMaster());
		// the master keeps its title text style, and the slides find the master's theme (major font)
		assertNotNull(title.getSlideMaster().getEndTiming());
		// the master's body level 1 style as the 4.0 paragraph model reads it: bullet "•" in Arial,
		// space before 20 % (TextShape takes the percentage from startAt)
		Paragraph body = title.getSlideMaster().getBodyStyle().findByLevel(0);
		assertEquals("\u2022", body.getBulletText());
		assertEquals("Arial", body.getBulletFont().getTypeface());
		assertEquals(20, body.getStartAt());
		assertEquals("Calibri", p.getSlide(1).findLayoutStyle().getTitle());

		// the layout's title placeholder keeps its type and its prompt text
		PresetShape placeholder = (PresetShape) title.getShapeTree().asList().get(0);
		assertEquals("ctrTitle", placeholder.getProperties().getCharset());
		assertEquals("Click to edit Master title style", text(placeholder));
	}

	@Test
	void linksNotesToTheirSlide() throws Exception {
		Presentation p = read(sample());
		assertNull(p.getSlide(0).getTextContent());
		BodyTextSlide notes = p.getSlide(1).getTextContent();
		assertNotNull(notes);
		assertEquals(2, notes.getLevel());
		// the notes body as the slide takes it (one CR after each paragraph)
		assertEquals("Speaker notes of slide two\r", notes.getText());
	}

	@Test
	void skipsHiddenSlides() throws Exception {
		File hidden = tmp.resolve("hidden.pptx").toFile();
		try (ZipFile in = new ZipFile(sample());
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(hidden))) {
			for (ZipEntry e : java.util.Collections.list(in.entries())) {
				byte[] data;
				try (InputStream is = in.getInputStream(e)) {
					data = is.readAllBytes();
				}
				if (e.getName().equals("ppt/slides/slide1.xml")) {
					String xml = new String(data, StandardCharsets.UTF_8);
					data = xml.replaceFirst("<p:sld ", "<p:sld show=\"0\" ").getBytes(StandardCharsets.UTF_8);
				}
				out.putNextEntry(new ZipEntry(e.getName()));
				out.write(data);
				out.closeEntry();
			}
		}
		Presentation p = read(hidden);
		assertEquals(1, p.getSlideCount());
		assertEquals(List.of("Title 1", "AutoShape 2", "AutoShape 3"), names(p.getSlide(0)));
	}

	/** A deck made with LibreOffice: its theme has no a:objectDefaults and its master no p:txStyles. */
	@Test
	void readsADeckWithoutObjectDefaultsAndTextStyles() throws Exception {
		Presentation p = read(new File(PresentationReaderTest.class.getResource("/pptx/sample.pptx").toURI()));
		assertEquals(2, p.getSlideCount());
		assertEquals(List.of("Title 1", "Blue box", "Yellow circle"), names(p.getSlide(0)));
	}

	/** What the v4 converter reports as a wrong format: build() throws IOException or XmlException. */
	@Test
	void failsWithTheExceptionsTheConverterReports() throws Exception {
		File notZip = tmp.resolve("text.pptx").toFile();
		Files.write(notZip.toPath(), "not a presentation".getBytes(StandardCharsets.UTF_8));
		assertThrows(IOException.class, () -> read(notZip));

		File broken = tmp.resolve("broken.pptx").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(broken))) {
			out.putNextEntry(new ZipEntry("ppt/presentation.xml"));
			out.write("<p:presentation".getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		assertThrows(XmlException.class, () -> read(broken));
	}

	/** The v4 timing reader: a click entrance whose cTn has no fill attribute (optional) is read as an effect. */
	@Test
	void readsAnEntranceWithoutFill() throws Exception {
		CTTLTimeNodeParallel par = CTTLTimeNodeParallel.Factory.parse("<xml-fragment xmlns:p='http://schemas.openxmlformats.org/presentationml/2006/main'>"
				+ "<p:cTn id='5' presetID='10' presetClass='entr' presetSubtype='0' nodeType='clickEffect'><p:childTnLst/></p:cTn></xml-fragment>");
		assertNotNull(new ParallelTimeNode(par, null, "", 5).getContent());
	}
}
