/*
 * Presents the visible rows of a JTree as a table, looking up the node of each row and asking the
 * TreeTableModel for its column values. Expanding or collapsing the tree, or any change reported
 * by the model, fires a full table refresh, because either can shift which node sits in which row.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Stellt die sichtbaren Zeilen eines <code>JTree</code> als <code>TableModel</code> dar; die
 * Spalten liefert das <code>TreeTableModel</code>.
 * <p>
 * mehrspaltige Baeume
 **/
public class TreeTableModelAdapter extends AbstractTableModel {

	private static final long serialVersionUID = -3279372346364738236L;

	private final JTree tree;

	private final TreeTableModel treeTableModel;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
		this.tree = tree;
		this.treeTableModel = treeTableModel;

		// Auf- und Zuklappen aendert die sichtbaren Zeilen
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
		});

		// Every kind of model change leads to a full refresh rather than a targeted row update.
		treeTableModel.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				fireTableDataChanged();
			}

			public void treeNodesInserted(TreeModelEvent e) {
				fireTableDataChanged();
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				fireTableDataChanged();
			}

			public void treeStructureChanged(TreeModelEvent e) {
				fireTableDataChanged();
			}
		});
	}

	public int getColumnCount() {
		return treeTableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return treeTableModel.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return treeTableModel.getColumnClass(column);
	}

	public int getRowCount() {
		// Only the rows currently visible in the tree count; collapsed children are not in the
		// table.
		return tree.getRowCount();
	}

	protected Object nodeForRow(int row) {
		// The row must lie between 0 and getRowCount() - 1; for any other row getPathForRow
		// returns null and this throws a NullPointerException.
		return tree.getPathForRow(row).getLastPathComponent();
	}

	public Object getValueAt(int row, int column) {
		return treeTableModel.getValueAt(nodeForRow(row), column);
	}

	public boolean isCellEditable(int row, int column) {
		return treeTableModel.isCellEditable(nodeForRow(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		treeTableModel.setValueAt(value, nodeForRow(row), column);
	}
}
