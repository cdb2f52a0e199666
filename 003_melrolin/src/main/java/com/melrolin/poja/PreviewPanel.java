/*
 * Builds a Swing window for previewing and converting files: a vertical split with a slide table
 * on top and conversion options below, a hint row above it and a bottom bar holding setup, status,
 * remove and buy controls. refresh() assembles the layout from getters that create each part once
 * and cache it in a field. A selection change in the table runs through refreshSelection,
 * updateTitle and showFile to updateDetails, which pushes the selected settings into the option
 * panels and sets the warning, error, video and preview badge buttons. selectEntry marks an entry
 * as converting and hands it to the data handler, and refresh2 marks the selected entry ready and
 * starts the table's default entry. Package-level static methods at the end give other classes in
 * the package access to private state.
 */
package com.melrolin.poja;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.Callback;
import com.melrolin.common.DragDropList;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.icons.ConvertIcons;
import com.melrolin.poja.icons.EmbeddedPngIconThree;
import com.melrolin.poja.icons.HelpIcon;
import com.melrolin.poja.icons.ImageLoader;
import com.melrolin.poja.icons.PngIcon;
import com.melrolin.poja.icons.PreviewIcons;
import com.melrolin.poja.icons.SettingsIcons;
import com.melrolin.poja.icons.SmallIcon;
import com.melrolin.poja.ui.ConfigPanel;
import com.melrolin.poja.ui.BlackBerryOptionsPanel;
import com.melrolin.poja.ui.MainMenuBar;
import com.melrolin.poja.ui.OutputOptionsPanel;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.DialogWindow;
import com.melrolin.ui.FileListRenderer;
import com.melrolin.ui.ItemRegistry;
import com.melrolin.ui.ListPanelView;
import com.melrolin.ui.UiColors;

/**
 * Implements several callback and listener interfaces, so table, drag-drop, resize and text events
 * all come back to this one instance.
 */
