package com.melrolin.poja;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrolin.misc.FilmWriter;

/**
 * The v5 converter's writing step (PresentationProcessor -> PresentationExporter ->
 * SlideWriter) turns a small .ppt (two slides: a title and a blue rectangle, then a title) into an
 * .imp film whose header ImPeek reads back; a .pptx picture's place and size reach the film in points;
 * a slide's sound reaches the HTML5 film and its audio files; a title takes its master's text style
 * and a hidden slide is left out.
 */
public class PresentationFilmTest {

	@TempDir
	Path dir;

	File convert() throws Exception {
		return convert("/film001/film.ppt", new Dimension(720, 540));
	}

	File convert(String deck, Dimension slideSize) throws Exception {
		File ppt = dir.resolve("film.ppt").toFile();
		try (InputStream in = getClass().getResourceAsStream(deck)) {
			Files.copy(in, ppt.toPath());
		}
		return convert(ppt, slideSize);
	}

	File convert(File ppt, Dimension slideSize) throws Exception {
		return convert(ppt, dir.resolve("film.imp").toFile(), slideSize);
	}

	File convert(File ppt, File imp, Dimension slideSize) throws Exception {
		// the slide size of the document
		assertEquals(slideSize, convert(ppt, imp));
		return imp;
	}

	/** The v5 writing step: the film of ppt into imp; the slide size. */
	public static Object convert(File ppt, File imp) throws Exception {
		ConversionSettings settings = new ConversionSettings(ppt.getPath());
		settings.setSetting(133, Boolean.FALSE);
		settings.setSetting(134, Boolean.FALSE);
		return new PresentationProcessor().convert(settings, imp, "", "", "", "", true, true);
	}

	/** A deck of the test resources with its PowerPoint Document stream changed by edit, as ppt. */
	public static File patch(String deck, File ppt, Consumer<byte[]> edit) throws Exception {
		POIFSFileSystem fs = new POIFSFileSystem(PresentationFilmTest.class.getResourceAsStream(deck));
		byte[] b;
		try (InputStream in = fs.createDocumentInputStream("PowerPoint Document")) {
			b = in.readAllBytes();
		}
		edit.accept(b);
		fs.createOrUpdateDocument(new ByteArrayInputStream(b), "PowerPoint Document");
		try (FileOutputStream out = new FileOutputStream(ppt)) {
			fs.writeFilesystem(out);
		}
		return ppt;
	}

