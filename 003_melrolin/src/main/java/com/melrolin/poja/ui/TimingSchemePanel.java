/*
 * Shows a titled pair of mutually exclusive radio buttons for choosing between two animation
 * timing schemes, and keeps the boolean use2000Scheme in step with them. loadFromSettings and
 * applyValues read the value from a settings entry or presentation, or from a global lookup when
 * none is given. For names ending in pptx or ppsx they also disable both buttons. Both methods end
 * in setUse2000Scheme, which fires the playAnimationsAs2000 property change and then selects the
 * matching button. Listener classes reach the buttons through static accessors.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.Messages;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.UiColors;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * This panel deals with PowerPoint animation schemes.
 */
public class TimingSchemePanel extends JPanel {

  private JRadioButton  scheme2002Button = null;
  private JRadioButton  scheme2000Button = null;

  /**
   * Starts true, but no button is selected until setUse2000Scheme first runs.
   */
  private boolean  use2000Scheme = true;
  private JPanel  schemePanel = null;

  public TimingSchemePanel()
  {
    buildUi();
  }

  private void buildUi()
  {
    this.setLayout(new GridLayout());
    this.add(createSchemePanel(), null);

    // createSchemePanel has already created and cached both buttons, so the group receives the
    // same instances shown in the panel.
    ButtonGroup bg = new ButtonGroup();
    bg.add(createScheme2002Button());
    bg.add(createScheme2000Button());

    TitledBorder tb = BorderFactory.createTitledBorder(null,
                                                       " " + Messages.getString("TIMING_SCHEME_BORDER_TITLE") + " ",
                                                       TitledBorder.DEFAULT_JUSTIFICATION,
                                                       TitledBorder.DEFAULT_POSITION,
                                                       null,
                                                       null);

    this.setBorder(tb);

    this.setForeground(UiColors.DARK_BLUE);
    this.setBackground(Color.white);
  }

  private JRadioButton createScheme2002Button()
  {
    if (scheme2002Button == null) {
      scheme2002Button = new JRadioButton();
      scheme2002Button.setText(Messages.getString("USE_2002_TIMING_SCHEME"));
      scheme2002Button.setBackground(Color.white);
      scheme2002Button.setToolTipText(Messages.getString("USE_2002_TIMING_SCHEME_TOOL_TIP"));
      scheme2002Button.addActionListener(new ChoiceActionListener(this));
    }
    return scheme2002Button;
  }

  private JRadioButton createScheme2000Button()
  {
    if (scheme2000Button == null) {
      scheme2000Button = new JRadioButton();
      scheme2000Button.setText(Messages.getString("USE_2000_TIMING_SCHEME"));
      scheme2000Button.setBackground(Color.white);
      scheme2000Button.setToolTipText(Messages.getString("USE_2000_TIMING_SCHEME_TOOL_TIP"));
      scheme2000Button.addActionListener(new SelectionCheckListener(this));
    }
    return scheme2000Button;
  }

  public final void setUse2000Scheme(boolean p)
  {
    boolean  temp = use2000Scheme;
    this.use2000Scheme = p;
    // Fired before the buttons change; an unchanged value fires nothing.
    firePropertyChange("playAnimationsAs2000",
                       temp, this.use2000Scheme);
    // setSelected raises no ActionEvent, so the buttons' action listeners are not called back.
    createScheme2002Button().setSelected(!use2000Scheme);
    createScheme2000Button().setSelected(use2000Scheme);
  }

  /**
   * Note that es may be null, as if the data
   * is coming from the global properties
   */
  public final void loadFromSettings(ConversionSettings es,
                                     DataHandler mb)
  {
    boolean  p = false;
    if (es != null) {
      p = ((Boolean)es.getSetting(120)).booleanValue();
        // The name is lower-cased first, so Deck.PPTX or show.ppsx disables both buttons while
        // deck.ppt enables them; the stored value is applied either way.
        if (es.getName().toLowerCase().endsWith("pptx") ||
            es.getName().toLowerCase().endsWith("ppsx")) {
            scheme2000Button.setEnabled(false);
            scheme2002Button.setEnabled(false);
        } else {
            scheme2000Button.setEnabled(true);
            scheme2002Button.setEnabled(true);
        }
    }
    else {
      // Without an entry the buttons keep their enabled state, and the value is true only for the
      // exact string true.
      p = mb.lookup(ConversionSettings.getSettingKey(120)).equals("true");
    }

    setUse2000Scheme(p);
  }

  /**
   * The v4 form (001 callers): values from the given presentation, or from the store if there is none.
   */
  public final void applyValues(com.melrolin.poja.PresentationItem pi, com.melrolin.ui.Store store)
  {
    // Same rules as loadFromSettings, with the enabled state set to the negation of the suffix
    // test.
    boolean p;
    if (pi != null) {
      p = ((Boolean) pi.getAttribute(120)).booleanValue();
      boolean pptx = pi.getName().toLowerCase().endsWith("pptx") || pi.getName().toLowerCase().endsWith("ppsx");
      scheme2000Button.setEnabled(!pptx);
      scheme2002Button.setEnabled(!pptx);
    } else {
      p = store.fetch(com.melrolin.poja.PresentationItem.getAttributeName(120)).equals("true");
    }
    setUse2000Scheme(p);
  }

  private JPanel createSchemePanel()
  {

    if (schemePanel == null) {
      GridLayout gridLayout54 = new GridLayout();
      schemePanel = new JPanel();
      // On macOS the two rows get 3 pixels of vertical gap.
      if(PlatformUtil.isMacOs()) {
        gridLayout54.setVgap(3);
      }
      schemePanel.setLayout(gridLayout54);

      schemePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
      schemePanel.setBackground(Color.white);

      gridLayout54.setColumns(1);
      // Zero rows with one column make GridLayout add a row per component: the 2000 button above
      // the 2002 button.
      gridLayout54.setRows(0);

      // GridLayout stretches each child to fill its cell, so each button sits in a left-aligned,
      // gap-free flow panel that keeps it at its preferred size against the left edge.
      JPanel panela = new JPanel();
      panela.setBackground(Color.white);
      FlowLayout flowLayout3 = new FlowLayout();
      panela.setLayout(flowLayout3);

      flowLayout3.setAlignment(FlowLayout.LEFT);
      flowLayout3.setHgap(0);
      flowLayout3.setVgap(0);

      panela.add(createScheme2000Button(), null);

      JPanel panelb = new JPanel();
      panelb.setBackground(Color.white);
      FlowLayout flowLayout4 = new FlowLayout();
      panelb.setLayout(flowLayout4);

      flowLayout4.setAlignment(FlowLayout.LEFT);
      flowLayout4.setHgap(0);
      flowLayout4.setVgap(0);

      panelb.add(createScheme2002Button(), null);

      schemePanel.add(panela, null);
      schemePanel.add(panelb, null);
    }

    return schemePanel;
  }

  // Accessors used by the listener classes.
  static final JRadioButton peekScheme2002Button(TimingSchemePanel panel)
  {
    return panel.scheme2002Button;
  }

  /**
   * Returns the same button as peekScheme2000Button.
   */
  static final JRadioButton getUse2000ButtonOf(TimingSchemePanel panel)
  {
    return panel.scheme2000Button;
  }

  static final JRadioButton peekScheme2000Button(TimingSchemePanel panel)
  {
    return panel.scheme2000Button;
  }
}
