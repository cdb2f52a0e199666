/*
 * Frame listing the encoder errors and warnings found in a set of conversion settings, with a
 * status line summing them up. The constructor only stores its inputs; build places the label and
 * scrolling list at fixed positions and then runs initComponents, which styles the frame, centres
 * it on the given point, fills the list and adds listeners. updateList rebuilds the items through
 * the shared renderer, which calls the increment methods back, and the resulting counts pick the
 * status text.
 */
package com.melrolin.ui;

import com.melrolin.common.PlatformUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

public class ProblemsDialog extends JFrame
{

    /**
     * Static accessor that gives helper classes the player window this frame belongs to.
     */
    static final PlayerWindow getContext(ProblemsDialog dialog)
    {
        return dialog.window;
    }

    private void initComponents()
    {
        statusLabel.setText(PlayerWindow.lookupString("STR_176"));
        statusLabel.setBackground(UiColors.LIGHT_BLUE);
        statusLabel.setOpaque(true);
        setTitle(PlayerWindow.lookupString("STR_177"));
        getContentPane().setBackground(UiColors.LIGHT_BLUE);
        setIconImage(window.loadImage());
        if(!PlatformUtil.isMacOs())
        {
            Font font = window.getDisplayFont();
            PlayerWindow.applyFont(this, font);
            renderer.setFont(font);
            renderer.setFont(getFont());
        } else
        {
            Font font = statusLabel.getFont().deriveFont(11F);
            statusLabel.setFont(font);
            window.getMacAdapter().attach(this);
        }
        // The renderer gets the window's canvas Graphics and, through setLeft, the scroll pane
        // width less its left and right insets; this reads the 500-pixel width set in build, so
        // build must run first.
        renderer.setGraphics(window.getCanvasGraphics());
        Insets insets = scrollPane.getInsets();
        renderer.setLeft((scrollPane.getWidth() - insets.left) - insets.right);
        // Centres the frame on the point: with the 527 by 262 size from build and a point of (400,
        // 300), the top-left lands at (137, 169).
        if(location != null)
            setLocation(location.x - getWidth() / 2, location.y - getHeight() / 2);
        // 30 is the Swing as-needed horizontal scroll bar policy; list selection mode 0 is single
        // selection.
        scrollPane.setHorizontalScrollBarPolicy(30);
        itemList.setSelectionMode(0);
        itemList.setCellRenderer(renderer);
        // The model has to be a DefaultListModel because updateList casts it to one.
        itemList.setModel(new DefaultListModel());
        updateList();
        addWindowListener(new ProblemsWindowListener(this, this));
    }

    /**
     * Only stores its arguments and zeroes the counters; nothing is laid out until build is
     * called.
     */
    public ProblemsDialog(PlayerWindow playerWindow, TextWrapRenderer textRenderer, Point point, Vector vector)
    {
        statusLabel = new JLabel();
        scrollPane = new JScrollPane();
        itemList = new JList();
        renderer = null;
        errorCount = 0;
        warningCount = 0;
        translationSkippedCount = 0;
        problemCount = 0;
        sizeAdjusted = false;
        window = playerWindow;
        renderer = textRenderer;
        location = point;
        items = vector;
        setResizable(false);
    }

    public final void build()
    {
        statusLabel.setSize(new Dimension(500, 20));
        statusLabel.setLocation(new Point(10, 10));
        statusLabel.setVisible(true);
        scrollPane.setSize(new Dimension(500, 185));
        scrollPane.setLocation(new Point(10, 40));
        scrollPane.setVisible(true);
        scrollPane.setForeground(Color.white);
        scrollPane.getViewport().add(itemList);
        itemList.setVisible(true);
        setLocation(new Point(0, 0));
        setSize(new Dimension(527, 262));
        // Null layout, so the label and scroll pane keep the exact sizes and positions set above.
        getContentPane().setLayout(null);
        getContentPane().add(statusLabel);
        getContentPane().add(scrollPane);
        addWindowListener(new WindowCloseForwarder(this));
        initComponents();
    }

