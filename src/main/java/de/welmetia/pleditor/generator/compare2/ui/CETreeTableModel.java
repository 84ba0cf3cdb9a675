/*
 * Adapts a tree of ComparedNode objects to a tree table. Column 0 shows the tree, column 1 shows
 * each node's Hauptsatz value, and each further column shows one Vergleichssatz value; the column
 * count comes from the root's Vergleichssaetze list. Children are read straight from each
 * ComparedNode. Edits to column 1 are written into the node through setHauptsatzValue and reported
 * to listeners as node changes, while nodeChanged lets other code announce structural changes. The
 * hauptsatzProtected flag, set at construction or later, switches all editing off.
 */
package de.welmetia.pleditor.generator.compare2.ui;

import de.welmetia.pleditor.generator.compare2.ComparedNode;

public class CETreeTableModel extends AbstractTreeTableModel {
    /**
     * Index of the only column that can ever be edited.
     */
    public static final int COLUMN_HAUPTSATZ = 1;

    private ComparedNode rootNode;
    /**
     * While true, isCellEditable returns false for every node and column.
     */
    private boolean hauptsatzProtected;

    public CETreeTableModel(ComparedNode node, boolean hauptsatzProtected) {
        super(node);
        rootNode = node;
        this.hauptsatzProtected = hauptsatzProtected;
    }

    public void setHauptsatzProtected(boolean hauptsatzProtected) {
        this.hauptsatzProtected = hauptsatzProtected;
    }

    /**
     * One tree column and one Hauptsatz column, plus one column per Vergleichssatz of the root.
     * With two Vergleichssaetze the table has four columns.
     */
    public int getColumnCount() {
        return 2 + rootNode.getVergleichssaetze().size();
    }

    public Class getColumnClass(int column) {
        if (column == 0) {
            return TreeTableModel.class;
        } else {
            return String.class;
        }
    }

    public String getColumnName(int column) {
        switch (column) {
        case 0:
            return "Feld";

        case COLUMN_HAUPTSATZ:
            return "Wert neu";

        case 2:
            return "Wert alt";

        default:
            return "default";
        }
    }

    public Object getValueAt(Object nodeObject, int column) {
        ComparedNode node = (ComparedNode) nodeObject;
        Object result;

        switch (column) {
        case 0:
            // getColumnClass declares column 0 as TreeTableModel, so its cell value is the model
            // itself rather than node data.
            result = this;
            break;

        case COLUMN_HAUPTSATZ:
            result = node.getDisplayvalueOfHauptsatz();
            break;

        // Column 2 maps to Vergleichssatz 1 and column 3 to Vergleichssatz 2, so the number passed
        // is always column minus 1.
        default:
            result = node.getDisplayvalueOfVergleichssatz(column - 1);
            break;
        }
        return result;
    }

    /**
     * Only column 1 is written. A String is stored as it is, and any other value must be a
     * ComboBoxValue, whose getValue is stored. An event fires only when setHauptsatzValue reports
     * a change. The event addresses the node by its parent's path and its index among the parent's
     * children, so an edited node is expected to have a parent.
     */
    public void setValueAt(Object aValue, Object nodeObject, int column) {
        if (column == COLUMN_HAUPTSATZ) {
            ComparedNode node = (ComparedNode) nodeObject;
            boolean fieldValueChanged;

            if (aValue instanceof String) {
                fieldValueChanged = node.setHauptsatzValue(aValue, true);
            } else {
                ComboBoxValue comboBoxValue = (ComboBoxValue) aValue;
                fieldValueChanged = node.setHauptsatzValue(comboBoxValue.getValue(), true);
            }
            if (fieldValueChanged) {
                fireTreeNodesChanged(this, node.getParent().getPath(), new int[] { node.getParent().getChildren().indexOf(node) }, new Object[] { node });
            }
        }
    }

    public Object getChild(Object parent, int index) {
        ComparedNode parentNode = (ComparedNode) parent;
        return parentNode.getChild(index);
    }

    public int getChildCount(Object parent) {
        ComparedNode parentNode = (ComparedNode) parent;
        return parentNode.getChildCount();
    }

    /**
     * Reports a structure change at the parent's path, so the node and its siblings are reloaded.
     * A node without a parent reports the change at its own path instead.
     */
    public void nodeChanged(ComparedNode node) {
        if (node.getParent() != null) {
            ComparedNode parent = node.getParent();
            fireTreeStructureChanged(this, parent.getPath(), null, null);
        } else {
            fireTreeStructureChanged(this, node.getPath(), null, null);
        }
    }

    /**
     * A cell is editable only in column 1, only while not protected, and only for a ComparedNode
     * that is not virtual, not removed and a leaf, and that either has a Hauptsatz or is the first
     * free compare node.
     */
    public boolean isCellEditable(Object node, int column) {
        boolean editable;

        if (hauptsatzProtected) {
            editable = false;
        } else if (node instanceof ComparedNode) {
            ComparedNode cNode = (ComparedNode) node;

            if (cNode.isVirtual() || cNode.isRemoved() || !cNode.isLeaf()) {
                editable = false;
            } else {
                if (cNode.hasHauptsatz() || cNode.isErsterFreierCompareNode()) {
                    editable = column == 1;
                } else {
                    editable = false;
                }
            }
        } else {
            editable = false;
        }
        return editable;
    }
}
