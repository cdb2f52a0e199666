package com.melrolin.poja;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import com.melrolin.common.NumberSpinnerPanel;

/** Controller for the conversion options window. */
public class OptionsController
{
  private FileListPanelV4 listener;
  private OptionsFrame2 frame;


  /** Instantiate a new controller for the specified document. */
  public OptionsController(FileListPanelV4 document)
  {
    this.listener = document;
    frame = new OptionsFrame2(this);
  }


  /** Set the enabled state of the option panels. */
  public final void setPanelEnabled(boolean enable)
  {
    frame.setPanelEnabled(enable);
  }


  /**
   * Reset the option GUI.
   */
  public final void reset()
  {
    JCheckBox optionB = frame.getOptionB();
    JCheckBox optionA = frame.getOptionA();
    NumberSpinnerPanel dimensions = frame.getDimensions();
    JComboBox combo = frame.getCombo();

    // Binding with a null item detaches each control from any option set.
    listener.bindControl(optionB, null, 123);
    listener.bindControl(optionA, null, 124);
    listener.bindControl(dimensions, null, 121);
    listener.bindControl(combo, null, 122);
    setPanelEnabled(false);
  }


  /**
   * Update the editor to use the specified option set.
   *
   * <p>
   * All GUI components are hooked up to the supplied <i>item</i>.
   * </p>
   */
  public final void bindListener(PresentationItem item)
  {
    JCheckBox optionB = frame.getOptionB();
    JCheckBox optionA = frame.getOptionA();
    NumberSpinnerPanel dimensions = frame.getDimensions();
    JComboBox combo = frame.getCombo();

    // The numbers 121 to 124 must match the ones used in reset so each control keeps the same
    // binding slot.
    listener.bindControl(optionB, item, 123);
    listener.bindControl(optionA, item, 124);
    listener.bindControl(dimensions, item, 121);
    listener.bindControl(combo, item, 122);
    // The panel follows optionB only while an item is bound; with no item it stays disabled.
    if (item != null)
        setPanelEnabled(optionB.isSelected());
    else
        setPanelEnabled(false);
  }

}
