package com.melrolin.midp200;

import com.melrolin.v330.ImViInterface;
import com.melrolin.v330.ImViPlayer;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that shows frames decoded by ImViPlayer and receives its callbacks for audio, end of
 * file, repaint and errors.
 */
class ImpCanvas extends Canvas 
implements ImViInterface { 
  static final boolean TRACE = false;
  ImpMidpAudio m_audio;
  String m_filename;
  int m_filenum; // number of the next file in the sequence
  int m_height;
  ImViPlayer m_player = new ImViPlayer(this);
  int m_width;
  int m_x; 
  int m_y;
  static final int SCROLL = 4;

  /**
   * Play audio.
   * @param nsamples number of samples that will be read from stream.
   * This function does not return until all samples have been read.
   */
  public void audio(int nsamples) throws IOException {
    if (m_audio == null)
      m_audio = new ImpMidpAudio();
    m_audio.play(m_player, nsamples);
  }

  /**
   * Wait for the audio to finish playing.
   */
  public void audioWait() {
    if (m_audio != null)
      m_audio.soundWait();
  }

  /**
   * Destroy this object.
   */
  void destroy() {
    stop();
  }

  /**
   * End of file: stream is repositioned at the next 
   * filename in the sequence.
   */
  public void eof() throws IOException {
    // The next part is the base name, the part number and ".imv"; after open("/a") the first part
    // asked for is "/a1.imv", then "/a2.imv".
    String filename = m_filename+m_filenum+".imv";
    InputStream next = getClass().getResourceAsStream(filename);
    // No further part in the archive ends the video by throwing, so the player sees end of stream;
    // the ended stream stays in place, as the player reads on until its last frame is done.
    if (next == null)
      throw new IOException("eof");
    m_player.m_in.close();
    m_player.m_in = next;
    m_filenum++;
  }

  /**
   * Generate error message.
   * @param msg explanatory string describing error
   */
  public void error(String msg) {
    System.out.println(msg);
  }

  /**
   * Handle hidden state.
   */
  protected void hideNotify() {
    stop();
  }

  /**
   * Default contructor.
   */
  ImpCanvas() {
    setFullScreenMode(true);
    m_width = getWidth();
    m_height = getHeight();
  }

  /**
   * Allow scrolling of image using keys, if current
   * video is larger than Canvas.  Otherwise, proceed
   * to next video.
   */
  protected void keyPressed(int keyCode) {
    try {
      int action = getGameAction(keyCode);
      switch (action) {
      case Canvas.UP:
        if (m_y < 0) {
          m_y += SCROLL;
          repaintFull();
        }
        break;
      case Canvas.DOWN:
        // m_y only moves between 0 and m_height-m_player.m_height, so the image's bottom edge
        // never scrolls above the canvas bottom.
        if (m_y > m_height-m_player.m_height) {
          m_y -= SCROLL;
          repaintFull();
        }
        break;
      case Canvas.LEFT:
        if (m_x < 0) {
          m_x += SCROLL;
          repaintFull();
        }
        break;
      case Canvas.RIGHT:
        // Same bound for the right edge; a video narrower than the canvas never scrolls.
        if (m_x > m_width -m_player.m_width) {
          m_x -= SCROLL;
          repaintFull();
        }
        break;
      default:
        // Any key other than the four directions restarts the player.
        start();
        break;
      }
    } catch (IllegalArgumentException e) {
      // invalid key code
    }
  }

  /**
   * See keyPressed.
   */
  protected void keyRepeated(int keyCode) {
    keyPressed(keyCode);
  }

  /**
   * Start a new video.
   * @param filename or null to replay last image.
   */
  public boolean open(String filename) {
    if (filename == null)
      filename = m_filename;
    else
      m_filename = filename;
    // A new or replayed video always starts its follow-on parts at number 1.
    m_filenum = 1;
    if (!filename.endsWith(".imv"))
      filename += ".imv";
    InputStream in = getClass().getResourceAsStream(filename);
    if (in == null || !m_player.open(in))
      return false;
    // Centre the video; a 320 wide video on a 240 wide canvas gives -40, clamped to 0 so scrolling
    // starts at the left edge.
    m_x = (getWidth() - m_player.m_width) >> 1;  
    if (m_x < 0)
      m_x = 0;
    m_y = (getHeight() - m_player.m_height) >> 1;
    if (m_y < 0)
      m_y = 0;
    return true;
  }

  /**
   * Paint the frame.
   */
  public void paint(Graphics g) {
    ImViPlayer player = m_player;
    int clipx = g.getClipX();
    int clipy = g.getClipY();
    int clipx2 = clipx + g.getClipWidth();
    int clipy2 = clipy + g.getClipHeight();
    // Clearing is only needed when the clip reaches past the image, otherwise the frame covers the
    // whole clip.
    if (clipx < m_x || clipy < m_y 
      || clipx2 > m_x+player.m_width
      || clipy2 > m_y+player.m_height) {
      // initial paint, or image smaller than canvas
      g.setColor(255, 255, 255); // white background
      g.fillRect(0, 0, m_width, m_height);
    }
    g.drawRGB(player.m_rgb, 0, player.m_width, 
      m_x, m_y, player.m_width, player.m_height, false);
    // Tells the player this frame is drawn, so it can go on decoding.
    player.paintDone();
  }

  /**
   * Re-paint a rectangle at (x, y) with given w and h.
   */
  public void repaintRect(int x, int y, int w, int h) {
    // A rectangle entirely off screen is never painted, so paintDone is called here directly or
    // the player would wait for it.
    if (m_x+x >= m_width || m_x+x+w <= 0
      || m_y+y >= m_height || m_y+y+h <= 0)
      m_player.paintDone();
    else
      repaint(x+m_x, y+m_y, w, h);
  }

  /**
   * Repaint full image;
   */
  void repaintFull() {
    repaint(m_x, m_y, m_player.m_width, m_player.m_height);
  }

  /**
   * Handle show() event.
   */
  protected void showNotify() {
    start();
  }

  /**
   * Start the player.
   */
   void start() {
    m_player.start();
  }

  /**
   * Stop the player.
   */
   void stop() {
    m_player.stop();
  }

  /**
   * Display trace message.
   */   
  void trace(String msg) {
    System.out.print("ImpCanvas: ");
    System.out.println(msg);
  }
}
