package de.welmetia.pleditor.ui.structureditor;

import javax.swing.JTree;

/**
 * Der Tabellenadapter der Komplexitätsanalyse (er liest die Zeilen neu, wenn ein Knoten auf- oder
 * zuklappt), ergänzt um den Zugriff auf Modell und Knoten, den die ProgramVariableView braucht.
 */
public class TreeTableModelAdapter extends
		de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModelAdapter {

	private static final long serialVersionUID = 1L;

	private final TreeTableModel treeTableModel;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
		super(treeTableModel, tree);
		this.treeTableModel = treeTableModel;
	}

	public TreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	public Object nodeForRow(int row) {
		return super.nodeForRow(row);
	}
}
