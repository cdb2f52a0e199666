package com.melrolin.poja.ui;

import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.Store;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The JPEG settings of the option panels: the JPEG quality (setting 102, 0 to 100) and whether
 * JPEG images are always recompressed (setting 103). Changes are reported as the bound properties
 * "jpegQuality" and "alwaysRecompressJpegs".
 */
public class JpegSettingsPanel extends JPanel {

    private static final ResourceBundle STRINGS = ResourceBundle.getBundle("com.melrolin.poja.PojaResource");

    private int jpegQuality = 70;
    private boolean alwaysRecompressJpegs = true;
    private JSlider qualitySlider = null;
    private JCheckBox recompressCheckBox = null;

    public JpegSettingsPanel() {
        super();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(label("JPEG_IMAGES")));
        JPanel qualityPanel = new JPanel(new BorderLayout(5, 0));
        qualityPanel.setOpaque(false);
        qualityPanel.add(new JLabel(label("STR_7")), BorderLayout.WEST);
        qualityPanel.add(getQualitySlider(), BorderLayout.CENTER);
        add(qualityPanel, BorderLayout.NORTH);
        add(getRecompressCheckBox(), BorderLayout.SOUTH);
    }

    private static String label(String key) {
        try {
            return STRINGS.getString(key);
        } catch (java.util.MissingResourceException e) {
            return key;
        }
    }

    private JSlider getQualitySlider() {
        if (qualitySlider == null) {
            qualitySlider = new JSlider(0, 100, jpegQuality);
            qualitySlider.setOpaque(false);
            qualitySlider.setToolTipText(label("STR_39"));
            qualitySlider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!qualitySlider.getValueIsAdjusting()) {
                        setJpegQuality(qualitySlider.getValue());
                    }
                }
            });
        }
        return qualitySlider;
    }

    private JCheckBox getRecompressCheckBox() {
        if (recompressCheckBox == null) {
            recompressCheckBox = new JCheckBox(label("ALWAYS_RECOMPRESS_JPEG_IMAGES"), alwaysRecompressJpegs);
            recompressCheckBox.setOpaque(false);
            recompressCheckBox.addActionListener(new OptionToggleAction(this));
        }
        return recompressCheckBox;
    }

    public final int getJpegQuality() {
        return jpegQuality;
    }

    public final void setJpegQuality(int quality) {
        int oldValue = jpegQuality;
        jpegQuality = quality;
        if (getQualitySlider().getValue() != quality) {
            getQualitySlider().setValue(quality);
        }
        firePropertyChange("jpegQuality", oldValue, quality);
    }

    public final boolean isAlwaysRecompressJpegs() {
        return alwaysRecompressJpegs;
    }

    public final void setAlwaysRecompressJpegs(boolean recompress) {
        boolean oldValue = alwaysRecompressJpegs;
        alwaysRecompressJpegs = recompress;
        getRecompressCheckBox().setSelected(recompress);
        firePropertyChange("alwaysRecompressJpegs", oldValue, recompress);
    }

    /** The name the 4.0 panels use. */
    public final void setAlwaysRecompress(boolean recompress) {
        setAlwaysRecompressJpegs(recompress);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getQualitySlider().setEnabled(enabled);
        getRecompressCheckBox().setEnabled(enabled);
    }

    /** Reads from the settings when given, otherwise from the data handler by setting name. */
    public final void applySettings(ConversionSettings settings, DataHandler handler) {
        if (settings != null) {
            setJpegQuality(((Integer) settings.getSetting(102)).intValue());
            setAlwaysRecompressJpegs(((Boolean) settings.getSetting(103)).booleanValue());
        } else {
            setJpegQuality(Integer.parseInt(handler.lookup(ConversionSettings.getSettingKey(102))));
            setAlwaysRecompressJpegs(handler.lookup(ConversionSettings.getSettingKey(103)).equals("true"));
        }
    }

    /** The same for the 4.0 panels: from the item when given, otherwise from the store. */
    public final void loadSettings(PresentationItem item, Store store) {
        if (item != null) {
            setJpegQuality(((Integer) item.getAttribute(102)).intValue());
            setAlwaysRecompressJpegs(((Boolean) item.getAttribute(103)).booleanValue());
        } else {
            setJpegQuality(Integer.parseInt(store.fetch(PresentationItem.getAttributeName(102))));
            setAlwaysRecompressJpegs(store.fetch(PresentationItem.getAttributeName(103)).equals("true"));
        }
    }

    static final JCheckBox recompressCheckBoxOf(JpegSettingsPanel panel) {
        return panel.getRecompressCheckBox();
    }

    static final JCheckBox checkBoxOf(JpegSettingsPanel panel) {
        return panel.getRecompressCheckBox();
    }

    static final JSlider qualitySliderOf(JpegSettingsPanel panel) {
        return panel.getQualitySlider();
    }
}
