package com.melrolin.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.log4j.Logger;

import com.melrolin.util.GeneralUtils;

/**
 * Helper for writing the results of an melrolin conversion out to disk
 */
public abstract class ResultWriter
{
  /**
   * Logger
   */
  private static final Logger logger = Logger.getLogger(ResultWriter.class);
  /**
   * The shared instance
   */
  protected static ResultWriter instance = null;
  /**
   * Title of the html page
   */
  private String title = null;
  /**
   * Name of the jar file for the applet
   */
  private String archiveName = null;
  /**
   * Name of the class for the applet
   */
  private String appletClass = null;
  /**
   * Value for the lms text
   */
  private String lmsValue = null;
  /**
   * URL for the HREF attribute for the base tag
   */
  protected String baseHref = null;
  /**
   * Flag indicating if the footer should be written
   */
  private boolean showFooter = false;
  /**
   * Flag indicating if the applet requires calling to and from javascript
   */
  private boolean mayScript = false;
  /**
   * Flag indicating if the base tag should be written
   */
  protected boolean hasBase = false;
  /**
   * Flag indicating if the codebase attribute for the applet should be written
   */
  private boolean useCodebase = true;
  /**
   * Width of the applet
   */
  private int width = 0;
  /**
   * Height of the applet
   */
  private int height = 0;
  /**
   * Flag indicating if ImpScript.js is used
   */
  protected boolean useScript = false;
  /**
   * Flag set while the page is rendered for the server location
   */
  protected boolean inProgress = false;
  /**
   * Name of the jar file
   */
  protected String jarName = null;
  /**
   * URL of the folder that contains the jar file
   */
  protected String codeBase = null;
  /**
   * Name of the html file
   */
  protected String htmlName = null;
  /**
   * Path of the folder that contains the jar file
   */
  protected String basePath = null;