	/** ImPeek is in the default package: called by name. */
	static String peek(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Class.forName("ImPeek").getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(old);
		}
		return out.toString().trim();
	}

	@Test
	void writesAFilmThatImPeekReads() throws Exception {
		File imp = convert();
		assertEquals("40", peek("-v", imp.getPath()));
		// unregistered: no licence name in the header
		assertEquals("", peek("-n", imp.getPath()));
	}

	@Test
	void aTitleSlideIsPartOfTheFilm() throws Exception {
		// slide 1 of this deck has the title-slide layout; slide 2 does not
		String ops = dump(convert("/slides001/deck.ppt", new Dimension(793, 446)));
		// the slides' labels in the film
		assertTrue(ops.contains("1-0:") && ops.contains("2-0:"), ops);
	}

	/**
	 * slides001's body holds three bulleted paragraphs, the third a sub-bullet, whose runs set a left
	 * margin and an indent: each of the three lines starts with its bullet, and every glyph of slide 1
	 * lies on the slide.
	 */
	@Test
	void aPptsBulletedParagraphsKeepTheirBullets() throws Exception {
		String ops = dump(convert("/slides001/deck.ppt", new Dimension(793, 446)));
		// slide 1's glyphs (letters and bullets, placed in their box's group): the leftmost of each line
		Matcher glyph = Pattern.compile("Shape track=\\d+ id= \\d+ x= (-?\\d+) y= (-?\\d+) w= (\\d+) h= (\\d+) ").matcher(ops.substring(0, ops.indexOf("2-0:")));
		java.util.TreeMap<Integer, int[]> first = new java.util.TreeMap<>();
		while (glyph.find()) {
			int x = Integer.parseInt(glyph.group(1)), y = Integer.parseInt(glyph.group(2));
			int w = Integer.parseInt(glyph.group(3)), h = Integer.parseInt(glyph.group(4));
			if (w < 20 && h < 30) {
				assertTrue(Math.abs(x) < 793 && Math.abs(y) < 446, glyph.group());
				if (!first.containsKey(y) || x < first.get(y)[0])
					first.put(y, new int[] {x, w, h});
			}
		}
		// the title's line and the body's three lines, these three starting with a dot or a dash
		assertEquals(4, first.size(), ops);
		assertEquals(3, first.values().stream().filter(f -> f[1] <= 4 && f[2] <= 4).count(), ops);
	}

	/** The master's title style (centred, 44 pt) reaches a slide's title; a hidden slide is left out. */
	@Test
	void aTitleTakesItsMastersStyleAndAHiddenSlideIsLeftOut() throws Exception {
		// three slides, each with a text box ("Shown One", "Hidden Two" hidden, "Shown Three"); the first
		// box made a title: its TextHeaderAtom (type 0) ends 12 bytes before its text
		File ppt = patch("/reader001/notes.ppt", dir.resolve("film.ppt").toFile(), b -> b[new String(b,
				StandardCharsets.ISO_8859_1).indexOf("Shown One".replaceAll("(.)", "$1\0")) - 12] = 0);
		String ops = dump(convert(ppt, new Dimension(793, 446)));
		assertTrue(ops.contains("2-0:") && !ops.contains("3-0:"), ops);
		// the title's first glyph, placed from the centre of its box (-283 .. 283): centred, not at its left
		Matcher title = Pattern.compile("Shape track=\\d+ id= 4 x= (-?\\d+) ").matcher(ops);
		assertTrue(title.find() && Integer.parseInt(title.group(1)) > -200, ops);
	}

	/** A slide without a master reference (its SlideAtom given another type) still draws its text. */
	@Test
	void aSlideWithoutAMasterReferenceKeepsItsText() throws Exception {
		File ppt = patch("/slides001/deck.ppt", dir.resolve("film.ppt").toFile(), b -> b[new String(b,
				StandardCharsets.ISO_8859_1).lastIndexOf("\u00ef\u0003\u0018\0\0\0")] = (byte) 0xfe);
		String ops = dump(convert(ppt, new Dimension(793, 446)));
		// a glyph of its text
		assertTrue(Pattern.compile("Shape track=\\d+ id= \\d+ x= -?\\d+ y= -?\\d+ w= \\d h= 1\\d ").matcher(ops).find(), ops);
	}

	/**
	 * Slide 2's gradient-filled shape of slides001 with a fill focus of -100 (the lowest the format
	 * allows; the deck has 0) keeps its gradient, and the slide all the shapes it has with focus 0.
	 */
	@Test
	void aGradientWithAFocusOfMinus100IsFilled() throws Exception {
		String plain = dump(convert("/slides001/deck.ppt", new Dimension(793, 446)));
		// the shape's fillAngle (0x18B) and fillFocus (0x18C) properties, both 0: the focus set to -100
		File ppt = patch("/slides001/deck.ppt", dir.resolve("focus.ppt").toFile(), b -> {
			int focus = new String(b, StandardCharsets.ISO_8859_1).indexOf("\u008b\u0001\0\0\0\0\u008c\u0001") + 8;
			b[focus] = (byte) 0x9c;
			b[focus + 1] = b[focus + 2] = b[focus + 3] = (byte) 0xff;
		});
		String slide2 = dump(convert(ppt, dir.resolve("focus.imp").toFile(), new Dimension(793, 446)));
		slide2 = slide2.substring(slide2.indexOf("2-0:"));
		assertTrue(slide2.contains("BitmapFill"), slide2);
		assertEquals(plain.substring(plain.indexOf("2-0:")).split("Shape track=").length, slide2.split("Shape track=").length, slide2);
	}

	/** The film's ops as FilmWriter.dumpFilm prints them. */
	public static String dump(File imp) throws Exception {
		FilmWriter film = new FilmWriter();
		try (InputStream in = new FileInputStream(imp)) {
			assertTrue(film.load(in));
		}
		film.selectTrack(1);
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			film.dumpFilm();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	/**
	 * The HTML5 writing step (as MelrolinForPowerPoint.translate sets it up): slide 1's transition
	 * sound (sound.ppt: a 22050 Hz WAV) reaches the film as a Sound op, and its audio file is
	 * written beside the film as AAC (.m4a) and Vorbis (.oga) through the Xuggler converter.
	 */
	@Test
	void aSlideSoundReachesTheHtml5Film() throws Exception {
		File ppt = dir.resolve("sound.ppt").toFile();
		Files.copy(getClass().getResourceAsStream("/v4/sound.ppt"), ppt.toPath());
		File content = dir.resolve("imcontent-1").toFile();
		PresentationExporter.prepare(ppt.getPath(), dir.resolve("tmp-1").toString());
		PresentationExporter.setDeflate(true);
		PresentationExporter.setTargetDir(content.getPath());
		try {
			convert(ppt, new File(content, "0-imp.txt"), new Dimension(793, 446));
		} finally {
			PresentationExporter.setDeflate(false);
		}
		File imp = dir.resolve("film.imp").toFile();
		Files.write(imp.toPath(), java.util.Base64.getDecoder().decode(Files.readAllBytes(new File(content, "0-imp.txt").toPath())));
		String ops = dump(imp);
		assertTrue(ops.contains("Sound 1 id"), ops);
		String[] audio = content.list((d, n) -> n.endsWith(".m4a") || n.endsWith(".oga"));
		java.util.Arrays.sort(audio);
		assertEquals(2, audio.length, String.join(" ", content.list()));
		assertEquals(audio[0].replace(".m4a", ".oga"), audio[1]);
		// AAC in MP4, Vorbis in Ogg
		assertTrue(new String(Files.readAllBytes(new File(content, audio[0]).toPath()), StandardCharsets.ISO_8859_1).contains("mp4a"));
		assertTrue(new String(Files.readAllBytes(new File(content, audio[1]).toPath()), StandardCharsets.ISO_8859_1).matches("(?s)OggS.*vorbis.*"));
	}

	/** links.ppt's text links to a page: the film's link op names the address, to open in a new window. */
	@Test
	void aPptHyperlinkReachesTheFilm() throws Exception {
		String ops = dump(convert("/v4/links.ppt", new Dimension(793, 446)));
		assertTrue(ops.contains("^http://127.0.0.1/page.html"), ops);
	}

	/**
	 * reader.pptx written to pptx with each part's text passed through edit (the part's name, its
	 * text); the stream stays open for more entries.
	 */
	public static ZipOutputStream readerDeck(File pptx, BiFunction<String, String, String> edit) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pptx));
		try (ZipInputStream in = new ZipInputStream(PresentationFilmTest.class.getResourceAsStream("/pptx001/reader.pptx"))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				out.putNextEntry(new ZipEntry(e.getName()));
				out.write(edit.apply(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
			}
		}
		return out;
	}

	/**
	 * PowerPoint's p:timing of a slide (put before its </p:sld>): its main sequence holds one click for
	 * each effect, a clickEffect p:par with its own cTn ids (from 5 up).
	 */
	public static String clickTiming(String... effects) {
		StringBuilder s = new StringBuilder("<p:timing><p:tnLst><p:par><p:cTn id='1' dur='indefinite' restart='never' nodeType='tmRoot'>"
				+ "<p:childTnLst><p:seq concurrent='1' nextAc='seek'><p:cTn id='2' dur='indefinite' nodeType='mainSeq'><p:childTnLst>");
		for (int i = 0; i < effects.length; i++)
			s.append("<p:par><p:cTn id='10" + i + "' fill='hold'><p:stCondLst><p:cond delay='indefinite'/></p:stCondLst><p:childTnLst><p:par><p:cTn id='20" + i
					+ "' fill='hold'><p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst>" + effects[i] + "</p:childTnLst></p:cTn></p:par>"
					+ "</p:childTnLst></p:cTn></p:par>");
		return s + "</p:childTnLst></p:cTn><p:prevCondLst><p:cond evt='onPrev' delay='0'><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:prevCondLst>"
				+ "<p:nextCondLst><p:cond evt='onNext' delay='0'><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:nextCondLst></p:seq></p:childTnLst></p:cTn>"
				+ "</p:par></p:tnLst></p:timing>";
	}

	/** reader.pptx written to pptx with the click effects' timing on the slide part named. */
	public static File clickDeck(File pptx, String slide, String... effects) throws IOException {
		readerDeck(pptx, (n, part) -> !n.equals(slide) ? part : part.replace("</p:sld>", clickTiming(effects) + "</p:sld>")).close();
		return pptx;
	}

	/** reader.pptx with the shape xml added to the tree of slide 2, and the timing xml after it (and a picture as rId9). */
	File pptx(String shape, String... timing) throws Exception {
		File pptx = dir.resolve("pic.pptx").toFile();
		try (ZipOutputStream out = readerDeck(pptx, (name, part) -> {
			if (name.equals("ppt/slides/slide2.xml"))
				return part.replace("</p:spTree>", shape + "</p:spTree>").replace("</p:sld>", String.join("", timing) + "</p:sld>");
			if (name.equals("ppt/slides/_rels/slide2.xml.rels"))
				return part.replace("</Relationships>", "<Relationship Id=\"rId9\" Target=\"../media/image1.png\""
						+ " Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\"/></Relationships>");
			return part;
		})) {
			out.putNextEntry(new ZipEntry("ppt/media/image1.png"));
			ImageIO.write(new BufferedImage(10, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		}
		return pptx;
	}

	/** A picture (id 9, rId9) at (50, 300) pt, 100 x 80 pt. */
	static final String PIC = "<p:pic><p:nvPicPr><p:cNvPr id=\"9\" name=\"Pic\"/><p:cNvPicPr/><p:nvPr/></p:nvPicPr>"
			+ "<p:blipFill><a:blip xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" r:embed=\"rId9\"/></p:blipFill>"
			+ "<p:spPr><a:xfrm><a:off x=\"635000\" y=\"3810000\"/><a:ext cx=\"1270000\" cy=\"1016000\"/></a:xfrm></p:spPr></p:pic>";

	/** A .pptx picture at (50, 300) pt, 100 x 80 pt (in EMU in its a:xfrm) reaches the film in points. */
	@Test
	void aPptxPictureIsPlacedInPoints() throws Exception {
		File pptx = pptx(PIC);
		// centred at (100, 340), 100 x 80 (once EMU: at (714375, 984250), 1270000 x 1016000)
		String ops = dump(convert(pptx, new Dimension(720, 540)));
		assertTrue(ops.matches("(?s).*MoveTo (\\d+) 100 340\\s+\\d+: Pic track=\\d+ id= \\d+ x= -50 y= -40 w= 100 h= 80 .*"), ops);
	}

	/** A click fade-in on a .pptx picture: the picture hidden (alpha 0) until its click, faded in there. */
	@Test
	void aClickFadeInReachesAPptxPicture() throws Exception {
		String timing = clickTiming("<p:par><p:cTn id='5' presetID='10' presetClass='entr' presetSubtype='0' fill='hold' nodeType='clickEffect'>"
				+ "<p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst><p:set><p:cBhvr><p:cTn id='6' dur='1' fill='hold'><p:stCondLst><p:cond delay='0'/>"
				+ "</p:stCondLst></p:cTn><p:tgtEl><p:spTgt spid='9'/></p:tgtEl><p:attrNameLst><p:attrName>style.visibility</p:attrName></p:attrNameLst></p:cBhvr>"
				+ "<p:to><p:strVal val='visible'/></p:to></p:set><p:animEffect transition='in' filter='fade'><p:cBhvr><p:cTn id='7' dur='500'/><p:tgtEl>"
				+ "<p:spTgt spid='9'/></p:tgtEl></p:cBhvr></p:animEffect></p:childTnLst></p:cTn></p:par>");
		String ops = dump(convert(pptx(PIC, timing), new Dimension(720, 540)));
		Matcher pic = Pattern.compile("MoveTo (\\d+) 100 340\\s+\\d+: Pic track=").matcher(ops);
		assertTrue(pic.find(), ops);
		// alpha 0 in the slide's first frame; the click step fades it to 255
		assertTrue(ops.matches("(?s).*Alpha " + pic.group(1) + " 0\\s.*2-1S:.*Alpha " + pic.group(1) + " 255\\s.*2-1E:.*"), ops);
	}

	/**
	 * In a .pptx text box a run's own size and colour win over the deck's default text style (18 pt,
	 * tx1), and the default line spacing (100 %) keeps the second paragraph one line below the first.
	 */
	@Test
	void aPptxRunKeepsItsSizeAndColourAndLinesTheirSpacing() throws Exception {
		String ops = dump(convert(pptx("<p:sp><p:nvSpPr><p:cNvPr id=\"9\" name=\"TextBox 9\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr>"
				+ "<p:spPr><a:xfrm><a:off x=\"1270000\" y=\"4445000\"/><a:ext cx=\"5080000\" cy=\"1270000\"/></a:xfrm><a:prstGeom prst=\"rect\"/><a:noFill/></p:spPr>"
				+ "<p:txBody><a:bodyPr/><a:lstStyle/><a:p><a:r><a:rPr lang=\"en-US\"/><a:t>HH</a:t></a:r></a:p>"
				+ "<a:p><a:r><a:rPr lang=\"en-US\" sz=\"3600\"><a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill></a:rPr><a:t>HH</a:t></a:r></a:p></p:txBody></p:sp>"),
				new Dimension(720, 540)));
		// the last two text lines (a group MoveTo track x y, then its letters at y= 0): 18 pt black, 36 pt red
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("MoveTo \\d+ \\d+ (\\d+)\\s+\\d+: Shape track=\\d+ id= \\d+ x= -?\\d+ y= 0 w= \\d+ h= (\\d+) r= (\\d+) g= 0 b= 0").matcher(ops);
		int[][] lines = new int[2][];
		while (m.find()) lines = new int[][] {lines[1], {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))}};
		assertTrue(lines[1][2] == 255 && lines[0][2] == 0 && lines[1][1] > 1.5 * lines[0][1], ops);
		assertTrue(lines[1][0] - lines[0][0] < 50, "line distance " + (lines[1][0] - lines[0][0]));
	}

	/** A .pptx click entrance wiping down (slide 2's ellipse, centred at 475, 225) is wiped in its step as anim.ppt's wipe-down is. */
	@Test
	void aPptxWipeIsWipedAsAPptsIs() throws Exception {
		File ppt = dir.resolve("anim.ppt").toFile();
		Files.copy(getClass().getResourceAsStream("/ppt2002/anim.ppt"), ppt.toPath());
		convert(ppt, dir.resolve("anim.imp").toFile());
		Matcher pptWipe = Pattern.compile("WipeIn \\d+ (\\d+ \\d+)").matcher(dump(dir.resolve("anim.imp").toFile()));
		assertTrue(pptWipe.find());
		File pptx = clickDeck(dir.resolve("wipe.pptx").toFile(), "ppt/slides/slide2.xml", "<p:par><p:cTn id='5' presetID='22' presetClass='entr' presetSubtype='1' fill='hold'"
						+ " nodeType='clickEffect'><p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst><p:set><p:cBhvr><p:cTn id='6' dur='1' fill='hold'>"
						+ "<p:stCondLst><p:cond delay='0'/></p:stCondLst></p:cTn><p:tgtEl><p:spTgt spid='4'/></p:tgtEl><p:attrNameLst><p:attrName>style.visibility"
						+ "</p:attrName></p:attrNameLst></p:cBhvr><p:to><p:strVal val='visible'/></p:to></p:set><p:animEffect transition='in' filter='wipe(down)'>"
						+ "<p:cBhvr><p:cTn id='7' dur='500'/><p:tgtEl><p:spTgt spid='4'/></p:tgtEl></p:cBhvr></p:animEffect></p:childTnLst></p:cTn></p:par>");
		String ops = dump(convert(pptx, new Dimension(720, 540)));
		Matcher ellipse = Pattern.compile("MoveTo (\\d+) 475 225").matcher(ops);
		assertTrue(ellipse.find(), ops);
		assertTrue(ops.substring(ops.indexOf("2-1S:")).contains("WipeIn " + ellipse.group(1) + " " + pptWipe.group(1)), ops);
	}

	/** A .pptx click spin of slide 1's subtitle (spid 3, centred at 360, 375) turns the box as one: its step turns the box's group alone, to 90 degrees. */
	@Test
	void aPptxSpinTurnsATextBoxAsOne() throws Exception {
		String ops = dump(convert(clickDeck(dir.resolve("spin.pptx").toFile(), "ppt/slides/slide1.xml", "<p:par><p:cTn id='5' presetID='8' presetClass='emph' presetSubtype='0'"
				+ " fill='hold' nodeType='clickEffect'><p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst><p:animRot by='5400000'><p:cBhvr>"
				+ "<p:cTn id='6' dur='2000' fill='hold'/><p:tgtEl><p:spTgt spid='3'/></p:tgtEl><p:attrNameLst><p:attrName>r</p:attrName></p:attrNameLst>"
				+ "</p:cBhvr></p:animRot></p:childTnLst></p:cTn></p:par>"), new Dimension(720, 540)));
		Matcher box = Pattern.compile("MoveTo (\\d+) 360 375").matcher(ops);
		assertTrue(box.find(), ops);
		String step = ops.substring(ops.indexOf("1-1S:"), ops.indexOf("1-1E:"));
		Matcher rotate = Pattern.compile("Rotate (\\d+) degrees (\\d+)").matcher(step);
		int frames = 0;
		String degrees = null;
		for (; rotate.find(); frames++, degrees = rotate.group(2))
			assertEquals(box.group(1), rotate.group(1), step);
		assertTrue(frames > 10 && "90".equals(degrees), step);
	}

	/** A .pptx click move of slide 2's box (spid 3, centred at 200, 200) by a quarter of the slide's width starts at the box and ends 180 pt right of it. */
	@Test
	void aPptxMoveByEndsThatFarFromTheShape() throws Exception {
		String ops = dump(convert(clickDeck(dir.resolve("by.pptx").toFile(), "ppt/slides/slide2.xml", "<p:par><p:cTn id='5' presetID='0' presetClass='path'"
				+ " presetSubtype='0' fill='hold' nodeType='clickEffect'><p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst><p:anim by='0.25'"
				+ " calcmode='lin' valueType='num'><p:cBhvr additive='base'><p:cTn id='6' dur='2000' fill='hold'/><p:tgtEl><p:spTgt spid='3'/></p:tgtEl>"
				+ "<p:attrNameLst><p:attrName>ppt_x</p:attrName></p:attrNameLst></p:cBhvr></p:anim></p:childTnLst></p:cTn></p:par>"), new Dimension(720, 540)));
		Matcher move = Pattern.compile("MoveTo \\d+ (\\d+) 200").matcher(ops.substring(ops.indexOf("2-1S:"), ops.indexOf("2-1E:")));
		String first = null, last = null;
		while (move.find()) {
			first = first == null ? move.group(1) : first;
			last = move.group(1);
		}
		assertEquals("200 380", first + " " + last, ops);
	}

	/** A .pptx click fade-in of slide 1's subtitle ("Two slides") built by word fades in its box and two units, by letter its box and nine. */
	@Test
	void aPptxBuildByWordGoesWordByWord() throws Exception {
		assertEquals(1 + 2, hiddenUnits("wd"));
		assertEquals(1 + 9, hiddenUnits("lt"));
	}

	/** The units hidden (alpha 0) in slide 1's first frame when its subtitle fades in at a click, iterated by the type given. */
	int hiddenUnits(String iterate) throws Exception {
		String ops = dump(convert(clickDeck(dir.resolve(iterate + ".pptx").toFile(), "ppt/slides/slide1.xml", "<p:par><p:cTn id='5' presetID='10' presetClass='entr'"
				+ " presetSubtype='0' fill='hold' nodeType='clickEffect'><p:stCondLst><p:cond delay='0'/></p:stCondLst><p:iterate type='" + iterate
				+ "'><p:tmPct val='10000'/></p:iterate><p:childTnLst><p:set><p:cBhvr><p:cTn id='6' dur='1' fill='hold'><p:stCondLst><p:cond delay='0'/>"
				+ "</p:stCondLst></p:cTn><p:tgtEl><p:spTgt spid='3'/></p:tgtEl><p:attrNameLst><p:attrName>style.visibility</p:attrName></p:attrNameLst></p:cBhvr>"
				+ "<p:to><p:strVal val='visible'/></p:to></p:set><p:animEffect transition='in' filter='fade'><p:cBhvr><p:cTn id='7' dur='500'/><p:tgtEl>"
				+ "<p:spTgt spid='3'/></p:tgtEl></p:cBhvr></p:animEffect></p:childTnLst></p:cTn></p:par>"), dir.resolve(iterate + ".imp").toFile(),
				new Dimension(720, 540)));
		Matcher hidden = Pattern.compile(" Alpha \\d+ 0\\s").matcher(ops.substring(0, ops.indexOf("1-1S:")));
		int units = 0;
		while (hidden.find())
			units++;
		return units;
	}

	/**
	 * A .pptx build by paragraph (click fade-ins on paragraphs 0 and 2 of four, as PowerPoint writes
	 * them): each of the two is hidden in the slide's first frame and fades in at its own click;
	 * paragraphs 1 and 3 show throughout.
	 */
	@Test
	void aPptxBuildByParagraphFadesInEachParagraphAtItsClick() throws Exception {
		String click = "<p:par><p:cTn id='%1$d3' presetID='10' presetClass='entr' presetSubtype='0' fill='hold' grpId='0' nodeType='clickEffect'>"
				+ "<p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst><p:set><p:cBhvr><p:cTn id='%1$d4' dur='1' fill='hold'><p:stCondLst>"
				+ "<p:cond delay='0'/></p:stCondLst></p:cTn><p:tgtEl><p:spTgt spid='3'><p:txEl><p:pRg st='%1$d' end='%1$d'/></p:txEl></p:spTgt>"
				+ "</p:tgtEl><p:attrNameLst><p:attrName>style.visibility</p:attrName></p:attrNameLst></p:cBhvr><p:to><p:strVal val='visible'/>"
				+ "</p:to></p:set><p:animEffect transition='in' filter='fade'><p:cBhvr><p:cTn id='%1$d5' dur='500'/><p:tgtEl><p:spTgt spid='3'>"
				+ "<p:txEl><p:pRg st='%1$d' end='%1$d'/></p:txEl></p:spTgt></p:tgtEl></p:cBhvr></p:animEffect></p:childTnLst></p:cTn></p:par>";
		File pptx = dir.resolve("build.pptx").toFile();
		// slide 1's subtitle (spid 3) holds four one-word paragraphs
		readerDeck(pptx, (name, part) -> !name.equals("ppt/slides/slide1.xml") ? part : part.replace("Two slides", "Zero</a:t></a:r></a:p>"
				+ "<a:p><a:r><a:t>One</a:t></a:r></a:p><a:p><a:r><a:t>Two</a:t></a:r></a:p><a:p><a:r><a:t>Three").replace("</p:sld>",
				clickTiming(String.format(click, 0), String.format(click, 2)).replace("</p:tnLst>", "</p:tnLst><p:bldLst><p:bldP spid='3' grpId='0'"
				+ " build='p'/></p:bldLst>") + "</p:sld>")).close();
		String ops = dump(convert(pptx, new Dimension(720, 540)));
		int click1 = ops.indexOf("1-1S:"), click2 = ops.indexOf("1-2S:");
		assertTrue(click1 > 0 && click2 > click1 && !ops.contains("1-3S:"), ops);
		// the slide's text lines (a group MoveTo track x y, then its letters at y= 0), top to bottom: the
		// title, then the four paragraphs
		java.util.TreeMap<Integer, String> lines = new java.util.TreeMap<>();
		Matcher m = Pattern.compile("MoveTo (\\d+) \\d+ (\\d+)\\s+\\d+: Shape track=\\d+ id= \\d+ x= -?\\d+ y= 0 ").matcher(ops.substring(0, click1));
		while (m.find()) lines.put(Integer.parseInt(m.group(2)), m.group(1));
		String[] p = lines.values().toArray(new String[0]);
		assertEquals(5, p.length, ops);
		String first = ops.substring(0, click1), fade1 = ops.substring(click1, click2), fade2 = ops.substring(click2);
		assertTrue(first.matches("(?s).* Alpha " + p[1] + " 0\\s.*") && fade1.contains(" Alpha " + p[1] + " 255")
				&& first.matches("(?s).* Alpha " + p[3] + " 0\\s.*") && !fade1.contains(" Alpha " + p[3] + " ") && fade2.contains(" Alpha " + p[3] + " 255"), ops);
		assertTrue(!ops.contains(" Alpha " + p[2] + " ") && !ops.contains(" Alpha " + p[4] + " "), ops);
	}

	/**
	 * Click colour effects on slide 2's box (spid 3, orange, centred at 200, 200) and ellipse (spid 4,
	 * blue, at 475, 225), both given a black outline: Change Fill Color turns the box's fill (its
	 * group's first shape) blue and leaves its outline; Color Blend blends the ellipse's fill from its
	 * own blue.
	 */
	@Test
	void aPptxColourEffectChangesTheFillFromTheShapesOwnColour() throws Exception {
		String clr = "<p:par><p:cTn id='5' presetID='%d' presetClass='emph' presetSubtype='2' fill='hold' nodeType='clickEffect'><p:stCondLst>"
				+ "<p:cond delay='0'/></p:stCondLst><p:childTnLst><p:animClr clrSpc='rgb' dir='cw'><p:cBhvr><p:cTn id='6' dur='2000' fill='hold'/><p:tgtEl>"
				+ "<p:spTgt spid='%d'/></p:tgtEl><p:attrNameLst><p:attrName>fillcolor</p:attrName></p:attrNameLst></p:cBhvr><p:to><a:srgbClr val='%s'/></p:to>"
				+ "</p:animClr></p:childTnLst></p:cTn></p:par>";
		File pptx = dir.resolve("colour.pptx").toFile();
		readerDeck(pptx, (name, part) -> !name.equals("ppt/slides/slide2.xml") ? part : part.replace("</a:solidFill></p:spPr>",
				"</a:solidFill><a:ln w='12700'><a:solidFill><a:srgbClr val='000000'/></a:solidFill></a:ln></p:spPr>").replace("</p:sld>",
				clickTiming(String.format(clr, 1, 3, "0070C0"), String.format(clr, 19, 4, "FF0000")) + "</p:sld>")).close();
		String ops = dump(convert(pptx, new Dimension(720, 540)));
		Matcher box = Pattern.compile("MoveTo \\d+ 200 200\\s+\\d+: Shape track=(\\d+) ").matcher(ops);
		Matcher ellipse = Pattern.compile("MoveTo \\d+ 475 225\\s+\\d+: Shape track=(\\d+) ").matcher(ops);
		assertTrue(box.find() && ellipse.find(), ops);
		String fill = ops.substring(ops.indexOf("2-1S:"), ops.indexOf("2-1E:"));
		Matcher colour = Pattern.compile(" Color (\\d+) ").matcher(fill);
		while (colour.find())
			assertEquals(box.group(1), colour.group(1), fill);
		assertTrue(fill.contains(" Color " + box.group(1) + " r 0 g 112 b 192"), fill);
		Matcher blend = Pattern.compile(" Color " + ellipse.group(1) + " r (\\d+) g (\\d+) b (\\d+)").matcher(ops.substring(ops.indexOf("2-2S:")));
		assertTrue(blend.find() && Integer.parseInt(blend.group(1)) < 40 && Integer.parseInt(blend.group(3)) > 200, ops);
	}

	/** DrawingML preset colours fill in their own colour: slide 2's box (at 200, 200) in burlyWood, its ellipse (at 475, 225) in ltGoldenrodYellow. */
	@Test
	void aPptxPresetColourFillsInItsColour() throws Exception {
		File pptx = dir.resolve("preset.pptx").toFile();
		readerDeck(pptx, (name, part) -> !name.equals("ppt/slides/slide2.xml") ? part : part.replace("<a:srgbClr val=\"FFC800\"/>",
				"<a:prstClr val=\"burlyWood\"/>").replace("<a:srgbClr val=\"0000FF\"/>", "<a:prstClr val=\"ltGoldenrodYellow\"/>")).close();
		String ops = dump(convert(pptx, new Dimension(720, 540)));
		assertTrue(Pattern.compile("MoveTo \\d+ 200 200\\s+\\d+: Shape [^\\n]* r= 222 g= 184 b= 135\\s").matcher(ops).find(), ops);
		assertTrue(Pattern.compile("MoveTo \\d+ 475 225\\s+\\d+: Shape [^\\n]* r= 250 g= 250 b= 210\\s").matcher(ops).find(), ops);
	}

	/** A .pptx Change Fill Color with both a from and a to colour turns slide 2's box (spid 3, at 200, 200) to the to colour. */
	@Test
	void aPptxColourEffectEndsAtItsToColour() throws Exception {
		String ops = dump(convert(clickDeck(dir.resolve("fromto.pptx").toFile(), "ppt/slides/slide2.xml", "<p:par><p:cTn id='5' presetID='1' presetClass='emph'"
				+ " presetSubtype='2' fill='hold' nodeType='clickEffect'><p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst><p:animClr clrSpc='rgb' dir='cw'>"
				+ "<p:cBhvr><p:cTn id='6' dur='2000' fill='hold'/><p:tgtEl><p:spTgt spid='3'/></p:tgtEl><p:attrNameLst><p:attrName>fillcolor</p:attrName></p:attrNameLst>"
				+ "</p:cBhvr><p:from><a:srgbClr val='FF0000'/></p:from><p:to><a:srgbClr val='0070C0'/></p:to></p:animClr></p:childTnLst></p:cTn></p:par>"),
				new Dimension(720, 540)));
		Matcher box = Pattern.compile("MoveTo \\d+ 200 200\\s+\\d+: Shape track=(\\d+) ").matcher(ops);
		assertTrue(box.find(), ops);
		assertTrue(ops.substring(ops.indexOf("2-1S:"), ops.indexOf("2-1E:")).contains(" Color " + box.group(1) + " r 0 g 112 b 192"), ops);
	}

	/** A .pptx click fade-in whose fade behaviour has no dur (an optional attribute) still converts, and fades slide 2's box in at its click. */
	@Test
	void aPptxEffectWithoutADurationConverts() throws Exception {
		String ops = dump(convert(clickDeck(dir.resolve("nodur.pptx").toFile(), "ppt/slides/slide2.xml", "<p:par><p:cTn id='5' presetID='10' presetClass='entr'"
				+ " presetSubtype='0' fill='hold' nodeType='clickEffect'><p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst><p:set><p:cBhvr>"
				+ "<p:cTn id='6' dur='1' fill='hold'><p:stCondLst><p:cond delay='0'/></p:stCondLst></p:cTn><p:tgtEl><p:spTgt spid='3'/></p:tgtEl><p:attrNameLst>"
				+ "<p:attrName>style.visibility</p:attrName></p:attrNameLst></p:cBhvr><p:to><p:strVal val='visible'/></p:to></p:set><p:animEffect transition='in'"
				+ " filter='fade'><p:cBhvr><p:cTn id='7'/><p:tgtEl><p:spTgt spid='3'/></p:tgtEl></p:cBhvr></p:animEffect></p:childTnLst></p:cTn></p:par>"),
				new Dimension(720, 540)));
		assertTrue(ops.substring(ops.indexOf("2-1S:"), ops.indexOf("2-1E:")).matches("(?s).* Alpha \\d+ 255\\s.*"), ops);
	}

	/**
	 * Both slides take the theme's first background fill (bgRef 1001, a phClr solid fill), slide 1 in
	 * accent 1 (4F81BD) and slide 2 in accent 2 (C0504D): each slide's background is its own colour.
	 */
	@Test
	void aPptxBackgroundFromTheThemeTakesItsOwnColour() throws Exception {
		File pptx = dir.resolve("bg.pptx").toFile();
		readerDeck(pptx, (name, part) -> !name.matches("ppt/slides/slide[12].xml") ? part : part.replace("<p:cSld><p:spTree>",
				"<p:cSld><p:bg><p:bgRef idx=\"1001\"><a:schemeClr val=\"accent" + name.charAt(16) + "\"/></p:bgRef></p:bg><p:spTree>")).close();
		String ops = dump(convert(pptx, new Dimension(720, 540)));
		String background = "Shape track=\\d+ id= 1 x= -360 y= -270 w= 720 h= 540 ";
		assertTrue(ops.matches("(?s).*1-0:.*" + background + "r= 79 g= 129 b= 189\\s.*2-0:.*" + background + "r= 192 g= 80 b= 77\\s.*"), ops);
	}

	/** A LibreOffice .pptx (no a:objectDefaults, p:txStyles or a:lstStyle, which PowerPoint always writes) converts with both slides and their text. */
	@Test
	void aLibreOfficePptxConverts() throws Exception {
		File pptx = dir.resolve("sample.pptx").toFile();
		Files.copy(getClass().getResourceAsStream("/pptx/sample.pptx"), pptx.toPath());
		String ops = dump(convert(pptx, new Dimension(794, 447)));
		assertTrue(ops.contains("1-0:") && ops.contains("2-0:"), ops);
		// slide 1's text "Hello slide one" and "Box text": its black glyphs
		assertTrue(ops.substring(0, ops.indexOf("2-0:")).split("r= 0 g= 0 b= 0").length > 20, ops);
	}
}
