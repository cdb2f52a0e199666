/*
 * Swing frame holding option controls that other code reaches through getters; the controller
 * passed in is only stored here. addNotify grows the frame by the menu bar's height once, on the
 * first call, and setPanelVisible sets the bottom button panel's state through ButtonSizes.
 */
package com.melrolin.poja;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.NumberSpinner;

public class OptionsFrame extends JFrame {

	private CheckBoxPanelController sourceSettings;

	private NumberSpinner spinner = new NumberSpinner(1,1,2,256,true);

	JPanel topPanel     = new JPanel();
	JPanel bottomPanel  = new JPanel();
    JCheckBox soundCheckBox = new JCheckBox();
    JCheckBox secondCheckBox = new JCheckBox();
    JLabel statusLabel = new JLabel();
    JComboBox languageCombo = new JComboBox();
    JLabel titleLabel = new JLabel();
    JButton okButton = new JButton();
	JButton cancelButton = new JButton();

	public OptionsFrame(CheckBoxPanelController m) {
		super();
		sourceSettings = m;
    }

	public final JComboBox getLanguageCombo() {
		return languageCombo;
	}

	public final JCheckBox getSecondCheckBox() {
		return secondCheckBox;
	}

	public final JCheckBox getSoundCheckBox() {
		return soundCheckBox;
	}

	public final NumberSpinner getSpinner() {
		return spinner;
	}

    /**
     * Set on the first addNotify, so that any later addNotify does not add the menu bar's height
     * again.
     */
    private boolean menuHeightApplied;


	public final void addNotify() {
        super.addNotify();

    	if (menuHeightApplied) return;

    	// Without a menu bar only the flag is set, and the size stays unchanged.
    	JMenuBar jmb = this.getJMenuBar();
    	if (jmb != null) {
        	// Adds the bar's preferred height to the current size, so a 300-high frame with a
        	// 20-high bar becomes 320.
        	int jmbh = jmb.getPreferredSize().height;
        	Dimension size = this.getSize();
	        size.height += jmbh;
	        this.setSize(size);
    	}
        menuHeightApplied = true;
    }

	public final void setPanelVisible(boolean flag) {
		ButtonSizes.setPanelState(bottomPanel, flag);
	}

}
