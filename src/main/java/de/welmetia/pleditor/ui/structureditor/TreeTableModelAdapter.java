package de.welmetia.pleditor.ui.structureditor;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Zeigt ein TreeTableModel als Tabelle: jede sichtbare Zeile des Baums ist eine Tabellenzeile.
 * Klappt ein Knoten auf oder zu, oder meldet das Modell eine Änderung, werden die Zeilen neu
 * gelesen.
 */
public class TreeTableModelAdapter extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final JTree tree;

	private final de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel treeTableModel;

	public TreeTableModelAdapter(
			de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel treeTableModel,
			JTree tree) {
		this.tree = tree;
		this.treeTableModel = treeTableModel;

		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
		});

		// The tree hears model events after this listener, so the table waits until it has
		// updated its rows.
		treeTableModel.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}

			public void treeNodesInserted(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}

			public void treeStructureChanged(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}
		});
	}

	public de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	public int getColumnCount() {
		return treeTableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return treeTableModel.getColumnName(column);
	}

	/**
	 * JTable asks with column -1 while nothing is edited.
	 */
	public Class getColumnClass(int column) {
		return column < 0 ? Object.class : treeTableModel.getColumnClass(column);
	}

	public int getRowCount() {
		return tree.getRowCount();
	}

	public Object nodeForRow(int row) {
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

	private void delayedFireTableDataChanged() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireTableDataChanged();
			}
		});
	}
}
