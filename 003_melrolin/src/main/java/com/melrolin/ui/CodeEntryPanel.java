/*
 * Builds a white panel with three localized labels in a left column and three light blue text
 * fields beside them. Each field is created lazily by its getter, and the last field gets a
 * right-click Paste popup. getValue reads the last field, and when the result is 16 or 24
 * characters long it regroups it into blocks of four separated by spaces. Static accessors expose
 * the raw fields to the helper listener classes in this package.
 */
package com.melrolin.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import com.melrolin.util.MiscUtils;

public class CodeEntryPanel extends JPanel
{
    private static final long serialVersionUID = 2304823289260608155L;
    /**
     * Shared by all three fields: 2 pixels of left padding, none on the other sides.
     */
    private static final Insets fieldMargin = new Insets(0, 2, 0, 0);
    private JPanel labelPanel = null;
    private JPanel fieldPanel = null;
    private JTextField middleField = null;
    private JTextField firstField = null;
    private JTextField lastField = null;

    public CodeEntryPanel()
    {
        this.buildLayout();
    }

    private void buildLayout()
    {
        this.setBackground(Color.white);
        BorderLayout layout = new BorderLayout();
        this.setLayout(layout);
        layout.setHgap(10);
        // Labels go West at their natural width and fields go Center, so the fields take any extra
        // width. getFieldPanel must run before addPopupMenu, which reads lastField directly.
        this.add(this.getLabelPanel(), "West");
        this.add(this.getFieldPanel(), "Center");
        this.addPopupMenu();
    }

    private JPanel getLabelPanel()
    {
        if (this.labelPanel == null)
        {
            this.labelPanel = new JPanel();
            this.labelPanel.setBackground(Color.white);
            GridLayout layout = new GridLayout();
            JLabel firstLabel = new JLabel();
            JLabel middleLabel = new JLabel();
            JLabel lastLabel = new JLabel();
            this.labelPanel.setLayout(layout);
            // Uses the same three rows and 10 pixel gap as the field panel, so each label lines up
            // with its field.
            layout.setRows(3);
            layout.setVgap(10);
            firstLabel.setText(PlayerWindow.lookupString("STR_47"));
            firstLabel.setBackground(Color.white);
            middleLabel.setText(PlayerWindow.lookupString("STR_48"));
            middleLabel.setBackground(Color.white);
            lastLabel.setText(PlayerWindow.lookupString("STR_49"));
            lastLabel.setBackground(Color.white);
            // GridLayout ignores constraints, so the order of the add calls alone decides which
            // row each label takes.
            this.labelPanel.add(firstLabel, (Object) null);
            this.labelPanel.add(middleLabel, (Object) null);
            this.labelPanel.add(lastLabel, (Object) null);
        }

        return this.labelPanel;
    }

    private JPanel getFieldPanel()
    {
        if (this.fieldPanel == null)
        {
            this.fieldPanel = new JPanel();
            GridLayout layout = new GridLayout();
            this.fieldPanel.setLayout(layout);
            layout.setRows(3);
            layout.setVgap(10);
            // Fixes the preferred size of the field column at 270 by 83 pixels; the three rows
            // share that height.
            this.fieldPanel.setPreferredSize(new Dimension(270, 83));
            this.fieldPanel.setBackground(Color.white);
            this.fieldPanel.add(this.getFirstField(), (Object) null);
            this.fieldPanel.add(this.getMiddleField(), (Object) null);
            this.fieldPanel.add(this.getLastField(), (Object) null);
        }

        return this.fieldPanel;
    }

    private JTextField getMiddleField()
    {
        if (this.middleField == null)
        {
            this.middleField = new JTextField();
            this.middleField.setBackground(UiColors.LIGHT_BLUE);
            this.middleField.setMargin(fieldMargin);
            this.middleField.addFocusListener(new SelectAllOnFocusListener(this));
        }

        return this.middleField;
    }

    private JTextField getFirstField()
    {
        if (this.firstField == null)
        {
            this.firstField = new JTextField();
            this.firstField.setBackground(UiColors.LIGHT_BLUE);
            this.firstField.setMargin(fieldMargin);
            this.firstField.addFocusListener(new SelectAllOnFocusAdapter(this));
        }

        return this.firstField;
    }

    private JTextField getLastField()
    {
        if (this.lastField == null)
        {
            this.lastField = new JTextField();
            this.lastField.setBackground(UiColors.LIGHT_BLUE);
            this.lastField.setMargin(fieldMargin);
            this.lastField.addFocusListener(new SelectAllOnFocus(this));
        }

        return this.lastField;
    }

    // Splits a 16 or 24 character code into space separated groups of four
    private String groupCode(String code)
    {
        // Needs at least 16 characters, or substring throws; getValue only calls it with exactly
        // 16 or 24. Example: "0123456789ABCDEF" becomes "0123 4567 89AB CDEF". For 24 characters,
        // substring(20) adds the final four as a sixth block.
        String grouped = code.substring(0, 4).concat(" " + code.substring(4, 8)).concat(" " + code.substring(8, 12)).concat(" " + code.substring(12, 16));

        if (code.length() == 24)
        {
            grouped = grouped.concat(" " + code.substring(16, 20)).concat(" " + code.substring(20));
        }

        return grouped;
    }

    public final void setValues(String first, String middle, String last)
    {
        this.getFirstField().setText(first);
        this.getMiddleField().setText(middle);
        this.getLastField().setText(last);
        // After the fields are filled, focus goes back to the first field.
        this.getFirstField().grabFocus();
    }

    public final String getFirstValue()
    {
        return this.getFirstField().getText();
    }

    public final String getMiddleValue()
    {
        return this.getMiddleField().getText();
    }

    public final String getValue()
    {
        // The last field's text is passed through MiscUtils.removeChar with a space. Only a result
        // of exactly 16 or 24 characters is regrouped; any other length is returned as removeChar
        // gave it.
        String value = MiscUtils.removeChar(this.getLastField().getText(), ' ');

        if (value.length() == 16 || value.length() == 24)
        {
            value = this.groupCode(value);
        }

        return value;
    }

    private void addPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem pasteItem = new JMenuItem("Paste");
        pasteItem.addActionListener(new PasteActionListener(this, menu));
        menu.add(pasteItem);
        // Only the last field gets the popup listener; the Paste item's listener receives both the
        // panel and the menu.
        this.lastField.addMouseListener(new PopupMouseAdapter(this, menu));
    }

    /**
     * These accessors skip the lazy creation in the getters; the constructor has already built all
     * three fields by the time they can be called.
     */
    static final JTextField getMiddleFieldOf(CodeEntryPanel panel)
    {
        return panel.middleField;
    }

    static final JTextField getFirstFieldOf(CodeEntryPanel panel)
    {
        return panel.firstField;
    }

    static final JTextField getLastFieldOf(CodeEntryPanel panel)
    {
        return panel.lastField;
    }
}
