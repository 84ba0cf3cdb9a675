/*
 * Adapts a tree of ComparedNode objects to a three-column tree table. The first column holds the
 * tree itself, while the second and third show a node's first and second value under the headings
 * for new and old. Child lookups go straight to ComparedNode. nodeChanged reports edits to
 * listeners as a structure change, starting at the parent where there is one.
 */
package de.welmetia.pleditor.generator.compare.ui;

import de.welmetia.pleditor.generator.compare.ComparedNode;

/**
 * Tabellenmodell für die Compare-Ansicht.
 * 
 * @see AbstractTreeTableModel
 */
public class CETreeTableModel extends AbstractTreeTableModel {

    /**
     * Konstruktor
     * 
     * @param root
     *            Wurzelknoten des TreeTableModel
     */
    public CETreeTableModel(ComparedNode root) {
        super(root);
    }

    public int getColumnCount() {
        return 3;
    }

    public Class getColumnClass(int column) {
        // Only column 0 reports TreeTableModel.class, which is the class TreeTable registers its
        // tree renderer for; the value columns are declared as String.
        return column == 0 ? TreeTableModel.class : String.class;
    }

    public String getColumnName(int column) {
        switch (column) {
        case 0:
            return "Feld";
        case 1:
            return "Wert neu";
        case 2:
            return "Wert alt";
        default:
            // Any column outside 0 to 2 has no name, which matches the column count of 3.
            return null;
        }
    }

    public Object getValueAt(Object nodeObject, int column) {
        ComparedNode node = (ComparedNode) nodeObject;
        Object result;
        switch (column) {
        case 0:
            result = this;
            break;
        case 1:
            // Column 1, headed new, reads getValue1 and column 2, headed old, reads getValue2, so
            // the heading order depends on how the nodes store the two values.
            result = node.getValue1();
            break;
        case 2:
            result = node.getValue2();
            break;
        default:
            result = null;
        }

        return result;
    }

    /**
     * Benachrichtigt alle TreeModelListener über Veränderungen im Baum
     * 
     * @param node
     *            der Knoten
     */
    public void nodeChanged(ComparedNode node) {
        // Die Änderung wird, sofern vorhanden, ab dem Elternknoten gemeldet
        if (node.getParent() != null) {
            // Announcing from the parent covers the node together with its siblings; a root node
            // has no parent and is announced from its own path.
            ComparedNode parent = node.getParent();
            fireTreeStructureChanged(this, parent.getPath(), null, null);
        } else {
            fireTreeStructureChanged(this, node.getPath(), null, null);
        }
    }

    public Object getChild(Object parent, int index) {
        // The cast requires every node the tree passes in to be a ComparedNode; any other object
        // throws ClassCastException.
        ComparedNode parentNode = (ComparedNode) parent;
        return parentNode.getChild(index);
    }

    public int getChildCount(Object parent) {
        ComparedNode parentNode = (ComparedNode) parent;
        return parentNode.getChildCount();
    }
}
