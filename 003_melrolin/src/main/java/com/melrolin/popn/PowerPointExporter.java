/*
 * Drives PowerPoint over COM through JACOB wrappers on one presentation file. It reads text lines,
 * the slide count, the number of visible slides and the title, and it exports single shapes as PNG
 * files into a temp directory. Each public command first calls prepareComIfNeeded, which opens the
 * file once and caches the presentation. It then runs a private overload with a try budget of 5.
 * On a COM failure (or, for the line export, any Exception) the overload calls prepareCom to check
 * the Application and reopen the file, then calls itself with one try fewer. The Application
 * object comes from ApplicationThread.
 */
package com.melrolin.popn;

import com.melrolin.jacob.mso.core.BooleanVariant;
import com.melrolin.jacob.mso.core.IntegerVariant;
import com.melrolin.jacob.mso.powerpoint.CustomLayout;
import com.melrolin.jacob.mso.powerpoint.FillFormat;
import com.melrolin.jacob.mso.powerpoint.LineFormat;
import com.melrolin.jacob.mso.powerpoint.Master;
import com.melrolin.jacob.mso.powerpoint.PresentationByClsid;
import com.melrolin.jacob.mso.powerpoint.Shape;
import com.melrolin.jacob.mso.powerpoint.ShapeRange;
import com.melrolin.jacob.mso.powerpoint.Shapes;
import com.melrolin.jacob.mso.powerpoint.SlideByClsid;
import com.melrolin.jacob.mso.powerpoint.Slides;
import com.melrolin.jacob.mso.powerpoint.TextRange;
import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;
import com.jacob.com.SafeArray;
import com.jacob.com.Variant;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Wrapper around PowerPoint interaction using Windows COM/ActiveX-style
 * reflection.
 */
public class PowerPointExporter
{
	private static final Logger    LOGGER         = Logger.getLogger(PowerPointExporter.class);
	/**
	 * Masking keeps only the lower 24 RGB bits and drops the alpha byte that getRGB puts in bits
	 * 24 to 31.
	 */
	private static final int       OUTLINE_COLOR  = new Color(0x6A, 0x0A, 0xCC).getRGB() & 0x00FFFFFF;

	/**
	 * JACOB PowerPoint Presentation
	 */
	private PresentationByClsid    presentation = null;

	/**
	 * prepareCom compares this absolute path with the open presentation's FullName to decide
	 * whether to reopen the file.
	 */
	private String                 filePath         = null;
	private String                 tempDir      = null;
	/**
	 * Set at the end of prepareCom. Once it is true, prepareComIfNeeded does nothing, and only the
	 * retry paths call prepareCom again.
	 */
	private boolean                prepared     = false;

	public PowerPointExporter(File theFileToParse, String theTempDir)
	{
		log("new JPopn(" + theFileToParse + ", " + theTempDir + ")");

		this.filePath = theFileToParse.getAbsolutePath();
		// With no temp dir given, a pngTemp folder next to the input is used; for example,
		// /decks/a.pptx gives /decks/pngTemp.
		this.tempDir = (theTempDir == null) ? new File(theFileToParse.getParent(), "pngTemp").getAbsolutePath() : theTempDir;

		File tempDir = new File(this.tempDir);

		if (!tempDir.exists())
		{
			// mkdir creates only the final directory, so its parent must already exist.
			tempDir.mkdir();
		}
	}

	private void logAttempts(String theMethod, int theAttempts)
	{
		logMessage(theMethod + " attempts remaining: " + theAttempts);
	}

	private void logMessage(String theMessage)
	{
		logCall(theMessage);
	}

	private void logCall(String theCall)
	{
		log("CALL  " + theCall);
	}

	private void prepareComIfNeeded()
	{
		logCall("prepareComIfNeeded");

		if (!prepared)
		{
			prepareCom();
		}
	}

