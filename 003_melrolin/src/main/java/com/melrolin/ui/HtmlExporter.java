/*
 * Builds an HTML page that embeds an applet, either as bytes or as a file written next to the
 * source file. The public entry points read ConversionSettings and store archive, size, codebase,
 * title and flags in instance fields through the setters. They then call the subclass's render,
 * which produces the bytes. buildHtml is the helper that turns those fields into markup. Because
 * every value passes through shared fields, the setters must run before render, and calls on one
 * instance must not interleave. PlayerWindow.enabled switches between the pixel-sized table layout
 * and a full-size applet.
 */
package com.melrolin.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import com.melrolin.util.MiscUtils;

import org.apache.log4j.Logger;

public abstract class HtmlExporter {

  private static final Logger log = Logger.getLogger(HtmlExporter.class);

  protected static HtmlExporter instance = null;

  private String title = null;
  private String archive = null;
  private String code = null;
  /**
   * Written as the LMS attribute only when hasLms is true.
   */
  private String lms = null;

  /**
   * Href for the BASE tag; setBaseUrl adds a trailing slash and buildHtml turns null into an empty
   * string.
   */
  protected String baseUrl = null;

  /**
   * Adds a row with the localized save link; only exportWithFlush turns it on, and only for its
   * own render.
   */
  private boolean hasLinkBlock = false;
  private boolean hasLms = false;

  /**
   * renderFromSettings turns the BASE tag on; getHtmlBytes turns it off, and renderWithName leaves
   * it off.
   */
  protected boolean useBase = false;
  private boolean useCodebase = true;

  /**
   * Applet size in pixels, from setting keys 4 and 5; 0 when the key is absent.
   */
  private int width = 0;
  private int height = 0;

  /**
   * Chooses a Melrolin_WriteAPPLET script call over an APPLET tag; this class never sets it.
   */
  protected boolean useScript = false;
  protected boolean busy = false;

  protected String jarName = null;
  /**
   * Stored with a trailing slash by setCodebase.
   */
  protected String codebase = null;
  protected String htmlName = null;
  protected String codebaseDir = null;

   /**
    * Subclass hook that produces the page bytes after the fields are filled in.
    */
   protected abstract byte[] render(ConversionSettings settings);

  /**
   * Clears the link block first so that a value from an earlier render cannot leak into this one.
   */
  public final byte[] export(ConversionSettings settings) {
    setLinkBlock(false);
    return renderFromSettings(settings);
  }

  /**
   * Turns the link block on for this render only and resets it afterwards, so later exports do not
   * inherit it.
   */
  public final byte[] exportWithFlush(ConversionSettings settings) {
    setLinkBlock(true);
    byte[] data = renderFromSettings(settings);
    setLinkBlock(false);
    return data;
  }

  /**
   * Returns null without rendering when settings or its source file is null. Height is never set
   * here, so it keeps the value from the previous render.
   */
  private byte[] renderFromSettings(ConversionSettings settings) {

    busy = true;
    byte[] data = null;

    if (settings == null) {
      return data;
    }

    String outputName = settings.getOutputName();
    String outputPath = settings.getOutputPath();
    File sourceFile = settings.asFile();
    if (sourceFile == null) {
      return data;
    }

    Integer param = (Integer)settings.getSetting(4);
    int w = (param != null ? param.intValue() : 0);

    ((Boolean)settings.getSetting(26)).booleanValue();

    StringBuffer dirBuf;

    // Normalizes the output directory to end in '/'; for example "out" becomes "out/".
    if (outputPath != null && outputPath.length() > 0) {
      dirBuf = new StringBuffer(outputPath);
      if (!outputPath.endsWith("/")) {
        dirBuf.append("/");
      }
    } else {
      dirBuf = new StringBuffer();
    }

    String title = settings.getSourceName();

    String jar = sourceFile.getName();

    // Without the player, drops the last suffix: "deck.ppt.imp" becomes "deck.ppt".
    if (!PlayerWindow.enabled && jar.endsWith(".imp")) {
      jar = jar.substring(0, jar.lastIndexOf('.'));
    }

    String html = MiscUtils.changeFileSuffix(
        settings.getTempFolder(), ".html");

    String code = "http://" + (outputName != null ? outputName + (outputName.endsWith("/") ? "" : "/") : null);
    String archive = (String)settings.getSetting(7);

    // params
    setArchive(archive);
    setWidth(w);
    setHasLms(false);
    setJarName(jar);
    setHtmlName(html);
    setCodebaseDir(dirBuf.toString());
    setUseCodebase(true);
    setCodebase(code);
    setBaseUrl(code);
    setUseBase(true);
    setTitle(title);

    data = render(settings);

    return data;
  }

