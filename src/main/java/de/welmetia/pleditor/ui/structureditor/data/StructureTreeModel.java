/*
 * Exposes a tree of Node objects as a two-column tree table, with the tree in column 0 and each
 * node's value as text in column 1. Values are read and written through Node getValue and
 * setValue, but only for nodes that isCellEditable accepts; other nodes show null. Listener
 * registration and path changes are ignored here, so setRoot fires no event.
 */
package de.welmetia.pleditor.ui.structureditor.data;

import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.ui.structureditor.AbstractTreeTableModel;
import de.welmetia.pleditor.ui.structureditor.TreeTableModel;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class StructureTreeModel extends AbstractTreeTableModel {

	public StructureTreeModel(Node rootNode) {
		super(rootNode);
	}
	
	public void setRoot(Node newRoot) {
		this.root = newRoot;
	}
	
	public int getColumnCount() {
		return 2;
	}
	
	public String getColumnName(int column) {
		return column == 0 ? "Variable" : "Wert" ;
	}
	
	public void addTreeModelListener(TreeModelListener l) {}

	public Object getChild(Object node, int index) {
		return  ((Node) node).getChild(index);
	}
	public int getChildCount(Object node) {
		return  ((Node) node).getChildCount();
	}
	public int getIndexOfChild(Object parent, Object child) {
		return  ((Node) parent).indexOfChild((Node) child);
	}
	public Object getRoot() {
		return root;
	}
	public boolean isLeaf(Object node) {
		return  ! ((Node) node).hasChild();
	}
	public void removeTreeModelListener(TreeModelListener l) {}
	public void valueForPathChanged(TreePath path, Object newValue) {}


	public Class getColumnClass(int column) {
		if (column == 0) {
			return TreeTableModel.class;
		} else {
			return String.class;
		}
	}

	public Object getValueAt(Object node, int column) {
		// isCellEditable ignores the column, so this check depends only on the node.
		if (isCellEditable(node, column)) {
			return ((Node) node).getValue();
		} else {
			return null;	
		}
	}

	public boolean isCellEditable(Object node, int column) {
		// Local variables are always editable. A TB field is editable only when its class is a
		// MetaCustomMerkmal and the node is not virtual. Variables and init values are editable
		// only when not virtual. For a field with dimensions {3}, NodeBuilder marks the field node
		// virtual, while each index node has index length 1, which is not less than 1, so it is
		// editable.
		Node treeNode = (Node) node;
		boolean result = false;
		if (treeNode.getElement() != null) {
			if (treeNode.isLocalVar()) {
				result = true;
			} else if (treeNode.getElement() instanceof MetaTBFeld) {
				result = ((MetaTBFeld) treeNode.getElement()).getKlasse() instanceof MetaCustomMerkmal;
				if (result) {
					result = ! treeNode.isVirtual();
				}
			} else if (treeNode.getElement() instanceof MetaCustomVariable || treeNode.getElement() instanceof MetaCustomInitwert) {
				result = ! treeNode.isVirtual();
			} else {
				result = false;
			}
		} else {
			result = treeNode.isLocalVar();
		}
		return result;
	}

	public void setValueAt(Object value, Object node, int column) {
		// Only column 1 writes. An empty or null string makes Node.setValue store an invalid value
		// instead of parsing it.
		if (column == 1) {
			((Node) node).setValue((String) value);
		}
	}
}
