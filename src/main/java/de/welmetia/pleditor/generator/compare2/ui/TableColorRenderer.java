/*
 * Colours each value cell of the compare tree table according to the ComparedNode in its row,
 * using the CompareEditor's colours. Changes, missing records and differing values are told apart
 * by background, and column 1 of a marked field gets a line border.
 */
package de.welmetia.pleditor.generator.compare2.ui;

import de.welmetia.pleditor.generator.compare2.ComparedNode;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class TableColorRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
    private static final long serialVersionUID = 1L;

    private CompareEditor compareEditor;
    private Border defaultBorder, markBorder;

    public TableColorRenderer(CompareEditor compareEditor) {
        this.compareEditor = compareEditor;
        // The initial border is kept so that, on the reused renderer, a marked cell's border can
        // be undone for the next cell drawn.
        defaultBorder = getBorder();
        markBorder = BorderFactory.createLineBorder(compareEditor.getColorForMark());
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The row's node is looked up in the tree of the TreeTable, so the table passed in must be
        // a TreeTable.
        ComparedNode node = (ComparedNode) ((TreeTable) table).getTree().getPathForRow(row).getLastPathComponent();

        setForeground(Color.BLACK);
        // && binds before ||, so focused cells always get the selection colours, while selected
        // cells get them only in column 1.
        if (isSelected && column == 1 || hasFocus) {
            setForeground(Color.WHITE);
            setBackground(table.getSelectionBackground());
        } else {
            if (node != null) {
                // Checks run in priority order: a changed node in columns 0 and 1; then a missing
                // record, meaning Vergleichssatz column minus 1 for columns above 1 or the
                // Hauptsatz for column 1; then differing values; otherwise the table's own
                // background.
                if (node.isChanged() && column < 2) {
                    setBackground(compareEditor.getColorForChanges());
                } else if (column > 1 && !node.hasSatzByVergleichssatzNr(column - 1) || column == 1 && !node.hasHauptsatz()) {
                    setBackground(compareEditor.getColorForPlaceholder());
                } else if (node.hasDifferentValues()) {
                    setBackground(compareEditor.getColorForDifferences());
                } else {
                    setBackground(table.getBackground());
                }
                // Only column 1 of a field the CompareEditor marks gets the line border; every
                // other cell gets the border back that was kept at construction.
                if (compareEditor.isMarkField(node.getFeldDeskriptor()) && column == 1) {
                    setBorder(markBorder);
                } else {
                    setBorder(defaultBorder);
                }
            }
        }
        return comp;
    }
}