public class PreviewPanel
   extends javax.swing.JFrame
   implements Callback, ListSelectionListener, ListPanelView, ComponentListener, TextCallback
{

   
   private static final Logger LOGGER          = Logger.getLogger(PreviewPanel.class);
   
   private static final long serialVersionUID  = 1221832875990238871L;
   
   /**
    * Host supplied to the constructor. It provides the data handler, the frame and the convertible
    * flag, and most getters dereference it.
    */
   private FileListPanel        fileListPanel;
   /**
    * Stays null in the default view mode and holds one panel in modes 1 and 2. updateDetails skips
    * it while it is null.
    */
   private ConfigPanel[]        configPanels   = null;
   /**
    * Created lazily by getFileList. refresh2, applySelection and selectEntry read the field
    * directly, so getFileList must have run before they are called.
    */
   private SlideTableV5           slideTable     = null;
   /**
    * Created by getShowPathsButton. setEnabledState dereferences it without a null check.
    */
   private JRadioButton         showPathsButton    = null;
   private JRadioButton         otherRadio     = null;

   private JPanel               slidePanel     = null;
   private JButton              spareButton    = null;
   private JButton              removeButton   = null;
   private JLabel               titleLabel     = null;
   /**
    * The only component created eagerly. getPanel returns it even before refresh has filled it.
    */
   private JPanel               mainPanel      = new JPanel();

   private JPanel               bottomBar      = null;
   private JPanel               listPanel      = null;
   private JButton              setupButton    = null;
   private JButton              saveButton     = null;
   private JPanel               statusPanel    = null;
   private JLabel               pathLabel      = null;
   private JLabel               statusLabel    = null;
   /**
    * Created lazily by getPublishOptions. showFile and updateDetails test it for null instead of
    * calling the getter, so they never create it.
    */
   private PublishOptionsPanel  publishOptions = null;
   /**
    * Assigned only in refresh. adjustDivider and updateToggleIcon depend on it.
    */
   private JSplitPane           splitPane;
   /**
    * Together with the four badge buttons below, this is created only by createHeaderPanel, which
    * runs only in the default view mode. In other modes these fields stay null, which is why
    * hideActionButtons and updateDetails check each one.
    */
   private JButton toggleButton;
   private JButton settingsButton;
   private JButton convertButton;
   private JButton previewButton;
   private JButton pngButton;
   private JPanel headerPanel;
   /**
    * adjustDivider compares the toggle button's current icon with this instance to decide whether
    * to expand or collapse.
    */
   private ImageIcon expandIcon;
   private ImageIcon collapseIcon;
   /**
    * Zero-sized label that carries the step-by-step HTML as its tooltip. getResourceLabel exposes
    * it.
    */
   private JLabel hintLabel;
   private JButton buyButton;
   
   static final Insets  PADDING     = new Insets(4, 8, 4, 8);

   /**
    * Stores the host and builds no components. The window stays empty until refresh is called.
    */
   public PreviewPanel(FileListPanel fileListPanel)
   {
      super();
      this.fileListPanel = fileListPanel;
      // ToolTipManager is shared across the whole application, so every tooltip, not just this
      // window's, stays up for 10000 ms (10 s).
      ToolTipManager.sharedInstance().setDismissDelay(10000);

   }

   /**
    * Enables or disables every publish option rather than hiding anything, and creates the options
    * panel if it does not exist yet.
    */
   public final void setListVisible(boolean visible)
   {
      getPublishOptions().setAllEnabled(visible);
   }

   @Override
   final public JButton getAddButton()
   {
      return null;
   }

   @Override
   public final JPanel getPanel()
   {
      return mainPanel;
   }

   /**
    * Runs last in refresh. It disables the options, clears the handler's data and registers this
    * panel with PreviewServerManager, so the finished window starts empty and disabled.
    */
   private void release()
   {
      getPublishOptions().setAllEnabled(false);
      fileListPanel.getDataHandler().clear();
      PreviewServerManager.addHostListener(this);
   }

   /**
    * Builds the whole window and should be called once, after construction. getSlidePanel creates
    * the table that later lines style, and release comes last so it acts on components that
    * already exist.
    */
   @Override
   public final void refresh()
   {
      // base dialog shell
      mainPanel.setLayout(new BorderLayout());
      mainPanel.add(createHintPanel(), BorderLayout.NORTH);
      getContentPane().setLayout(new BorderLayout());

      // central split for slides and options/settings
      JPanel left = getSlidePanel();
      // A minimum height of 101 pixels on each half limits how far the divider can squeeze either
      // pane.
      left.setMinimumSize(new Dimension(10, 101));
      JPanel right = createListPanel();
      right.setMinimumSize(new Dimension(10, 101));
      // Resize events on the lower pane reach componentResized, which keeps the toggle icon in
      // step with divider moves caused by resizing.
      right.addComponentListener(this);
      // makeTransparent clears opacity on every descendant. The two halves are then made opaque
      // again, so only they paint their gray and white backgrounds.
      makeTransparent(left);
      makeTransparent(right);
      left.setOpaque(true);
      right.setOpaque(true);

      left.setBackground(Color.LIGHT_GRAY);
      right.setBackground(Color.WHITE);
      right.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.GRAY));

      // slideTable is non-null here because getSlidePanel above created it through getFileList.
      slideTable.getHeader().setBackground(UiColors.LIGHT_BLUE);
      slideTable.getHeader().setOpaque(true);
      slideTable.setBackgroundColor(Color.WHITE);
      splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, left, right);
      // A weight of 1 gives all extra height from a resize to the slide table, and the options
      // pane keeps its size.
      splitPane.setResizeWeight(1);
      setPaneBackground(splitPane, UiColors.LIGHT_BLUE);
      mainPanel.add(splitPane, BorderLayout.CENTER);
      mainPanel.setMinimumSize(new Dimension(10, 212));
      if (mainPanel.getParent() != null)
      {
         mainPanel.setMinimumSize(new Dimension(10, 212));
      }
      mainPanel.add(createBottomBar(), BorderLayout.SOUTH);
      mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 8, 8));
      mainPanel.setBackground(UiColors.LIGHT_BLUE);
      getContentPane().add(mainPanel, BorderLayout.CENTER);
      // A negative location resets the divider so it follows the components' preferred sizes.
      splitPane.setDividerLocation(-1);
      release();

   }

   /**
    * Colors the split pane and also its child at container index 2.
    */
   private void setPaneBackground(JSplitPane splitPane2, Color color)
   {
      splitPane2.setBackground(color);
      Component rightComponent = splitPane2.getComponent(2);
      if (rightComponent != null)
      {
         rightComponent.setBackground(color);
      }
   }

   /**
    * Forwards drag-drop events, with the list and the last index, to the host's file selection.
    */
   @Override
   public final void onEvent(DragDropList list, int last)
   {
      fileListPanel.selectFile(list, last);
   }

   /**
    * Keeps the two radio buttons opposite to each other and passes the same state on to the file
    * list. showPathsButton must already exist; otherRadio is set only when it exists.
    */
   @Override
   public final void setEnabledState(boolean enabled)
   {
      showPathsButton.setSelected(enabled);
      if (otherRadio != null)
      {
         otherRadio.setSelected(!enabled);
      }
      fileListPanel.setPanelEnabled(enabled);
   }

   /**
    * Recursive depth-first walk. Every JComponent is also a Container, so the call reaches all
    * nesting levels. The container passed in keeps its own opacity.
    */
   private void makeTransparent(Container container)
   {
      Component[] components = container.getComponents();
      for (Component component : components)
      {
         if (component instanceof JComponent)
         {
            ((JComponent)component).setOpaque(false);
         }
         if (component instanceof Container)
         {
            makeTransparent( (Container)component);
         }
      }
   }

   /**
    * Implements ListSelectionListener. Capture changes to slide table selection 
    * so that corresponding file details can be displayed.
    */
   @Override
   public final void valueChanged(ListSelectionEvent event)
   {
      refreshSelection();
   }

   /**
    * With no selection, bindFile(null) runs showFile and then updateDetails with null, which
    * disables the options and hides every badge because all counts stay zero. The title then
    * returns to its default. A selected entry whose source is null changes nothing.
    */
   public final void refreshSelection()
   {
      ComponentEntry entry = getFileList().getSelectedSlide();
      if (entry == null)
      {
         // no selection - restore normal state
         bindFile(null, fileListPanel.getDataHandler());
         setListVisible(false);
         updateTitle(null);
      }
      else
      {
         ConversionSettings selected = entry.getSource();
         if (selected != null)
         {
            // A context is attached on first use so that the panels that receive the settings
            // always see a registry.
            if (selected.getContext() == null)
            {
               selected.setContext(new ItemRegistry());
            }
            updateTitle(selected);
            showFile(selected, fileListPanel.getDataHandler(), entry.isInitial());
         }
      }
   }

   /**
    * The slide panel is the table itself, because SlideTableV5 is returned where a JPanel is
    * expected.
    */
   private JPanel getSlidePanel()
   {
      if (slidePanel == null)
      {
         slidePanel = getFileList();
      }
      return slidePanel;
   }

   /**
    * Created on first call. It registers this panel as both observer and selection listener, and
    * each mouse, action and press helper is built around this instance.
    */
   @Override
   public final SlideTableV5 getFileList()
   {
      if (slideTable == null)
      {
         slideTable = new SlideTableV5();
         slideTable.addObserver(this);
         slideTable.addSelectionListener(this);
         slideTable.setFilter(new SupportedFileFilter());
         slideTable.setDataHandler(fileListPanel.getDataHandler());
         slideTable.setToolTipText(Messages.getString("STR_35"));
         // The table is drawn gray whenever the handler is not in setup mode.
         slideTable.setGray(!fileListPanel.getDataHandler().isSetupMode());
         FileListRenderer renderer = new FileListRenderer();
         renderer.setUseLinkedPaths(true);

         JPanel header = slideTable.getHeader();
         if (header != null)
         {
            header.addMouseListener(new MousePressAdapter(this));
         }
         ComponentSelectionListener selectionListener = new ComponentSelectionListener(this);
         slideTable.setMouseListener(selectionListener);
         ItemPressListener actionListener = new ItemPressListener(this);
         slideTable.setActionListener(actionListener);
         ComponentPressListener mouseListener = new ComponentPressListener(this, this);
         slideTable.setPressListener(mouseListener);
      }
      return slideTable;
   }

   /**
    * refreshSelection passes isInitial on as the initial flag, and updateDetails enables the
    * options only for such entries.
    */
   protected final void selectItem(ComponentEntry entry)
   {
      entry.setInitial();
   }

   /**
    * Created disabled. A fixed preferred size is applied except on macOS, where the platform
    * default size is kept.
    */
   @Override
   public final JButton getRemoveButton()
   {
      if (removeButton == null)
      {
         removeButton = new JButton();
         removeButton.setText(Messages.getString("STR_17"));
         removeButton.setToolTipText(Messages.getString("STR_32"));
         if (! (PlatformUtil.isMacOs()))
         {
            removeButton.setPreferredSize(ButtonSizes.PREFERRED_SIZE);
         }
         removeButton.setEnabled(false);
         removeButton.setBackground(UiColors.DEFAULT_BACKGROUND);
         removeButton.addActionListener(new RefreshListener(this));
      }
      return removeButton;
   }

   @Override
   final public JRadioButton getShowPathsButton()
   {
      if (showPathsButton == null)
      {
         showPathsButton = new JRadioButton();
         showPathsButton.setText(Messages.getString("STR_4"));
         showPathsButton.setToolTipText(Messages.getString("STR_33"));
         showPathsButton.setBackground(UiColors.LIGHT_BLUE);
         showPathsButton.addActionListener(new ButtonListener(this));
      }
      return showPathsButton;
   }

   /**
    * This method initializes bottomBar  
    * @return javax.swing.JPanel 
    */
   private JPanel createBottomBar()
   {
      if (bottomBar == null)
      {
         bottomBar = new JPanel();
         JPanel statusGroup = new JPanel();
         statusGroup.setLayout(new BoxLayout(statusGroup, BoxLayout.X_AXIS));
         statusGroup.setBackground(UiColors.LIGHT_BLUE);
         statusGroup.add(getSetupButton(), null);
         statusGroup.add(Box.createRigidArea(new Dimension(10, 0)));
         statusGroup.add(getStatusPanel(), null);
         statusGroup.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 2));
         JPanel buttonGroup = new JPanel();
         buttonGroup.setLayout(new BoxLayout(buttonGroup, BoxLayout.X_AXIS));
         buttonGroup.add(getRemoveButton(), null);
         buttonGroup.add(getBuyButton(), null);
         buttonGroup.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 2));
         bottomBar.setLayout(new BorderLayout());
         bottomBar.add(statusGroup, BorderLayout.CENTER);
         bottomBar.add(buttonGroup, BorderLayout.EAST);
      }
      return bottomBar;
   }

   /**
    * Picks the lower pane's content from the host frame's view mode. Modes 1 and 2 use a single
    * config panel; any other value uses the header with badges plus the publish options. In every
    * mode getPublishOptions is called at the end, so the options panel exists even when it is not
    * in the layout.
    */
   private JPanel createListPanel()
   {
   
      if (listPanel == null)
      {
         listPanel = new JPanel();
         BorderLayout layout = new BorderLayout();
         layout.setVgap(2);
         listPanel.setLayout(layout);
         listPanel.setBackground(UiColors.LIGHT_BLUE);
         // The dialog must be a AbstractMainFrame, or this cast throws.
         switch ( ( (AbstractMainFrame)fileListPanel.getFrame()).getViewMode())
         {
            case 1:
               listPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
               configPanels = new ConfigPanel[1];
               configPanels[0] = new BlackBerryOptionsPanel();
               listPanel.add(configPanels[0], BorderLayout.CENTER);
               break;
            case 2:
               listPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
               configPanels = new ConfigPanel[1];
               configPanels[0] = new OutputOptionsPanel();
               // Adding without a constraint places the wrapper in BorderLayout's CENTER.
               JPanel centerPanel = new JPanel(new BorderLayout());
               centerPanel.add(configPanels[0], BorderLayout.CENTER);
               listPanel.add(centerPanel);
               break;
            // Only this branch creates the header, so only here do the badge and toggle buttons
            // exist.
            default:
               listPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
               listPanel.add(createHeaderPanel(), BorderLayout.NORTH);
               listPanel.add(getPublishOptions(), BorderLayout.CENTER);
         }
         if (fileListPanel != null)
         {
            getPublishOptions().setConfig(fileListPanel);
         }
      }
      return listPanel;
   }

   /**
    * On creation it receives null settings, so it starts with no file bound.
    */
   private PublishOptionsPanel getPublishOptions()
   {
      if (publishOptions == null)
      {
         publishOptions = new PublishOptionsPanel();
         publishOptions.applySettings(null, fileListPanel.getDataHandler());
      }
      return publishOptions;
   }

   /**
    * Binding from the interface always counts as initial, so the options get enabled for any
    * non-null file.
    */
   @Override
   public final void bindFile(ConversionSettings selected, DataHandler handler)
   {
      showFile(selected, handler, true);
   }

   /**
    * For a directory it hides the options and badges and does not call updateDetails, so the
    * config panels keep whatever settings they last showed. For a file, or for null, the options
    * become visible and updateDetails runs.
    */
   public final void showFile(ConversionSettings selected, DataHandler handler, boolean initial)
   {

      if (selected != null && selected.isDirectory())
      {
         if (publishOptions != null)
         {
            publishOptions.setVisible(false);
         }
         hideActionButtons();
      }
      else
      {
         if (publishOptions != null)
         {
            publishOptions.setVisible(true);
         }
         updateDetails(selected, handler, initial);
      }
   }

   /**
    * The toggle button is left visible, so the divider control stays available for directories.
    */
   private void hideActionButtons()
   {
      if (previewButton != null)
      {
         previewButton.setVisible(false);
      }
      if (convertButton != null)
      {
         convertButton.setVisible(false);
      }
      if (settingsButton != null)
      {
         settingsButton.setVisible(false);
      }
      if (pngButton != null)
      {
         pngButton.setVisible(false);
      }
   }

   /**
    * Enables the options only when a selection exists and is flagged initial. The config panels
    * and then the publish options receive the settings. Counts default to zero, so a null
    * selection hides every badge.
    */
   private void updateDetails(ConversionSettings selected, DataHandler handler, boolean initial)
   {
      setListVisible(selected != null && initial);
      if (configPanels != null)
      {
         for (int p = 0; p < configPanels.length; p++)
         {
            configPanels[p].applySettings(selected, handler);
         }
      }
      if (publishOptions != null)
      {
         publishOptions.applySettings(selected, handler);
      }
      
      // update buttons
      int warningCount = 0;
      int errorCount = 0;
      int videoCount = 0;
      
      String warnings = null;
      String errors = null;
      String videos = null;
      String conversions = null;
      
      if (selected != null)
      {
         warningCount = selected.getWarningCount();
         errorCount = selected.getErrorCount();
         // Files are counted only once the settings are ready. An entry with 3 files that is not
         // ready gives 0; after refresh2 marks it ready it gives 3, and the badge shows "3".
         videoCount = (selected.isReady() ? selected.getFileArray() : null) != null ? selected.getFileArray().length : 0;
         
         if (warningCount > 0)
         {
            warnings = selected.getWarningsHtml();
         }
         if (errorCount > 0)
         {
            errors = selected.getErrorsHtml();
         }
         if (videoCount > 0)
         {
            videos = buildVideoWarning(videoCount);
         }
         
         conversions = selected.getConversionHtml();
      }
      
      if (settingsButton != null)
      {
         // The badge text is the count, for example 2 warnings give "2". Zero gives empty text and
         // a hidden button.
         settingsButton.setText(warningCount > 0 ? warningCount + "" : "");
         settingsButton.setVisible(warningCount > 0);
         // The tooltip changes only when there is non-empty HTML. At zero the old tooltip stays,
         // but the button is hidden.
         if (warnings != null && !warnings.isEmpty())
         {
            settingsButton.setToolTipText(warnings);
         }
      }
      if (convertButton != null)
      {
         convertButton.setText(errorCount > 0 ? errorCount + "" : "");
         convertButton.setVisible(errorCount > 0);
         if (errors != null && !errors.isEmpty())
         {
            convertButton.setToolTipText(errors);
         }
      }
      if (pngButton != null)
      {
         pngButton.setText(videoCount > 0 ? videoCount + "" : "");
         pngButton.setVisible(videoCount > 0);
         if (videos != null && !videos.isEmpty())
         {
            pngButton.setToolTipText(videos);
         }
      }
      // The preview badge is driven by whether conversion HTML is present, not by a count.
      if (previewButton != null)
      {
         if (conversions != null && !conversions.isEmpty())
         {
            previewButton.setVisible(true);
            previewButton.setToolTipText(conversions);
         }
         else
         {
            previewButton.setVisible(false);
         }
      }
   }

   /**
    * Wraps the text in HTML so the tooltip can show a line break and bold text. A count of 1 gives
    * "1 video was encountered..."; a count of 3 gives "3 videos were encountered...".
    */
   private String buildVideoWarning(int count)
   {
      String videoPreamble = "<html>" + (count == 1 ? "1 video was " : count + " videos were ");
      String videoGist = "encountered during conversion.<br><b>Click to view a list of videos required.</b></html>";
      return videoPreamble + videoGist;
   }

   /**
    * Three cases. Null shows the default title. A directory shows its name plus a message. A file
    * shows two message strings, its name and a trailing colon.
    */
   private void updateTitle(ConversionSettings selected)
   {
      if (selected == null)
      {
         getTitleLabel().setText(Messages.getString("STR_2"));
      }
      else if (selected.isDirectory())
      {
         getTitleLabel().setText(selected.getName() + " " + Messages.getString("PREVIEW_ONLY_NO_CONVERSION_SETTINGS"));
      }
      else
      {
         getTitleLabel().setText(Messages.getString("STR_164") + " " + Messages.getString("STR_169") + " " + selected.getName() + ":");
      }
   }

   /**
    * Built once. The four badge buttons are borderless, 36x20 and unfocusable. settings, convert
    * and preview get TooltipHelper tooltips, and the png button gets its own mouse listener
    * instead. The 20x20 toggle starts with the expand icon.
    */
   private JPanel createHeaderPanel()
   {
      if (headerPanel == null)
      {
         headerPanel = new JPanel();
         headerPanel.setLayout(new BorderLayout());
         headerPanel.add(getTitleLabel(), BorderLayout.CENTER);
         
         settingsButton = new JButton(new ImageIcon(SettingsIcons.getImage()));
         settingsButton.setBorderPainted(false);
         settingsButton.setContentAreaFilled(false);
         settingsButton.setFocusable(false);
         settingsButton.setPreferredSize(new Dimension(36, 20));
         settingsButton.setMargin(new Insets(0, 0, 0, 0));
         TooltipHelper.installTooltip(settingsButton);
         convertButton = new JButton(new ImageIcon(ConvertIcons.getImage()));
         convertButton.setBorderPainted(false);
         convertButton.setContentAreaFilled(false);
         convertButton.setFocusable(false);
         convertButton.setPreferredSize(new Dimension(36, 20));
         convertButton.setMargin(new Insets(0, 0, 0, 0));
         TooltipHelper.installTooltip(convertButton);
         previewButton = new JButton(new ImageIcon(PreviewIcons.getImage()));
         previewButton.setBorderPainted(false);
         previewButton.setContentAreaFilled(false);
         previewButton.setFocusable(false);
         previewButton.setPreferredSize(new Dimension(36, 20));
         TooltipHelper.installTooltip(previewButton);
         pngButton = new JButton(new ImageIcon(PngIcon.getImage()));
         pngButton.setBorderPainted(false);
         pngButton.setContentAreaFilled(false);
         pngButton.setFocusable(false);
         pngButton.setPreferredSize(new Dimension(36, 20));
         pngButton.setMargin(new Insets(0, 0, 0, 0));
         pngButton.addMouseListener(new PngButtonListener(this));
         
         // set up toggle button
         expandIcon = new ImageIcon(EmbeddedPngIconThree.getImage());
         collapseIcon = new ImageIcon(SmallIcon.image());
         toggleButton = new JButton(expandIcon);
         toggleButton.setBorderPainted(false);
         toggleButton.setContentAreaFilled(false);
         toggleButton.setFocusable(false);
         toggleButton.setPreferredSize(new Dimension(20, 20));
         ForwardingActionListener listener = new ForwardingActionListener(this);
         toggleButton.addActionListener(listener);
         
         JPanel east = new JPanel();
         east.add(settingsButton);
         east.add(convertButton);
         east.add(pngButton);
         east.add(previewButton);
         east.add(toggleButton);
         // The badges start hidden until updateDetails finds something to show.
         settingsButton.setVisible(false);
         convertButton.setVisible(false);
         pngButton.setVisible(false);
         previewButton.setVisible(false);
         headerPanel.add(east, BorderLayout.EAST);
      }
      return headerPanel;
   }
   
   /**
    * Updates the icon first, so the choice reflects where the divider is now. When the expand icon
    * is shown, it restores the last location if that lies between 0 and max-25, otherwise it uses
    * the midpoint. Otherwise it collapses to max. Example: height 400 and bottom minimum 101 give
    * max 293; a last location of 150 is restored, while 280 exceeds 268 and falls back to 0.5.
    */
   protected final void adjustDivider()
   {
      int oldPos = splitPane.getLastDividerLocation();
      int maxPos = getDividerMaxHeight();
      updateToggleIcon();
      if (expandIcon.equals(toggleButton.getIcon()))
      {
         if (oldPos >= 0 && oldPos <= maxPos - 25)
         {
            splitPane.setDividerLocation(oldPos);
         }
         else
         {
            splitPane.setDividerLocation(.5);
         }
      }
      else
      {
         splitPane.setDividerLocation(maxPos);
      }
      updateToggleIcon();
   }
   
   /**
    * Example: a split height of 400 and a bottom minimum of 101 give 400-101-6 = 293.
    */
   private int getDividerMaxHeight()
   {
      return splitPane.getHeight() - (int)splitPane.getBottomComponent().getMinimumSize().getHeight() - 6;
   }

   /**
    * Returns early when the header was never built. A divider within 25 pixels of the maximum
    * counts as collapsed; with max 293, any location of 268 or more shows the expand icon.
    */
   private void updateToggleIcon()
   {
      if (toggleButton == null)
      {
         return;
      }
      if (splitPane.getDividerLocation() >= getDividerMaxHeight() - 25)
      {
         toggleButton.setIcon(expandIcon);
         toggleButton.setToolTipText("Reveal conversion settings");
      }
      else
      {
         toggleButton.setIcon(collapseIcon);
         toggleButton.setToolTipText("Hide conversion settings");
      }
   }

   /**
    * This method initializes titleLabel    
    * @return javax.swing.JLabel 
    */
   private JLabel getTitleLabel()
   {
      if (titleLabel == null)
      {
         titleLabel = new JLabel();
         titleLabel.setText(Messages.getString("STR_2"));
         titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
         titleLabel.setBackground(UiColors.LIGHT_BLUE);
         titleLabel.setMinimumSize(new Dimension(48, 20));
         titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
         titleLabel.setFont(titleLabel.getFont());
      }
      return titleLabel;
   }

   /**
    * This method initializes setupButton    
    * @return javax.swing.JButton  
    */
   private JButton getSetupButton()
   {
      if (setupButton == null)
      {
         setupButton = new JButton();
         setupButton.setText(Messages.getString("STR_22"));
         if (fileListPanel.getDataHandler().isSetupMode())
         {
            setupButton.setText("Initialization Setup");
         }
         setupButton.setToolTipText(Messages.getString("STR_46"));
         setupButton.setBackground(UiColors.DEFAULT_BACKGROUND);
         setupButton.setFocusable(false);
         setupButton.addActionListener(new SetupAction(this));
      }
      return setupButton;
   }

   /**
    * Shown only while the host reports that it is not convertible.
    */
   private JButton getBuyButton()
   {
      if (buyButton == null)
      {
         buyButton = new JButton();
         buyButton.setText("Buy Now");
         buyButton.setToolTipText("Buy now from the Acme Online Store");
         buyButton.setBackground(Color.ORANGE);
         buyButton.setFont(buyButton.getFont().deriveFont(Font.BOLD));
         buyButton.setFocusable(false);
         buyButton.addActionListener(new InvokeActionListener(this));
         buyButton.setVisible(!fileListPanel.isConvertible());
      }
      return buyButton;
   }
   
   /**
    * Needs buyButton to exist, which createBottomBar (run by refresh) ensures.
    */
   public final void setBuyVisible(boolean visible)
   {
      buyButton.setVisible(visible);
   }
   

   /**
    * This method initializes saveButton    
    * @return javax.swing.JButton  
    */
   @Override
   final public JButton getSaveButton()
   {
      if (saveButton == null)
      {
         saveButton = new JButton();
         saveButton.setText(Messages.getString("STR_23"));
         saveButton.setToolTipText(Messages.getString("TRANSLATE_TOOL_TIP"));
         saveButton.setEnabled(false);
         saveButton.setPreferredSize(ButtonSizes.PREFERRED_SIZE);
         saveButton.setBackground(UiColors.DEFAULT_BACKGROUND);
         saveButton.addActionListener(new ResetActionListener(this));
      }
      return saveButton;
   }

   /**
    * This method initializes statusPanel    
    * @return javax.swing.JPanel   
    */
   private JPanel getStatusPanel()
   {
      if (statusPanel == null)
      {
         statusPanel = new JPanel();
         GridLayout layout = new GridLayout();
         layout.setRows(2);
         layout.setColumns(1);
         statusPanel.setLayout(layout);
         statusPanel.setBackground(UiColors.LIGHT_BLUE);
         statusPanel.add(getPathLabel(), null);
         statusPanel.add(getStatusLabel(), null);
         statusPanel.setSize(180, 39);
      }
      return statusPanel;
   }

   /**
    * This method initializes pathLabel    
    * @return javax.swing.JLabel   
    */
   @Override
   final public JLabel getPathLabel()
   {
      if (pathLabel == null)
      {
         pathLabel = new JLabel();
         pathLabel.setText(Messages.getString("STR_15"));
         pathLabel.setBackground(UiColors.LIGHT_BLUE);
      }
      return pathLabel;
   }

   /**
    * This method initializes statusLabel    
    * @return javax.swing.JLabel   
    */
   @Override
   final public JLabel getStatusLabel()
   {
      if (statusLabel == null)
      {
         statusLabel = new JLabel();
         statusLabel.setText("");
         statusLabel.setPreferredSize(new Dimension(10, 10));
         statusLabel.setBackground(UiColors.LIGHT_BLUE);
      }
      return statusLabel;
   }

   /**
    * For a selected entry it marks the source ready and caches the result. It redraws and re-reads
    * the selection, so updateDetails now counts the files. Then it starts the table's default
    * entry; selectEntry ignores null.
    */
   final public void refresh2()
   {
      ComponentEntry selected = slideTable.getSelectedEntry();
      if (selected != null)
      {
         // its run is over: the counts and texts of its messages may be read (as the API's runner does)
         selected.getSource().setReady(true);
         selected.cacheResult();
         slideTable.refreshTable();
         refreshSelection();
      }
      selectEntry(slideTable.getDefaultEntry());
   }

   /**
    * Acts only when the host is convertible. With nothing selected the entry starts at once.
    * Otherwise it is only marked waiting and redrawn, and a later refresh2 starts the default
    * entry.
    */
   private void applySelection(final ComponentEntry entry)
   {
      if (fileListPanel.isConvertible() && entry != null)
      {
         if (slideTable.getSelectedEntry() == null)
         {
            selectEntry(entry);
         }
         else
         {
            entry.setWaiting();
            slideTable.refreshTable();
         }
      }
   }

   /**
    * Marks the entry as converting and redraws before the conversion starts, so the table already
    * shows the new state. The conversion takes an enumeration, hence the single-element vector.
    */
   private void selectEntry(final ComponentEntry entry)
   {
      if (entry != null)
      {
         final Vector<ConversionSettings> vec = new Vector<ConversionSettings>(1);
         vec.add(entry.getSource());
         entry.setConverting();
         slideTable.showSlides();
         slideTable.refreshTable();
         fileListPanel.getDataHandler().startConversion(vec.elements());
      }
   }

   /**
    * Same menu as showMenuWithExtras except that the third argument is null instead of
    * "extras.html".
    */
   final protected void showMenu(final ComponentEntry entry, Component component, int x, int y)
   {
      PreviewServerManager.buildPopupMenu(this, entry, null).show(component, x, y);
   }

   final protected void showMenuWithExtras(final ComponentEntry entry, Component component, int x, int y)
   {
      PreviewServerManager.buildPopupMenu(this, entry, "extras.html").show(component, x, y);
   }

   /**
    * Builds a four-step HTML table whose image URLs are resolved against ImageLoader's class
    * resources. It is set as the tooltip of a zero-size label next to a help button, so the label
    * takes no space but still carries the text.
    */
   private JPanel createHintPanel()
   {
      String resourceLabels = "<html><table>";
      resourceLabels += "<tr><td colspan=2><b>Please follow these steps:</b></td><td></td></tr>";
      resourceLabels += "<tr><td>1.</td><td>Add PowerPoint file</td><td><center><img src='" + ImageLoader.class.getResource("NuIcon32Plus.png") + "'></center></td></tr>";
      resourceLabels += "<tr><td>2.</td><td>Request conversion</td><td><center><img src='" + ImageLoader.class.getResource("NuIcon32Html5Convert.png") + "'></center></td></tr>";
      resourceLabels += "<tr><td>3.</td><td>Wait for conversion to complete</td><td><center><img src='" + ImageLoader.class.getResource("NuIcon32Html5Hourglass.png") + "'></center></td></tr>";
      resourceLabels += "<tr><td>4.</td><td>Preview conversion result</td><td><center><img src='" + ImageLoader.class.getResource("NuIcon32Html5Preview.png") + "'></center></td></tr>";
      resourceLabels += "</table>";
      resourceLabels += "</html>";
      hintLabel = new JLabel();
      hintLabel.setPreferredSize(new Dimension(0, 0));
      hintLabel.setMaximumSize(new Dimension(0, 0));
      hintLabel.setToolTipText(resourceLabels);
      TooltipHelper.installTooltip(hintLabel);
      
      JButton infoButton = new JButton(new ImageIcon(HelpIcon.getImage()));
      infoButton.setBorderPainted(false);
      infoButton.setContentAreaFilled(false);
      infoButton.setFocusable(false);
      infoButton.addMouseListener(new ButtonMouseListener(this, infoButton));

      infoButton.setBorder(BorderFactory.createEmptyBorder());
      
      JPanel hintPanel = new JPanel();
      hintPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
      hintPanel.setOpaque(false);
      hintPanel.add(hintLabel);
      hintPanel.add(infoButton);
      // In the NORTH slot only the 20-pixel preferred height counts; the width is stretched to the
      // panel anyway.
      hintPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 20));
      hintPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 6));
      hintPanel.setOpaque(false);
      
      return hintPanel;
   }

   /**
    * Each call builds a new item, so every menu gets its own instance.
    */
   public final JMenuItem createQuickReferenceItem()
   {
      JMenuItem quickReferenceItem = new JMenuItem("Show Quick Reference");
      quickReferenceItem.addActionListener(new TooltipActionListener(this));
      return quickReferenceItem;
   }

   /**
    * Does nothing unless the host frame is a JFrame whose menu bar is a MainMenuBar. The popup
    * reuses that menu bar's help, update and about items.
    */
   private void showContextMenu(Component component, int x, int y)
   {
      DialogWindow dialog = fileListPanel.getFrame();
      if (dialog instanceof JFrame)
      {
         JFrame frame = (JFrame)dialog;
         JMenuBar mainMenu = frame.getJMenuBar();
         if (mainMenu instanceof MainMenuBar)
         {
            MainMenuBar menuBar = (MainMenuBar)mainMenu;
            JPopupMenu ctxMenu = new JPopupMenu();
            ctxMenu.add(createQuickReferenceItem());
            ctxMenu.addSeparator();
            ctxMenu.add(menuBar.getOnlineManualItem());
            ctxMenu.add(menuBar.getDocsItem());
            JMenuItem aboutItem = menuBar.getAboutItem();
            ctxMenu.add(menuBar.getAutoUpdateItem());
            ctxMenu.add(menuBar.getCheckUpdateItem());
            ctxMenu.addSeparator();
            ctxMenu.add(aboutItem);
            ctxMenu.show(component, ctxMenu.getWidth(), y);
         }
      }
   }

   /**
    * The only resize-related handler with a body. The other three are empty, as the listener
    * interface requires them.
    */
   @Override
   public final void componentResized(ComponentEvent e)
   {
      updateToggleIcon();
   }

   @Override
   public final void componentMoved(ComponentEvent e)
   {
   }

   @Override
   public final void componentShown(ComponentEvent e)
   {
   }

   @Override
   public final void componentHidden(ComponentEvent e)
   {
   }

   /**
    * Redraws the table on every call. A non-null text is also stored in the handler under the key
    * "previewaddress".
    */
   @Override
   public final void accept(String latest)
   {
      getFileList().refreshTable();
      if (latest != null)
      {
         fileListPanel.getDataHandler().put("previewaddress", latest);
      }
   }

   /**
    * The static methods below are package-private so that other classes in the package can reach
    * this panel's private fields and methods.
    */
   final static FileListPanel getHost(PreviewPanel browser)
   {
      return browser.fileListPanel;
   }

   /**
    * Returns the field directly, so the result is null until getFileList has run.
    */
   final static SlideTableV5 getBrowser(PreviewPanel browser)
   {
      return browser.slideTable;
   }

   /**
    * Routes to applySelection, including its check that the host is convertible.
    */
   final static void updateFor(PreviewPanel browser, ComponentEntry selected)
   {
      browser.applySelection(selected);
   }

   final static void showPopup(PreviewPanel browser, Component source, int x, int y)
   {
      browser.showContextMenu(source, x, y);
   }

   final static JLabel getResourceLabel(PreviewPanel browser)
   {
      return browser.hintLabel;
   }

}