	private void prepareCom()
	{
		logCall("prepareCom");

		try
		{
			// A cheap COM call used as a probe: if the cached Application no longer answers, a new
			// one is requested from ApplicationThread.
			getApplication().getVersion();
		}
		catch (ComFailException com)
		{
			log("WARNING: Looks like the Application reference is bad. " + com.toString());

			try
			{
				ApplicationThread.refreshApplication();
			}
			catch (ComFailException com1)
			{
				log("WARNING: Looks like there's trouble creating a new Application reference. " + com.toString());
			}
		}

		/**
		 * Check to see if our present filename is different from the last one we
		 * opened
		 */
		if (presentation != null)
		{
			String name = null;

			try
			{
				name = presentation.getFullName();
			}
			catch (ComFailException com)
			{
			}

			// A failed FullName read leaves name null, which is treated as a different file and
			// forces a close and reopen.
			if (name == null || !name.equals(filePath))
			{
				closePresentation();

				presentation = null;
			}
		}

		if (presentation == null)
		{
			try
			{
				// The last argument is false; in PowerPoint's Presentations.Open that position is
				// WithWindow, so the file opens without a window.
				presentation = getApplication().getPresentations().open(this.filePath, new BooleanVariant(), new BooleanVariant(), new BooleanVariant(false));
			}
			catch (ComFailException com)
			{
				// If opening fails, presentation stays null, so prepared ends up false and the
				// next public command prepares again.
				closePresentation();
			}
		}

		try
		{
			log("PowerPoint name:    " + getApplication().getName());
			log("PowerPoint version: " + getApplication().getVersion());
			log("PowerPoint build:   " + getApplication().getBuild());
			log("PowerPoint name:    " + getApplication().getProductCode());
		}
		catch (ComFailException com)
		{
		}

		// getApplication here may itself ask ApplicationThread to create the Application.
		prepared = (presentation != null && getApplication() != null);
	}

	private void closePresentation()
	{
		if (presentation != null)
		{
			try
			{
				presentation.close();
			}
			catch (ComFailException com)
			{
			}
		}
	}

	/**
	 * Quits PowerPoint when it has no open presentations left.
	 * <p>
	 * This is called after closePresentation().
	 */
	private void quitIfNoPresentations()
	{
		if (getApplication() != null)
		{
			try
			{
				// Counts every presentation open in that PowerPoint instance, not just this
				// exporter's, so other open files keep it running.
				if (getApplication().getPresentations().getCount() <= 0)
				{
					getApplication().quit();
				}
			}
			catch (ComFailException com)
			{
			}
		}
	}

	public final String getTempDir()
	{
		return this.tempDir;
	}

	/**
	 * Returns a map keyed by slide ID, or by MasterSlide for the masters. It holds each text
	 * shape's lines grouped by paragraph, as built by addLine.
	 */
	public final HashMap doExportLineInfoCommand(String theOutputFilePath)
	{
		prepareComIfNeeded();

		return doExportLineInfoCommand(5, theOutputFilePath);
	}

	private HashMap doExportLineInfoCommand(int theTry, String theOutputFilePath)
	{
		HashMap map = null;

		logAttempts("doExportLineInfoCommand", theTry);

		if (theTry > 0)
		{
			try
			{
				map = new HashMap();

				Slides slides = presentation.getSlides();
				
				int count = slides.getCount();

				// COM collections are 1-based, so indexes run from 1 to count.
				for (int i = 1; i <= count; i++)
				{
					SlideByClsid slide = slides.item(i);

					collectShapeLines(map, slide.getSlideNumber(), slide.getSlideID(), slide.getShapes());
				}

				{
					try
					{
						Master master = presentation.getSlideMaster();

						if (master != null)
						{
							// The masters pass -1 and -2 as slide IDs, so addLine files both under
							// the MasterSlide key.
							collectShapeLines(map, -1, -1, master.getShapes());
						}
					}
					catch (ComFailException ex)
					{
						log("doExportLineInfoCommand: SlideMaster not found");
					}
				}

				{
					try
					{
						Master master = presentation.getTitleMaster();

						if (master != null)
						{
							collectShapeLines(map, -2, -2, master.getShapes());
						}
					}
					catch (ComFailException ex)
					{
						log("doExportLineInfoCommand: TitleMaster not found");
					}
				}
			}
			catch (Exception ex)
			{
				// Re-prepare COM and try again.
				prepareCom();

				// Each retry starts a new map, so lines read before the failure are dropped. Once
				// the tries run out, the result is null.
				map = doExportLineInfoCommand(theTry - 1, theOutputFilePath);

				// The stack trace is printed only on the last try, after the recursive call has
				// returned.
				if (theTry == 1)
				{
					ex.printStackTrace();
				}
			}
		}

		return map;
	}