    public final void addNotify()
    {
        super.addNotify();
        // The flag lets the menu bar height be added to the frame size only once, even if
        // addNotify runs again.
        if(sizeAdjusted)
            return;
        JMenuBar jmenubar = getJMenuBar();
        if(jmenubar != null)
        {
            int i = jmenubar.getPreferredSize().height;
            Dimension dimension = getSize();
            dimension.height += i;
            setSize(dimension);
        }
        sizeAdjusted = true;
    }

    final void hideWindow(WindowEvent windowevent)
    {
        setVisible(false);
    }

    /**
     * The error, warning and skipped counts are reset here on every update. The renderer is
     * expected to call the increment methods back while building each
     * item.
     */
    private Vector collectItems()
    {
        errorCount = 0;
        warningCount = 0;
        translationSkippedCount = 0;
        Vector vector = new Vector();
        Enumeration enumeration = items.elements();
        // List order follows the settings vector and then each one's messages, and the settings
        // name goes to the renderer with every message.
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            ConversionSettings settings = (ConversionSettings)enumeration.nextElement();
            String name = settings.getName();
            Enumeration messages = settings.getMessages().elements();
            while(messages.hasMoreElements()) 
            {
                EncoderError error = (EncoderError)messages.nextElement();
                vector.add(renderer.buildItems(error, this, name));
            }
        } while(true);
        return vector;
    }

    public final void updateList()
    {
        Vector vector = collectItems();
        if(vector.size() == 0)
            statusLabel.setText(PlayerWindow.lookupString("STR_178"));
        // The first nonzero count in this order picks the text: errors, problems, skipped
        // translations, warnings, each with its own single and plural key. With no errors or
        // problems, 1 skipped translation and 3 warnings, the skipped-one key is used.
        if(errorCount > 1)
            statusLabel.setText(PlayerWindow.lookupString("STR_179"));
        else
        if(errorCount == 1)
            statusLabel.setText(PlayerWindow.lookupString("STR_180"));
        else
        if(problemCount > 1)
            statusLabel.setText(PlayerWindow.lookupString("PROBLEMS_ENCOUNTERED"));
        else
        if(problemCount == 1)
            statusLabel.setText(PlayerWindow.lookupString("PROBLEM_ENCOUNTERED"));
        else
        if(translationSkippedCount > 1)
            statusLabel.setText(PlayerWindow.lookupString("TRANSLATION_SKIPPED_MULTIPLE"));
        else
        if(translationSkippedCount == 1)
            statusLabel.setText(PlayerWindow.lookupString("TRANSLATION_SKIPPED_ONE"));
        else
        if(warningCount > 1)
            statusLabel.setText(PlayerWindow.lookupString("STR_181"));
        else
        if(warningCount == 1)
            statusLabel.setText(PlayerWindow.lookupString("STR_182"));
        else
            statusLabel.setText(PlayerWindow.lookupString("STR_183"));
        Enumeration enumeration = vector.elements();
        DefaultListModel defaultlistmodel = (DefaultListModel)itemList.getModel();
        // Clearing first makes each update replace the rows rather than add to them.
        defaultlistmodel.clear();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            defaultlistmodel.addElement(enumeration.nextElement());
        } while(true);
    }

    public final void incrementErrors()
    {
        errorCount++;
    }

    public final void incrementWarnings()
    {
        warningCount++;
    }

    public final void incrementTranslationSkipped()
    {
        translationSkippedCount++;
    }

    private JLabel statusLabel;
    private JScrollPane scrollPane;
    private JList itemList;
    private PlayerWindow window;
    private Point location;
    private Vector items;
    private TextWrapRenderer renderer;
    private int errorCount;
    private int warningCount;
    private int translationSkippedCount;
    private int problemCount;
    /**
     * Set by addNotify once the menu bar height has been added to the frame size.
     */
    private boolean sizeAdjusted;
}
