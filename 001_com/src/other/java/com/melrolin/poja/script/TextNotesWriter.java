package com.melrolin.poja.script;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Writes the presentation title, slide titles and notes to a plain text file.
 */
public class TextNotesWriter implements ScriptWriter {

  private PrintWriter printer = null;
	private int count = 0;

	/**
	 * Here we open the output file for writing, creating it if necessary.
	 */
  public TextNotesWriter (File notesFile) {
    try {
      printer = new PrintWriter (new FileOutputStream (notesFile));
    } catch (FileNotFoundException e) {
      System.out.println ("Exception while creating file output stream in"+
          " ImTextNotesHandler");
      e.printStackTrace();
    }
  }

  /**
	 * Writes the closing line and closes the file.
	 */
  public final void finish() {
    // Closing here means no further output can be written after finish.
    printer.println ("End of presentation");
    printer.close();
  }

  /**
   * Output a bullet text point.
   */
  public final void addBullet(String bulletText) {
    // Empty strings are skipped, so no stray blank lines appear.
    if (!bulletText.equals ("")) {
      printer.println (bulletText);
      // Extra line to improve readability.
      printer.println();
    }
  }

  /**
   * Output a numbered slide heading.
   */
  public final void addSlide(String slideName, int hidden, int slideNumber) {
    // Slides are numbered by their order of arrival; slideNumber and hidden are not used.
    printer.println (++count + ". " + slideName);
    // Blank line after each slide heading for readability.
    printer.println();
  }

    /**
     * Write out the presentation title.
     */
    public final void writeTitle(String title) {
      printer.println(title);
      printer.println();
    }
}