	private void collectShapeLines(HashMap theMap, int theSlideIndex, int theSlideId, Shapes theShapes)
	{
		if (theMap == null || theShapes == null)
		{
			return;
		}

		int count = theShapes.getCount();

		for (int i = 1; i <= count; i++)
		{
			Shape shape = theShapes.item(i);

			if (shape.hasTextFrame().isTrue())
			{
				if (shape.getTextFrame().hasText().isTrue())
				{
					// j counts the characters consumed across the whole text range, p is the
					// 1-based paragraph and k is the 1-based line within it. For example, with
					// text length 10, a paragraph 1 made of one 6-character line brings j to 6;
					// then p becomes 2, and a 4-character paragraph ends the walk at j = 10.
					int j = 0;

					TextRange textRange = shape.getTextFrame().getTextRange();

					int len = textRange.getLength();

					int p = 1;

					// Walk the text paragraph by paragraph, and each paragraph line by line
					while (j < len)
					{
						int paragraphChars = 0;

						int k = 1;

						// Lines are read until their lengths add up to the paragraph length, so
						// the inner loop depends on the line texts summing to it.
						int paragraphLength = textRange.paragraphs(p, 1).getLength();

						while (paragraphChars < paragraphLength)
						{
							String s = textRange.paragraphs(p, 1).lines(k, 1).getText();

							if (s == null || s.length() == 0)
							{
								// No more lines can be read; count the rest of the paragraph as done.
								j += paragraphLength - paragraphChars;
								break;
							}

							paragraphChars += s.length();

							j += s.length();

							if (s != null)
							{
								// Each line is appended in reading order under the slide ID, the
								// shape ID as text, the shape name and the paragraph number as
								// text.
								addLine(
										theMap, 
										theSlideId, 
										shape.getId() + "", 
										shape.getName(), 
										p + "", 
										s);

								k++;
							}
						}

						p++;
					}
				}
			}
		}
	}

	/**
	 * Builds the nested map: slide key, then shape ID and shape name both pointing to one
	 * paragraphs map, then paragraph number, then an ordered list of lines. For example, slide 256
	 * with shape 3 named Title 1 whose paragraph 1 has lines Hello and world gives {256: {3: P,
	 * Title 1: P}}, where P = {1: [Hello, world]}.
	 */
	private void addLine(HashMap theMap, int theSlideId, String theShapeId, String theShapeName, String theParagraphIndex, String theText)
	{
		if (theMap == null)
		{
			return;
		}

		HashMap shapes = null;
		HashMap paragraphs = null;
		List    strings = null;

		// Any slide ID of zero or less, including the -1 and -2 used for masters, shares the
		// MasterSlide key, so both masters' shapes merge into one map.
		String key = (theSlideId > 0) ? theSlideId + "" : "MasterSlide";

		// An empty name is treated as no name, so no alias key is added for it.
		if (theShapeName != null && theShapeName.length() == 0)
		{
			theShapeName = null;
		}

		// Each entry is removed here and put back below; because the same objects are put back,
		// the net effect is to extend them in place.
		shapes = (HashMap) theMap.remove(key);

		if(shapes != null)
		{
			// The paragraphs map is looked up by shape ID only, so the name alias is rebuilt from
			// it and never read.
			paragraphs = (HashMap) shapes.remove(theShapeId);
			
			if(paragraphs != null)
			{
				strings = (List)paragraphs.remove(theParagraphIndex);
			}
			
			if(theShapeName != null)
			{
				shapes.remove(theShapeName);
			}
		}
		
		if (strings == null)
		{
			strings = new ArrayList();
		}

		strings.add(theText);

		if (paragraphs == null)
		{
			paragraphs = new HashMap();
		}

		paragraphs.put(theParagraphIndex, strings);
		
		if (shapes == null)
		{
			shapes = new HashMap();
		}

		shapes.put(theShapeId, paragraphs);
		
		if(theShapeName != null)
		{
			// The name key points to the same paragraphs map as the ID key. When shapes share a
			// name, the alias ends up on whichever shape was added last.
			shapes.put(theShapeName, paragraphs);
		}
		
		theMap.put(key, shapes);
	}

