package com.melrolin.poja;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.UIManager;

import com.melrolin.poja.icons.EmbeddedPngIcon;
import com.melrolin.poja.icons.EmbeddedPngIconOne;
import com.melrolin.poja.icons.EmbeddedPngIconTwo;
import com.melrolin.poja.icons.IconPreview;
import com.melrolin.poja.icons.IconSecondary;
import com.melrolin.poja.icons.IconWhiteEnabled;
import com.melrolin.poja.icons.PngIcon32;
import com.melrolin.poja.icons.WideIcon;

/**
 * A panel showing one item of the slides table, with its conversion
 * progress, status text and preview buttons.
 */
class SlideThumbnailPanel
        extends JPanel
{
    private static final long serialVersionUID = -4493959715472148891L;

    /**
     * Get the slide for this panel.
     *
     * @return The slide for this panel
     */
    public final ComponentEntry getItem()
    {
        return entry;
    }

    /**
     * Set the slide for this panel.
     *
     * @param item The slide to map to this panel
     */
    public final void setItem(ComponentEntry item)
    {
        entry = item;
    }

    /**
     * Set the total number of items to convert.  Used
     * to determine slide "xx of yy" text.
     *
     * @param totalCount Total number of items to convert
     *
     * @see #setCurrentIndex
     */
    public final void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    /**
     * Set the current slide being converted.  Used
     * to determine slide "xx of yy" text.
     *
     * @param currentIndex Index of current slide to convert
     *
     * @see #setTotalCount
     */
    public final void setCurrentIndex(int currentIndex)
    {
        this.currentIndex = currentIndex;
    }

    /**
     * Render the cell at the given row.
     *
     * @param table Table for cell
     * @param item Slide to be rendered
     * @param selected True if the cell is selected
     * @param row Row index to be filled
     * @param rendered True if conversion is enabled; enables the preview button.
     */
    public final void renderCell(JTable table, ComponentEntry item,
                                 boolean selected, int row, boolean rendered)
    {
        // Used only as the title label's minimum size below, so a short or empty title still
        // reserves a 48 x 48 area.
        Dimension buttonSize = new Dimension(48, 48);

        // Update our entry to reflect the current row being rendered
        setItem(item);

        // The editor target always draws the selected look, whatever row the table has selected.
        boolean thumbnailSelected =
                (renderTarget == RenderTarget.EDITOR) || (table.getSelectedRow() == row);

        // Figure out "editable/selected" state
        thumbnailLabel.setIcon(createThumbnailIcon(!item.isFinal(), thumbnailSelected));

        // Color the title based on the selection state
        titleLabel.setForeground(thumbnailSelected ? Color.BLACK : Color.GRAY);

        // Make the label component big enough to fill anything we add to it
        titleLabel.setText(item.getSourceName());
        titleLabel.setMinimumSize(buttonSize);

        // Icon, tooltip and enabled state are reset on every call because one panel instance is
        // reused for each row.
        previewButton.setIcon(createStatusIcon(item));
        previewButton.setToolTipText(getTooltipText(item, rendered));
        // When conversion is not enabled the button stays visible but cannot be pressed; the
        // tooltip explains why.
        previewButton.setEnabled(rendered);

        setBackground(Color.WHITE);
        setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, Color.GRAY));

        // Progress and status are refreshed from the current totalCount, currentIndex and
        // mediaType, so those setters must be called before rendering a row.
        updateProgress(item);
        updateStatusText(item);
    }

    /**
     * Create the slide thumbnail panel for the given table
     *
     * @param table - Table to add to
     * @param renderTarget - Target to render
     */
    SlideThumbnailPanel(JTable table, RenderTarget renderTarget)
    {
        // The private constructor builds all components first; renderTarget is set afterwards and
        // is null until then.
        this(table);
        this.renderTarget = renderTarget;
    }

    /**
     * Create the slide thumbnail panel for the given table
     *
     * @param table - Table to add to
     */
    private SlideThumbnailPanel(JTable table)
    {
        // Set up common sizes
        this.table = table;
        Insets buttonInsets = new Insets(4, 4, 4, 4);
        Dimension buttonSize2 = new Dimension(60, 40);
        Dimension buttonSize3 = new Dimension(40, 40);
        Dimension buttonSize = new Dimension(48, 48);

        // Tune the progress bar colors
        UIManager.put("ProgressBar.foreground", new Color(96, 255, 32, 140));
        // A fully transparent selection color means the bar's painted string does not get its own
        // selection tint.
        UIManager.put("ProgressBar.selectionBackground", new Color(0, 0, 0, 0));
        UIManager.put("ProgressBar.selectionForeground", new Color(0, 0, 0, 0));

        // Create progress bar ranging from 0 to Integer.MAX_VALUE
        progressBar = new RepaintingProgressBar(this, 0, Integer.MAX_VALUE);
        progressBar.setStringPainted(true);

        JPanel progressPanel = new JPanel();
        progressPanel.setOpaque(false);
        progressPanel.setLayout(new BorderLayout());
        progressPanel.add(progressBar, BorderLayout.CENTER);

        JButton dragButton = new JButton();
        dragButton.setBorderPainted(false);
        dragButton.setContentAreaFilled(false);
        dragButton.setFocusable(false);
        // The drag button is never added to a layout here; it only carries a listener.
        dragButton.addActionListener(new ThumbnailActionListener(this));

        // Create thumbnail label, initially in the enabled and selected state
        ImageIcon thumbnailIcon = createThumbnailIcon(true, true);
        thumbnailLabel = new JLabel(thumbnailIcon);
        thumbnailLabel.setOpaque(false);
        thumbnailLabel.setPreferredSize(buttonSize);
        thumbnailLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));

        // Create the title display pane
        titleLabel = new JLabel();
        titleLabel.setOpaque(false);
        titleLabel.setFont(titleLabel.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleLabel.setForeground(Color.BLACK);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));

        JPanel titlePanel = new JPanel();
        titlePanel.setOpaque(false);
        titlePanel.setLayout(new BorderLayout());
        titlePanel.add(thumbnailLabel, BorderLayout.WEST);
        titlePanel.add(titleLabel, BorderLayout.CENTER);

        // Create the status display panel
        statusLabel = new JLabel("Slide 321 of 999");
        statusLabel.setOpaque(false);
        statusLabel.setFont(statusLabel.getFont().deriveFont(12f));
        // setBounds has no lasting effect, because the enclosing BorderLayout sets the label's
        // bounds.
        statusLabel.setBounds(210, 8, 100, 32);
        statusLabel.setForeground(new Color(95, 95, 95));
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));

        // Create the preview and secondary buttons
        previewButton = new JButton(new ImageIcon(EmbeddedPngIcon.getImage()));
        previewButton.setBorderPainted(false);
        previewButton.setContentAreaFilled(false);
        previewButton.setFocusable(false);
        previewButton.setPreferredSize(buttonSize2);
        previewButton.setMargin(buttonInsets);

        secondaryButton = new JButton(new ImageIcon(IconSecondary.getImage()));
        secondaryButton.setBorderPainted(false);
        secondaryButton.setContentAreaFilled(false);
        secondaryButton.setFocusable(false);
        secondaryButton.setPreferredSize(buttonSize3);
        secondaryButton.setMargin(buttonInsets);

        JPanel previewPanel = new JPanel();
        previewPanel.setOpaque(false);
        previewPanel.add(previewButton);
        previewPanel.add(secondaryButton);

        JPanel statusPanel = new JPanel();
        statusPanel.setOpaque(false);
        statusPanel.setLayout(new BorderLayout());
        statusPanel.add(statusLabel, BorderLayout.CENTER);
        statusPanel.add(previewPanel, BorderLayout.EAST);

        JPanel topPanel = new JPanel();
        topPanel.setOpaque(false);
        topPanel.setLayout(new BorderLayout());
        topPanel.add(titlePanel, BorderLayout.CENTER);
        topPanel.add(statusPanel, BorderLayout.EAST);
        // Mouse presses are taken on the top strip only, not on the progress bar area.
        topPanel.addMouseListener(new MousePressHandler(this));

        JPanel glassPanel = new JPanel();
        glassPanel.setOpaque(false);
        GroupLayout glassLayout = new GroupLayout(glassPanel);
        glassPanel.setLayout(glassLayout);
        // Both groups are parallel on both axes, so the top panel and the progress panel are
        // stacked over each other in the same area rather than placed one below the other.
        glassLayout.setHorizontalGroup(
                glassLayout.createParallelGroup()
                        .addComponent(topPanel)
                        .addComponent(progressPanel)
        );
        glassLayout.setVerticalGroup(
                glassLayout.createParallelGroup()
                        .addComponent(topPanel)
                        .addComponent(progressPanel)
        );

        this.setLayout(new BorderLayout());
        this.add(glassPanel, BorderLayout.CENTER);
    }

    /**
     * Create the thumbnail icon for the given state.
     *
     * @param enabled True for the enabled variant
     * @param selected True for the selected variant
     *
     * @return The thumbnail icon
     */
    private ImageIcon createThumbnailIcon(boolean enabled, boolean selected)
    {
        // Four variants: selected or not, times enabled or not.
        Image icon;
        
        if (selected)
        {
	        if (enabled)
	        {
	            icon = IconWhiteEnabled.getImage();
	        }
	        else
	        {
	            icon = EmbeddedPngIconTwo.getImage();
	        }
        }
        else
        {
            if (enabled)
            {
                icon = PngIcon32.getImage();
            }
            else
            {
                icon = EmbeddedPngIconOne.getImage();
            }        	
        }
        
        // Create the icon
        return new ImageIcon(icon);
    }

    /**
     * Create the preview button icon for the item's state.
     *
     * @param item Item to show
     *
     * @return The status icon
     */
    private ImageIcon createStatusIcon(ComponentEntry item)
    {
        Image graphic;
        // Initial is checked before final, so an item reporting both gets the initial icon.
        if (item.isInitial())
        {
            graphic = WideIcon.getImage();
        }
        else if (item.isFinal())
        {
            graphic = IconPreview.getImage();
        }
        else
        {
            graphic = EmbeddedPngIcon.getImage();
        }
        return new ImageIcon(graphic);
    }

    /**
     * Get the preview button tooltip for the item's state.
     *
     * @param item Item to show
     * @param rendered True if conversion is enabled
     *
     * @return The tooltip text, empty if none applies
     */
    private String getTooltipText(ComponentEntry item, boolean rendered)
    {
        // The tooltip depends on the item's state
        String buttonTip = "";
        // Items that are neither initial nor final get an empty tooltip.
        if (item.isInitial())
        {
            buttonTip = rendered ? "Impaticize" : "Enter registration information to enable conversion";
        }
        else if (item.isFinal())
        {
            buttonTip = "Preview in web browser";
        }
        return buttonTip;
    }

    /**
     * Update the status label for the item's state.
     *
     * @param item Item to show
     */
    private void updateStatusText(ComponentEntry item)
    {
        // Handle status text display
        if (item.isInitial())
        {
            statusLabel.setVisible(false);
        }
        else if (item.isWaiting())
        {
            statusLabel.setText("Waiting...");
            statusLabel.setVisible(true);
        }
        else if (item.isConverting())
        {
            // totalCount still at its Integer.MAX_VALUE default means no real count has been set
            // yet.
            if (totalCount == Integer.MAX_VALUE)
            {
                statusLabel.setText("Preparing to convert...");
            }
            else
            {
                // A null mediaType would throw a NullPointerException here; only AUDIO and VIDEO
                // get their own wording, every other kind reads as slides.
                switch (mediaType)
                {
                    case AUDIO:
	                    statusLabel.setText("Audio " + currentIndex + " of " + totalCount);
                    	break;
                    	
                    case VIDEO:
	                    statusLabel.setText("Video " + currentIndex + " of " + totalCount);
                    	break;
                    
                    default:
	                    statusLabel.setText("Slide " + currentIndex + " of " + totalCount);
	                    break;
                }
            }
            statusLabel.setVisible(true);
        }
        else
        {
            // Final items show the preview address, or a prompt when the server has no port yet.
            statusLabel.setText(PreviewServerManager.describePreview(item));
            statusLabel.setVisible(true);
        }
    }

    /**
     * Update the progress bar for the item's state.
     *
     * @param item Item to show
     */
    private void updateProgress(ComponentEntry item)
    {
        // Handle progress bar display
        if (item.isInitial())
        {
            progressBar.setVisible(false);
        }
        else if (item.isFinal())
        {
            // Filling the bar to its maximum shows a finished item as complete.
            progressBar.setMaximum(totalCount);
            progressBar.setValue(totalCount);
            if (!progressBar.isVisible())
            {
                progressBar.setVisible(true);
            }
        }
        else if (item.isWaiting())
        {
            progressBar.setMaximum(totalCount);
            progressBar.setValue(0);
            if (!progressBar.isVisible())
            {
                progressBar.setVisible(true);
            }
        }
        else
        {
            // Converting items show currentIndex out of totalCount, e.g. 3 of 12 gives a bar one
            // quarter full.
            progressBar.setMaximum(totalCount);
            progressBar.setValue(currentIndex);
            if (!progressBar.isVisible())
            {
                progressBar.setVisible(true);
            }
        }
    }

    /**
     * Add a mouse listener to the preview button.
     *
     * @param mouseAdapter The new mouse listener for the preview button
     */
    public final void addPreviewMouseListener(MouseAdapter mouseAdapter)
    {
        previewButton.addMouseListener(mouseAdapter);
    }

    /**
     * Add an action listener to the preview button.
     *
     * @param actionListener The new action listener for the preview button
     */
    public final void addPreviewActionListener(ActionListener actionListener)
    {
        previewButton.addActionListener(actionListener);
    }

    /**
     * Add a mouse listener to the status label.
     *
     * @param mouseAdapter The new mouse listener for the status label
     */
    public final void addStatusMouseListener(MouseAdapter mouseAdapter)
    {
        statusLabel.addMouseListener(mouseAdapter);
    }

    /**
     * Add an action listener to the secondary button.
     *
     * @param actionListener The new action listener for the secondary button
     */
    public final void addSecondaryActionListener(ActionListener actionListener)
    {
        secondaryButton.addActionListener(actionListener);
    }

    /**
     * Set the type of media being rendered, which selects
     * "Slide x of y" vs. "Audio x of y" vs. "Video x of y".
     *
     * @param mediaType Type of media being rendered
     */
    public final void setMediaType(ContentKind mediaType)
    {
        this.mediaType = mediaType;
    }

    /**
     * Static accessor for the parent table of a given panel.
     */
    static final JTable getTable(SlideThumbnailPanel stp)
    {
        return stp.table;
    }

    /**
     * The item shown by this panel
     */
    private ComponentEntry entry;

    /**
     * Progress bar for the conversion
     */
    private JProgressBar progressBar;

    /**
     * The label showing the title for the slide
     */
    private JLabel titleLabel;

    /**
     * The label showing the thumbnail icon for the slide
     */
    private JLabel thumbnailLabel;

    /**
     * Internal cache of the render target
     */
    private RenderTarget renderTarget;

    /**
     * The preview button for launching the preview page
     */
    private JButton previewButton;

    /**
     * The total number of slides being converted.
     */
    private int totalCount = Integer.MAX_VALUE;

    /**
     * The current slide index being converted.
     */
    private int currentIndex = 0;

    /**
     * The secondary button
     */
    private JButton secondaryButton;

    /**
     * A text label for the status field
     */
    private JLabel statusLabel;

    /**
     * Type of media being rendered
     */
    private ContentKind mediaType;

    /**
     * Reference to parent table
     */
    private JTable table;
}
