package com.melrolin.poja.ui;

import com.melrolin.common.FileUtils;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.IconLoader;
import com.melrolin.ui.Store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/** Provides the components used to choose the extra support files to be
    generated (HTML, ZIP, SCORM, IPK and BB Web assets) and the IPK package
    icon. */
public class ExtraFilesPanel
	extends JPanel
	implements SettingsLoader {

    //##################################################
    //##### Member methods
    //##################################################

    /** Assembles the main parts of the user interface. */
    private void buildLayout() {
	// The title is padded with spaces so the border line does not touch the text.
	setBorder(BorderFactory.createTitledBorder
		      (null,
		       " " + ApplicationBase.getMessage("EXTRA_SUPPORT_FILES") + " ",
		       TitledBorder.DEFAULT_JUSTIFICATION,
		       TitledBorder.DEFAULT_POSITION,
		       null, null));
	setBackground(Color.white);
	BorderLayout layout = new BorderLayout();
	if (PlatformUtil.isMacOs()) {
	    // A horizontal gap between regions is added only on macOS.
	    layout.setHgap(5);
	}
	setLayout(layout);
	// Each getter builds its component on first use, so this order also decides the order in which
	// the child widgets are created.
	add(getButtonRow(), BorderLayout.SOUTH);
	add(getWestPanel(), BorderLayout.WEST);
	add(getCenterPanel(), BorderLayout.CENTER);
    } //# buildLayout()

    /** Returns the widget that allows the user to specify that an HTML file is
	to be created.

	@return the suggested component. */
    private JCheckBox getCreateIconCheckBox() {
	// Despite the name, this box controls the createHtml setting.
	if (createIconCheck == null) {
	    createIconCheck = new  JCheckBox();
	    createIconCheck.setAlignmentX(0.0F);
	    createIconCheck.setText(ApplicationBase.getMessage("STR_13"));
	    createIconCheck.setBackground(Color.white);
	    createIconCheck.setToolTipText(ApplicationBase.getMessage("STR_42"));
	    createIconCheck.addActionListener(new
		  IncludeTextActionListener(this));
	}
	return createIconCheck;
    } //# getCreateIconCheckBox()

    /** Returns the widget that allows the user to specify that an SCORM package
	is to be created.

	@return the suggested component. */
    private JCheckBox getCreateScormCheckBox() {
	if (createScormCheck == null) {
	    createScormCheck = new  JCheckBox();
	    createScormCheck.setAlignmentX(0.0F);
	    createScormCheck.setText(ApplicationBase.getMessage("CREATE_SCORM_PACKAGE"));
	    createScormCheck.setBackground(Color.white);
	    createScormCheck.setToolTipText(ApplicationBase.getMessage("CREATE_SCORM_PACKAGE_TOOLTIP"));
	    createScormCheck.addActionListener(new
		  IncludeNotesActionListener(this));
	}
	return createScormCheck;
    } //# getCreateScormCheckBox()

    /** Returns the widget that allows the user to specify that a ZIP package is
	to be created.

	@return the suggested component. */
    private JCheckBox getCreateZipCheckBox() {
	if (createZipCheck == null) {
	    createZipCheck = new  JCheckBox();
	    createZipCheck.setAlignmentX(0.0F);
	    createZipCheck.setText(ApplicationBase.getMessage("ZIP_PACKAGE"));
	    createZipCheck.setBackground(Color.white);
	    createZipCheck.setToolTipText(ApplicationBase.getMessage("ZIP_PACKAGE_TOOLTIP"));
	    createZipCheck.addActionListener(new CheckBoxListener(this));
	}
	return createZipCheck;
    } //# getCreateZipCheckBox()

    /** Returns the widget that allows the user to specify that an IPK package
	is to be created.

	@return the suggested component. */
    private JCheckBox getCreateIpkCheckBox() {
	if (createIpkCheck == null) {
	    createIpkCheck = new  JCheckBox();
	    createIpkCheck.setText(ApplicationBase.getLabel("GENERATE_IPK"));
	    createIpkCheck.setBackground(Color.white);
	    createIpkCheck.setToolTipText(ApplicationBase.getMessage("GENERATE_IPK_TT"));
	    createIpkCheck.addActionListener(new CheckBoxSaveListener(this));
	}
	return createIpkCheck;
    } //# getCreateIpkCheckBox()

    /** Returns the widget that allows the user to specify that BB Web asset
	files are to be created.

	@return the suggested component. */
    private JCheckBox getCreateBbWebCheckBox() {
	if (createBbWebCheck == null) {
	    createBbWebCheck = new JCheckBox();
	    createBbWebCheck.setAlignmentX(0.0F);
	    createBbWebCheck.setText(ApplicationBase.getMessage("BB_WEB_ASSETS"));
	    createBbWebCheck.setBackground(Color.white);
	    createBbWebCheck.setToolTipText(ApplicationBase.getMessage("BB_WEB_ASSETS_TOOLTIP"));
	    createBbWebCheck.addActionListener(new
		  CheckBoxEnableListener(this));
	}
	return createBbWebCheck;
    } //# getCreateBbWebCheckBox()

    /** Returns the button that, when selected, allows the user to pick the icon
	to be included with an IPK package.

	@return the suggested component. */
    private JButton getPickIconButton() {
	if (pickIcon == null) {
	    pickIcon = new JButton();
	    pickIcon.setText(ApplicationBase.getMessage("PICK_ICON"));
	    pickIcon.setToolTipText(ApplicationBase.getMessage("BROWSE_PACKAGE_ICON_TOOLTIP"));
	    pickIcon.setBackground(ColorPalette.WHITE_COLOR);
	    pickIcon.setPreferredSize(FileUtils.controlSize);
	    pickIcon.addActionListener(new ImageFileChooserListener(this));
	}
	return pickIcon;
    } //# getPickIconButton()

    /** Sets the <code>createHtml</code> property and updates the corresponding
	check box.

	@param html The value of the <code>createHtml</code> property. */
    public final void setCreateHtml(final boolean html) {
	// set the property
	boolean oldValue = createHtml;
	createHtml = html;
	// Swing fires no event when the old and new values are equal, so repeating a load does not
	// re-notify listeners.
	firePropertyChange("createHtml", oldValue, createHtml);
	// set up the check box that corresponds to the current value
	getCreateIconCheckBox().setSelected(createHtml);
    } //# setCreateHtml()

    /** Sets the <code>createIpkPackage</code> property and updates the
	corresponding components.

	@param ipk The value of the <code>createIpkPackage</code> property. */
    public final void setCreateIpkPackage(final boolean ipk) {
	// set the property
	boolean oldValue = ipkPackage;
	ipkPackage = ipk;
	firePropertyChange("createIpkPackage",
			   oldValue, ipkPackage);
	// set up the check box that corresponds to the current value
	getCreateIpkCheckBox().setSelected(ipkPackage);
	// enable or disable the IPK-specific components as is appropriate
	getPickIconButton().setEnabled(isEnabled() && ipkPackage);
	getDefaultIconButton().setEnabled(isEnabled() && ipkPackage);
	getIconView().setEnabled(isEnabled() && ipkPackage);
    } //# setCreateIpkPackage()

    /** Sets the <code>createScormPackage</code> property and updates the
	corresponding check box.

	@param scorm The value of the <code>createScormPackage</code> property.
	*/
    public final void setCreateScormPackage(final boolean scorm) {
	// set the property
	boolean oldValue = scormPackage;
	scormPackage = scorm;
	firePropertyChange("createScormPackage",
			   oldValue, scormPackage);
	// set up the check box that corresponds to the current value
	getCreateScormCheckBox().setSelected(scormPackage);
    } //# setCreateScormPackage()

    /** Sets the <code>createZipPackage</code> property and updates the
	corresponding check box.

	@param zip The value of the <code>createZipPackage</code> property. */
    public final void setCreateZipPackage(final boolean zip) {
	// set the property
	boolean oldValue = zipPackage;
	zipPackage = zip;
	firePropertyChange("createZipPackage",
			   oldValue, zipPackage);
	// set up the check box that corresponds to the current value
	getCreateZipCheckBox().setSelected(zipPackage);
    } //# setCreateZipPackage()

    /** Sets the <code>createBbWebAssets</code> property and updates the
	corresponding check box.

	@param bbWeb <code>true</code> if BB Web asset files are to be created,
	or <code>false</code> otherwise. */
    public final void setCreateBbWebAssets(final boolean bbWeb) {
	// set the property
	boolean oldValue = bbWebAssets;
	bbWebAssets = bbWeb;
	firePropertyChange("createBbWebAssets",
			   oldValue, bbWebAssets);
	// set up the check box that corresponds to the current value
	getCreateBbWebCheckBox().setSelected(bbWebAssets);
    } //# setCreateBbWebAssets()

    /** Sets the <code>ipkIconPath</code> property and shows the icon it
	refers to, or the default icon if the path is empty.

	@param path The value of the <code>ipkIconPath</code> property. */
    public final void setIpkIconPath(String path) {
	int iconHeight = 0;
	// The identity test with "" is covered by the later equals test; null is tested before
	// equals() so a null path does not throw.
	if ((path == "") || (path == null) || path.equals("")) {
	    // no icon has been selected; use default
	    ImageIcon defaultIcon = IconLoader.getIcon(2);
	    getIconView().setIcon(defaultIcon);
	    iconHeight = defaultIcon.getIconHeight();
	} else { // icon file path has been set
	    File file = new File(path);
	    // A new File is never null, so only the exists() test matters here.
	    if ((file == null) || !file.exists()) { // icon file is missing
		getIconView().setIcon(null);
		// A missing file is stored as the empty path, so the saved setting falls back to the
		// default icon.
		path = "";
	    } else { // icon file exists
		try {
		    // File.toURL() is deprecated but still works; if it fails the view is just left
		    // without an icon.
		    URL url = file.toURL();
		    ImageIcon icon = new ImageIcon(url);
		    getIconView().setIcon(icon);
		    iconHeight = icon.getIconHeight();
		} catch (MalformedURLException ume) {
		    getIconView().setIcon(null);
		}
	    }
	}
	// The height is capped at 32 to fit the 32 by 32 view; a missing icon leaves it at 0.
	iconHeight = Math.min(iconHeight, 32);
	getIconView().setPreferredSize(new Dimension(32,
						     iconHeight));
	// Half the spare height becomes a bottom border. A 16-pixel icon gives (32-16)/2=8, minus 4 is
	// 4; a missing icon gives 16-4=12; a 32-pixel icon gives 0.
	int height = (32 - iconHeight) / 2;
	if (height > 4) {
	    height -= 4;
	}
	// The bottom padding moves the icon up within the south slot of the center panel.
	getIconPanel().setBorder(BorderFactory.createEmptyBorder(0,0,height,0));
	// Changing the border does not relayout by itself, so revalidate() is needed for the new size
	// to show.
	getIconPanel().revalidate();
	String oldValue = ipkIconPath;
	// The stored value is the path after correction, so a missing file is stored as "".
	ipkIconPath = path;
	firePropertyChange("ipkIconPath",
			   oldValue, ipkIconPath);
    } //# setIpkIconPath()

    /** Applies the values retrieved from the given
	{@link com.melrolin.poja.PresentationItem} instance, or from the given
	store if there is none.

	@param presentation a {@link com.melrolin.poja.PresentationItem}
	instance, or <code>null</code>.
	@param store the store consulted when <code>presentation</code> is
	<code>null</code>. */
    public final void loadSettings(PresentationItem presentation,
			     Store store) {
	boolean html;
	boolean zip;
	boolean ipk;
	boolean bbWeb;
	String iconPath;
	boolean scorm;
	if (presentation != null) {
	    Boolean booleanValue;
	    // Each attribute must hold a Boolean; a missing value throws a NullPointerException when
	    // it is unboxed.
	    booleanValue = (Boolean) presentation.getAttribute(6);
	    html = booleanValue.booleanValue();
	    booleanValue = (Boolean) presentation.getAttribute(30);
	    zip = booleanValue.booleanValue();
	    booleanValue = (Boolean) presentation.getAttribute(118);
	    ipk = booleanValue.booleanValue();
	    booleanValue = (Boolean) presentation.getAttribute(130);
	    bbWeb = booleanValue.booleanValue();
	    // The icon path may be null; setIpkIconPath() treats null the same as empty.
	    iconPath = (String) presentation.getAttribute(119);
	    booleanValue = (Boolean) presentation.getAttribute(29);
	    scorm = booleanValue.booleanValue();
	    Integer presentationType = (Integer) presentation.getAttribute(116);
	    // BB Web assets can only be chosen for presentation type 2
	    getCreateBbWebCheckBox().setEnabled(presentationType.intValue() ==
						 2);
	} else {
	    String tmpStr =
		store.fetch(PresentationItem.getAttributeName(6));
	    // Only the exact text "true" counts as true; a null entry from the store would throw.
	    html = tmpStr.equals("true");
	    tmpStr = store.fetch(PresentationItem.getAttributeName(30));
	    zip = tmpStr.equals("true");
	    tmpStr = store.fetch(PresentationItem.getAttributeName(118));
	    ipk = tmpStr.equals("true");
	    tmpStr =
		store.fetch(PresentationItem.getAttributeName(29));
	    scorm = tmpStr.equals("true");
	    tmpStr = store.fetch(PresentationItem.getAttributeName(130));
	    bbWeb = tmpStr.equals("true");
	    iconPath = store.fetch(PresentationItem.getAttributeName(119));
	}
	setCreateHtml(html);
	setCreateZipPackage(zip);
	setCreateScormPackage(scorm);
	// IPK must be set after the panel's enabled state so the icon controls take it into account.
	setCreateIpkPackage(ipk);
	setCreateBbWebAssets(bbWeb);
	// The icon path comes last, after the IPK flag, so the icon view is updated with its final
	// contents.
	setIpkIconPath(iconPath);
    } //# loadSettings()

    /** Returns the button that, when selected, resets the icon to be included
	with each IPK file to a default value.

	@return the suggested component. */
    private JButton getDefaultIconButton() {
	if (defaultIcon == null) {
	    defaultIcon = new JButton();
	    defaultIcon.setText(ApplicationBase.getMessage("DEFAULT_PACKAGE_ICON"));
	    defaultIcon.setBackground(ColorPalette.WHITE_COLOR);
	    defaultIcon.setToolTipText(ApplicationBase.getMessage("DEFAULT_IPK_ICON_TT"));
	    defaultIcon.addActionListener(new IconResetListener(this));
	}
	return defaultIcon;
    } //# getDefaultIconButton()

    /** Returns the object used by this panel to display the icon that will be
	included with an IPK package.

	@return the suggested component. */
    private JLabel getIconView() {
	if (iconView == null) {
	    // The label starts at 32 by 32, the same cap setIpkIconPath() applies to icon height.
	    iconView = new JLabel();
	    iconView.setText("");
	    iconView.setToolTipText(ApplicationBase.getMessage("IPK_ICON"));
	    iconView.setPreferredSize(new Dimension(32,
						    32));
	    iconView.setMaximumSize(new Dimension(32,
						  32));
	    iconView.setBackground(Color.white);
	    iconView.setVerticalTextPosition(SwingConstants.BOTTOM);
	}
	return iconView;
    } //# getIconView()

    /** Returns the component used to hold the buttons that allow the user to
	define or reset the icon to be included with each IPK file.

	@return the suggested component. */
    private JPanel getButtonRow() {
	if (buttonRow == null) {
	    buttonRow = new JPanel();
	    FlowLayout layout = new FlowLayout();
	    layout.setAlignment(FlowLayout.LEFT);
	    layout.setHgap(10);
	    buttonRow.setLayout(layout);
	    buttonRow.add(getPickIconButton(), null);
	    buttonRow.add(getDefaultIconButton(), null);
	    buttonRow.setAlignmentX(0.0F);
	    buttonRow.setBackground(Color.white);
	    // The 3-pixel left inset lines the buttons up with the check boxes above them.
	    buttonRow.setBorder(BorderFactory.createEmptyBorder(0,3,0,0));
	}
	return buttonRow;
    } //# getButtonRow()

    /** Overrides the inherited (<code>JComponent</code>) version of this
	method by making sure that each of this panel's main components are
	updated to reflect the new state.

	@param enabled <code>true</code> if the panel's main components are to
	be enabled, or <code>false</code> otherwise. */
    @Override
    public final void setEnabled(final boolean enabled) {
	// let JPanel.setEnabled() do its thing
	super.setEnabled(enabled);
	// ensure that each of the panel's main components reflect the new
	// state
	getCreateIconCheckBox().setEnabled(enabled);
	getCreateScormCheckBox().setEnabled(enabled);
	getCreateZipCheckBox().setEnabled(enabled);
	getCreateIpkCheckBox().setEnabled(enabled);
	getPickIconButton().setEnabled(enabled);
	getDefaultIconButton().setEnabled(enabled);
	getIconView().setEnabled(enabled);
    } //# setEnabled()

    /** Returns the component that holds the HTML, ZIP, SCORM, BB Web assets
	and IPK check boxes.

	@return the suggested panel. */
    private JPanel getWestPanel() {
	if (westPanel == null) {
	    westPanel = new JPanel();
	    westPanel.setBackground(Color.white);
	    GridLayout layout = new GridLayout();
	    westPanel.setLayout(layout);
	    if (PlatformUtil.isMacOs()) {
		layout.setVgap(3);
	    }
	    layout.setColumns(1);
	    // Zero rows with one column lets the grid grow by one row for each check box.
	    layout.setRows(0);
	    westPanel.add(getIconCheckPanel(), null);
	    westPanel.add(getZipPanel(), null);
	    westPanel.add(getScormPanel(), null);
	    westPanel.add(getBbWebPanel(), null);
	    westPanel.add(getIpkPanel(), null);
	}
	return westPanel;
    } //# getWestPanel()

    /** Returns the component used to hold the component that shows the IPK
	package icon.

	@return the suggested panel. */
    private JPanel getCenterPanel() {
	if (centerPanel == null) {
	    centerPanel = new JPanel();
	    centerPanel.setLayout(new BorderLayout());
	    centerPanel.setBackground(Color.white);
	    centerPanel.add(getIconPanel(), BorderLayout.SOUTH);
	}
	return centerPanel;
    } //# getCenterPanel()

    /** Returns the component that shows the IPK package icon.

	@return the suggested panel. */
    private JPanel getIconPanel() {
	if (iconPanel == null) {
	    iconPanel = new JPanel();
	    iconPanel.setBackground(Color.white);
	    FlowLayout layout = new FlowLayout();
	    iconPanel.setLayout(layout);
	    layout.setAlignment(FlowLayout.LEFT);
	    layout.setHgap(0);
	    layout.setVgap(0);
	    iconPanel.add(getIconView(), null);
	}
	return iconPanel;
    } //# getIconPanel()

    /** Returns the component used to allow the user to decide whether to
	generate an HTML file from the given presentation.

	@return the suggested panel. */
    private JPanel getIconCheckPanel() {
	if (iconCheckPanel == null) {
	    iconCheckPanel = new JPanel();
	    iconCheckPanel.setBackground(Color.white);
	    FlowLayout layout = new FlowLayout();
	    iconCheckPanel.setLayout(layout);
	    layout.setHgap(0);
	    layout.setVgap(0);
	    layout.setAlignment(FlowLayout.LEFT);
	    iconCheckPanel.add(getCreateIconCheckBox(), null);
	}
	return iconCheckPanel;
    } //# getIconCheckPanel()

    /** Returns the component used to allow the user to decide whether to
	generate a ZIP package from the given presentation.

	@return the suggested panel. */
    private JPanel getZipPanel() {
	if (zipPanel == null) {
	    zipPanel = new JPanel();
	    zipPanel.setBackground(Color.white);
	    FlowLayout layout = new FlowLayout();
	    zipPanel.setLayout(layout);
	    layout.setHgap(0);
	    layout.setVgap(0);
	    layout.setAlignment(FlowLayout.LEFT);
	    zipPanel.add(getCreateZipCheckBox(), null);
	}
	return zipPanel;
    } //# getZipPanel()

    /** Returns the component used to allow the user to decide whether to create
	an SCORM package from the given presentation.

	@return the suggested panel. */
    private JPanel getScormPanel() {
	if (scormPanel == null) {
	    scormPanel = new JPanel();
	    scormPanel.setBackground(Color.white);
	    FlowLayout layout = new FlowLayout();
	    scormPanel.setLayout(layout);
	    layout.setHgap(0);
	    layout.setVgap(0);
	    layout.setAlignment(FlowLayout.LEFT);
	    scormPanel.add(getCreateScormCheckBox(), null);
	}
	return scormPanel;
    } //# getScormPanel()

    /** Returns the component used to allow the user to decide whether to
	generate BB Web asset files.

	@return the suggested panel. */
    private JPanel getBbWebPanel() {
	if (bbWebPanel == null) {
	    bbWebPanel = new JPanel();
	    bbWebPanel.setBackground(Color.white);
	    FlowLayout layout = new FlowLayout();
	    bbWebPanel.setLayout(layout);
	    layout.setHgap(0);
	    layout.setVgap(0);
	    layout.setAlignment(FlowLayout.LEFT);
	    bbWebPanel.add(getCreateBbWebCheckBox(), null);
	}
	return bbWebPanel;
    } //# getBbWebPanel()

    /** Returns the component used to allow the user to decide whether to create
	an IPK package from the given presentation.

	@return the suggested panel. */
    private JPanel getIpkPanel() {
	if (ipkPanel == null) {
	    ipkPanel = new JPanel();
	    ipkPanel.setBackground(Color.white);
	    FlowLayout layout = new FlowLayout();
	    ipkPanel.setLayout(layout);
	    layout.setHgap(0);
	    layout.setVgap(0);
	    layout.setAlignment(FlowLayout.LEFT);
	    ipkPanel.add(getCreateIpkCheckBox(), null);
	}
	return ipkPanel;
    } //# getIpkPanel()

    /** Returns the given panel's HTML check box, as is.

	@param panel the panel to inspect.
	@return the check box, or <code>null</code> if not yet built. */
    static final JCheckBox peekCreateIconCheckBox(final ExtraFilesPanel panel) {
	// Unlike the getter, this never builds the box, so it returns null until the layout is built.
	return panel.createIconCheck;
    } //# peekCreateIconCheckBox()

    /** Returns the given panel's SCORM check box, as is.

	@param panel the panel to inspect.
	@return the check box, or <code>null</code> if not yet built. */
    static final JCheckBox peekCreateScormCheckBox(final ExtraFilesPanel panel) {
	return panel.createScormCheck;
    } //# peekCreateScormCheckBox()

    /** Returns the given panel's ZIP check box, as is.

	@param panel the panel to inspect.
	@return the check box, or <code>null</code> if not yet built. */
    static final JCheckBox peekCreateZipCheckBox(final ExtraFilesPanel panel) {
	return panel.createZipCheck;
    } //# peekCreateZipCheckBox()

    /** Returns the given panel's IPK check box, as is.

	@param panel the panel to inspect.
	@return the check box, or <code>null</code> if not yet built. */
    static final JCheckBox peekCreateIpkCheckBox(final ExtraFilesPanel panel) {
	return panel.createIpkCheck;
    } //# peekCreateIpkCheckBox()

    /** Returns the given panel's BB Web assets check box, as is.

	@param panel the panel to inspect.
	@return the check box, or <code>null</code> if not yet built. */
    static final JCheckBox peekCreateBbWebCheckBox(final ExtraFilesPanel panel) {
	return panel.createBbWebCheck;
    } //# peekCreateBbWebCheckBox()


    //##################################################
    //##### Member instances
    //##################################################

    /** The widget that allows the user to specify that an HTML file is to be
	created. */
    private JCheckBox createIconCheck = null;

    /** The widget that allows the user to specify that an SCORM package is to
	be created. */
    private JCheckBox createScormCheck = null;

    /** The widget that allows the user to specify that a ZIP package is to be
	created. */
    private JCheckBox createZipCheck = null;

    /** The widget that allows the user to specify that an IPK package is to be
	created. */
    private JCheckBox createIpkCheck = null;

    /** The widget that allows the user to specify that BB Web asset files are
	to be generated. */
    private JCheckBox createBbWebCheck = null;

    /** A reference to the component designed to launch the icon chooser. */
    private JButton pickIcon = null;

    /** The flag that tells the system whether the presentation is to be
	published as an HTML file. */
    private boolean createHtml = false;

    /** The flag that tells the system whether the presentation is to be
	created as a ZIP package. */
    private boolean zipPackage = false;

    /** The flag that tells the system whether the presentation is to be
	published as an IPK package. */
    private boolean ipkPackage = false;

    /** The flag that tells the system whether an SCORM package is to be
	generated. */
    private boolean scormPackage = false;

    /** The flag that tells the system whether BB Web asset files are to be
	generated. */
    private boolean bbWebAssets = false;

    /** The file path to the icon file associated with the publication, if
	any. */
    private String ipkIconPath = "";

    /** The component used to select and reset the icon to be shown for each IPK
	file. */
    private JPanel buttonRow = null;

    /** The component designed to reset the icon to be shown for each IPK
	file. */
    private JButton defaultIcon = null;

    /** The widget used to show the icon selected by the user as the one that
	will be shown for each IPK file. */
    private JLabel iconView = null;

    /** The component used to hold the HTML, ZIP, SCORM, BB Web assets and IPK
	controls. */
    private JPanel westPanel = null;

    /** A reference to the component used to hold the IPK package icon
	display. */
    private JPanel centerPanel = null;

    /** A reference to the component used to show the IPK package icon. */
    private JPanel iconPanel = null;

    /** A reference to the component used to allow the user to indicate whether
	an HTML file is desired for the current presentation. */
    private JPanel iconCheckPanel = null;

    /** A reference to the component used to allow the user to indicate whether
	a ZIP package is desired for the current presentation. */
    private JPanel zipPanel = null;

    /** A reference to the component used to allow the user to indicate whether
	an SCORM package is desired for the current presentation. */
    private JPanel scormPanel = null;

    /** A reference to the component used to allow the user to indicate whether
	BB Web asset files are to be generated for the current presentation. */
    private JPanel bbWebPanel = null;

    /** A reference to the component used to allow the user to indicate whether
	an IPK package is desired for the current presentation. */
    private JPanel ipkPanel = null;


    //##################################################
    //##### Member constructors
    //##################################################

    /** Constructor. Builds the main panel. */
    public ExtraFilesPanel() {
	// All components are built here, so the peek accessors return non-null after construction.
	buildLayout();
    } //# ExtraFilesPanel()


    //# ExtraFilesPanel
}
