/*
 * Colors each cell of the compare table from the ComparedNode shown in that row. The selection
 * color comes first, then the editor's change color, then its difference color, and otherwise the
 * table background.
 */
package de.welmetia.pleditor.generator.compare.ui;

import de.welmetia.pleditor.generator.compare.ComparedNode;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Farbanpassung für die Tabellen ansicht von CompareEditor
 */
public class TableColorRenderer extends DefaultTableCellRenderer implements
        TableCellRenderer {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;
    private CompareEditor compareEditor;

    /**
     * Konstruktor
     * 
     * @param compareEditor
     *            der Compare-Editor, der die Farben liefert
     */
    public TableColorRenderer(CompareEditor compareEditor) {
        super();
        this.compareEditor = compareEditor;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        // DefaultTableCellRenderer returns itself, so the setBackground calls below change the
        // returned component.
        Component comp = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);

        // Knoten ermitteln
        ComparedNode node = ((ComparedNode) ((TreeTable) table).getTree()
                .getPathForRow(row).getLastPathComponent());

        // The table row index is used as a tree row, so table rows and tree rows must stay in the
        // same order.
        if (isSelected) {
            setBackground(table.getSelectionBackground());
        } else if (node != null) {
            // A change takes priority over a mere difference, so a node that is both gets the
            // change color.
            if (node.isChanged()) {
                setBackground(compareEditor.getColorForChanges());
            } else if (node.hasDifferentValues()) {
                setBackground(compareEditor.getColorForDifferences());
            } else {
                // One renderer instance draws every cell, so without this reset a color set for an
                // earlier row would carry over.
                setBackground(table.getBackground());
            }
        }
        return comp;
    }
}
