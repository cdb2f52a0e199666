/*
 * Builds and drives a Swing progress view: a title, two progress bars each with a status label, a
 * centre area and two skip buttons, laid out on one main panel that callers fetch with getPanel.
 * Callers move the bars and labels through the indexed setters (index 0 is the first bar and
 * label, 1 the second), and the mode picks the title, which panel sits in the centre and how the
 * status text is worded. Every sub-panel and button is built lazily on first request and cached in
 * a field, so later calls return the same instance until refreshStatus drops the centre panel to
 * rebuild it. The pass and stream counters feed only the mode 0 status text.
 */
package com.melrolin.poja;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

import com.melrolin.common.FileUtils;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ui.ColorPalette;
import com.melrolin.poja.ui.ExportOptionsPanelV4;
import com.melrolin.poja.ui.FileInfoPanel;
import com.melrolin.poja.ui.FileInfoPanel2;
import com.melrolin.ui.ConversionOptions;
import com.melrolin.ui.Formatter;
import com.melrolin.ui.MediaList;

public class ProgressFrame
    extends JFrame
    implements com.melrolin.ui.ControlPanel
{
    private GifProgressDialog dialog;
    private static final Logger LOG = Logger.getLogger(ProgressFrame.class);

    /**
     * Chooses the title, the centre contents and the status wording; setMode changes it, and the
     * default of 1 gives the plain counted status text.
     */
    private int mode = 1;

    /**
     * These four values are used only by the mode 0 text in updateProgressText; updateStreamInfo,
     * resetPass and incrementPass keep them up to date.
     */
    private int streamCount = 0;
    private int passNumber = 0;
    private int currentStream = 0;
    private String streamInfo = "";

    /**
     * Holds the file name, size and date rows that setMode shows in place of the centre panel in
     * mode 2; it is never added by getMainPanel.
     */
    private JPanel contentPanel = new JPanel();
    private JLabel sourceLabel = new JLabel();
    private JLabel nameCaption = new JLabel();
    private JLabel nameValue = new JLabel();
    private JLabel sizeCaption = new JLabel();
    private JLabel sizeValue = new JLabel();
    private JLabel dateCaption = new JLabel();
    private JLabel dateValue = new JLabel();
    private JProgressBar firstProgressBar = new JProgressBar();
    private JProgressBar secondProgressBar = new JProgressBar();
    private JLabel firstStatusLabel = new JLabel();
    private JLabel titleLabel = new JLabel();
    private JLabel statusLabel = new JLabel();
    private JButton skipButton = null;
    private JButton skipRemainingButton = null;
    private JPanel firstProgressPanel = null;
    private JPanel secondProgressPanel = null;
    private JPanel progressPanel = null;
    private JPanel buttonPanel = null;
    private JPanel topPanel = null;
    private JPanel centerPanel = null;
    private JPanel mainPanel = null;
    private JLabel headerLabel = null;
    private ExportOptionsPanelV4 exportOptionsPanel = null;
    private FileInfoPanel2 otherInfoPanel = null;
    private FileInfoPanel fileInfoPanel = null;

    /**
     * Only stores the dialog: no panel is built until getPanel or reset is called, and setMode
     * needs the buttons that this building creates.
     */
    public ProgressFrame(GifProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Calls reset() right away with no dialog: the centre panel is built for the default view mode
     * and the font is left as it is.
     */
    public ProgressFrame()
    {
        reset();
    }

    /**
     * The first call builds the whole panel tree through getMainPanel; later calls return the
     * cached panel.
     */
    public final JPanel getPanel()
    {
        return getMainPanel();
    }

    /**
     * Lays out the fixed-position file panel by absolute coordinates, builds the main panel (the
     * page that the main window's card panel holds: it stays there) and sets the default texts.
     * The font is applied last, so it reaches every component built above.
     */
    public final void reset()
    {
        setBackground(Color.white);
        // contentPanel has a null layout, so the size and location set on each label below are
        // what place it: captions sit at x 0 with width 70, values at x 80 with width 330, on rows
        // at y 25, 45 and 65 below the heading at y 0.
        contentPanel.setSize(new Dimension(420, 96));
        contentPanel.setLocation(new Point(500, 50));
        contentPanel.setVisible(true);
        contentPanel.setLayout(null);
        contentPanel.setBackground(Color.white);
        contentPanel.add(sourceLabel, null);
        contentPanel.add(nameCaption, null);
        contentPanel.add(nameValue, null);
        contentPanel.add(sizeCaption, null);
        contentPanel.add(sizeValue, null);
        contentPanel.add(dateCaption, null);
        contentPanel.add(dateValue, null);
        sourceLabel.setSize(new Dimension(193, 23));
        sourceLabel.setBackground(Color.white);
        sourceLabel.setLocation(new Point(0, 0));
        sourceLabel.setVisible(true);
        sourceLabel.setText(ApplicationBase.getMessage("STR_133"));
        sourceLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
        nameCaption.setSize(new Dimension(70, 23));
        nameCaption.setBackground(Color.white);
        nameCaption.setLocation(new Point(0, 25));
        nameCaption.setText(ApplicationBase.getMessage("STR_47"));
        nameValue.setSize(new Dimension(330, 23));
        nameValue.setBackground(Color.white);
        nameValue.setLocation(new Point(80, 25));
        sizeCaption.setSize(new Dimension(70, 23));
        sizeCaption.setBackground(Color.white);
        sizeCaption.setLocation(new Point(0, 45));
        sizeCaption.setText(ApplicationBase.getMessage("STR_113"));
        sizeValue.setSize(new Dimension(330, 23));
        sizeValue.setBackground(Color.white);
        sizeValue.setLocation(new Point(80, 45));
        dateCaption.setSize(new Dimension(70, 23));
        dateCaption.setBackground(Color.white);
        dateCaption.setLocation(new Point(0, 65));
        dateCaption.setText(ApplicationBase.getMessage("STR_114"));
        dateValue.setSize(new Dimension(330, 23));
        dateValue.setBackground(Color.white);
        dateValue.setLocation(new Point(80, 65));
        // getMainPanel() builds the centre panel, which reads the dialog's view settings (the
        // default view mode when there is no dialog).
        getMainPanel();
        firstStatusLabel.setText(ApplicationBase.getMessage("STR_24"));
        firstStatusLabel.setBackground(Color.white);
        titleLabel.setText(ApplicationBase.getMessage("STR_75"));
        titleLabel.setBackground(ColorPalette.PANEL_BACKGROUND);
        statusLabel.setText(ApplicationBase.getMessage("STR_163"));
        statusLabel.setBackground(Color.white);
        secondProgressBar.setPreferredSize(new Dimension(150, 25));
        secondProgressBar.setBackground(Color.white);
        firstProgressBar.setPreferredSize(new Dimension(150, 25));
        firstProgressBar.setBackground(Color.white);
        // The dialog's font is copied through the whole panel tree only off Mac OS and only when a
        // dialog exists; otherwise each component keeps its own font.
        if( !PlatformUtil.isMacOs() && dialog != null )
        {
            FileUtils.setFontRecursive(getMainPanel(), dialog.getFont());
        }

    }

    /**
     * Needs skipButton and skipRemainingButton to exist, which holds once getMainPanel has run.
     * Container.remove does nothing for a component that is not a child, so each branch can remove
     * both candidates without checking which one is showing.
     */
    public final void setMode(int newMode)
    {
        mode = newMode;

        JPanel panel = getMainPanel();
        panel.setBackground(ColorPalette.PANEL_BACKGROUND);

        // Modes 4, 6 and 7 remove both the file details and the centre panel, leaving only the
        // title, bars and buttons.
        if( mode == 4 )
        {
            titleLabel.setText(ApplicationBase.getMessage("STR_75"));
            panel.remove(contentPanel);
            panel.remove(buildCenterPanel());
            skipButton.setVisible(true);
            skipRemainingButton.setToolTipText(ApplicationBase.getMessage("SKIP_REMAINING_TT_TRANS"));
        }
        else if( mode == 6 )
        {
            titleLabel.setText("Email Progress");
            panel.remove(contentPanel);
            panel.remove(buildCenterPanel());
            skipButton.setVisible(true);
            skipRemainingButton.setToolTipText(ApplicationBase.getMessage("SKIP_REMAINING_TT_TRANS"));
        }
        else if( mode == 7 )
        {
            titleLabel.setText("USB Transfer Progress");
            panel.remove(contentPanel);
            panel.remove(buildCenterPanel());
            // Mode 7 hides both buttons, and the other branches here never set skipRemainingButton
            // visible again.
            skipButton.setVisible(false);
            skipRemainingButton.setVisible(false);
        }
        else if( mode != 2 )
        {
            // Any mode other than 2, 4, 6 or 7 (such as the default 1) puts the centre panel back
            // and takes out the file details.
            titleLabel.setText(ApplicationBase.getMessage("STR_75"));
            panel.remove(contentPanel);
            panel.add(buildCenterPanel(), BorderLayout.CENTER);
            skipButton.setVisible(true);
            skipRemainingButton.setToolTipText(ApplicationBase.getMessage("SKIP_REMAINING_TT_TRANS"));
        }
        else
        {
            // Mode 2 swaps the file details panel into the centre slot and hides the skip button.
            titleLabel.setText(ApplicationBase.getMessage("STR_131"));
            panel.remove(buildCenterPanel());
            panel.add(contentPanel, BorderLayout.CENTER);
            skipButton.setVisible(false);
            skipRemainingButton.setToolTipText(ApplicationBase.getMessage("SKIP_REMAINING_TT_UPLOAD"));
        }
    }

    /**
     * Shows the details of the given source file in the frame.
     */

    public final void showSourceFile(PresentationItem source)
    {
        // A missing source and a null source are treated alike: the header is cleared and no info
        // panel is touched.
        if( source != null && source.exists() )
        {
            // This picks the info panel by the same view-mode rule buildCenterPanel uses (1 for
            // FileInfoPanel2, 2 for FileInfoPanel, anything else and no dialog for the export
            // options), so the panel updated here is the one placed in the centre while the view
            // mode is unchanged. refreshStatus rebuilds the centre for the current mode.
            int viewMode = dialog == null ? 0 : ((MainFrame) dialog.getResources().getWindow()).getViewMode();
            if( viewMode == 1 )
            {
                getOtherInfoPanel().showFileInfo(source);
            }
            else if( viewMode == 2 )
            {
                getFileInfoPanel().setInfo(source);
            }
            else
            {
                getExportOptionsPanel().refresh(source);
            }

            getHeaderLabel().setText(ApplicationBase.getMessage("STR_164") + " " +
                ApplicationBase.getMessage("STR_169") + " " + source.getName() + ":");
            // The tooltip carries the full path, while the text shows only the name.
            getHeaderLabel().setToolTipText(source.getAbsolutePath());
        }
        else
        {
            LOG.debug("Source File is null or does not exist. Can't set fields!");
            getHeaderLabel().setText("");
            getHeaderLabel().setToolTipText(null);
        }
    }

    /**
     * Fills the file details rows that mode 2 shows; a null file clears every row and the name
     * tooltip.
     */
    public final void showFile(File inputFile)
    {
        if( inputFile != null )
        {
            nameValue.setText(inputFile.getName());
            nameValue.setToolTipText(inputFile.getAbsolutePath());
            // File.length gives 0 for an empty or missing file, and showFileSize skips values of 0
            // or less, so in that case the size row keeps whatever it showed before.
            showFileSize(inputFile.length());
            dateValue.setText(
                Formatter.formatDate(inputFile.lastModified()));
        }
        else
        {
            nameValue.setText("");
            nameValue.setToolTipText("");
            sizeValue.setText("");
            dateValue.setText("");
        }
    }

    public final void showFileSize(long size)
    {
        if( size > 0 )
        {
            sizeValue.setText(Formatter.formatSize(size));
        }
    }

    /**
     * Index 0 targets the first bar and 1 the second; any other index is ignored without error.
     */
    public final void setMaximumAt(int bar, int value)
    {
        switch( bar )
        {
        case 0:
            firstProgressBar.setMaximum(value);
            break;

        case 1:
            secondProgressBar.setMaximum(value);
            break;
        }
    }

    public final void setValueAt(int bar, int value)
    {
        switch( bar )
        {
        case 0:
            firstProgressBar.setValue(value);
            break;

        case 1:
            secondProgressBar.setValue(value);
            break;
        }
    }

    /**
     * Label 0 is the one above the first bar and label 1 the one above the second; other indexes
     * are ignored.
     */
    public final void setTextAt(int label, String newText)
    {
        switch( label )
        {
        case 0:
            firstStatusLabel.setText(newText);
            break;

        case 1:
            statusLabel.setText(newText);
            break;
        }
    }

    /**
     * Any index other than 0 or 1 yields 0, the same value as for an empty bar.
     */
    public final int getValueAt(int bar)
    {
        switch( bar )
        {
        case 0:
            return firstProgressBar.getValue();

        case 1:
            return secondProgressBar.getValue();
        }

        return 0;
    }

    public final int getMaximumAt(int bar)
    {
        switch( bar )
        {
        case 0:
            return firstProgressBar.getMaximum();

        case 1:
            return secondProgressBar.getMaximum();
        }

        return 0;
    }

    /**
     * Writes to the label above the first bar. Mode 4 shows fixed text whatever the counts are,
     * mode 6 gives for example "Sending message 3 of 10", and every other mode puts the counts
     * after a looked-up message.
     */
    public final void updateSendingText(int soFar, int total)
    {
        String message = "";
        switch( mode )
        {
        case 4:
            message = "Preparing messages...";
            break;

        case 6:
            message = "Sending message " + soFar + " of " + total;
            break;
        default:
            message = ApplicationBase.getMessage("STR_207") + " " + soFar + " of " + total;
            break;
        }
        firstStatusLabel.setText(message);
    }

    /**
     * Writes to the label above the second bar.
     */
    public final void updateProgressText(int soFar, int total)
    {
        // soFar is clamped to total, so a call with 12 and 10 reads as 10 of 10.
        if( soFar > total )
        {
            soFar = total;
        }

        String message = "";
        switch( mode )
        {
        case 1:
            message = ApplicationBase.getMessage("STR_163") +
                soFar + " of " + total;
            break;

        // Mode 0 ignores both arguments and builds its text from the stream fields, for example
        // stream 1 of 3 at the speed text, pass 2.
        case 0:
            message = ApplicationBase.getMessage("VIDEO") + " " + currentStream + " of " + streamCount +
                " at " + streamInfo + " Pass " + passNumber;
            break;

        case 2:
            message = soFar + " KB of " + total + " KB";
            break;

        case 3:
            message = "Creating BlackBerry file: Slide " + soFar +
                " of " + total;
            break;

        case 4:
            message = "Preparing e-mail message: Slide " + soFar +
                " of " + total;
            break;

        case 5:
            message = "Creating MIDP 2.0 file: Slide " + soFar +
                " of " + total;
            break;

        case 6:
            message = "Sending...";
            break;
        }

        // A mode with no case here, such as 7, leaves message empty, which clears the label.
        statusLabel.setText(message);
    }

    /**
     * Returns the skip button, not the skip-remaining one, and builds it if needed.
     */
    public final JButton getButton()
    {
        return getSkipAllButton();
    }

    public final void incrementPass()
    {
        passNumber++;
    }

    /**
     * Moves to the next stream and restarts at pass 1. After updateStreamInfo has set
     * currentStream to 0, the first call gives stream 1, pass 1.
     */
    public final void resetPass()
    {
        passNumber = 1;
        currentStream++;
    }

    /**
     * A null list leaves every stream field unchanged. With a non-null list, currentStream is
     * reset to 0 even when the list is empty, while streamInfo then keeps its old text.
     */
    public final void updateStreamInfo(MediaList mediaOptions)
    {
        if( mediaOptions != null )
        {
            streamCount = mediaOptions.getItemCount();
            if( streamCount > 0 )
            {
                ConversionOptions conversionOptions = mediaOptions.getStream(0);

                // The scan starts at stream 0 and stops at the first selected stream, whose
                // settings alone decide streamInfo.
                int i = 1;
                while( !conversionOptions.isSelected() )
                {
                    conversionOptions = mediaOptions.getStream(i);
                    i++;
                }

                if( conversionOptions.isStill() )
                {
                    streamInfo = ApplicationBase.getMessage("STILL");
                }
                else
                {
                    // A moving stream is shown as its speed followed by the looked-up unit label;
                    // a still stream uses a message of its own instead.
                    String speed = String.valueOf(conversionOptions.getSpeed());
                    streamInfo = speed + " " +
                        ApplicationBase.getLabel("KBPS");
                }
            }
            currentStream = 0;
        }
    }

    /**
     * Both buttons change together; other classes reach this only through the static
     * setEnabledFor.
     */
    private void setButtonsEnabled(boolean enabled)
    {
        skipButton.setEnabled(enabled);
        skipRemainingButton.setEnabled(enabled);
    }

    /**
     * The first call builds the button with the translation tooltip and attaches a
     * ModeSwitchListener bound to this frame; setMode changes the tooltip later.
     */
    public final JButton getSkipRemainingButton()
    {
        if( skipRemainingButton == null )
        {
            skipRemainingButton = new JButton();
            skipRemainingButton.setText(ApplicationBase.getMessage("SKIP_REMAINING"));
            skipRemainingButton.setToolTipText(ApplicationBase.getMessage("SKIP_REMAINING_TT_TRANS"));
            skipRemainingButton.setBackground(ColorPalette.LIGHT_PANEL_COLOR);
            skipRemainingButton.setPreferredSize(FileUtils.tokenSize);
            skipRemainingButton.addActionListener(new ModeSwitchListener(this));
        }
        return skipRemainingButton;
    }

    /**
     * Built once with a ProgressActionListener bound to this frame. setMode and setButtonsEnabled
     * assume the button already exists.
     */
    public final JButton getSkipAllButton()
    {
        if( skipButton == null )
        {
            skipButton = new JButton();
            skipButton.setText(ApplicationBase.getMessage("SKIP"));
            skipButton.setToolTipText(ApplicationBase.getMessage("SKIP_TT"));
            skipButton.setBackground(ColorPalette.LIGHT_PANEL_COLOR);
            skipButton.setPreferredSize(new Dimension(85, 1));
            skipButton.addActionListener(new ProgressActionListener(this));
        }
        return skipButton;
    }

    /**
     * A GridLayout with 0 rows and 1 column stacks its children in a single column, so the status
     * label sits above its bar with a 2-pixel gap.
     */
    private JPanel buildFirstProgressPanel()
    {
        if( firstProgressPanel == null )
        {
            firstProgressPanel = new JPanel();
            GridLayout gridLayout51 = new GridLayout();
            gridLayout51.setColumns(1);
            gridLayout51.setRows(0);
            gridLayout51.setVgap(2);
            firstProgressPanel.setLayout(gridLayout51);
            firstProgressPanel.add(firstStatusLabel, null);
            firstProgressPanel.add(firstProgressBar, null);
            firstProgressPanel.setSize(139, 45);
            firstProgressPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
        }
        return firstProgressPanel;
    }

    private JPanel buildSecondProgressPanel()
    {
        if( secondProgressPanel == null )
        {
            secondProgressPanel = new JPanel();
            GridLayout gridLayout41 = new GridLayout();
            gridLayout41.setColumns(1);
            gridLayout41.setRows(0);
            gridLayout41.setVgap(2);
            secondProgressPanel.setLayout(gridLayout41);
            secondProgressPanel.add(statusLabel, null);
            secondProgressPanel.add(secondProgressBar, null);
            secondProgressPanel.setSize(329, 54);
            secondProgressPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
        }
        return secondProgressPanel;
    }

    /**
     * Stacks the first and second bar panels, 10 pixels apart, inside an empty border.
     */
    private JPanel buildProgressPanel()
    {
        if( progressPanel == null )
        {
            progressPanel = new JPanel();
            GridLayout gridLayout31 = new GridLayout();
            gridLayout31.setColumns(1);
            gridLayout31.setRows(0);
            gridLayout31.setVgap(10);
            progressPanel.setLayout(gridLayout31);
            progressPanel.add(buildFirstProgressPanel(), null);
            progressPanel
                .add(buildSecondProgressPanel(), null);
            progressPanel
                .setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));
            progressPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
        }
        return progressPanel;
    }

    /**
     * The leading glue takes up the spare width, pushing both buttons to the right edge with a
     * 5-pixel strip between them.
     */
    private JPanel buildButtonPanel()
    {
        if( buttonPanel == null )
        {
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel,
                BoxLayout.X_AXIS));
            buttonPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
            buttonPanel.add(Box.createGlue());
            buttonPanel.add(getSkipAllButton(), null);
            buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
            buttonPanel.add(getSkipRemainingButton(), null);
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
            buttonPanel.setPreferredSize(new Dimension(195, 33));
        }
        return buttonPanel;
    }

    /**
     * Title on top, the two bars below it.
     */
    private JPanel buildTopPanel()
    {
        if( topPanel == null )
        {
            topPanel = new JPanel();
            topPanel.setLayout(new BorderLayout());
            topPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
            topPanel.add(titleLabel, BorderLayout.NORTH);
            topPanel.add(buildProgressPanel(), BorderLayout.CENTER);
            topPanel.setPreferredSize(new Dimension(353, 164));
        }
        return topPanel;
    }

    /**
     * Cached once built, so setMode's calls here return the same panel that it adds or removes;
     * only refreshStatus clears the field to force a new build.
     */
    private JPanel buildCenterPanel()
    {
        if( centerPanel == null )
        {
            centerPanel = new JPanel();
            BorderLayout borderLayout = new BorderLayout();
            BorderLayout borderLayout1 = new BorderLayout();
            borderLayout1.setVgap(5);
            borderLayout.setVgap(2);
            centerPanel.setLayout(borderLayout);
            centerPanel.add(getHeaderLabel(), BorderLayout.NORTH);
            JPanel panel = null;
            // With no dialog the view mode counts as 0, which selects the export options panel.
            int viewMode = dialog == null ? 0 : ((MainFrame) dialog.getResources().getWindow())
                .getViewMode();
            if( viewMode == 1 )
            {
                panel = getOtherInfoPanel();
            }
            else if( viewMode == 2 )
            {
                panel = getFileInfoPanel();
            }
            else
            {
                panel = getExportOptionsPanel();
            }

            centerPanel.add(panel, BorderLayout.CENTER);
            centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            centerPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
        }
        return centerPanel;
    }

    /**
     * Top, centre and button panels go north, centre and south; building this triggers every other
     * lazy builder except those of the file details panel.
     */
    private JPanel getMainPanel()
    {
        if( mainPanel == null )
        {
            mainPanel = new JPanel();
            BorderLayout borderLayout = new BorderLayout();
            mainPanel.setLayout(borderLayout);
            mainPanel.add(buildTopPanel(), BorderLayout.NORTH);
            mainPanel.add(buildCenterPanel(), BorderLayout.CENTER);
            mainPanel.add(buildButtonPanel(), BorderLayout.SOUTH);
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 8, 10));
            mainPanel.setBackground(Color.white);
        }
        return mainPanel;
    }

    /**
     * Starts with a default heading; showSourceFile replaces the text and sets the tooltip.
     */
    private JLabel getHeaderLabel()
    {
        if( headerLabel == null )
        {
            headerLabel = new JLabel();
            headerLabel.setText(ApplicationBase.getMessage("STR_164"));
            headerLabel.setBackground(ColorPalette.PANEL_BACKGROUND);
        }
        return headerLabel;
    }

    /**
     * Each of these three getters creates its panel once and reuses it across centre rebuilds, so
     * a rebuilt centre shows the same panel object again.
     */
    private ExportOptionsPanelV4 getExportOptionsPanel()
    {
        if( exportOptionsPanel == null )
        {
            exportOptionsPanel = new ExportOptionsPanelV4();
        }
        return exportOptionsPanel;
    }

    private FileInfoPanel2 getOtherInfoPanel()
    {
        if( otherInfoPanel == null )
        {
            otherInfoPanel = new FileInfoPanel2();
        }
        return otherInfoPanel;
    }

    private FileInfoPanel getFileInfoPanel()
    {
        if( fileInfoPanel == null )
        {
            fileInfoPanel = new FileInfoPanel();
        }
        return fileInfoPanel;
    }

    /**
     * Rebuilds the centre panel, keeping its enabled state.
     */

    public final void refreshStatus(int format)
    {
        // Needs centerPanel to exist already, so getPanel or reset must have run first.
        boolean isEnabled = centerPanel.isEnabled();
        getMainPanel().remove(centerPanel);
        // Clearing the field makes buildCenterPanel create a new panel, choosing its contents from
        // the current view mode.
        centerPanel = null;
        JPanel newCenterPanel = buildCenterPanel();
        centerPanel.setBackground(ColorPalette.PANEL_BACKGROUND);
        getMainPanel().add(newCenterPanel, BorderLayout.CENTER);
        // The saved enabled state is pushed down to every component of the new panel, not only the
        // panel itself.
        FileUtils.setEnabledRecursive(newCenterPanel, isEnabled);
        // Needed so the layout picks up the swapped centre component.
        getMainPanel().validate();
    }

    /**
     * These package-level static helpers give other classes in the package access to the frame's
     * private button state, mode and dialog.
     */
    static final void setEnabledFor(ProgressFrame frame, boolean enabled)
    {
        frame.setButtonsEnabled(enabled);
    }

    static final int getModeOf(ProgressFrame frame)
    {
        return frame.mode;
    }

    static final GifProgressDialog getModelOf(ProgressFrame frame)
    {
        return frame.dialog;
    }
}