  /**
   * Method that creates a temp HTML file
   * @param trackable
   * @return the temp file, or null if there is nothing to write
   * @throws java.io.IOException
   */
  public final File writeTempHtml(ProjectFile trackable) throws IOException
  {
    // Stays null when the job or its file is missing, so callers must check the result before
    // using it.
    File htmlFile = null;
    if (trackable != null)
    {
      File cmmFile = trackable.asFile();
      if (cmmFile != null)
      {
        // The temp file's generated name becomes the page name, and deleteOnExit removes it when
        // the JVM exits.
        htmlFile =  File.createTempFile("imp", ".html");
        htmlFile.deleteOnExit();
        // The temp page carries a BASE tag so relative links resolve against the presentation's
        // folder rather than the temp directory.
        this.setHasBase(true);
        String impName = cmmFile.getName();
        String impBase = impName.substring(0, impName.lastIndexOf("."));
        this.setHtmlName(htmlFile.getName());
        // Renders for local viewing with no explicit name, so the jar name is the presentation
        // file name.
        byte[] htmlData = renderWithOptions(trackable, false, null);
        boolean wroteHtml = writeBytes(htmlFile, htmlData);
        // A failed write is reported as a tracked error on the job, not thrown; the temp file is
        // still returned.
        if (!wroteHtml)
        {
          String message = ConversionController.getMessage("IO_WRITE_ERROR1") + ": " + htmlFile.getName();
          EncodeError encodeError = new EncodeError(null, message, 1);
          trackable.addTrack(encodeError);
        }
      }
    }

    return htmlFile;
  }
  /**
   * Abstract method that renders an instance of a ProjectFile as bytes
   * @param trackable
   * @return
   */
  protected abstract byte[] buildPage(ProjectFile trackable);
  /**
   * Method that renders an html file for an instance of ProjectFile
   * @param trackable
   * @return
   */
  public final byte[] renderInline(ProjectFile trackable)
  {
    // by default the html doesn't include the footer
    this.setShowFooter(false);

    // Footer is cleared before rendering so a footer left over from an earlier call does not
    // appear.
    return renderHosted(trackable);
  }
  /**
   * Method that renders an html file with the footer for an instance of ProjectFile
   * @param trackable
   * @return
   */
  public final byte[] renderForDeletion(ProjectFile trackable)
  {
    // The footer is only on for this one render and is switched off again afterwards, leaving the
    // shared state at its default.
    this.setShowFooter(true);

    byte[] htmlPage = renderHosted(trackable);

    // after this, use the default setting
    this.setShowFooter(false);

    return htmlPage;
  }
  /**
   * Method that renders an html page for the server location of the presentation
   * @param trackable
   * @return
   */
  private byte[] renderHosted(ProjectFile trackable)
  {
    // Marks the hosted (server) rendering; the local render paths reset this to false.
    this.inProgress = true;
    byte[] htmlPage = null;
    if (trackable != null)
    {
      // obtain custom information regarding the html file
      String serverURL = trackable.getSourceLabel();
      String serverPath = trackable.getSourceNote();

      File cmmFile = trackable.asFile();
      if (cmmFile != null)
      {
        Integer widthInt = (Integer)trackable.getAttribute(4); 
        int width = (widthInt != null ? widthInt.intValue() : 0); 
        // Attribute 26 is unboxed without a null check, so the job must always carry it or this
        // throws.
        boolean uses_melrolin_script = ((Boolean)trackable.getAttribute(26)).booleanValue(); 
        
        StringBuffer pathSB;
        // The server path always ends with a slash when present, e.g. "pres" becomes "pres/";
        // empty or null gives "".
        if ((serverPath != null) && (serverPath.length() > 0))
        {
          pathSB = new StringBuffer(serverPath);
          if (!serverPath.endsWith("/"))
          {
            pathSB.append("/");
          }
        }
        else
        {
          pathSB = new StringBuffer();
        }

        String jarName = trackable.getBaseType();
          	  
		String impName = cmmFile.getName();
		// Outside bundled mode the ".imp" extension is dropped, e.g. "talk.imp" gives "talk".
		if (!ConversionController.bundled && impName.endsWith(".imp"))
		{
		    impName = impName.substring(0, impName.lastIndexOf('.'));
		}
		
        String htmlName = GeneralUtils.replaceExtension(trackable.getImpBase(), ".html");
        String codebase = "http://" + (serverURL != null ?
                                       serverURL + (serverURL.endsWith("/") ? "" : "/") :
                                       null);
        this.setUseScript(uses_melrolin_script);
        this.setArchiveName((String)trackable.getAttribute(7));
        this.setWidth(width);

        // Hosted pages never allow script calls to and from the applet.
        this.setMayScript(false);

        this.setJarName(impName);
        this.setHtmlName(htmlName);
        this.setBasePath(pathSB.toString());
        this.setUseCodebase(true);
        this.setCodeBase(codebase);
        // The same URL serves as applet codebase and BASE href.
        this.setBaseHref(codebase);
        this.setHasBase(true);
        this.setTitle(jarName);

        // All settings above must be applied before buildPage, which reads them from this shared
        // instance.
        htmlPage = buildPage(trackable);
      }
    }
    return htmlPage;
  }
  /**
   * Method that renders an html page with specific directory information
   * @param trackable
   * @return
   */
  private byte[] renderWithOptions(ProjectFile trackable, boolean offline, String name)
  {
    // the presentation exists locally and is on some disk
    this.inProgress = false;
    byte[] htmlPage = null;
    if (trackable != null)
    {
      File cmmFile = trackable.asFile();

      if (cmmFile != null)
      {
        // all the custom information is obtained
        boolean useScript = ((Boolean)trackable.getAttribute(26)).booleanValue();
        boolean mayScript = ((Boolean)trackable.getAttribute(29)).booleanValue();
        Integer widthInt = (Integer)trackable.getAttribute(4); 
        int width = (widthInt != null ? widthInt.intValue() : 0); 
        Integer heightInt = (Integer)trackable.getAttribute(5);
        int height = (heightInt != null ? heightInt.intValue() : 0);

        // path configuration
        String cmmPathSB = "file://" + cmmFile.getParentFile().getAbsolutePath().replace('\\', '/');

        // title of the page
        String title = name != null ? name : trackable.getBaseType();


        String impName = cmmFile.getName();
      
  		if (!ConversionController.bundled && impName.endsWith(".imp"))
  		{
  		    impName = impName.substring(0, impName.lastIndexOf('.'));
  		}
  		
        this.setUseScript(useScript);
        this.setArchiveName((String)trackable.getAttribute(7));
        this.setHeight(height);
        this.setWidth(width);
        // Script access is allowed only when the page is rendered offline and the job asks for it.
        this.setMayScript(mayScript && offline);

        // Without a name, the jar name is the presentation file name; with one, it is derived,
        // e.g. "Deck" gives "Deck-imp.jar".
        if (name == null)
        {
          this.setJarName(impName);
        }
        else
        {
          this.setJarName(title + "-imp.jar");
        }
        this.setBasePath("");
        this.setCodeBase(cmmPathSB);
        this.setBaseHref(cmmPathSB);
        // Local pages omit CODEBASE, so the applet is loaded relative to the page itself.
        this.setUseCodebase(false);
        this.setShowFooter(false);
        this.setTitle(title);

        htmlPage = buildPage(trackable);
      }
    }
    return htmlPage;
  }
  /**
   * Returns the html file next to the presentation file
   * @param trackable
   * @return
   */
  public static final File htmlFileFor(ProjectFile trackable)
  {
    // The page takes the base type's name with an .html extension and sits in the presentation's
    // folder; a null job or file throws here.
    String htmlName = GeneralUtils.replaceExtension(trackable.getBaseType(),
                                                    ".html");
    File cmmFile = trackable.asFile();
    return new File(cmmFile.getParent(), htmlName);
  }
  /**
   * Method that renders an html file for an instance of ProjectFile
   * @param trackable
   * @return
   */
  public final boolean writeHtmlFile(ProjectFile trackable)
  {
    this.inProgress = false;
    boolean wroteHtml = false;
    File htmlFile = htmlFileFor(trackable);
    // render the page
    byte[] htmlData = renderBytesWithName(trackable, false, null);
    // Failure is reported by adding a tracked error to the job and returning false.
    wroteHtml = writeBytes(htmlFile, htmlData);
    if (!wroteHtml)
    {
      String message = ConversionController.getMessage("IO_WRITE_ERROR1") + ": " + htmlFile.getName();
      EncodeError encodeError = new EncodeError(null, message, 1);
      trackable.addTrack(encodeError);
    }

    return wroteHtml;
  }
  /**
   * Method that returns the bytes of an html file for an instance of ProjectFile
   * @param trackable
   * @return
   */
  public final byte[] renderBytes(ProjectFile trackable, boolean offline)
  {
    return renderBytesWithName(trackable, offline, null);
  }
  /**
   * Method that returns the bytes of an html file for an instance of ProjectFile
   * @param trackable
   * @return
   */
  public final byte[] renderBytesWithName(ProjectFile trackable, boolean offline, String name)
  {
    this.inProgress = false;
    File htmlFile = htmlFileFor(trackable);
    this.setHtmlName(htmlFile.getName());
    // Pages written next to the presentation have no BASE tag, so relative references resolve from
    // that folder.
    this.setHasBase(false);

    // render the page
    return renderWithOptions(trackable, offline, name);
  }
  /**
   * Writes the bytes to the given file
   * @param file
   * @param data
   * @return true if the file was written
   */
  protected final static boolean writeBytes(File file, byte[] data)
  {
    // write the bytes to disk
    boolean done = false;
    // The loop runs at most once, because both outcomes clear retry.
    boolean retry = true;
    while (retry && !done)
    {
      try
      {
        if (file.exists())
        {
          // Any existing file is removed first, so the old content is always replaced entirely.
          file.delete();
        }
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.write(data);
        out.flush();
        out.close();
        retry = false;
        done = true;
        logger.info("Wrote file: " + file);
      }
      catch (IOException ioe)
      {
        // The exception is swallowed; the caller only sees a false return.
        retry = false;
      }
    }
    return done;
  }
  /**
   * Hook for writing extra applet parameters
   * @param out
   */
  protected void writeExtraHtml(PrintStream out)
  {
  }
  /**
   * Method that builds an html page
   * @param url
   * @param codeoffset
   * @return the bytes of the page
   */
  protected final byte[] buildHtmlPage(String url, String codeoffset)
  {
    // A null base href is turned into an empty string so the BASE tag never prints "null".
    if (baseHref == null)
    {
      baseHref = "";
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(baos);

    out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
    out.println("<HTML>");
    out.println("  <HEAD>");
    if (hasBase)
    {
      out.println("    <BASE href=\"" + baseHref + "\">");
    }
    out.println("    <META http-equiv=\"Content-type\" content=\"text/html;charset=utf-8\">");
    out.println("    <META content=\"MSHTML 5.50.4207.2601\" name=GENERATOR>");
    out.println("    <TITLE>" + title + "</TITLE>");
    if (useScript)
    {
        out.println("    <SCRIPT SRC=\"ImpScript.js\" LANGUAGE=\"JavaScript\" TYPE=\"text/javascript\"></SCRIPT>");        
    }
    out.println("  </HEAD>");
    out.println("  <BODY BGCOLOR = \"#FFFFFF\" onunload=\"window.focus()\">");
    
    out.println("    <CENTER>");
    // Table Divisor
    if (!ConversionController.bundled)
    {
      out.println("    <TABLE WIDTH = \"" + width + "\" BORDER = \"0\">");
      out.println("    <TR>");
      out.println("    <TD>");
      out.println("      <CENTER>");
    }
    
    if (useScript)
    {
      out.println("      <SCRIPT language=\"JavaScript\" type=\"text/javascript\">");
      // The script path passes the same values as the APPLET tag through Melrolin_WriteAPPLET;
      // extra parameters are inserted before FILE.
      out.println("        Melrolin_WriteAPPLET('" + appletClass + "', '', '" +
          archiveName + "', '" + width + "', '" + height + "', ");
      writeExtraHtml(out);
      out.println("          'FILE', '" + codeoffset + "');");
      out.println("      </SCRIPT>");
    }
    else
    {
      out.println("      <APPLET CODE = \"" + appletClass + "\"");
      if (useCodebase && (codeBase != null))
      {
        out.println("        CODEBASE = \"" + codeBase + "\"");
      }
      if (ConversionController.bundled)
      {
        out.print("        ARCHIVE = \"" + archiveName + "\" WIDTH = \"100%\" HEIGHT = \"100%\"");
      }
      else
      {
        out.print("        ARCHIVE = \"" + archiveName + "\" WIDTH = " + width + " HEIGHT = " + height);
      }

      if (mayScript)
      {
        // The attribute line is ended first so the LMS and MAYSCRIPT attributes go on their own
        // line inside the APPLET tag.
        out.println("");
        out.println("        LMS=\"" + lmsValue + "\" MAYSCRIPT>");
      }
      else
      {
        out.println(">");
      }
      out.println("        <PARAM NAME = \"ARCHIVE\" VALUE = \"" + archiveName + "\">");
      writeExtraHtml(out);
      out.println("        <PARAM NAME = \"FILE\" VALUE = \"" + codeoffset + "\">");
      out.println("      </APPLET>");
    }
    // Table Divisor
    if (!ConversionController.bundled)
    {    
      out.println("      </CENTER>");
      out.println("    </TD>");
      out.println("    </TR>");
    }
    // Outside bundled mode the footer row sits inside the table; in bundled mode it is emitted
    // with no enclosing table.
    if (showFooter)
    {
      out.println("    <TR>");
      out.println("    <TD>");
      out.println("      <CENTER>");
      // Resource type 1 shows three messages plus the URL as link text; every other type shows a
      // localized link text.
      switch (ImpResource.isJapanese())
      {
      case 1:
        out.println(ConversionController.getMessage("STR_208"));
        out.println(ConversionController.getMessage("STR_209"));
        out.println(ConversionController.getMessage("STR_210"));
        out.println("      <a href=\"" + url + "\">");
        out.println(url + "</a>");
        break;
      default:
        out.println(ConversionController.getMessage("STR_221EN"));
        out.println("      <a href=\"" + url + "\">");
        out.println(ConversionController.getMessage("STR_222EN"));
      }
      out.println("      </CENTER>");
      out.println("    </TD>");
      out.println("    </TR>");
    }
    // Table Divisor
    if (!ConversionController.bundled)
    {    
      out.println("   </TABLE>");
    }
    out.println("   </CENTER>");
    out.println("  </BODY>");
    out.println("</HTML>");
    return baos.toByteArray();
  }
  /**
   * 
   * @param height
   */
  protected final void setHeight(int height)
  {
    this.height = height;
  }
  /**
   * 
   * @param width
   */
  protected final void setWidth(int width)
  {
    this.width = width;
  }
  /**
   * 
   * @param codeBase
   */
  protected final void setCodeBase(String codeBase)
  {
    // The codebase, base path and base href are all stored in normalized directory form.
    this.codeBase = GeneralUtils.normalizeDirPath(codeBase);
  }
  /**
   * 
   * @param showFooter
   */
  protected final void setShowFooter(boolean showFooter)
  {
    this.showFooter = showFooter;
  }
  /**
   * 
   * @param hasBase
   */
  protected final void setHasBase(boolean hasBase)
  {
    this.hasBase = hasBase;
  }
  /**
   * 
   * @param archiveName
   */
  protected final void setArchiveName(String archiveName)
  {
    this.archiveName = archiveName;
  }
  /**
   * 
   * @param title
   */
  protected final void setTitle(String title)
  {
    this.title = title;
  }
  /**
   * 
   * @param useScript
   */
  protected final void setUseScript(boolean useScript)
  {
    // The argument is ignored, so useScript always ends up false and the script branch in
    // buildHtmlPage is never taken.
    this.useScript = false;
  }

  /**
   * 
   * @param jarName
   */
  protected final void setJarName(String jarName)
  {
    this.jarName = jarName;
  }

  /**
   * 
   * @param basePath
   */
  protected final void setBasePath(String basePath)
  {
    this.basePath = GeneralUtils.normalizeDirPath(basePath);
  }
  /**
   * 
   * @param appletClass
   */
  protected final void setAppletClass(String appletClass)
  {
    this.appletClass = appletClass;
  }
  /**
   * 
   * @param htmlName
   */
  protected final void setHtmlName(String htmlName)
  {
    this.htmlName = htmlName;
  }
  /**
   * 
   * @param useCodebase
   */
  protected final void setUseCodebase(boolean useCodebase)
  {
    this.useCodebase = useCodebase;
  }
  /**
   *
   * @param baseHref
   */
  protected final void setBaseHref(String baseHref)
  {
    this.baseHref = GeneralUtils.normalizeDirPath(baseHref);
  }
  /**
   *
   * @param mayScript
   */
  protected final void setMayScript(boolean mayScript)
  {
    this.mayScript = mayScript;
  }
  /**
   *
   * @param lmsValue
   */
  protected final void setLmsValue(String lmsValue)
  {
    this.lmsValue = lmsValue;
  }
}
