package com.melrolin.poja.ui;

import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.Store;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/** Provides a user interface for choosing the animation timing scheme stored
    as attribute 120 of a {@link com.melrolin.poja.PresentationItem}
    instance. */
public class TimingSchemePanel
	extends JPanel {

    //##################################################
    //##### Member methods
    //##################################################

    /** Assembles the main parts of the user interface. */
    private void buildLayout() {
	// define this panel's layout manager
	GridLayout layout = new GridLayout();
	// The radio panel is added before the buttons are grouped; getRadioPanel() is what first
	// builds both buttons.
	setLayout(layout);
	add(getRadioPanel(), null);
	// The group makes the two buttons mutually exclusive, so exactly one scheme is shown as chosen
	// once either is selected.
	ButtonGroup group = new ButtonGroup();
	group.add(getUse2002Button());
	group.add(getUse2000Button());
	String title = ApplicationBase.getMessage("TIMING_SCHEME_BORDER_TITLE");
	// The title is padded with a space on each side so the border line does not touch the text.
	setBorder(BorderFactory.createTitledBorder(null, " " + title + " ",
						   TitledBorder.DEFAULT_JUSTIFICATION,
						   TitledBorder.DEFAULT_POSITION,
						   null, null));
	setForeground(ColorPalette.DARK_BLUE_COLOR);
	setBackground(Color.white);
    } //# buildLayout()

    /** Returns the component used to specify that animations are to be played
	back using the 2002 timing scheme.

	@return the suggested component. */
    private JRadioButton getUse2002Button() {
	if (use2002Button == null) {
	    use2002Button = new JRadioButton();
	    use2002Button.setText(ApplicationBase.getMessage("USE_2002_TIMING_SCHEME"));
	    use2002Button.setBackground(Color.white);
	    use2002Button.setToolTipText(ApplicationBase.getMessage("USE_2002_TIMING_SCHEME_TOOL_TIP"));
	    // This button uses an inverted listener because selecting it means the 2000 flag is false.
	    use2002Button.addActionListener(new InvertedToggleListener(this));
	}
	return use2002Button;
    } //# getUse2002Button()

    /** Returns the component used to specify that animations are to be played
	back using the 2000 timing scheme.

	@return the suggested component. */
    private JRadioButton getUse2000Button() {
	if (use2000Button == null) {
	    use2000Button = new JRadioButton();
	    use2000Button.setText(ApplicationBase.getMessage("USE_2000_TIMING_SCHEME"));
	    use2000Button.setBackground(Color.white);
	    use2000Button.setToolTipText(ApplicationBase.getMessage("USE_2000_TIMING_SCHEME_TOOL_TIP"));
	    use2000Button.addActionListener(new ChoiceActionListener(this));
	}
	return use2000Button;
    } //# getUse2000Button()

    /** Sets the <code>playAnimationsAs2000</code> property and updates the
	radio buttons to match.

	@param scheme <code>true</code> if animations are to be played back using
	the 2000 timing scheme, or <code>false</code> if the 2002 timing scheme
	is to be used instead. */
    public final void setUse2000Scheme(final boolean scheme) {
	// set the property
	boolean oldValue = use2000Scheme;
	use2000Scheme = scheme;
	// The event goes out before the buttons are updated, so listeners see the new value while the
	// buttons still show the old one.
	firePropertyChange("playAnimationsAs2000",
			   oldValue, use2000Scheme);
	// set up the radio button pair that corresponds to the current value
	getUse2002Button().setSelected(!use2000Scheme);
	// Both buttons are set explicitly so the pair matches the flag even when no event fired
	// because the value did not change.
	getUse2000Button().setSelected(use2000Scheme);
    } //# setUse2000Scheme()

    /** Applies the values retrieved from the given
	{@link com.melrolin.poja.PresentationItem} instance, or from the given
	store if there is none.

	@param presentation a {@link com.melrolin.poja.PresentationItem}
	instance, or <code>null</code>.
	@param store the store consulted when <code>presentation</code> is
	<code>null</code>. */
    public final void applyValues(PresentationItem presentation,
				   Store store) {
	boolean timingScheme = false;
	if (presentation != null) {
	    Boolean timingFlag;
	    // The attribute must hold a Boolean; a null value here throws a NullPointerException.
	    timingFlag = (Boolean) presentation.getAttribute(120);
	    timingScheme = timingFlag.booleanValue();
	    // the timing scheme cannot be chosen for pptx and ppsx files
	    if (presentation.getName().toLowerCase().endsWith("pptx")
			|| presentation.getName().toLowerCase().endsWith("ppsx")) { //$NON-NLS-1$
		// These fields are read directly, so the buttons must already exist, which the constructor
		// ensures through buildLayout().
		use2000Button.setEnabled(false);
		use2002Button.setEnabled(false);
	    } else {
		use2000Button.setEnabled(true);
		use2002Button.setEnabled(true);
	    }
	} else {
	    String tmpStr =
		store.fetch(PresentationItem.getAttributeName(120));
	    // Any stored text other than exactly "true" counts as false, including "TRUE"; a missing
	    // entry returning null would throw here.
	    timingScheme = tmpStr.equals("true");
	}
	// Both paths end here so the property event and the button states are always refreshed,
	// whatever the source.
	setUse2000Scheme(timingScheme);
    } //# applyValues()

    /** Returns the panel that holds the radio button pair that allows the user
	to select the desired animation timing scheme. Built the first time the
	method is invoked.

	@return the suggested component. */
    private JPanel getRadioPanel() {
	if (radioPanel == null) {
	    GridLayout layout = new GridLayout();
	    radioPanel = new JPanel();
	    if (PlatformUtil.isMacOs()) {
		// Extra vertical spacing is added only on macOS.
		layout.setVgap(3);
	    }
	    radioPanel.setLayout(layout);
	    radioPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
	    radioPanel.setBackground(Color.white);
	    layout.setColumns(1);
	    // Zero rows with one column makes the grid grow downward, one row for each added
	    // component.
	    layout.setRows(0);
	    JPanel radioPanel1 = new JPanel();
	    radioPanel1.setBackground(Color.white);
	    FlowLayout layout1 = new FlowLayout();
	    radioPanel1.setLayout(layout1);
	    layout1.setAlignment(FlowLayout.LEFT);
	    layout1.setHgap(0);
	    layout1.setVgap(0);
	    // Each button sits in its own left-aligned flow panel so it keeps its preferred width
	    // instead of stretching across the grid cell.
	    radioPanel1.add(getUse2000Button(), null);
	    JPanel radioPanel2 = new JPanel();
	    radioPanel2.setBackground(Color.white);
	    FlowLayout layout2 = new FlowLayout();
	    radioPanel2.setLayout(layout2);
	    layout2.setAlignment(FlowLayout.LEFT);
	    layout2.setHgap(0);
	    layout2.setVgap(0);
	    radioPanel2.add(getUse2002Button(), null);
	    radioPanel.add(radioPanel1, null);
	    radioPanel.add(radioPanel2, null);
	}
	return radioPanel;
    } //# getRadioPanel()

    /** Returns the given panel's 2002 timing scheme radio button, as is.

	@param panel the panel to inspect.
	@return the radio button, or <code>null</code> if not yet built. */
    static final JRadioButton peekUse2002Button(final TimingSchemePanel panel) {
	// Unlike the getter, this never builds the button, so it can return null before the layout is
	// built.
	return panel.use2002Button;
    } //# peekUse2002Button()

    /** Returns the given panel's 2000 timing scheme radio button, as is.

	@param panel the panel to inspect.
	@return the radio button, or <code>null</code> if not yet built. */
    static final JRadioButton peekUse2000Button(final TimingSchemePanel panel) {
	return panel.use2000Button;
    } //# peekUse2000Button()


    //##################################################
    //##### Member instances
    //##################################################

    /** The radio button that selects the 2002 timing scheme. */
    private JRadioButton use2002Button = null;

    /** The radio button that selects the 2000 timing scheme. */
    private JRadioButton use2000Button = null;

    /** The flag that specifies which animation timing scheme is to be used.
	A <code>true</code> value means that the 2000 scheme is to be used; <br>
	A <code>false</code> value means that the 2002 animation timing logic
	is to be used instead. */
    private boolean use2000Scheme = true;

    /** A reference to the component that allows the user to select the
	timing scheme that is desired when playing back the current
	presentation. */
    private JPanel radioPanel = null;


    //##################################################
    //##### Member constructors
    //##################################################

    /** Constructor. Builds the main panel. */
    public TimingSchemePanel() {
	buildLayout();
    } //# TimingSchemePanel()


    //# TimingSchemePanel
}
