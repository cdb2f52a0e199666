/*
 * Shows one full-screen ImpCanvas and drives its player from the MIDlet lifecycle: the constructor
 * opens the default video and adds Next and Exit commands, startApp makes the canvas current so
 * its showNotify starts playback, pauseApp stops it, and destroyApp stops it for good.
 */
package com.melrolin.midp200;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 Melrolin MIDlet class.
 */
public class MelrolinMidlet
extends MIDlet
implements CommandListener {
  /**
   * No .imv suffix here, because ImpCanvas.open appends it and later parts are found by appending
   * 1, 2, and so on to this base name.
   */
  static final String DEFAULT = "/default";
  static final boolean TRACE = false;
  private Command m_exitCommand;
  private Command m_nextCommand;
  ImpCanvas m_vc = new ImpCanvas();
  int m_width,m_height; 

  /**
   * Command listener.
   */
  public void commandAction(Command command, Displayable displayable) {
    if (command == m_exitCommand) {
      destroyApp(false);
      notifyDestroyed();
    } else if (command == m_nextCommand) {
      m_vc.start();
    }
  }

  /**
   * App destroyed.
   */
  protected void destroyApp(boolean unconditional) {
    m_vc.destroy();
  }

  /**
   * App paused.
   */
  protected void pauseApp() {
    m_vc.stop();
  }

  /**
   * App started.
   */
  protected void startApp() {
    Display.getDisplay(this).setCurrent(m_vc);
  }

  /**
   * Construct MelrolinMidlet.
   */
  public MelrolinMidlet() {
    // open the default video
    m_vc.open(DEFAULT);
    // control panel
    m_nextCommand = new Command("Next", Command.OK, 1);
    m_vc.addCommand(m_nextCommand);
    m_exitCommand = new Command("Exit", Command.EXIT, 1);
    m_vc.addCommand(m_exitCommand);
    m_vc.setCommandListener(this);
  }
}
