/*
 * Creates child records for an animation container from their record type codes, and turns a text
 * command into the stop-sound flag of the AnimationEffect2 it shares.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ParentRecord;
public class ActionFactory extends AnimationContainer2
    implements CaptionSink {
  protected com.melrolin.poja.generalelmts.anim.AnimationEffect2 animation;
  
  public ActionFactory(com.melrolin.poja.generalelmts.anim.AnimationEffect2 animation) {
    this.animation = animation;
  }

  @Override
  public final com.melrolin.poja.RecordNode createChild(int code, int size) {
    switch (code) {
    case 0xf12a:
      return new ParentRecord();
    case 0xf13b:
      return new AnimationContainerData();
    case 0xf142:
      return new RotationTextRecord(this);
    // Any type code not listed yields null.
    default:
      return null;
    }
  }

  public final void setText(String command) {
    // Only the exact, case-sensitive command "onstopaudio" sets stop-sound to true; any other text
    // sets it to false.
    animation.setStopSound(command.equals("onstopaudio"));
  }

  // Stub
  public final void setHint(String label) {}
}
