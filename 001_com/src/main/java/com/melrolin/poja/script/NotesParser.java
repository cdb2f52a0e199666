package com.melrolin.poja.script;

import com.melrolin.misc.CompoundFileReader;
import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.SlideV4;
import com.melrolin.poja.PptFileContainer;
import com.melrolin.poja.PresentationConverter;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.NotesContainerV4;
import com.melrolin.poja.RecordHeader;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.AnimatedSlide;
import com.melrolin.text.CharMapper;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class NotesParser {


    /**
     * Copies the presentation title and each slide's title and notes
     * to a {@link NotesWriter}.
     */
    public static final void exportOutline(
        PptFileContainer root,
        NotesWriter writer) {
        // Any exception ends the export quietly; finish is then skipped and the file stays open.
        try {
            
            writer.writeTitle(CharMapper.escape(append(root.getFileBaseName())));
            add(root, writer);
            writer.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Copies the title and notes to a {@link NotesWriter} for
     * each slide in the presentation.
     */
    private static void add(PptFileContainer root, NotesWriter handler) {

        // Hidden and excluded slides are left out of the outline altogether.
        for (Enumeration e = root.children(); e.hasMoreElements();) {
            Object child = e.nextElement();

            if (child instanceof SlideV4 && ! ((SlideV4) child).isEntryHidden()) {
                SlideV4 item = (SlideV4) child;
                if (!item.isTopLevel()) {

                    String title = item.getTitleLine();
                    int slideId = item.getSlideId();
            
                    // A missing or empty title falls back to a one-based index; for example, index
                    // 0 gives "Slide 1".
                    if (title == null || title.length() == 0)
                        title = "Slide " + ((item.getIndex()) + 1);
                
                    NotesContainerV4 b = item.getNotesContainer();
                    String text = (b == null) ? null : b.getText();
                    Enumeration notes =
                        (text == null) ? null : children(text).elements();
                
                    // A slide that starts a section is passed 0 as the second argument; every
                    // other slide is passed 1.
                    if (item.isAutoAdvance()) {
                        handler.writeSlideTitle(CharMapper.escape(title), 0, slideId);
                    }
                    else {
                        handler.writeSlideTitle(CharMapper.escape(title), 1, slideId);
                    }
                    // Each non-empty notes line becomes one bullet, in order.
                    if (notes != null) {
                        if (notes.hasMoreElements()) {
                          handler.writeParagraph(CharMapper.escape((String) notes.nextElement()));
                        }

                        while (notes.hasMoreElements()) {
                            handler.writeParagraph(CharMapper.escape((String) notes.nextElement()));
                        }
                    }
                }
            }
        }
    }

	/**
	 * Takes a PowerPoint presentation structured in the
	 * {@link com.melrolin.poja.generalelmts} tree and copies the
	 * slide titles and notes to a {@link NotesWriter}.
	 */
	public static final void exportPresentation(
      Presentation appress,
      NotesWriter writer) {

		Iterator iter = appress.getSlides().iterator();
    AnimatedSlide slide;
    String slideText;
    int slideVisibleCount = 0, slideCount = 0;
    String title, slideText2;
    
    // Written before the loop because every writer expects the title first.
    writer.writeTitle(CharMapper.escape(appress.getTitleText()));
    
    while (iter.hasNext()) {
      slide = (AnimatedSlide)iter.next();
      slideText = slide == null ? null : CharMapper.escape(slide.getNotes());
      // Null slides are skipped and not counted (masters and layouts are not in getSlides()).
      if (slide != null) {
        slideCount++;
        title = slide.getTitle();
        if (title == "") { // no title?
          title = "Slide " + slideCount;
        }
        if (slide.getLayoutSlide().isDebug()) {
          // The count goes up in both branches, so it numbers every slide that is kept, hidden or
          // not.
          slideVisibleCount++;
          writer.writeSlideTitle(CharMapper.escape(title), 0, slideVisibleCount);          
        } else {
          slideVisibleCount++;          
          writer.writeSlideTitle(CharMapper.escape(title), 1, slideVisibleCount);          
        }
                
        if (slideText != null) {
          slideText2 = slideText;
        	// Each pass strips a leading or trailing CR or emits the text before the first CR;
        	// whatever is left becomes the last bullet.
        	while (slideText2.indexOf ('\r') != -1) {
            if (slideText2.indexOf ( '\r') == 0 ) { 
              slideText2 = slideText2.substring(1, slideText2.length());
              
            } else {
              if (slideText2.indexOf ('\r') == 0 && slideText2.length() == 1 ) { 
                // now slideText2 empty
                slideText2 = "";
              } else {
                if (slideText2.indexOf ( '\r') == (slideText2.length()-1) ) {
                  slideText2 = slideText2.substring(0, slideText2.length()-1);
                } else {
                  writer.writeParagraph(slideText2.substring(0, slideText2.indexOf ('\r')));
                  slideText2 = slideText2.substring(slideText2.indexOf ('\r')+1);
                }
              }
            }
          }
          writer.writeParagraph(slideText2);
        }
      }      
    }
    // Called only after every slide has been written.
    writer.close();
	}
	
  /**
   * Places a default title of "New Presentation"
   * if the input string is null or empty.
   *
   * @param   inString text like a title that may be blank
   * @return  a non-blank string to display as the title
   */
  private static String append(String inString) {
    if (inString == null || inString.length() == 0)
        inString = "New Presentation";
    return inString;
  }

  /**
   * Returns a vector containing one entry per line in the input string.
   * Breaks input text into children based on the carriage return character.
   */
  private static Vector children(String text) {
    Vector list = new Vector();
    // Splits on CR (0x0d) and drops empty lines; for example, "a\r\rb" gives ["a", "b"].
    for (int i = text.indexOf(0x0d); i > -1; i = text.indexOf(0x0d)) {
      if (i > 0) list.add(text.substring(0, i));
      text = text.substring (i + 1);
    }
    // Text after the last CR is kept only if it is non-empty.
    if (text.length() > 0) list.add(text);
    return list;
  }


  /**
   * Opens a PowerPoint (ppt) file and writes its notes to a text or HTML
   * file next to it. Expects the file name and the output type
   * (t = text, h = html).
   *
   * @param  args  the program's command-line parameters
   */
  public static final void main (String[] args) {
    exportFile(args);
  }

private static void exportFile(String[] args) {
    String basePpt = null;
    String baseNotes = null;
    String scriptType = "t";
    String scriptExtension = null;
    File notesFile = null;
    // Exactly two arguments are required; otherwise only the usage text is printed.
    if (args.length != 2) {
    	System.out.println ("Specify a PowerPoint file name and an output type (t = text, h = html)");
    	System.out.println ("Example: 'NotesParser foo.ppt t'");
    } else {
      scriptType = args[1];
      basePpt = args[0];
      // The extension check ignores case; for example, "Talk.PPT" with type t writes
      // "Talk-notes.txt".
      if (basePpt.toLowerCase().endsWith(".ppt")) {
        baseNotes = new String (basePpt.substring (0, basePpt.length() - 4));
      } else {
        baseNotes = new String (basePpt);
      }
      // Any type other than "h" produces a text file.
      if (scriptType.equals("h")) {
        scriptExtension = "-notes.html";
      } else {
        scriptExtension = "-notes.txt";
      }
      notesFile = new File (baseNotes + scriptExtension);
        
      String documentName = "PowerPoint Document";
      String entryName = null;
      ChainedInputStream chassis = null;
      int i = 0;
      try {
        CompoundFileReader file = null;
        try {
          file = new CompoundFileReader(basePpt);
        } catch (IOException e) {
          // file stays null
        }
        if (file != null) {
          file.rewind();
          // The scan stops at the stream named "PowerPoint Document"; if none is found, chassis
          // stays null.
          for (i=file.nextEntry(); i != 0; i = file.nextEntry()) {
            entryName = file.readName();
            if (documentName.equals(entryName)) {
            chassis = file.openEntry(i);
                break;
            }
                chassis = null;
          }
          RecordHeader info = null;
          
          if (chassis != null
            && ((info = new RecordHeader(chassis)).getType() == 1000)) {
            // RecordHeader has read from the stream, so it is rewound before the container reads
            // it.
            DataReader.seek(chassis, 0);
            PptFileContainer root =
              new PptFileContainer(new PresentationConverter(), file, baseNotes);

            // seek 0 before load
            DataReader.seek(chassis, 0);

            try {
              root.skipRecordSafely(chassis);
            } catch (Exception e) {
              System.out.println(
                "An exception occured while filling the file container: "
                  + e.getMessage());
            }

            if (scriptType.equals("h")) {
              System.out.println("Exporting HTML notes");
              exportOutline(root, new HtmlNotesWriter(notesFile));
            } else {
              System.out.println("Exporting text notes");
              exportOutline(root, new TextNotesWriter(notesFile));
            }
            System.out.println("Done generating script file");
          }
          // Reached only when the compound file opened; if it did not, nothing else runs.
          file.close();
        }
      } catch (IOException e) {
        System.out.println("Some file io exception in ImNotesParser.main(): "+e.getMessage());
      }
      // The program exits here whenever two arguments were given, whatever the outcome.
      System.exit(0);
    }
}

}
