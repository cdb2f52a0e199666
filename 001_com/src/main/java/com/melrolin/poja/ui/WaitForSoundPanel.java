/*
 * Shows two check boxes backed by two boolean fields. Each setter stores the value, fires a named
 * property change and then updates its box, so outside listeners and the display stay in step.
 * loadSettings and applySettings read attribute 109 for the slide value and 110 for the animation
 * value, either as Booleans from an item or settings object, or as strings from a store or data
 * handler. Clicks on the boxes go to listener objects created with this panel.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.Store;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Preferences panel for whether playback waits for sound
 * at the end of an animation or of a slide.
 *
 */
public class WaitForSoundPanel extends JPanel implements SettingsLoader {
  /**
   * JCheckBox starts unselected, while both fields below start true, so a box only shows its field
   * once a setter has run.
   */
  private JCheckBox endOfSlideBox = null;
  private JCheckBox endOfAnimationBox = null;

  /**
   * The model value.
   */
  private boolean waitForAnimation = true;

  /**
   * The model value.
   */
  private boolean waitForSlide = true;
  private JPanel checkBoxPanel = null;

  public WaitForSoundPanel() {
    super();
    initialize();
  }

  /**
   * This method initializes this
   */
  private void initialize() {
    // A one-row grid so the single check box panel fills this panel inside the titled border.
    GridLayout gd = new GridLayout();

    gd.setRows(1);

    this.setLayout(gd);

    this.setBackground(Color.WHITE);

    this.add(getCheckBoxPanel(), null);

    // The title message is padded with a space on each side.
    Border etchedBorder =
      BorderFactory.createTitledBorder(
        null,
        " " + ApplicationBase.getMessage("WAIT_FOR_SOUND") + " ",
        TitledBorder.DEFAULT_JUSTIFICATION,
        TitledBorder.DEFAULT_POSITION,
        null,
        null);

    this.setBorder(etchedBorder);
  }

  /**
   * This method initializes jCheckBox
   *
   * @return javax.swing.JCheckBox
   */
  private JCheckBox getEndOfSlideBox() {
    if (endOfSlideBox == null) {
      endOfSlideBox = new JCheckBox();

      endOfSlideBox.setText(ApplicationBase.getMessage("AT_END_OF_SLIDE"));

      endOfSlideBox.setBackground(Color.WHITE);

      endOfSlideBox.setToolTipText(ApplicationBase.getMessage("STR_41"));

      endOfSlideBox.addActionListener(new FlagActionListener(this));
    }

    return endOfSlideBox;
  }

  /**
   * This method initializes jCheckBox
   *
   * @return javax.swing.JCheckBox
   */
  private JCheckBox getEndOfAnimationBox() {
    if (endOfAnimationBox == null) {
      endOfAnimationBox = new JCheckBox();

      endOfAnimationBox.setText(ApplicationBase.getMessage("AT_END_OF_ANIMATION"));

      endOfAnimationBox.setBackground(Color.WHITE);

      endOfAnimationBox.setToolTipText(ApplicationBase.getMessage("AT_END_OF_ANIMATION_TOOL_TIP"));

      endOfAnimationBox.addActionListener(new WaitForAnimationListener(this));
    }

    return endOfAnimationBox;
  }

  public final void setWaitForAnimation(boolean v) {
    boolean old = this.waitForAnimation;

    this.waitForAnimation = v;
    // Fires only when the value actually changes; setSelected below sends no ActionEvent, so the
    // box's own listener is not triggered again.
    this.firePropertyChange("waitForSoundAtEndOfAnimation", old,
      this.waitForAnimation);
    this.getEndOfAnimationBox().setSelected(this.waitForAnimation);
  }

  public final void setWaitForSlide(boolean v) {
    boolean old = this.waitForSlide;

    this.waitForSlide = v;
    this.firePropertyChange("waitForSoundAtEndOfSlide", old,
      this.waitForSlide);
    this.getEndOfSlideBox().setSelected(this.waitForSlide);
  }

