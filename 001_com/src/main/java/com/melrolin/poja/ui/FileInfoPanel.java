/*
 * Shows the export settings of one presentation item in a two-column table, with localized labels
 * in column 0 and values in column 1. The constructor builds the scroll pane, the table and the
 * model through lazy getters and fills the labels once. After that, setInfo rewrites only column
 * 1, or blanks it when given null. The font field follows the panel font so that the cell renderer
 * can read it through fontOf.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.ApplicationBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import com.melrolin.poja.PojaOutputTarget;
import com.melrolin.poja.PresentationItem;

public class FileInfoPanel extends JPanel {

    private static final long serialVersionUID = 7611042262117440507L;
    private DefaultTableCellRenderer cellRenderer = null;
    private JScrollPane scrollPane = null;
    private JTable table = null;
    private DefaultTableModel tableModel = null;
    private Font font = null;

    public FileInfoPanel() {
        initLayout();
    }

    public final void setInfo(PresentationItem item) {
        // Reloads the panel font if the field is still unset, so the renderer has a font to read
        // through fontOf once values are shown.
        if (font == null) {
            font = getFont();
        }

        if (item != null) {
            // Each attribute is cast and unboxed directly, so the item must hold an Integer or
            // Boolean under every key read here; a null value throws a NullPointerException during
            // unboxing rather than showing a blank.
            String targetType = PojaOutputTarget.create(((Integer) item.getAttribute(129)).intValue()).getName();
            boolean useOldTiming = ((Boolean) item.getAttribute(120)).booleanValue();
            int scalePercent = ((Integer) item.getAttribute(102)).intValue();
            boolean reduceJpegsFlag = ((Boolean) item.getAttribute(103)).booleanValue();
            int formatType = ((Integer) item.getAttribute(116)).intValue();
            String fileName = item.getDisplayName();
            boolean includeText = ((Boolean) item.getAttribute(133)).booleanValue();
            boolean includeNotes = ((Boolean) item.getAttribute(134)).booleanValue();
            String melrolinFormat = "";
            // Format codes 0 and 3 share the classic label, and any code outside 0 to 3 leaves the
            // cell as an empty string.
            switch (formatType) {
                case 0:
                case 3:
                    melrolinFormat = ApplicationBase.getMessage("CLASSIC_FILE_FORMAT");
                    break;
                case 1:
                    melrolinFormat = ApplicationBase.getMessage("NEW_FILE_FORMAT");
                    break;
                case 2:
                    melrolinFormat = ApplicationBase.getMessage("BLACKBERRY_ALX_FORMAT");
                    break;
                default:
                    break;

            }
            // Rows are written in the same fixed order as fillLabels: name, format, target,
            // timing, scale, recompress flag, text flag, notes flag, then row 8.
            int idx = 0;
            TableModel model = getTable().getModel();
            model.setValueAt(fileName, idx++, 1);
            model.setValueAt(melrolinFormat, idx++, 1);
            model.setValueAt(targetType, idx++, 1);
            model.setValueAt(useOldTiming ? ApplicationBase.getMessage("USE_2000_TIMING_SCHEME") : ApplicationBase.getMessage("USE_2002_TIMING_SCHEME"), idx++, 1);
            // Scale is shown as the number with a percent sign appended, so 75 becomes "75%".
            model.setValueAt(scalePercent + "%", idx++, 1);
            model.setValueAt(formatFlag(reduceJpegsFlag), idx++, 1);
            model.setValueAt(formatFlag(includeText), idx++, 1);
            model.setValueAt(formatFlag(includeNotes), idx++, 1);

            // Row 8 has no item attribute behind it and gets a dash whenever an item is shown.
            model.setValueAt("-", idx++, 1);
        }
        else {
            // A null item blanks every value cell but leaves the labels in column 0.
            clearValues();
        }

    }

    /**
     * Uses the tableModel field directly; it is already set here because the constructor's
     * initLayout reaches getTableModel through getScrollPane and getTable.
     */
    private void clearValues() {
        int count = tableModel.getRowCount();
        for (int i = 0; i < count; i++) {
            tableModel.setValueAt("", i, 1);
        }
    }

    private void initLayout() {
        setLayout(new BorderLayout());
        setBackground(Color.white);
        // Field initializers run after the JPanel constructor, so the font field is loaded here
        // once construction reaches initLayout.
        font = getFont();
        add(getScrollPane(), BorderLayout.CENTER);
        fillLabels();
    }

    private void fillLabels() {
        int idx = 0;

        TableModel model = getTable().getModel();
        model.setValueAt(ApplicationBase.getMessage("STR_6"), idx++, 0);
        model.setValueAt(ApplicationBase.getLabel("MELROLIN_FILE_FORMAT"), idx++, 0);
        model.setValueAt(ApplicationBase.getLabel("HANDHELD_TARGET_SCREEN_DIMENSIONS"), idx++, 0);
        model.setValueAt(ApplicationBase.getLabel("TIMING_SCHEME_BORDER_TITLE"), idx++, 0);
        model.setValueAt(ApplicationBase.getLabel("STR_7"), idx++, 0);
        model.setValueAt(ApplicationBase.getLabel("ALWAYS_RECOMPRESS_JPEG_IMAGES"), idx++, 0);
        model.setValueAt(ApplicationBase.getLabel("SE_INCLUDE_TEXT"), idx++, 0);
        model.setValueAt(ApplicationBase.getLabel("SE_INCLUDE_NOTES"), idx++, 0);
        model.setValueAt(ApplicationBase.getLabel("GENERATE_HANDHELD_WEB_FILES"), idx++, 0);

        // Every value cell starts as a dash until setInfo supplies an item.
        int count = model.getRowCount();
        for (int i = 0; i < count; i++) {
            model.setValueAt("-", i, 1);
        }

    }

    private JTable getTable() {
        if (table == null) {
            table = new JTable();
            table.setModel(getTableModel());
            table.setShowGrid(false);
            // There is no header, and both scroll bars are turned off below, so all nine rows have
            // to fit in the visible area.
            table.setTableHeader(null);
            table.setRowMargin(0);
            table.setIntercellSpacing(new Dimension(0, 0));
            table.setBackground(Color.white);
            // new Object().getClass() is Object.class, the class JTable falls back to when no
            // renderer is registered for a column's class, so this renderer draws the cells.
            table.setDefaultRenderer(new Object().getClass(), getCellRenderer());
        }
        return table;
    }

    private DefaultTableCellRenderer getCellRenderer() {
        if (cellRenderer == null) {
            cellRenderer = new FileInfoCellRenderer(this, this);
        }
        return cellRenderer;
    }

    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.setBackground(Color.white);
            scrollPane.setViewportView(getTable());
            scrollPane.getViewport().setBackground(Color.white);
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        }
        return scrollPane;
    }

    private DefaultTableModel getTableModel() {
        if (tableModel == null) {
            // The model has 9 rows and 2 columns; fillLabels and setInfo each write rows 0 through
            // 8, so the row count must not drop below nine.
            tableModel = new FileInfoTableModel(this, 9, 2);
        }
        return tableModel;
    }

    private String formatFlag(boolean value) {
        if (value) {
            return ApplicationBase.getMessage("STR_79");
        }
        else {
            return ApplicationBase.getMessage("STR_80");
        }
    }

    @Override
    public final void setFont(Font font) {
        // Stores the font before passing it to the superclass, so fontOf returns the font that was
        // set last.
        this.font = font;
        super.setFont(font);
    }

    /** The cell renderer's access to the panel's font. */
    static final Font fontOf(FileInfoPanel panel) {
        return panel.font;
    }
}