  /**
   * Variant for a local file: the codebase points at the source file's folder, the CODEBASE
   * attribute and link block are off, and a non-null htmlName also names the title and jar.
   */
  private byte[] renderWithName(ConversionSettings settings, boolean copyOnly, String htmlName) {

    busy = false;
    byte[] data = null;

    if (settings == null) {
      return data;
    }

    File sourceFile = settings.asFile();
    if (sourceFile == null) {
      return data;
    }

    ((Boolean)settings.getSetting(26)).booleanValue();
    boolean isUnicodeRequired =
        ((Boolean)settings.getSetting(29)).booleanValue();

    Integer paramW = (Integer)settings.getSetting(4);
    int w = (paramW != null ? paramW.intValue() : 0);
    Integer paramH = (Integer)settings.getSetting(5);
    int h = (paramH != null ? paramH.intValue() : 0);

    String codebase = "file://" + sourceFile.getParentFile().getAbsolutePath().replace('\\', '/');

    String title = htmlName;
    if (title == null) {
      title = settings.getSourceName();
    }

    String jar = sourceFile.getName();

    // A copy-only export takes the jar name from the source name instead of the file name.
    if (copyOnly) {
      jar = settings.getSourceName();
    }

    if (!PlayerWindow.enabled && jar.endsWith(".imp")) {
      jar = jar.substring(0, jar.lastIndexOf('.'));
    }

    String archive  = (String)settings.getSetting(7);

    setArchive(archive);
    setHeight(h);
    setWidth(w);
    // The LMS attribute is written only when setting 29 is true and this is a copy-only export.
    setHasLms(isUnicodeRequired && copyOnly);
    // For example, htmlName "intro" gives the jar name "intro-imp.jar".
    if (htmlName==null) {
        setJarName(jar);
    } else {
        setJarName(title+"-imp.jar");
    }
    setCodebaseDir("");
    setCodebase(codebase);
    setBaseUrl(codebase);
    setUseCodebase(false);
    setLinkBlock(false);
    setTitle(title);

    data = render(settings);

    return data;
  }

  /**
   * The page is named after the source name with an .html suffix and placed in the source file's
   * folder.
   */
  public static final File getHtmlFile(ConversionSettings settings) {
    String html = MiscUtils.changeFileSuffix(
        settings.getSourceName(), ".html");
    File sourceFile = settings.asFile();
    return new File(sourceFile.getParent(), html);
  }

  /**
   * On failure, records an EncoderError with the localized write-error text and the file name;
   * returns whether the write succeeded.
   */
  public final boolean writeHtmlFile(ConversionSettings settings) {
    busy = false;

    File htmlFile = getHtmlFile(settings);
    boolean writeOk = writeFile(htmlFile, getHtmlBytes(settings, false, null));
    if (!writeOk) {
      String message =
          PlayerWindow.lookupString("IO_WRITE_ERROR1")
          + ": " + htmlFile.getName();
      settings.addMessage(
          new EncoderError(null, message, 1));
    }
    return writeOk;
  }

  /**
   * Names the page after getHtmlFile and disables BASE before rendering.
   */
  public final byte[] getHtmlBytes(ConversionSettings settings, boolean copyOnly, String htmlName) {
    busy = false;

    setHtmlName(getHtmlFile(settings).getName());
    setUseBase(false);

    return renderWithName(settings, copyOnly, htmlName);
  }

  /**
   * Makes at most one attempt: success clears fail and an IOException sets fatal, so the loop
   * always ends after one pass. Any existing target is deleted first.
   */
  protected static final boolean writeFile(File target, byte[] data) {

    boolean fail = true;
    boolean fatal = false;

    while (fail && !fatal) {
      try {
        if (target.exists()) {
          target.delete();
        }
        DataOutputStream fileOut = new DataOutputStream(new FileOutputStream(target));
        fileOut.write(data);
        fileOut.flush();
        fileOut.close();
        fail = false;
        log.info("Wrote file: " + target);
      } catch (IOException ioe) {
        // a failed write ends the attempt
        fatal = true;
      }
    }
    return !fail;
  }

   /**
    * Default writes nothing; overrides emit extra parameters between ARCHIVE and FILE, or extra
    * script arguments before 'FILE'.
    */
   protected void writeParams(PrintStream out){};