	/**
	 * Closes this presentation, then quits PowerPoint only if it has no presentations left; the
	 * result is true in every case.
	 */
	public final boolean reset()
	{
		closePresentation();
		quitIfNoPresentations();
		return true;
	}

	/**
	 * Exports one shape from the slide with the given slide ID, returning true when that shape was
	 * found and its images were written.
	 */
	public final boolean doExportSlideShapeCommand(int theSlideIndex, int theShapeId, int theWidth, int theHeight)
	{
		prepareComIfNeeded();

		return doExportSlideShapeCommand(5, theSlideIndex, theShapeId, theWidth, theHeight);
	}

	private boolean doExportSlideShapeCommand(int theTry, int theSlideIndex, int theShapeId, int theWidth, int theHeight)
	{
		boolean retVal = false;
		
		logAttempts("doExportSlideShapeCommand", theTry);
		
		if (theTry > 0)
		{
			try
			{
				// findBySlideID matches the slide's ID, not its 1-based position in the deck.
				SlideByClsid slide = presentation.getSlides().findBySlideID(theSlideIndex);

				if (slide != null)
				{
					// The files become slide<ID>_<shapeID>_a.png and _b.png in tempDir; for
					// example, slide 256 with shape 3 gives slide256_3_a.png.
					String baseName = "slide" + theSlideIndex + "_" + theShapeId;
					
					retVal = exportShape(theShapeId, slide.getShapes(), theWidth, theHeight, baseName);
					
					if (!retVal)
					{
						logError("ERROR: Could not find shape ID " + theShapeId + " on slide ID " + theSlideIndex);
					}
				}
				else
				{
					logError("ERROR: Could not find slide ID " + theSlideIndex);
				}
			}
			catch (ComFailException com)
			{
				// Only ComFailException is retried here; other exceptions leave the method.
				prepareCom();
				retVal = doExportSlideShapeCommand(theTry - 1, theSlideIndex, theShapeId, theWidth, theHeight);
				if (theTry == 1)
				{
					com.printStackTrace();
				}
			}
		}
		
		return retVal;
	}

	private boolean exportShape(int theShapeId, Shapes theShapes, int theWidth, int theHeight, String theBaseName)
	{
		SlideRef slideRef = findSlideRef(theShapeId, theShapes);
		
		return exportShapeImages(slideRef, theShapes, theWidth, theHeight, theBaseName);
	}

