package com.melrolin.poja;

import com.melrolin.ui.PanelPage;

/** Class to listen to document conversion progress events. */
public class ConversionProgressListener implements ConversionListener
{
  /** GUI progress panel. */
  private PanelPage panel = null;
  /** True if the conversion is running. */
  private boolean running = true;


  /** Instantiate with default state. */
  public ConversionProgressListener(PanelPage page)
  {
    panel = page;
  }


  /** Log a message to the progress log; currently does nothing. */
  private static void logMessage(String message)
  {
  }


  /** Receive conversion start event. */
  public final void onProgress(int startFrame, int endFrame, int startSlide, int endSlide)
  {
    // The text is built but logMessage ignores it.
    String text = "startingConversion (StartFrame: " + startFrame + ", " + "endFrame: " + endFrame + ", " +
        "startSlide: " + startSlide + " " + "endSlide: " + endSlide + ")";
    logMessage(text);
    // The panel receives only endSlide.
    panel.onProgress(endSlide);
  }


  /** Receive conversion end event. */
  public final void endConversion()
  {
    logMessage("endConversion");
  }


  /**
   * Receive completed frame event.
   *
   * @return true if the conversion should continue.
   */
  public final boolean isSkipped(int slide)
  {
    logMessage("frameConverted (currentFrame: " + slide + ")");
    // Returns false once onFinish has been called, so later frames see the stop request.
    return running;
  }


  /** Receive slide converted event. */
  public final void onStart(int slides)
  {
    logMessage("slideConverted (numSlide: " + slides + ")");
    // The panel is told to remove the given slide count.
    panel.onRemove(slides);
  }


  /** Stop the conversion. */
  public final void onFinish()
  {
    logMessage("Stopping Operation");
    // Stop is one-way; nothing sets running back to true.
    running = false;
  }

}