  public final void loadSettings(PresentationItem pi, Store st) {
    boolean b1 = false;
    boolean b2 = false;

    if (pi != null) {
      // Attribute 109 feeds the slide value and 110 the animation value; the names b1 and b2 do
      // not follow that order.
      b2 = ((Boolean)pi.getAttribute(109))
        .booleanValue();
      b1 =
        ((Boolean)pi.getAttribute(110))
        .booleanValue();
    } else {
      // Only the exact string "true" gives true; "TRUE" or "yes" give false.
      b2 =
        st.fetch(PresentationItem.getAttributeName(
            109)).equals("true");
      b1 =
        st.fetch(PresentationItem.getAttributeName(
            110)).equals("true");
    }

    // The animation value is set before the slide value, so its property change event comes first.
    this.setWaitForAnimation(b1);
    this.setWaitForSlide(b2);
  }

  /**
   * The same for the 5.0 option panels: from the settings when given, otherwise from the data
   * handler by setting name.
   */
  public final void applySettings(com.melrolin.poja.ConversionSettings settings, com.melrolin.ui.DataHandler handler) {
    boolean b1;
    boolean b2;
    // Same scheme as loadSettings with ConversionSettings and DataHandler as the sources, using
    // the same keys 109 and 110 and the same exact "true" test.
    if (settings != null) {
      b2 = ((Boolean)settings.getSetting(109)).booleanValue();
      b1 = ((Boolean)settings.getSetting(110)).booleanValue();
    } else {
      b2 = handler.lookup(com.melrolin.poja.ConversionSettings.getSettingKey(109)).equals("true");
      b1 = handler.lookup(com.melrolin.poja.ConversionSettings.getSettingKey(110)).equals("true");
    }
    this.setWaitForAnimation(b1);
    this.setWaitForSlide(b2);
  }

  /**
   * This method initializes checkBoxPanel
   *
   *@return javax.swing.JPanel
   */
  private JPanel getCheckBoxPanel() {
    if (checkBoxPanel == null) {
      GridLayout gradeLayout = new GridLayout();

      gradeLayout.setColumns(1);

      // Zero rows with one column lets the grid add a row per component: the animation box first,
      // then the slide box.
      gradeLayout.setRows(0);

      checkBoxPanel = new JPanel();

      checkBoxPanel.setLayout(gradeLayout);

      checkBoxPanel.setBackground(Color.WHITE);

      checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

      JPanel jp = new JPanel();

      // Each box sits in its own left-aligned flow panel so it keeps its preferred width instead
      // of stretching across the grid cell.
      FlowLayout fl = new FlowLayout();

      jp.setLayout(fl);

      jp.setSize(39, 25);

      jp.setBackground(Color.WHITE);

      fl.setHgap(0);

      fl.setVgap(0);

      fl.setAlignment(FlowLayout.LEFT);

      jp.add(getEndOfAnimationBox(), null);

      JPanel jp2 = new JPanel();

      FlowLayout fl2 = new FlowLayout();

      jp2.setLayout(fl2);

      jp2.setSize(52, 20);

      jp2.setBackground(Color.WHITE);

      fl2.setHgap(0);

      fl2.setVgap(0);

      fl2.setAlignment(FlowLayout.LEFT);

      jp2.add(getEndOfSlideBox(), null);

      checkBoxPanel.add(jp, null);

      checkBoxPanel.add(jp2, null);
    }

    return checkBoxPanel;
  }

  /**
   * Returns the field as it is; initialize has already created both boxes by the time the
   * constructor returns.
   */
  final static JCheckBox peekEndOfSlideBox(WaitForSoundPanel wp) {
    return wp.endOfSlideBox;
  }

  final static JCheckBox peekEndOfAnimationBox(WaitForSoundPanel wp) {
    return wp.endOfAnimationBox;
  }
}
