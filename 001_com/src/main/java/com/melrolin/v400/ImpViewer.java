package com.melrolin.v400;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * A window that plays a film from a stream with the presentation player, e.g. a converted
 * presentation previewed from memory.
 */
public class ImpViewer extends Frame
{
  ImPlayer player;
  boolean preview;

  public ImpViewer()
  {
    this(new Properties());
  }

  /**
   * The player takes the settings as its parameters, as a page's tags give them: with USECONSOLE
   * true it is the player with the control bar below the film, in the COLOR0 ... COLOR1A colours.
   */
  public ImpViewer(final Properties settings)
  {
    // Boolean.valueOf gives false for a missing or non-"true" value, so only USECONSOLE=true (any
    // case) selects the console player.
    player = Boolean.valueOf(settings.getProperty("USECONSOLE")).booleanValue() ? new ImPlayerConsole() : new ImPlayer();
    add(player, BorderLayout.CENTER);
    addWindowListener(new WindowAdapter()
      {
      public void windowClosing(WindowEvent e)
        {
        // The player is stopped before the window is disposed. Only a window that is not a preview
        // ends the JVM.
        player.stop();
        dispose();
        if (!preview)
          System.exit(0);
        }
      });
    // The stub must be set before init(), because init reads its parameters through getParameter.
    // There is no document base, code base or applet context.
    player.setStub(new AppletStub()
      {
      public boolean isActive() { return false; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public String getParameter(String name) { return settings.getProperty(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
      });
    player.init();
  }

  /**
   * The start of a -imp.jar (its manifest's Main-Class): plays the jar's film a.imp in a window
   * titled as its settings say, with the control bar if they ask for it.
   */
  public static void main(String[] args) throws java.io.IOException
  {
    java.util.Properties settings = new java.util.Properties();
    // Without a settings file the defaults apply: an empty title and no console.
    InputStream in = ImpViewer.class.getResourceAsStream("/ImpSettings.properties");
    if (in != null)
      settings.load(in);
    ImpViewer viewer = new ImpViewer(settings);
    viewer.setTitle(settings.getProperty("TITLE", ""));
    // If the film cannot be opened, no window is shown and the program exits with status 1.
    if (!viewer.open(ImpViewer.class.getResourceAsStream("/a.imp")))
      System.exit(1);
  }

  /** A preview only closes its window; otherwise closing it ends the program. */
  public void setPreview(boolean preview)
  {
    this.preview = preview;
  }

  /** Reads the film, shows the window at the film's size (and the control bar's) and plays it. */
  public boolean open(InputStream in)
  {
    if (!player.open(in))
      return false;
    // A film with no size falls back to 640x480. The bar's height is added below it.
    int w = player.frameWidth > 0 ? player.frameWidth : 640;
    int h = (player.frameHeight > 0 ? player.frameHeight : 480) + player.consoleHeight();
    player.setSize(w, h);
    // pack() makes the frame displayable so getInsets() returns the real borders. Before that they
    // are zero.
    pack();
    setSize(w + getInsets().left + getInsets().right, h + getInsets().top + getInsets().bottom);
    setVisible(true);
    player.requestFocus();
    player.start();
    return true;
  }
}