  /**
   * savePath appears only in the link block; fileName becomes the FILE parameter.
   */
  protected final byte[] buildHtml(String savePath, String fileName) {

    if (baseUrl == null) {
      baseUrl = "";
    }

    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(byteOut);

    out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
    out.println("<HTML>");
    out.println("  <HEAD>");
    if (useBase) {
      out.println("    <BASE href=\"" + baseUrl + "\">");
    }
    out.println("    <META http-equiv=\"Content-type\" content=\"text/html;charset=utf-8\">");
    out.println("    <META content=\"MSHTML 5.50.4207.2601\" name=GENERATOR>");
    out.println("    <TITLE>" + title + "</TITLE>");
    out.println("  </HEAD>");
    out.println("  <BODY BGCOLOR = \"#FFFFFF\" onunload=\"window.focus()\">");
    out.println("    <CENTER>");

    // Without the player, the applet sits in a table cell whose width is the applet width.
    if (!PlayerWindow.enabled) {
      out.println("    <TABLE WIDTH = \"" + width + "\" BORDER = \"0\">");
      out.println("    <TR>");
      out.println("    <TD>");
      out.println("      <CENTER>");
    }

    // In script mode, writeParams output lands inside the call's argument list, so overrides must
    // write matching arguments.
    if (useScript) {

      out.println("      <SCRIPT language=\"JavaScript\" type=\"text/javascript\">");
      out.println("        Melrolin_WriteAPPLET('"+ code +"', '', '"+ archive +"', '"+ width +"', '"+ height +"', ");
      writeParams(out);
      out.println("          'FILE', '" + fileName + "');");
      out.println("      </SCRIPT>");
    } else {
      // PlayerWindow has different codebase/archive situation
      out.println("      <APPLET CODE = \"" + code + "\"");

      if (useCodebase && codebase != null) {
        out.println("        CODEBASE = \"" + codebase + "\"");
      }

      // The player gets a full-page applet; otherwise the stored pixel size is used.
      if (PlayerWindow.enabled) {
        out.print("        ARCHIVE = \"" + archive + "\" WIDTH = \"100%\" HEIGHT = \"100%\"");
      } else {
        out.print("        ARCHIVE = \"" + archive + "\" WIDTH = " + width + " HEIGHT = " + height);
      }

      // With LMS, the tag closes on a second line with MAYSCRIPT; otherwise it closes right after
      // the size.
      if (hasLms) {
        out.println("");
        out.println("        LMS=\"" + lms + "\" MAYSCRIPT>");
      } else {
        out.println(">");
      }

      out.println("        <PARAM NAME = \"ARCHIVE\" VALUE = \"" + archive + "\">");

      writeParams(out);

      out.println("        <PARAM NAME = \"FILE\" VALUE = \"" + fileName + "\">");
      out.println("      </APPLET>");
    }

    if (!PlayerWindow.enabled) {
      out.println("      </CENTER>");
      out.println("    </TD>");
      out.println("    </TR>");
    }

    if (hasLinkBlock) {
      out.println("    <TR>");
      out.println("    <TD>");
      out.println("      <CENTER>");

      // The value 1 selects the three-string Japanese text with savePath as the link text; any
      // other value uses the English strings.
      switch (ImpResource.isJapanese()) {
        case 1:
          out.println(PlayerWindow.lookupString("STR_208"));
          out.println(PlayerWindow.lookupString("STR_209"));
          out.println(PlayerWindow.lookupString("STR_210"));
          out.println("      <a href=\"" + savePath + "\">");
          out.println(savePath + "</a>");
          break;
        default:
          out.println(PlayerWindow.lookupString("STR_221EN"));
          out.println("      <a href=\"" + savePath + "\">");
          out.println(PlayerWindow.lookupString("STR_222EN"));
      }

      out.println("      </CENTER>");
      out.println("    </TD>");
      out.println("    </TR>");
    }

    if (!PlayerWindow.enabled) {
      out.println("   </TABLE>");
    }
    out.println("   </CENTER>");
    out.println("  </BODY>");
    out.println("</HTML>");

    return byteOut.toByteArray();
  }

  protected final void setHeight(int height) {
    this.height = height;
  }

  protected final void setWidth(int width) {
    this.width = width;
  }

  protected final void setCodebase(String codebase) {
    // Adds a trailing slash.
    this.codebase = MiscUtils.withTrailingSlash(codebase);
  }

  protected final void setLinkBlock(boolean hasLinkBlock) {
    this.hasLinkBlock = hasLinkBlock;
  }

  protected final void setUseBase(boolean useBase) {
    this.useBase = useBase;
  }

  protected final void setArchive(String archive) {
    this.archive = archive;
  }

  protected final void setTitle(String title) {
    this.title = title;
  }

  protected final void setJarName(String jarName) {
    this.jarName = jarName;
  }

  protected final void setCodebaseDir(String codebaseDir) {
    // Adds a trailing slash.
    this.codebaseDir = MiscUtils.withTrailingSlash(codebaseDir);
  }

  protected final void setCode(String code) {
    this.code = code;
  }

  protected final void setHtmlName(String htmlName) {
    this.htmlName = htmlName;
  }

  protected final void setUseCodebase(boolean useCodebase) {
    this.useCodebase = useCodebase;
  }

  protected final void setBaseUrl(String baseUrl) {
    // Adds a trailing slash.
    this.baseUrl = MiscUtils.withTrailingSlash(baseUrl);
  }

  protected final void setHasLms(boolean hasLms) {
    this.hasLms = hasLms;
  }

  protected final void setLms(String lms) {
    this.lms = lms;
  }
}
