/*
 * Builds a white, titled settings panel with a checkbox that includes or excludes playback
 * controls, foreground and background color buttons, and a swatch previewing both colors. Each
 * child widget is created lazily by its own accessor, and the constructor's layout pass creates
 * all of them, so none is null after construction. Settings arrive through loadSettings or
 * applySettings, which call setConsoleColors and then setIncludePlaybackConsole, both firing bound
 * property changes. The color buttons and swatch are enabled only while the panel is enabled and
 * playback is included, a rule kept by setIncludePlaybackConsole and setEnabled alike.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.FileUtils;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.ColorButton2;
import com.melrolin.ui.ColorSwatch;
import com.melrolin.ui.Store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PlaybackConsolePanel extends JPanel implements SettingsLoader {
   private JPanel gridPanel = null;
   private JPanel colorButtonsPanel = null;
   private JCheckBox includeCheckBox = null;
   private ColorButton2 backgroundButton = null;
   private ColorButton2 foregroundButton = null;
   private ColorSwatch swatch = null;
   /**
    * Starts true, yet the color buttons start disabled until setIncludePlaybackConsole or
    * setEnabled recomputes their state.
    */
   private boolean playbackEnabled = true;
   /**
    * Holds background at index 0 and foreground at index 1; stays null until setConsoleColors
    * first runs.
    */
   private Color[] consoleColors = null;
   private JPanel consolePanel = null;

   public PlaybackConsolePanel() {
      this.buildLayout();
   }

   private void buildLayout() {
      TitledBorder border = BorderFactory.createTitledBorder((Border)null, " " + ApplicationBase.getMessage("PLAYBACK_CONTROLS") + " ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, (Font)null, (Color)null);
      this.setBorder(border);
      this.setForeground(ColorPalette.PANEL_BACKGROUND);
      this.setBackground(Color.white);
      BorderLayout layout = new BorderLayout();
      layout.setVgap(0);
      this.setLayout(layout);
      // BorderLayout's North slot gives the console its preferred height, so extra vertical space
      // in this panel stays empty below it.
      this.add(this.consolePanel(), "North");
   }

   private JCheckBox includeCheckBox() {
      if (this.includeCheckBox == null) {
         this.includeCheckBox = new JCheckBox();
         this.includeCheckBox.setText(ApplicationBase.getMessage("INLCUDE_PLAYBACK_CONTROLS"));
         this.includeCheckBox.setBackground(Color.white);
         this.includeCheckBox.setToolTipText(ApplicationBase.getMessage("INLCUDE_PLAYBACK_CONTROLS_TOOL_TIP"));
         // Swing's setSelected fires no action event, so this listener reacts to user clicks and
         // not to setIncludePlaybackConsole.
         this.includeCheckBox.addActionListener(new ToggleAnimationListener(this));
      }

      return this.includeCheckBox;
   }

   public final void setIncludePlaybackConsole(boolean include) {
      boolean oldValue = this.playbackEnabled;
      this.playbackEnabled = include;
      // A boolean property change fires only when the value differs, so reapplying the same flag
      // notifies no listeners.
      this.firePropertyChange("includePlaybackConsole", oldValue, this.playbackEnabled);
      this.includeCheckBox().setSelected(this.playbackEnabled);
      // Example: with the panel disabled, include=true still leaves the buttons and swatch
      // disabled, since both flags must be true.
      boolean enabled = this.isEnabled();
      this.foregroundButton().setEnabled(enabled && this.playbackEnabled);
      this.backgroundButton().setEnabled(enabled && this.playbackEnabled);
      this.swatch().setEnabled(enabled && this.playbackEnabled);
   }

   public final void setConsoleColors(Color[] colors) {
      Color[] oldColors = this.consoleColors;
      this.consoleColors = colors;
      // Arrays compare by identity here, so any new array counts as a change, while passing the
      // same array again fires nothing.
      this.firePropertyChange("consoleColors", oldColors, this.consoleColors);
      // Needs a non-null array with at least two entries; entries beyond index 1 are stored and
      // reported but not used by this method.
      this.swatch().setBackgroundColor(colors[0]);
      this.backgroundButton().setColor(colors[0]);
      this.swatch().setForegroundColor(colors[1]);
      this.foregroundButton().setColor(colors[1]);
   }

   public final void loadSettings(PresentationItem item, Store store) {
      boolean include;
      Color[] colors;
      // A non-null item takes precedence; otherwise the store is read by the attribute names for
      // keys 107 and 108.
      if (item != null) {
         include = (Boolean)item.getAttribute(107);
         colors = (Color[])item.getAttribute(108);
      } else {
         // Only the exact, case-sensitive string "true" turns the flag on; any other stored text
         // leaves it off.
         include = store.fetch(PresentationItem.getAttributeName(107)).equals("true");
         colors = PresentationItem.toColors((Object)store.fetch(PresentationItem.getAttributeName(108)));
      }

      // Colors go in before the include flag, so the buttons already hold their colors when they
      // may become enabled.
      this.setConsoleColors(colors);
      this.setIncludePlaybackConsole(include);
   }

   /**
    * The same for the 5.0 option panels: reads from the settings when given, otherwise from the
    * data handler using the setting names.
    */
   public final void applySettings(com.melrolin.poja.ConversionSettings settings, com.melrolin.ui.DataHandler handler) {
      boolean include;
      Color[] colors;
      if (settings != null) {
         include = (Boolean)settings.getSetting(107);
         colors = (Color[])settings.getSetting(108);
      } else {
         // As in loadSettings, only the exact string "true" counts as included.
         include = handler.lookup(com.melrolin.poja.ConversionSettings.getSettingKey(107)).equals("true");
         colors = com.melrolin.poja.ConversionSettings.parseColors(handler.lookup(com.melrolin.poja.ConversionSettings.getSettingKey(108)));
      }
      this.setConsoleColors(colors);
      this.setIncludePlaybackConsole(include);
   }

   private JPanel gridPanel() {
      if (this.gridPanel == null) {
         this.gridPanel = new JPanel();
         GridLayout layout = new GridLayout();
         // Two rows of equal height with a 5-pixel gap: color buttons above, swatch below.
         layout.setRows(2);
         layout.setVgap(5);
         this.gridPanel.setLayout(layout);
         this.gridPanel.setAlignmentX(0.0F);
         // A null background makes Swing take the parent's background, here the white console
         // panel.
         this.gridPanel.setBackground((Color)null);
         this.gridPanel.add(this.colorButtonsPanel(), (Object)null);
         this.gridPanel.add(this.swatch(), (Object)null);
         this.gridPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
      }

      return this.gridPanel;
   }

   private JPanel colorButtonsPanel() {
      if (this.colorButtonsPanel == null) {
         this.colorButtonsPanel = new JPanel();
         this.colorButtonsPanel.setBackground(Color.white);
         GridLayout layout = new GridLayout();
         // One row of equal-width cells, so the foreground and background buttons split the width
         // evenly with a 10-pixel gap.
         layout.setRows(1);
         layout.setHgap(10);
         this.colorButtonsPanel.setLayout(layout);
         this.colorButtonsPanel.add(this.foregroundButton(), (Object)null);
         this.colorButtonsPanel.add(this.backgroundButton(), (Object)null);
      }

      return this.colorButtonsPanel;
   }

   private ColorButton2 backgroundButton() {
      if (this.backgroundButton == null) {
         this.backgroundButton = new ColorButton2();
         this.backgroundButton.setSize(118, FileUtils.getDefaultHeight());
         this.backgroundButton.setText(ApplicationBase.getMessage("BACKGROUND") + "...");
         this.backgroundButton.setToolTipText(ApplicationBase.getMessage("BACKGROUND_TOOLTIP"));
         this.backgroundButton.setBackground(ColorPalette.WHITE_COLOR);
         // Starts disabled; setIncludePlaybackConsole and setEnabled are what turn it on.
         this.backgroundButton.setEnabled(false);
         this.backgroundButton.addPropertyChangeListener("color", new GradientColorListener(this));
      }

      return this.backgroundButton;
   }

   private ColorButton2 foregroundButton() {
      if (this.foregroundButton == null) {
         this.foregroundButton = new ColorButton2();
         this.foregroundButton.setSize(118, FileUtils.getDefaultHeight());
         this.foregroundButton.setText(ApplicationBase.getMessage("FOREGROUND") + "...");
         this.foregroundButton.setToolTipText(ApplicationBase.getMessage("FOREGROUND_TOOLTIP"));
         this.foregroundButton.setBackground(ColorPalette.WHITE_COLOR);
         this.foregroundButton.setEnabled(false);
         // Foreground color changes go to ColorSchemeListener, which rebuilds the four-color array
         // from both buttons and calls setConsoleColors back on this panel.
         this.foregroundButton.addPropertyChangeListener("color", new ColorSchemeListener(this));
      }

      return this.foregroundButton;
   }

   private ColorSwatch swatch() {
      if (this.swatch == null) {
         this.swatch = new ColorSwatch();
      }

      return this.swatch;
   }

   private JPanel consolePanel() {
      if (this.consolePanel == null) {
         this.consolePanel = new JPanel();
         BorderLayout layout = new BorderLayout();
         layout.setVgap(5);
         this.consolePanel.setLayout(layout);
         this.consolePanel.add(this.gridPanel(), "South");
         // Added without a constraint, the rigid area lands in BorderLayout's center as a fixed
         // 5-pixel spacer between the checkbox row and the color grid.
         this.consolePanel.add(Box.createRigidArea(new Dimension(0, 5)));
         this.consolePanel.setBorder(BorderFactory.createEmptyBorder(5, 1, 5, 5));
         this.consolePanel.setBackground(Color.white);
         JPanel checkBoxPanel = new JPanel();
         FlowLayout flowLayout = new FlowLayout();
         checkBoxPanel.setLayout(flowLayout);
         checkBoxPanel.setSize(104, 20);
         checkBoxPanel.setBackground(Color.white);
         // Left alignment with zero gaps keeps the checkbox flush with the console's left inset.
         flowLayout.setAlignment(FlowLayout.LEFT);
         flowLayout.setHgap(0);
         flowLayout.setVgap(0);
         checkBoxPanel.add(this.includeCheckBox(), (Object)null);
         this.consolePanel.add(checkBoxPanel, "North");
      }

      return this.consolePanel;
   }

   @Override
   public final void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      // The checkbox follows the panel state alone, while the color controls also require playback
      // to be included.
      this.includeCheckBox().setEnabled(enabled);
      this.foregroundButton().setEnabled(this.playbackEnabled && enabled);
      this.backgroundButton().setEnabled(this.playbackEnabled && enabled);
      this.swatch().setEnabled(this.playbackEnabled && enabled);
   }

   /**
    * Reads the field rather than the lazy accessor; the constructor has already created the
    * checkbox, so it is non-null here.
    */
   static final JCheckBox playbackCheckBoxOf(PlaybackConsolePanel panel) {
      return panel.includeCheckBox;
   }

   /**
    * Gives same-package listeners such as ColorSchemeListener access to the button, creating it on
    * first use.
    */
   static final ColorButton2 backgroundButtonOf(PlaybackConsolePanel panel) {
      return panel.backgroundButton();
   }

   static final ColorButton2 foregroundButtonOf(PlaybackConsolePanel panel) {
      return panel.foregroundButton();
   }
}