	/**
	 * Exports the shape together with two 1x1 marker rectangles placed on its top-left and
	 * bottom-right corners, twice over. Image _a shows the markers filled with OUTLINE_COLOR, and
	 * image _b is made with those fills hidden. The markers span the shape's frame, so the range's
	 * bounds take in the whole frame. Afterwards the markers are deleted and the method waits for
	 * both files before returning true. It returns false only when no shape was found.
	 */
	private boolean exportShapeImages(SlideRef theSlideRef, Shapes theShapes, int theWidth, int theHeight, String theBaseName)
	{
		boolean retVal = false;
		
		if (theSlideRef != null)
		{
			Shape slide = theSlideRef.getSlide();
			
			// Sizes of zero or less fall back to 960 by 720 pixels; for example, width 0 and
			// height 600 exports at 960 x 600.
			int width = (theWidth <= 0) ? 960 : theWidth;
			int height = (theHeight <= 0) ? 720 : theHeight;
			
			// Build the filepaths
			String filePathA = new File(tempDir, theBaseName + "_a.png").getAbsolutePath();
			String filePathB = new File(tempDir, theBaseName + "_b.png").getAbsolutePath();
			
			float left = slide.getLeft();
			float top = slide.getTop();
			
			IntegerVariant one = new IntegerVariant(1);
			Shape topLeftMarker = theShapes.addShape(one, left, top, 1.0f, 1.0f);
			// The second marker starts one point inside the far corner, so its 1x1 box ends
			// exactly on it; for example, left 100 and width 200 put it at 299, ending at 300.
			Shape bottomRightMarker = theShapes.addShape(
			                one, 
			                (left + slide.getWidth() - 1.0f), 
			                (top + slide.getHeight() - 1.0f), 
			                1.0f, 
			                1.0f);
			
			// Random names let range pick out exactly these three shapes; the exported shape keeps
			// its new name afterwards.
			String slideShapeName = UUID.randomUUID().toString();
			String topLeftMarkerName = UUID.randomUUID().toString();
			String bottomRightMarkerName = UUID.randomUUID().toString();
			
			slide.setName(slideShapeName);
			topLeftMarker.setName(topLeftMarkerName);
			bottomRightMarker.setName(bottomRightMarkerName);
			
			LineFormat topLeftLineFormat = topLeftMarker.getLine();
			LineFormat bottomRightLineFormat = bottomRightMarker.getLine();
			FillFormat topLeftFillFormat = topLeftMarker.getFill();
			FillFormat bottomRightFillFormat = bottomRightMarker.getFill();
			
			// With their outlines hidden, the markers show only their fill.
			topLeftLineFormat.setVisible(new BooleanVariant(false));
			bottomRightLineFormat.setVisible(new BooleanVariant(false));
			
			topLeftFillFormat.getForeColor().setRGB(OUTLINE_COLOR);
			bottomRightFillFormat.getForeColor().setRGB(OUTLINE_COLOR);
			
			String[] elements = new String[] { 
							slideShapeName, 
							topLeftMarkerName, 
							bottomRightMarkerName 
			        };
			
			// The three names are passed as a string SafeArray, so range selects all three as one
			// ShapeRange.
			SafeArray array = new SafeArray(Variant.VariantString, elements.length);
			array.fromStringArray(elements);
			ShapeRange range = theShapes.range(new Variant(array, true));
			// 2 = ppShapeFormatPNG, 1 = ppRelativeToSlide
			range.export(filePathA, 2, width, height, 1);
			
			// Image _b is the same range and size with only the marker fills turned off.
			topLeftFillFormat.setVisible(new BooleanVariant(false));
			bottomRightFillFormat.setVisible(new BooleanVariant(false));
			range.export(filePathB, 2, width, height, 1);
			
			// The markers are removed right after the second export, before the method waits for
			// the files.
			topLeftMarker.delete();
			bottomRightMarker.delete();
			
			try
			{
				// An InterruptedException only stops waiting for that one file; the method still
				// returns true.
				waitForFile(new File(filePathA));
			}
			catch (InterruptedException e)
			{
			}
			
			try
			{
				waitForFile(new File(filePathB));
			}
			catch (InterruptedException e)
			{
			}
			
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Searches the 1-based collection for the shape ID and returns null when it is absent, which
	 * leads the caller to log a not-found error.
	 */
	private SlideRef findSlideRef(int theShapeId, Shapes theShapes)
	{
		Shape slide = null;
		
		int slideIndex = 0;
		
		if (theShapes != null)
		{
			int count = theShapes.getCount();
			
			for (int index = 1; index <= count; index++)
			{
				Shape shape = theShapes.item(index);
				
				if (shape.getId() == theShapeId)
				{
					slide = shape;
					slideIndex = index;
					break;
				}
			}
		}
		
		return (slide == null) ? null : new SlideRef(this, slide, slideIndex);
	}

	/**
	 * Works like the slide export but searches the slide master of the design used by the slide
	 * with that ID; the files are named master<ID>_<shapeID>.
	 */
	public final boolean doExportSlideMasterShapeCommand(int theSlideIndex, int theShapeId, int theWidth, int theHeight)
	{
		prepareComIfNeeded();
		
		return doExportSlideMasterShapeCommand(5, theSlideIndex, theShapeId, theWidth, theHeight);
	}

	private boolean doExportSlideMasterShapeCommand(int theTry, int theSlideIndex, int theShapeId, int theWidth, int theHeight)
	{
		boolean retVal = false;
		
		logAttempts("doExportSlideMasterShapeCommand", theTry);
		if (theTry > 0)
		{
			try
			{
				SlideByClsid slide = presentation.getSlides().findBySlideID(theSlideIndex);

				Master master = slide.getDesign().getSlideMaster();

				if (master != null)
				{
					String baseName = "master" + theSlideIndex + "_" + theShapeId;
					
					retVal = exportShape(theShapeId, master.getShapes(), theWidth, theHeight, baseName);
					
					if (!retVal)
					{
						logError("ERROR: Could not find shape ID " + theShapeId + " on master ID " + theSlideIndex);
					}
				}
				else
				{
					logError("ERROR: Could not find master ID " + theSlideIndex);
				}
			}
			catch (ComFailException com)
			{
				prepareCom();
				retVal = doExportSlideMasterShapeCommand(theTry - 1, theSlideIndex, theShapeId, theWidth, theHeight);
				if (theTry == 1)
				{
					com.printStackTrace();
				}
			}
		}

		return retVal;
	}

	/**
	 * Works like the slide export but searches the custom layout of the slide with that ID; the
	 * files are named layout<ID>_<shapeID>.
	 */
	public final boolean doExportSlideLayoutShapeCommand(int theSlideIndex, int theShapeId, int theWidth, int theHeight)
	{
		prepareComIfNeeded();
		
		return doExportSlideLayoutShapeCommand(5, theSlideIndex, theShapeId, theWidth, theHeight);
	}

	private boolean doExportSlideLayoutShapeCommand(int theTry, int theSlideIndex, int theShapeId, int theWidth, int theHeight)
	{
		boolean retVal = false;
		
		logAttempts("doExportSlideLayoutShapeCommand", theTry);
		if (theTry > 0)
		{
			try
			{
				SlideByClsid slide = presentation.getSlides().findBySlideID(theSlideIndex);

				CustomLayout layout = slide.getCustomLayout();

				if (layout != null)
				{
					String baseName = "layout" + theSlideIndex + "_" + theShapeId;
					
					retVal = exportShape(theShapeId, layout.getShapes(), theWidth, theHeight, baseName);
					
					if (!retVal)
					{
						logError("ERROR: Could not find shape ID " + theShapeId + " on layout for slide ID " + theSlideIndex);
					}
				}
				else
				{
					logError("ERROR: Could not find layout ID " + theSlideIndex);
				}
			}
			catch (ComFailException com)
			{
				prepareCom();
				retVal = doExportSlideLayoutShapeCommand(theTry - 1, theSlideIndex, theShapeId, theWidth, theHeight);
				if (theTry == 1)
				{
					com.printStackTrace();
				}
			}
		}

		return retVal;
	}

	// Logging is disabled.
	private static final void log(String theString)
	{
	}

	// Logging is disabled.
	private static final void logError(String theString)
	{
	}

	/**
	 * Waits until the given file exists and can be renamed away and back,
	 * i.e. until it is no longer held open by the writer.
	 * 
	 * @param theFile
	 * @throws InterruptedException
	 */
	private static void waitForFile(File theFile) throws InterruptedException
	{
		// Polls every 50 ms, with no upper bound on the wait.
		while (!theFile.exists())
		{
			Thread.sleep(50);
		}

		log("checkForFile: " + theFile.getName() + " ");

		// The temporary name is created in the same folder, so both renames stay within one
		// directory.
		File intermediaryFile = new File(theFile.getParentFile(), UUID.randomUUID().toString().replaceAll("-", "") + "_");

		while (!theFile.renameTo(intermediaryFile))
		{
			Thread.sleep(50);
		}

		// Renaming back restores the original name, so callers find the PNG at the path they
		// expect.
		while (!intermediaryFile.renameTo(theFile))
		{
			Thread.sleep(50);
		}

		log("checkForFile: READY!");
	}

	/**
	 * Every COM call in this class reaches the Application through ApplicationThread, which
	 * creates it on first use.
	 */
	private static com.melrolin.jacob.mso.powerpoint.Application getApplication()
	{
		return ApplicationThread.getApplication();
	}

	public final String doGetPresentationTitle()
	{
		prepareComIfNeeded();
		
		return doGetPresentationTitle(5);
	}

	/**
	 * Reads the built-in Title property through late-bound Dispatch calls and returns null once
	 * the tries run out.
	 */
	private String doGetPresentationTitle(int theTry)
	{
		String title = null;

		logAttempts("doGetPresentationTitle", theTry);

		if (theTry > 0)
		{
			try
			{
				Variant variant = Dispatch.call(Dispatch.get(presentation, "BuiltInDocumentProperties").toDispatch(), "Item", new Object[] { "Title" });

				// Converting to VariantString gives toString text, whatever variant type the
				// property holds.
				variant = variant.changeType(Variant.VariantString);

				title = variant.toString();
			}
			catch (ComFailException com)
			{
				prepareCom();

				title = doGetPresentationTitle(theTry - 1);

				if (theTry == 1)
				{
					com.printStackTrace();
				}
			}
		}

		return title;
	}

	/**
	 * Closes the presentation only; PowerPoint keeps running, and both the presentation field and
	 * prepared are left as they are.
	 */
	public final void close()
	{
		closePresentation();
	}

	public final int doGetSlideCountCommand()
	{
		prepareComIfNeeded();
		return doGetSlideCountCommand(5);
	}

	/**
	 * Returns -1 when every try fails.
	 */
	private int doGetSlideCountCommand(int theTry)
	{
		int count = -1;

		logAttempts("doGetSlideCountCommand", theTry);

		if (theTry > 0)
		{
			try
			{
				count = presentation.getSlides().getCount();
			}
			catch (ComFailException com)
			{
				prepareCom();
				count = doGetSlideCountCommand(theTry - 1);
				if (theTry == 1)
				{
					com.printStackTrace();
				}
			}
		}

		return count;
	}

	public final int countVisibleSlides(int theSlideStart, int theSlideEnd)
	{
		prepareComIfNeeded();
		return countVisible(5, theSlideStart, theSlideEnd);
	}

	/**
	 * Counts slides in the range whose transition is not marked hidden. An end outside 0 to count
	 * becomes count, and a start outside that range becomes 1; for example, with 10 slides, a
	 * start of -1 and an end of 20 count slides 1 to 10.
	 */
	private int countVisible(int theTry, int theSlideStart, int theSlideEnd)
	{
		int nVisibleSlides = 0;

		logAttempts("doGetSlideCountCommand", theTry);

		if (theTry > 0)
		{
			try
			{
				Slides slides = presentation.getSlides();
				
				int count = slides.getCount();

				int slideEnd = (theSlideEnd >= 0 && theSlideEnd <= count) ? theSlideEnd : count;
				
				int slideStart = (theSlideStart >= 0 && theSlideStart <= count) ? theSlideStart : 1;
				
				for (int i = slideStart; i <= slideEnd; i++)
				{
					SlideByClsid slide = slides.item(i);

					if (!slide.getSlideShowTransition().isHidden().isTrue())
					{
						nVisibleSlides++;
					}
				}
			}
			catch (com.jacob.com.ComFailException com)
			{
				prepareCom();
				nVisibleSlides = countVisible(theTry - 1, theSlideStart, theSlideEnd);
				if (theTry == 1)
				{
					com.printStackTrace();
				}
			}
		}

		return nVisibleSlides;
	}
};
