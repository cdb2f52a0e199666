/*
 * Swing frame that lists conversion files and shows option panels for the selected one. Components
 * are created lazily by build and get methods, each of which caches its widget in a field, and
 * refresh assembles them into the shared panel: the file list and path radios on top, config
 * panels that depend on the view mode in the center, and the setup and save controls at the
 * bottom. A list selection flows through valueChanged into bindFile, which pushes that file's
 * settings into every config panel and enables the center only while a file is selected.
 * rebuildTabs swaps the center for a new view mode and binds the selection again.
 */
package com.melrolin.poja;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.Callback;
import com.melrolin.common.DragDropList;
import com.melrolin.common.FileDropList;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ui.ConfigPanel;
import com.melrolin.poja.ui.BlackBerryOptionsPanel;
import com.melrolin.poja.ui.HyperlinkAndSoundPanel;
import com.melrolin.poja.ui.OptionsPanel;
import com.melrolin.poja.ui.OutputOptionsPanel;
import com.melrolin.poja.ui.SettingsPanel;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.FileListRenderer;
import com.melrolin.ui.ItemRegistry;
import com.melrolin.ui.ListPanelView;
import com.melrolin.ui.UiColors;

public class FileSelectionDialog extends javax.swing.JFrame
    implements Callback, ListSelectionListener, ListPanelView
{

    /**
     * Source of configuration, settings, the data handler and the file collection; set only in the
     * constructor and exposed to the package through getFileListPanel.
     */
    private FileListPanel fileListPanel;

    /**
     * Panels that receive the config and the per-file settings: one entry in view modes 1 and 2,
     * three in the tabbed default mode. Null until buildCenterPanel runs, and reset to null by
     * rebuildTabs.
     */
    private ConfigPanel[] configPanels = null;
    private JPanel rightPanel = null;
    private JPanel listPanel = null;
    private JScrollPane listScroll = null;
    private FileDropList fileList = null;
    private JPanel buttonPanel = null;
    private JPanel radioPanel = null;
    private JRadioButton showPathsButton = null;
    private JRadioButton hidePathsButton = null;
    private JPanel topPanel = null;
    private JPanel bottomPanel = null;
    private JButton okButton = null;
    private JButton removeButton = null;
    private JLabel titleLabel = null;
    private JLabel headerLabel = null;
    /**
     * Created eagerly so getPanel works before refresh; refresh lays it out and places it in the
     * content pane.
     */
    private JPanel panel = new JPanel();
    /**
     * buildCenterPanel resets this to null in the default mode, so buildTabs makes a new tab pane
     * each time the center is rebuilt.
     */
    private JTabbedPane tabs = null;
    private JPanel actionRow = null;
    
    
    private JPanel centerPanel = null;
    private OptionsPanel optionsPanel = null;
    private HyperlinkAndSoundPanel hyperlinkPanel = null;
    private SettingsPanel settingsPanel = null;

    private static final long serialVersionUID = 1221832875990238871L;
    
    /**
     * Builds no components, so refresh must run before anything that uses the radio fields or the
     * list directly, such as setEnabledState or syncShowPaths.
     */
    public FileSelectionDialog( FileListPanel fileListPanel ) {
    	super();
        this.fileListPanel = fileListPanel;
    }

    /**
     * Goes through buildCenterPanel, so it also creates the center panel and configPanels if they
     * do not exist yet.
     */
    public final void setActionsEnabled( boolean is ) {
        ButtonSizes.setEnabledDeep( buildCenterPanel(), is );
    }

    @Override
    public final JButton getAddButton() {
    	return getOkButton();
    }
    @Override
    public final JPanel getPanel() {
    	return panel;
    }
    /**
     * Expected once after construction: building the center creates configPanels, every entry then
     * gets the config, and syncShowPaths runs last because it needs the radios and the list that
     * buildTopPanel creates.
     */
    @Override
    public final void refresh() {
    	panel.setLayout( new BorderLayout() );
    	getContentPane().setLayout( new BorderLayout() );
    	
    	panel.add( buildTopPanel(), BorderLayout.NORTH );
    	panel.add( buildCenterPanel(), BorderLayout.CENTER );
    	panel.add( buildBottomPanel(), BorderLayout.SOUTH );
    	
    	
    	// In the default mode buildCenterPanel already gave configPanels[0] the config; this loop
    	// also reaches the hyperlink and settings tabs.
    	for (int n = 0; n < configPanels.length; n++) {
    		configPanels[ n ].setConfig( fileListPanel );
    	}
    	panel.setBorder( BorderFactory.createEmptyBorder( 5, 10, 8, 8 ) );
    	panel.setBackground( UiColors.LIGHT_BLUE );
        getContentPane().add( panel, BorderLayout.CENTER );
        
        syncShowPaths();
    }
    /**
     * Makes the radios, the list renderer and the stored showpaths setting agree. Only the exact
     * text "true" selects full paths; null or any other value selects hidden paths and is written
     * back as "false".
     */
    private void syncShowPaths() {


        boolean showPaths = "true".equals( fileListPanel.getConfig( "showpaths" ) );
        showPathsButton.setSelected( showPaths );
        hidePathsButton.setSelected( !showPaths );

        

        boolean is = showPathsButton.isSelected();
        ((FileListRenderer) fileList.getCellRenderer()).setShowFullPath( is );
        fileListPanel.putSetting( "showpaths", String.valueOf( is ) );

        // options stay disabled until a file is selected
        ButtonSizes.setEnabledDeep( buildCenterPanel(), false );

        Font newFont = fileListPanel.getDataHandler().getDisplayFont();
        // On macOS the new font is not applied, so the components keep their platform fonts.
        if ( !PlatformUtil.isMacOs() ) {
            ButtonSizes.setFontDeep( this, newFont );
        }
        fileListPanel.getDataHandler().refreshLayout();



    }

    /**
     * Callback that getFileList registers through addSelectionListener; passes the list and the
     * index to fileListPanel unchanged.
     */
    @Override
    public final void onEvent( DragDropList source, int fileIndex ) {
        fileListPanel.selectFile( source, fileIndex );
    }

    /**
     * True selects the show-paths radio and false the hide-paths radio, then the same flag goes to
     * fileListPanel.setShowPaths.
     */
    @Override
    public final void setEnabledState( boolean is ) {
        showPathsButton.setSelected( is );
        hidePathsButton.setSelected( !is );
        fileListPanel.setShowPaths( is );
    }
    /**
     * Ignores the event and reads the list's current selection, which lets rebuildTabs call it
     * with null to bind whatever is selected again. No selection unbinds, disables and resets the
     * header; a ConversionSettings value gets a header naming it and is bound; a value of any
     * other type changes nothing.
     */
    @Override
    public final void valueChanged( ListSelectionEvent lse ) {
        final Object selected = getFileList().getSelectedValue();
        if ( selected == null ) {
            bindFile( null, fileListPanel.getDataHandler() );
            setActionsEnabled( false );
            updateTitle( (ConversionSettings)null );
        }
        else if ( selected instanceof ConversionSettings ) {
            ConversionSettings fileSettings = (ConversionSettings) selected;
            // The context is created on the first selection of a file, and later selections reuse
            // it.
            if ( fileSettings.getContext() == null ) {
                fileSettings.setContext( new ItemRegistry() );
            }
            updateTitle( fileSettings );
            bindFile( fileSettings, fileListPanel.getDataHandler() );
        }
    }
    /**
     * Title across the top, buttons and path radios on the right, the file list filling the rest.
     */
    private javax.swing.JPanel buildTopPanel() {
        if ( topPanel == null ) {
            topPanel = new javax.swing.JPanel();
            java.awt.BorderLayout bl = new java.awt.BorderLayout();
            bl.setVgap( 2 );
            bl.setHgap( 5 );
            topPanel.setLayout( bl );
            topPanel.setBackground( UiColors.LIGHT_BLUE );
            topPanel.add( buildTitleLabel(), "North" );
            topPanel.add( buildRightPanel(), "East" );
            topPanel.add( buildListPanel(), "Center" );
        }
        return topPanel;
    }
    private JPanel buildListPanel() {
        if ( listPanel == null ) {
            listPanel = new JPanel();
            BorderLayout bl = new BorderLayout();
            listPanel.setLayout( bl );
            listPanel.setBackground( UiColors.LIGHT_BLUE );
            // Placed at NORTH so the scroll pane keeps its preferred height instead of stretching
            // with the panel.
            listPanel.add( buildListScroll(), java.awt.BorderLayout.NORTH );
            listPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 2, 0 ) ); 
        }
        return listPanel;
    }
    private JScrollPane buildListScroll() {
        if ( listScroll == null ) {
            listScroll = new javax.swing.JScrollPane();
            listScroll.setBackground( UiColors.LIGHT_BLUE );
            listScroll.setViewportView( getFileList() );
            // A preferred size of 260 by 131 pixels fixes the list area's size inside the top
            // panel.
            listScroll.setPreferredSize( new java.awt.Dimension( 260, 131 ) );
        }
        return listScroll;
    }
    /**
     * Created once. Single selection means getSelectedValue in valueChanged names the only
     * selected file. This dialog is registered both as the drop-list callback (onEvent) and as the
     * Swing selection listener (valueChanged).
     */
    @Override
    public final FileDropList getFileList() {
        if ( fileList == null ) {
            fileList = new FileDropList();
            fileList.setSelectionMode( javax.swing.ListSelectionModel.SINGLE_SELECTION );
            fileList.setCellRenderer( new FileListRenderer() );
            fileList.addSelectionListener( this );
            fileList.addListSelectionListener( this );
            fileList.setFileFilter( new com.melrolin.poja.SupportedFileFilter() );
            fileList.setItemFactory( fileListPanel.getDataHandler() );
            fileList.setToolTipText( Messages.getString( "STR_35" ) );
            // Dragging is turned off while the data handler is in setup mode.
            fileList.setAcceptDrag( !fileListPanel.getDataHandler().isSetupMode() );
            new FileListRenderer().setUseLinkedPaths( true );
        }
        return fileList;
    }
    private JPanel buildRightPanel() {
        if ( rightPanel == null ) {
            rightPanel = new JPanel();
            BorderLayout bl = new BorderLayout();
            bl.setVgap( 5 );
            rightPanel.setLayout( bl );
            rightPanel.setBackground( UiColors.LIGHT_BLUE );
            rightPanel.add( buildButtonPanel(), BorderLayout.NORTH );
            rightPanel.add( buildRadioPanel(), BorderLayout.SOUTH );
        }
        return rightPanel;
    }
    /**
     * Zero rows and one column make GridLayout stack the OK and Remove buttons vertically in equal
     * cells, 6 pixels apart.
     */
    private JPanel buildButtonPanel() {
        if ( buttonPanel == null ) {
            buttonPanel = new JPanel();
            java.awt.GridLayout gl2 = new java.awt.GridLayout();
            gl2.setColumns( 1 );
            gl2.setRows( 0 );
            gl2.setVgap( 6 );
            buttonPanel.setLayout( gl2 );
            buttonPanel.setBackground( UiColors.LIGHT_BLUE );
            buttonPanel.add( getOkButton() );
            buttonPanel.add( getRemoveButton() );
            
            buttonPanel.setBorder( BorderFactory.createEmptyBorder( 0, 3, 0, 2 ) ); 
        }
        return buttonPanel;
    }
    /**
     * Also returned by getAddButton. The preferred size is fixed except on macOS, where the
     * platform size is kept.
     */
    public final JButton getOkButton() {
        if ( okButton == null ) {
            okButton = new JButton();
            okButton.setText( Messages.getString( "STR_16" ) ); 
            okButton.setToolTipText( Messages.getString( "STR_31" ) );
            if ( !PlatformUtil.isMacOs() ) {
            	okButton.setPreferredSize( ButtonSizes.BUTTON_SIZE );
            }
            okButton.setBackground( UiColors.DEFAULT_BACKGROUND );
            okButton.setDefaultCapable( true );
            okButton.addActionListener( new ButtonFocusListener( this ) );
            
        }
        return okButton;
    }
    @Override
    public final JButton getRemoveButton() {
        if ( removeButton == null ) {
            removeButton = new JButton();
            removeButton.setText( Messages.getString( "STR_17" ) ); 
            removeButton.setToolTipText( Messages.getString( "STR_32" ) );
            if ( !PlatformUtil.isMacOs() ) {
                removeButton.setPreferredSize( ButtonSizes.BUTTON_SIZE );
            }
            // Starts disabled. setActionsEnabled does not reach it, because it sits in the top
            // panel and not in the center.
            removeButton.setEnabled( false );
            removeButton.setBackground( UiColors.DEFAULT_BACKGROUND );
            removeButton.addActionListener( new PresentationListener( this ) );
        }
        return removeButton;
    }
    private javax.swing.JPanel buildRadioPanel() {
        if ( radioPanel == null ) {
            radioPanel = new javax.swing.JPanel();
            java.awt.GridLayout gl3 = new java.awt.GridLayout();
            gl3.setColumns( 1 );
            gl3.setRows( 0 );

            
            radioPanel.setLayout( gl3 );
            radioPanel.setBackground( UiColors.LIGHT_BLUE );
            // The 3-pixel gap between the radios applies only on macOS; setting it after setLayout
            // still works because the panel holds this same layout object.
            if ( PlatformUtil.isMacOs() ) {
                gl3.setVgap( 3 );
            }
            radioPanel.add( getShowPathsButton(), null );
            radioPanel.add( buildHidePathsButton(), null );

            Border etched = BorderFactory.createEtchedBorder();
            radioPanel.setBorder( BorderFactory.createTitledBorder( etched, " " + Messages.getString( "STR_3" ) + " ",
                                                                    javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                                                                    javax.swing.border.TitledBorder.DEFAULT_POSITION,
                                                                    null, null ) );

            // The group makes the two radios mutually exclusive. Both getters return the cached
            // buttons, so the buttons grouped here are the ones already added to the panel.
            ButtonGroup group = new ButtonGroup();
            group.add( getShowPathsButton() );
            group.add( buildHidePathsButton() );
        }
        return radioPanel;
    }
    @Override
    public final JRadioButton getShowPathsButton() {
        if ( showPathsButton == null ) {
            showPathsButton = new javax.swing.JRadioButton();
            showPathsButton.setText( Messages.getString( "STR_4" ) ); 
            showPathsButton.setToolTipText( Messages.getString( "STR_33" ) );
            showPathsButton.setBackground( UiColors.LIGHT_BLUE );
            showPathsButton.addActionListener( new com.melrolin.poja.ApplyActionListener( this ) );
        }
        return showPathsButton;
    }
    private JRadioButton buildHidePathsButton() {
        if ( hidePathsButton == null ) {
            hidePathsButton = new javax.swing.JRadioButton();
            hidePathsButton.setText( Messages.getString( "STR_5" ) ); 
            hidePathsButton.setToolTipText( Messages.getString( "STR_34" ) );
            hidePathsButton.setBackground( UiColors.LIGHT_BLUE );
            hidePathsButton.addActionListener( new ButtonActionListener( this ) );
        }
        return hidePathsButton;
    }
    private JLabel buildTitleLabel() {
        if ( titleLabel == null ) {
            titleLabel = new JLabel();
            titleLabel.setText( Messages.getString( "STR_1" ) ); 
            titleLabel.setToolTipText( Messages.getString( "STR_35" ) );
            titleLabel.setBackground( UiColors.LIGHT_BLUE );
        }
        return titleLabel;
    }

    
    /**
     * Horizontal box: setup button, a 10-pixel gap, the path and status labels, another 10-pixel
     * gap, then the save button.
     */
    private javax.swing.JPanel buildBottomPanel() {
        if ( bottomPanel == null ) {
            bottomPanel = new JPanel();

            bottomPanel.setLayout( new BoxLayout( bottomPanel, BoxLayout.X_AXIS ) );
            bottomPanel.setBackground( UiColors.LIGHT_BLUE );
            
            // setup button
            bottomPanel.add( buildSetupButton(), null );
            bottomPanel.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
            // path and status labels
            bottomPanel.add( buildActionRow(), null );
            bottomPanel.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
            // save button
            bottomPanel.add( getSaveButton(), null );
            
            bottomPanel.setBorder( BorderFactory.createEmptyBorder( 5, 0, 0, 2 ) ); 
        }
        return bottomPanel;
    }
    /**
     * Built once per view mode. The mode is read from the frame, which must be an
     * AbstractMainFrame. Mode 1 holds one BlackBerryOptionsPanel, mode 2 one OutputOptionsPanel,
     * and any other value the header label above three tabs. Every branch leaves configPanels
     * non-null, which bindFile and refresh need for their loops.
     */
    private JPanel buildCenterPanel() {
        if ( centerPanel == null ) {
            centerPanel = new JPanel();
            BorderLayout layout = new BorderLayout();
            layout.setVgap( 2 );
            centerPanel.setLayout( layout );
            centerPanel.setBackground( UiColors.LIGHT_BLUE );
            
            switch ( ((AbstractMainFrame)fileListPanel.getFrame()).getViewMode() ) {
                case 1:
                    {
                    	centerPanel.setBorder( BorderFactory.createEmptyBorder( 10, 0, 0, 0 ) );
                    	configPanels = new ConfigPanel[ 1 ];
                    	configPanels[ 0 ] = new BlackBerryOptionsPanel();
                    	
                    	centerPanel.add( configPanels[ 0 ], BorderLayout.CENTER );
                    }
                    break;
                case 2:
                    {
                    	centerPanel.setBorder( BorderFactory.createEmptyBorder( 10, 0, 0, 0 ) );
                    	configPanels = new ConfigPanel[ 1 ];
                    	configPanels[ 0 ] = new OutputOptionsPanel();
                    	JPanel panelY = new JPanel( new BorderLayout() );
                    	
                    	panelY.add( configPanels[ 0 ], BorderLayout.CENTER );
                    	centerPanel.add( panelY );
                    }
                    break;
                default:
                	centerPanel.setBorder( BorderFactory.createEmptyBorder( 10, 0, 0, 2 ) );
                    centerPanel.add( buildHeaderLabel(), BorderLayout.NORTH );
                    // Clearing tabs makes buildTabs create a new pane and a new three-entry
                    // configPanels; the option panels themselves are cached and reused.
                    tabs = null;
                    centerPanel.add( buildTabs(), BorderLayout.CENTER );
                    break;
            }
            // Only configPanels[0] gets the config here; refresh passes it to every entry.
            if ( fileListPanel != null ) {
            	configPanels[ 0 ].setConfig( fileListPanel );
            }
        }
        
        return centerPanel;
    }
    
    /**
     * Adds the cached options, hyperlink and settings panels as three tabs and stores them in
     * configPanels in the same order, so in this mode index 0 is the options panel.
     */
    private JTabbedPane buildTabs() {
        if ( tabs == null ) {
        	tabs = new JTabbedPane();
        	
        	tabs.setBackground( Color.white );
        	tabs.addTab( Messages.getString( "FILE_SELECTION_TAB0_TITLE" ), null, buildOptionsTab(), null );
        	tabs.addTab( Messages.getString( "FILE_SELECTION_TAB1_TITLE" ), null, buildHyperlinkTab(), null );
        	tabs.addTab( Messages.getString( "FILE_SELECTION_TAB2_TITLE" ), null, buildSettingsTab(), null );

        	configPanels = new ConfigPanel[ 3 ];
        	configPanels[ 0 ] = buildOptionsTab();
        	configPanels[ 1 ] = buildHyperlinkTab();
        	configPanels[ 2 ] = buildSettingsTab();

        	
        }

        return tabs;
    }
    private ConfigPanel buildOptionsTab() {
        if ( optionsPanel == null ) {
            optionsPanel = new OptionsPanel();
        }
        return optionsPanel;
    }
    private ConfigPanel buildHyperlinkTab() {
        if ( hyperlinkPanel == null ) {
            hyperlinkPanel = new HyperlinkAndSoundPanel();
        }
        return hyperlinkPanel;
    }
    private ConfigPanel buildSettingsTab() {
        if ( settingsPanel == null ) {
            settingsPanel = new SettingsPanel();
        }
        return settingsPanel;
    }
    /**
     * setActionsEnabled runs first and, through buildCenterPanel, makes sure configPanels exists
     * before the loop. Null settings are passed to each panel as well.
     */
    @Override
    public final void bindFile( ConversionSettings fileSettings, DataHandler binder ) {
        setActionsEnabled( fileSettings != null );
        for (int n = 0; n < configPanels.length; n++) {
        	configPanels[ n ].applySettings( fileSettings, binder );
        }
    }
    /**
     * With settings, the header is the STR_164 text, a space, the STR_169 text, a space, the file
     * name and a colon, so a file named deck.ppt ends it with "deck.ppt:". The header appears only
     * in the default mode; in modes 1 and 2 it is created and updated but never added.
     */
    private void updateTitle( ConversionSettings fileSettings ) {
        if ( fileSettings == null ) {
            buildHeaderLabel().setText( Messages.getString( "STR_2" ) );
        }
        else {
            buildHeaderLabel().setText( Messages.getString( "STR_164" ) + " " + Messages.getString( "STR_169" ) + " " + fileSettings.getName() + ":" );
        }
    }
    private JLabel buildHeaderLabel() {
        if ( headerLabel == null ) {
            headerLabel = new JLabel();
            headerLabel.setText( Messages.getString( "STR_2" ) );
            headerLabel.setBackground( UiColors.LIGHT_BLUE );
        }
        return headerLabel;
    }
    private JLabel pathLabel = null;
    private JLabel statusLabel = null;
    private JButton setupButton = null;
    private JButton saveButton = null;
    private JButton buildSetupButton() {
    	if ( setupButton == null ) {
    		setupButton = new JButton();
    		setupButton.setText( Messages.getString( "STR_22" ) );
    		// In setup mode the localized text is replaced by a fixed English label.
    		if ( fileListPanel.getDataHandler().isSetupMode() ) {
    			setupButton.setText( "Initialization Setup" );
    		}
    		setupButton.setToolTipText( Messages.getString( "STR_46" ) );
    		setupButton.setBackground( UiColors.DEFAULT_BACKGROUND );
    		setupButton.addActionListener( new ToolbarActionListener( this ) );
    	}
    	return setupButton;
    }
    @Override
    public final JButton getSaveButton() {
    	if ( saveButton == null ) {
    		saveButton = new JButton();
    		saveButton.setText( Messages.getString( "STR_23" ) ); 
    		saveButton.setToolTipText( Messages.getString( "TRANSLATE_TOOL_TIP" ) ); 
    		// Starts disabled and sits in the bottom panel, outside what setActionsEnabled
    		// toggles. Unlike OK and Remove, its preferred size is set on macOS too.
    		saveButton.setEnabled( false );
    		saveButton.setPreferredSize( ButtonSizes.BUTTON_SIZE );
    		saveButton.setBackground( UiColors.DEFAULT_BACKGROUND );
    		saveButton.addActionListener( new SaveActionListener( this ) );
    	}
    	return saveButton;
    }
    private JPanel buildActionRow() {
        if ( actionRow == null ) {
            actionRow = new JPanel();

            // Two rows and one column: the path label above the status label.
            GridLayout fl = new GridLayout();
            fl.setRows( 2 );
            fl.setColumns( 1 );
            actionRow.setLayout( fl );
            actionRow.setBackground( UiColors.LIGHT_BLUE );
            actionRow.add( getPathLabel(), null );
            actionRow.add( getStatusLabel(), null );
            actionRow.setSize( 180, 39 );
        }
        return actionRow;
    }
    @Override
    public final JLabel getPathLabel() {
    	if ( pathLabel == null ) {
    		pathLabel = new JLabel();
    		pathLabel.setText( Messages.getString( "STR_15" ) );
    		pathLabel.setBackground( UiColors.LIGHT_BLUE );
    	}
    	return pathLabel;
    }
    @Override
    public final JLabel getStatusLabel() {
    	if ( statusLabel == null ) {
    		statusLabel = new JLabel();
    		statusLabel.setText( "" );
    		statusLabel.setPreferredSize( new Dimension( 10, 10 ) );
    		statusLabel.setBackground( UiColors.LIGHT_BLUE );
    	}
    	return statusLabel;
    }
    /**
     * Rebuilds the options area for the given view mode and applies
     * the matching view type to every file.
     */
    public final void rebuildTabs( int p_viewMode ) {

        // The old center's enabled state is carried over, so a rebuild neither enables nor
        // disables the options.
        boolean is = centerPanel.isEnabled();
        panel.remove( centerPanel );
        // Clearing both fields forces buildCenterPanel to build again from scratch. It reads the
        // mode from the frame and not from p_viewMode, so the frame must already report the new
        // mode for the panels and the view type to match.
        centerPanel = null;
        configPanels = null;
        JPanel jp = buildCenterPanel();
        // Added without a constraint, which BorderLayout treats as CENTER, the slot the old panel
        // held.
        panel.add( jp );
        ButtonSizes.setEnabledDeep( jp, is );
        panel.validate();
        // Mode 1 gives view type 2 and mode 2 gives 3. Other modes take stored option 116, default
        // to 1 when it is absent and cap it at 1: a stored "3" becomes 1, a stored "0" stays 0,
        // and a non-numeric value makes parseInt throw.
        int viewType = 1;
        switch ( p_viewMode ) {
            case 1:
                viewType = 2;
                break;
            case 2:
                viewType = 3;
                break;
            default:
                String viewTypeStr = fileListPanel.getConfig( ConversionSettings.getSettingKey( 116 ) );
                if ( viewTypeStr != null ) {
                    viewType = Integer.parseInt( viewTypeStr );
                }
                if ( viewType > 1 ) {
                    viewType = 1;
                }
                break;
        }

        // Writes the same view type into option 116 of every file in the list.
        for ( Enumeration fileSettings = fileListPanel.getElements(); fileSettings.hasMoreElements(); ) {
            ConversionSettings settings = (ConversionSettings) fileSettings.nextElement();
            fileListPanel.setOption( settings, 116, new Integer( viewType ) );
        }
        // Reads the selection again so the new panels receive the selected file's settings and the
        // header is updated.
        valueChanged( null );
    }

    /**
     * Static, package-level access to a dialog's fileListPanel.
     */
    static final FileListPanel getFileListPanel( FileSelectionDialog dialog ) {
        return dialog.fileListPanel;
    }
}
